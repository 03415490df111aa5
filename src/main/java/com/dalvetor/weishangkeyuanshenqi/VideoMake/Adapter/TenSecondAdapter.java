/*
 * Lists ten-second template categories, each row showing a category name above a horizontal strip
 * of its templates. The strip's ItemTensencondAdapter receives loadHandler. The messages it sends
 * are turned into showLoad or hideLoad calls on the hosting TenSecondTemplateActivity, which
 * controls that screen's loading overlay.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.TenSecond_Bean;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.SendCircleBean;
import com.dalvetor.weishangkeyuanshenqi.marketing.ItemTensencondAdapter;

import java.util.ArrayList;

import java.util.List;

public class TenSecondAdapter extends BaseAdapter {

    private Context context;
    private List<TenSecond_Bean.DataBean> data;
    private LayoutInflater layoutInflater;
    // The item adapter sends 321321 before a template gif download and 1001 after it.
    private final Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when the adapter is hosted by anything other than
            // TenSecondTemplateActivity. Any what value other than 321321 is treated as hide.
            if (context instanceof TenSecondTemplateActivity) {
                if (msg.what == 321321) {
                    ((TenSecondTemplateActivity) context).showLoad();
                } else {
                    ((TenSecondTemplateActivity) context).hideLoad();
                }
            }
        }
    };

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
        // Recycled rows carry their holder in the view tag; new rows create one and store it
        // there, so later calls can skip findViewById.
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
        // A fresh layout manager and item adapter are built on every bind. Copying into an
        // ArrayList of the item adapter's bean type compiles only because ContentBean is a subtype
        // of that type.
        ItemTensencondAdapter tenSecond_item_adapter = new ItemTensencondAdapter(context, new ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean>(itemData), loadHandler);

        myViewHoler.rv_recycler.setAdapter(tenSecond_item_adapter);


        return convertView;
    }

    /**
     * Holds the category title and the horizontal RecyclerView for one row.
     */
    class MyViewHoler {

        public TextView tv_itemTitle;
        public RecyclerView rv_recycler;

        public MyViewHoler(View view) {
            tv_itemTitle = (TextView) view.findViewById(R.id.tv_itemTitle);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
        }
    }
}
