/*
 * Red packet dialog: checks the amount and count, stores the order and payment fields in
 * preferences, then starts an Alipay payment for the given type. Cancel dismisses it; paying
 * leaves it open.
 */
package com.dalvetor.weishangkeyuanshenqi.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.alipaySDK.AliPay;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 发红包: 填总金额和个数, 写好订单 (偏好 ali_pay_*) 后用支付宝支付. type 为支付类型:
 * 任务列表的红包 (默认) 为 4, 云工作的红包为 23. 支付成功才由支付结果的通知关闭本框;
 * 未支付时本框留着, 可改金额或取消.
 */
public class GiftMoneyDialog extends Dialog implements View.OnClickListener {

    /**
     * Default payment type when no type is given.
     */
    public static final int TYPE_TASK = 4;

    private Context mContext;
    private Activity mActivity;
    private int type;
    private EditText et_money, et_count;

    public GiftMoneyDialog(Context context, Activity activity) {
        this(context, activity, TYPE_TASK);
    }

    public GiftMoneyDialog(Context context, Activity activity, int type) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_money);
        et_money = (EditText) findViewById(R.id.et_red_money);
        et_count = (EditText) findViewById(R.id.et_red_count);
        findViewById(R.id.btn_red_pay).setOnClickListener(this);
        findViewById(R.id.btn_red_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_red_cancel) {
            dismiss();
            return;
        }
        BigDecimal money;
        int count;
        try {
            // An empty or non-numeric field throws NumberFormatException from either parse and is
            // reported as missing.
            money = new BigDecimal(et_money.getText().toString().trim());
            count = Integer.parseInt(et_count.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showToast(mContext, "请填写金额和个数");
            return;
        }
        if (count < 1) {
            ToastUtil.showToast(mContext, "红包个数至少为1个");
            return;
        }
        // Each packet needs at least 0.01, so the total must reach count × 0.01: for 5 packets
        // 0.04 is refused and 0.05 accepted.
        if (money.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(count))) < 0) {
            ToastUtil.showToast(mContext, "每个红包至少0.01元");
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", sp.getString("userId", ""));
        info.put("name", sp.getString("userName", ""));
        info.put("portrait", sp.getString("portrait", ""));
        info.put("type", type);
        info.put("entry_id", sp.getString("entry_id", ""));
        info.put("company_id", sp.getString("company_id", ""));
        info.put("t_count", "" + count);
        // toPlainString avoids exponent form: input "1e1" is stored as "10", not "1E+1".
        info.put("t_amount", money.toPlainString());
        // commit writes synchronously, so all the ali_pay_* entries are saved before the payment
        // call on the next line starts.
        sp.edit().putString("ali_pay_info", new Gson().toJson(info))
                .putString("ali_pay_type", "" + type)
                .putString("ali_subject", "红包")
                .putString("ali_body", "红包")
                .putString("ali_price", money.toPlainString())
                .commit();
        // The clicked view and the activity are passed along to the payment call together with the
        // type as text.
        new AliPay(mContext, v, mActivity, null).get_alipay_account("" + type);
    }
}
