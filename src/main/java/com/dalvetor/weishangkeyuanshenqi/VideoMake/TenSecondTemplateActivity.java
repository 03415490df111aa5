/*
 * Shows the ten-second video template categories fetched for the current user. It keeps a loading
 * overlay that item adapters toggle through showLoad and hideLoad. The activity closes itself when
 * it receives the "android.tensencond.close" broadcast. The receiver is registered in onCreate and
 * unregistered in onDestroy. The template request is asynchronous, and the list stays empty until
 * a parseable response with data arrives.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter.TenSecondAdapter;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.TenSecond_Bean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TenSecondTemplateActivity extends BaseActivity {
    /**
     * Message codes used only by mHandler; they are separate from the codes the item adapter sends
     * to TenSecondAdapter.
     */
    public static final int SHOW_LOAD = 10001;
    public static final int HIDE_LOAD = 10002;
    private List<TenSecond_Bean.DataBean> data;
    private TenSecondAdapter tenSecondAdapter;
    private SharedPreferences sp;
    private ListView lv_list;
    private RelativeLayout rl_back, loading_layout;

    /**
     * This handler is created while the activity is constructed, so it runs on the main thread.
     * Messages posted from any thread therefore change the overlay safely on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SHOW_LOAD:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOAD:
                    loading_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Any other broadcast action reaching this receiver is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.tensencond.close":
                    TenSecondTemplateActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tensecond_template);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        //启动广播注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.tensencond.close");
        // Registration here must be paired with unregisterReceiver in onDestroy, or the receiver
        // outlives the activity.
        registerReceiver(broadcastReceiver, intentFilter);
        //初始化布局
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);//返回按钮
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        loadData();
        Toast.makeText(context, "选择你喜欢的有趣模板吧~", Toast.LENGTH_SHORT).show();
    }

    private void loadData() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = "https://api.service.example/api/train/video/ts/get/template";
        RequestParams params = new RequestParams();
        // The user id comes from default shared preferences; without a stored "userId" an empty
        // uid is sent.
        params.put("uid", sp.getString("userId", ""));
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body, malformed JSON or missing data all return silently, leaving the
                // list as it was with no toast.
                if (responseBody == null) {
                    return;
                }
                String json = new String(responseBody);
                Log.i("AAA", "onSuccess: " + json);
                Gson gson = new Gson();
                TenSecond_Bean bean;
                try {
                    bean = gson.fromJson(json, TenSecond_Bean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (bean == null || bean.getData() == null) {
                    return;
                }
                data = bean.getData();
                // Each successful response builds a new adapter over the parsed list.
                tenSecondAdapter = new TenSecondAdapter(context, data);
                lv_list.setAdapter(tenSecondAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts rather than touching the view directly, so item adapters may call this from a
     * background callback.
     */
    public void showLoad() {
        mHandler.sendEmptyMessage(SHOW_LOAD);
    }

    public void hideLoad() {
        mHandler.sendEmptyMessage(HIDE_LOAD);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        mHandler = null;
        tenSecondAdapter = null;
        // Glide's clearDiskCache must run off the main thread, so it is started on a separate
        // thread and not awaited.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(TenSecondTemplateActivity.this).clearDiskCache();
            }
        }).start();
        System.gc();
        // Detaching the adapter drops the list's reference to the row views and their nested
        // strips.
        lv_list.setAdapter(null);
        super.onDestroy();
    }
}
