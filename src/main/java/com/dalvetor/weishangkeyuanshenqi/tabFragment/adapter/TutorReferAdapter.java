/*
 * List adapter for tutor video rows: callers hand it a list of VplistBean items through
 * setDataBeen or addDataBeen, and each item is drawn into a freshly inflated tutor_video_item row.
 * Glide loads the cover and tutor avatar, the publish time is turned into a date string for
 * TimeShowUtil, and auth and VIP badges follow flags equal to 1. Tapping a row passes the item's
 * link, ids, prices and share fields to TutorFansUtil.JumpLink, and the last row hides its
 * view_face view.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TutorVideoPlayBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.DateUtils;
import com.dalvetor.weishangkeyuanshenqi.util.TimeShowUtil;

import java.util.List;

public class TutorReferAdapter extends BaseAdapter {

    private List<TutorVideoPlayBean.DataBean.VplistBean> mDataBeen;
    private Context mContext;
    private LayoutInflater mInflater;
    private SharedPreferences sp;


    public TutorReferAdapter(Context aContext) {
        mContext = aContext;

        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setDataBeen(List<TutorVideoPlayBean.DataBean.VplistBean> aDataBeen) {
        // Keeps the caller's list itself, so later appends through addDataBeen go into that same
        // list.
        mDataBeen = aDataBeen;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setDataBeen with a list that accepts addAll, since mDataBeen starts out
     * null.
     */
    public void addDataBeen(List<TutorVideoPlayBean.DataBean.VplistBean> aDataBeen) {
        mDataBeen.addAll(aDataBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero rows, so the list can be drawn before any data
        // arrives.
        return mDataBeen != null && mDataBeen.size() > 0 ? mDataBeen.size() : 0;
    }

    @Override
    public TutorVideoPlayBean.DataBean.VplistBean getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("asccasdcc", position + "");
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own ViewHolder and starts with the layout's default visibilities.
        convertView = mInflater.inflate(R.layout.tutor_video_item, null);
        // 精品课程
        ViewHolder holder = new ViewHolder(convertView);
        final TutorVideoPlayBean.DataBean.VplistBean dataBean = getItem(position);
        Glide.with(mContext)
                .load(dataBean.getPic())
                .into(holder.mFineCourseItemBg);
        Glide.with(mContext)
                .load(dataBean.getTutor_pic())
                .into(holder.mFineCourseItemHead);
        holder.mFineCourseItemName.setText(dataBean.getTutor_name());//导师名称
        holder.mFineCourseItemHonor.setText(dataBean.getTutor_honor());//导师头衔
        holder.mFineCourseItemTitle.setText(dataBean.getTitle()); //课程名称
        // pub_time is cast to int, dropping any fraction (1500000000.7 becomes 1500000000), then
        // passed as a string to DateUtils with the given pattern, and the result goes to
        // TimeShowUtil for the time label.
        double pub_time = dataBean.getPub_time();
        int p_time = (int) pub_time;
        String curror_time = DateUtils.TimeStamp2Date(String.valueOf(p_time), "yyyy-MM-dd HH:mm:ss");
        TimeShowUtil.loadTime(curror_time, holder.tv_time_show);
        holder.tv_pv.setText(String.valueOf(dataBean.getPv()));
        holder.tv_praise.setText(String.valueOf(dataBean.getPraise()));

        // Only a value of exactly 1 shows the badge; any other value removes it from the layout
        // with GONE.
        if (dataBean.getIs_auth() == 1) {
            holder.iv_is_auther.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_auther.setVisibility(View.GONE);
        }
        if (dataBean.getVip() == 1) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }

        // The listener captures this row's dataBean (declared final for that reason), so a tap
        // always opens the item the row was built for.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TutorFansUtil.JumpLink(dataBean.getLink(), mContext,
                        dataBean.getTutor_id(), dataBean.getPro_id(), dataBean.getPic(),
                        dataBean.getPrice_free(), dataBean.getVip(),
                        dataBean.getFy_fx_free(), dataBean.getFy_fx_vip(), dataBean.getFy_sell_free(),
                        dataBean.getFy_sell_vip(),
                        dataBean.getPraise(), dataBean.getDefault_img()
                );
            }
        });


        // Only the row at the final index (position equals size minus one) hides view_face; every
        // other row keeps the layout's default visibility, because rows are never reused.
        if (position + 1 == mDataBeen.size()) {
            holder.view_face.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind through the generated
     * TutorReferAdapter$ViewHolder_ViewBinding class, so each id must exist in tutor_video_item.
     */
    static class ViewHolder {
        @BindView(R.id.fine_course_item_bg)
        ImageView mFineCourseItemBg;
        @BindView(R.id.fine_course_item_head)
        CircleImageView mFineCourseItemHead;
        @BindView(R.id.fine_course_item_name)
        TextView mFineCourseItemName;
        @BindView(R.id.fine_course_item_honor)
        TextView mFineCourseItemHonor;
        @BindView(R.id.fine_course_item_title)
        TextView mFineCourseItemTitle;
        @BindView(R.id.tv_time_show)
        TextView tv_time_show;
        @BindView(R.id.tv_pv)
        TextView tv_pv;
        @BindView(R.id.tv_praise)
        TextView tv_praise;

        @BindView(R.id.iv_is_auther)
        ImageView iv_is_auther;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.rl_item)
        RelativeLayout rl_item;
        @BindView(R.id.view_face)
        View view_face;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
