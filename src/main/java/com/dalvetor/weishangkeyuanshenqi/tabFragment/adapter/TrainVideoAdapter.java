/*
 * Supplies ListView rows for training videos from a list of VideoBean.DataBean. getView reuses or
 * inflates a row, caches its views in a ViewHolder, shows the VIP badge only for items whose vip
 * value is 1, loads the cover with Glide using a placeholder both while loading and on error, and
 * fills in the title and read count. Data comes from the first constructor or from setVideoBeen,
 * and addVideoBeen appends to it.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;

import java.util.List;

public class TrainVideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoBean.DataBean> mVideoBeen;

    public TrainVideoAdapter(Context aContext, List<VideoBean.DataBean> aVideoBeen) {
        mContext = aContext;
        mVideoBeen = aVideoBeen;
    }

    /**
     * Leaves the list null until setVideoBeen is called; getCount reports 0 rows meanwhile.
     */
    public TrainVideoAdapter(Context aContext) {
        mContext = aContext;
    }

    public void setVideoBeen(List<VideoBean.DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;
        notifyDataSetChanged();
    }

    public void addVideoBeen(List<VideoBean.DataBean> aVideoBeen) {
        // Adds to the stored list in place, so a list must already be set, and the list the caller
        // originally passed in changes too.
        mVideoBeen.addAll(aVideoBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
    }

    @Override
    public VideoBean.DataBean getItem(int position) {
        return mVideoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen only for new rows; recycled rows get their ViewHolder
        // back from the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_video_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.videoBg = (RoundImageView) convertView.findViewById(R.id.video_bg);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.train_play_count);
            viewHolder.mIsVip = (ImageView) convertView.findViewById(R.id.is_vip);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VideoBean.DataBean videoBean = getItem(position);
        // Visibility is set in both branches because a recycled row may still show the badge from
        // its previous item.
        if(videoBean.getVip() == 1) {
            viewHolder.mIsVip.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mIsVip.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(videoBean.getPic_url())
                .placeholder(R.drawable.train_placeholder)
                .error(R.drawable.train_placeholder)
                .into(viewHolder.videoBg);
        viewHolder.videoName.setText(videoBean.getTitle());
        viewHolder.playCount.setText(String.valueOf(videoBean.getRead_num()));
        
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView videoBg;
        private TextView videoName;
        private TextView playCount;
        private ImageView mIsVip;
    }
}
