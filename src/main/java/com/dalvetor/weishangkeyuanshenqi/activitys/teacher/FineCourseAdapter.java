/*
 * Supplies rows for a list of fine courses. Callers hand it a list of FineCourseBean.DataBean
 * through setDataBeen and may append more with addDataBeen, and each call asks the list view to
 * redraw. For every row, getView inflates fine_course_item and binds its views through ViewHolder.
 * It then toggles the VIP and auth badges, formats the publish time with TimeShowUtil, and loads
 * the cover and tutor images with Glide.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.TimeShowUtil;

import java.util.List;

public class FineCourseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, not a copy, so addDataBeen grows that same list.
     */
    private List<FineCourseBean.DataBean> mDataBeen;
    private SharedPreferences sp;

    public FineCourseAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Passing null is allowed and makes getCount report 0.
     */
    public void setDataBeen(List<FineCourseBean.DataBean> aDataBeen) {
        mDataBeen = aDataBeen;
        notifyDataSetChanged();
    }

    /**
     * setDataBeen must already have supplied a non-null, modifiable list; otherwise addAll throws.
     */
    public void addDataBeen(List<FineCourseBean.DataBean> aDataBeen) {
        mDataBeen.addAll(aDataBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list, so the list view asks for no items when
        // there is no data.
        if (mDataBeen != null && mDataBeen.size() > 0) {
            return mDataBeen.size();
        } else {
            return 0;
        }
    }

    @Override
    public FineCourseBean.DataBean getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a particular course.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Every call inflates a new row and binds a new ViewHolder; the passed-in view is
        // replaced, so each row starts from the layout's defaults.
        view = mInflater.inflate(R.layout.fine_course_item, null);

        FineCourseAdapter.ViewHolder viewHolder = new FineCourseAdapter.ViewHolder(view);

        FineCourseBean.DataBean dataBean = getItem(position);

        // Only vip == 1 shows the VIP badge. Any other value hides it with GONE, so it takes no
        // space.
        if (dataBean.getVip() == 1) {
            viewHolder.mVipIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mVipIv.setVisibility(View.GONE);
        }
        // is_auth is compared as a string and must not be null; only the exact text "1" shows the
        // auth badge.
        if (dataBean.getIs_auth().equals("1")) {
            viewHolder.mAutherIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAutherIv.setVisibility(View.GONE);
        }

        String pubTime = dataBean.getPub_time();
        TimeShowUtil.loadTime(pubTime, viewHolder.mFineCourseItemTime);

        Glide.with(mContext).load(dataBean.getPic()).into(viewHolder.mFineCourseItemBg);
        Glide.with(mContext).load(dataBean.getTutor_pic()).into(viewHolder.mFineCourseItemHead);
        viewHolder.mFineCourseItemName.setText(dataBean.getTutor_name());
        viewHolder.mFineCourseItemHonor.setText(dataBean.getTutor_honor());
        viewHolder.mFineCourseItemTitle.setText(dataBean.getTitle());
        // String.valueOf turns the counts into text; a bare int handed to setText would be taken
        // as a string resource id.
        viewHolder.mFineCourseItemPlayCount.setText(String.valueOf(dataBean.getPv()));
        viewHolder.mFineCourseItemPraiseCount.setText(String.valueOf(dataBean.getPraise()));

        return view;
    }

    /**
     * Fields are package-private so ButterKnife.bind(this, view) can fill them through the binding
     * class in this package.
     */
    static class ViewHolder {
        @BindView(R.id.fine_course_item_bg)
        ImageView mFineCourseItemBg;
        @BindView(R.id.vip_iv)
        ImageView mVipIv;
        @BindView(R.id.auther_iv)
        ImageView mAutherIv;
        @BindView(R.id.fine_course_item_head)
        CircleImageView mFineCourseItemHead;
        @BindView(R.id.fine_course_item_name)
        TextView mFineCourseItemName;
        @BindView(R.id.fine_course_item_honor)
        TextView mFineCourseItemHonor;

        @BindView(R.id.fine_course_item_title)
        TextView mFineCourseItemTitle;
        @BindView(R.id.fine_course_item_play_count)
        TextView mFineCourseItemPlayCount;
        @BindView(R.id.fine_course_item_time)
        TextView mFineCourseItemTime;
        @BindView(R.id.fine_course_item_praise_count)
        TextView mFineCourseItemPraiseCount;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
