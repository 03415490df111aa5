/*
 * A horizontal list of collage templates. Its layout manager is set up at construction, and each
 * updateData call builds a new CollageListAdapter. The click listener is handed to that adapter
 * when it is created, so setListener must be called before updateData for the rows to report
 * clicks. getPhotoItemCounts and getPhotoItemWidth report the current row count and the fixed item
 * width.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.collage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage.CollageListItemView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;

import java.util.List;

public class CollageListView extends RecyclerView
{
    public final static String TAG = CollageListView.class.getName();
    public static int mPhotoColumn = 5;

    public int mPhotoItemWidth;

    private Context mContext = null;
    private CollageListAdapter mCollageDorgeAdapter = null;
    private CollageListItemView.OnCollageClickListener mOnCollageClickListener = null;

    public CollageListView(final Context context) {
        super(context);
        mContext = context;
        initControls();
    }

    public CollageListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initControls();
    }

    public CollageListView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initControls() {
        // The item width is 75dp converted to pixels for this device.
        mPhotoItemWidth = DensityUtil.dip2px(mContext, 75);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false);
        this.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // A null value is dropped, so the existing layout params stay.
        if(params != null){
            super.setLayoutParams(params);
        }
    }

    //---------------------------以下是对外接口--------------------------
    public int getPhotoItemWidth() {
        return mPhotoItemWidth;
    }

    //---------------------------供对外使用的回调--------------------------
    public void setListener(final Object context) {
        // Objects that do not implement the click listener are ignored and the previous listener
        // stays.
        if (context instanceof CollageListItemView.OnCollageClickListener) {
            mOnCollageClickListener = (CollageListItemView.OnCollageClickListener) context;
        }
    }

    public void updateData(final List<TemplateCollage> templateCollageList, int currentIndex) {
        // A null list leaves the current adapter and its rows in place.
        if (templateCollageList != null) {
            mCollageDorgeAdapter = new CollageListAdapter(mContext, templateCollageList, currentIndex, mOnCollageClickListener);
            this.setAdapter(mCollageDorgeAdapter);
        }
    }

    public void onDetach() {
        // Only the field is cleared; an adapter that was already built keeps its own reference to
        // the listener.
        mOnCollageClickListener = null;
    }

    public int getPhotoItemCounts() {
        // Zero until the first updateData with a non-null list.
        return mCollageDorgeAdapter == null ? 0 : mCollageDorgeAdapter.getItemCount();
    }
}
