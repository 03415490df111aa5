/*
 * Grid or list adapter for short training videos: rows are inflated from train_video_item and
 * recycled through a tag-stored ViewHolder, then filled with a cover image, title and read count.
 * The to_group button forwards the row's DataBean to an optional MyClickListener set by
 * setOnItemClickListener. Data comes either through the first constructor or later through
 * setVideoBeen and addVideoBeen, each of which refreshes the view.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private List<ShortVideoBean.DataBean> mVideoBeen;
    private Context mContext;
    private MyClickListener mListener;

    public CourseAdapter(Context aContext, List<ShortVideoBean.DataBean> aVideoBeen) {
        mContext = aContext;
        mVideoBeen = aVideoBeen;
    }
    /**
     * Leaves the list null; getCount then returns 0 until setVideoBeen supplies data.
     */
    public CourseAdapter(Context aContext) {
        mContext = aContext;
    }

    public void setVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null list that accepts addAll, from the first constructor or setVideoBeen.
     */
    public void addVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen.addAll(aVideoBeen);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyClickListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
    }

    @Override
    public ShortVideoBean.DataBean getItem(int position) {
        return mVideoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with parent and false applies the parent's layout params without attaching the
        // row, and the holder is stored as the tag so recycled rows skip the findViewById calls.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_video_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.videoBg = (RoundImageView) convertView.findViewById(R.id.video_bg);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.train_play_count);
            viewHolder.mToGroup = (TextView) convertView.findViewById(R.id.to_group);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, since a recycled row keeps whatever visibility it was last given.
        viewHolder.mToGroup.setVisibility(View.VISIBLE);
        final ShortVideoBean.DataBean videoBean = getItem(position);
        // If the URL fails to load, train_top_bg is shown in its place.
        Glide.with(mContext)
                .load(videoBean.getPic_url())
                .error(R.drawable.train_top_bg)
                .into(viewHolder.videoBg);
        viewHolder.videoName.setText(videoBean.getTitle());
        viewHolder.playCount.setText(String.valueOf(videoBean.getRead_num()));
        // The listener is replaced on each bind, so a recycled button always reports the item now
        // in its row.
        viewHolder.mToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on to_group are ignored.
                if(mListener != null){
                    mListener.onClick(videoBean);
                }
            }
        });

        return convertView;
    }

    /**
     * Receives the DataBean of the row whose to_group button was tapped.
     */
    public interface MyClickListener{
        void onClick(ShortVideoBean.DataBean bean);
    }
    private class ViewHolder {
        private RoundImageView videoBg;
        private TextView videoName;
        private TextView playCount;
        private TextView mToGroup;
    }
}
