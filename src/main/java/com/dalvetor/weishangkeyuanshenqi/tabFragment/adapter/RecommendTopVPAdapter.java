/*
 * Builds a two-row RecyclerView. Row 0 is a composite training page with an auto-advancing banner
 * carousel and its indicator dots, a video grid that opens the player or a pay dialog, and a
 * four-tab fragment pager where one randomly chosen tab shows a red badge. Row 1 is a WebView that
 * loads a fixed page and exposes a JavaScript bridge. Binding row 0 rebuilds the dots and posts
 * START_PLAY, which starts a single-thread scheduler. That scheduler's task posts SET_CURRENT
 * every 4 seconds to the main-thread Handler, which advances the banner and its dot. The fields
 * currentItem, dots, mRecyclerViewPager, randomNum and badgePagerTitleViews are shared between
 * binding, the view holder listeners and the Handler.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.AllVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.PicBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.TrainBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainFQFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainKDFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainTDFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.course.TrainTKFragment;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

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

public class RecommendTopVPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;

    private Context mContext;

    private TrainBean mTrainBean;

    private VideoBean mVideoBean;

    /**
     * Banner entries from the TrainBean; their count sets the number of dots and is the modulus
     * the autoplay step wraps around.
     */
    private List<PicBean.DataBean> mDataBeen;

    /**
     * One dot per banner entry, rebuilt on every bind of row 0; setCurDot indexes it with banner
     * positions, so its length must equal mDataBeen.size().
     */
    private ImageView[] dots;

    /**
     * Only read when selecting the initial dot at bind; nothing shown assigns it, so the first dot
     * starts selected.
     */
    private int currentIndex;

    /**
     * Message codes handled by mHandler: START_PLAY launches the scheduler, SET_CURRENT advances
     * one banner page.
     */
    private static final int START_PLAY = 0;//开始轮播
    private static final int SET_CURRENT = 1;//轮播图数据更新

    /**
     * Loaded into row 1 on bind and also handed to the JavaScript bridge in initWebView.
     */
    private String teacherTeamUrl = "https://h5.m.app.example/teacher/team/?vl=1";

    /**
     * Captures the banner list and video data once from the TrainBean, so the bean and its banner
     * list must be non-null here and at bind time; screenHeight is later used by showTrainLayout
     * to decide visibility of the course info block.
     */
    public RecommendTopVPAdapter(Context aContext, TrainBean aTrainBean, FragmentManager aFragmentManager, int aScreenHeight) {
        mContext = aContext;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mFragmentManager = aFragmentManager;
        mTrainBean = aTrainBean;
        screenHeight = aScreenHeight;
        mInflater = LayoutInflater.from(mContext);
        mDataBeen = mTrainBean.getDataBeen();
        mVideoBean = mTrainBean.getVideoBean();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to ITEM1 (ordinal 0) and position 1 to ITEM2 (ordinal 1); the default
        // branch is never reached because getItemCount is fixed at 2.
        return position == 0 ? ITEM_TYPE.ITEM1.ordinal() : (position == 1 ? ITEM_TYPE.ITEM2.ordinal() : super.getItemViewType(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM1's ordinal produces the WebView row.
        return viewType == ITEM_TYPE.ITEM1.ordinal() ? new Item1ViewHolder(mInflater.inflate(R.layout.item_train_recommend, parent, false))
                : new Item2ViewHolder(mInflater.inflate(R.layout.item_train_webview, parent, false));
    }

    /**
     * The most recently bound banner pager; the Handler scrolls it and SlideShowTask locks on it,
     * so row 0 must be bound before autoplay ticks.
     */
    private RecyclerViewPager mRecyclerViewPager;

    /**
     * Default shared preferences, read for the "isPay" flag when a VIP video is tapped.
     */
    private SharedPreferences sp;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Item1ViewHolder) {
            // Kept so the Handler's SET_CURRENT step can scroll the same pager the user sees.
            mRecyclerViewPager = ((Item1ViewHolder) holder).mRecyclerViewPager;
            //设置viewpager
            TopVPAdapter recyclerPagerAdapter = new TopVPAdapter(mContext, mDataBeen);
            ((Item1ViewHolder)holder).mRecyclerViewPager.setAdapter(recyclerPagerAdapter);

            //设置点点
            ((Item1ViewHolder)holder).mContainer.removeAllViews();
            // The container is cleared just above so a rebind does not append a second set of
            // dots.
            dots = new ImageView[mDataBeen.size()];
            //循环取得小点图片
            int width = CommUtils.dip2px(mContext, 20);
            int height = CommUtils.dip2px(mContext, 20);
            for (int i = 0; i < mDataBeen.size(); i++) {
                //创建小点
                ImageView img = new ImageView(mContext);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);
                img.setLayoutParams(param);
                img.setBackground(mContext.getResources().getDrawable(R.drawable.dot_status));
                dots[i] = img;
                dots[i].setSelected(false);//都设为灰色
                dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应
                //添加到布局里面显示
                ((Item1ViewHolder)holder).mContainer.addView(img);
            }
            // SET_CURRENT takes the next position modulo mDataBeen.size(), so autoplay must only
            // start when at least one banner entry exists.
            if (mDataBeen.size() > 0) {
                dots[currentIndex].setSelected(true);
                // Each bind posts START_PLAY again, which is why startPlay shuts down any earlier
                // scheduler before creating a new one.
                mHandler.sendEmptyMessageDelayed(START_PLAY, 1000);
            }

            //视频
            ((Item1ViewHolder)holder).videoTitle.setText(mVideoBean.getList_title());
            TrainVideoAdapter mVideoAdapter = new TrainVideoAdapter(mContext, mVideoBean.getData());
            ((Item1ViewHolder)holder).mVideoGridView.setAdapter(mVideoAdapter);

            ((Item1ViewHolder)holder).mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                    // A VIP video (vip == 1) plays only if the stored "isPay" flag is 1, otherwise
                    // the pay dialog opens; for example vip=1 with no stored flag defaults to 0
                    // and shows PayDialog, while vip=0 always plays.
                    if (videoBean.getVip() == 1) {
                        if (sp.getInt("isPay", 0) == 1) {
                            Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                            // The player receives the video id under the "videoId" extra key.
                            toPlay.putExtra("videoId", videoBean.getVideo_id());
                            mContext.startActivity(toPlay);
                        } else {
                            new PayDialog(mContext).show();
                        }
                    } else {
                        Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                        toPlay.putExtra("videoId", videoBean.getVideo_id());
                        mContext.startActivity(toPlay);
                    }
                }
            });

            //tab
            Random random = new Random();
            //取0-3之间的一个随机数
            randomNum = random.nextInt(mDataList.size());
            ((Item1ViewHolder)holder).mMagicIndicator.setBackgroundColor(Color.WHITE);
            // randomNum was drawn from 0 to mDataList.size()-1, which is 0..3 for the four
            // channels, and picks the single tab that gets a red badge; a new tab is drawn on
            // every bind.
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    // The badge wrapper hosts the colored title view so a red dot can be attached
                    // beside its text.
                    final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(mDataList.get(index));
                    simplePagerTitleView.setTextSize(14);
                    simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.wc_un_select));
                    simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.wc_select));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Item1ViewHolder) holder).mViewPager.setCurrentItem(index, true);
                            // currentPosition is kept 1-based, so tapping tab index 2 stores 3.
                            currentPosition = index + 1;
                            // Tapping a tab removes its badge; since auto-cancel is off below,
                            // this and onPageSelected are the only places that clear it.
                            badgePagerTitleView.setBadgeView(null);
                        }
                    });
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    // Only the randomly chosen tab gets the dot, anchored at the right edge and
                    // top of the title text with zero offset.
                    if (randomNum == index) {
                        ImageView badgeImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                        badgePagerTitleView.setBadgeView(badgeImageView);
                        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0));
                        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                    }
                    badgePagerTitleView.setAutoCancelBadge(false);
                    // Cached by tab index and overwritten when the navigator asks for the same
                    // title again, so the list stays at the channel count and onPageSelected's
                    // get(position) reaches the latest view.
                    if (index < badgePagerTitleViews.size()) {
                        badgePagerTitleViews.set(index, badgePagerTitleView);
                    } else {
                        badgePagerTitleViews.add(badgePagerTitleView);
                    }
                    return badgePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(Color.parseColor("#234970"));
                    return indicator;
                }
            });
            ((Item1ViewHolder) holder).mMagicIndicator.setNavigator(commonNavigator);
            // Keeps the indicator's selected tab and line in step with swipes of the fragment
            // pager.
            ViewPagerHelper.bind(((Item1ViewHolder) holder).mMagicIndicator, ((Item1ViewHolder) holder).mViewPager);

            //tab对应的viewpager
            List<Fragment> fragments = new ArrayList<>();
            // Fragments are added in the same order as CHANNELS, so tab index i shows fragment i.
            TrainTKFragment tkFragment = new TrainTKFragment();
            fragments.add(tkFragment);
            TrainFQFragment fqFragment = new TrainFQFragment();
            fragments.add(fqFragment);
            TrainKDFragment kdFragment = new TrainKDFragment();
            fragments.add(kdFragment);
            TrainTDFragment tdFragment = new TrainTDFragment();
            fragments.add(tdFragment);
            // New fragments and a new adapter are created on every bind, using the FragmentManager
            // supplied to the constructor.
            TrainAdapter mTrainAdapter = new TrainAdapter(mFragmentManager, fragments);
            ((Item1ViewHolder) holder).mViewPager.setAdapter(mTrainAdapter);

            ((Item1ViewHolder) holder).videoAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full video list screen.
                    Intent toAll = new Intent(mContext, AllVideoActivity.class);
                    mContext.startActivity(toAll);
                }
            });
        } else if (holder instanceof Item2ViewHolder) {
            ((Item2ViewHolder) holder).mWebView.loadUrl(teacherTeamUrl);
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows: the composite training row and the WebView row.
        return 2;
    }

    /**
     * Holds the WebView for row 1; it is configured once when the holder is created, and the URL
     * is loaded each time it is bound.
     */
    public class Item2ViewHolder extends RecyclerView.ViewHolder {

        public WebView mWebView;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            mWebView = (WebView) itemView.findViewById(R.id.train_wv);
            initWebView(mWebView);
        }
    }

    /**
     * Holds the composite row's views and wires listeners once per holder; those listeners write
     * adapter fields such as currentItem, state and currentPosition.
     */
    public class Item1ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerViewPager mRecyclerViewPager;

        public AppBarLayout mAppBarLayout;
        public RelativeLayout mTrainLayout;

        public TextView videoTitle;
        public TextView videoAll;

        public CircleImageView headImage;
        public TextView teacherName;
        public TextView courseName;
        public ImageView stop;
        public ImageView animationVoice;

        public TextView recorderVideoTv;

        public TextView recorderCourseTv;

        public LinearLayout mContainer;

        public RelativeLayout mOrderLayout;

        public MyGridViewForScrollview mVideoGridView;

        public MagicIndicator mMagicIndicator;
        public ViewPager mViewPager;

        public ImageView recorderVideoIv;
        public ImageView recorderCourseIv;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            mRecyclerViewPager = (RecyclerViewPager) itemView.findViewById(R.id.top_rvp);
            LinearLayoutManager layout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            // Horizontal, non-reversed layout, so the pager swipes left and right.
            mRecyclerViewPager.setLayoutManager(layout);
            mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                    switch (scrollState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // When scrolling settles, the pager's snapped position updates the
                            // dots and currentItem, so autoplay continues from where the user
                            // swiped instead of jumping back.
                            int position = mRecyclerViewPager.getCurrentPosition();
                            setCurDot(position);
                            currentItem = position;
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //缩放效果
                    final float midlleScale = 0.9f;
                    int childCount = mRecyclerViewPager.getChildCount();
                    // The first child's width is used as the common page width; padding is the
                    // free space on each side of a centered page, e.g. pager 1080 px and page 900
                    // px give padding 90.
                    int width = mRecyclerViewPager.getChildAt(0).getWidth();
                    int padding = (mRecyclerViewPager.getWidth() - width) / 2;
                    for (int j = 0; j < childCount; j++) {
                        View v = recyclerView.getChildAt(j);
                        float rate = 0;
                        // For a page left of center, rate is how far it has slid past the left
                        // padding as a fraction of its width; with padding 90, width 900 and left
                        // -360, rate = 450/900 = 0.5 and scale = 0.95, while a page wholly past
                        // that range gets rate 1 and scale 0.9.
                        if (v.getLeft() <= padding) {  //[leftpadding-width leftpadding]  中心点leftPadding
                            if (v.getLeft() >= padding - v.getWidth()) {//[leftpadding-width leftpadding]
                                rate = (padding - v.getLeft()) * 1f / v.getWidth();
                            } else {//[0 leftPadding-width] (leftPadding-width leftpadding]
                                rate = 1;
                            }
                            v.setScaleY(1 - rate * 0.1f);
                            v.setScaleX(1 - rate * 0.1f);
                        } else {
                            // [RecyclerView.Width-leftPadding RecyclerView.Width] [leftPadding+width RecyclerView.Width-leftPadding) [leftPadding RecyclerView.Width-leftPadding]
                            if (v.getLeft() <= recyclerView.getWidth() - padding) {//[right padding width] [right padding width ) [right padding]
                                rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                            } else {
                                rate = 0;
                            }
                            v.setScaleY(midlleScale + rate * 0.1f);
                            v.setScaleX(midlleScale + rate * 0.1f);
                        }
                    }
                }
            });

            mTrainLayout = (RelativeLayout) itemView.findViewById(R.id.train_course_info);

            mAppBarLayout = (AppBarLayout) itemView.findViewById(R.id.app_bar_layout);
            // Every offset change re-evaluates the course info block's visibility; state only
            // records whether the bar is expanded (offset 0), collapsed (offset at least the total
            // scroll range) or in between.
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (verticalOffset == 0) {
                        showTrainLayout(mAppBarLayout, mTrainLayout);
                        if (state != CollapsingToolbarLayoutState.EXPANDED) {
                            state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        }
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        showTrainLayout(mAppBarLayout, mTrainLayout);
                        if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                            state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                        }
                    } else {
                        showTrainLayout(mAppBarLayout, mTrainLayout);
                        if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                            state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                        }
                    }
                }
            });

            videoTitle = (TextView) itemView.findViewById(R.id.video_name);
            videoAll = (TextView) itemView.findViewById(R.id.video_all);

            recorderVideoTv = (TextView) itemView.findViewById(R.id.train_recorder);
            recorderCourseTv = (TextView) itemView.findViewById(R.id.recorder_course_tv);
            mContainer = (LinearLayout) itemView.findViewById(R.id.dot_container);

            mOrderLayout = (RelativeLayout) itemView.findViewById(R.id.order_layout);
            headImage = (CircleImageView) itemView.findViewById(R.id.head_image);
            teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            stop = (ImageView) itemView.findViewById(R.id.stop);
            animationVoice = (ImageView) itemView.findViewById(R.id.animation_voice);
            // The cast requires the layout to give this ImageView an AnimationDrawable as its
            // image.
            animationDrawable = (AnimationDrawable) animationVoice.getDrawable();

            mVideoGridView = (MyGridViewForScrollview) itemView.findViewById(R.id.video_gv);

            recorderVideoTv = (TextView) itemView.findViewById(R.id.train_recorder);
            recorderVideoIv = (ImageView) itemView.findViewById(R.id.recorder_iv);
            // Glide loads the resource as an animated GIF, and the SOURCE strategy caches the
            // original data on disk rather than resized results.
            Glide.with(mContext)
                    .load(R.drawable.blue_camera)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(recorderVideoIv);
            recorderCourseTv = (TextView) itemView.findViewById(R.id.recorder_course_tv);
            recorderCourseIv = (ImageView) itemView.findViewById(R.id.recorder_course_iv);
            Glide.with(mContext)
                    .load(R.drawable.blue_recorder_course)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(recorderCourseIv);
            mMagicIndicator = (MagicIndicator) itemView.findViewById(R.id.tab_indicator);
            mViewPager = (ViewPager) itemView.findViewById(R.id.train_vp_t);
            // A limit of 4 with four tabs keeps every tab's fragment alive while switching.
            mViewPager.setOffscreenPageLimit(4);
            //滑动更换当前index
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Same 1-based convention as the tab click: page 0 stores 1.
                    currentPosition = position + 1;
                    // Swiping onto the badged tab clears its dot; this relies on the navigator
                    // having already built and cached that tab's title view.
                    if (randomNum == position) {
                        badgePagerTitleViews.get(position).setBadgeView(null);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private AnimationDrawable animationDrawable;
    /**
     * CHANNELS is a static field, so it is set when the class is initialized, before this instance
     * field reads it despite appearing later in the file.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<BadgePagerTitleView> badgePagerTitleViews = new ArrayList<>();
    private static final String[] CHANNELS = new String[]{"  拓客  ", "  发圈  ", "  开单  ", "  团队  "};
    private int currentItem = 0;//放大的视图位置
    private int randomNum;//[0-3]随机数
    private int currentPosition = 1;//当前tab

    /**
     * Enables JavaScript and exposes the bridge to page scripts under the name "client"; the cast
     * means the adapter must be constructed with an Activity as its context.
     */
    public void initWebView(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        //https 页面里的 http 图片照常显示, http 脚本不加载
        if (MyApplication.IS_ANDROID_21) {
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        mWebView.getSettings().setBlockNetworkImage(false); //让WebView从网络上加载图片
        mWebView.getSettings().setBlockNetworkLoads(false); //允许从网络加载资源
        mWebView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        mWebView.getSettings().setSupportZoom(true);//支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);//设置缩放控件
        mWebView.getSettings().setDomStorageEnabled(true);//启用DOM存储
        mWebView.getSettings().setUseWideViewPort(true); //设置此属性，可任意比例缩放
        mWebView.addJavascriptInterface(new BaseJsOperation((Activity) mContext, mContext, mWebView, teacherTeamUrl), "client");
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    /**
     * 记录CollapsingToolbarLayout状态对应标记常量
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,       //展开状态
        COLLAPSED,      //折叠状态
        INTERNEDIATE    //中间状态
    }

    //之前的状态
    private CollapsingToolbarLayoutState state;

    /**
     * A no-argument Handler binds to the Looper of the thread creating the adapter, so
     * construction must happen on the main thread for these UI updates to be legal.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_PLAY://开始轮播
                    startPlay();
                    break;
                case SET_CURRENT://轮播图数据更新
                    // Wraps around the banner list; with 3 entries and currentItem 2 the next
                    // position is 0.
                    currentItem = (currentItem + 1) % mDataBeen.size();
                    mRecyclerViewPager.smoothScrollToPosition(currentItem);
                    setCurDot(currentItem);
                    break;
            }
        }
    };

    private ScheduledExecutorService scheduledExecutorService;//轮播任务

    /**
     * 开启轮播
     */
    public void startPlay() {
        // Stops ticks from an earlier scheduler so repeated binds never run two autoplay schedules
        // at once.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每隔4秒跳转一次图片的切换
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * 切换任务
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread and only posts a message, so every view change happens
            // on the Handler's thread.
            synchronized (mRecyclerViewPager) {
                mHandler.sendEmptyMessage(SET_CURRENT);
            }
        }
    }

    /**
     * 取消轮播
     */
    public void stopPlay() {
        // Must follow startPlay, since the scheduler is only created there; shutdown stops future
        // ticks, but a SET_CURRENT message already queued still runs.
        scheduledExecutorService.shutdown();
    }

    private int order = 1;
    private FragmentManager mFragmentManager;
    /**
     * Screen height in pixels, compared in showTrainLayout against the app bar's bottom edge.
     */
    private int screenHeight;

    private void setCurDot(int position) {
        // Out-of-range positions, such as -1 when no page is current, leave every dot unchanged.
        if (position < 0 || position > (mDataBeen.size()) - 1) {
            return;
        }
        for (int i = 0; i < mDataBeen.size(); i++) {
            dots[i].setSelected(false);
        }
        dots[position].setSelected(true);
    }

    public enum ITEM_TYPE {
        ITEM1,
        ITEM2
    }

    private void showTrainLayout(AppBarLayout appBarLayout, RelativeLayout mTrainLayout) {
        // Shows the course info block only while the app bar's bottom sits more than 100 dp above
        // the screen height; if 100 dp is 300 px on a 1920 px screen, a bottom of 1500 is below
        // 1620 and the block is visible.
        if (appBarLayout.getBottom() < screenHeight - CommUtils.dip2px(mContext, 100)) {
            mTrainLayout.setVisibility(View.VISIBLE);
        } else {
            mTrainLayout.setVisibility(View.GONE);
        }
    }
}
