package com.dalvetor.weishangkeyuanshenqi.LiveVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.LiveBean;

import java.util.List;

/**
 * The chat of a live room: one row per message, the sender's name (marked VIP when is_vip is 1)
 * and the text. type is the room's kind (0 = a replayed recording); it does not change the rows.
 */
public class LiveAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<LiveBean> mList;
    private final int mType;

    public LiveAdapter(Context context, List<LiveBean> list, int type) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public LiveBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_item, parent, false);
        }
        LiveBean bean = mList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.live_item_name);
        TextView content = (TextView) convertView.findViewById(R.id.live_item_content);
        name.setText((bean.getIs_vip() == 1 ? "[VIP] " : "") + bean.getName() + "：");
        content.setText(bean.getContent());
        return convertView;
    }
}
