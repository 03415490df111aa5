/*
 * Shows one article's detail page from four requests started one after another in onCreate without
 * waiting: a header, a body, the tutor profile and a pageable list of recommended courses. Header
 * content is gated: when the stored isPay flag is 0 and the intent's vip extra is 1, only the
 * first three header items render, and tapping iv_click either opens a purchase dialog or renders
 * the rest. Callbacks that update several views hand off to mHandler. A broadcast receiver
 * registered in onCreate and removed in onDestroy marks the item bought after payment and hides
 * the loading overlay. Scrolling shows a title bar and fades in the back icon.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.NewArticleAds.MyListView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TutorVideoPlayBean;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.PullToRefreshLayoutCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TutorReferAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview.PullableScrollViewCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.SpacingTextView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.StatusBarUtils;
import com.dalvetor.weishangkeyuanshenqi.video.play.MarqueeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in onCreate goes to
 * the single onClick switch on view id.
 */
public class ArticleDetailsActivity extends Activity implements View.OnClickListener{
    private Context context;
    private Activity activity;
    private ImageView image_back,iv_tutor,iv_is_auther, iv_background,iv_click;
    private View view_blow_intro,view_if_hide,view_hide,view_hide2;
    private LinearLayout ll_intro,ll_top_intro,ll_add,ll_add_d,ll_add_h;
    private RelativeLayout rl_back,rl_back_once, rl_tutor_fans, rl_quest_tutor,rl_r_s_ff,rl_r_s_fp,rl_r_s_vf,rl_r_s_vp,
            rl_praise_course,rl_tutor_wx,rl_loading,rl_explain,rl_explain_fp,rl_explain_vf,
            rl_explain_vp,rl_boom,rl_boom_fp,rl_boom_vf,rl_boom_vp;

    private TextView tv_tutor_name, tv_tutor_honor,tv_title,tv_title_h,tv_fp_p,tv_fp_p_f,tv_vp_p,tv_vp_p_p,
            tv_pra,tv_answers,tv_fan_num,tv_wx,tv_ff,tv_vf;
    private SpacingTextView tv_intro;
    private TagFlowLayout tutor_tfl;
    private RelativeLayout rlTitle;
    private MarqueeTextView tvTitle;
    private Button iv_test_new;
    private MyListView fine_course_lv;
    private TutorReferAdapter mAdapter;
    /**
     * Course rows for both paging modes; cleared only when a first page loads, appended to on
     * load-more.
     */
    private List<TutorVideoPlayBean.DataBean.VplistBean> vplistBeanList = new ArrayList<>();
    /**
     * Tag labels from the tutor info response, read by the tag adapter built in mHandler.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * screenHeight sets the scroll distance for the fade. last_order_id is the paging cursor
     * returned by each course-list response and sent back on load-more. fans_count holds the
     * tutor's count from the info request.
     */
    private int screenHeight,last_order_id = 0,fans_count;
    private PeriscopeLayout periscope_show;
    private SharedPreferences sp;
    /**
     * isPay comes from shared preferences and isPayContent from the intent's vip extra. Only the
     * pair isPay 0 and isPayContent 1 triggers the purchase check and the three-item preview.
     */
    private int tutor_id,is_auth,isPay,isPayContent;
    /**
     * has_bought starts as "0" and becomes "1" only from the purchase query or the payment
     * broadcast. Until one of those arrives, a tap on iv_click offers the pay dialog.
     */
    private String tutor_pic,honor,tutor_name,intro,pro_id,id_story,has_bought = "0",
            fy_fx_vip,fy_fx_free,price_free,pic,fy_sell_vip,fy_sell_free;
    /**
     * Codes mHandler switches on: tutor info ready, first course page ready, and a further course
     * page appended.
     */
    private static final int TOTER_MSG_SUCCESS = 0,LOAD_SUCCESS = 1,LOAD_SUCCESS_LOAD =2;
    private int praise = 0;
    /**
     * Header content array kept from getArticleMsgHead, so a later tap on iv_click can render the
     * items past the preview. It is null until that response arrives.
     */
    private JSONArray jsonArray;
    /**
     * True while the title bar is hidden at the top of the scroll. It flips only on crossing y =
     * 0, so visibility is set once per transition rather than on every scroll event.
     */
    private boolean isInto = true ;
    /**
     * Kept so the payment-success broadcast can dismiss the dialog; null if the user never opened
     * it.
     */
    private PayPopupDialog payPopupDialog;
    @Override
    protected void onPause() {
        super.onPause();
        // Session tracking calls come in pairs: each onResume call below has a matching call here.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mborcast);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        context = this;
        activity = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        // Captured once for the scroll listener, where half of it is the distance over which the
        // back icon fades in.
        screenHeight = CommUtils.getphoneheight(activity);
        //支付成功与加载完成广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.tutor.details.pay.success");
        intentFilter.addAction("com.load.success.into.hide.loading");
        // Registered before the pay dialog can ever be shown, since only this receiver dismisses
        // it and sets has_bought after a successful payment.
        registerReceiver(mborcast, intentFilter);
        //支付界面
        price_free = getIntent().getStringExtra("price_free");
        //分销比例
        DecimalFormat df = new DecimalFormat("######0.00");
        String fy_fx_free1 = getIntent().getStringExtra("fy_fx_free");
        // Both fee extras must be numeric strings; a missing extra or a non-number makes
        // parseDouble throw and onCreate fail. Each is scaled by ten and formatted with two
        // decimals, e.g. "0.35" becomes 3.5 and then "3.50".
        fy_fx_free = String.valueOf(df.format(Double.parseDouble(fy_fx_free1)*10));
        String fy_fx_vip1 = getIntent().getStringExtra("fy_fx_vip");
        fy_fx_vip = String.valueOf(df.format(Double.parseDouble(fy_fx_vip1)*10));
        fy_sell_free =  getIntent().getStringExtra("fy_sell_free");
        fy_sell_vip = getIntent().getStringExtra("fy_sell_vip");

        // A missing tutor_id defaults to 0. A missing vip extra also defaults to 0, which counts
        // as free content.
        tutor_id = getIntent().getIntExtra("tutor_id", 0);
        pro_id = getIntent().getStringExtra("pro_id");
        id_story = getIntent().getStringExtra("id_story");
        pic = getIntent().getStringExtra("pic");
        isPayContent = getIntent().getIntExtra("vip",0);
        isPay = sp.getInt("isPay",0);
        // Runs after the fee strings are computed, because initView writes them into the six
        // commission text views.
        initView();

        // Only a non-member viewing paid content needs the purchase query; everyone else never
        // sees the unlock button.
        if (isPay == 0 && isPayContent == 1){
            //是否购买
            hasBought();
        }else {
            iv_click.setVisibility(View.GONE);
        }

        //设置背景
        ViewGroup.LayoutParams layoutParams = iv_background.getLayoutParams();
        int screenWidth = CommUtils.getphonewidth(this);
        // The background keeps a fixed width-to-height proportion. On a 1080-pixel-wide screen the
        // integer math gives 1080 * 211 / 375 = 607 pixels tall.
        int videoHeight = screenWidth * 211 / 375;
        layoutParams.width = screenWidth;
        layoutParams.height = videoHeight;
        iv_background.setLayoutParams(layoutParams);
        // An empty or missing pic hides the background view instead of leaving blank space.
        if (!TextUtils.isEmpty(pic)){
            Picasso.with(context)
                    .load(pic)
                    .placeholder(R.drawable.achce_list)
                    .noFade()
                    .into(iv_background);
        }else {
            iv_background.setVisibility(View.GONE);
        }

        //头部内容
        getArticleMsgHead();
        //详情内容
        getArticleMsg();
        //导师信息
        getTutorMsg();
        //导师视频
        getCourseData(0);

        // Picks which bottom bar to show from isPay and isPayContent.
        initBmVisible();
        iv_test_new.setOnClickListener(this);
        rl_tutor_wx.setOnClickListener(this);
        rl_praise_course.setOnClickListener(this);
        rl_quest_tutor.setOnClickListener(this);
        rl_tutor_fans.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_back_once.setOnClickListener(this);
        iv_click.setOnClickListener(this);

        rl_explain.setOnClickListener(this);
        rl_explain_fp.setOnClickListener(this);
        rl_explain_vf.setOnClickListener(this);
        rl_explain_vp.setOnClickListener(this);

        rl_r_s_ff.setOnClickListener(this);
        rl_r_s_fp.setOnClickListener(this);
        rl_r_s_vf.setOnClickListener(this);
        rl_r_s_vp.setOnClickListener(this);
        final PullToRefreshLayoutCopy pull_refresh_copy = (PullToRefreshLayoutCopy) findViewById(R.id.pull_refresh_copy);
        // Pulling down does nothing; only pulling up loads more.
        pull_refresh_copy.setOnRefreshListener(new PullToRefreshLayoutCopy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutCopy pullToRefreshLayout) {
            }
            @Override
            public void onLoadMore(PullToRefreshLayoutCopy pullToRefreshLayout) {
                // After a 1.5 second delay it requests the next course page and ends the load-more
                // state at once, without waiting for the response. New rows appear when mHandler
                // gets LOAD_SUCCESS_LOAD.
                pull_refresh_copy.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCourseData(1);
                        pull_refresh_copy.loadmoreFinish(0);
                    }
                }, 1500);
            }
        });

        image_back.setImageResource(R.drawable.top_back);
        PullableScrollViewCopy pull_scroll_copy = (PullableScrollViewCopy) findViewById(R.id.pull_scroll_copy);
        pull_scroll_copy.setScrollViewListener(new PullableScrollViewCopy.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollViewCopy scrollView, int x, int y, int oldx, int oldy) {
                // At or above the top the title bar hides. Anywhere below, it shows and the back
                // icon's alpha follows the scroll distance.
                if (y <= 0) {
                    if (!isInto) {
                        isInto = isInto ? false : true;
                        rlTitle.setVisibility(View.GONE);
                        rl_back_once.setVisibility(View.GONE);
                    }
                } else {
                    if (isInto) {
                        isInto = isInto ? false : true;
                        rlTitle.setVisibility(View.VISIBLE);
                        rl_back_once.setVisibility(View.GONE);
                    }
                    // Alpha rises linearly to full over half the screen height. With screenHeight
                    // 1920 the span is 960, so y = 480 gives scale 0.5 and alpha 127, and any y of
                    // 960 or more is clamped to 255.
                    float scale = (float) y / (screenHeight/2);
                    int alpha = (int) (255 * scale);
                    if (alpha >= 255) {
                        alpha = 255;
                        image_back.setImageAlpha(alpha);
                    } else {
                        image_back.setImageAlpha(alpha);
                    }
                }
            }
        });
    }
    /**
     * Looks up every view and fills the commission fields. It must run after setContentView and
     * after the fee strings are set in onCreate.
     */
    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        view_blow_intro = findViewById(R.id.view_blow_intro);
        view_if_hide = findViewById(R.id.view_if_hide);
        ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
        ll_top_intro = (LinearLayout) findViewById(R.id.ll_top_intro);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        tv_answers = (TextView) findViewById(R.id.tv_answers);
        tv_fan_num = (TextView) findViewById(R.id.tv_fan_num);
        tvTitle = (MarqueeTextView) findViewById(R.id.tvTitle);

        tv_pra = (TextView) findViewById(R.id.tv_pra);
        iv_test_new = (Button) findViewById(R.id.iv_test_new);
        view_hide2 = findViewById(R.id.view_hide2);
        view_hide = findViewById(R.id.view_hide);
        iv_click = (ImageView) findViewById(R.id.iv_click);

        rl_r_s_ff = (RelativeLayout) findViewById(R.id.rl_r_s_ff);
        rl_r_s_fp = (RelativeLayout) findViewById(R.id.rl_r_s_fp);
        rl_r_s_vf = (RelativeLayout) findViewById(R.id.rl_r_s_vf);
        rl_r_s_vp = (RelativeLayout) findViewById(R.id.rl_r_s_vp);

        iv_background = (ImageView) findViewById(R.id.iv_background);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back_once = (RelativeLayout) findViewById(R.id.rl_back_once);
        iv_tutor = (ImageView) findViewById(R.id.iv_tutor_c);
        iv_is_auther = (ImageView) findViewById(R.id.iv_is_auther);

        tv_tutor_name = (TextView) findViewById(R.id.tv_tutor_name);
        tv_tutor_honor = (TextView) findViewById(R.id.tv_tutor_honor);

        tutor_tfl = (TagFlowLayout) findViewById(R.id.tutor_tfl);
        tv_intro = (SpacingTextView) findViewById(R.id.tv_intro);
        fine_course_lv = (MyListView) findViewById(R.id.fine_course_lv);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);

        tv_title = (TextView) findViewById(R.id.tv_title);

        rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
        tv_title_h = (TextView) findViewById(R.id.tv_title_head);
        ll_add_h = (LinearLayout) findViewById(R.id.ll_add_h);

        rl_explain = (RelativeLayout) findViewById(R.id.rl_explain);
        rl_explain_fp = (RelativeLayout) findViewById(R.id.rl_explain_fp);
        rl_explain_vf = (RelativeLayout) findViewById(R.id.rl_explain_vf);
        rl_explain_vp = (RelativeLayout) findViewById(R.id.rl_explain_vp);

        rl_boom = (RelativeLayout) findViewById(R.id.rl_boom);
        rl_boom_fp = (RelativeLayout) findViewById(R.id.rl_boom_fp);
        rl_boom_vf = (RelativeLayout) findViewById(R.id.rl_boom_vf);
        rl_boom_vp = (RelativeLayout) findViewById(R.id.rl_boom_vp);


        rl_tutor_wx = (RelativeLayout) findViewById(R.id.rl_tutor_wx);
        rl_praise_course = (RelativeLayout) findViewById(R.id.rl_praise_course);
        rl_quest_tutor = (RelativeLayout) findViewById(R.id.rl_quest_tutor);
        rl_tutor_fans = (RelativeLayout) findViewById(R.id.rl_tutor_fans);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        periscope_show = (PeriscopeLayout) findViewById(R.id.periscope_show);

        tv_ff = (TextView) findViewById(R.id.tv_ff);
        tv_vf = (TextView) findViewById(R.id.tv_vf);
        tv_fp_p = (TextView) findViewById(R.id.tv_fp_p);
        tv_fp_p_f = (TextView) findViewById(R.id.tv_fp_p_f);
        tv_vp_p = (TextView) findViewById(R.id.tv_vp_p);
        tv_vp_p_p = (TextView) findViewById(R.id.tv_vp_p_p);

        // fy_fx_free feeds two views and fy_fx_vip feeds two, and in one of each pair it sits
        // beside its matching sell value.
        tv_ff.setText(fy_fx_free);
        tv_vf.setText(fy_fx_vip);
        tv_fp_p.setText(fy_fx_free);
        tv_fp_p_f.setText(fy_sell_free);
        tv_vp_p.setText(fy_fx_vip);
        tv_vp_p_p.setText(fy_sell_vip);
    }

    //判断特权按钮的显示
    private void initBmVisible() {
        if (isPay == 1){
            if (isPayContent == 1){
                //会员
                rl_boom_vp.setVisibility(View.VISIBLE);
            }else {
                rl_boom_vf.setVisibility(View.VISIBLE);
            }
        }else {
            if (isPayContent == 1){
                rl_boom_fp.setVisibility(View.VISIBLE);
            }else {
                rl_boom.setVisibility(View.VISIBLE);
            }
        }
    }

    //查询是否已购买
    private void hasBought(){
        String url = "https://api.service.example/api/v3.6/vp/has_bought/";
        RequestParams params = new RequestParams();
        params.put("pro_id",pro_id);
        params.put("uid",sp.getString("userId", ""));

        HttpUtil.get(url ,params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null){
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200){
                            JSONObject object1 = object.getJSONObject("data");
                            // Read before the vip field below, so has_bought is already set even
                            // if reading vip throws.
                            has_bought = object1.getString("has_bought"); //0 未购买 1 已购买
                            object1.getInt("vip");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_click:
                // If the item is not yet owned, this opens the purchase dialog. If it is owned, or
                // the content is not gated, it renders the remaining header items and hides the
                // button. This branch relies on jsonArray having been filled by getArticleMsgHead.
                if (isPay == 0 && isPayContent == 1 && has_bought.equals("0")){
                    //点击进行购买
                    payPopupDialog = new PayPopupDialog(context,activity,price_free,pro_id);
                    payPopupDialog.show();
                }else {
                    // The overlay is shown before rendering and stays until the receiver gets the
                    // hide-loading action. The render call passes 3 and the array length, the
                    // counterpart of the preview's 0 and 3.
                    rl_loading.setVisibility(View.VISIBLE);
                    TutorFansUtil.initDataTest(jsonArray,3,jsonArray.length(),context,ll_add_h,activity);
                    iv_click.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_back_once:
                finish();
                break;
            case R.id.rl_r_s_ff:
            case R.id.rl_r_s_fp:
            case R.id.rl_r_s_vf:
            case R.id.rl_r_s_vp:
                // Sharing needs a logged-in user. Otherwise the login screen opens with
                // login_register set to "login" and this page closes, so returning means opening
                // it again.
                if (MainActivity.isLogin) {
                    TutorFansUtil.shareOperation(context,pro_id);
                } else {
                    Intent in = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                    finish();
                }
                break;
            case R.id.rl_explain:
            case R.id.rl_explain_fp:
            case R.id.rl_explain_vf:
            case R.id.rl_explain_vp:
                //讲解佣金
                TutorFansUtil.shareExplain(context);
                break;
            case R.id.iv_test_new:
            case R.id.rl_tutor_fans:
            case R.id.rl_quest_tutor:
                //进入导师页面
                TutorFansUtil.IntoTeacherPage(sp, context, tutor_id);
                break;
            case R.id.rl_tutor_wx:
                // Copies the text in tv_wx, filled by getTutorMsg, only when it is non-empty.
                // Before that response arrives the tap does nothing.
                if (!TextUtils.isEmpty(tv_wx.getText().toString())){
                    ClipBoradUtil.setInfo(context,tv_wx.getText().toString());
                    Toast.makeText(context, "复制成功,加我好友时请备注: 示例云好友", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_praise_course:
                // Same login gate as sharing. A logged-in tap updates the praise count in tv_pra
                // and plays the heart animation.
                if (MainActivity.isLogin) {
                    TutorFansUtil.addPraiseNum(pro_id,tv_pra);
                    periscope_show.addHeart();
                } else {
                    Intent in = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                    finish();
                }
                break;
        }
    }

    //获取导师信息
    private void getTutorMsg(){
        String url = "https://api.service.example/api/v3.6/tutor/info/";
        RequestParams params = new RequestParams();
        params.put("tutor_id",tutor_id);
        params.put("pro_id", pro_id);
        params.put("uid",sp.getString("userId",""));
        Log.i("params_c", params.toString());
        HttpUtil.get(url ,params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                if (data != null){
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200){
                            JSONObject object1 = object.getJSONObject("data");

                            int num_tutor_answers = object1.getInt("num_tutor_answers");

                            fans_count = object1.getInt("fans_count");
                            tutor_pic = object1.getString("tutor_pic");
                            is_auth = object1.getInt("is_auth");
                            tutor_name = object1.getString("tutor_name");
                            honor = object1.getString("honor");
                            String tutor_wx = object1.getString("tutor_wx");
                            tv_wx.setText(tutor_wx);
                            tv_fan_num.setText(fans_count + "");
                            tv_answers.setText(num_tutor_answers + "");
                            praise = object1.getInt("praise");

                            // This local array shadows the jsonArray field, so the stored header
                            // content is left untouched. Each label is appended to stringList for
                            // the tag adapter.
                            JSONArray jsonArray = object1.getJSONArray("label");
                            for (int j = 0; j < jsonArray.length(); j ++) {
                                stringList.add(jsonArray.get(j).toString());
                            }
                            intro = object1.getString("intro");
                            mHandler.sendEmptyMessage(TOTER_MSG_SUCCESS);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    //获取导师推荐课程
    private void getCourseData(final int type) {
        String url = "https://api.service.example/api/v3.6/product/guide/list/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));

        if (type == 1){
            params.put("order_id", last_order_id);
        }

        Log.i("tutorVideoPlayBean", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("tutorVideoPlayBean", data);
                Gson gson = new Gson();
                TutorVideoPlayBean tutorVideoPlayBean = gson.fromJson(data, TutorVideoPlayBean.class);
                // Status 200 fills the list and notifies mHandler. Status 201 only shows a toast,
                // leaving the list and the cursor unchanged.
                if (tutorVideoPlayBean.getStatus() == 200){
                    last_order_id = tutorVideoPlayBean.getData().getLast_order_id();
                    if (type == 0){
                        vplistBeanList.clear();
                    }
                    for (TutorVideoPlayBean.DataBean.VplistBean vplistBean : tutorVideoPlayBean.getData().getVplist()) {
                        vplistBeanList.add(vplistBean);
                    }
                    Message msg = new Message();
                    // The message code tells mHandler whether to build the adapter or only refresh
                    // the list view.
                    if (type == 0){
                        msg.what = LOAD_SUCCESS;
                    }else {
                        msg.what = LOAD_SUCCESS_LOAD;
                    }
                    mHandler.sendMessage(msg);
                } else if (tutorVideoPlayBean.getStatus() == 201) {
                    Toast.makeText(ArticleDetailsActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On failure view_hide2 is hidden, as it is after a first-page success, so it does
                // not stay up.
                view_hide2.setVisibility(View.GONE);
            }
        });
    }

    //获取文章详情信息
    private void getArticleMsg() {
        String url = "https://api.service.example/api/v3.6/virtualpro/intro/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        Log.e("dfdfdf",params.toString());
        HttpUtil.get(url ,params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null){
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200){
                            JSONObject object1 = object.getJSONObject("data");
                            String title = object1.getString("title");
                            tv_title.setText(title);
                            String content = object1.getString("content");
                            // Local array, separate from the jsonArray field used by the paywall.
                            JSONArray jsonArray;
                            int total;
                            if (!TextUtils.isEmpty(content)){
                                jsonArray = new JSONArray(content);
                                if (jsonArray != null && jsonArray.length() > 0){
                                    total = jsonArray.length();
                                    TutorFansUtil.initDataTest(jsonArray,0,total,context,ll_add,activity);
                                }
                            }
                        }else {
                            ll_intro.setVisibility(View.GONE);
                            view_blow_intro.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                ll_intro.setVisibility(View.GONE);
                view_blow_intro.setVisibility(View.GONE);
            }
        });
    }

    //获取文章头部详情
    private void getArticleMsgHead() {
        String url = "https://api.service.example/api/v3.6/vp/get_story_vp/";
        RequestParams params = new RequestParams();
        params.put("id_story", id_story);
        Log.e("dfdfdf",params.toString());
        HttpUtil.get(url ,params ,new AsyncHttpResponseHandler() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    if (data != null){

                        JSONObject object = new JSONObject(data);
                            if (object.getInt("status") == 200){
                            JSONObject object1 = object.getJSONObject("data");
                            String title = object1.getString("title");
                            tv_title_h.setText(title);
                            tvTitle.setText(title);
                            jsonArray = object1.getJSONArray("content");
                            int total;
                            if (jsonArray != null && jsonArray.length() > 0){
                                total = jsonArray.length();
                                // For gated content with, say, 5 items, items 0 to 2 render and
                                // iv_click appears; a later tap renders the rest. With 3 or fewer
                                // items everything renders and no button is shown.
                                if (isPay == 0 && isPayContent == 1){
                                    //付费内容未开通时先显示前3条
                                    if (total <= 3){
                                        iv_click.setVisibility(View.GONE);
                                        TutorFansUtil.initDataTest(jsonArray,0,total,context,ll_add_h,activity);
                                    }else {
                                        iv_click.setVisibility(View.VISIBLE);
                                        TutorFansUtil.initDataTest(jsonArray,0,3,context,ll_add_h,activity);
                                    }
                                } else {
                                    //全部显示
                                    TutorFansUtil.initDataTest(jsonArray,0,total,context,ll_add_h,activity);
                                }
                                // view_hide is hidden only when there is at least one item; an
                                // empty array leaves it in place.
                                view_hide.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-200 status, like a network failure, hides the whole header
                            // section.
                            ll_top_intro.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                ll_top_intro.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles the two actions registered in onCreate.
     */
    public BroadcastReceiver mborcast = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.tutor.details.pay.success":
                    //支付成功后关闭弹窗并标记已购买
                    if (payPopupDialog != null) {
                        payPopupDialog.dismiss();
                    }
                    // Marks the item bought for this screen only and leaves isPay untouched. The
                    // next iv_click tap then reveals the rest instead of reopening the dialog.
                    has_bought = "1";
                    break;
                case "com.load.success.into.hide.loading":
                    // Ends the overlay that the unlock branch of onClick shows.
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Applies results prepared by the request callbacks; each case reads fields those callbacks
     * set just before sending the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOTER_MSG_SUCCESS:
                    //导师头像
                    Glide.with(context)
                            .load(tutor_pic)
                            .into(iv_tutor);
                    //是否认证
                    if (is_auth == 1){
                        iv_is_auther.setVisibility(View.VISIBLE);
                    }else {
                        iv_is_auther.setVisibility(View.GONE);
                    }
                    tv_pra.setText("" + praise);
                    tv_tutor_name.setText(tutor_name);
                    tv_tutor_honor.setText(honor);
                    TagAdapter<String> mTagAdapter = new TagAdapter<String>(stringList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String aS) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_flow_layout,
                                    tutor_tfl, false);
                            tv.setText(aS);
                            // The first five tags each get their own color and background. The
                            // sixth and later tags all share one color with the fourth background.
                            if (position == 0) {
                                tv.setTextColor(Color.parseColor("#f74a58"));
                                tv.setBackground(context.getResources().getDrawable(
                                        R.drawable.tutor_tag1));
                            } else if (position == 1) {
                                tv.setTextColor(Color.parseColor("#efa132"));
                                tv.setBackground(context.getResources().getDrawable(
                                        R.drawable.tutor_tag2));
                            } else if (position == 2) {
                                tv.setTextColor(Color.parseColor("#2e8af2"));
                                tv.setBackground(context.getResources().getDrawable(
                                        R.drawable.tutor_tag3));
                            } else if (position == 3) {
                                tv.setTextColor(Color.parseColor("#f749c0"));
                                tv.setBackground(context.getResources().getDrawable(
                                        R.drawable.tutor_tag4));
                            } else if (position == 4) {
                                tv.setTextColor(Color.parseColor("#49c25a"));
                                tv.setBackground(context.getResources().getDrawable(
                                        R.drawable.tutor_tag5));
                            } else {
                                tv.setTextColor(Color.parseColor("#fd52bb"));
                                tv.setBackground(context.getResources().getDrawable(
                                        R.drawable.tutor_tag4));
                            }
                            return tv;
                        }
                    };
                    tutor_tfl.setAdapter(mTagAdapter);
                    // The intro is converted with ToSBC and shown with wider letter spacing at
                    // size 16. An empty intro leaves the view as laid out.
                    if (!TextUtils.isEmpty(intro)) {
                        String toSBC = TutorFansUtil.ToSBC(intro);
                        tv_intro.setLetterSpacing(7);
                        tv_intro.setTextSize(16);
                        tv_intro.setText(toSBC);
                    }
                    break;

                case LOAD_SUCCESS:
                    //初始化listview
                    mAdapter = new TutorReferAdapter(context);
                    mAdapter.setDataBeen(vplistBeanList);
                    fine_course_lv.setAdapter(mAdapter);
                    fine_course_lv.notifyChange();
                    view_hide2.setVisibility(View.GONE);
                    break;

                case LOAD_SUCCESS_LOAD:
                    // Load-more only refreshes the view. If the first page never arrived there is
                    // no adapter and nothing is shown, though the appended items stay in
                    // vplistBeanList.
                    if (mAdapter != null) {
                        fine_course_lv.notifyChange();
                    }
                    break;
            }
        }
    };
}
