/*
 * Binds a list of video DataBeans to grid cells, each showing a cover image, a title, a play count
 * and a VIP badge. Cells are recycled through a ViewHolder stored in the view's tag. Images load
 * through Glide, with the same placeholder shown while loading and on error. AllVideoAdapter
 * creates one of these per grid row and reads the tapped item back through getItem.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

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
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.AllVideoBean;

import java.util.List;

public class ItemGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<AllVideoBean.DataBean> mVideoBeen;

    public ItemGridAdapter(Context aContext, List<AllVideoBean.DataBean> aVideoBeen) {
        mContext = aContext;
        mVideoBeen = aVideoBeen;
    }


    @Override
    public int getCount() {
        // A null or empty list gives an empty grid instead of failing.
        return (mVideoBeen != null && mVideoBeen.size() > 0) ? mVideoBeen.size() : 0;
    }

    @Override
    public AllVideoBean.DataBean getItem(int position) {
        return mVideoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflating with parent and false takes the grid's layout params without attaching the
            // view yet, which the grid does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_video_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.videoBg = (RoundImageView) convertView.findViewById(R.id.video_bg);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.train_play_count);
            viewHolder.mIsVip = (ImageView) convertView.findViewById(R.id.is_vip);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AllVideoBean.DataBean videoBean = getItem(position);

        // Only a vip value of 1 shows the badge. Any other value hides it with GONE, so it takes
        // no space. Both branches are needed because a recycled cell may still carry the previous
        // video's visibility.
        if (videoBean.getVip() == 1) {
            viewHolder.mIsVip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIsVip.setVisibility(View.GONE);
        }

        // Glide cancels any load still pending on the recycled ImageView, so a slow image for an
        // earlier position cannot land in this cell.
        Glide.with(mContext).load(videoBean.getPic_url()).placeholder(R.drawable.train_placeholder).error(R.drawable.train_placeholder).into(viewHolder.videoBg);

        viewHolder.videoName.setText(videoBean.getTitle());
        // String.valueOf turns the count into text; a bare int passed to setText would select the
        // string-resource-id overload.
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
