/*
 * Plays a course video with an overlay of scrolling viewer comments (danmaku) and shows, under it,
 * the tutor's profile, tag chips, an intro article and a paged list of related courses. onCreate
 * reads product and commission extras from the launching Intent and checks them against the stored
 * "isPay" flag. If the video is locked it asks the server whether the user has bought it before
 * playback may start. HTTP callbacks and timer tasks hand their results to mHandler as Message
 * codes, so views are only touched on its thread. Playback goes getVideoInfo → setVideo →
 * createXml (CommandAsyncVideo) → CREATE_XML_DONE → play → initPlayer, whose info listener then
 * prepares the danmaku view. Two Timers drive the bottom controller: a one-shot hides it after
 * five seconds and a periodic one refreshes the time and seek bar every second.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TutorVideoPlayBean;
import com.dalvetor.weishangkeyuanshenqi.community.utils.CommonUtils;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.PullToRefreshLayoutCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TutorReferAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview.PullableScrollViewCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.SpacingTextView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.ui.MyListViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.StatusBarUtils;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the seek-bar listener itself, so drags on mMnSeekBar arrive here; seeking the player
 * and the danmaku only happens when the finger is lifted, in onStopTrackingTouch.
 */
public class TutorVideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {


    /**
     * Message codes that mHandler.handleMessage switches on; the values in this block must stay
     * distinct from each other or two cases would collide.
     */
    public static final int CLICK_SINGLE_TIME = 9;
    public static final int CREATE_XML_DOING = 1;
    public static final int CREATE_XML_DONE = 0;
    public static final int SEND_DANMU_SUCCESS = 10;
    public static final int LOAD_VIDEO_SUCCESS = 3;
    public static final int NO_VIDEO_DATA = 4;
    public static final int HIND_CONTROLLER = 36;
    public static final int QUILT_BAN = 11;
    /**
     * These codes are only sent from inside this activity, by the video-info and course-list
     * requests and by getTutorMsg.
     */
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    private static final int LOAD_SUCCESS_LOAD = 6;
    private static final int LOAD_SUCCESS = 12;
    private static final int TOTER_MSG_SUCCESS = 16;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.image_back)
    ImageView image_back;
    @BindView(R.id.rl_back_once)
    RelativeLayout rl_back_once;
    @BindView(R.id.pullScrollCopy)
    PullableScrollViewCopy pullScrollCopy;
    @BindView(R.id.ll_et)
    LinearLayout ll_et;
    @BindView(R.id.tv_wx)
    TextView tv_wx;
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.fine_course_lv)
    MyListViewForScrollview mFineCourseLv;
    @BindView(R.id.iv_is_auther)
    ImageView mIvIsAuther;
    @BindView(R.id.tv_tutor_name)
    TextView mTvTutorName;
    @BindView(R.id.tv_tutor_honor)
    TextView mTvTutorHonor;
    @BindView(R.id.tutor_tfl)
    TagFlowLayout mTutorTfl;
    @BindView(R.id.tv_intro)
    SpacingTextView mTvIntro;
    @BindView(R.id.periscope_show)
    PeriscopeLayout periscope_show;
    @BindView(R.id.danmu_layout)
    RelativeLayout mDanmuLayout;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.video_load)
    ImageView mVideoLoad;
    @BindView(R.id.toogle_danmaku)
    ImageView mToogleDanmaku;
    @BindView(R.id.et_danmaku)
    EditText mEtDanmaku;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.ll_edit_danmaku)
    LinearLayout mLlEditDanmaku;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.play_layout)
    RelativeLayout mPlayLayout;
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    @BindView(R.id.mn_iv_fullScreen)
    ImageView mMnIvFullScreen;
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    @BindView(R.id.danmu_et_p)
    EditText mDanmuEtP;
    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    private ImageView iv_play, iv_no_pay;
    private ImageView mIvtutor;
    private TimerTask task_video_timer, task_controller;
    private TextView tv_fan_num, tv_answers, tv_pra, tv_fp_p, tv_fp_p_f, tv_vp_p, tv_vp_p_p, tv_ff, tv_vf, tv_title;
    private String videoId;
    /**
     * Set by setVideo; play() reads the stream link from it once the danmaku XML is ready, so it
     * must be assigned before CREATE_XML_DONE is handled.
     */
    private SingleVideoBean.DataBean video;
    private Activity activity;
    /**
     * External storage root; play() reads danmaku files from "<root>/danmu/<videoId>.xml", and
     * onDestroy deletes that whole folder.
     */
    private String mSdDir;
    private CommandAsyncVideo mTask;
    /**
     * Holds the check time of the last entry of a VideoBean list delivered with
     * LOAD_VIDEO_SUCCESS.
     */
    private String time = "";
    private LinearLayout ll_add, ll_intro;
    private Context context;
    private int index = 0;
    private Timer timer_video_time, timer_controller;
    /**
     * Progress value taken from each CREATE_XML_DOING message and handed to the next
     * CommandAsyncVideo that createXml starts.
     */
    private int num = 0;
    /**
     * Whether the danmaku layer should be visible; the danmu_layout button toggles it and
     * resolveDanmakuShow applies it.
     */
    private boolean mDanmaKuShow = true;
    /**
     * Danmaku seek time waiting to be applied; -1 means nothing is pending. It is set when the
     * user seeks before the danmaku view is prepared and is consumed by the prepared() callback.
     */
    private long mDanmakuStartSeekPosition = -1;
    // ############弹幕##################
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private boolean isFullscreen = false;
    /**
     * False while a finger is on the seek bar, so the five-second controller timer does not hide
     * the menu in the middle of a drag.
     */
    private boolean isShowSeekBar = true;

    /**
     * 是否生成完成弹幕xml文件
     */
    private boolean isDone = false;
    /**
     * Default preferences; "isPay" decides part of the pay-wall test and "userId" is sent with
     * every user-specific request.
     */
    private SharedPreferences sp;
    private boolean isFirst = true;

    private Button iv_test_new;
    private boolean frome = false;
    /**
     * Tutor labels appended by getTutorMsg and rendered as colored chips by the TagAdapter built
     * in TOTER_MSG_SUCCESS.
     */
    private List<String> stringList = new ArrayList<>();
    private String intro;
    @BindView(R.id.tvTitle)
    MarqueeTextView tvTitle;
    /**
     * True while the page is scrolled to the top, so the title bar and back button swap only when
     * the scroll crosses that edge, not on every scroll event.
     */
    private boolean isInto = true;
    private RelativeLayout rl_boom, rl_boom_fp, rl_boom_vf, rl_boom_vp;
    private Intent mIntent;
    /**
     * fy_fx_free and fy_fx_vip hold the Intent's ratios multiplied by ten and formatted with two
     * decimals; the other strings are shown as they arrive.
     */
    private String pro_id, price_free, fy_fx_free, fy_fx_vip, fy_sell_free, fy_sell_vip;
    /**
     * isPayContent comes from the Intent's "vip" extra and isPay from preferences. Together with
     * has_bought they form the pay-wall test isPay == 0 && isPayContent == 1 && has_bought "0".
     */
    private int tutor_id, count, isPayContent, isPay;
    private PayPopupDialog payPopupDialog;
    /**
     * After the payment-success broadcast, closes any open pay dialog and asks the server again
     * through hasBought, whose success path restarts loading through initPLay. Registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.tutor.details.pay.success":
                    if (payPopupDialog != null)
                        payPopupDialog.dismiss();
                    hasBought();
                    break;
            }
        }
    };
    /**
     * Stays "0" until hasBought stores the server's answer; any other string counts as bought and
     * lifts the pay wall.
     */
    private String has_bought = "0", default_img;
    private String tutor_pic, tutor_name, honor, wxNum, danmuTv, mUid;
    /**
     * showVisibleType (0–3) records which commission banner initBmVisible chose, so
     * onConfigurationChanged can bring back the same one when returning to portrait.
     */
    private int praise = 0, is_auth, showVisibleType, screenHeight;
    private View view_blow_intro;

    /**
     * 设置视频数据并创建弹幕文件
     *
     * @param videoBean
     */
    private void setVideo(SingleVideoBean videoBean) {
        // An empty comment list is replaced by a single placeholder entry with text "-1" and time
        // -1, so createXml never receives an empty list.
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() == 0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }

        // The XML task starts before video is assigned; this is enough because play() reads video
        // only when CREATE_XML_DONE is handled on mHandler, after this method has returned.
        createXml(videoBean.getData());
        video = videoBean.getData();

        // Assumes the response carries a person object; its WeChat id and uid are kept, and the
        // praise count goes to count.
        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        mUid = videoBean.getPerson().getUid();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_video_play);
        ButterKnife.bind(this);
        // Preferences must be loaded before isPay, getTutorMsg and getCourseData read from them
        // below.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        context = this;
        activity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        screenHeight = CommUtils.getphoneheight(activity);
        IntentFilter intentFilter = new IntentFilter();
        // Registered before any purchase flow can start, so a payment completed from a dialog
        // opened on this screen is always heard.
        intentFilter.addAction("android.tutor.details.pay.success");
        //注册广播
        registerReceiver(broadcastReceiver, intentFilter);
        // 设置默认路径等，开启弹幕之路
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 弹幕相关初始化
        initDanmaku();

        //获取传递过来的intent
        mIntent = getIntent();
        pro_id = mIntent.getStringExtra("pro_id");
        price_free = mIntent.getStringExtra("price_free");
        isPayContent = mIntent.getIntExtra("vip", 0);
        // Two-decimal format; for example, an extra of "0.15" becomes 1.5 and is shown as "1.50".
        // Both ratio extras must be numeric strings, because Double.parseDouble throws on null or
        // non-numeric input.
        DecimalFormat df = new DecimalFormat("######0.00");
        String fy_fx_free1 = mIntent.getStringExtra("fy_fx_free");
        fy_fx_free = String.valueOf(df.format(Double.parseDouble(fy_fx_free1) * 10));
        String fy_fx_vip1 = mIntent.getStringExtra("fy_fx_vip");
        fy_fx_vip = String.valueOf(df.format(Double.parseDouble(fy_fx_vip1) * 10));
        fy_sell_free = mIntent.getStringExtra("fy_sell_free");
        fy_sell_vip = mIntent.getStringExtra("fy_sell_vip");
        tutor_id = mIntent.getIntExtra("tutor_id", 0);
        default_img = mIntent.getStringExtra("default_img");
        // Runs after the extras are read, because initView writes the commission values and the
        // cover image into views.
        initView();

        isPay = sp.getInt("isPay", 0);
        // Locked content (never paid, VIP product) first asks the server whether this user bought
        // it, and hasBought calls initPLay on success; otherwise loading starts right away.
        if (isPay == 0 && isPayContent == 1) {
            hasBought();
        } else {
            initPLay();
        }
        initBmVisible();
        getArticleMsg();

        iv_test_new = (Button) findViewById(R.id.iv_test_new);
        iv_test_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutorFansUtil.IntoTeacherPage(sp, context, tutor_id);
            }
        });
        mMnSeekBar.setOnSeekBarChangeListener(this);
        // In fullscreen, focusing the portrait input opens the overlay edit bar instead and moves
        // focus to its empty field.
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isFullscreen) {
                    mLlEditDanmaku.setVisibility(View.VISIBLE);
                    mEtDanmaku.setText("");
                    CommonUtils.setEditFocusable(TutorVideoPlayActivity.this, mEtDanmaku);
                }
            }
        });
        ViewGroup.LayoutParams lp = mPlayLayout.getLayoutParams();
        int screenWidth = CommUtils.getphonewidth(TutorVideoPlayActivity.this);
        // Integer division happens before multiplying: a 1080 px width gives 1080 / 16 = 67, then
        // 67 × 9 = 603 px. onConfigurationChanged computes 1080 × 9 / 16 = 607 px for the same
        // width.
        int videoHeight = screenWidth / 16 * 9;
        lp.width = screenWidth;
        lp.height = videoHeight;
        mPlayLayout.setLayoutParams(lp);
        getTutorMsg();

        // The adapter must exist before getCourseData's reply reaches LOAD_SUCCESS, which fills it
        // and attaches it to the list.
        mAdapter = new TutorReferAdapter(context);
        setLoad();
        // Type 0 requests the first page and replaces the list; later pages are loaded by
        // setLoad's load-more with type 1.
        getCourseData(0);
        // Shows the controller briefly on entry; HIND_CONTROLLER hides it after 2.5 s without
        // starting or stopping any timer.
        disPlayController();
    }

    private TutorReferAdapter mAdapter;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Unless the video is still locked, hides the big play button and runs initPLay again,
        // which requests video info and rebuilds the danmaku file after onPause released the
        // danmaku view. This also runs right after onCreate on the first start.
        if (!(isPay == 0 && isPayContent == 1 && has_bought.equals("0"))) {
            iv_play.setVisibility(View.GONE);
        initPLay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The danmaku view is released here, so after returning the whole chain through
        // CREATE_XML_DONE and play() rebuilds it.
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the player and sets the field to null; the null checks in play, the time task,
        // releaseDanmaku and the seek handler then skip work for callbacks that arrive late.
        if (mVideoPlayPl != null) {
            mVideoPlayPl.pause();
            mVideoPlayPl.stopPlayback();
            mVideoPlayPl = null;
        }
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/")); // 用来删除缓存的
        // 取消注册
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back first closes the overlay edit bar and keyboard and returns to
        // portrait; only in portrait does it leave the screen.
        if (isFullscreen) {
            mLlEditDanmaku.clearFocus();
            mLlEditDanmaku.setVisibility(View.GONE);
            CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
            setProtrait();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.mn_iv_play_pause, R.id.mn_iv_fullScreen, R.id.send_danmu, R.id.danmu_layout,
            R.id.periscope, R.id.iv_cancel, R.id.iv_send, R.id.rl_back_once, R.id.rl_back,
            R.id.iv_play, R.id.send_danmu_p, R.id.rl_tutor_fans, R.id.rl_r_s_ff, R.id.rl_r_s_vf, R.id.rl_r_s_vp, R.id.rl_r_s_fp,
            R.id.rl_explain, R.id.rl_explain_fp, R.id.rl_explain_vf, R.id.rl_explain_vp, R.id.rl_tutor_wx,R.id.rl_praise_course,R.id.rl_quest_tutor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
            case R.id.mn_iv_play_pause:
                if (mVideoPlayPl != null) {
                    // Locked video opens the pay dialog instead of playing. Otherwise play and
                    // pause also pause or resume the danmaku view, so comments stay in step with
                    // the video.
                    if (isPay == 0 && isPayContent == 1 && has_bought.equals("0")) {
                        payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                        payPopupDialog.show();
                    } else if (mVideoPlayPl.isPlaying()) {
                            iv_play.setVisibility(View.VISIBLE);
                        mVideoPlayPl.pause();
                        mDanmakuView.pause();
                        mMnIvPlayPause.setImageResource(R.drawable.tutor_play);
                    } else {
                            iv_play.setVisibility(View.GONE);
                        mVideoPlayPl.start();
                        mDanmakuView.resume();
                        mMnIvPlayPause.setImageResource(R.drawable.mn_player_pause);
                    }
                }
                break;
            case R.id.rl_back:
            case R.id.rl_back_once:
                finish();
                break;
            case R.id.periscope:
                // The tap is handled only after 310 ms through CLICK_SINGLE_TIME, which either
                // closes the edit bar or shows the controller.
                mHandler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME, 310);
                break;
            case R.id.danmu_layout:
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.send_danmu:
                // Sending needs a login; without one, LoginActivity opens in "login" mode and this
                // screen finishes.
                if (MainActivity.isLogin) {
                // Locked video: clears every danmaku input and the pending text, closes the
                // keyboard and edit bar, then offers payment.
                if (isPay == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                    payPopupDialog.show();
                } else {
                    String danmu = mDanmuEt.getText().toString();
                    if (!TextUtils.isEmpty(danmu)) {
                        // The comment is stamped with the playback position in whole seconds;
                        // 65,432 ms becomes 65.
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        //过滤特殊字符
                        String macth = stringFilter(danmu);
                        // Text is rejected if filtering changes it. stringFilter keeps only ASCII
                        // letters, digits and the basic CJK range, so "hi there" or "ok!" fail and
                        // "ok" passes.
                        if (!danmu.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Kept so SEND_DANMU_SUCCESS can draw the same text locally once the
                        // server accepts it.
                        danmuTv = danmu;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmu, time, uid);
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                } else {
                    Intent intent = new Intent(TutorVideoPlayActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);

                    finish();

                }
                break;
            case R.id.mn_iv_fullScreen:
                if (isFullscreen) {
                    setProtrait();
                } else {
                    CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                    setLandscape();
                }
                break;

            // Same flow as send_danmu but reads the second portrait input, mDanmuEtP.
            case R.id.send_danmu_p:
                if (MainActivity.isLogin) {
                if (isPay == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                    payPopupDialog.show();
                } else {
                    String danmu_p = mDanmuEtP.getText().toString();
                    if (!TextUtils.isEmpty(danmu_p)) {
                        int time_p = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        //过滤特殊字符
                        String macth_p = stringFilter(danmu_p);
                        if (!danmu_p.equals(macth_p)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        danmuTv = danmu_p;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmu_p, time_p, uid);
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                } else {
                    Intent intent = new Intent(TutorVideoPlayActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);

                    finish();
                }
                break;
            case R.id.rl_r_s_vp:
            case R.id.rl_r_s_vf:
            case R.id.rl_r_s_ff:
            case R.id.rl_r_s_fp:
                // Sharing needs a login; the four commission banners share one handler and pass
                // the product id.
                if (MainActivity.isLogin) {
                TutorFansUtil.shareOperation(context, pro_id);
                } else {
                    Intent intent = new Intent(TutorVideoPlayActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);

                    finish();
                }
                break;
            case R.id.rl_explain:
            case R.id.rl_explain_vp:
            case R.id.rl_explain_vf:
            case R.id.rl_explain_fp:
                TutorFansUtil.shareExplain(context);
                break;

            case R.id.iv_cancel:
                mLlEditDanmaku.clearFocus();
                mLlEditDanmaku.setVisibility(View.GONE);
                CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                break;
            // Same flow again for the fullscreen overlay field mEtDanmaku; on success
            // SEND_DANMU_SUCCESS clears all three inputs.
            case R.id.iv_send://点击发送
                if (MainActivity.isLogin) {
                if (isPay == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                    payPopupDialog.show();
                } else {
                    String danmu_l = mEtDanmaku.getText().toString();
                    if (!TextUtils.isEmpty(danmu_l)) {
                        int time_l = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        //过滤特殊字符
                        String macth_l = stringFilter(danmu_l);
                        if (!danmu_l.equals(macth_l)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        danmuTv = danmu_l;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmu_l, time_l, uid);
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                } else {
                    Intent intent = new Intent(TutorVideoPlayActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_tutor_fans:
            case R.id.rl_quest_tutor:
                TutorFansUtil.IntoTeacherPage(sp, context, tutor_id);
                break;

            case R.id.rl_tutor_wx:
                // Copies the tutor's WeChat id only after getTutorMsg has filled tv_wx; before
                // that the text is empty and the tap does nothing.
                if (!TextUtils.isEmpty(tv_wx.getText().toString())) {
                    ClipBoradUtil.setInfo(context, tv_wx.getText().toString());
                    Toast.makeText(context, "复制成功,加我好友时请备注: 示例应用好友", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.rl_praise_course:
                if (MainActivity.isLogin) {
                // Sends the praise for this product and updates tv_pra, then plays the heart
                // animation.
                TutorFansUtil.addPraiseNum(pro_id, tv_pra);
                    periscope_show.addHeart();
                } else {
                    Intent intent = new Intent(TutorVideoPlayActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Built in a field initializer on the UI thread, so it runs on the main looper; HTTP callbacks
     * and TimerTasks hand their results here before views are touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_XML_DOING:
                    isDone = false;
                    // msg.obj must be a boxed Integer, or the cast throws.
                    num = (int) msg.obj;
                    break;
                case CREATE_XML_DONE:
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // The XML file is complete, so play() can load it together with the video.
                    play();
                    break;
                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean = (VideoBean) msg.obj;
                    int size = videoBean.getData().size();
                    // Takes the last entry's check time; the list must not be empty, because
                    // get(size - 1) throws when size is 0.
                    time = videoBean.getData().get(size - 1).getCheck_time();
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean videoBean1 = (SingleVideoBean) msg.obj;
                    String title = videoBean1.getData().getTitle();
                    tvTitle.setText(title);
                    // The title is shown even for a locked video, but the danmaku file and player
                    // are set up only once the pay wall is lifted.
                    if (!(isPay == 0 && isPayContent == 1 && has_bought.equals("0"))) {
                        setVideo(videoBean1);
                    }
                    break;

                case SEND_DANMU_SUCCESS:
                    // Draws the sent comment locally as a live item right away instead of waiting
                    // for the XML to be rebuilt.
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(TutorVideoPlayActivity.this, "弹幕发送成功");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    //点击发送点击弹幕按钮时 收起软键盘
                    CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;
                case QUILT_BAN://被禁言
                    ToastUtil.showToast(TutorVideoPlayActivity.this, "您已被禁言，无法发送弹幕");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    //点击发送点击弹幕按钮时 收起软键盘
                    CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;

                case CLICK_SINGLE_TIME:
                    // An open edit bar is closed first. Otherwise a hidden controller is shown:
                    // initBottomMenuState runs while it is still GONE, so it starts the timers
                    // rather than dismissing it.
                    if (mLlEditDanmaku.getVisibility() == View.VISIBLE) {
                        CommonUtils.closeSoftInput(TutorVideoPlayActivity.this);
                        mLlEditDanmaku.clearFocus();
                        mLlEditDanmaku.setVisibility(View.GONE);
                    } else {
                        if (mBottomMenu.getVisibility() == View.GONE) {
                            initBottomMenuState();
                            mBottomMenu.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case LOAD_SUCCESS_LOAD:
                    TutorVideoPlayBean tutorVideoPlayBean2 = (TutorVideoPlayBean) msg.obj;
                    // Load-more appends the next page, and last_order_id becomes the cursor for
                    // the page after it.
                    mAdapter.addDataBeen(tutorVideoPlayBean2.getData().getVplist());
                    mFineCourseLv.setAdapter(mAdapter);
                    last_order_id = tutorVideoPlayBean2.getData().getLast_order_id();

                    break;

                case LOAD_SUCCESS:
                    TutorVideoPlayBean tutorVideoPlayBean = (TutorVideoPlayBean) msg.obj;
                    // A first-page load replaces the adapter's data instead of appending.
                    mAdapter.setDataBeen(tutorVideoPlayBean.getData().getVplist());
                    mFineCourseLv.setAdapter(mAdapter);
                    last_order_id = tutorVideoPlayBean.getData().getLast_order_id();
                    break;
                case HIND_CONTROLLER:
                    mBottomMenu.setVisibility(View.GONE);
                    break;
                case TOTER_MSG_SUCCESS:
                    // The reply can come after the screen closed; Glide refuses loads into a
                    // destroyed activity.
                    if (isDestroyed()) {
                        break;
                    }
                    Glide.with(context).load(tutor_pic).into(mIvtutor);
                    if (is_auth == 1) {
                        mIvIsAuther.setVisibility(View.VISIBLE);
                    } else {
                        mIvIsAuther.setVisibility(View.GONE);
                    }
                    tv_pra.setText(praise + "");
                    mTvTutorName.setText(tutor_name);
                    mTvTutorHonor.setText(honor);

                    TagAdapter<String> mTagAdapter = new TagAdapter<String>(stringList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_flow_layout,
                                    mTutorTfl, false);
                            tv.setText(s);
                            // Chips 0–4 each get their own color and background; from index 5 on
                            // all share one color with the fourth background.
                            if (position == 0) {
                                tv.setTextColor(Color.parseColor("#f74a58"));
                                tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag1));
                            } else if (position == 1) {
                                tv.setTextColor(Color.parseColor("#efa132"));
                                tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag2));
                            } else if (position == 2) {
                                tv.setTextColor(Color.parseColor("#2e8af2"));
                                tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag3));
                            } else if (position == 3) {
                                tv.setTextColor(Color.parseColor("#f749c0"));
                                tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag4));
                            } else if (position == 4) {
                                tv.setTextColor(Color.parseColor("#49c25a"));
                                tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag5));
                            } else {
                                tv.setTextColor(Color.parseColor("#fd52bb"));
                                tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag4));
                            }
                            return tv;
                        }
                    };
                    mTutorTfl.setAdapter(mTagAdapter);

                    if (!TextUtils.isEmpty(intro)) {
                        // The intro is converted with ToSBC and drawn with wide letter spacing; an
                        // empty intro leaves the view as it was.
                        String sbc = TutorFansUtil.ToSBC(intro);
                        mTvIntro.setLetterSpacing(7f);
                        mTvIntro.setTextSize(16);
                        mTvIntro.setText(sbc);
                    }
                    break;
            }
        }
    };

    /**
     * Only requests the orientation; sizes, the status bar and banner visibility are changed in
     * onConfigurationChanged.
     */
    private void setLandscape() {
        isFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mMnIvFullScreen.setBackground(getResources().getDrawable(R.drawable.close_fullscreen));
    }

    private void setProtrait() {
        isFullscreen = false;
        // Leaving fullscreen also hides mBottomLayout, which dismissControllerMenu shows only in
        // fullscreen.
        mBottomLayout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMnIvFullScreen.setBackground(getResources().getDrawable(R.drawable.open_fullscreen));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenWidth = PlayerUtils.getScreenWidth(this);
        int screenHeight = PlayerUtils.getScreenHeight(this);
        ViewGroup.LayoutParams lp = mPlayLayout.getLayoutParams();
        // Portrait: brings back the status bar, restores a 16:9 frame (1080 px wide gives 607 px
        // high), lets the page scroll again and shows the banner chosen by showVisibleType.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //显示状态栏
            lp.width = screenWidth;
            lp.height = screenWidth * 9 / 16;
            pullScrollCopy.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            ll_et.setVisibility(View.VISIBLE);
            if (showVisibleType == 0) {
                rl_boom_vp.setVisibility(View.VISIBLE);
            } else if (showVisibleType == 1) {
                rl_boom_vf.setVisibility(View.VISIBLE);
            } else if (showVisibleType == 2) {
                rl_boom_fp.setVisibility(View.VISIBLE);
            } else {
                rl_boom.setVisibility(View.VISIBLE);
            }
        }
        // Landscape: the player fills the screen, and the scroll view's touch listener returns
        // true so the page behind it cannot scroll.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            lp.width = screenWidth;
            lp.height = screenHeight;
            pullScrollCopy.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ll_et.setVisibility(View.GONE);
            rl_boom.setVisibility(View.GONE);
            rl_boom_fp.setVisibility(View.GONE);
            rl_boom_vf.setVisibility(View.GONE);
            rl_boom_vp.setVisibility(View.GONE);
        }
        mPlayLayout.setLayoutParams(lp);
    }

    /**
     * 创建弹幕xml文件
     */
    private void createXml(SingleVideoBean.DataBean video) {
        // The content list goes to CommandAsyncVideo as the task argument, with mHandler so its
        // progress and completion come back as CREATE_XML_DOING and CREATE_XML_DONE.
        mTask = new CommandAsyncVideo(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    private void play() {
        // Returns if onDestroy already released the player, since a CREATE_XML_DONE or completion
        // can still arrive afterwards.
        if (mVideoPlayPl == null) {
            return;
        }
        // 增加弹幕
        addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
        // 加载视频
        mVideoPlayPl.setVideoPath(video.getVideo_link());

        initPlayer();
    }

    /**
     * Attaches the player callbacks; play() calls it after every setVideoPath, including the
     * replay after completion.
     */
    private void initPlayer() {
        //##########播放视频##################################################
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int i1) {
                // Runs on every info event: it resets the seek-bar range and time labels,
                // schedules initBottomMenuState for one second later, and prepares the danmaku
                // view if it is not prepared yet.
                Log.i("时长", mVideoPlayPl.getDuration() + "");
                // 设置seekBar的最大进度
                mMnSeekBar.setMax((int) mVideoPlayPl.getDuration());
                // 设置控制button图片，视频默认播放
                mMnIvPlayPause.setImageResource(R.drawable.mn_player_pause);
                // 设置当前视频时间
                mMnTvTime.setText(String.valueOf(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition())));
                // 设置视频总时间
                mTotalTime.setText(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initBottomMenuState();
                    }
                }, 1000);
                // 准备加载弹幕
                onPrepareDanmaku();
                return false;
            }
        });

        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                // ############播放完时，弹幕停止####################
                releaseDanmaku();
                // 循环播放
                play();
            }
        });

        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
                // Out-of-range percentages are ignored. Otherwise the buffered position is
                // duration × percent / 100; at 200,000 ms and 40 % the secondary progress is
                // 80,000.
                if (i < 0 || i > 100) {
                    return;
                }
                //i 缓冲百分比，总时长的百分比，
                // 设置进度条的缓冲值
                int currentBufferingProgress = (int) (mVideoPlayPl.getDuration() * i / 100);
                mMnSeekBar.setSecondaryProgress(currentBufferingProgress);
            }
        });

        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                // Playback starts as soon as the stream is prepared, and the loading gif shown by
                // initPLay is hidden.
                mVideoPlayPl.start();
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    /*过滤特殊字符*/
    private String stringFilter(String str) throws PatternSyntaxException {
        // The character class is negated, so replaceAll removes everything outside letters, digits
        // and U+4E00–U+9FA5; the result is then trimmed.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";// 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * 获取视频信息
     */
    private void getVideoInfo(String courseId) {

        String url = "https://api.sample.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", courseId);
        Log.e("lqq", requestParams.toString());
        // Only a status of 200 is forwarded to GET_SINGLE_VIDEO_SUCCESS; other statuses and
        // network failures leave the screen as it is.
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lqq", data);
                Gson gson = new Gson();
                SingleVideoBean videoBean = gson.fromJson(data, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    private void sendDanmu(String message, int time, String uid) {
        String url = "https://api.sample.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        // Uses videoId from the Intent together with the time in seconds and the user id from
        // preferences.
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", message);
        params.put("uid", uid);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    // 200 means accepted and 202 means the user is muted; any other status, parse
                    // error or network failure sends nothing, so the typed text stays in place.
                    if (status == 200) {
                        Message message1 = mHandler.obtainMessage(SEND_DANMU_SUCCESS);
                        mHandler.sendMessage(message1);
                    } else if (status == 202) { //被禁言
                        Message message1 = mHandler.obtainMessage(QUILT_BAN);
                        mHandler.sendMessage(message1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * 初始化弹幕准备
     */

    public void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling comments are limited to five rows, and overlap prevention is on
        // for scrolling and top-fixed comments.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        // Stroke style with width 3, duplicate merging off, and speed and text scale set to 1.2.
        // SpannedCacheStuffer with DanamakuAdapter draws the cached items.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).
                setScrollSpeedFactor(1.2f).
                setScaleTextSize(1.2f).
                setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter). // 图文混排使用SpannedCacheStuffer
                setMaximumLines(maxLinesPair).
                preventOverlapping(overlappingEnablePair);
    }

    /**
     * 解析数据,添加弹幕数据到弹幕控件
     *
     * @param path
     */
    private void initDanmaku(String path) {
        if (mDanmakuView != null) {
            Log.i("lqq", path);
            // Builds the parser for this file; it is stored in mParser, which onPrepareDanmaku and
            // addDanmaku depend on.
            mParser = createParser(path);
            mDanmakuView.setCallback(new DrawHandler.Callback() {

                @Override
                public void prepared() {
                    if (mDanmakuView != null) {
                        mDanmakuView.start();

                        Log.i("lqlq", "prepared: ");
                        // A seek made before the view was ready is applied here once, then cleared
                        // to -1 so it is not applied again.
                        if (getDanmakuStartSeekPosition() != -1) {
                            resolveDanmakuSeek(getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1); // 刚设置完，再设置为-1
                        }
                        // Applies the current show or hide state, because a freshly prepared view
                        // does not know about an earlier toggle.
                        resolveDanmakuShow();
                    }
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * 处理弹幕显示问题
     */
    private void resolveDanmakuShow() {
        // Posted to mHandler so the view changes run on its thread, whichever thread calls this
        // method, including the prepared() callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    if (!mDanmakuView.isShown()) {
                        mDanmakuView.show();
                    }
                    mCloseDanmu.setVisibility(View.GONE);
                } else {
                    if (mDanmakuView.isShown()) {
                        mDanmakuView.hide();
                    }
                    mCloseDanmu.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 添加一条弹幕xml文件
     *
     * @param path xml文件路径
     */
    public void addDanmu(String path) {
        // Only delegates to initDanmaku(path); the view is not started until onPrepareDanmaku
        // prepares it and the prepared() callback fires.
        initDanmaku(path);
    }

    /**
     * 添加弹幕文本
     *
     * @param islive 是否为实时弹幕
     * @param danmu
     */
    public void addDanmaku(boolean islive, String danmu) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Returns silently if the factory gives no item or the view is gone; mParser must already
        // be set, because the text size reads its display density.
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmu;
        danmaku.padding = 5;
        danmaku.priority = 8;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        // Stamped with the danmaku view's current time, so the new item appears at once.
        danmaku.time = mDanmakuView.getCurrentTime();
        // Size scales with density; at density 3.0 it is 14 × 2.4 = 33.6.
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = 0;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 视频播放时，弹幕跳转到指定时间
     *
     * @param time
     */
    private void resolveDanmakuSeek(long time) {
        // Seeks only while the video is playing; a paused video keeps the danmaku timeline where
        // it was.
        if (mVideoPlayPl != null && mDanmakuView != null && mVideoPlayPl.isPlaying()) {
            mDanmakuView.seekTo(time);
        }
    }

    /**
     * 创建解析器，对象
     *
     * @param uri
     * @return
     */
    private BaseDanmakuParser createParser(String uri) {
        BaseDanmakuParser parser;
        // A null path gives a parser that yields an empty list, so the view can still be prepared
        // with no comments.
        if (uri == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
            try {
                // A file that fails to load is only logged; the parser is still built from
                // whatever data source the loader holds.
                loader.load(uri);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            IDataSource<?> dataSource = loader.getDataSource();
            parser.load(dataSource);
        }
        return parser;
    }

    /**
     * 初始化弹幕
     */
    private void onPrepareDanmaku() {
        Log.e("lqq", mDanmakuView.toString() + "," + mDanmakuView.isPrepared());
        // Prepares only once; later info events find the view already prepared and skip this.
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    /**
     * 停止弹幕
     */
    public void releaseDanmaku() {
        // Skipped once onDestroy has nulled the player, and also when the view binding is missing.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            mDanmakuView.release();
        }
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }


    //#####控制MController##################################
    private void initBottomMenuState() {
        // Works as a toggle: a hidden menu starts the hide and time timers (callers set it
        // visible), and a visible menu is dismissed at once.
        if (mBottomMenu.getVisibility() == View.GONE) {
            initControllerTask();
        } else {
            destroyControllerTask(true);
        }

    }

    private void dismissControllerMenu() {

        mBottomMenu.setVisibility(View.GONE);
        // In fullscreen the bar in mBottomLayout takes the controller's place when it hides.
        if (isFullscreen) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每秒更新视频当前时间和seekBar
     */

    private void initTimeTask() {
        // Any running time timer is cancelled first, so at most one keeps ticking.
        destroyTimeTask();
        timer_video_time = new Timer();
        task_video_timer = new TimerTask() {
            @Override
            public void run() {
                // Timer threads must not touch views, so each tick posts the label and seek-bar
                // update to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlayPl != null) {
                            mMnTvTime.setText(String.valueOf(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition())));
                            mTotalTime.setText("/" + PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));
                            int progress = (int) mVideoPlayPl.getCurrentPosition();
                            mMnSeekBar.setProgress(progress);
                        }
                    }
                });

            }
        };
        // First tick at once, then every 1000 ms until destroyTimeTask cancels it.
        timer_video_time.schedule(task_video_timer, 0, 1000);
    }

    private void destroyTimeTask() {
        if (timer_video_time != null) {
            timer_video_time.cancel();
            timer_video_time = null;
        }
        if (task_video_timer != null) {
            task_video_timer.cancel();
            task_video_timer = null;
        }
    }

    /**
     * 开始计时工作
     */
    private void initControllerTask() {
        // Cancels an earlier hide timer so repeated taps restart the five-second countdown instead
        // of stacking timers.
        if (timer_controller != null) {
            timer_controller.cancel();
        }
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                // Hides the menu after 5000 ms unless a drag is in progress. The task runs only
                // once, so a menu skipped this way stays up until the next toggle.
                if (isShowSeekBar) {
                    destroyControllerTask(false);
                }
            }
        };

        timer_controller.schedule(task_controller, 5000); // 使用定时器
        if (isFullscreen) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        initTimeTask();
    }

    /**
     * 停止计时并初始化工作
     */
    private void destroyControllerTask(boolean isMainThread) {
        // The timer thread passes false so dismissal is posted to mHandler; callers on the UI
        // thread pass true and dismiss right away.
        if (isMainThread) {
            dismissControllerMenu();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissControllerMenu();
                }
            });
        }
        if (timer_controller != null) {
            timer_controller.cancel();
            timer_controller = null;
        }
        if (task_controller != null) {
            task_controller.cancel();
            task_controller = null;
        }

        // Hiding the controller also stops the per-second time updates.
        destroyTimeTask();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks the auto-hide while the user drags.
        isShowSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reacts whenever the player exists. The auto-hide resumes and the controller closes
        // right after the drop.
        isShowSeekBar = true;
        if (mVideoPlayPl != null) {
            destroyControllerTask(false);
            // Seeks are kept at least 5000 ms before the end; with a max of 120,000, a drop at
            // 118,000 seeks to 115,000. The danmaku still gets the raw 118,000.
            int max_can_seek_to = seekBar.getMax() - 5000;
            if (seekBar.getProgress() < max_can_seek_to) {
                mVideoPlayPl.seekTo(seekBar.getProgress());
            } else {
                mVideoPlayPl.seekTo(max_can_seek_to);
            }
            // 同步改变弹幕的位置
            int time = seekBar.getProgress();
            Log.e("cscsfgdf", "time:" + time);
            // A prepared view is moved at once; otherwise the time is stored for prepared() to
            // apply after onPrepareDanmaku.
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                resolveDanmakuSeek(time);
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }
            onPrepareDanmaku();
        }
    }

    //##############################################
    //####获取tutorVideoPlay参考图文课程数据
    private int last_order_id = 0;

    private void getCourseData(final int type) {
        String url = "https://api.sample.example/api/v3.6/product/guide/list/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));

        // Type 1 is a load-more request and sends the last order id as the paging cursor; type 0
        // sends none and starts from the first page.
        if (type == 1) {
            params.put("order_id", last_order_id);
        }

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("tutorVideoPlayBean", data);
                Gson gson = new Gson();
                TutorVideoPlayBean tutorVideoPlayBean = gson.fromJson(data, TutorVideoPlayBean.class);
                if (tutorVideoPlayBean.getStatus() == 200) {
                    Message message = Message.obtain();
                    if (type == 1) {
                        message.what = LOAD_SUCCESS_LOAD;
                        message.obj = tutorVideoPlayBean;
                        mHandler.sendMessage(message);
                    } else {
                        message.what = LOAD_SUCCESS;
                        message.obj = tutorVideoPlayBean;
                        mHandler.sendMessage(message);
                    }
                } else if (tutorVideoPlayBean.getStatus() == 201) {
                    Toast.makeText(TutorVideoPlayActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 设置加载更多和标题栏渐变
     */
    private void setLoad() {
        final PullToRefreshLayoutCopy pull_refresh_copy = (PullToRefreshLayoutCopy) findViewById(R.id.pull_refresh_copy);
        pull_refresh_copy.setOnRefreshListener(new PullToRefreshLayoutCopy.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutCopy pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayoutCopy pullToRefreshLayout) {
                // Waits 1.5 s, requests the next page and marks loading finished at once, without
                // waiting for the reply.
                pull_refresh_copy.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      getCourseData(1);
                                                      pull_refresh_copy.loadmoreFinish(0);
                                                  }
                                              }
                        , 1500);
            }
        });

        image_back.setImageResource(R.drawable.top_back);
        PullableScrollViewCopy pull_scroll_copy = (PullableScrollViewCopy) findViewById(R.id.pullScrollCopy);
        pull_scroll_copy.setScrollViewListener(new PullableScrollViewCopy.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollViewCopy scrollView, int x, int y, int oldx, int oldy) {
                if (y <= 0) {
                    if (!isInto) {
                        isInto = !isInto;
                        rlTitle.setVisibility(View.GONE);
                        rl_back_once.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isInto) {
                        isInto = !isInto;
                        rlTitle.setVisibility(View.VISIBLE);
                        rl_back_once.setVisibility(View.GONE);
                    }
                    // Fades in the back icon over the first half-screen of scroll: with
                    // screenHeight 1920, y = 480 gives 480 / 960 = 0.5, so alpha 127; from y = 960
                    // on the alpha stays at 255.
                    float abs = ((float) y / (screenHeight / 2));
                    int i = (int) (255 * abs);
                    if (i >= 255) {
                        i = 255;
                        image_back.setImageAlpha(i);
                    } else {
                        image_back.setImageAlpha(i);
                    }
                }
            }
        });

    }

    private void getTutorMsg() {
        String url = "https://api.sample.example/api/v3.6/tutor/info/";
        RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String data = new String(responseBody);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // Any missing key throws JSONException, which is only logged. tv_wx and
                        // the counts are set directly here; the remaining fields are drawn when
                        // TOTER_MSG_SUCCESS is handled.
                        if (object.getInt("status") == 200) {
                            JSONObject datas = object.getJSONObject("data");
                            int questions_qty = datas.getInt("num_tutor_answers");
                            int fans_count = datas.getInt("fans_count");
                            tutor_pic = datas.getString("tutor_pic");
                            is_auth = datas.getInt("is_auth");
                            tutor_name = datas.getString("tutor_name");
                            honor = datas.getString("honor");
                            String tutor_wx = datas.getString("tutor_wx");
                            tv_wx.setText(tutor_wx);

                            tv_fan_num.setText(fans_count + "");
                            tv_answers.setText(questions_qty + "");
                            praise = datas.getInt("praise");
                            //获取到标签
                            JSONArray laibel = datas.getJSONArray("label");
                            // Labels are appended to stringList, not replacing earlier ones,
                            // before the chips are built.
                            for (int j = 0; j < laibel.length(); j++) {
                                stringList.add(laibel.get(j).toString());
                            }
                            intro = datas.getString("intro");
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

    //下面是关于加圈介绍的网络

    private void getArticleMsg() {
        String url = "https://api.sample.example/api/v3.6/virtualpro/intro/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // an answer that comes after the user left is dropped
                if (isDestroyed()) {
                    return;
                }

                String data = new String(responseBody);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject datas = object.getJSONObject("data");
                            String title2 = datas.getString("title");
                            tv_title.setText(title2);

                            // "content" is itself a JSON array encoded as a string; its items from
                            // 0 to its length are handed to initDataTest to fill ll_add.
                            String content = datas.getString("content");
                            if (!TextUtils.isEmpty(content)) {
                                JSONArray jsonArray = new JSONArray(content);
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    int size1 = jsonArray.length();
                                    TutorFansUtil.initDataTest(jsonArray, 0, size1, context, ll_add, activity);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                throwable.printStackTrace();
                ll_intro.setVisibility(View.GONE);
                view_blow_intro.setVisibility(View.GONE);
            }
        });
    }


    private void disPlayController() {
        mBottomMenu.setVisibility(View.VISIBLE);
        // The hide message is delayed 2.5 s.
        mHandler.sendEmptyMessageDelayed(HIND_CONTROLLER, 2500);
    }

    private void hasBought() {
        String url = "https://api.sample.example/api/v3.6/vp/has_bought/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String data = new String(responseBody);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject datas = object.getJSONObject("data");
                            // Stores the server's answer; the "vip" field is read but only logged.
                            has_bought = datas.getString("has_bought");
                            int vip = datas.getInt("vip");
                            Log.i("csvcsrg", has_bought + "," + vip + ",isPay:" + sp.getInt("isPay", 0));
                            if (!"0".equals(has_bought)) {
                                iv_no_pay.setVisibility(View.GONE);
                                iv_play.setVisibility(View.GONE);
                            }
                            // Called on every 200 reply. initPLay shows the locked cover again if
                            // has_bought is still "0", and fetches video info either way.
                            initPLay();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                throwable.printStackTrace();
                // A failed check leaves the cover and play button visible, so a tap opens the pay
                // dialog.
                iv_no_pay.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initPLay() {
        // Locked: shows the cover image and play button. Unlocked: shows the loading gif, which
        // onPrepared hides.
        if (isPay == 0 && isPayContent == 1 && "0".equals(has_bought)) {
            iv_no_pay.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(R.drawable.loading_gif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mVideoLoad);
            mVideoLoad.setVisibility(View.VISIBLE);
        }
        videoId = mIntent.getStringExtra("videoId");
        // Video info is requested in both cases, so the title appears even while the video is
        // locked.
        getVideoInfo(videoId);
    }

    private void initView() {
        view_blow_intro = findViewById(R.id.view_blow_intro);
        ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_no_pay = (ImageView) findViewById(R.id.iv_no_pay);
        tv_answers = (TextView) findViewById(R.id.tv_answers);
        tv_fan_num = (TextView) findViewById(R.id.tv_fan_num);
        tv_pra = (TextView) findViewById(R.id.tv_pra);
        mIvtutor = (ImageView) findViewById(R.id.iv_tutor_c);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_boom = (RelativeLayout) findViewById(R.id.rl_boom);
        rl_boom_fp = (RelativeLayout) findViewById(R.id.rl_boom_fp);
        rl_boom_vf = (RelativeLayout) findViewById(R.id.rl_boom_vf);
        rl_boom_vp = (RelativeLayout) findViewById(R.id.rl_boom_vp);

        tv_ff = (TextView) findViewById(R.id.tv_ff);//分销比例
        tv_vf = (TextView) findViewById(R.id.tv_vf);//vip比例

        tv_fp_p = (TextView) findViewById(R.id.tv_fp_p);//分销
        tv_fp_p_f = (TextView) findViewById(R.id.tv_fp_p_f);

        tv_vp_p = (TextView) findViewById(R.id.tv_vp_p);//分销
        tv_vp_p_p = (TextView) findViewById(R.id.tv_vp_p_p);

        // The commission text views take the values computed in onCreate, so this must run after
        // the extras are parsed.
        tv_ff.setText(fy_fx_free);
        tv_vf.setText(fy_fx_vip);

        tv_fp_p.setText(fy_fx_free);
        tv_fp_p_f.setText(fy_sell_free);

        tv_vp_p.setText(fy_fx_vip);
        tv_vp_p_p.setText(fy_sell_vip);

        Glide.with(activity).load(default_img).into(iv_no_pay);
    }

    private void initBmVisible() {
        // Picks one of four banners: paid user with VIP content → type 0 (vp); paid user otherwise
        // → 1 (vf); unpaid user with VIP content → 2 (fp); otherwise → 3 (the plain banner).
        if (isPay
                == 1) {
            if (isPayContent == 1) {//vip
                showVisibleType = 0;
                rl_boom_vp.setVisibility(View.VISIBLE);
            } else {
                showVisibleType = 1;
                rl_boom_vf.setVisibility(View.VISIBLE);
            }
        } else {
            if (isPayContent == 1) {//vip
                showVisibleType = 2;
                rl_boom_fp.setVisibility(View.VISIBLE);
            } else {
                showVisibleType = 3;
                rl_boom.setVisibility(View.VISIBLE);
            }
        }
    }
}
