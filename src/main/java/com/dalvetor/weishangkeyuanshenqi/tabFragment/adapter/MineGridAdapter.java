/*
 * Supplies icon cells for a grid-style AdapterView from a list of PersonCenterBean.Sides. Each
 * cell inflates R.layout.mine_grid_item once and then reuses it through a tag-stored holder. Glide
 * loads the entry's icon into that cell.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.PersonCenterBean;

import java.util.List;

/**
 * 我的界面的图标网格列表
 */
public class MineGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<PersonCenterBean.Sides> mBeen;

    public MineGridAdapter(Context aContext, List<PersonCenterBean.Sides> aBeen) {
        mContext = aContext;
        mBeen = aBeen;
    }

    public int getCount() {
        // A null list and an empty list both give 0 cells, so the grid can be attached before data
        // arrives; getItem has no such guard and needs a non-null list.
        return mBeen != null && mBeen.size() > 0 ? mBeen.size() : 0;
    }

    public PersonCenterBean.Sides getItem(int position) {
        return mBeen.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled cell already carries its holder in the view tag, so inflation and
        // findViewById run only for new cells.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.type_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PersonCenterBean.Sides sides = getItem(position);
        // While loading, mine_grid_placeholder is shown; if the load fails, the cell shows the
        // white color.
        Glide.with(mContext)
                .load(sides.icon)
                .placeholder(R.drawable.mine_grid_placeholder)
                .error(R.color.white)
                .into(viewHolder.typeImg);
        return convertView;
    }

    private class ViewHolder {
        private ImageView typeImg;
    }
}
