/*
 * Plays an audio course with a scrolling bullet-comment (danmaku) overlay. The same screen shows
 * the tutor's profile, an article intro and a paged list of related courses. On create it reads
 * the launch extras, configures the danmaku context and either checks the purchase first or
 * fetches the course's comments. Comments reach the main handler, go to a CommandAsyncCopy task
 * that writes them to an XML file, and on CREATE_XML_DONE a parser is built from that file before
 * the course detail or a summary-only view is loaded. Playback lives in a bound MediaServiceCopy
 * that receives this screen's widgets and the audio, duration and image lists. The shared
 * preference keys "ws_train_courseId" and "trainPlaying" decide whether this course owns playback,
 * and onDestroy unregisters, unbinds, may stop the service, releases the overlay and deletes the
 * danmu directory.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.MediaServiceCopy;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.WSTrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TutorVideoPlayBean;
import com.dalvetor.weishangkeyuanshenqi.bean.WSCheckBean;
import com.dalvetor.weishangkeyuanshenqi.bean.WSQABean;
import com.dalvetor.weishangkeyuanshenqi.bean.WSTotalBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.community.utils.CommonUtils;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VoiceDanmuDataBean;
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
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.video.play.BiliDanmukuParser;
import com.dalvetor.weishangkeyuanshenqi.video.play.CommandAsyncCopy;
import com.dalvetor.weishangkeyuanshenqi.video.play.DanamakuAdapter;
import com.dalvetor.weishangkeyuanshenqi.video.play.MarqueeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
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
 * The activity is its own click listener, so each view registered in initView, plus mPlay, is
 * dispatched by id inside onClick.
 */
public class VoicePlayDanmuActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These four views are injected by ButterKnife.bind in onCreate, so nothing may touch
     * mDanmakuView, for example initDanmaku, before that call.
     */
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.tvTitle)
    MarqueeTextView tvTitle;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.image_back)
    ImageView image_back;
    /**
     * Built once by initDanmaku() and shared by onPrepareDanmaku, addDanmaku and binder.addInfo,
     * so all of them draw with the same style settings.
     */
    private DanmakuContext mDanmakuContext;
    /**
     * Stays null until CREATE_XML_DONE builds it from the generated file; addDanmaku checks for
     * null, and onPrepareDanmaku passes it straight to prepare.
     */
    private BaseDanmakuParser mParser;

    private static final String LOGLOGS = "nbnncnx";

    /**
     * Message codes for the single handler below, shared with CREATE_XML_DOING (1) and
     * CREATE_XML_DONE (0) further down; all nine values must stay distinct, because the switch
     * tells messages apart only by what.
     */
    public static final int HIND_CONTROLLER = 0x24;
    public static final int CLICK_SINGLE_TIME = 0x9;
    public static final int SEND_DANMU_SUCCESS = 0xa;
    public static final int QUILT_BAN = 0xb;
    private static final int LOAD_DANMU_SUCCESS = 0x3;
    private static final int LOAD_SUCCESS = 0xc;
    private static final int TOTER_MSG_SUCCESS = 0x10;
    /**
     * Read from the "courserId" extra; it names the danmu XML file and is compared with the stored
     * "ws_train_courseId" to decide whether this screen owns playback.
     */
    private String courseId;
    private String teachId;
    /**
     * Created in a field initializer, so it is tied to the thread that constructs the activity.
     * Network callbacks and the XML task report here, and view updates run in this switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 2500 ms after start by disPlayController to hide the controller bar that is
                // shown on entry.
                case HIND_CONTROLLER:
                    ll_play_controller.setVisibility(View.GONE);
                    break;

                // Sent 310 ms after a tap on radio_layout. initBottomMenuState must run while the
                // bar is still GONE so that it starts the 5-second auto-hide timer; if it ran
                // after setVisibility, it would take the hide branch instead.
                case CLICK_SINGLE_TIME:
                    if (ll_play_controller.getVisibility() == View.GONE) {
                        initBottomMenuState();
                        ll_play_controller.setVisibility(View.VISIBLE);
                    }
                    break;

                case LOAD_DANMU_SUCCESS:
                    //弹幕为空时放入占位数据，再交给异步任务生成弹幕xml文件
                    VoiceDanmuDataBean voiceDanmuDataBean = ((VoiceDanmuDataBean) msg.obj);
                    if (voiceDanmuDataBean.getData() == null || voiceDanmuDataBean.getData().size() == 0) {
                        List<VoiceDanmuDataBean.DataBean> beanList = new ArrayList<>();
                        VoiceDanmuDataBean.DataBean bean = new VoiceDanmuDataBean.DataBean();
                        bean.setContent("-1");
                        bean.setStart_time(-1);
                        beanList.add(bean);
                        voiceDanmuDataBean.setData(beanList);
                    }
                    // The task is given this handler, and its progress and completion arrive in
                    // the CREATE_XML_DOING and CREATE_XML_DONE cases below.
                    createXml(voiceDanmuDataBean);
                    break;
                // The XML file now exists at mSdDir/danmu/<courseId>.xml, so the parser can be
                // built. When onResume found another course stored, only the overlay is
                // re-prepared. Otherwise a stored id equal to this course, or no stored id, lets
                // this course claim the slot and load details without autoplay. Example: stored
                // "12" with courseId "12" also sets isBarPlayCourse so the service connection
                // seeks the overlay; stored "7" leads to getSecondCourse.
                case CREATE_XML_DONE:
                    Log.i(LOGLOGS, "弹幕xml文件全部生成");
                    //弹幕xml文件生成后创建弹幕解析器
                    addDanmu(mSdDir + "/danmu/" + courseId + ".xml");
                    if (reStartDanmu) {
                        onPrepareDanmaku();
                    } else {
                        Log.e(LOGLOGS, "courseid:" + sp.getString("ws_train_courseId", "") + ",courseId" + courseId);
                        if (sp.getString("ws_train_courseId", "").equals(courseId) || TextUtils.isEmpty(sp
                                .getString("ws_train_courseId", ""))) {
                            if (sp.getString("ws_train_courseId", "").equals(courseId)) {
                                isBarPlayCourse=true;
                            }
                            editor.putString("ws_train_courseId", courseId);
                            editor.commit();
                            needPlay = false;
                            totalInfo(needPlay);
                        } else {
                            getSecondCourse();
                        }
                    }

                    Log.e(LOGLOGS, "弹幕xml文件全部生成");
                    break;
                case CREATE_XML_DOING:
                    //用于记录弹幕xml是否全部生成完的记录
                    num = (int) msg.obj;
                    break;
                //课程解析
                case LOAD_SUCCESS:
                    // Paging uses last_order_id as a cursor. Zero means the first page, which
                    // replaces the adapter data; any other value appends. The cursor is then
                    // advanced from the response for the next getCourseData call.
                    tutorVideoPlayBean = ((TutorVideoPlayBean) msg.obj);
                    if (last_order_id == 0) {
                        mAdapter.setDataBeen(tutorVideoPlayBean.getData().getVplist());
                    } else {
                        mAdapter.addDataBeen(tutorVideoPlayBean.getData().getVplist());
                    }
                    fine_course_lv.setAdapter(mAdapter);
                    last_order_id = tutorVideoPlayBean.getData().getLast_order_id();
                    break;
                //解析老师数据
                case TOTER_MSG_SUCCESS:
                    // The tutor fields used below were all written by getTutorMsg just before it
                    // sent this message.
                    if (Util.isOnMainThread()) {
                        Glide.with(context).load(tutor_pic).into(iv_tutor);
                    }
                    if (is_auth == 1) {
                        iv_is_auther.setVisibility(View.VISIBLE);
                    } else {
                        iv_is_auther.setVisibility(View.GONE);
                    }
                    tv_pra.setText(praise + "");
                    tv_tutor_name.setText(tutor_name);
                    tv_tutor_honor.setText(honor);
                    // Label colours depend on position. Positions 0–4 each get their own colour
                    // and background, and every later label falls into the last branch; for
                    // example position 7 is drawn "#fd52bb" on tutor_tag4.
                    TagAdapter<String> mTagAdapter = new TagAdapter<String>(stringList) {

                        @Override
                        public View getView(FlowLayout parent, int position, String t) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(
                                    R.layout.tag_flow_layout, tutor_tfl, false);
                            tv.setText(t);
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
                    // With an empty intro, tv_intro keeps whatever text the layout gave it.
                    if (!TextUtils.isEmpty(intro)) {
                        String intro_new = TutorFansUtil.ToSBC(intro);
                        tv_intro.setLetterSpacing(7);
                        tv_intro.setTextSize(16);
                        tv_intro.setText(intro_new);
                    }
                    break;

                // Sent when the comment endpoint answers status 202. The draft is cleared and the
                // keyboard closed, but nothing is added to the overlay.
                case QUILT_BAN:
                    showToast("您已被禁言，无法发送弹幕");
                    danmu_p_c = "";
                    danmu_et_p.setText("");
                    CommonUtils.closeSoftInput(VoicePlayDanmuActivity.this);
                    break;

                // Sent on status 200. The overlay uses danmu_p_c, which onClick stored before the
                // request, because the EditText may have changed during the network round trip;
                // the text is added as a live comment at the view's current time.
                case SEND_DANMU_SUCCESS:
                    showToast("弹幕发送成功");
                    addDanmaku(true, danmu_p_c);
                    danmu_p_c = "";
                    danmu_et_p.setText("");
                    CommonUtils.closeSoftInput(VoicePlayDanmuActivity.this);
                    break;
            }
        }
    };
    /**
     * A new task is created for every createXml call; the previous reference is just overwritten.
     */
    private CommandAsyncCopy mTask;
    /**
     * Progress value reported through CREATE_XML_DOING and passed back into the next task.
     */
    private int num;
    /**
     * 弹幕准备好后需要跳转到的位置，-1表示不跳转
     */
    private long mDanmakuStartSeekPosition = -1;

    /**
     * file save danmu
     */
    public static final int CREATE_XML_DOING = 1;
    /**
     * Codes posted into the handler by the XML task; they must not collide with the hex codes
     * declared above.
     */
    public static final int CREATE_XML_DONE = 0;

    private RelativeLayout rl_back_once;
    private String fy_fx_free1;
    private String fy_fx_vip1;
    private int is_auth;
    private String tutor_pic;
    private String tutor_name;
    private String honor;
    private String praiseNum;
    private int isPraised;
    private int praise;
    private int isPay;
    /**
     * External storage root; the comment files live under mSdDir/danmu/, and that whole directory
     * is deleted in onDestroy.
     */
    private String mSdDir;
    /**
     * These package-private views are handed to binder.addInfo, so the service drives the cover,
     * play button, seek bar and time labels.
     */
    ImageView mUserImage;
    ImageView mPlay;
    RelativeLayout mRadioLayout;
    TextView mCurrentTime;
    SeekBar mSeekBar;
    TextView mn_tv_time;
    /**
     * From the "vip" extra. A value of 1 marks paid content, and with isPay 0 and has_bought "0"
     * both play and comment sending open the pay dialog.
     */
    private int isPayContent;
    private String price_free;
    private String fy_fx_free;
    private String fy_fx_vip;
    private String fy_sell_free;
    private String fy_sell_vip;
    private Button iv_test_new;
    private TextView tv_ff;
    private TextView tv_vf;
    private TextView tv_fp_p;
    private TextView tv_fp_p_f;
    private TextView tv_vp_p;
    private TextView tv_vp_p_p;
    private RelativeLayout rl_quest_tutor;
    private RelativeLayout rl_tutor_fans;
    private RelativeLayout rl_tutor_wx;
    private TextView tv_wx;
    private TextView tv_tutor_name, tv_tutor_honor;
    /**
     * Result of bindService; onDestroy unbinds only when it is true.
     */
    boolean isBind;
    private View view_blow_intro;
    private MyListViewForScrollview fine_course_lv;
    private LinearLayout ll_intro;
    private SpacingTextView tv_intro;
    private TextView tv_fan_num;
    private RelativeLayout rl_praise_course;
    private TextView tv_pra;
    private TextView tv_answers;

    /**
     * True while the scroll view sits at the top. The scroll listener flips it so the title bar
     * and floating back button are toggled only on transitions.
     */
    private boolean isInto = true;
    private RelativeLayout nav_view;
    private int screenHeight;
    private LinearLayout ll_add;
    private ImageView iv_tutor;
    private ImageView iv_is_auther;
    private TagFlowLayout tutor_tfl;
    private String intro;
    private String pro_id;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private TutorReferAdapter mAdapter;
    private RelativeLayout rl_back;
    private RelativeLayout rl_boom;
    private RelativeLayout rl_boom_fp;
    private RelativeLayout rl_boom_vf;
    private RelativeLayout rl_boom_vp;
    private RelativeLayout rl_r_s_ff;
    private RelativeLayout rl_r_s_fp;
    private RelativeLayout rl_r_s_vf;
    private RelativeLayout rl_r_s_vp;
    private RelativeLayout rl_explain;
    private RelativeLayout rl_explain_fp;
    private RelativeLayout rl_explain_vf;
    private RelativeLayout rl_explain_vp;

    private LinearLayout ll_play_controller;

    private EditText danmu_et_p;
    private Button send_danmu_p;
    private RelativeLayout danmu_layout;
    private int wholeTime;
    private String danmu_p_c;
    private int tutor_id;
    private ImageView iv_play;
    private float height;
    private float width;
    private String default_img;
    private String user_link;
    private PeriscopeLayout periscope_show;

    /**
     * Created in initControllerTask and cancelled and nulled in destroyControllerTask, so each
     * showing of the bar gets a fresh timer.
     */
    private Timer timer_controller;
    private TimerTask task_controller;
    /**
     * Paging cursor for getCourseData. Zero means the first page, and in that case no order_id
     * parameter is sent.
     */
    private int last_order_id = 0;
    private PayPopupDialog payPopupDialog;
    private TutorVideoPlayBean tutorVideoPlayBean;
    private ImageView video_load;
    private TextView tv_title;

    /**
     * Runs only once a service binding exists. If another screen has since stored a different
     * course in "ws_train_courseId", the play controls are reset to idle and the overlay is
     * released. reStartDanmu is then set so that the next CREATE_XML_DONE only re-prepares the
     * overlay instead of reloading the course.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(binder!=null) {
            Log.e(LOGLOGS, "ws_train_courseId_l:" + sp.getString("ws_train_courseId", "") + ",courseId:" + courseId);
            if (!sp.getString("ws_train_courseId", "").equals(courseId)) {
                reStartDanmu = true;
                mPlay.setImageResource(R.drawable.tutor_play);
                iv_play.setVisibility(View.VISIBLE);
                mSeekBar.setProgress(0);
                mn_tv_time.setText("00:00");
                releaseDanmaku();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Teardown order matters. The pay receiver registered in onCreate is always removed. The
     * service receiver is removed only if it did not already unregister itself, and the service is
     * unbound only if bindService succeeded. When "trainPlaying" is false, the service is stopped
     * unless the binder reports it is still playing; when it is true, the service is left running.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);
        if (isRegistered) {
            unregister();
        }
        if (isBind) {
            disconnect();
        }
        if (!sp.getBoolean("trainPlaying", false)) {
            isPlay = false;
            if(binder!=null) {
                isPlay = binder.isPlaying();
            }
            if (!isPlay) {
                Intent intent = new Intent(this, MediaServiceCopy.class);
                stopService(intent);
            }
        }
        Log.e(LOGLOGS,"onDestroy");
        releaseDanmaku();
        // Removes every generated comment XML, so a later visit regenerates the file from the
        // server.
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/"));
        super.onDestroy();
    }

    /**
     * Call order is significant. getIntentData must precede initView, which writes the fee texts;
     * mSdDir must be set before any XML path is built; and initDanmaku must configure the context
     * before the comment download can complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_play_dan_mu);
        /**
         * 注册广播，监听暂停和支付结果
         */
        IntentFilter filter = new IntentFilter();
        // Actions this screen reacts to are listed in myBroadcastReceiver: a stop request, pay
        // success and pay failure; the QA update is accepted but ignored.
        filter.addAction("android.ws.train.updateQA");
        filter.addAction("android.ws.train.stop");
        filter.addAction("android.tutor.details.pay.success");
        filter.addAction("android.tutor.details.pay.fail");

        registerReceiver(myBroadcastReceiver, filter);
        ButterKnife.bind(this);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        // Used by the scroll listener to turn scroll distance into header alpha.
        screenHeight = CommUtils.getphoneheight(activity);
        getIntentData();
        isPay = sp.getInt("isPay", 0);
        initView();
        /**
         * load动画效果
         */
        if (Util.isOnMainThread()) {
            video_load.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.clear_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(video_load);
        }
        /**
         * 获取屏幕宽高
         */
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        height = windowManager.getDefaultDisplay().getHeight();
        width = windowManager.getDefaultDisplay().getWidth();
        //根据屏幕大小重置该控件的宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) width * 9 / 16);
        mRadioLayout.setLayoutParams(layoutParams);
        mAdapter = new TutorReferAdapter(context);
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        initDanmaku();
        // A free user opening paid content must pass the server purchase check before comments are
        // loaded; everyone else fetches them directly.
        if (isPay == 0 && isPayContent == 1) {
            hasBought();
        } else {
            getVoiceDanmu();
        }
        getArticleMsg();
        getTutorMsg();
        getCourseData();
        setLoad();
        initBmVisible();
        disPlayController();
    }

    /**
     * Null until mConnection receives the service, and onServiceDisconnected never clears it; many
     * paths branch on this null check to choose between binding and direct control.
     */
    private MediaServiceCopy.MediaBinder binder;
    private List<WSQABean.DataBean> bean = new ArrayList<>();
    private List<Map<String, String>> listItem = new ArrayList<>();
    private WSTrainAdapter adapter;
    private List<WSTotalBean.InfoBean.BodyBean> body = new ArrayList<>();
    private WSTotalBean wsTotalBean;
    private WSCheckBean checkBean;
    private List<WSCheckBean.InfoBean.CourseBean> course = new ArrayList<>();
    private boolean firstPlay = true;
    private int currentSong = 0;
    private boolean isPlay = false;
    /**
     * Used both as the filter for mServiceReciver and as the action on the intent that starts the
     * service in totalInfo.
     */
    final String MEDIA_BROCASE_ACTION = "com.ksy.radio.activity.copy";
    private WSQABean wsqaBean;
    private int update = 2;

    /**
     * Rebuilt by totalInfo from the course body and passed to binder.addInfo together with
     * plusTimes.
     */
    private List<String> songs = new ArrayList<>();
    private List<Integer> times = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private Boolean isConnect = false;
    /**
     * Tells totalInfo and the service connection whether to start songs.get(0) immediately once
     * playback info is in place.
     */
    private Boolean needPlay = false;
    private boolean frome = false;
    private List<String> stringList = new ArrayList<>();
    private int index;
    /**
     * Toggled by danmu_layout and applied by resolveDanmakuShow; the default true shows the
     * overlay once it is prepared.
     */
    private boolean mDanaMaKuShow = true;
    /**
     * "0" until the purchase check or a pay-success broadcast sets it to "1"; the pay gates in
     * onClick read it.
     */
    private String has_bought = "0";

    //读取跳转传入的参数
    private void getIntentData() {
        courseId = getIntent().getStringExtra("courserId");
        teachId = getIntent().getStringExtra("teachId");
        pro_id = getIntent().getStringExtra("pro_id");
        isPayContent = getIntent().getIntExtra("vip", 0);
        price_free = getIntent().getStringExtra("price_free");
        DecimalFormat df = new DecimalFormat("######0.00");
        fy_fx_free1 = getIntent().getStringExtra("fy_fx_free");
        fy_fx_free = String.valueOf(df.format((Double.parseDouble(fy_fx_free1) * 10)));
        fy_fx_vip1 = getIntent().getStringExtra("fy_fx_vip");
        fy_fx_vip = String.valueOf(df.format((Double.parseDouble(fy_fx_vip1) * 10)));
        fy_sell_free = getIntent().getStringExtra("fy_sell_free");
        fy_sell_vip = getIntent().getStringExtra("fy_sell_vip");
        tutor_id = getIntent().getIntExtra("tutor_id", 0);
        default_img = getIntent().getStringExtra("default_img");
    }

    /**
     * Fires on the service's MEDIA_BROCASE_ACTION broadcast after totalInfo has started the
     * service. It unregisters itself first so that the bind happens once.
     */
    BroadcastReceiver mServiceReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister();
            connect();
        }
    };

    /**
     * On connect, the service's progress value is multiplied by 1000 as the overlay position (42
     * becomes 42000). The seek happens only when audio is playing, progress is non-zero and this
     * screen was opened for the course already in the slot. If the overlay is not prepared yet,
     * the position is stored and applied in the prepared callback.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MediaServiceCopy.MediaBinder) service;
            int nowProgress = Integer.parseInt(binder.getNowProgress());
            Log.e(LOGLOGS, "binder_c:" + binder.isPlaying() + ",needPlay:" + String.valueOf
                    (needPlay) + ",nowProgress:" + nowProgress);
            if (binder.isPlaying() && nowProgress!=0&&isBarPlayCourse) {
                int time_danmu = nowProgress *1000;
                Log.e(LOGLOGS, "time_danmu:" + time_danmu + ",mDanmakuView:" + mDanmakuView.isPrepared());
                if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                    resolveDanmakuSeek(time_danmu);
                } else {
                    setDanmakuStartSeekPosition(time_danmu);
                }
               onPrepareDanmaku();
            }
            // Hands the service every widget and list it updates during playback, so totalInfo
            // must have filled songs, times, images and plusTimes first.
            binder.addInfo(context, VoicePlayDanmuActivity.this, mSeekBar, songs, times, mCurrentTime, mPlay,
                    plusTimes, mUserImage, images, courseId, mn_tv_time, iv_play, mDanmakuView, mParser,
                    mDanmakuContext);
            if (needPlay) {
                // songs must hold at least one audio entry here, because get(0) is read directly.
                binder.play(songs.get(0));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * For each image in images, the total audio duration that precedes it; filled in totalInfo.
     */
    private List<Integer> plusTimes = new ArrayList<>();
    private int plus_time = 0;
    /**
     * Set in CREATE_XML_DONE when the stored course already equals this one; it enables the
     * overlay seek to the service's progress.
     */
    private Boolean isBarPlayCourse=false;
    /**
     * Set by onResume when another course took the slot; it makes CREATE_XML_DONE only prepare the
     * overlay.
     */
    private Boolean reStartDanmu=false;
    /**
     * Tracks whether mServiceReciver is registered, because it removes itself on first delivery
     * and onDestroy must not remove it twice.
     */
    private boolean isRegistered = false;

    private void register() {
        IntentFilter filter = new IntentFilter(MEDIA_BROCASE_ACTION);
        registerReceiver(mServiceReciver, filter);
        isRegistered = true;
    }

    private void connect() {
        Intent intent = new Intent(this, MediaServiceCopy.class);
        // BIND_AUTO_CREATE creates the service if needed. The returned flag records whether
        // onDestroy has anything to unbind.
        isBind = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    // 解除绑定
    private void disconnect() {
        unbindService(mConnection);
    }

    private void unregister() {
        unregisterReceiver(mServiceReciver);
        isRegistered = false;
    }

    /**
     * Loads course detail, fills the playback lists and then either updates the bound service or
     * starts it. The flag is passed to sendToAnimation, so the metadata broadcast goes out only
     * for user-initiated loads. CREATE_XML_DONE calls this with false, and onClick calls it with
     * true.
     */
    public void totalInfo(boolean flag) {
        String url = "https://api.course-host.example/app/listen/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "totalInfo: " + data);
                Gson gson = new Gson();
                wsTotalBean = gson.fromJson(data, WSTotalBean.class);
                // The status arrives as a string and is parsed, so a non-numeric status throws
                // inside the callback.
                if (Integer.parseInt(wsTotalBean.getStatus()) == 200) {
                    video_load.setVisibility(View.GONE);
                    showImage.show(wsTotalBean.getInfo().getImg(),
                            mUserImage, true, true, 0);
                    praiseNum = wsTotalBean.getInfo().getPraise();
                    isPraised = Integer.parseInt("" + wsTotalBean.getInfo().getPraised());
                    String title = "" + wsTotalBean.getInfo().getTitle();
                    tvTitle.setText(title);
                    courseTitle = "" + wsTotalBean.getInfo().getTitle();
                    courseTeacher = wsTotalBean.getInfo().gettName();

                    // The walk turns the body into playback data. Type "3" entries are audio:
                    // their link and duration are added and the duration is accumulated. Other
                    // entries are images, and in a run of consecutive images only the last one is
                    // kept, paired with the audio time before the run. Example: [img A, audio 30,
                    // img B, img C, audio 20] gives songs of size 2, times [30, 20], images [A, C]
                    // and plusTimes [0, 30].
                    body = wsTotalBean.getInfo().getBody();
                    songs.clear();
                    times.clear();
                    images.clear();
                    plusTimes.clear();
                    plus_time = 0;
                    boolean temp = false;
                    for (int bodyIndex = 0; bodyIndex < body.size(); bodyIndex++) {
                        if (body.get(bodyIndex).getType().equals("3")) {
                            times.add(Integer.parseInt(body.get(bodyIndex).getDurationAndroid()));
                            songs.add(body.get(bodyIndex).getLink());
                            plus_time += Integer.parseInt(body.get(bodyIndex).getDurationAndroid());
                            temp = false;
                        } else {
                            if (!temp) {
                                images.add(body.get(bodyIndex).getLink());
                                plusTimes.add(plus_time);
                                temp = true;
                            } else {
                                images.remove(images.size() - 1);
                                images.add(body.get(bodyIndex).getLink());
                            }
                        }
                        // When no image has been seen yet, for example when the body opens with
                        // audio, the course cover fills the list.
                        if (images.size() == 0) {
                            images.add(wsTotalBean.getInfo().getImg());
                        }
                    }
                    Log.e("fsasdadf", "image:" + images.toString());
                    Log.e("fsasdadf", "plusTimes:" + plusTimes.toString());
                    Log.i(LOGLOGS, "fdfvdsvdfvadvdf");
                    // With an existing binding the new lists are pushed straight in. Without one,
                    // the receiver is registered before startService so the service's ready
                    // broadcast cannot be missed, and binding then follows in mServiceReciver.
                    if (binder != null) {
                        Log.i(LOGLOGS, "binder_f" + String.valueOf(binder) + "," + String
                                .valueOf(needPlay) + "," + songs.get(0));
                        binder.addInfo(context, VoicePlayDanmuActivity.this, mSeekBar, songs, times, mCurrentTime,
                                mPlay, plusTimes, mUserImage, images, courseId, mn_tv_time, iv_play, mDanmakuView,
                                mParser, mDanmakuContext);
                        if (needPlay) {
                            binder.play(songs.get(0));
                        }
                    } else {
                        Log.i(LOGLOGS, "注册");
                        register();
                        Intent intent1 = new Intent(context, MediaServiceCopy.class);
                        intent1.setAction(MEDIA_BROCASE_ACTION);
                        startService(intent1);
                        isConnect = true;
                    }
                    sendToAnimation(flag);
                    isConnect = true;

                } else {
                    video_load.setVisibility(View.GONE);
                    Toast.makeText(VoicePlayDanmuActivity.this, wsTotalBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
            }
        });
    }


    private String courseTitle;
    private String courseTeacher;

    /**
     * Broadcasts the full course metadata and fee extras so another component can show and reopen
     * this course. It sends nothing unless flag is true and the title, teacher name and cover
     * image are all non-empty. praise is 0 until getTutorMsg has finished.
     */
    public void sendToAnimation(boolean flag) {
        if (flag && !TextUtils.isEmpty(courseTitle) && !TextUtils.isEmpty(courseTeacher) && !TextUtils.isEmpty
                (wsTotalBean.getInfo().getImg())) {
            Intent intent = new Intent();
            intent.setAction("android.ws.train.play");
            intent.putExtra("title", courseTitle);
            intent.putExtra("teacherName", courseTeacher);
            intent.putExtra("imageLink", wsTotalBean.getInfo().getImg());
            intent.putExtra("teachId", teachId);
            intent.putExtra("courseId", courseId);
            intent.putExtra("tutor_id", tutor_id);
            intent.putExtra("pro_id", pro_id);
            intent.putExtra("price_free", price_free);
            intent.putExtra("isPayContent", isPayContent);
            intent.putExtra("fy_fx_free", fy_fx_free1);
            intent.putExtra("fy_fx_vip", fy_fx_vip1);
            intent.putExtra("fy_sell_free", fy_sell_free);
            intent.putExtra("fy_sell_vip", fy_sell_vip);
            intent.putExtra("praise", praise);
            intent.putExtra("default_img", default_img);
            sendBroadcast(intent);
        }
    }

    /**
     * 跳转到登录页
     */
    public void toLogin() {
        Intent in = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        in.putExtras(bundle);
        startActivity(in);
        finish();
    }

    /**
     * 接收暂停播放和支付结果的广播
     */
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.ws.train.updateQA")) {

            } else if (intent.getAction().equals("android.ws.train.stop")) {
                if (binder != null) {
                    if (binder.isPlaying()) {
                        binder.pause();
                    }
                }
            } else if (intent.getAction().equals("android.tutor.details.pay.success")) {
                if (payPopupDialog != null) {
                    payPopupDialog.dismiss();
                }
                iv_play.setVisibility(View.GONE);
                has_bought = "1";
                getVoiceDanmu();
            } else if (intent.getAction().equals("android.tutor.details.pay.fail")) {

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.rl_back_once:
                finish();
                break;

            case R.id.danmu_layout:
                // The flag changes immediately, and resolveDanmakuShow applies it on the handler.
                mDanaMaKuShow = !mDanaMaKuShow;
                resolveDanmakuShow();
                break;

            // Sending requires login, passes the pay gate, needs non-empty text and an existing
            // binding; without a binding nothing happens. stringFilter strips everything but
            // letters, digits and CJK ideographs, and the text is sent only if stripping changed
            // nothing. Example: "good" is sent, while "hi 你好" becomes "hi你好", differs, and is
            // rejected with a toast.
            case R.id.send_danmu_p:
                if (MainActivity.isLogin) {
                    if (isPay == 0 && isPayContent == 1 && "0".equals(has_bought)) {
                        danmu_p_c = "";
                        danmu_et_p.setText("");
                        CommonUtils.closeSoftInput(this);
                        payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                        payPopupDialog.show();
                        return;
                    }
                    String danmu_p = danmu_et_p.getText().toString();
                    if (!TextUtils.isEmpty(danmu_p)) {
                        if (binder != null) {
                            String nowProgress = binder.getNowProgress();
                            String macth_p = stringFilter(danmu_p);
                            if (danmu_p.equals(macth_p)) {
                                // Saved before the request because SEND_DANMU_SUCCESS reads it
                                // when the response arrives.
                                danmu_p_c = danmu_p;
                                /**
                                 * uid course time text
                                 */
                                sendDanmu(nowProgress, danmu_p);
                            } else {
                                Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    toLogin();
                }
                break;

            case R.id.radio_layout:
                // The 310 ms delay means the controller appears just after the tap rather than
                // during it.
                handler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME, 310);
                break;

            case R.id.rl_r_s_vp:
            case R.id.rl_r_s_fp:
            case R.id.rl_r_s_vf:
            case R.id.rl_r_s_ff:
                if (MainActivity.isLogin) {
                    TutorFansUtil.shareOperation(context, pro_id);
                } else {
                    toLogin();
                }
                break;

            // Play and pause both go through the pay gate first. If audio is playing, it pauses
            // and clears "trainPlaying". When the stored course is a different one, this course
            // then claims the slot, its comments are reloaded and totalInfo(true) loads and plays
            // it.
            case R.id.iv_play:
            case R.id.play:
                if (isPay == 0 && isPayContent == 1 && has_bought.equals("0")) {
                    payPopupDialog = new PayPopupDialog(context, activity, price_free, pro_id);
                    payPopupDialog.show();
                    return;
                }
                Log.e(LOGLOGS, "binder:" + binder + "=");
                if (binder != null) {
                    Log.e(LOGLOGS, "isPlay:" + binder.isPlaying());

                    if (binder.isPlaying()) {
                        Log.e(LOGLOGS, "ws_train_courseId_c:" + sp.getString("ws_train_courseId", "") + ",courseId:" + courseId);
                        binder.pause();
                        Intent i = new Intent();
                        i.setAction("android.ws.train.stop");
                        sendBroadcast(i);
                        editor.putBoolean("trainPlaying", false);
                        editor.commit();
                        if (!sp.getString("ws_train_courseId", "").equals(courseId)) {
                            getVoiceDanmu();
                            editor.putBoolean("trainPlaying", true);
                            editor.putString("ws_train_courseId", courseId);
                            editor.commit();
                            needPlay = true;
                            totalInfo(needPlay);
                        }
                        return;
                    } else {
                        editor.putBoolean("trainPlaying", true);
                        editor.commit();
                        if (sp.getString("ws_train_courseId", "").equals(courseId) || TextUtils.isEmpty(sp
                                .getString("ws_train_courseId", ""))) {
                            editor.putString("ws_train_courseId", courseId);
                            editor.commit();
                            if (binder != null) {
                                Log.i(LOGLOGS, songs.get(0) + "," + sp.getString("ws_train_courseId", ""));
                                binder.play(songs.get(0));
                                needPlay = false;
                                sendToAnimation(true);
                                if (sp.getString("ws_train_courseId", "").equals(courseId)) {
                                int nowProgress = Integer.parseInt(binder.getNowProgress());
                                Log.e(LOGLOGS, "binder_c:" + binder.isPlaying() + ",needPlay:" + String.valueOf
                                        (needPlay) + ",nowProgress:" + nowProgress);
                                if (binder.isPlaying() && nowProgress!=0&&isBarPlayCourse) {
                                    int time_danmu = nowProgress *1000;
                                    Log.e(LOGLOGS, "time_danmujjjjj:" + time_danmu + ",mDanmakuView:" + mDanmakuView.isPrepared());
                                    if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                                        resolveDanmakuSeek(time_danmu);
                                    } else {
                                        setDanmakuStartSeekPosition(time_danmu);
                                    }
                                }
                                }
                            }
                        } else {
                            Log.i(LOGLOGS, courseId + ",,");
                            editor.putString("ws_train_courseId", courseId);//加载车听的课程id
                            editor.commit();
                            needPlay = true;
                            /**
                             * 申请总结并且播放
                             */
                            totalInfo(needPlay);
                        }
                        onPrepareDanmaku();
                    }
                } else {
                    onPrepareDanmaku();
                    editor.putBoolean("trainPlaying", true);
                    editor.commit();
                    if (sp.getString("ws_train_courseId", "").equals(courseId) || TextUtils.isEmpty(sp.getString
                            ("ws_train_courseId", ""))) {
                        Log.i(LOGLOGS, courseId + ",,," + sp.getString("ws_train_courseId", ""));
                        editor.putString("ws_train_courseId", courseId);//加载车听的课程id
                        editor.commit();
                        needPlay = true;
                        /**
                         * 申请总结并且播放
                         */
                        totalInfo(needPlay);
                    } else {
                        Log.i(LOGLOGS, courseId + ",,,,");
                        editor.putString("ws_train_courseId", courseId);//加载车听的课程id
                        editor.commit();
                        needPlay = true;
                        /**
                         * 申请总结并且播放
                         */
                        totalInfo(needPlay);
                    }
                }
                break;

            case R.id.rl_explain_fp:
            case R.id.rl_explain_vf:
            case R.id.rl_explain_vp:
            case R.id.rl_explain:
                TutorFansUtil.shareExplain(context);
                break;

            case R.id.rl_quest_tutor:
            case R.id.iv_test_new:
            case R.id.rl_tutor_fans:
                TutorFansUtil.IntoTeacherPage(sp, context, tutor_id);
                break;

            case R.id.rl_tutor_wx:
                // The text is copied only when tv_wx has content, so the toast never reports an
                // empty copy.
                if (!TextUtils.isEmpty(tv_wx.getText().toString())) {
                    ClipBoradUtil.setInfo(context, tv_wx.getText().toString());
                    Toast.makeText(context, "复制成功,加我好友时请备注: 示例云好友", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_praise_course:
                if (MainActivity.isLogin) {
                    // The praise request runs through TutorFansUtil with tv_pra, and the
                    // floating-heart animation plays at once without waiting for it.
                    TutorFansUtil.addPraiseNum(pro_id, tv_pra);
                    periscope_show.addHeart();
                } else {
                    toLogin();
                }
                break;
        }
    }

    public void toast() {
        Toast.makeText(this, "网络有点慢，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts dp to pixels and rounds positive values half up. For example 10 dp at density 3.0
     * gives 30.5, which is truncated to 30.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fetches the course's bullet comments and forwards them to the handler as LOAD_DANMU_SUCCESS.
     * A non-200 status does nothing, so the loading animation stays visible. A network failure
     * hides it and shows the retry toast. It is called from onCreate, hasBought, pay success and
     * the pause branch of onClick.
     */
    private void getVoiceDanmu() {
        String url = "https://api.course-host.example/api/course/bullet/";
        RequestParams params = new RequestParams();
        params.put("course", courseId);
        Log.e("dcscvszc", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("dcscvszc", data);
                if (data != null) {
                    Gson gson = new Gson();
                    VoiceDanmuDataBean bean = gson.fromJson(data, VoiceDanmuDataBean.class);
                    if (bean.getStatus() == 200) {
                        Message message = Message.obtain();
                        message.obj = bean;
                        message.what = LOAD_DANMU_SUCCESS;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                video_load.setVisibility(View.GONE);
                toast();
            }
        });
    }

    /**
     * Loads the article intro. The title goes into tv_title, and the "content" field is itself a
     * JSON array string that TutorFansUtil.initDataTest renders into ll_add from index 0 to its
     * length. A non-200 status or a network failure hides the intro block and its divider; a JSON
     * error leaves them visible.
     */
    private void getArticleMsg() {
        String url = "https://api.course-host.example/api/v3.6/virtualpro/intro/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        Log.e("cascacaffdd", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("cascacaffdd", data);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            String title = object1.getString("title");
                            tv_title.setText(title);
                            String content = object1.getString("content");
                            if (!TextUtils.isEmpty(content)) {
                                JSONArray jsonArray = new JSONArray(content);
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    int total = jsonArray.length();
                                    TutorFansUtil.initDataTest(jsonArray, 0, total, context, ll_add, activity);
                                }
                            }
                        } else {
                            //状态异常时隐藏简介
                            ll_intro.setVisibility(View.GONE);
                            view_blow_intro.setVisibility(View.GONE);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                ll_intro.setVisibility(View.GONE);
                view_blow_intro.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fills the tutor fields and stringList, then lets the handler draw them through
     * TOTER_MSG_SUCCESS, because the tag adapter and image loading read those fields. Labels are
     * appended without clearing stringList; it is called once, from onCreate.
     */
    private void getTutorMsg() {
        String url = "https://api.course-host.example/api/v3.6/tutor/info/";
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
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            int num_tutor_answers = object1.getInt("num_tutor_answers");
                            int fans_count = object1.getInt("fans_count");
                            tutor_pic = object1.getString("tutor_pic");
                            is_auth = object1.getInt("is_auth");
                            tutor_name = object1.getString("tutor_name");
                            honor = object1.getString("honor");
                            String tutor_wx = object1.getString("tutor_wx");
                            tv_wx.setText(tutor_wx);
                            tv_fan_num.setText(fans_count + "");
                            tv_answers.setText(num_tutor_answers + "");
                            praise = object1.getInt("praise");
                            JSONArray jsonArray = object1.getJSONArray("label");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                stringList.add(jsonArray.get(j).toString());
                            }
                            intro = object1.getString("intro");
                            handler.sendEmptyMessage(TOTER_MSG_SUCCESS);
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

    /**
     * Paged POST for related courses. order_id is included only after the first page. Status 200
     * goes to LOAD_SUCCESS, where the cursor advances, and 201 means no further pages. The local
     * bean shadows the field of the same name, which the handler sets.
     */
    private void getCourseData() {
        String url = "https://api.course-host.example/api/v3.6/product/guide/list/";
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        params.put("uid", sp.getString("userId", ""));
        if (last_order_id != 0) {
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
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = tutorVideoPlayBean;
                    handler.sendMessage(message);
                } else if (tutorVideoPlayBean.getStatus() == 201) {
                    Toast.makeText(VoicePlayDanmuActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Load-more waits 1500 ms, requests the next page and reports completion right away, so the
     * list updates later when LOAD_SUCCESS arrives. Pull-to-refresh does nothing.
     */
    private void setLoad() {
        final PullToRefreshLayoutCopy pull_refresh_copy = (PullToRefreshLayoutCopy) findViewById(R.id.pull_refresh_copy);
        pull_refresh_copy.setOnRefreshListener(new PullToRefreshLayoutCopy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutCopy pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayoutCopy pullToRefreshLayout) {
                pull_refresh_copy.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCourseData();
                        pull_refresh_copy.loadmoreFinish(0);
                    }
                }, 1500);
            }

        });
        image_back.setImageResource(R.drawable.top_back);
        PullableScrollViewCopy pull_scroll_copy = (PullableScrollViewCopy) findViewById(R.id
                .pull_scroll_copy);
        pull_scroll_copy.setScrollViewListener(new PullableScrollViewCopy.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollViewCopy scrollView, int scrollX, int scrollY, int
                    oldScrollX, int oldScrollY) {
                // At or above the top, the floating back button replaces the title bar. Once
                // scrolled, the title bar returns and the back icon fades in.
                if (scrollY <= 0) {
                    if (!isInto) {
                        // Flips isInto, so this branch runs only on the transition and not on
                        // every scroll event.
                        isInto = isInto ? false : true;
                        nav_view.setVisibility(View.GONE);
                        rl_back_once.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isInto) {
                        isInto = isInto ? false : true;
                        nav_view.setVisibility(View.VISIBLE);
                        rl_back_once.setVisibility(View.GONE);
                    }
                    // Alpha grows over half a screen of scrolling. With screenHeight 1920 the
                    // divisor is 960 (integer division), so scrollY 480 gives 0.5*255 = 127, and
                    // anything from 960 upward is capped at 255.
                    int alpha = (int) (((float) scrollY / (screenHeight / 2)) * 255);
                    if (alpha >= 0xff) {
                        alpha = 0xff;
                        image_back.setImageAlpha(alpha);
                    } else {
                        image_back.setImageAlpha(alpha);
                    }
                }
            }
        });

    }

    /**
     * The character class matches anything outside ASCII letters, digits and the U+4E00–U+9FA5
     * ideograph range; replaceAll deletes those characters and trim is applied afterwards.
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        //去掉字母、数字和汉字以外的字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * Posts a comment with the course, user, playback time and text. Status 200 maps to
     * SEND_DANMU_SUCCESS and 202 to QUILT_BAN; any other status and network failures give the user
     * no feedback.
     */
    private void sendDanmu(String time, String danmu_p) {
        String url = "https://api.course-host.example/api/course/new_bullet/";
        RequestParams parm = new RequestParams();
        parm.put("course", courseId);
        parm.put("uid", sp.getString("userId", ""));
        parm.put("time", time);
        parm.put("text", danmu_p);
        HttpUtil.get(url, parm, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        if (obj.getInt("status") == 200) {
                            handler.sendEmptyMessage(SEND_DANMU_SUCCESS);
                        } else if (obj.getInt("status") == 202) {
                            handler.sendEmptyMessage(QUILT_BAN);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /** UI状态初始化
     */
    private void initBottomMenuState() {
        if (ll_play_controller.getVisibility() == View.GONE) {
            initControllerTask();
        } else {
            destroyControllerTask(true);
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread after 5000 ms, so it passes false and the hide
     * is posted to the handler rather than touching the view directly.
     */
    private void initControllerTask() {
        //创建播放器控制面板控制任务
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                destroyControllerTask(false);
            }
        };
        timer_controller.schedule(task_controller, 5000);
    }

    /**
     * Both objects are cancelled and nulled because a cancelled java.util.Timer cannot take new
     * tasks; initControllerTask therefore always builds new ones.
     */
    private void destroyControllerTask(boolean isMainThread) {
        if (isMainThread) {
            dismissControllerMenu();
        } else {
            handler.post(new Runnable() {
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
    }

    /**
     * 隐藏播放面板
     */
    private void dismissControllerMenu() {
        ll_play_controller.setVisibility(View.GONE);
    }

    /**
     * The entry display uses a delayed handler message, not the Timer, so the controller timer
     * fields stay null until the first tap.
     */
    private void disPlayController() {
        ll_play_controller.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HIND_CONTROLLER, 2500);
    }

    /**
     * Exactly one of four bottom bars is shown, chosen by isPay × isPayContent: (1,1) rl_boom_vp,
     * (1,0) rl_boom_vf, (0,1) rl_boom_fp, (0,0) rl_boom.
     */
    private void initBmVisible() {
        if (isPay == 1) {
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

    /**
     * Asks the server whether this user bought the course. "1" continues to the comment download.
     * Any other value, and a network failure, shows the default cover and the overlay play button
     * instead, so tapping play opens the pay dialog. A non-200 status or a JSON error changes
     * nothing, and the loading animation stays.
     */
    private void hasBought() {
        String url = "https://api.course-host.example/api/v3.6/vp/has_bought/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("pro_id", pro_id);
        requestParams.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getInt("status") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            has_bought = object1.getString("has_bought");
                            int vip = object1.getInt("vip");
                            Log.i(LOGLOGS, has_bought + "," + vip + ",isPay:" + sp.getInt("isPay", 0));
                            if ("1".equals(has_bought)) {
                                getVoiceDanmu();
                            } else {
                                /**
                                 * 默认图片的加载
                                 */
                                showImage.show(default_img, mUserImage, true, true, 0);
                                iv_play.setVisibility(View.VISIBLE);
                                video_load.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                /**
                 * 默认图片的加载
                 */
                showImage.show(default_img, mUserImage, true, true, 0);
                iv_play.setVisibility(View.VISIBLE);
                video_load.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up the remaining views and registers click handlers. It must run after getIntentData,
     * because the fee labels are set from the already formatted fy_* strings.
     */
    private void initView() {
        rl_back_once = (RelativeLayout) findViewById(R.id.rl_back_once);
        video_load = (ImageView) findViewById(R.id.video_load);
        view_blow_intro = findViewById(R.id.view_blow_intro);
        ll_intro = (LinearLayout) findViewById(R.id.ll_intro);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        tv_answers = (TextView) findViewById(R.id.tv_answers);
        tv_fan_num = (TextView) findViewById(R.id.tv_fan_num);
        tv_pra = (TextView) findViewById(R.id.tv_pra);
        iv_test_new = (Button) findViewById(R.id.iv_test_new);
        rl_r_s_ff = (RelativeLayout) findViewById(R.id.rl_r_s_ff);
        rl_r_s_fp = (RelativeLayout) findViewById(R.id.rl_r_s_fp);
        rl_r_s_vf = (RelativeLayout) findViewById(R.id.rl_r_s_vf);
        rl_r_s_vp = (RelativeLayout) findViewById(R.id.rl_r_s_vp);
        periscope_show= (PeriscopeLayout) findViewById(R.id.periscope_show);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        rl_tutor_wx = (RelativeLayout) findViewById(R.id.rl_tutor_wx);
        rl_praise_course = (RelativeLayout) findViewById(R.id.rl_praise_course);
        rl_quest_tutor = (RelativeLayout) findViewById(R.id.rl_quest_tutor);
        rl_tutor_fans = (RelativeLayout) findViewById(R.id.rl_tutor_fans);
        rl_boom = (RelativeLayout) findViewById(R.id.rl_boom);
        rl_boom_fp = (RelativeLayout) findViewById(R.id.rl_boom_fp);
        rl_boom_vf = (RelativeLayout) findViewById(R.id.rl_boom_vf);
        rl_boom_vp = (RelativeLayout) findViewById(R.id.rl_boom_vp);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_play_controller = (LinearLayout) findViewById(R.id.ll_play_controller);
        danmu_layout = (RelativeLayout) findViewById(R.id.danmu_layout);
        danmu_et_p = (EditText) findViewById(R.id.danmu_et_p);
        send_danmu_p = (Button) findViewById(R.id.send_danmu_p);
        nav_view = (RelativeLayout) findViewById(R.id.rlTitle);
        rl_explain = (RelativeLayout) findViewById(R.id.rl_explain);
        rl_explain_fp = (RelativeLayout) findViewById(R.id.rl_explain_fp);
        rl_explain_vf = (RelativeLayout) findViewById(R.id.rl_explain_vf);
        rl_explain_vp = (RelativeLayout) findViewById(R.id.rl_explain_vp);
        fine_course_lv = (MyListViewForScrollview) findViewById(R.id.fine_course_lv);
        tv_intro = (SpacingTextView) findViewById(R.id.tv_intro);
        tutor_tfl = (TagFlowLayout) findViewById(R.id.tutor_tfl);
        tv_tutor_honor = (TextView) findViewById(R.id.tv_tutor_honor);
        tv_tutor_name = (TextView) findViewById(R.id.tv_tutor_name);
        iv_tutor = (ImageView) findViewById(R.id.iv_tutor_c);
        iv_is_auther = (ImageView) findViewById(R.id.iv_is_auther);
        //弹幕相关view
        mRadioLayout = (RelativeLayout) findViewById(R.id.radio_layout);
        mUserImage = (ImageView) findViewById(R.id.user_image);
        mPlay = (ImageView) findViewById(R.id.play);
        mPlay.setOnClickListener(this);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        mn_tv_time = (TextView) findViewById(R.id.mn_tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_test_new.setOnClickListener(this);
        rl_explain.setOnClickListener(this);
        rl_explain_fp.setOnClickListener(this);
        rl_explain_vf.setOnClickListener(this);
        rl_explain_vp.setOnClickListener(this);
        send_danmu_p.setOnClickListener(this);
        danmu_layout.setOnClickListener(this);
        mRadioLayout.setOnClickListener(this);
        rl_back_once.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_tutor_wx.setOnClickListener(this);
        rl_praise_course.setOnClickListener(this);
        rl_quest_tutor.setOnClickListener(this);
        rl_tutor_fans.setOnClickListener(this);
        rl_r_s_ff.setOnClickListener(this);
        rl_r_s_fp.setOnClickListener(this);
        rl_r_s_vf.setOnClickListener(this);
        rl_r_s_vp.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_ff = (TextView) findViewById(R.id.tv_ff);
        tv_vf = (TextView) findViewById(R.id.tv_vf);
        tv_fp_p = (TextView) findViewById(R.id.tv_fp_p);
        tv_fp_p_f = (TextView) findViewById(R.id.tv_fp_p_f);
        tv_vp_p = (TextView) findViewById(R.id.tv_vp_p);
        tv_vp_p_p = (TextView) findViewById(R.id.tv_vp_p_p);
        tv_ff.setText(fy_fx_free);
        tv_vf.setText(fy_fx_vip);
        tv_fp_p.setText(fy_fx_free);
        tv_fp_p_f.setText(fy_sell_free);
        tv_vp_p.setText(fy_fx_vip);
        tv_vp_p_p.setText(fy_sell_vip);
    }

    /**
     * Configures the shared danmaku style: at most 5 rows of right-to-left comments, overlap
     * prevention for scrolling and top comments, stroked text of width 3, no duplicate merging,
     * and speed and text scale of 1.2. Rendering goes through SpannedCacheStuffer with a
     * DanamakuAdapter bound to mDanmakuView. It does not prepare the view; onPrepareDanmaku does
     * that once a parser exists.
     */
    public void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        //配置弹幕的一些样式
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

    }

    // file save danmu
    private void createXml(VoiceDanmuDataBean bean) {
        // Each call starts a new task with the current num and courseId; its output file is the
        // one CREATE_XML_DONE reads.
        mTask = new CommandAsyncCopy(handler, true, num, courseId);
        mTask.execute(bean.getData());
    }


    public void addDanmu(String path) {
        initDanmaku(path);
    }

    /**
     * Builds the parser from the XML path and installs the draw callback. The prepared callback
     * starts drawing, applies and clears any stored seek position, then applies the show/hide
     * flag. Preparation itself is left to onPrepareDanmaku.
     */
    private void initDanmaku(String path) {
        if (mDanmakuView != null) {
            // 设置弹幕的解析器
            Log.i(LOGLOGS, path);
            mParser = createParser(path);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    if (mDanmakuView != null) {
                        mDanmakuView.start();
                        Log.i(LOGLOGS, "prepared: ");
                        if (getDanmakuStartSeekPosition()!=-1) {
                            resolveDanmakuSeek(getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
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
     * A null path yields a parser over an empty Danmakus. Otherwise the library's bili-format
     * loader reads the file. If loading throws IllegalDataException, the trace is printed and the
     * parser is still created from whatever data source the loader holds.
     */
    private BaseDanmakuParser createParser(String uri) {
        BaseDanmakuParser parser;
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
     * -1 means no seek is pending.
     */
    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }


    /**
     * Seeks only while the service is bound and playing; in any other state the request is dropped
     * and not stored.
     */
    private void resolveDanmakuSeek(long time) {
        if (binder != null) {
            if (mDanmakuView != null && binder.isPlaying()) {
                mDanmakuView.seekTo(time);
            }
        }
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    /**
     * Used by onResume when another course takes over and by onDestroy. The view has to be
     * prepared again before it draws.
     */
    public void releaseDanmaku() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
    }

    /**
     * 根据开关显示或隐藏弹幕
     */
    private void resolveDanmakuShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanaMaKuShow) {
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
     * Prepares only an unprepared view. Repeated calls from onClick, the service connection and
     * CREATE_XML_DONE then have no further effect, and the prepared callback fires once per
     * preparation.
     */
    private void onPrepareDanmaku() {
        Log.e(LOGLOGS,mDanmakuView.toString()+",isPrepared"+mDanmakuView.isPrepared()+"pppppppp");
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    /**
     * Adds a single right-to-left comment stamped with the view's current time, so it appears
     * immediately. Text size is 14 × (density − 0.6); for example density 3.0 gives 33.6. Zero
     * shadow and border colours turn both off. Nothing is added before mParser exists.
     */
    public void addDanmaku(boolean islive, String danmu) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null && mDanmakuView != null && mParser != null) {
            danmaku.text = danmu;
            danmaku.padding = 5;
            danmaku.priority = 8;  // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
            danmaku.isLive = islive;
            danmaku.time = mDanmakuView.getCurrentTime();
            danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = Color.parseColor("#F9BF32");
            danmaku.textShadowColor = 0;
            danmaku.borderColor = 0;
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Used when a different course holds the playback slot. It shows this course's title and cover
     * and the overlay play button without starting the service, and tapping play then takes over
     * the slot. On failure the loader is hidden and the play button shown, so the user can still
     * start playback.
     */
    public void getSecondCourse() {
        String url = "https://api.course-host.example/app/listen/again/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "getSecondCourse: " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        Log.e("dscsfffff", "cscscscds-------");
                        JSONObject info = new JSONObject(object.getString("info"));
                        String title = "" + info.getString("title");
                        tvTitle.setText(title);
                        video_load.setVisibility(View.GONE);
                        mUserImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        showImage.show(info.getString("img"), mUserImage,
                                true, true, R.drawable.kongbai);
                        iv_play.setVisibility(View.VISIBLE);
                    } else {
                        video_load.setVisibility(View.GONE);
                        Toast.makeText(VoicePlayDanmuActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                video_load.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
            }
        });
    }

}
