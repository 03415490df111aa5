/*
 * Logs a user in by phone and password, then fetches the profile and stores permissions and a paid
 * flag in default shared preferences before going to MainActivity. login posts the credentials
 * along with the device's Android ID. On status 200 it saves the returned cookie array and the
 * user id, raises MainActivity's static login and refresh flags, and calls initData, which
 * requests the user info. initData writes the mobile number, name, portrait, permission ints and
 * isPay, then opens MainActivity unless the red_rain_login extra was set, and finishes. Each
 * onResume also shows a cached background bitmap, asks the server for the current one and caches
 * it on a background thread.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.widget.MediaHelp;
import com.dalvetor.weishangkeyuanshenqi.homepage.ForgetPassWordActivity;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTopIv;
    private EditText mPhone;
    private EditText mPassword;
    private Button mLoginBtn;
    private TextView mForgetPsw;
    private TextView mRegister;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private TextView mTry;
    private ACache aCache;

    /**
     * True until a cached background has been shown. Once cleared, getImg no longer loads the
     * remote image into the view, so the cached one stays on screen while the cache is still
     * refreshed.
     */
    private boolean showImg = true;

    private LinearLayout mLinearLayout;
    /**
     * Non-empty when the caller passes the red_rain_login extra. In that case a successful login
     * only finishes this screen and does not open MainActivity.
     */
    private String red_rain_login;
    /**
     * Taken from the KeyDownback extra, default true. While the user is not logged in, true lets
     * Back behave normally and false switches to the press-twice-to-exit handling.
     */
    private boolean back;

    /**
     * Lets other screens close this one by sending the "login.this.finish" action. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login.this.finish")) {
                finish();
            }
        }
    };
    /**
     * Time in milliseconds of the last Back press that showed the exit hint; 0 means there has
     * been none yet.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);

        Log.i("ADSS:", "进来了");
        // context is an inherited field. The network callbacks and the NetWorkUtil calls below use
        // it, so it must be set before initView and any request.
        context = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction("login.this.finish");
        registerReceiver(mReceiver, filter);


        initView();

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        aCache = ACache.get(context);
        // Both reads assume the launching intent carries an extras bundle, because
        // Intent.getExtras returns null when it has none.
        back = getIntent().getExtras().getBoolean("KeyDownback", true);

        red_rain_login = getIntent().getExtras().getString("red_rain_login");
    }

    @Override
    protected void onResume() {
        MediaHelp.resume();
        super.onResume();

        // A bitmap saved by an earlier getImg run is shown at once, and clearing showImg keeps
        // this run's network reply from replacing it on screen.
        Bitmap bitmap = aCache.getAsBitmap("login_bg");
        if (bitmap != null) {
            showImg = false;
            mTopIv.setImageBitmap(bitmap);
        }

        // Called on every resume, so the cached background is refreshed each time the screen
        // returns.
        getImg();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, after the views are laid out, handing the info layout and
        // the login button to CommonUtils.controlKeyboardLayout.
        CommonUtils.controlKeyboardLayout(mLinearLayout, mLoginBtn);
    }

    @Override
    protected void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }

    //初始化视图 设置点击监听
    private void initView() {
        mTopIv = (ImageView) findViewById(R.id.login_iv);
        mPhone = (EditText) findViewById(R.id.login_phone);
        mPassword = (EditText) findViewById(R.id.login_password);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mForgetPsw = (TextView) findViewById(R.id.forget_password);
        mForgetPsw.setOnClickListener(this);
        mRegister = (TextView) findViewById(R.id.register_tv);
        mRegister.setOnClickListener(this);
        mTry = (TextView) findViewById(R.id.try_tv);
        mTry.setOnClickListener(this);

        mLinearLayout = (LinearLayout) findViewById(R.id.info_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.forget_password:
                Intent i = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                startActivity(i);
                break;
            case R.id.login_btn:

                String phone = mPhone.getText().toString();
                String password = mPassword.getText().toString();
                // Fields are sent exactly as typed. Nothing is checked here; the server's msg
                // toast is the only feedback.
                login(phone, password);

                break;

            case R.id.register_tv:
                Intent intent = new Intent(context, RegisterActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.try_tv:
                // Try-out entry: opens MainActivity without logging in and closes this screen.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
                break;
        }

    }


    private void login(String mobile,String pwd) {


        // Prefixing "" turns a null Android ID into the text "null", so the ksyID parameter is
        // never null.
        String ksyID = "" + Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String mark = MyApplication.getInstance().getMark();

        AsyncHttpClient client = new AsyncHttpClient();// 访问网络请求
        String url = "https://api.vendor.example/api/new/login/";

        RequestParams params = new RequestParams();
        params.put("mark", mark);
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        params.put("ksyID",ksyID);


        client.post(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // The server's msg is toasted for every reply that parses, success or not;
                    // only status 200 goes on to save data.
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (status == 200) {
                        JSONObject userObject = jsonObject.getJSONObject("info").getJSONObject("user");
                        JSONArray cookieArray = jsonObject.getJSONObject("info").getJSONArray("_cookies");

                        // The cookie array is stored as its JSON text under the key "cookie";
                        // commit writes it before loginSuccess runs.
                        editor.putString("cookie",cookieArray.toString());
                        editor.commit();



                        loginSuccess(userObject.getString("user_id"));
                    }
                } catch (JSONException E) {
                    // A reply missing info, user, _cookies or user_id also ends up here and is
                    // reported as a failed login.
                    E.printStackTrace();
                    ToastUtil.showToast(LoginActivity.this, "登录失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showToast(LoginActivity.this, "登录失败，请稍后再试");
                            }
                        });
                    }
                }).start();
                error.printStackTrace();
            }

        });
    }

    private void loginSuccess(String uid){
        editor.putString("userId", uid);
        editor.commit();
        // Static flags that MainActivity reads. isLogin also changes how onKeyDown here handles
        // Back.
        MainActivity.isLogin = true;
        MainActivity.isRefreshDate = true;


        //获取个人中心的数据并解析保存在 sharedpreference中
        initData(uid);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //未登录且允许返回时,按默认方式处理按键
        if (!MainActivity.isLogin && back) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Example: a first Back at 10000 ms shows the hint and stores exitTime. A second Back
            // at 11500 ms falls within 2000 ms and calls onTerminate; one at 12500 ms shows the
            // hint again. Both paths consume the event by returning true.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
                {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Quits through the application object's onTerminate rather than just
                    // finishing this activity.
                    MyApplication.getInstance().onTerminate();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

    }

    //获取并保存个人中心数据,然后跳转到首页
    public void initData(String userId) {

        String url = "https://api.vendor.example/api/new/user/info/";
        String mark = MyApplication.getInstance().getMark();

        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        params.put("os", 2);
        System.out.println("参数：" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("个人中心数据data：" +data);

                Gson mGson = new Gson();
                // Gson maps the reply onto PersonCenterBean. msg, right and msg.title are used
                // without null checks, so the reply must contain them.
                PersonCenterBean personCenterBean = mGson.fromJson(data, PersonCenterBean.class);
                PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;
                //权限字段
                PersonCenterBean.Right right = personCenterBean.right;

                editor.putString("mobile", msg.mobile);
                editor.putString("userName", msg.name);

                // The server's is_company_mem value is stored under the key "is_member", which
                // other screens read.
                int is_member = right.is_company_mem;
                int top_ad_edit = right.top_ad_edit;
                int bottom_ad_edit = right.bottom_ad_edit;
                int article_edit = right.article_edit;
                int can_paste_link = right.can_paste_link;

                Log.i("is_member", is_member + "");
                Log.i("top_ad_edit", top_ad_edit + "");
                Log.i("bottom_ad_edit", bottom_ad_edit + "");
                Log.i("article_edit", article_edit + "");
                Log.i("can_paste_link", can_paste_link + "");

                editor.putInt("can_paste_link", can_paste_link);

                editor.putInt("is_member", is_member);
                editor.putInt("top_ad_edit", top_ad_edit);
                editor.putInt("article_edit", article_edit);
                editor.putInt("bottom_ad_edit", bottom_ad_edit);


                Log.i("msg---", msg.title);

                // 任一认证字段非0即视为已付费
                boolean isUserAuthentic = msg.user_authentic != null && (msg.user_authentic != 0);
                int isPay;
                if (isUserAuthentic){
                    isPay = 1;
                } else {
                    isPay = 0;
                }

                boolean isComAuthentic = msg.com_authentic != null && (msg.com_authentic != 0);
                int isPay2;
                if (isComAuthentic){
                    isPay2 = 1;
                } else {
                    isPay2 = 0;
                }
                // Example: user_authentic null and com_authentic 3 give isPay 0 and isPay2 1, so 1
                // is stored. Both fields null or 0 store 0.
                if (isPay == 1 || isPay2 == 1){
                    editor.putInt("isPay", 1);
                } else {
                    editor.putInt("isPay", 0);
                }

                editor.putString("portrait", portrait);
                // commit writes synchronously, so every key above is saved before MainActivity
                // starts and before AllVideoAdapter later reads isPay.
                editor.commit();

                System.out.println("ispay:" + sp.getInt("isPay", 0));

                // With red_rain_login set, no new screen is started; finish returns to whatever
                // screen launched the login.
                if (TextUtils.isEmpty(red_rain_login)) {
                    Intent login = new Intent(LoginActivity.this, MainActivity.class);
                    login.putExtra("login", true);
                    startActivity(login);
                }
                finish();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                System.out.println("访问失败原因：" + error);
                // A failed profile request leaves the user id and cookie saved and the static
                // login flags raised, but this screen stays open.
                ToastUtil.showToast(LoginActivity.this, "登录失败，请稍后再试");
            }
        });

    }


    /**
     * Fetches the current login background for this app version. A status other than 200 or an
     * empty login_bg leaves both the view and the cache as they are.
     */
    public void getImg() {

        String url = "https://api.vendor.example/api/v3.6/login/back_img/";
        RequestParams params = new RequestParams();
        params.put("version", NetWorkUtil.getVersionName(context));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String data = new String(responseBody);

                Log.i("登录注册图片:", data);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.getInt("status") == 200) {

                        final String pic = jsonObject.getString("login_bg");
                        if (!TextUtils.isEmpty(pic)) {

                            // Skipped when a cached bitmap is already on screen.
                            // R.drawable.login_bg is the fallback drawable handed to showImage.
                            if (showImg)
                                showImage.show(pic, mTopIv, false, true, R.drawable.login_bg);

                            // The download runs on its own thread because loadImageFromNetwork
                            // blocks on the network. Only a decoded bitmap replaces the cache
                            // entry, so a failed download keeps the old one for the next onResume.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = loadImageFromNetwork(pic);
                                    if (bitmap != null) {
                                        aCache.remove("login_bg");
                                        aCache.put("login_bg", bitmap);
                                    }
                                }
                            }).start();
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failed request only logs the error; the cached or default background stays.
                System.out.println("访问失败原因：" + error);

            }
        });
    }


    /**
     * Returns null when the stream cannot be opened or read, or when BitmapFactory cannot decode
     * the bytes. The stream is closed in every case. It blocks, so it must run off the main
     * thread.
     */
    private Bitmap loadImageFromNetwork(String imageUrl) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {

            is = new URL(imageUrl).openStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.d("test", String.valueOf(e.getMessage()));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }


}
