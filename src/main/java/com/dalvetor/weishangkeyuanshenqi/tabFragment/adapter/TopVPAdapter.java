package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.PicBean;

import java.util.List;

/**
 * Shows a horizontal strip of banner images, one per PicBean entry, each opening its link when
 * tapped. Tapping a banner builds a full link: a link without "http" gets the application's base
 * URL put in front of it. Links containing "teaching/home" open the login screen while
 * MainActivity.isLogin is false. Every other link opens in KSYCoreWebViewActivity with the link
 * passed as the "posturl" extra.
 */
public class TopVPAdapter extends RecyclerView.Adapter<TopVPAdapter.MyHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PicBean.DataBean> mDataBeen;

    /**
     * Keeps the given list as is and has no setter, so the banners change only if the caller edits
     * this list and notifies the adapter.
     */
    public TopVPAdapter(Context context, List<PicBean.DataBean> dataBeen) {
        mContext = context;
        mDataBeen = dataBeen;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.top_vp_item, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final PicBean.DataBean dataBean = mDataBeen.get(position);
        // The same placeholder drawable appears while the image loads and stays in place if
        // loading fails.
        Glide.with(mContext).load(dataBean.getPic_url())
                .placeholder(R.drawable.train_placeholder)
                .error(R.drawable.train_placeholder)
                .into(holder.screen);
        holder.screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String posturl = dataBean.getLink_b();
                String original_url = MyApplication.getInstance().getUrl();
                // The test is a plain substring match, so a link with "http" anywhere in it is
                // used unchanged, and any other link is appended to the base URL.
                if (!posturl.contains("http")) {
                    posturl = original_url + posturl;
                }
                // Gates only "teaching/home" links behind login; the "login" value in the bundle
                // chooses the login mode of LoginActivity.
                if (posturl.contains("teaching/home") && !MainActivity.isLogin) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    Intent toPlay = new Intent(mContext, KSYCoreWebViewActivity.class);
                    toPlay.putExtra("posturl", posturl);
                    mContext.startActivity(toPlay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no banners.
        return mDataBeen != null && mDataBeen.size() > 0 ? mDataBeen.size() : 0;
    }

    /**
     * Non-static inner holder; it finds its single ImageView once with findViewById when created.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        public ImageView screen;

        public MyHolder(View itemView) {
            super(itemView);
            screen = (ImageView) itemView.findViewById(R.id.screen);
        }
    }
}
