/*
 * Feeds a list of short-video entries to a ListView-style widget, inflating one row per entry and
 * filling it with a cover image, an avatar, a like count and a name. setVideoBeen replaces the
 * list and addVideoBeen appends to it, and both refresh the widget. addVideoBeen needs
 * setVideoBeen to have supplied a non-null list first. getView reuses recycled rows through a
 * holder kept in the row's tag, and odd and even positions get opposite top and bottom spacers.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

import java.util.List;

public class ShortVideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ShortVideoBean.DataBean> mVideoBeen;

    public ShortVideoAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list by
     * the caller appear at the next refresh.
     */
    public void setVideoBeen(List<ShortVideoBean.DataBean> videoBeen) {
        mVideoBeen = videoBeen;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list given to setVideoBeen; before that call mVideoBeen is null and addAll
     * would throw NullPointerException.
     */
    public void addVideoBeen(List<ShortVideoBean.DataBean> videoBeen) {
        mVideoBeen.addAll(videoBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget can be attached before any data arrives.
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
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is stored in the tag for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.short_video_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Odd positions show the top spacer and hide the bottom one, and even positions do the
        // reverse; for example, position 3 gets top VISIBLE and bottom GONE. Both branches set
        // both views because a recycled row keeps whatever state it was last given.
        if (position % 2 != 0) {
            holder.mTopEmptyView.setVisibility(View.VISIBLE);
            holder.mBottomEmptyView.setVisibility(View.GONE);
        } else {
            holder.mTopEmptyView.setVisibility(View.GONE);
            holder.mBottomEmptyView.setVisibility(View.VISIBLE);
        }
        ShortVideoBean.DataBean videoBean = getItem(position);
        Glide.with(mContext).load(videoBean.getPic_url()).into(holder.mVideoBg);
        Glide.with(mContext).load(videoBean.getHead_portrait()).into(holder.mHeadImage);
        holder.mPraiseCount.setText(String.valueOf(videoBean.getPraise()));
        holder.mUserName.setText(videoBean.getName());

        return convertView;
    }

    /**
     * Holds the row's views, found once through ButterKnife.bind, so getView does not search the
     * layout again for a reused row.
     */
    static class ViewHolder {
        @BindView(R.id.top_empty_view)
        View mTopEmptyView;
        @BindView(R.id.video_bg)
        RoundImageView mVideoBg;
        @BindView(R.id.praise_count)
        TextView mPraiseCount;
        @BindView(R.id.head_image)
        CircleImageView mHeadImage;
        @BindView(R.id.bottom_empty_view)
        View mBottomEmptyView;
        @BindView(R.id.user_name)
        TextView mUserName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
