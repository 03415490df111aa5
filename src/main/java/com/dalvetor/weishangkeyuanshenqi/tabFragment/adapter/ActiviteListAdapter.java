/*
 * Feeds a RecyclerView with activity cards, or with one placeholder card when built without a
 * list. Each bound card loads its icon with Glide and fills in the praise, visitor, money and
 * title text. It also sets a click handler on the icon. Depending on MainActivity.isLogin, the
 * item's is_vip_access flag and the stored isPay preference, a click either shows a PayDialog or
 * does three things: it stores red_rain_id and pro_id in default SharedPreferences, opens jump_url
 * through CommUtils and posts a UV count. The one preferences object supplies isPay at bind time
 * and userId for the count request.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ActivityBean;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ActiviteListAdapter extends RecyclerView.Adapter<ActiviteListAdapter.MyHolder> {
    private Activity context;
    private List<ActivityBean.Data> list;
    private LayoutInflater inflater;

    /**
     * True only after the one-argument constructor; the list then stays null and every list access
     * is skipped, so the adapter must never leave this mode without a list.
     */
    private boolean isEmpty = false;
    private SharedPreferences sp;

    public ActiviteListAdapter(Activity context) {
        this.context = context;
        this.isEmpty = true;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ActiviteListAdapter(Activity context, List<ActivityBean.Data> list) {
        this.context = context;
        this.list = list;
        this.isEmpty = false;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activite_list, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Real data is bound only when a list was given; placeholder mode takes the else branch.
        if (isEmpty != true) {
            Glide.with(context).load(list.get(position).icon).thumbnail(0.1f).placeholder(R.drawable.empty_logo).into(holder.iv_m_p);
            holder.activity_praise.setText(list.get(position).praise + "赞");
            holder.activity_join.setText(list.get(position).uv + "人");
            holder.activity_money.setText(list.get(position).red_money + "元");
            holder.activity_title.setText(list.get(position).name);

            final String pro_id = list.get(position).pro_id;
            final String red_rain_id = list.get(position).red_rain_id;
            final String jump_url = list.get(position).jump_url;
            final String is_vip_access = list.get(position).is_vip_access;

            // isPay is read once per bind, so a payment stored after this row was bound unlocks
            // VIP cards only when the row is bound again; a missing value reads as 0 and counts as
            // unpaid.
            final int isPay = sp.getInt("isPay", 0);
            holder.iv_m_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-in users open VIP items only when isPay is 1, else the PayDialog
                    // appears; logged-out users always get the PayDialog for VIP items; non-VIP
                    // items open for everyone.
                    if (MainActivity.isLogin) {
                        if ("1".equals(is_vip_access)){
                            // The string compare holds only for isPay == 1; a stored 2, for
                            // example, still shows the PayDialog.
                            if (("" + isPay).equals("1") ) {
                                String str = jump_url;
                                String[] split = str.split("&");
                                // The activity id is the second '&'-separated piece of jump_url,
                                // so "x&17&y" gives "17"; a jump_url without any '&' makes
                                // split[1] throw ArrayIndexOutOfBoundsException.
                                String activity_id = split[1];
                                Log.i("flag", "true");
                                // Both ids are written with commit(), which stores them before the
                                // page is started.
                                sp.edit().putString("red_rain_id", red_rain_id).commit();
                                sp.edit().putString("pro_id", pro_id).commit();
                                CommUtils.StartActivityForKSY(context, jump_url);
                                StatisticsUV(activity_id);
                            } else {
                                new PayDialog(context).show();
                            }
                        }else {
                            String str = jump_url;
                            String[] split = str.split("&");
                            String activity_id = split[1];
                            Log.i("flag", "true");
                            sp.edit().putString("red_rain_id", red_rain_id).commit();
                            sp.edit().putString("pro_id", pro_id).commit();
                            CommUtils.StartActivityForKSY(context, jump_url);
                            StatisticsUV(activity_id);
                        }

                    } else {
                        if ("1".equals(is_vip_access)){
                            new PayDialog(context).show();
                        }else {
                            String str = jump_url;
                            String[] split = str.split("&");
                            String activity_id = split[1];
                            Log.i("flag", "true");
                            sp.edit().putString("red_rain_id", red_rain_id).commit();
                            sp.edit().putString("pro_id", pro_id).commit();
                            CommUtils.StartActivityForKSY(context, jump_url);
                            StatisticsUV(activity_id);
                        }
                    }
                }
            });
        } else {
            // Placeholder mode shows only the empty logo and attaches no click listener, so the
            // single row does nothing when tapped.
            Glide.with(context).load(R.drawable.empty_logo).thumbnail(0.1f).into(holder.iv_m_p);
        }

    }

    @Override
    public int getItemCount() {
        // Reports one placeholder row in empty mode, otherwise one row per list item; a null list
        // outside empty mode would throw here.
        return isEmpty == true ? 1 : list.size();
    }


    /**
     * Holds the icon and the four text views of R.layout.activite_list; only the icon receives a
     * listener in onBindViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_m_p;
        private TextView activity_praise, activity_join, activity_money, activity_title;

        public MyHolder(View view) {
            super(view);
            iv_m_p = (ImageView) view.findViewById(R.id.iv_photo);
            activity_praise = (TextView) view.findViewById(R.id.activity_praise);
            activity_join = (TextView) view.findViewById(R.id.activity_join);
            activity_money = (TextView) view.findViewById(R.id.activity_money);
            activity_title = (TextView) view.findViewById(R.id.activity_title);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }


    /**
     * 统计用户的UV的接口
     */
    private void StatisticsUV(String activity_id) {
        // Sends the stored userId, or an empty string if none is stored, with the activity id. The
        // reply is only logged and a failure only prints a stack trace, so the click flow neither
        // waits for nor reacts to this request.
        String url = "https://api.appserver.example/api/v36/activity/count_uv/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("activity_id", activity_id);

        Log.e("dfrg", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.e("dfrg", result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
