/*
 * Shows the result of one grab attempt. As soon as the dialog is created, it posts uid, msg_id and
 * type to the server and writes the reply into one result TextView. A status of 200 shows the
 * amount and broadcasts android.fc.update.now. Any other status shows the server's msg. A body
 * that does not parse as expected, or a failed request, shows a fixed failure text. The close
 * button only dismisses the dialog.
 */
package com.dalvetor.weishangkeyuanshenqi.friendCircleFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢红包: 打开即向服务端抢 msg_id 的红包, 显示抢到的金额或服务端的说明 (已抢完, 已抢过).
 * 抢到后通知任务列表刷新 (android.fc.update.now).
 */
public class RobGiftMoneyDialog extends Dialog {

    private Context mContext;
    /**
     * msg_id and type are sent to the server unchanged as request parameters.
     */
    private String msg_id;
    private int type;
    private TextView tv_result;

    public RobGiftMoneyDialog(Context context, String msg_id, int type) {
        super(context);
        this.mContext = context;
        this.msg_id = msg_id;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rob_gift_money);
        // tv_result must be found before rob() runs, because both response handlers write into it.
        tv_result = (TextView) findViewById(R.id.tv_rob_result);
        findViewById(R.id.btn_rob_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rob();
    }

    private void rob() {
        RequestParams params = new RequestParams();
        // An empty uid is sent when the userId preference was never stored.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(mContext).getString("userId", ""));
        params.put("msg_id", msg_id);
        params.put("type", type);
        HttpUtil.post("https://api.taskcloud.example/api/rob/red_packet/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // Only status 200 counts as a win, and money is shown exactly as the server
                    // returned it.
                    if (obj.getInt("status") == 200) {
                        tv_result.setText("恭喜抢到" + obj.getString("money") + "元");
                        mContext.sendBroadcast(new Intent("android.fc.update.now"));
                    } else {
                        tv_result.setText(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Also reached when status, money or msg is absent, because getInt and
                    // getString throw JSONException on missing keys.
                    tv_result.setText("红包领取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tv_result.setText("网络请求失败");
            }
        });
    }
}
