/*
 * Supplies ListView rows for training course entries. A caller hands in a list of
 * CourseBean.DataBean through setCourseBeen or addCourseBeen, and getView inflates or recycles a
 * row, caches its child views in a ViewHolder, then fills them from the item at that position.
 * Cover and avatar images load through Glide, and items whose VIP value is 1 get a visible badge
 * and a different title color. Clicks on the row's root layout are passed to the
 * OnItemClickListener set through setOnItemClickListener, with the row position and its data item;
 * with no listener set, clicks do nothing.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.RoundImageview;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;

import java.util.List;

public class TrainCourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseBean.DataBean> mCourseBeen;
    private final int mValue;
    private int mark;
    //添加OnItemClickListener属性
    //OnItemClickListener这个接口放在公共代码的头部或者单独写一个接口都行。
    private OnItemClickListener listener;

    public TrainCourseAdapter(Context aContext) {
        mContext = aContext;
        mValue = CommUtils.dip2px(mContext, 10);
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setCourseBeen(List<CourseBean.DataBean> aCourseBeen) {
        // The list is stored by reference, not copied, so later additions through addCourseBeen
        // also change the list the caller passed in.
        mCourseBeen = aCourseBeen;
        notifyDataSetChanged();
    }

    public void addCourseBeen(List<CourseBean.DataBean> aCourseBeen) {
        // Appends to the list stored by the last setCourseBeen call, so that call must come first;
        // calling addAll on a null field would throw.
        mCourseBeen.addAll(aCourseBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0 rows, so the list view asks for no items
        // before data is set.
        return mCourseBeen != null && mCourseBeen.size() > 0 ? mCourseBeen.size() : 0;
    }

    @Override
    public CourseBean.DataBean getItem(int position) {
        return mCourseBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its
        // ViewHolder stored as the tag; recycled rows then skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_course_normal_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headPic = (CircleImageView) convertView.findViewById(R.id.head_image23);
            viewHolder.videoBg = (RoundImageview) convertView.findViewById(R.id.course_bg);
            viewHolder.isVip = (ImageView) convertView.findViewById(R.id.train_vip);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            viewHolder.teacherStatus = (TextView) convertView.findViewById(R.id.teacher_status);
            viewHolder.courseIntro = (TextView) convertView.findViewById(R.id.course_intro);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.play_count);
            viewHolder.praiseCount = (TextView) convertView.findViewById(R.id.praise_count);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.rl_rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rootLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.i("AAA", "getView: " + mark);

        CourseBean.DataBean courseBean = getItem(position);

        Glide.with(mContext).load(courseBean.getImg())
                .placeholder(R.drawable.train_placeholder)
                .error(R.drawable.train_placeholder)
                .into(viewHolder.videoBg);
        Glide.with(mContext).load(courseBean.getAvatar()).error(R.drawable.ksy_head).into(viewHolder.headPic);
        viewHolder.teacherName.setText(courseBean.getName());
        viewHolder.teacherStatus.setText(courseBean.getHonor());
        // Both branches set the visibility and the color because the view may be recycled from a
        // row of the other kind; setting only one case would leave that row's state behind.
        if (courseBean.isIs_vip() == 1) {
            viewHolder.isVip.setVisibility(View.VISIBLE);
            viewHolder.courseIntro.setTextColor(Color.parseColor("#ff7f00"));
        } else {
            viewHolder.isVip.setVisibility(View.GONE);
            viewHolder.courseIntro.setTextColor(Color.parseColor("#000000"));
        }
        viewHolder.courseIntro.setText(courseBean.getTitle());
        viewHolder.playCount.setText(String.valueOf(courseBean.getPv()));
        viewHolder.praiseCount.setText(String.valueOf(courseBean.getPraise()));
        viewHolder.time.setText(courseBean.getDuration());

        // The position is stored as the tag so the click handler reads the row this view was last
        // bound to, since a recycled view is bound to a new position each time.
        viewHolder.rl_rootLayout.setTag(position);
        viewHolder.rl_rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = (int) v.getTag();
                    // The item is looked up at click time, so it reflects the list contents for
                    // that position when the click happens.
                    listener.onItemClick(position,getItem(position));
                    Log.i("AAA", "onClick: "+position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView headPic;
        private RoundImageview videoBg;
        private ImageView isVip;
        private TextView teacherName;
        private TextView teacherStatus;
        private TextView courseIntro;
        private TextView playCount;
        private TextView praiseCount;
        private TextView time;
        private RelativeLayout rl_rootLayout;
    }

    //OnItemClickListener接口
    //OnItemClickListener这个接口放在公共代码的头部或者单独写一个接口都行。
    public interface OnItemClickListener {
        /**
         * model receives the DataBean at the clicked position, typed as Object.
         */
        void onItemClick(int position,Object model);
    }

    //给TrainCourseAdapter类添加对应setter方法。
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
