/*
 * Registers a new account and then signs straight in with the same credentials. A tap on the
 * register button is allowed only while the agreement checkbox is ticked, and it posts phone,
 * name, password, the device's ANDROID_ID and the application mark. A reply with status 200
 * triggers login(), whose success stores the returned cookies and user id in the default
 * SharedPreferences and then calls initData() for the profile. Each step starts from the previous
 * request's success callback, so a failure at any stage stops the chain. The profile reply fills
 * more preference keys, then the screen opens MainActivity or just finishes, depending on the
 * red_rain_login extra.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.PersonCenterBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.community.utils.CommonUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*   注册界面
* */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTry;
    private TextView mProtocolTv;
    private EditText mPhone;
    private EditText mPassword;
    private EditText mName;
    private Button mRegisterBtn;
    private TextView mLogin;
    private CheckBox mCheckBox;
    /**
     * Mirrors the agreement checkbox and starts true, so registration is allowed until the user
     * unticks it; onClick reads this flag rather than querying the CheckBox.
     */
    private boolean mIsChecked = true;
    private LinearLayout mLinearLayout;
    private boolean back;
    private ImageView mTopIv;
    /**
     * Image cache, read once in initView for the header bitmap stored under "login_bg".
     */
    private ACache aCache;
    /**
     * All callbacks below write through this one editor on the default SharedPreferences, and each
     * batch is saved synchronously with commit().
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * Extra from the launching Intent; when it is null or empty, a finished profile load also
     * opens MainActivity, otherwise the screen only closes.
     */
    private String red_rain_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = RegisterActivity.this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // aCache must exist before initView runs, because initView reads the header image from it.
        aCache = ACache.get(context);
        initView();
        // Both extras are read from getExtras() directly, so the launching Intent must carry an
        // extras Bundle, even an empty one; back defaults to true when the key is absent.
        back = getIntent().getExtras().getBoolean("KeyDownback", true);
        red_rain_login = getIntent().getExtras().getString("red_rain_login");
    }

    private void initView() {
        mTopIv = (ImageView) findViewById(R.id.register_iv);
        Bitmap bitmap = aCache.getAsBitmap("login_bg");
        mTopIv.setImageBitmap(bitmap);
        mLinearLayout = (LinearLayout) findViewById(R.id.info_layout);
        mProtocolTv = (TextView) findViewById(R.id.protocol_tv);
        String msg = "用户最终许可协议";
        SpannableString spannableString = new SpannableString(msg);
        // The underline runs from index 0 to the label's length, so the whole agreement title is
        // underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, msg.length(), 0);
        mProtocolTv.setText(spannableString);
        mProtocolTv.setOnClickListener(this);
        mPhone = (EditText) findViewById(R.id.register_phone);
        mPassword = (EditText) findViewById(R.id.register_password);
        mName = (EditText) findViewById(R.id.register_name);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
        mLogin = (TextView) findViewById(R.id.login_tv);
        mLogin.setOnClickListener(this);
        mTry = (TextView) findViewById(R.id.try_tv);
        mTry.setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.protocol_cb);
        // The listener only copies the new state into mIsChecked; nothing else reacts to the tick.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skips registration: opens MainActivity, sends the "login.this.finish" broadcast
            // action and closes this screen.
            case R.id.try_tv:
                startActivity(new Intent(this, MainActivity.class));
                Intent intent = new Intent();
                intent.setAction("login.this.finish");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.register_btn:
                // Disabling the button before the request stops a second tap from sending a
                // duplicate registration; register() re-enables it on every outcome: success, an
                // unparseable reply or a network failure.
                if (mIsChecked) {
                    mRegisterBtn.setEnabled(false);
                    register();
                } else {
                    ToastUtil.showToast(RegisterActivity.this, "请先同意用户协议");
                }
                break;
            case R.id.login_tv:
                // An empty extras Bundle is attached and this screen is not finished, so going
                // back returns here.
                startActivity(new Intent(this, LoginActivity.class).putExtras(new Bundle()));
                break;
            case R.id.protocol_tv:
                // Opens the agreement page in KSYCoreWebViewActivity, passing its address in the
                // "posturl" extra.
                Intent intent1 = new Intent(this, KSYCoreWebViewActivity.class);
                intent1.putExtra("posturl", "https://h5.app.example/user/protocol/?vl=1");
                startActivity(intent1);
                break;

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //设置监听
        CommonUtils.controlKeyboardLayout(mLinearLayout, mRegisterBtn);
    }

    private void register() {
        // Appending "" turns a null ANDROID_ID into the text "null" before it is put into the
        // params.
        String ksyID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        String mark = MyApplication.getInstance().getMark();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.app.example/api/new/register/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        // Fields are sent exactly as typed; an empty field goes out as an empty string.
        params.put("mobile", mPhone.getText().toString());
        params.put("name", mName.getText().toString());
        params.put("pwd", mPassword.getText().toString());
        params.put("ksyID", ksyID);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                // new String(bytes) decodes the body with the platform default charset.
                String data = new String(responseBody);
                try {
                    JSONObject jb = new JSONObject(data);
                    int status = jb.getInt("status");
                    String msg = jb.getString("msg");
                    // The server message is toasted whatever the status, so the text of a rejected
                    // registration also reaches the user.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    mRegisterBtn.setEnabled(true);
                    // Only status 200 continues; the credentials are read from the fields again at
                    // this moment, so login uses whatever the fields hold when the reply arrives.
                    if (status == 200) {
                        login(mPhone.getText().toString(), mPassword.getText().toString());
                    }
                } catch (JSONException e) {
                    mRegisterBtn.setEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network or HTTP failure the button comes back, but no message is shown.
                mRegisterBtn.setEnabled(true);
                error.printStackTrace();
            }
        });
    }

    /**
     * Signs in with the given credentials; on status 200 it saves the info._cookies array as JSON
     * text under "cookie" and passes info.user.user_id to loginSuccess, while any other status
     * only shows the server message.
     */
    private void login(String phone, String password) {
        String ksyID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        String mark = MyApplication.getInstance().getMark();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.app.example/api/new/login/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        params.put("mobile", phone);
        params.put("pwd", password);
        params.put("ksyID", ksyID);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject jb = new JSONObject(data);
                    int status = jb.getInt("status");
                    String msg = jb.getString("msg");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    if (status == 200) {
                        JSONObject info = jb.getJSONObject("info");
                        JSONObject user = info.getJSONObject("user");
                        JSONArray _cookies = info.getJSONArray("_cookies");
                        editor.putString("cookie", _cookies.toString());
                        editor.commit();
                        String user_id = user.getString("user_id");
                        loginSuccess(user_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failure toast is posted to the UI thread with runOnUiThread, called from a
                // short-lived background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(RegisterActivity.this, "登录失败，请稍后再试");
                            }
                        });
                    }
                }).start();
                error.printStackTrace();
            }
        });
    }

    /**
     * Saves the id, sets MainActivity's static isLogin and isRefreshDate flags, then loads the
     * profile; the id is committed before initData starts.
     */
    private void loginSuccess(String user_id) {
        editor.putString("userId", user_id);
        editor.commit();
        MainActivity.isLogin = true;
        MainActivity.isRefreshDate = true;

        initData(user_id);
    }


    /*
    * 获取　个人中心的数据
    * */
    public void initData(String user_id) {


        // Fetches the profile for user_id and copies it into preferences: mobile, name, portrait,
        // the five permission flags from right and a derived isPay.
        String url = "https://api.app.example/api/new/user/info/";
        String mark = MyApplication.getInstance().getMark();
        RequestParams params = new RequestParams();
        params.put("uid", user_id);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        // Version name, version code and the fixed os value 2 are sent along with uid and mark.
        params.put("os", 2);

        System.out.println("参数：" + params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] values) {
                String data = new String(values);
                System.out.println("个人中心数据data：" + data);
                Gson gson = new Gson();
                // Gson maps the body onto PersonCenterBean; msg and right are then read without
                // null checks, so both objects must be present in the reply.
                PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
                final PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;
                final PersonCenterBean.Right right = personCenterBean.right;
                editor.putString("mobile", msg.mobile);
                editor.putString("userName", msg.name);
                int is_company_mem = right.is_company_mem; //是否是企业会员
                int top_ad_edit = right.top_ad_edit;
                int bottom_ad_edit = right.bottom_ad_edit; //是否是底部广告会员
                int article_edit = right.article_edit; //是否是文章库会员
                int can_paste_link = right.can_paste_link; //是否获取粘贴链接的权限
                // The permission ints are stored as received; is_company_mem is saved under the
                // key "is_member".
                editor.putInt("can_paste_link", can_paste_link);
                editor.putInt("is_member", is_company_mem);
                editor.putInt("top_ad_edit", top_ad_edit);
                editor.putInt("article_edit", article_edit);
                editor.putInt("bottom_ad_edit", bottom_ad_edit);
                // isPay is 1 when either authentication field is present and non-zero. For
                // example, user_authentic 0 with com_authentic 3 gives 1, while both null or both
                // 0 gives 0.
                boolean user_pay = (msg.user_authentic != null && msg.user_authentic != 0) ? true : false; //个人认证
                boolean company_pay = (msg.com_authentic != null && msg.com_authentic != 0) ? true : false; //企业认证
                if (user_pay || company_pay) {
                    editor.putInt("isPay", 1);
                } else {
                    editor.putInt("isPay", 0);
                }

                editor.putString("portrait", portrait);
                editor.commit();
                System.out.println("ispay:" + sp.getInt("isPay", 0));

                // TextUtils.isEmpty treats null and "" alike, so a launch without the
                // red_rain_login extra goes to MainActivity with login=true and sends the finish
                // broadcast.
                if (TextUtils.isEmpty(red_rain_login)) {
                    //去首页
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    intent.putExtra("login", true);
                    startActivity(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("login.this.finish");
                    sendBroadcast(intent2);
                }
                // The screen finishes on both branches, but only after a successful profile load.
                RegisterActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] values, Throwable error) {
                // On failure, cookie and userId from login are already committed, but the profile
                // keys stay unset and the screen stays open.
                System.out.println("访问失败原因：" + error);
            }
        });


    }

}
