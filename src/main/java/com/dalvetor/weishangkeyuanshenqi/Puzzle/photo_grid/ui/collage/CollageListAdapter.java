/*
 * Binds a list of collage templates into rows and keeps one selected index. Binding the selected
 * row marks its image as selected and calls the listener's onNormalClick with that template.
 * Clicking an unlocked row moves the selection, and every click redraws all rows, so the listener
 * is called again through binding rather than directly from the click.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.collage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage.CollageListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置画框模板的adapter
 *
 */
public class CollageListAdapter extends RecyclerView.Adapter<CollageListAdapter.CollageRecyclerViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final CollageListItemView.OnCollageClickListener mOnCollageClickListener;

    private List<TemplateCollage> mTemplateCollageList = new ArrayList<>();
    /**
     * -1 means no row is selected, so no bind calls the listener.
     */
    private int currentIndex = -1;

    public CollageListAdapter(Context context, List<TemplateCollage> templateCollageList, int currentIndex, CollageListItemView.OnCollageClickListener onCollageClickListener) {
        // The caller's list is kept as it is, so later changes to it show up on the next bind.
        this.mTemplateCollageList = templateCollageList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mOnCollageClickListener = onCollageClickListener;
        this.currentIndex = currentIndex;
    }

    public void updateData(List<TemplateCollage> templateCollageList, int currentIndex) {
        mTemplateCollageList = templateCollageList;
        this.currentIndex = currentIndex;
        // All rows are redrawn, so every row shows the new data and selection.
        notifyDataSetChanged();
    }

    //--------------------------get---------------------------
    public int getCurrentIndex() {
        return currentIndex;
    }

    //---------------------------覆写方法--------------------------
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public CollageRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CollageListItemView itemView = new CollageListItemView(mContext);
        // setLayoutDirection needs API 17; any exception is swallowed and the view keeps its
        // default direction.
        try {
            itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } catch (Exception e) {
        }
        return new CollageRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CollageRecyclerViewHolder cellViewHolder, final int position) {
        cellViewHolder.mCollageListItemView.setTemplateCollage(mTemplateCollageList.get(position), mOnCollageClickListener);
        // The tag carries the template, so code holding only the view can get its data.
        cellViewHolder.mCollageListItemView.setTag(mTemplateCollageList.get(position));

        if (position == currentIndex) {
            cellViewHolder.mCollageListItemView.asImageView().setSelected(true);
            // This runs on every bind of the selected row, including rebinds after a data change
            // and when the row scrolls back into view, so the listener may be called more than
            // once for the same selection.
            if (mOnCollageClickListener != null)
                mOnCollageClickListener.onNormalClick(mTemplateCollageList.get(currentIndex), cellViewHolder.mCollageListItemView, currentIndex);
        } else {
            cellViewHolder.mCollageListItemView.asImageView().setSelected(false);
        }
        cellViewHolder.mCollageListItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `position` is the value captured at bind time. A locked item leaves the
                // selection unchanged, yet the rows are still redrawn, which calls the listener
                // again for the current selection.
                if (!((CollageListItemView) v).isCollageLock())
                    currentIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mTemplateCollageList == null ? 0 : mTemplateCollageList.size();
    }

    //---------------------------以下是内部类--------------------------
    public static class CollageRecyclerViewHolder extends RecyclerView.ViewHolder {
        CollageListItemView mCollageListItemView;

        CollageRecyclerViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder always creating a CollageListItemView.
            mCollageListItemView = (CollageListItemView) itemView;
        }
    }
}
