/*
 * Feeds a list view with two kinds of row, both built from AllVideoTempBean entries: a group
 * heading row and a row that holds a nested grid of videos. Each entry's getType picks the layout.
 * Text rows show the group name. Grid rows get a new ItemGridAdapter over that entry's video list.
 * Tapping a grid cell opens PLVideoPlayActivity with the video's id, but a VIP video first checks
 * the "isPay" flag in default shared preferences, which LoginActivity writes after login, and
 * shows a PayDialog when the flag is not 1. Call setBeanList before addBeanList, because
 * addBeanList appends into the list that setBeanList stored.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.AllVideoBean;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;

import java.util.List;

public class AllVideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AllVideoTempBean> mBeanList;

    /**
     * Row type codes. They must match the values AllVideoTempBean.getType returns and stay within
     * 0 to getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private static final int TEXT_ITEM = 0;
    private static final int GRID_ITEM = 1;

    /**
     * Read only when a cell is tapped, so a payment recorded after this adapter was built still
     * takes effect.
     */
    private SharedPreferences sp;//支付相关

    public AllVideoAdapter(Context aContext) {
        this.mContext = aContext;
        mInflater = LayoutInflater.from(mContext);

        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setBeanList(List<AllVideoTempBean> aBeanList) {
        // Keeps the caller's list itself, not a copy, so later addBeanList calls append into that
        // same list.
        mBeanList = aBeanList;
        notifyDataSetChanged();
    }


    public void addBeanList(List<AllVideoTempBean> aBeanList) {
        mBeanList.addAll(aBeanList);
        notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount() {
        // One type per layout, TEXT_ITEM and GRID_ITEM. The list view hands back a recycled view
        // only for a row of the same type, which is what makes the holder casts in getView hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mBeanList.get(position).getType();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the adapter can be attached before
        // setBeanList is called.
        return (mBeanList != null && mBeanList.size() > 0) ? mBeanList.size() : 0;
    }

    @Override
    public AllVideoTempBean getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A type value other than the two constants matches no case, and convertView is returned
        // unchanged, possibly null.
        int type = getItemViewType(position);

        AllVideoTempBean testBean = getItem(position);

        switch (type) {

            case TEXT_ITEM:

                TextViewHolder holder1;

                if (convertView == null) {

                    convertView = mInflater.inflate(R.layout.item_tv, parent, false);
                    holder1 = new TextViewHolder();

                    holder1.mTextView = (TextView) convertView.findViewById(R.id.group_name);

                    convertView.setTag(holder1);
                } else {
                    holder1 = (TextViewHolder) convertView.getTag();
                }

                holder1.mTextView.setText(testBean.getGroupName());

                break;
            case GRID_ITEM:

                GridViewHolder holder2;

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_grid, parent, false);

                    holder2 = new GridViewHolder();

                    holder2.mGridView = (MyGridViewForScrollview) convertView.findViewById(R.id.video_gv);

                    convertView.setTag(holder2);

                } else {
                    holder2 = (GridViewHolder) convertView.getTag();
                }


                // A new inner adapter and a new click listener are set on every bind, recycled
                // grids included, so the grid always shows this row's videos and not the previous
                // row's.
                ItemGridAdapter itemGridAdapter = new ItemGridAdapter(mContext, testBean.getDataBeen());
                holder2.mGridView.setAdapter(itemGridAdapter);
                holder2.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The cast holds because the grid's adapter is an ItemGridAdapter, whose
                        // getItem returns DataBean objects.
                        AllVideoBean.DataBean dataBean = (AllVideoBean.DataBean) parent.getItemAtPosition(position);
                        if (dataBean.getVip() == 1) { // 视频是vip视频
                            // The default of 0 covers a user who never logged in. LoginActivity
                            // stores 1 when user or company authentication is non-zero.
                            if (sp.getInt("isPay", 0) == 1) {
                                Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                                toPlay.putExtra("videoId", dataBean.getVideo_id());
                                mContext.startActivity(toPlay);
                            } else {
                                new PayDialog(mContext).show();
                            }
                        } else {
                            Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                            toPlay.putExtra("videoId", dataBean.getVideo_id());
                            mContext.startActivity(toPlay);
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    public class TextViewHolder {
        TextView mTextView;
    }

    public class GridViewHolder {
        MyGridViewForScrollview mGridView;
    }


}
