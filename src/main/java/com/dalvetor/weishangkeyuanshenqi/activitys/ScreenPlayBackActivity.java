/*
 * Plays back a recorded live session and replays its chat in time with the video, and fills the
 * scrolling page below it with the tutor's profile, an article and a paged course list. onCreate
 * reads the extras and may first check the purchase through hasBought. initData then loads the
 * recording and the gift catalogue and starts the player; message 111 fetches the first minute of
 * chat, and startTime posts message 121 once per second. Each 121 tick updates the progress
 * widgets and moves chat items whose second offset equals the current playback second from the
 * pending list into the shown list. It also queues gift items for animation and fetches the next
 * minute of chat at each wall-clock minute boundary. One condition, isVipOwn 0 with isPayContent 1
 * and has_bought "0", locks playback, seeking and the play button, and the pay-success broadcast
 * runs the purchase check again.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.LiveAdapter;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.NewArticleAds.MyListView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TutorVideoPlayBean;
import com.dalvetor.weishangkeyuanshenqi.bean.LiveBean;
import com.dalvetor.weishangkeyuanshenqi.bean.LiveReward;
import com.dalvetor.weishangkeyuanshenqi.danmu.DanmuControl;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.PullToRefreshLayoutCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TutorReferAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview.PullableScrollViewCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.SpacingTextView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.DateUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.StatusBarUtils;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.video.play.MarqueeTextView;
import com.dalvetor.weishangkeyuanshenqi.video.play.PlayerUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registered in onCreate reports to onClick, which dispatches on the view id.
 */
public class ScreenPlayBackActivity extends Activity implements View.OnClickListener {

    /**
     * TOTER_MSG_SUCCESS has the same value as the literal 0 that getTutorMsg posts. The handler
     * also uses the literal codes 111 and 121 alongside the two constants below.
     */
    private static final int TOTER_MSG_SUCCESS = 0;
    /**
     * Posted by getCourseData: LOAD_SUCCESS after a first page (type 0), LOAD_SUCCESS_LOAD after a
     * further page (type 1).
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_SUCCESS_LOAD = 2;
    private RelativeLayout rl_screen_play_back;
    private ImageView iv_no_pay, iv_close, iv_ad, anchor_head, play, iv_play, iv_source, iv_vip, iv_is_auther, iv_tutor;
    private RelativeLayout rl_explain, rl_explain_fp, rl_explain_vf, rl_explain_vp, rl_back, rl_back_once, rl_playing;
    private LinearLayout bottom_control, ll_add;
    private RelativeLayout rlTitle, rl_wx_v, parentview;
    private RelativeLayout rl_boom, rl_boom_fp, rl_boom_vf, rl_boom_vp;
    private PullToRefreshLayoutCopy pull_refresh_copy;
    private PullableScrollViewCopy pull_scroll_copy;
    private MyListView fine_course_lv;
    private RelativeLayout rl_tutor_wx, rl_praise_course, rl_quest_tutor, rl_tutor_fans, ll_ad_v;
    private ListView listView;
    private LiveAdapter adapter;
    private boolean isFirst = true, isFirstInto = true;
    /**
     * Chat items already shown; LiveAdapter is built over this list, so adding here and notifying
     * updates the on-screen list.
     */
    private List<LiveBean> lists = new ArrayList<>();
    /**
     * Parsed chat items still waiting for their playback second; requestData fills it and each 121
     * tick drains the items that match.
     */
    private List<LiveBean> listCopy = new ArrayList<>();
    /**
     * Items moved out of listCopy. They are removed from listCopy in bulk after each tick and
     * cleared on seek or on completion.
     */
    private List<LiveBean> listCopy2 = new ArrayList<>();
    private ProgressBar pbBottom;
    private MarqueeTextView tvTitle;
    // 播放器的播放页面控件
    private PLVideoTextureView pl_v_t;
    private RelativeLayout real_ad;
    private DanmuControl danmuControl;
    private IDanmakuView mDachauView;
    private SeekBar seekBar;
    private Activity activity;
    /**
     * mTimer and mTimerTask drive the once-per-second 121 message; stopTimer nulls them so that
     * startTime builds fresh ones.
     */
    private Timer mTimer, mTimer_copy;
    private TimerTask mTimerTask, mTimerTask_copy;
    /**
     * Set by the gift countdown's onFinish; showAnimation reads it to let the next queued gift
     * start.
     */
    private Boolean isFinishForThree = false;
    /**
     * False until the first gift is shown; after that, gifts wait for isFinishForThree.
     */
    private Boolean isStartAM = false;
    private PeriscopeLayout periscope_show;
    /**
     * FIFO queue of gift chat items; initLive always takes and removes the head.
     */
    private List<LiveBean> animationList = new ArrayList<>();
    /**
     * Gift catalogue from initData; initLive matches a chat item's gift_id against these ids to
     * find the material and effect.
     */
    private List<LiveReward> liveRewardList = new ArrayList<>();
    /**
     * format1 parses start_time; format2 builds the request parameter for requestData and supplies
     * the seconds digits for second_first.
     */
    private String format1 = "yyyy-MM-dd HH:mm:ss";
    private String format2 = "yyyyMMddHHmmss";
    private String TAG = "ScreenPlayActivity";
    private Context context;
    /**
     * Start time as a numeric string from date2TimeStamp. The seek and tick code add playback
     * seconds to it as an int, so it is treated as a count of seconds.
     */
    private String forStr;
    private String record_url, start_time;
    /**
     * Tutor labels from getTutorMsg, shown as tags by handler case 0.
     */
    private List<String> stringList = new ArrayList<>();
    private int praise = 0;
    private Button iv_test_new;
    private LinearLayout ll_intro;
    private String default_img;
    /**
     * Read from the "vip" extra; the value 1 marks paid content in every lock check.
     */
    private int isPayContent;
    private TextView current, total;
    private ImageView image_back;
    private SharedPreferences sp;
    private View view_hide2, view_blow_intro;
    private TextView tv_answers, tv_fan_num, tv_wx, tv_pra, tv_title, tv_ad_desc;
    private TextView tv_tutor_name, tv_tutor_honor;
    private int fans_count, tutor_id;
    private String tutor_pic, intro;
    private TagFlowLayout tutor_tfl;
    private SpacingTextView tv_intro;
    private String honor, tutor_name, pro_id;
    private int is_auth, isVipOwn;
    private TextView tv_sake, anchor_name;
    private TextView anchor_contnet, tv_favor, tv_wx_v;
    /**
     * Used by the scroll listener to scale the title image alpha over half a screen of scrolling.
     */
    private int screenHeight;
    private TutorReferAdapter mAdapter;
    private List<TutorVideoPlayBean.DataBean.VplistBean> vplistBeanList = new ArrayList<>();
    /**
     * Rate strings from the extras. The two fy_fx values are already scaled by 10 and formatted in
     * onCreate before initView shows them.
     */
    private String fy_fx_free, fy_fx_vip, fy_sell_free, fy_sell_vip, price_free;
    private TextView tv_ff, tv_vf, tv_fp_p, tv_fp_p_f, tv_vp_p, tv_vp_p_p;
    private int live_log_id;
    private RelativeLayout rl_r_s_ff, rl_r_s_fp, rl_r_s_vf, rl_r_s_vp;
    /**
     * Auto-hide timer for the control bar; each new schedule cancels the previous one first.
     */
    private static Timer mDismissControlViewTimer;
    /**
     * Paging cursor returned by the course list; it is sent as order_id when loading a further
     * page.
     */
    private int last_order_id = 0;
    private PayPopupDialog payPopupDialog;
    /**
     * Stays "0" until hasBought stores the server's answer; part of the playback lock.
     */
    private String has_bought = "0";
    /**
     * True while the title bar is in its hidden state, so the scroll listener changes visibility
     * only once per crossing of the top.
     */
    private boolean isInto = true;
    /**
     * Seconds digits of start_time; message 121 uses them to detect when the wall clock of the
     * recording enters a new minute.
     */
    private int second_first;

    /**
     * Order matters here: the extras and preferences are read first, then views are bound, then
     * the player listeners are attached, then data loading starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_play_back);
        context = this;
        activity = this;
        // Listens for the pay-success action so that a purchase finished in PayPopupDialog
        // triggers hasBought and unlocks playback.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.tutor.details.pay.success");
        this.registerReceiver(mborcast, intentFilter);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        screenHeight = CommUtils.getphoneheight(activity);
        live_log_id = getIntent().getIntExtra("live_log_id", 0);
        price_free = getIntent().getStringExtra("price_free");
        pro_id = getIntent().getStringExtra("pro_id");
        tutor_id = getIntent().getIntExtra("tutor_id", 0);
        default_img = getIntent().getStringExtra("default_img");
        // "######0.00" keeps two decimals, so an extra of "0.35" becomes 3.5 after the ×10 and is
        // shown as "3.50". Both rate extras must be present and numeric; otherwise parseDouble
        // throws and onCreate fails.
        DecimalFormat df = new DecimalFormat("######0.00");
        String fy_fx_free1 = getIntent().getStringExtra("fy_fx_free");
        fy_fx_free = String.valueOf(df.format(Double.parseDouble(fy_fx_free1) * 10));
        String fy_fx_vip1 = getIntent().getStringExtra("fy_fx_vip");
        fy_fx_vip = String.valueOf(df.format(Double.parseDouble(fy_fx_vip1) * 10));
        fy_sell_free = getIntent().getStringExtra("fy_sell_free");
        fy_sell_vip = getIntent().getStringExtra("fy_sell_vip");
        isPayContent = getIntent().getIntExtra("vip", 0);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // isVipOwn defaults to 0 when the "isPay" preference is absent.
        isVipOwn = sp.getInt("isPay", 0);
        // initView has to run after the rate strings are computed, because it writes them into the
        // bottom-bar text views, and before the listener calls below, which use the views it
        // finds.
        initView();
        ViewGroup.LayoutParams layoutParams = rl_screen_play_back.getLayoutParams();
        int screenWidth = CommUtils.getphonewidth(this);
        CommUtils.getphoneheight(this);
        layoutParams.width = screenWidth;
        // Fixes the player area to a 9:16 portrait box; for example, a width of 1080 gives a
        // height of 1080×16/9 = 1920.
        layoutParams.height = (screenWidth * 16) / 9;
        rl_screen_play_back.setLayoutParams(layoutParams);
        pl_v_t.setOnCompletionListener(mOnCompletionListener);
        seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        pl_v_t.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        // For a non-VIP user on paid content, initData runs only after hasBought has stored
        // has_bought, so its lock check sees the server's answer. All other users load right away.
        if (isVipOwn == 0 && isPayContent == 1) {
            hasBought();
        } else {
            initData();
        }
        parentview.setOnClickListener(this);
        play.setOnClickListener(this);
        rl_explain.setOnClickListener(this);
        rl_explain_fp.setOnClickListener(this);
        rl_explain_vf.setOnClickListener(this);
        rl_explain_vp.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_back_once.setOnClickListener(this);
        iv_test_new.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rl_playing.setOnClickListener(this);
        rl_tutor_wx.setOnClickListener(this);
        rl_praise_course.setOnClickListener(this);
        rl_quest_tutor.setOnClickListener(this);
        rl_tutor_fans.setOnClickListener(this);
        rl_r_s_ff.setOnClickListener(this);
        rl_r_s_fp.setOnClickListener(this);
        rl_r_s_vf.setOnClickListener(this);
        rl_r_s_vp.setOnClickListener(this);
        // These requests do not depend on the purchase gate. Their responses arrive asynchronously
        // in any order, and each fills its own part of the page.
        getArticleMsg();
        getTutorMsg();
        getCourseData(0);
        initBmVisible();
        instroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Locked content is not resumed; the empty branch leaves the player idle until a purchase
        // unlocks it.
        if (isVipOwn == 0 && has_bought.equals("0") && isPayContent == 1) {

        } else {
            // Resumes playback for unlocked content. On the first resume this runs before initData
            // has set a video path.
            if (pl_v_t != null)
                pl_v_t.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (pl_v_t != null)
            pl_v_t.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 121 ticker before the player is released, so the handler stops reading
        // positions from pl_v_t.
        stopTimer();
        if (pl_v_t != null) {
            pl_v_t.pause();
            pl_v_t.stopPlayback();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Also builds DanmuControl over the danmaku view, so danmuControl can be used only after
        // this method has run.
        tvTitle = (MarqueeTextView) findViewById(R.id.tvTitle);
        image_back = (ImageView) findViewById(R.id.image_back);
        iv_no_pay = (ImageView) findViewById(R.id.iv_no_pay);
        play = (ImageView) findViewById(R.id.play);
        rl_explain = (RelativeLayout) findViewById(R.id.rl_explain);
        rl_explain_fp = (RelativeLayout) findViewById(R.id.rl_explain_fp);
        rl_explain_vf = (RelativeLayout) findViewById(R.id.rl_explain_vf);
        rl_explain_vp = (RelativeLayout) findViewById(R.id.rl_explain_vp);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back_once = (RelativeLayout) findViewById(R.id.rl_back_once);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        pull_refresh_copy = (PullToRefreshLayoutCopy) findViewById(R.id.pull_refresh_copy);
        pull_scroll_copy = (PullableScrollViewCopy) findViewById(R.id.pull_scroll_copy);
        fine_course_lv = (MyListView) findViewById(R.id.fine_course_lv);
        periscope_show = (PeriscopeLayout) findViewById(R.id.periscope_show);
        rl_tutor_wx = (RelativeLayout) findViewById(R.id.rl_tutor_wx);
        rl_praise_course = (RelativeLayout) findViewById(R.id.rl_praise_course);
        rl_quest_tutor = (RelativeLayout) findViewById(R.id.rl_quest_tutor);
        rl_tutor_fans = (RelativeLayout) findViewById(R.id.rl_tutor_fans);
        iv_test_new = (Button) findViewById(R.id.iv_test_new);
        tv_intro = (SpacingTextView) findViewById(R.id.tv_intro);
        tutor_tfl = (TagFlowLayout) findViewById(R.id.tutor_tfl);
        tv_tutor_name = (TextView) findViewById(R.id.tv_tutor_name);
        tv_tutor_honor = (TextView) findViewById(R.id.tv_tutor_honor);
        iv_tutor = (ImageView) findViewById(R.id.iv_tutor_c);
        iv_is_auther = (ImageView) findViewById(R.id.iv_is_auther);
        tv_answers = (TextView) findViewById(R.id.tv_answers);
        tv_fan_num = (TextView) findViewById(R.id.tv_fan_num);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_pra = (TextView) findViewById(R.id.tv_pra);
        view_blow_intro = findViewById(R.id.view_blow_intro);
        ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_ad_desc = (TextView) findViewById(R.id.tv_ad_desc);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ll_ad_v = (RelativeLayout) findViewById(R.id.ll_ad_v);
        real_ad = (RelativeLayout) findViewById(R.id.real_ad);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_sake = (TextView) findViewById(R.id.tv_sake);
        tv_favor = (TextView) findViewById(R.id.tv_favor);
        tv_wx_v = (TextView) findViewById(R.id.tv_wx_v);
        rl_wx_v = (RelativeLayout) findViewById(R.id.rl_wx_v);
        anchor_contnet = (TextView) findViewById(R.id.anchor_contnet);
        anchor_name = (TextView) findViewById(R.id.anchor_name);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        anchor_head = (ImageView) findViewById(R.id.anchor_head);
        pbBottom = (ProgressBar) findViewById(R.id.bottom_progressbar);
        bottom_control = (LinearLayout) findViewById(R.id.bottom_control);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        rl_playing = (RelativeLayout) findViewById(R.id.rl_playing);
        current = (TextView) findViewById(R.id.current);
        total = (TextView) findViewById(R.id.total);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        mDachauView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        danmuControl = new DanmuControl(this, mDachauView);
        iv_source = (ImageView) findViewById(R.id.iv_source);
        pl_v_t = (PLVideoTextureView) findViewById(R.id.pl_v_t);
        parentview = (RelativeLayout) findViewById(R.id.parentview);
        rl_screen_play_back = (RelativeLayout) findViewById(R.id.rl_screen_play_back);
        view_hide2 = findViewById(R.id.view_hide2);
        rl_boom = (RelativeLayout) findViewById(R.id.rl_boom);
        rl_boom_fp = (RelativeLayout) findViewById(R.id.rl_boom_fp);
        rl_boom_vf = (RelativeLayout) findViewById(R.id.rl_boom_vf);
        rl_boom_vp = (RelativeLayout) findViewById(R.id.rl_boom_vp);
        rl_r_s_ff = (RelativeLayout) findViewById(R.id.rl_r_s_ff);
        rl_r_s_fp = (RelativeLayout) findViewById(R.id.rl_r_s_fp);
        rl_r_s_vf = (RelativeLayout) findViewById(R.id.rl_r_s_vf);
        rl_r_s_vp = (RelativeLayout) findViewById(R.id.rl_r_s_vp);
        tv_ff = (TextView) findViewById(R.id.tv_ff);
        tv_vf = (TextView) findViewById(R.id.tv_vf);
        tv_fp_p = (TextView) findViewById(R.id.tv_fp_p);
        tv_fp_p_f = (TextView) findViewById(R.id.tv_fp_p_f);
        tv_vp_p = (TextView) findViewById(R.id.tv_vp_p);
        tv_vp_p_p = (TextView) findViewById(R.id.tv_vp_p_p);
        // The free-user and VIP bottom bars each show the scaled rate; the fp and vp bars also
        // show the matching sell amount.
        tv_ff.setText(fy_fx_free);
        tv_vf.setText(fy_fx_vip);
        tv_fp_p.setText(fy_fx_free);
        tv_fp_p_f.setText(fy_sell_free);
        tv_vp_p.setText(fy_fx_vip);
        tv_vp_p_p.setText(fy_sell_vip);
    }

    /**
     * Cancels and nulls both objects. A cancelled Timer cannot be scheduled again, and startTime
     * recreates only the fields it finds null.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The TimerTask runs on the timer's own thread, so it only posts 121; the handler does the
     * player and view work on the main thread. The first tick fires immediately, then one every
     * 1000 ms.
     */
    private void startTime() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(121);
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Built lazily on the first successful chat batch. Until then adapter is null and the 121 tick
     * skips notifyDataSetChanged, while matched items still collect in lists.
     */
    private void init() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LiveAdapter(context, lists, 0);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
    }

    /**
     * Fetches the chat records for the moment given by a format2 string and appends every
     * displayable item to listCopy; the 121 tick later releases each item at its second.
     */
    private void requestData(String forStr) {
        String url_copy = "https://api.demo-service.example/api/3_3_0/live/get_record_msg/";
        RequestParams params = new RequestParams();
        params.put("pub_time", forStr);
        HttpUtil.get(url_copy, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        if (obj.getInt("status") == 200) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                LiveBean liveBean = new LiveBean();
                                JSONObject obj2 = jsonArray.getJSONObject(j);
                                // These values are discarded, but a missing key still throws
                                // JSONException and ends parsing of the batch at this item; items
                                // added before it stay in listCopy.
                                obj2.getLong("score");
                                obj2.getString("room_mark");
                                JSONObject obj3 = obj2.getJSONObject("data");
                                // Offset of the message from start_time. It is stored as a string
                                // and later matched for equality with the playback second in
                                // message 121.
                                long pub_time = DateUtils.getTimeDifferent(start_time, obj2.getString("pub_time"));
                                // Drops type 3 items and any item whose offset is zero or
                                // negative, that is, not after the recording start.
                                if (obj3.getInt("type") != 3 && pub_time > 0) {
                                    liveBean.setContent(obj3.getString("content"));
                                    liveBean.setUid(Integer.parseInt(obj3.getString("uid")));
                                    liveBean.setStamp(obj3.getLong("stamp"));
                                    liveBean.setType(obj3.getInt("type"));
                                    liveBean.setPortrait(obj3.getString("portrait"));
                                    liveBean.setName(obj3.getString("name"));
                                    liveBean.setIs_vip(obj3.getInt("is_vip"));
                                    liveBean.setDanmu(obj3.getInt("danmu"));
                                    liveBean.setPub_time(String.valueOf(pub_time));
                                    liveBean.setGift_id(obj3.getString("gift_id"));
                                    listCopy.add(liveBean);
                                }
                            }
                            // Only the first successful batch creates the list view and adapter;
                            // later batches just add to listCopy.
                            if (isFirstInto) {
                                isFirstInto = false;
                                init();
                            }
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

    /**
     * Null or empty content is ignored, so gift items without text add no danmaku line.
     */
    private void openDanMu(final String avator, final String name, final String content) {
        if (content != null && content.length() > 0) {
            danmuControl.addDanmu(avator, name, content);
        }
    }

    /**
     * The caller ensures the list is not empty. The gift_id must be numeric, because parseInt
     * throws otherwise. The head item is removed whether or not a matching reward was found.
     */
    private void initLive(List<LiveBean> animationList_v) {
        final LiveBean liveBean_v = animationList_v.get(0);
        String gift_id = liveBean_v.getGift_id();
        for (int m = 0; m < liveRewardList.size(); m++) {
            final LiveReward liveReward_v = liveRewardList.get(m);
            if (liveReward_v.getId() == Integer.parseInt(gift_id)) {
                openDanMu(liveBean_v.getPortrait_v(), liveBean_v.getName_v(), liveBean_v.getContent_v());
                final int effect = liveReward_v.getEffect();
                // CountDownTimer calls onTick at start and then every 3000 ms while more than 3000
                // ms remain, which gives three ticks at about 0, 3 and 6 s and onFinish at about
                // 9.06 s; each tick plays one 3-second animation.
                CountDownTimer count = new CountDownTimer(9060, 3000) {
                    @Override
                    public void onTick(long l) {
                        startAnimation(liveReward_v, effect);
                    }

                    @Override
                    public void onFinish() {
                        isFinishForThree = true;
                    }
                };
                count.start();
                break;
            }
        }
        animationList.remove(0);
    }

    /**
     * 按礼物特效类型播放对应的属性动画
     */

    private void startAnimation(LiveReward reward, int effect) {
        // Loads the reward material into iv_source, then picks the animation by effect: 1 and 2
        // have their own variants, and any other value uses the rotating one.
        iv_source.setVisibility(View.VISIBLE);
        Glide.with(context).load(reward.getMaterial()).into(iv_source);
        if (effect == 1) {
            propertyValuesHolder(iv_source);
        } else if (effect == 2) {
            propertyValuesHolder2(iv_source);
        } else {
            propertyValuesHolder3(iv_source);
        }
    }

    /**
     * The variable names do not match the animated properties: this one animates alpha, scaleX and
     * scaleY. Over 3000 ms the image shrinks from 5× to 1× while it fades in, holds, and then
     * fades out on the last keyframe.
     */
    public void propertyValuesHolder(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.2f, 0.6f, 1f, 1f, 1f, 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleX", 5f, 4f, 3f, 2f, 1f, 1f, 1f, 1f);
        ObjectAnimator scaleZ = ObjectAnimator.ofFloat(view, "scaleY", 5f, 4f, 3f, 2f, 1f, 1f, 1f, 1f);
        initAnimal(animatorSet, scaleX, scaleY, scaleZ, 1);
    }

    /**
     * The image grows from 0.5× in small steps, bursts to 3× and then 5×, and snaps back to 1× on
     * the last keyframe, while alpha falls from 1 through 0.5 to 0 near the end.
     */
    public void propertyValuesHolder2(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 3f, 5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 3f, 5f, 1f);
        ObjectAnimator scaleZ = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0.5f, 0f, 0f);
        initAnimal(animatorSet, scaleX, scaleY, scaleZ, 1);
    }

    /**
     * The rotation runs to 1080°, three full turns, while alpha fades in, holds and fades out. The
     * third animator holds a single alpha value, and initAnimal does not play it because type is
     * 0.
     */
    public void propertyValuesHolder3(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "rotation", 0f, 90f, 180f, 270f, 360f, 450f, 540f, 630f, 720f, 810f, 900f, 990f, 1080f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.2f, 0.6f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
        ObjectAnimator scaleZ = ObjectAnimator.ofFloat(view, "alpha", 0f);
        initAnimal(animatorSet, scaleX, scaleY, scaleZ, 0);
    }

    /**
     * setDuration on the set applies 3000 ms to every child animator. Type 0 plays only the first
     * two animators; any other type plays all three together.
     */
    private void initAnimal(AnimatorSet animatorSet, ObjectAnimator scaleX, ObjectAnimator scaleY, ObjectAnimator scaleZ, int type) {
        animatorSet.setDuration(3000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (type == 0) {
            animatorSet.play(scaleX).with(scaleY);
        } else {
            animatorSet.play(scaleX).with(scaleY).with(scaleZ);
        }
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back buttons, the floating one and the one in the title bar, close the screen.
            case R.id.rl_back:
            case R.id.rl_back_once:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            // A tap on the video area toggles between the control bar and the thin progress bar,
            // then restarts the 3-second timer that hides the bar again.
            case R.id.parentview:
                onClickToggleClear();
                startDismissControlViewTimer();
                break;
            case R.id.rl_playing:
            case R.id.play:
                if (pl_v_t != null) {
                    // While locked, tapping play opens the purchase dialog instead of controlling
                    // the player.
                    if (isVipOwn == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                        payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                        payPopupDialog.show();
                    } else {
                        // The icon shows the next action: a play icon with the rl_playing overlay
                        // while paused, and a pause icon with the overlay hidden while playing.
                        if (pl_v_t.isPlaying()) {
                            pl_v_t.pause();
                            play.setImageResource(R.drawable.tutor_play);
                            rl_playing.setVisibility(View.VISIBLE);
                        } else {
                            pl_v_t.start();
                            play.setImageResource(R.drawable.mn_player_pause);
                            rl_playing.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.rl_explain:
            case R.id.rl_explain_fp:
            case R.id.rl_explain_vf:
            case R.id.rl_explain_vp:
                TutorFansUtil.shareExplain(context);
                break;
            case R.id.iv_test_new:
            case R.id.rl_tutor_fans:
            case R.id.rl_quest_tutor:
                TutorFansUtil.IntoTeacherPage(sp, context, tutor_id);
                break;
            case R.id.rl_tutor_wx:
                // Copies the tutor's contact id only when getTutorMsg has filled it; an empty
                // field does nothing.
                if (!TextUtils.isEmpty(tv_wx.getText().toString())) {
                    ClipBoradUtil.setInfo(context, tv_wx.getText().toString());
                    Toast.makeText(context, "复制成功,加我好友时请备注: 示例应用好友", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_praise_course:
                // Praising needs a login. Otherwise this opens the login screen with
                // "login_register" set to "login" and closes this screen.
                if (MainActivity.isLogin) {
                    TutorFansUtil.addPraiseNum(pro_id, tv_pra);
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
            // All four share bars, one for each VIP and paid combination, share through the same
            // login check.
            case R.id.rl_r_s_ff:
            case R.id.rl_r_s_fp:
            case R.id.rl_r_s_vf:
            case R.id.rl_r_s_vp:
                if (MainActivity.isLogin) {
                    TutorFansUtil.shareOperation(context, pro_id);
                } else {
                    Intent in = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏底部播放控制条
     */
    private void onClickToggleClear() {
        // Exactly one of the two is shown at a time. INVISIBLE keeps the control bar's layout
        // space, so the video area does not shift.
        if (bottom_control.getVisibility() == View.VISIBLE) {
            bottom_control.setVisibility(View.INVISIBLE);
            pbBottom.setVisibility(View.VISIBLE);
        } else {
            bottom_control.setVisibility(View.VISIBLE);
            pbBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 开始UI消失倒计时
     */
    private void startDismissControlViewTimer() {
        //取消消失播放控制UI的定时任务
        cancelDismissControlViewTimer();
        // The Timer thread cannot touch views, so dismissControlView is posted to the UI thread
        // 3000 ms later. Cancelling first means that after rapid taps only the last schedule
        // fires.
        mDismissControlViewTimer = new Timer();
        mDismissControlViewTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ScreenPlayBackActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissControlView();
                    }
                });
            }
        }, 3000);
    }

    /**
     * 取消消失播放控制UI的定时任务
     */
    private void cancelDismissControlViewTimer() {
        // A cancelled Timer is not reused; startDismissControlViewTimer always creates a new one.
        if (mDismissControlViewTimer != null) {
            mDismissControlViewTimer.cancel();
        }
    }

    /**
     * 隐藏播放控制UI
     */
    private void dismissControlView() {
        // Forces the hidden state whatever the current state is; it matches the first branch of
        // onClickToggleClear.
        bottom_control.setVisibility(View.INVISIBLE);
        pbBottom.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Loads the recording's metadata, anchor info, ad and gift catalogue, then either shows
        // the locked cover or starts playback and the chat timeline.
        String url = "https://api.demo-service.example/api/3_3_0/live/get_record_info/";
        RequestParams params = new RequestParams();
        params.put("live_log_id", live_log_id);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            int uid = object1.getInt("uid");
                            String room_mark = object1.getString("room_mark");
                            // start_time feeds message 111 and record_url is reused by
                            // onCompletion, so both must be set before playback starts below.
                            start_time = object1.getString("start_time");
                            record_url = object1.getString("record_url");
                            String live_title = object1.getString("title");
                            tvTitle.setText(live_title);
                            String end_time = object1.getString("end_time");
                            JSONObject object2 = object1.getJSONObject("orther_info");
                            String red_pack = object2.getString("red_pack");
                            String online_num = object2.getString("online_num");
                            String person_praise = object2.getString("person_praise");
                            String zb_uid = object2.getString("zb_uid");
                            String person_gift = object2.getString("person_gift");
                            int is_vip = object2.getInt("is_vip");
                            String wx_account = object2.getString("wx_account");
                            String praise_count = object2.getString("praise_count");
                            String portrait = object2.getString("portrait");
                            String share_count = object2.getString("share_count");
                            String gift = object2.getString("gift");
                            String name = object2.getString("name");
                            JSONObject object8 = object2.getJSONObject("ad");
                            boolean ad_desc_v = object8.isNull("ad_desc");
                            boolean ad_url_v = object8.isNull("ad_url");
                            // The ad is shown only when both ad_url and ad_desc are non-null. The
                            // image then always loads. An ad_show of "1" shows the description
                            // box, or hides the box when the text is empty; any other ad_show
                            // hides the whole ad block.
                            if (!ad_url_v & !ad_desc_v) {
                                String ad_desc = object8.getString("ad_desc");
                                String ad_url = object8.getString("ad_url");
                                String ad_show = object8.getString("ad_show");
                                showImage.show(ad_url, iv_ad, false, true, 0);
                                if ("1".equals(ad_show)) {
                                    if (TextUtils.isEmpty(ad_desc)) {
                                        ll_ad_v.setVisibility(View.GONE);
                                    } else {
                                        ll_ad_v.setVisibility(View.VISIBLE);
                                        tv_ad_desc.setText(ad_desc);
                                    }
                                } else {
                                    real_ad.setVisibility(View.GONE);
                                }
                            } else {
                                real_ad.setVisibility(View.GONE);
                            }
                            anchor_name.setText(name);
                            anchor_contnet.setText(online_num);
                            tv_favor.setText(person_praise);
                            tv_sake.setText(person_gift);
                            showImage.show(portrait, anchor_head, false, true, 0);
                            if (is_vip == 1) {
                                iv_vip.setVisibility(View.VISIBLE);
                            } else {
                                iv_vip.setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(wx_account)) {
                                rl_wx_v.setVisibility(View.GONE);
                            } else {
                                rl_wx_v.setVisibility(View.VISIBLE);
                                tv_wx_v.setText(wx_account);
                            }

                            // The catalogue is appended without being cleared, so each call of
                            // initData adds these entries again.
                            JSONArray jsonArray = object1.getJSONArray("gift_info");
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                LiveReward liveReward = new LiveReward();
                                JSONObject object3 = jsonArray.getJSONObject(i1);
                                liveReward.setId(object3.getInt("gift_id"));
                                liveReward.setName(object3.getString("name"));
                                liveReward.setStyle(object3.getString("style"));
                                liveReward.setPrice(object3.getString("price"));
                                liveReward.setMaterial(object3.getString("material"));
                                liveReward.setEffect(object3.getInt("effect"));
                                liveRewardList.add(liveReward);
                            }
                            // Locked: the cover image and play overlay are shown and no video path
                            // is set, so neither message 111 nor the ticker starts.
                            if (isVipOwn == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                                iv_no_pay.setVisibility(View.VISIBLE);
                                rl_playing.setVisibility(View.VISIBLE);
                                Glide.with(context).load(default_img).into(iv_no_pay);
                                play.setImageResource(R.drawable.tutor_play);
                            } else {
                                // 111 is queued on the main looper before startTime creates the
                                // ticker, so forStr and second_first are set before the first 121
                                // reads them.
                                pl_v_t.setVideoPath(record_url);
                                pl_v_t.start();
                                handler.sendEmptyMessage(111);
                                startTime();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("csvsvfgh", "没有网络或者请求失败!");
            }
        });
    }

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // Replays the same recording from the start. Clearing the three lists removes shown
            // and pending chat, and listCopy is refilled only by the minute-boundary and seek
            // requests.
            listCopy.clear();
            listCopy2.clear();
            lists.clear();
            pl_v_t.setVideoPath(record_url);
            pl_v_t.start();
        }
    };

    /**
     * Only items flagged danmu 1 are shown. Type 7 items are gifts: their details are copied into
     * the _v fields of the new bean passed in and queued for animation. Every other type goes
     * straight to the danmaku layer.
     */
    private void initShowDanmuOrGift(LiveBean bean, LiveBean liveBean) {
        if (bean.getDanmu() == 1) {
            String portrait = bean.getPortrait();
            String name = bean.getName();
            String content = bean.getContent();
            if (bean.getType() == 7) {
                String gift_id = bean.getGift_id();
                liveBean.setGift_id(gift_id);
                liveBean.setPortrait_v(portrait);
                liveBean.setName_v(name);
                liveBean.setContent_v(content);
                animationList.add(liveBean);
            } else {
                openDanMu(portrait, name, content);
            }
        }
    }

    /**
     * 显示动画，3个动画放到集合里排队显示
     */

    private void showAnimation() {
        // The first queued gift starts right away. Later ones wait until isFinishForThree has been
        // set, about 9.06 s after the previous gift began, so gifts play one after another and at
        // most one starts per tick.
        if (animationList.size() != 0) {
            if (!isStartAM) {
                isStartAM = true;
                initLive(animationList);
            } else {
                if (isFinishForThree) {
                    isFinishForThree = false;
                    initLive(animationList);
                }
            }
        }
    }

    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a purchase succeeds, closes the dialog and asks the server again; hasBought
            // then runs initData, which starts playback if the item is now bought.
            if ("android.tutor.details.pay.success".equals(intent.getAction())) {
                if (payPopupDialog != null) {
                    payPopupDialog.dismiss();
                }
                hasBought();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. 111, 121, LOAD_SUCCESS and LOAD_SUCCESS_LOAD drive playback
            // and the course list; 0 renders the tutor card.
            switch (msg.what) {
                case 111:
                    // Turns start_time into a numeric string and then into format2, which is the
                    // form requestData sends as pub_time.
                    forStr = DateUtils.date2TimeStamp(start_time, format1);
                    String forStr2 = DateUtils.TimeStamp2Date(forStr, format2);
                    // In a 14-character yyyyMMddHHmmss string, characters 12 and 13 are the
                    // seconds; if they read "45", second_first becomes 45.
                    second_first = Integer.parseInt(forStr2.substring(12, 14));
                    requestData(forStr2);
                    break;
                case 0:
                    // Renders the tutor fields that getTutorMsg stored before posting this
                    // message.
                    Glide.with(context).load(tutor_pic).into(iv_tutor);
                    if (is_auth == 1) {
                        iv_is_auther.setVisibility(View.VISIBLE);
                    } else {
                        iv_is_auther.setVisibility(View.GONE);
                    }
                    tv_pra.setText("" + praise);
                    tv_tutor_name.setText(tutor_name);
                    tv_tutor_honor.setText(honor);
                    TagAdapter<String> mTagAdapter = new TagAdapter<String>(stringList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_flow_layout,
                                    tutor_tfl, false);
                            tv.setText(s);
                            // Positions 0 to 4 each get their own text colour and background;
                            // position 5 and beyond share one colour and reuse the tutor_tag4
                            // background.
                            if (position == 0) {
                                tv.setTextColor(Color.parseColor("#f74a58"));
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag1));
                            } else if (position == 1) {
                                tv.setTextColor(Color.parseColor("#efa132"));
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag2));
                            } else if (position == 2) {
                                tv.setTextColor(Color.parseColor("#2e8af2"));
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag3));
                            } else if (position == 3) {
                                tv.setTextColor(Color.parseColor("#f749c0"));
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag4));
                            } else if (position == 4) {
                                tv.setTextColor(Color.parseColor("#49c25a"));
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag5));
                            } else {
                                tv.setTextColor(Color.parseColor("#fd52bb"));
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tutor_tag4));
                            }
                            return tv;
                        }
                    };
                    tutor_tfl.setAdapter(mTagAdapter);
                    // The intro is converted with TutorFansUtil.ToSBC and then shown with wider
                    // letter spacing; an empty intro leaves the view unchanged.
                    if (!TextUtils.isEmpty(intro)) {
                        String toSBC = TutorFansUtil.ToSBC(intro);
                        tv_intro.setLetterSpacing(7);
                        tv_intro.setTextSize(16);
                        tv_intro.setText(toSBC);
                    }
                    break;
                case 121:
                    // Before the duration is known the player reports -1, which the first-tick
                    // check below waits out.
                    long total = pl_v_t.getDuration();
                    long currentPosition = pl_v_t.getCurrentPosition();
                    String dur = PlayerUtils.converLongTimeToStr(total);
                    String str = PlayerUtils.converLongTimeToStr(currentPosition);
                    // sedNum is the playback position in whole seconds as a string, the same form
                    // as each item's pub_time.
                    String sedNum = getSedNum(str);
                    // For example, with second_first 45 at playback second 15, (45+15)%60 is 0, so
                    // the recording's wall clock has entered a new minute and the chat for
                    // forStr+15 seconds, formatted with format2, is fetched.
                    int different = (second_first + Integer.parseInt(sedNum)) % 60;
                    int value_next = Integer.parseInt(forStr) + Integer.parseInt(sedNum);
                    String next_param = DateUtils.TimeStamp2Date(String.valueOf(value_next), format2);
                    // 开头那一分钟已由 111 取过; 暂停时不重复取同一分钟
                    if (different == 0 && value_next != Integer.parseInt(forStr) && pl_v_t.isPlaying()) {
                        requestData(next_param);
                    }
                    // On the first tick with a known duration, sets the maximums of both bars,
                    // shows the control bar and schedules it to hide.
                    if (isFirst && total != -1) {
                        isFirst = false;
                        ScreenPlayBackActivity.this.total.setText(dur);
                        seekBar.setMax((int) total);
                        pbBottom.setMax((int) total);
                        onClickToggleClear();
                        startDismissControlViewTimer();
                    }
                    current.setText(str);
                    seekBar.setProgress((int) currentPosition);
                    pbBottom.setProgress((int) currentPosition);
                    // Each pending item whose offset equals this second is shown in the list,
                    // recorded in listCopy2 and sent to danmaku or the gift queue.
                    if (listCopy != null && listCopy.size() > 0) {
                        for (LiveBean bean : listCopy) {
                            LiveBean liveBean = new LiveBean();
                            String timeInterval = bean.getPub_time();
                            if (sedNum.equals(timeInterval)) {
                                lists.add(bean);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                listCopy2.add(bean);
                                initShowDanmuOrGift(bean, liveBean);
                            }
                        }
                        // Removal happens after the loop, because removing from listCopy while
                        // iterating it would throw ConcurrentModificationException.
                        listCopy.removeAll(listCopy2);
                    }
                    // Called on every tick, this is what advances the gift animation queue.
                    showAnimation();
                    break;
                // A first page creates a new adapter over vplistBeanList and hides the placeholder
                // view_hide2.
                case LOAD_SUCCESS:
                    mAdapter = new TutorReferAdapter(context);
                    mAdapter.setDataBeen(vplistBeanList);
                    fine_course_lv.setAdapter(mAdapter);
                    fine_course_lv.notifyChange();
                    view_hide2.setVisibility(View.GONE);
                    break;
                // Further pages only refresh the list, and only once the first page has created
                // the adapter.
                case LOAD_SUCCESS_LOAD:
                    if (mAdapter != null) {
                        fine_course_lv.notifyChange();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Reads the first two colon-separated fields as minutes and seconds and ignores any others;
     * "02:05" gives 2×60+5, returned as "125".
     */
    private String getSedNum(String str) {
        String[] spilt = str.split(":");
        String sp1 = spilt[0];
        String sp2 = spilt[1];
        int min = Integer.parseInt(sp1);
        int sed = Integer.parseInt(sp2);
        int how_time = min * 60 + sed;
        String ht = String.valueOf(how_time);
        return ht;
    }

    // 缓冲进度回调
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            // Values outside 0 to 100 are ignored.
            if (percent < 0 || percent > 100)
                return;
            // getDuration returns a long, so the product does not overflow; for example, 200000 ms
            // at 40% gives a secondary progress of 80000.
            int secondProgress = (int) (pl_v_t.getDuration() * percent / 100);
            seekBar.setSecondaryProgress(secondProgress);
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // While locked the time label does not follow the thumb, because the seek is rejected
            // on release anyway.
            if (!(isVipOwn == 0 && isPayContent == 1 && "0".equals(has_bought))) {
                current.setText(PlayerUtils.converLongTimeToStr(i));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // While locked the thumb snaps back to 0 and the player is not moved.
            if (isVipOwn == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                seekBar.setProgress(0);
            } else {
                int currentPosition = (int) pl_v_t.getCurrentPosition();
                int process = seekBar.getProgress();
                // A forward seek drops only the pending items and keeps the chat already shown; a
                // backward seek also clears the shown list. Both fetch the chat minute at the
                // target.
                if (process >= currentPosition) {//大于当前位置则扫描这中间
                    listCopy.clear();
                    listCopy2.clear();
                    String str = PlayerUtils.converLongTimeToStr(process);
                    String sedNum = getSedNum(str);
                    // For example, a target of 90000 ms becomes "01:30", which is 90 seconds, so
                    // the request names forStr+90 in format2.
                    int value_next = Integer.parseInt(forStr) + Integer.parseInt(sedNum);
                    String next_param = DateUtils.TimeStamp2Date(String.valueOf(value_next), format2);
                    requestData(next_param);
                } else {
                    lists.clear();
                    listCopy.clear();
                    listCopy2.clear();
                    String str = PlayerUtils.converLongTimeToStr(process);
                    String sedNum = getSedNum(str);
                    int value_next = Integer.parseInt(forStr) + Integer.parseInt(sedNum);
                    String next_param = DateUtils.TimeStamp2Date(String.valueOf(value_next), format2);
                    requestData(next_param);
                }
                // The player seeks after the chat request has been sent; the next 121 tick then
                // matches items against the new second.
                if (null != pl_v_t) {
                    pl_v_t.seekTo(process);
                }
            }
        }
    };

    private void getArticleMsg() {
        // Loads the article for pro_id into the intro section, or hides that section when the
        // server reports a non-200 status or the request fails.
        String url = "https://api.demo-service.example/api/v3.6/virtualpro/intro/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            String title = object1.getString("title");
                            tv_title.setText(title);
                            String content = object1.getString("content");
                            if (!TextUtils.isEmpty(content)) {
                                // content is JSON array text; TutorFansUtil.initDataTest renders
                                // items 0 to length into ll_add.
                                JSONArray jsonArray = new JSONArray(content);
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    int total = jsonArray.length();
                                    TutorFansUtil.initDataTest(jsonArray, 0, total, context, ll_add, activity);
                                }
                            }
                        } else {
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

    /**
     * Counts and the contact id go straight into views; picture, name, honor, labels and intro are
     * stored in fields and rendered by handler case 0.
     */
    private void getTutorMsg() {
        String url = "https://api.demo-service.example/api/v3.6/tutor/info/";
        RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            int num_tutor_answers = object1.getInt("num_tutor_answers");
                            fans_count = object1.getInt("fans_count");
                            tutor_pic = object1.getString("tutor_pic");
                            is_auth = object1.getInt("is_auth");
                            tutor_name = object1.getString("tutor_name");
                            honor = object1.getString("honor");
                            String tutor_wx = object1.getString("tutor_wx");
                            tv_wx.setText(tutor_wx);
                            tv_fan_num.setText("" + fans_count);
                            tv_answers.setText("" + num_tutor_answers);
                            praise = object1.getInt("praise");
                            JSONArray jsonArray = object1.getJSONArray("label");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Labels are appended to stringList, which is never cleared here.
                                stringList.add(jsonArray.get(j).toString());
                            }
                            intro = object1.getString("intro");
                            handler.sendEmptyMessage(0);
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

    /**
     * Type 0 loads the first page and replaces vplistBeanList; type 1 appends the next page, using
     * last_order_id from the previous response as the cursor.
     */
    private void getCourseData(final int type) {
        String url = "https://api.demo-service.example/api/v3.6/product/guide/list/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));
        if (type == 1)
            params.put("order_id", last_order_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Gson gson = new Gson();
                // Parsed with Gson into TutorVideoPlayBean; status 200 carries a page and status
                // 201 means there are no more items.
                TutorVideoPlayBean tutorVideoPlayBean = gson.fromJson(data, TutorVideoPlayBean.class);
                if (tutorVideoPlayBean.getStatus() == 200) {
                    last_order_id = tutorVideoPlayBean.getData().getLast_order_id();
                    if (type == 0)
                        vplistBeanList.clear();
                    for (TutorVideoPlayBean.DataBean.VplistBean vplistBean : tutorVideoPlayBean.getData().getVplist()) {
                        vplistBeanList.add(vplistBean);
                    }
                    Message msg = new Message();
                    if (type == 0)
                        msg.what = LOAD_SUCCESS;
                    else
                        msg.what = LOAD_SUCCESS_LOAD;
                    handler.sendMessage(msg);
                } else if (tutorVideoPlayBean.getStatus() == 201) {
                    Toast.makeText(ScreenPlayBackActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // A failed request still hides the placeholder so the page does not stay in its
                // loading state.
                view_hide2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the server whether this user has bought pro_id and stores has_bought, which the lock
     * checks read afterwards.
     */
    private void hasBought() {
        String url = "https://api.demo-service.example/api/v3.6/vp/has_bought/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            has_bought = object1.getString("has_bought");
                            int vip = object1.getInt("vip");
                            // When bought, removes the locked cover and overlay and shows the
                            // pause icon before playback starts.
                            if ("1".equals(has_bought)) {
                                play.setImageResource(R.drawable.mn_player_pause);
                                iv_no_pay.setVisibility(View.GONE);
                                rl_playing.setVisibility(View.GONE);
                            }
                            // Runs on any status-200 answer, bought or not, so initData chooses
                            // between the cover and playback using the fresh has_bought. A non-200
                            // status or a failed request leaves initData unrun.
                            initData();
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

    private void instroll() {
        image_back.setImageResource(R.drawable.top_back);
        pull_scroll_copy.setScrollViewListener(new PullableScrollViewCopy.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollViewCopy scrollView, int x, int scrollY, int oldx, int oldy) {
                // Back at the top: hides the title bar once, when the state flips from shown to
                // hidden.
                if (scrollY <= 0) {
                    if (!isInto) {
                        // The ternary only inverts isInto.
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
                    // screenHeight/2 is integer division. With a height of 1920, a scrollY of 480
                    // gives a scale of 0.5 and an alpha of 127; from 960 px onward the alpha stays
                    // at 255.
                    float scale = (float) scrollY / (screenHeight / 2);
                    int alpha = (int) (scale * 255);
                    if (alpha >= 255) {
                        alpha = 255;
                        image_back.setImageAlpha(alpha);
                    } else {
                        image_back.setImageAlpha(alpha);
                    }
                }
            }
        });
        pull_refresh_copy.setOnRefreshListener(new PullToRefreshLayoutCopy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutCopy pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayoutCopy pullToRefreshLayout) {
                // Waits 1500 ms, then requests the next course page. loadmoreFinish runs right
                // after the request starts, not when its response arrives.
                pull_refresh_copy.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCourseData(1);
                        pull_refresh_copy.loadmoreFinish(0);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Shows exactly one of four bottom bars, chosen by own VIP status and paid content: vp, vf,
     * fp, or the plain rl_boom.
     */
    private void initBmVisible() {
        if (isVipOwn == 1) {
            if (isPayContent == 1) {
                rl_boom_vp.setVisibility(View.VISIBLE);
            } else {
                rl_boom_vf.setVisibility(View.VISIBLE);
            }
        } else {
            if (isPayContent == 1) {
                rl_boom_fp.setVisibility(View.VISIBLE);
            } else {
                rl_boom.setVisibility(View.VISIBLE);
            }
        }
    }
}
