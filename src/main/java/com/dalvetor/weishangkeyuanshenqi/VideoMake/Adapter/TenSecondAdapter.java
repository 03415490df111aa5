package com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.TenSecond_Bean;

import java.util.List;

/**
 * Vertical list of template groups. Each row shows the group name above a horizontal list of that
 * group's items.
 */
public class TenSecondAdapter extends BaseAdapter {

    private Context context;
    private List<TenSecond_Bean.DataBean> data;
    private LayoutInflater layoutInflater;

    public TenSecondAdapter(Context context, List<TenSecond_Bean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHoler myViewHoler = null;
        // A recycled row carries its holder in its tag, so the views are not looked up again.
        if (convertView != null) {
            myViewHoler = (MyViewHoler) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.tensecond_item, parent, false);
            myViewHoler = new MyViewHoler(convertView);
            convertView.setTag(myViewHoler);
        }
        final TenSecond_Bean.DataBean dataBean = data.get(position);
        List<TenSecond_Bean.DataBean.ContentBean> itemData = dataBean.getContent();
        myViewHoler.tv_itemTitle.setText(dataBean.getName());
        //设置子项布局
        myViewHoler.rv_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        TenSecond_item_Adapter tenSecond_item_adapter = new TenSecond_item_Adapter(context, itemData);

        myViewHoler.rv_recycler.setAdapter(tenSecond_item_adapter);


        return convertView;
    }

    class MyViewHoler {

        public TextView tv_itemTitle;
        public RecyclerView rv_recycler;

        public MyViewHoler(View view) {
            tv_itemTitle = (TextView) view.findViewById(R.id.tv_itemTitle);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
        }
    }
}
