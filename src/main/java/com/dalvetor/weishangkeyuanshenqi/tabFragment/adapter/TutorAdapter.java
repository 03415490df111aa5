/*
 * Builds ListView rows for tutor product entries held as ProductListBean. getView recycles or
 * inflates a row, caches its views in a ViewHolder, sizes the cover to the screen width, loads the
 * cover with Picasso and the tutor avatar with Glide, and fills in name, honor, title, VIP and
 * verified badges, publish time, view count and praise count. Each row gets a TagFlowLayout of the
 * tutor's labels, colored by label index. Taps on the avatar open the tutor page and taps on the
 * cover follow the item link through TutorFansUtil, with live-room links gated by a flag in the
 * default shared preferences.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ProductListBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.DateUtils;
import com.dalvetor.weishangkeyuanshenqi.util.TimeShowUtil;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TutorAdapter extends BaseAdapter {

    private ViewHolder viewHolder;

    private List<ProductListBean> list = null;

    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private TagAdapter<String> mTagAdapter;

    private HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();

    public TutorAdapter(Context context,Activity activity) {
        this.context = context;
        this.activity=activity;
        // Starts with an empty list so getCount and getItem work before setShopData is called.
        list = new ArrayList<ProductListBean>();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor is used by the cover click handler to record the live-room flag.
        editor = sp.edit();
    }

    public void setShopData(List<ProductListBean> list) {
        // Replaces the list without calling notifyDataSetChanged, so the caller must refresh the
        // list view itself for the change to show.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private Activity activity;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /*
         * 通过 Holder 控制单个item出现，并设置数据
		 */
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tutor_item, parent, false);

            viewHolder.view_top = (View) convertView.findViewById(R.id.top_view_t);
            viewHolder.iv_tutor = (ImageView) convertView.findViewById(R.id.iv_tutor);
            viewHolder.tv_tutor_name = (TextView) convertView.findViewById(R.id.tv_tutor_name);

            viewHolder.tv_tutor_honor = (TextView) convertView.findViewById(R.id.tv_tutor_honor);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

            viewHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            viewHolder.tv_time_show = (TextView) convertView.findViewById(R.id.tv_time_show);
            viewHolder.tv_pv = (TextView) convertView.findViewById(R.id.tv_pv);

            viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.mTeacherTfl = (TagFlowLayout) convertView.findViewById(R.id.tutor_tfl);
            viewHolder.iv_is_auther = (ImageView) convertView.findViewById(R.id.iv_is_auther);
            viewHolder.rl_pic = (RelativeLayout) convertView.findViewById(R.id.rl_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        hashMap.put(position, viewHolder);

        final ProductListBean bean = list.get(position);


        ViewGroup.LayoutParams params1= viewHolder.rl_pic.getLayoutParams();
        // The cover and its container take the full screen width, with height in a 211:375 ratio.
        // On a 1080-pixel-wide screen the height is 1080*211/375 = 607 after integer division.
        int screenWidth= CommUtils.getphonewidth(activity);
        int imageHeight=screenWidth*211/375;
        params1.width=screenWidth;
        params1.height=imageHeight;
        viewHolder.rl_pic.setLayoutParams(params1);

        ViewGroup.LayoutParams params2= viewHolder.iv_pic.getLayoutParams();
        params2.width=screenWidth;
        params2.height=imageHeight;
        viewHolder.iv_pic.setLayoutParams(params2);

        // With no cover URL the placeholder drawable itself is loaded; otherwise it shows only
        // while the URL loads. Tagging requests with the context groups them in Picasso under that
        // tag.
        if (TextUtils.isEmpty(bean.getPic())) {
            Picasso.with(context).load(R.drawable.achce_list).tag(context).into(viewHolder.iv_pic);
        } else {
            Picasso.with(context).load(bean.getPic()).tag(context).placeholder(R.drawable.achce_list).into(viewHolder.iv_pic);
        }
        // The spacer view above each row is hidden on the first row only.
        if (position == 0) {
            viewHolder.view_top.setVisibility(View.GONE);
        } else {
            viewHolder.view_top.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_auth() == 1) {
            viewHolder.iv_is_auther.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_is_auther.setVisibility(View.GONE);
        }
        Glide.with(context).load(bean.getTutor_pic()).into(viewHolder.iv_tutor);
        // A new listener is set on each bind so it captures this position's bean. The click opens
        // the tutor's page by tutor id.
        viewHolder.iv_tutor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorFansUtil.IntoTeacherPage(sp, context, bean.getTutor_id());
            }
        });
        viewHolder.tv_tutor_name.setText(bean.getTutor_name());
        viewHolder.tv_tutor_honor.setText(bean.getTutor_honor());
        viewHolder.tv_title.setText(bean.getTitle());
        // A new TagAdapter is built on each bind from the bean's label list. Its getView picks
        // text color and background by label index: indices 0 to 4 each have their own pair, and
        // index 5 and beyond reuse the fourth background with a separate text color.
        mTagAdapter = new TagAdapter<String>(bean.getTutor_label()) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_flow_layout,
                        viewHolder.mTeacherTfl,
                        false);
                tv.setText(s);
                if (position == 0) {
                    tv.setTextColor(Color.parseColor("#f74a58"));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag1));
                } else if (position == 1) {
                    tv.setTextColor(Color.parseColor("#efa132"));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag2));
                } else if (position == 2) {
                    tv.setTextColor(Color.parseColor("#2e8af2"));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag3));
                } else if (position == 3) {
                    tv.setTextColor(Color.parseColor("#f749c0"));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag4));
                } else if (position == 4) {
                    tv.setTextColor(Color.parseColor("#49c25a"));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag5));
                } else {
                    tv.setTextColor(Color.parseColor("#fd52bb"));
                    tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag4));
                }
                return tv;
            }
        };
        viewHolder.mTeacherTfl.setAdapter(mTagAdapter);
        viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty link makes the click do nothing. Links containing
                // "/onlive/watch" are gated by the is_into_live_room preference, which defaults to
                // true. The first such click stores false with commit before jumping, so later
                // live clicks only log until other code sets the flag back to true. Every other
                // link jumps directly.
                if (!TextUtils.isEmpty(bean.getLink())) {
                    if (bean.getLink().contains("/onlive/watch")) {
                        boolean is_into_live_room = sp.getBoolean("is_into_live_room", true);
                        if (is_into_live_room) {
                            editor.putBoolean("is_into_live_room", false);
                            editor.commit();
                            TutorFansUtil.JumpLink(bean.getLink(), context, bean.getTutor_id(), bean.getPro_id(), bean.getPic(), bean.getPrice_free(), bean.getVip(), bean.getFy_fx_free(), bean.getFy_fx_vip(), bean.getFy_sell_free(), bean.getFy_sell_vip(), bean.getPraise(), bean.getDefault_img());
                        } else {
                            Log.e("is_into_live_room", "这是不可能跳过去的");
                        }
                    } else {
                        TutorFansUtil.JumpLink(bean.getLink(), context, bean.getTutor_id(), bean.getPro_id(), bean.getPic(), bean.getPrice_free(), bean.getVip(), bean.getFy_fx_free(), bean.getFy_fx_vip(), bean.getFy_sell_free(), bean.getFy_sell_vip(), bean.getPraise(), bean.getDefault_img());
                    }
                }
            }
        });
        if (bean.getVip() == 1) {
            viewHolder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_vip.setVisibility(View.GONE);
        }
        // The publish timestamp is formatted as yyyy-MM-dd HH:mm:ss and handed to TimeShowUtil,
        // which writes the text shown in the time view.
        String curror_time = DateUtils.TimeStamp2Date(bean.getPub_time(), "yyyy-MM-dd HH:mm:ss");
        TimeShowUtil.loadTime(curror_time, viewHolder.tv_time_show);

        // The view count gets the 人看过 suffix. The praise count is joined with an empty string so
        // that setText receives text.
        viewHolder.tv_pv.setText(bean.getPv() + "人看过");
        viewHolder.tv_praise.setText(bean.getPraise() + "");
        return convertView;
    }

    /**
     * Caches one row's child views; it is created once per inflated row and fetched back from the
     * view tag when the row is recycled.
     */
    private class ViewHolder {
        private TextView tv_tutor_name, tv_time_show, tv_tutor_honor, tv_title, tv_pv, tv_praise;

        private ImageView iv_tutor, iv_pic, iv_vip, iv_is_auther;

        private RelativeLayout rl_pic;
        private View view_top;
        private TagFlowLayout mTeacherTfl;

    }
}
