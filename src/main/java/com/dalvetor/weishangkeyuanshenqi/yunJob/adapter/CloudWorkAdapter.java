/*
 * ListView adapter for a list of companies, one row per company showing its name. Data arrives
 * through setShopData and is held by reference; setShopData does not notify the list, so the
 * caller calls notifyDataSetChanged. Tapping a row opens TransferToFragmentActivity with index 0
 * and that row's company_id; tapping the intro text inside the row opens KSYCoreWebViewActivity
 * with the company's intro_url under the key posturl.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;
import com.dalvetor.weishangkeyuanshenqi.yunJob.bean.CompanyListBean;

import java.util.List;

/**
 * 云工作的公司列表: 点一行进入该公司的工作台 (TransferToFragmentActivity, index 0, company_id),
 * 点 "简介" 打开公司介绍页 (intro_url)
 */
public class CloudWorkAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyListBean> list;

    public CloudWorkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is accepted; getCount then reports 0 rows.
     */
    public void setShopData(List<CompanyListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a list to be set; ListView asks only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when offered, and both listeners are set again on each call, so a
        // reused row never keeps the previous company's bean.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_work, parent, false);
        }
        // Final so that both click listeners capture this row's bean.
        final CompanyListBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_company_name)).setText(bean.getCompany_name());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransferToFragmentActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("company_id", bean.getCompany_id());
                context.startActivity(intent);
            }
        });
        // The intro view has its own listener, so a tap on it opens the intro page rather than
        // firing the row's click.
        convertView.findViewById(R.id.tv_company_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", bean.getIntro_url());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
