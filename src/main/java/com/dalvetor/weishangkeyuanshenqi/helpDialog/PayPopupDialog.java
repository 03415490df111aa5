/*
 * Shows a centered dialog on a transparent background, with a price and two actions, each gated on
 * the static MainActivity.isLogin flag. When that flag is false, either action opens LoginActivity
 * with login_register set to "login". The VIP button closes the dialog and opens
 * KSYCoreWebViewActivity with the pay_url saved in default SharedPreferences. The pay area builds
 * an order map from the stored userId, the price and pro_id. It writes that map and several ali_*
 * keys to the same preferences, then starts the AliPay flow through get_alipay_account. The pay
 * path reads state that only the four-argument constructor sets.
 */
package com.dalvetor.weishangkeyuanshenqi.helpDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.alipaySDK.AliPay;

import java.util.HashMap;
import java.util.Map;

public class PayPopupDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Button btn_become_vip;
    private TextView tv_pay;
    private RelativeLayout rl_pay;
    private String price_free;
    private String pro_id;
    private Activity mActivity;
    private RelativeLayout totalLayout;

    /**
     * price is shown as-is in tv_pay and is also sent as both the order price and ali_price.
     * activity is handed on to AliPay. One Editor from sp is kept so that all later writes go
     * through it.
     */
    public PayPopupDialog(Context context, Activity activity, String price, String pro_id) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.price_free = price;
        this.pro_id = pro_id;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sp.edit();

        Window dialogWindow = getWindow();
        // A ColorDrawable of 0 is fully transparent, so no default dialog frame shows behind the
        // layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Sets only the theme and the window placement; sp, editor, price_free, pro_id and mActivity
     * stay null here, and the pay area reads all of them.
     */
    public PayPopupDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_popup_dialog);
        btn_become_vip = (Button) findViewById(R.id.btn_become_vip);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        tv_pay.setText(price_free);
        rl_pay.setOnClickListener(this);
        btn_become_vip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_become_vip:
                // Only the logged-in branch dismisses; when the user is sent to log in, the dialog
                // stays open behind LoginActivity.
                if (MainActivity.isLogin) {
                    dismiss();
                    Intent intent = new Intent(mContext, KSYCoreWebViewActivity.class);
                    // A missing pay_url yields an empty string, which is still passed on as
                    // posturl.
                    String pay_url = PreferenceManager.getDefaultSharedPreferences(mContext).getString("pay_url", "");
                    intent.putExtra("posturl", pay_url);
                    mContext.startActivity(intent);
                } else {
                    Intent toLogin = new Intent(mContext, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    toLogin.putExtras(bundle);
                    mContext.startActivity(toLogin);
                }
                break;
            case R.id.rl_pay:
                if (MainActivity.isLogin) {
                    // HashMap keeps no key order, so the JSON below may list fields in a different
                    // order from the puts; type is always "1" on this path.
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("uid", sp.getString("userId", ""));
                    data.put("price", price_free);
                    data.put("pro_id", pro_id);
                    data.put("type", "1");
                    Log.e("xacac", data.toString());
                    Gson gson1 = new Gson();
                    String jsonZx = gson1.toJson(data);
                    // commit writes synchronously, so ali_pay_info is stored before aliPay runs.
                    // Because aliPay is called with "26", it then stores the same JSON again under
                    // ali_attach.
                    editor.putString("ali_pay_info", jsonZx).commit();
                    aliPay(data, "26");
                } else {
                    Intent toLogin = new Intent(mContext, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    toLogin.putExtras(bundle);
                    mContext.startActivity(toLogin);
                }


                break;
        }
    }


    //阿里支付
    public void aliPay(Map<String, String> data, String type) {
        // Type "5" stores data under ali_pay_info and any other type stores it under ali_attach;
        // for example, "26" from the pay area takes the ali_attach branch.
        Gson gson = new Gson();
        if (TextUtils.equals(type, "5")) {
            this.editor.putString("ali_pay_info", gson.toJson(data));
        } else {
            this.editor.putString("ali_attach", gson.toJson(data));
        }
        AliPay alipay = new AliPay(mContext, totalLayout, mActivity, null);
        this.editor.putString("ali_pay_type", type);
        this.editor.putString("ali_subject", "虚拟商品");
        this.editor.putString("ali_body", "虚拟商品");
        this.editor.putString("ali_price", price_free);
        // Every ali_* key is committed together before the lookup, so the ali_pay_type read back
        // on the next line is the type just written, not an older value.
        this.editor.commit();
        alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
    }
}
