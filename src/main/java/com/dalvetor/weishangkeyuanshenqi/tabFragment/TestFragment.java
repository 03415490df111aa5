/*
 * Drives a training tab screen with four parts: an auto-advancing banner carousel, a grid of
 * videos, a "now playing" course bar fed by broadcasts, and a ViewPager of four course child
 * fragments with a tab indicator. getImgList and getVideoList post Messages to mHandler, which
 * updates the views. On failure, each rebuilds its list from the JSON that ACache saved on an
 * earlier success. A single-thread scheduled executor posts SET_CURRENT every four seconds, and
 * currentItem, dots and mDataBeen are shared by the handler, the scroll listener and setCurDot.
 * Sort order and the current tab reach child fragments as RefreshEvent over EventBus, and the
 * child pager is built once, after the first video response or failure.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.AllVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.LoadEvent;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.PicBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TopVPAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainFQFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainKDFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainTDFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainTKFragment;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message.what codes for mHandler. NO_IMG_DATA and NO_VIDEO_DATA have no case of their own and
     * fall to default, so for them only the refresh spinner is stopped.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int LOAD_IMG_SUCCESS = 1;
    private static final int NO_IMG_DATA = 2;
    private static final int NO_VIDEO_DATA = -1;
    /**
     * Internal codes: one carousel step, start the carousel timer, build the child pager, and hide
     * the loading overlay.
     */
    private static final int SET_CURRENT = 64;
    private static final int START_PLAY = 65;
    private static final int SET_FRAGMENT = 66;
    private static final int HIDE_LOADING = 67;
    // TopVP
    @BindView(R.id.top_rvp)
    RecyclerViewPager mTopRvp;
    @BindView(R.id.dot_container)
    LinearLayout mDotContainer;
    @BindView(R.id.view_pager_box)
    RelativeLayout mViewPagerBox;
    /**
     * Loading overlay shown when a sort option is picked. It is hidden again by a LoadEvent
     * "hideLoading" or by HIDE_LOADING.
     */
    @BindView(R.id.loading)
    RelativeLayout mLoading;
    @BindView(R.id.root_layout)
    CoordinatorLayout mRootLayout;
    /**
     * Holds the four course child fragments created in setFragment.
     */
    @BindView(R.id.train_vp)
    ViewPager mTrainVp;
    @BindView(R.id.video_gv)
    MyGridViewForScrollview mVideoGv;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    /**
     * Pull-to-refresh container. The app bar offset listener enables it only while the bar is
     * fully expanded.
     */
    @BindView(R.id.train_refresh)
    SwipeRefreshLayout mTrainRefresh;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.train_recorder)
    TextView mTrainRecorder;
    @BindView(R.id.recorder_iv)
    ImageView mRecorderIv;
    @BindView(R.id.video_all)
    TextView mVideoAll;
    @BindView(R.id.video_name)
    TextView mVideoName;
    @BindView(R.id.order_iv)
    ImageView mOrderIv;
    @BindView(R.id.pre_iv)
    ImageView mPreIv;
    @BindView(R.id.next_iv)
    ImageView mNextIv;
    @BindView(R.id.stop)
    ImageView mStop;
    /**
     * "Now playing" bar. showTrainLayout toggles its visibility from the app bar position, and
     * clicking it reopens the stored course.
     */
    @BindView(R.id.train_course_info)
    RelativeLayout mTrainCourseInfo;
    @BindView(R.id.head_image)
    CircleImageView mHeadImage;
    @BindView(R.id.course_name)
    TextView mCourseName;
    /**
     * Its drawable is cast to AnimationDrawable in onCreateView, so the layout must give this view
     * an animation-list drawable.
     */
    @BindView(R.id.animation_voice)
    ImageView mAnimationVoice;
    @BindView(R.id.tab_indicator)
    MagicIndicator mTabIndicator;
    @BindView(R.id.tab_layout)
    RelativeLayout mTabLayout;
    @BindView(R.id.head_layout)
    LinearLayout mHeadLayout;
    @BindView(R.id.recorder_course_iv)
    ImageView mRecorderCourseIv;
    @BindView(R.id.recorder_course_tv)
    TextView mRecorderCourseTv;
    @BindView(R.id.top_gv)
    RelativeLayout mTopGv;
    /**
     * Pull-to-refresh reloads anything only while this layout is visible.
     */
    @BindView(R.id.recommend_layout)
    RelativeLayout mRecommendLayout;
    @BindView(R.id.teacher_name)
    TextView mTeacherName;
    /**
     * Set in onCreate from getActivity() and used for receiver registration, Glide, cache access
     * and dp conversion.
     */
    private Context context;
    /**
     * Started by changeStatus(1) and stopped by any other status value.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Default shared preferences. Holds trainPlaying, isPay and the tab_ws_train_* keys that
     * describe the last played course.
     */
    private SharedPreferences sp;
    /**
     * Single editor reused by the broadcast receiver. Each write batch ends with commit().
     */
    private SharedPreferences.Editor editor;
    /**
     * Keeps the last successful responses under "videos" and "imgs" as fallbacks for failed
     * requests.
     */
    private ACache aCache;
    /**
     * Current banner items. Its size sets the number of dots and is the modulus for each carousel
     * step.
     */
    private List<PicBean.DataBean> mDataBeen;
    /**
     * One dot per banner item at the same index, rebuilt by initDots.
     */
    private ImageView[] dots;
    /**
     * Dot selected when the dots are first built: 1 for more than two items, else 0.
     */
    private int currentIndex;
    /**
     * Tab index picked at random in setFragment. That tab shows a red badge until it is opened.
     */
    private int randomNum;
    /**
     * Last app bar state seen by the offset listener.
     */
    private CollapsingToolbarLayoutState state;
    private TrainVideoAdapter mVideoAdapter;
    /**
     * Sort popup. A new one is built on every showOrder call, and the option listeners dismiss it
     * through this field.
     */
    private PopupWindow mWindow;
    /**
     * Event id reported to MobclickAgent on both resume and pause.
     */
    private String xueyuan = "xueyuan";
    String teacherTeamUrl = "https://h5.app.example/teacher/team/?vl=1";
    /**
     * Carousel timer. startPlay replaces it and stopPlay shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private TrainAdapter mTrainAdapter;
    /**
     * Handler created with no explicit Looper, so it runs messages on the thread that constructed
     * the fragment. Network callbacks and the timer thread reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so every message, including the unhandled no-data codes,
            // ends a pull-to-refresh spinner.
            mTrainRefresh.setRefreshing(false);
            switch (msg.what) {
                case LOAD_VIDEO_SUCCESS:
                    // obj is the parsed VideoBean. A fresh adapter replaces the grid's previous
                    // one.
                    VideoBean videoBean = (VideoBean) msg.obj;
                    mVideoName.setText(videoBean.getList_title());
                    mVideoAdapter = new TrainVideoAdapter(getActivity(), videoBean.getData());
                    mVideoGv.setAdapter(mVideoAdapter);
                    break;
                case LOAD_IMG_SUCCESS:
                    mViewPagerBox.setVisibility(View.VISIBLE);
                    // obj is either the live list from PicBean or the list rebuilt from cache in
                    // getImgList's failure path.
                    mDataBeen = (List<PicBean.DataBean>) msg.obj;
                    TopVPAdapter recyclerPagerAdapter = new TopVPAdapter(context, mDataBeen);
                    mTopRvp.setAdapter(recyclerPagerAdapter);
                    // With more than two items the carousel starts at position 1, matching
                    // initDots, which selects dot 1 in the same case. For example, 3 items give
                    // currentItem 1 with dot 1 lit.
                    if (mDataBeen.size() > 2) {
                        currentItem = 1;
                        mTopRvp.scrollToPosition(1);
                    }
                    initDots();
                    // The timer starts only when there is at least one item, since SET_CURRENT
                    // takes the remainder by the list size. The one-second delay plus the timer's
                    // one-second initial delay puts the first automatic step about two seconds
                    // after the data arrives.
                    if (mDataBeen.size() > 0) {
                        mHandler.sendEmptyMessageDelayed(START_PLAY, 1000);
                    }
                    break;
                case SET_CURRENT:
                    // Wraps to the start. With 3 items, position 2 becomes (2 + 1) % 3 = 0.
                    currentItem = (currentItem + 1) % mDataBeen.size();
                    mTopRvp.smoothScrollToPosition(currentItem);
                    setCurDot(currentItem);
                    break;
                case START_PLAY:
                    startPlay();
                    break;
                case SET_FRAGMENT:
                    setFragment();
                    break;
                case HIDE_LOADING:
                    mLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    // indicator的数据
    private static final String[] CHANNELS = new String[]{"  拓客  ", "  发圈  ", "  开单  ", "  团队  "};
    /**
     * Tab titles for the indicator. Index i here must match fragment i in setFragment (TK, FQ, KD,
     * TD), because one index drives both the title and the page.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Filled by getTitleView in creation order. onPageSelected looks up the badge view by page
     * position in this list.
     */
    private List<BadgePagerTitleView> badgePagerTitleViews = new ArrayList<>();
    /**
     * Carousel position, advanced by SET_CURRENT and resynced by the scroll listener when a swipe
     * settles.
     */
    private int currentItem = 0;
    /**
     * One-based tab number sent in RefreshEvent. Page 0 maps to 1, so the default of 1 is the
     * first tab.
     */
    private int currentPosition = 1;
    /**
     * Sort code chosen in the popup, 1 to 5, sent with every RefreshEvent. Defaults to 1.
     */
    private int order = 1;
    /**
     * Ensures SET_FRAGMENT is sent once, by whichever getVideoList callback arrives first.
     */
    private boolean isFirstIn = true;
    /**
     * Course and teacher ids from the latest play broadcast. They are also stored in preferences,
     * which is what onClick reads.
     */
    private String courseId = "";
    private String teachId = "";
    /**
     * Listens for the play and stop actions registered in onCreateView and updates the "now
     * playing" bar.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter matches only these two actions, so the action is always one of the cases
            // below.
            switch (intent.getAction()) {
                case "android.ws.train.play":
                    String name = intent.getStringExtra("teacherName");
                    String title = intent.getStringExtra("title");
                    String link = intent.getStringExtra("imageLink");
                    courseId = intent.getStringExtra("courseId");
                    teachId = intent.getStringExtra("teachId");
                    // Saved to preferences so that onCreateView can restore the bar after the view
                    // is rebuilt, and so train_course_info can reopen the course.
                    editor.putString("tab_ws_train_name", name);
                    editor.putString("tab_ws_train_title", title);
                    editor.putString("tab_ws_train_image_link", link);
                    editor.putString("tab_ws_train_courseId", courseId);
                    editor.putString("tab_ws_train_teachId", teachId);
                    editor.commit();
                    // The broadcast alone does not switch the bar to playing. The stored
                    // trainPlaying flag decides, and when it is false the stop icon is shown.
                    if (sp.getBoolean("trainPlaying", false)) {
                        showImage.show(link, mHeadImage, false, true, R.drawable.kongbai);
                        // Titles longer than 10 characters are cut. A 12-character title keeps its
                        // first 10 characters plus "...".
                        mCourseName.setText("" + simpleSubString(title, 10));
                        mTeacherName.setText("" + simpleSubString(name, 10));
                        changeStatus(1);
                    } else {
                        changeStatus(2);
                    }
                    break;
                case "android.ws.train.stop":
                    changeStatus(2);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here so that code running before or outside the view lifecycle has a
        // Context.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        // Must run before any @BindView field is touched below.
        ButterKnife.bind(this, view);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        aCache = ACache.get(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ws.train.play");
        filter.addAction("android.ws.train.stop");
        // Paired with unregisterReceiver in onDestroy.
        context.registerReceiver(myBroadcastReceiver, filter);
        // Read after binding, because it needs mAnimationVoice's drawable.
        animationDrawable = (AnimationDrawable) mAnimationVoice.getDrawable();
        // A limit of 4 keeps all four child pages alive, so switching tabs never recreates a
        // fragment and each keeps its loaded list.
        mTrainVp.setOffscreenPageLimit(4);
        mTrainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based page to the one-based number used in RefreshEvent.
                currentPosition = position + 1;
                // Clears the red badge once the randomly chosen tab is reached by swiping. The
                // badge is not auto-cancelled; see setAutoCancelBadge below.
                if (randomNum == position) {
                    badgePagerTitleViews.get(position).setBadgeView(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initTopRVP(view);
        // Both recorder icons are animated GIFs. Caching the source data avoids decoding the
        // resource again on each display.
        Glide.with(context).load(R.drawable.blue_camera)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mRecorderIv);

        Glide.with(context).load(R.drawable.blue_recorder_course)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mRecorderCourseIv);
        mVideoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // VIP videos (vip == 1) play only if the isPay preference is 1; otherwise a
                // PayDialog opens. Non-VIP videos always play.
                VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                if (videoBean.getVip() == 1) {
                    if (sp.getInt("isPay", 0) == 1) {
                        Intent toPlay = new Intent(getActivity(), PLVideoPlayActivity.class);
                        toPlay.putExtra("videoId", videoBean.getVideo_id());
                        startActivity(toPlay);
                    } else {
                        new PayDialog(getActivity()).show();
                    }
                } else {
                    Intent toPlay = new Intent(getActivity(), PLVideoPlayActivity.class);
                    toPlay.putExtra("videoId", videoBean.getVideo_id());
                    startActivity(toPlay);
                }
            }
        });
        mTrainRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only while the recommend layout is visible. Otherwise nothing is
                // requested, and no handler message arrives to stop the spinner.
                if (mRecommendLayout.getVisibility() == View.VISIBLE) {
                    // Stops the old carousel timer before the banner list is replaced.
                    // LOAD_IMG_SUCCESS starts a new one.
                    stopPlay();
                    getImgList();
                    getVideoList();
                    // Tells the child fragments to reload with the current tab and sort order.
                    EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                }

            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, the only state where
                // pull-to-refresh is enabled.
                if (verticalOffset == 0) {
                    showTrainLayout(mAppBarLayout);
                    mTrainRefresh.setEnabled(true);
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    showTrainLayout(mAppBarLayout);
                    mTrainRefresh.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                } else {
                    showTrainLayout(mAppBarLayout);
                    mTrainRefresh.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });

        // Restores the "now playing" bar from preferences, because the receiver's updates are lost
        // when the view is rebuilt.
        if (sp.getBoolean("trainPlaying", false)) {
            showImage.show(sp.getString("tab_ws_train_image_link", ""), mHeadImage, false, true, R.drawable.kongbai);
            mCourseName.setText("" + simpleSubString(sp.getString("tab_ws_train_title", ""), 10));
            mTeacherName.setText("" + simpleSubString(sp.getString("tab_ws_train_name", ""), 10));
            changeStatus(1);
        } else {
            changeStatus(2);
        }

        // First loads. Their callbacks fill the banner and grid and build the child pager once.
        getImgList();
        getVideoList();
        return view;
    }

    @OnClick({R.id.train_course_info, R.id.recorder_iv, R.id.video_all, R.id.recorder_course_iv, R.id.train_recorder,
            R.id.recorder_course_tv, R.id.order_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.train_course_info: // 最新播放
                Log.i("trainPlaying----", sp.getBoolean("trainPlaying", false) + "11");
                Log.i("tab_teachId----", sp.getString("tab_ws_train_teachId", "") + "22");
                Log.i("courseId----", sp.getString("tab_ws_train_courseId", "") + "33");
                // The toast appears only when both ids are empty. One stored id is enough to open
                // the course screen.
                if (TextUtils.isEmpty(sp.getString("tab_ws_train_teachId", "")) && TextUtils.isEmpty(sp.getString("tab_ws_train_courseId", ""))) {
                    Toast.makeText(getActivity(), "请选择课程", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                    intent.putExtra("teachId", sp.getString("tab_ws_train_teachId", ""));
                    intent.putExtra("isStart", false);
                    // The extra key is "courserId" as spelled here. The receiving activity must
                    // read the same key.
                    intent.putExtra("courserId", sp.getString("tab_ws_train_courseId", ""));
                    startActivity(intent);
                }
                break;
            case R.id.recorder_iv:
            case R.id.train_recorder: // 录录视频
                // MainActivity.isLogin is a static flag. When it is false the login screen opens
                // with login_register set to "login".
                if (MainActivity.isLogin) {
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", "https://h5.app.example/play/video/?vl=1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.video_all: // 全部录课
                Intent toAll = new Intent(context, AllVideoActivity.class);
                startActivity(toAll);
                break;
            case R.id.recorder_course_iv: // 录制课程
            case R.id.recorder_course_tv:
                if (MainActivity.isLogin) {
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", "https://h5.app.example/teaching/home/?vl=1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.order_iv:
                showOrder();
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while registration lasts until onDestroy, so this check
        // avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same analytics event is recorded on both pause and resume.
        MobclickAgent.onEvent(context, xueyuan);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, xueyuan);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreateView and onStart.
        context.unregisterReceiver(myBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        // Drops pending messages, including delayed START_PLAY, so none run against views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Stops the carousel timer so it stops posting SET_CURRENT.
        stopPlay();
        super.onDestroy();
    }

    private void initTopRVP(View view) {
        // Horizontal list, so the pager scrolls sideways through the banner items.
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mTopRvp.setLayoutManager(layout);
        mTopRvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When a swipe settles, the dot and currentItem follow the page it landed
                        // on, so the next timer step continues from there.
                        int position = mTopRvp.getCurrentPosition();
                        setCurDot(position);
                        currentItem = position;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scales pages by their distance from the centered slot: the centered page is full
                // size and its neighbours are 0.9. For example, with a 1000 px list and 800 px
                // children the padding is 100. A child at left 100 gets rate 0 and scale 1. A
                // child at left 500 takes the right branch with rate (900 - 500) / 800 = 0.5,
                // giving scale 0.95.
                int childCount = mTopRvp.getChildCount();
                // Uses the first child's width for every child, which assumes all pages have the
                // same width.
                int width = mTopRvp.getChildAt(0).getWidth();
                int padding = (mTopRvp.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // Pages at or left of the slot shrink as they move away; anything fully past
                    // one page width gets rate 1, giving scale 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        // Pages right of the slot grow toward 1 as they approach it. Pages beyond
                        // the right edge keep rate 0, giving scale 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }
                }
            }
        });

    }

    private void showTrainLayout(AppBarLayout appBarLayout) {
        // Shows the bar when the app bar's bottom is above the display height minus
        // CommUtils.dip2px(context, 100). For example, a 1920 height and a 300 result show it when
        // the bottom is below 1620.
        if (appBarLayout.getBottom() < getHeight() - CommUtils.dip2px(context, 100)) {
            mTrainCourseInfo.setVisibility(View.VISIBLE);
        } else {
            mTrainCourseInfo.setVisibility(View.GONE);
        }
    }

    private int getHeight() {
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Display.getHeight returns pixels, the same unit as AppBarLayout.getBottom.
        int height = display.getHeight();
        return height;
    }

    private void initDots() {
        // Clears the previous dots so a reload does not append a second set.
        mDotContainer.removeAllViews();
        dots = new ImageView[mDataBeen.size()];
        int width = CommUtils.dip2px(context, 20);
        int height = CommUtils.dip2px(context, 20);
        // Builds one dot per item with the dot_status background. Its selected state switches the
        // look, and the tag stores the index.
        for (int i = 0; i < mDataBeen.size(); i++) {
            ImageView img = new ImageView(context);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);
            img.setLayoutParams(param);
            img.setBackground(getResources().getDrawable(R.drawable.dot_status));
            dots[i] = img;
            dots[i].setSelected(false);
            dots[i].setTag(i);
            mDotContainer.addView(img);
        }
        // Uses the same rule as LOAD_IMG_SUCCESS, so the lit dot matches the starting page.
        if (mDataBeen.size() > 2) {
            currentIndex = 1;
        } else {
            currentIndex = 0;
        }
        // Guards the empty list, where index 0 would be out of bounds.
        if (dots.length > 0) {
            dots[currentIndex].setSelected(true);
        }
    }

    private void setCurDot(int position) {
        // Ignores positions outside the list, so a stray position leaves the current dot lit.
        if (position < 0 || position > mDataBeen.size() - 1) {
            return;
        }
        // Indexes dots by the list size, which relies on initDots having built dots from the same
        // mDataBeen.
        for (int i = 0; i < mDataBeen.size(); i++) {
            dots[i].setSelected(false);
        }
        dots[position].setSelected(true);
    }

    private void setFragment() {
        // randomNum must be chosen before initMagicIndicator, because getTitleView reads it to
        // decide which tab gets the badge.
        Random random = new Random();
        randomNum = random.nextInt(mDataList.size());
        initMagicIndicator();
        List<Fragment> fragments = new ArrayList<>();
        TrainTKFragment tkFragment = new TrainTKFragment();
        fragments.add(tkFragment);
        TrainFQFragment fqFragment = new TrainFQFragment();
        fragments.add(fqFragment);
        TrainKDFragment kdFragment = new TrainKDFragment();
        fragments.add(kdFragment);
        TrainTDFragment tdFragment = new TrainTDFragment();
        fragments.add(tdFragment);
        // Uses the child fragment manager, so the course pages belong to this fragment rather than
        // to the activity.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mTrainVp.setAdapter(mTrainAdapter);
    }

    private void initMagicIndicator() {
        mTabIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for a null list; with the four CHANNELS titles the navigator builds
                // four tabs.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.wc_un_select));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.wc_select));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click moves the pager, updates currentPosition directly and clears
                        // that tab's badge.
                        mTrainVp.setCurrentItem(index, true);
                        currentPosition = index + 1;
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // Only the randomly chosen tab gets the red dot, anchored to the top-right corner
                // of its title text.
                if (randomNum == index) {
                    ImageView badgeImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(badgeImageView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                }
                // The badge is not removed automatically. The click handler and onPageSelected
                // clear it explicitly.
                badgePagerTitleView.setAutoCancelBadge(false);
                // The list index matches the tab index only as long as title views are created in
                // order.
                badgePagerTitleViews.add(badgePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#234970"));
                return indicator;
            }
        });
        mTabIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager, so swipes move the indicator line and title colors.
        ViewPagerHelper.bind(mTabIndicator, mTrainVp);
    }

    /**
     * Stopping first keeps only one timer alive. The first step comes one second after the start,
     * then one every four seconds.
     */
    public void startPlay() {
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * stop the top slideshow
     */
    public void stopPlay() {
        if (scheduledExecutorService != null) {
            // A default scheduled executor cancels its periodic tasks on shutdown, so the
            // slideshow stops. A later startPlay creates a new executor.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Each of the five options dismisses the popup, shows the loading overlay, stores its sort
     * code and posts a RefreshEvent for the current tab. The overlay is hidden again by a
     * LoadEvent.
     */
    private void showOrder() {
        LayoutInflater lay = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lay.inflate(R.layout.order_select, null);
        TextView recommend = (TextView) view.findViewById(R.id.recommend);
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                // Sort codes: recommend 1, newest 2, hottest 3, most popular 4, shortest 5.
                order = 1;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
            }
        });
        TextView newest = (TextView) view.findViewById(R.id.newest);
        newest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 2;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
            }
        });
        TextView hottest = (TextView) view.findViewById(R.id.hottest);
        hottest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 3;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
            }
        });
        TextView mostPopular = (TextView) view.findViewById(R.id.mostPopular);
        mostPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 4;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
            }
        });
        TextView shortest = (TextView) view.findViewById(R.id.shortest);
        shortest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 5;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
            }
        });
        // Full width and as tall as its content, shown at the bottom over the refresh layout.
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background. Together with the focusable and outside-touchable settings, it
        // lets a tap outside close the popup.
        mWindow.setBackgroundDrawable(getDrawable());
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
        // Restores full window opacity whichever way the popup closes.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        mWindow.setAnimationStyle(R.style.orderPopup);
        mWindow.showAtLocation(mTrainRefresh, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 0.6 alpha while the popup is visible.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
    }

    private Drawable getDrawable() {
        // An oval shape painted transparent, used only as a background so the popup can be
        // dismissed.
        ShapeDrawable bgDrawable = new ShapeDrawable(new OvalShape());
        bgDrawable.getPaint().setColor(getResources()
                .getColor(android.R.color.transparent));
        return bgDrawable;
    }

    /**
     * Delivered on the main thread, because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadEvent loadEvent) {
        // Only the "hideLoading" operation has an effect; any other value is ignored.
        if (loadEvent.getOperation().equals("hideLoading")) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the executor thread and touches no views. It only posts SET_CURRENT, so the scroll
     * runs through mHandler.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (mTopRvp) {
                mHandler.sendEmptyMessage(SET_CURRENT);
            }
        }
    }

    /**
     * Returns text unchanged up to maxLength characters. Longer text keeps maxLength characters
     * plus "...", so "abcdefghijkl" with 10 gives "abcdefghij...". Text must not be null.
     */
    public String simpleSubString(String text, int maxLength) {
        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        } else {
            return text;
        }
    }

    /**
     * 1 shows the playing animation. Any other value (2 is used here) shows the stop icon and
     * halts the animation.
     */
    public void changeStatus(int type) {
        if (type == 1) {
            mStop.setVisibility(View.GONE);
            mAnimationVoice.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            mStop.setVisibility(View.VISIBLE);
            mAnimationVoice.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    /**
     * Requests the video list with type=2. Success and failure both feed the grid, and the first
     * callback of either kind builds the child pager.
     */
    private void getVideoList() {
        String url = "https://api.app.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        params.put("type", "2");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                // Parsed once with Gson for status and content. The same text is parsed again as a
                // JSONObject only for caching.
                VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                if (videoBean.getStatus() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Replaces the cached copy only on status 200, so the cache always holds
                        // the last good response.
                        aCache.remove("videos");
                        aCache.put("videos", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                    if (isFirstIn) {
                        isFirstIn = false;
                        mHandler.sendEmptyMessage(SET_FRAGMENT);
                    }
                } else {
                    // A non-200 status leaves the grid as it was. The message only stops the
                    // spinner.
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                    if (isFirstIn) {
                        isFirstIn = false;
                        mHandler.sendEmptyMessage(SET_FRAGMENT);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mTrainRefresh.setRefreshing(false);
                // The pager is also built after a failure, so the tabs appear even without
                // network.
                if (isFirstIn) {
                    isFirstIn = false;
                    mHandler.sendEmptyMessage(SET_FRAGMENT);
                }
                if (aCache.getAsJSONObject("videos") != null) {
                    JSONObject object = aCache.getAsJSONObject("videos");
                    if (object != null) {
                        try {
                            List<VideoBean.DataBean> videos = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                VideoBean.DataBean video = new VideoBean.DataBean();
                                // Rebuilt items keep only video_id, read_num, title and vip, with
                                // pic_url set to the literal "aCache" in place of the cached URL.
                                video.setPic_url("aCache");
                                video.setVideo_id(jsonObject.getString("video_id"));
                                video.setRead_num(jsonObject.getString("read_num"));
                                video.setTitle(jsonObject.getString("title"));
                                video.setVip(jsonObject.getInt("vip"));
                                videos.add(video);
                            }
                            mVideoAdapter = new TrainVideoAdapter(getActivity(), videos);
                            mVideoGv.setAdapter(mVideoAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the banner list. Success, or failure with a cached copy, ends in LOAD_IMG_SUCCESS,
     * which resets the carousel.
     */
    private void getImgList() {
        String url = "https://api.app.example/api/train/video/home_info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                PicBean picBean = gson.fromJson(data, PicBean.class);
                if (picBean.getStatus() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        aCache.remove("imgs");
                        aCache.put("imgs", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = LOAD_IMG_SUCCESS;
                    // Sends only the data list. The handler casts obj to List<PicBean.DataBean>.
                    message.obj = picBean.getData();
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_IMG_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Sent first to stop the refresh spinner, before any cache rebuild.
                mHandler.sendEmptyMessage(NO_IMG_DATA);
                if (aCache.getAsJSONObject("imgs") != null) {
                    JSONObject object = aCache.getAsJSONObject("imgs");
                    if (object != null) {
                        try {
                            List<PicBean.DataBean> imgs = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PicBean.DataBean img = new PicBean.DataBean();
                                // Cached banner items keep only link_b, with pic_url set to the
                                // literal "aCache".
                                img.setPic_url("aCache");
                                img.setLink_b(jsonObject.getString("link_b"));
                                imgs.add(img);
                            }
                            // Routed through LOAD_IMG_SUCCESS, so the dots, start position and
                            // timer are rebuilt exactly as for live data.
                            Message message = new Message();
                            message.what = LOAD_IMG_SUCCESS;
                            message.obj = imgs;
                            mHandler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * App bar position as classified by the offset listener in onCreateView.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
}
