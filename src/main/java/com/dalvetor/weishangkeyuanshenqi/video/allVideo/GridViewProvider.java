/*
 * Shows GridViewBean items as grid cells in a multitype RecyclerView list. Each cell has a cover
 * image loaded with Glide, a play count, a title and a VIP badge. Tapping the cover opens
 * PLVideoPlayActivity with the item's video id. For a VIP item, PayDialog opens instead unless the
 * default SharedPreferences hold "isPay" equal to 1. The preferences are read when the cover is
 * tapped, so a payment saved after the cell was bound takes effect without rebinding.
 */
package com.dalvetor.weishangkeyuanshenqi.video.allVideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;

import me.drakeet.multitype.ItemViewProvider;

public class GridViewProvider extends ItemViewProvider<GridViewBean, GridViewProvider.ViewHolder> {

    private Context mContext;
    /**
     * Default shared preferences of the given context, fetched once in the constructor; its
     * "isPay" int decides whether VIP items may play.
     */
    private SharedPreferences sp;


    public GridViewProvider(Context context) {
        mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }


    @NonNull
    @Override
    protected GridViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so item_gv's layout params are applied.
        View root = inflater.inflate(R.layout.item_gv, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final GridViewBean gridViewBean) {
        // Only the value 1 counts as VIP; 0 or any other value hides the badge, and GONE also
        // frees its layout space.
        if (gridViewBean.getIsVip() == 1) {
            holder.mIsVip.setVisibility(View.VISIBLE);
        } else {
            holder.mIsVip.setVisibility(View.GONE);
        }

        Glide.with(mContext)
                .load(gridViewBean.getPic_url())
                .into(holder.videoBg);

        holder.playCount.setText(gridViewBean.getRead_num());
        holder.videoName.setText(gridViewBean.getTitle());

        // A new listener replaces the old one on every bind, so a recycled holder always acts on
        // the bean it currently shows, captured through the final parameter.
        holder.videoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridViewBean.getIsVip() == 1) { //收费
                    // A missing "isPay" key reads as 0, so a user with no stored value is treated
                    // as unpaid.
                    if (sp.getInt("isPay",0) == 1) {
                        Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                        toPlay.putExtra("videoId",gridViewBean.getVideo_id());
                        mContext.startActivity(toPlay);
                    } else {
                        new PayDialog(mContext).show();
                    }
                } else {
                    Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                    toPlay.putExtra("videoId",gridViewBean.getVideo_id());
                    mContext.startActivity(toPlay);
                }

            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28, where plain truncation would give 27.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Looks up the four child views once per holder, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final RoundImageView videoBg;
        private final TextView playCount;
        private final TextView videoName;
        private final ImageView mIsVip;

        public ViewHolder(View itemView) {
            super(itemView);

            videoBg = (RoundImageView) itemView.findViewById(R.id.video_bg);
            playCount = (TextView) itemView.findViewById(R.id.train_play_count);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            mIsVip = (ImageView) itemView.findViewById(R.id.is_vip);
        }
    }
}
