/*
 * Shows a list of custom video templates as cards, each with a GIF preview scaled to half the
 * screen width, a price badge, normal and VIP prices, and a creation count. Each card is built in
 * onBindViewHolder from the bean at its position. Tapping either the card or its start button runs
 * jumpToCVideo, which checks the static MainActivity.isLogin flag. Logged-in users go to the web
 * editor for that template; everyone else goes to the login screen.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.CV_List_Bean;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;

import java.util.ArrayList;

public class CustomVideo_List_Adapter extends RecyclerView.Adapter<CustomVideo_List_Adapter.MyHolder> {

    private ArrayList<CV_List_Bean.DataBean> data;
    private Context context;
    private LayoutInflater inflater;
    private final int screenWidth;
    private final SharedPreferences sp;

    public CustomVideo_List_Adapter(ArrayList<CV_List_Bean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The context is cast to Activity to reach its WindowManager, so callers must pass an
        // Activity or the constructor throws ClassCastException. The screen width is read once
        // here and reused for every card.
        WindowManager wm = ((Activity) context).getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cvlist, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final CV_List_Bean.DataBean bean = data.get(position);
        //设置宽高
        int beanWidth = Integer.valueOf(bean.getWidth());
        int beanHeight = Integer.valueOf(bean.getHeight());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_showVideo.getLayoutParams();
        // Each card takes half the screen minus 10dp, and its height keeps the template's aspect
        // ratio. Example: a 1080px screen at density 3 gives 540 - 30 = 510px wide; a 720x1280
        // template gives a ratio of 0.5625, so 510 / 0.5625 = 906.67, truncated to 906px tall.
        int width = (int) (screenWidth / 2.0 - dip2px(10f));
        // The width and height strings must parse as integers, or Integer.valueOf throws
        // NumberFormatException. A height of 0 makes the ratio infinite, so the computed height
        // becomes 0.
        int height = (int) (width / (beanWidth * 1.0 / beanHeight));
        lp.width = width;
        lp.height = height;
        holder.img_showVideo.setLayoutParams(lp);
        // Clearing the bitmap first stops a recycled holder from showing the previous card's GIF
        // while Glide loads the new one.
        holder.img_showVideo.setImageBitmap(null);
        Glide.with(context).load(bean.getPre_img()).asGif().into(holder.img_showVideo);
        double normal_price = Double.valueOf(bean.getNormal_price());
        double vip_price = Double.valueOf(bean.getVip_price());
        // Badge choice: equal prices hide the badge. A different nonzero VIP price shows the
        // orange discount badge. A VIP price of 0 below a nonzero normal price shows the red free
        // badge.
        if (normal_price == vip_price) {
            holder.tv_vipType.setVisibility(View.GONE);
        } else if (vip_price != 0) {
            holder.tv_vipType.setVisibility(View.VISIBLE);
            holder.tv_vipType.setBackgroundResource(R.drawable.corner_mark_orange);
            holder.tv_vipType.setText("VIP优惠");
        } else {
            holder.tv_vipType.setVisibility(View.VISIBLE);
            holder.tv_vipType.setBackgroundResource(R.drawable.corner_mark_red);
            holder.tv_vipType.setText("VIP免费");
        }
        holder.tv_videoName.setText(bean.getTitle());
        if (normal_price == 0) {
            holder.tv_videoPrice.setText("免费");
        } else {
            // The cast to int truncates, so a price of 9.9 displays as 9.
            holder.tv_videoPrice.setText((int) normal_price + "元");
        }
        if (vip_price == 0) {
            holder.tv_vipPrice.setText("VIP价:免费");
        } else {
            holder.tv_vipPrice.setText("VIP价:" + (int) vip_price + "元");
        }
        holder.tv_playCount.setText(bean.getPv() + "次制作");
        // Both the whole card and the start button lead to the same jump, using the bean captured
        // for this bind.
        holder.rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCVideo(holder, bean);
            }
        });
        holder.tv_startToCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCVideo(holder, bean);
            }
        });
    }

    /**
     * The logged-in branch puts the template's t_id into the editor URL and also passes the whole
     * bean as the "data" extra. The other branch marks the login screen with login_register=login.
     */
    private void jumpToCVideo(MyHolder holder, CV_List_Bean.DataBean bean) {
        if (MainActivity.isLogin) {
            String url = "https://h5.service.example/diy/video/?vl=1&video_id=" + bean.getT_id();
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", url);
            intent.putExtra("data", bean);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks up each card's child views once, so rebinding only updates their content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_container;
        public TextView tv_videoName, tv_videoPrice, tv_vipPrice, tv_vipType, tv_startToCustom, tv_playCount;
        public ImageView img_showVideo;

        public MyHolder(View view) {
            super(view);
            rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            tv_videoPrice = (TextView) view.findViewById(R.id.tv_videoPrice);
            tv_vipPrice = (TextView) view.findViewById(R.id.tv_vipPrice);
            tv_vipType = (TextView) view.findViewById(R.id.tv_vipType);
            tv_startToCustom = (TextView) view.findViewById(R.id.tv_startToCustom);
            tv_playCount = (TextView) view.findViewById(R.id.tv_playCount);
            img_showVideo = (ImageView) view.findViewById(R.id.img_showVideo);
        }
    }
}
