/*
 * Lets a user reset a password. One click handler serves both buttons: the back button closes the
 * screen, and anything else posts mark, mobile and pwd to the reset endpoint. On a parsed reply
 * the server's msg is toasted, and the activity finishes only when status is 200. A failed request
 * shows a fixed toast and keeps the form open.
 */
package com.dalvetor.weishangkeyuanshenqi.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码: 输入手机号和新密码, 服务器重置后返回登录页.
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mPhone = (EditText) findViewById(R.id.forget_phone);
        mPassword = (EditText) findViewById(R.id.forget_password_new);
        findViewById(R.id.forget_btn).setOnClickListener(this);
        findViewById(R.id.forget_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than forget_back is treated as the submit button, so any new view
        // registered with this listener would also send the request.
        if (v.getId() == R.id.forget_back) {
            finish();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        // Phone and password are sent as typed, with no local check, so empty fields still reach
        // the server.
        params.put("mobile", mPhone.getText().toString());
        params.put("pwd", mPassword.getText().toString());
        HttpUtil.post("https://api.vendor.example/api/new/user/reset_pwd/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The toast comes before the status check, so the user sees the server's
                    // message whether or not the reset worked.
                    ToastUtil.showToast(ForgetPassWordActivity.this, jsonObject.getString("msg"));
                    if (jsonObject.getInt("status") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    // If the body is not JSON or lacks msg, only a stack trace is printed, and the
                    // form stays open with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(ForgetPassWordActivity.this, "重置失败，请稍后再试");
            }
        });
    }
}
