/*
 * Shows one image tile per HomeActivityBean.Info13 item, drawing the icon through showImage with
 * R.drawable.yun_job_cache passed along. Tapping a tile opens the item's link in
 * KSYCoreWebViewActivity as the "posturl" extra. A link that already contains "http" goes through
 * unchanged; any other link is prefixed with the application's base URL.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.HomeActivityBean;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;

import java.util.List;

public class CloudJobAdapter extends RecyclerView.Adapter<CloudJobAdapter.MyHolder> {

    private Context context;
    private List<HomeActivityBean.Info13> list;
    private LayoutInflater inflater;


    /**
     * The list is kept by reference and must be non-null, because getItemCount calls size() on it
     * directly.
     */
    public CloudJobAdapter(Context context, List<HomeActivityBean.Info13> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cloud_job_item_layout, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        showImage.show(list.get(position).icon,holder.iv_mg_job,false,true,R.drawable.yun_job_cache);

        holder.iv_mg_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is looked up at click time through the position captured at bind, so
                // the list must still hold that index when the tile is tapped.
                String link = list.get(position).link;
                startActivityForRequestparm(link);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_mg_job;

        public MyHolder(View view) {
            super(view);
            iv_mg_job = (ImageView) view.findViewById(R.id.iv_mg_job);
        }
    }

    /**
     * 所有的跳转需要携带参数形式的跳转
     */
    private void startActivityForRequestparm(String link){
        // Any link with "http" anywhere in it counts as complete. Other links are appended to
        // MyApplication's getUrl() with no separator added, so "job/list" becomes getUrl() +
        // "job/list".
        if (link.contains("http")){
            Intent intent1 = new Intent(context,KSYCoreWebViewActivity.class);
            intent1.putExtra("posturl", link);
            context.startActivity(intent1);
        }else {
            String url = MyApplication.getInstance().getUrl() + link;
            Intent intent1 = new Intent(context, KSYCoreWebViewActivity.class);
            intent1.putExtra("posturl", url);
            context.startActivity(intent1);
        }
    }
}
