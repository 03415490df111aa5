/*
 * Shows one image tile per HomeActivityBean.Info8 item, loading its icon through showImage with
 * R.drawable.we_chat_bao passed along. A tap on a tile starts KSYCoreWebViewActivity with the
 * item's link in the "posturl" extra. The link is either used as given or joined to the
 * application's base URL, following the same rule as the cloud-job tiles.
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

public class JokeAdapter extends RecyclerView.Adapter<JokeAdapter.MyHolder> {
    private Context context;
    private List<HomeActivityBean.Info8> list;
    private LayoutInflater inflater;


    /**
     * The list is stored as given; it must not be null, since getItemCount and binding index into
     * it without checks.
     */
    public JokeAdapter(Context context, List<HomeActivityBean.Info8> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.she_qu_item_layout, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        showImage.show(list.get(position).icon,holder.iv_mg,false,true,R.drawable.we_chat_bao);

        holder.iv_mg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the link inside the click handler uses the position captured when the
                // row was bound, which must still be valid in the list at tap time.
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
        ImageView iv_mg;

        public MyHolder(View view) {
            super(view);
            iv_mg = (ImageView) view.findViewById(R.id.iv_mg);
        }
    }

    /**
     * 所有的跳转需要携带参数形式的跳转
     */
    private void startActivityForRequestparm(String link){
        // A link containing "http" is passed through as is. Otherwise it is joined directly to
        // getUrl(): a link of "a/b" becomes getUrl() + "a/b", so any slash must come from one side
        // or the other.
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
