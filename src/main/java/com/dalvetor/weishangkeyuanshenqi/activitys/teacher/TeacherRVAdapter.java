/*
 * Shows each fan's image in a RecyclerView row. onCreateViewHolder inflates a row and caches its
 * ImageView, and onBindViewHolder loads that row's URL with Glide, falling back to a default
 * drawable on error. setFanBeen and addFanBeen change the list and redraw every row.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.FanBean;

import java.util.List;

public class TeacherRVAdapter extends RecyclerView.Adapter<TeacherRVAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FanBean> mFanBeen;

    public TeacherRVAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * Keeps the caller's list itself, not a copy; null is allowed and shows no rows.
     */
    public void setFanBeen(List<FanBean> fanBeen) {
        mFanBeen = fanBeen;
        notifyDataSetChanged();
    }

    /**
     * Needs a prior setFanBeen with a list that supports addAll, and appends into that same list
     * object.
     */
    public void addFanBeen(List<FanBean> fanBeen) {
        mFanBeen.addAll(fanBeen);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.teacher_fan_img, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // Cached here so binding does not search the row again.
        viewHolder.mImg = (ImageView) itemView.findViewById(R.id.fan_iv);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FanBean fanBean = mFanBeen.get(position);
        Glide.with(mContext)
                .load(fanBean.getImgUrl())
                .error(R.drawable.ksy_head)
                .into(holder.mImg);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0.
        if (mFanBeen != null && mFanBeen.size() > 0) {
            return mFanBeen.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
