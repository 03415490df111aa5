package com.dalvetor.weishangkeyuanshenqi.community;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务的评论 (extra TYPE = "task", Task_msg_id, Task_uid): 列出评论, 可发表评论
 */
public class HomePageActivity extends Activity {

    private static final String BASE = "https://api.taskcloud.example/api/task/";

    private String msg_id;
    private LinearLayout ll_comments;
    private EditText et_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_comments);
        msg_id = getIntent().getStringExtra("Task_msg_id");
        ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
        et_comment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.btn_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        load();
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id);
        HttpUtil.get(BASE + "comments/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray data = new JSONObject(new String(responseBody)).getJSONArray("data");
                    ll_comments.removeAllViews();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        TextView tv = new TextView(HomePageActivity.this);
                        tv.setText(c.getString("name") + "：" + c.getString("content"));
                        ll_comments.addView(tv);
                    }
                    if (data.length() == 0) {
                        TextView tv = new TextView(HomePageActivity.this);
                        tv.setText("还没有评论");
                        ll_comments.addView(tv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(HomePageActivity.this, "网络请求失败");
            }
        });
    }

    private void send() {
        String content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id);
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
        params.put("content", content);
        HttpUtil.post(BASE + "comment/add/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                et_comment.setText("");
                load();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(HomePageActivity.this, "网络请求失败");
            }
        });
    }
}
