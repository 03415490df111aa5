/*
 * Shows the marketing tab: it reads a MarketBean from the fragment arguments, fills a scrolling
 * notice view, and decides from the entry info whether the team-only actions are open. It
 * downloads the first add_fans_first image on a background thread and hands it to mHandler, which
 * shows it and starts a timer. Every 3 seconds the timer posts 0 or 1 in turn, and each message
 * drives a two-half 3D flip of the container: applyRotation, then DisplayNextView, then SwapViews.
 * Clicks open web pages through a "posturl" extra, the login screen or other activities. Once the
 * create-team page has been opened, each later onResume fetches the info again and re-runs
 * setInfo.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.UpLoadVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.MarketBean;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.community.HomePageActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.CarouselBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.widget.NoticeView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.widget.Rotate3dAnimation;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.LiveUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Description： 私域营销的fragment
 **/

public class MarketFragment extends Fragment {

    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView; after that the bound views
     * are null, which is what mHandler checks through mContainer.
     */
    Unbinder unbinder;
    /**
     * Default shared preferences; userId is read from here for getToFlag, and material_send writes
     * the team values through editor before starting HomePageActivity.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * True when the entry info reports a non-zero in_entry; material_send, live_communicate and
     * distribution only proceed when it is set.
     */
    private boolean intoEntry = false;
    /**
     * Set to true only when the create-team page is opened and never set back to false in this
     * class, so every onResume after that runs getToFlag.
     */
    private boolean isRefresh = false;
    /**
     * entry_id and room_mark are only written when the user is in a team, and urlToCreateTeam only
     * when not; a later setInfo taking the other branch leaves the earlier values in place.
     */
    private String entry_id;
    private String urlToCreateTeam;
    private String room_mark;

    //======================== 3D 资源合作 =============================================================
    @BindView(R.id.market_nv)
    NoticeView mMarketNv;
    @BindView(R.id.cjjf_iv)
    CircleImageView mCjjfIv;
    @BindView(R.id.cjjf1_iv)
    CircleImageView mCjjf1Iv;
    @BindView(R.id.container)
    FrameLayout mContainer;

    /**
     * Incremented on every timer tick, and index % 2 picks the flip; starting at 1, the first tick
     * makes it 2 and sends 0, the next makes it 3 and sends 1.
     */
    private int index = 1;

    /**
     * Created in the -1 case of mHandler and cancelled by release(); it runs on its own thread, so
     * its task only posts messages and never touches views.
     */
    private Timer mTimer;

    private TimerTask mTimerTask;
    @BindView(R.id.create_team)
    RelativeLayout mCreateTeam;
    @BindView(R.id.team_group)
    TextView mTeamGroup;
    @BindView(R.id.spdiy_right_iv)
    ImageView mSpdiyRightIv;
    @BindView(R.id.tx_right_iv)
    ImageView mTxRightIv;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage and its view updates run there even when messages come from the download
     * thread or the timer thread. Message -1 carries the downloaded Drawable; messages 0 and 1
     * start a flip.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An image that loads after the views were unbound is dropped.
            if (mContainer == null) return;
            switch (msg.what) {
                case -1:
                    // The Drawable placed in msg.obj by the download thread in setInfo.
                    Drawable drawable = (Drawable) msg.obj;
                    mCjjf1Iv.setImageDrawable(drawable);
                    // Clears any earlier timer first, so that when setInfo runs again after
                    // getToFlag a second image does not leave two timers flipping the container.
                    release();
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            index += 1;
                            // Sends 0 or 1 in turn; the handler turns that into the position
                            // SwapViews uses.
                            mHandler.sendEmptyMessage(index % 2);
                        }
                    };
                    mTimer = new Timer();
                    // First flip after 1000 ms, then one every 3000 ms; each flip takes 500 ms per
                    // half, so flips never overlap.
                    mTimer.schedule(mTimerTask, 1000, 3000);
                    break;
                case 0:
                case 1:
                    // Both positions start with the same first half; msg.what only travels on to
                    // decide which image SwapViews shows.
                    applyRotation(0, -90, msg.what);
                    break;
            }
        }
    };

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param start          the start angle at which the rotation must begin
     * @param end            the end angle of the rotation
     * @param position       which image is shown after the rotation
     */
    private void applyRotation(float start, float end, int position) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, true);
        // First half of the flip: 500 ms turning the container edge-on around its centre, speeding
        // up toward the end.
        rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setFillBefore(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener carries the position so the second half, started from onAnimationEnd, knows
        // which image to reveal.
        rotation.setAnimationListener(new DisplayNextView(position));

        mContainer.startAnimation(rotation);
    }
    //=====================================================================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        // Binding has to come before the Glide calls and setInfo, because they write into the
        // bound views.
        unbinder = ButterKnife.bind(this, view);
        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor=sp.edit();

        // Both badges are animated GIFs; DiskCacheStrategy.SOURCE caches the original resource
        // data, not resized frames.
        Glide.with(getActivity())
                .load(R.drawable.market_newest)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mTxRightIv);

        Glide.with(getActivity())
                .load(R.drawable.market_hot)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mSpdiyRightIv);

        // The fragment must be created with arguments that hold a MarketBean under "data";
        // getArguments() returns null without them, and this line then throws.
        MarketBean marketBean = (MarketBean) getArguments().getSerializable("data");

        // Fills the notice view and team state and starts the image download, all from the bean
        // passed in.
        setInfo(marketBean);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reached only after the create-team page was opened, so returning from that page reloads
        // the team state from the server.
        if (isRefresh){
            getToFlag();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound here, release() stops the timer that queues flip messages for
        // them, and the flips already queued are dropped.
        unbinder.unbind();
        // release() must run before clearing the handler, or a timer tick between the two steps
        // could queue a new flip message.
        release();
        // A null token removes every pending message, including a -1 image message that arrived
        // after the views were unbound.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One handler serves every listed view. Most cases build a URL from MyApplication's base URL
     * plus a path and open it in KSYCoreWebViewActivity under "posturl". The exceptions are
     * video_watermarking, two fixed addresses, the login-gated cases and the team-gated cases.
     */
    @OnClick({R.id.add_fan_super, R.id.add_fan_passive, R.id.add_fan_initiative, R.id.resource_exchange, R.id.head_portraits, R.id.goods_poster, R.id.puzzatales, R.id.bg_wall, R.id.product_placement, R.id.lovemwmt, R.id.marketing_archives, R.id.joke_illustration, R.id.self_protrait, R.id.vidRhythm, R.id.rofl_video, R.id.video_watermarking, R.id.delivery_info, R.id.mood_diary, R.id.pictures, R.id.send_circle, R.id.material_send, R.id.live_communicate, R.id.distribution, R.id.create_team})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            /* 加粉丝 */
            case R.id.add_fan_super:
                String url_super = MyApplication.getInstance().getUrl() + "WecatAddFans";//超级名片
                Intent toSuper = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toSuper.putExtra("posturl", url_super);
                getActivity().startActivity(toSuper);
                break;
            case R.id.add_fan_passive:
                String url_passive = MyApplication.getInstance().getUrl() + "WecatAddFans2";//员工被动加粉
                Intent toPassive = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toPassive.putExtra("posturl", url_passive);
                getActivity().startActivity(toPassive);
                break;
            case R.id.add_fan_initiative:
                String url_initiative = MyApplication.getInstance().getUrl() + "WecatAddFans3";//员工主动加粉
                Intent toInitiative = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toInitiative.putExtra("posturl", url_initiative);
                getActivity().startActivity(toInitiative);
                break;
            /* 跳转资源互换 */
            case R.id.resource_exchange:
                String url_exchange = MyApplication.getInstance().getUrl() + "WecatAddFans4";//资源互换
                Intent toExchange = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toExchange.putExtra("posturl", url_exchange);
                getActivity().startActivity(toExchange);
                break;

            /* 视频营销跳转 */
            case R.id.self_protrait://真人肖像权
                String url_protrait = MyApplication.getInstance().getUrl() + "recording10s";
                Intent toProtrait = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toProtrait.putExtra("posturl", url_protrait);
                getActivity().startActivity(toProtrait);
                break;
            case R.id.vidRhythm://vidRhythm
                String url_vidRhythm = MyApplication.getInstance().getUrl() + "CustomVideo_List";
                Intent toVidRhythm = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toVidRhythm.putExtra("posturl", url_vidRhythm);
                getActivity().startActivity(toVidRhythm);
                break;
            case R.id.rofl_video://搞笑视频
                String url_rofl = MyApplication.getInstance().getUrl() + "/one/key/personal/";
                Intent toRofl = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toRofl.putExtra("posturl", url_rofl);
                getActivity().startActivity(toRofl);
                break;
            case R.id.video_watermarking://视频加水印
                // Opens UpLoadVideoActivity directly, with no extra and no URL.
                Intent toWatermarking = new Intent(getActivity(), UpLoadVideoActivity.class);
                getActivity().startActivity(toWatermarking);
                break;

            /* 形象图像营销跳转 */
            case R.id.head_portraits://下载微信头像
                String url_protraits = MyApplication.getInstance().getUrl() + "WeChatPortrait";
                Intent toProtraits = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toProtraits.putExtra("posturl", url_protraits);
                getActivity().startActivity(toProtraits);
                break;
            case R.id.goods_poster://商品海报
                String url_poster = MyApplication.getInstance().getUrl() + "KSYImageAD";
                Intent toPoster = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toPoster.putExtra("posturl", url_poster);
                getActivity().startActivity(toPoster);
                break;
            case R.id.puzzatales://拼图
                String url_puzzatales = MyApplication.getInstance().getUrl() + "DynamicPuzzle";
                Intent toPuzzatales = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toPuzzatales.putExtra("posturl", url_puzzatales);
                getActivity().startActivity(toPuzzatales);
                break;
            case R.id.bg_wall://下载朋友圈背景墙
                String url_wall = MyApplication.getInstance().getUrl() + "WeChatBackground";
                Intent toWall = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toWall.putExtra("posturl", url_wall);
                getActivity().startActivity(toWall);
                break;
            /* 软文营销 */
            case R.id.product_placement:
                String url_placement = MyApplication.getInstance().getUrl() + "/to_hot_article/?vl=1";
                Intent toPlacement = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toPlacement.putExtra("posturl", url_placement);
                getActivity().startActivity(toPlacement);
                break;
            case R.id.lovemwmt://表情文字爆款
                // Uses MainActivity's static isLogin flag; a user who is not logged in gets
                // LoginActivity with "login_register" set to "login", and the page is not opened.
                if (MainActivity.isLogin) {
                    String url_lovemwmt = MyApplication.getInstance().getUrl() + "/beautiful/text/?vl=1";
                    Intent toLovemwmt = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                    toLovemwmt.putExtra("posturl", url_lovemwmt);
                    getActivity().startActivity(toLovemwmt);
                } else {
                    Intent toLogin = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    toLogin.putExtras(bundle);
                    getActivity().startActivity(toLogin);
                }
                break;
            case R.id.marketing_archives://营销语录
                // A fixed address, not built from MyApplication's base URL.
                String url_archives = "https://h5.m.appvendor.example/marketing/copy/?vl=1";
                Intent toArchives = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toArchives.putExtra("posturl", url_archives);
                getActivity().startActivity(toArchives);
                break;
            case R.id.joke_illustration://笑话配图
                String url_illustration = MyApplication.getInstance().getUrl() + "/little_article";
                Intent toIllustration = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toIllustration.putExtra("posturl", url_illustration);
                getActivity().startActivity(toIllustration);
                break;
            case R.id.delivery_info:
                String url_card = MyApplication.getInstance().getUrl() + "/card/cardedit/list/";
                Intent toCard = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toCard.putExtra("posturl", url_card);
                getActivity().startActivity(toCard);
                break;
            case R.id.mood_diary:
                String url_diary = MyApplication.getInstance().getUrl() + "/vhome/?vl=1";
                Intent toDiary = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toDiary.putExtra("posturl", url_diary);
                getActivity().startActivity(toDiary);
                break;
            case R.id.pictures:
                // Also a fixed address, not built from the base URL.
                String url_pictures = "https://zb.m.appvendor.example/";
                Intent toPictures = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toPictures.putExtra("posturl", url_pictures);
                getActivity().startActivity(toPictures);
                break;

            /* 素材库 */
            case R.id.send_circle://发朋友圈
                String url_circle = MyApplication.getInstance().getUrl() + "/circle/of/friends";
                Intent toCircle = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                toCircle.putExtra("posturl", url_circle);
                getActivity().startActivity(toCircle);
                break;

            //创建或者加入团队之后才能使用下面接口
            case R.id.material_send://发素材
                // Stores the team id and sets show_praise, red_rain_id and pro_id to fixed values.
                // commit() writes synchronously, so the values are on disk before HomePageActivity
                // starts.
                if (intoEntry){
                    editor.putBoolean("show_praise",false);
                    editor.putString("entry_id",entry_id);
                    editor.putString("red_rain_id","0");
                    editor.putString("pro_id","0");
                    editor.commit();
                    Intent toSend = new Intent(getActivity(), HomePageActivity.class);
                    getActivity().startActivity(toSend);
                }else {
                    ToastUtil.showToast(getActivity(),"请先加入或创建团队");
                }
                break;
            case R.id.live_communicate://直播沟通
                if (intoEntry){
                    // room_mark comes from the entry info read in setInfo when the user is in a
                    // team.
                    LiveUtil liveUtil = new LiveUtil(getActivity(), getActivity());
                    liveUtil.startIntoLiveActivity(room_mark, false);
                }else {
                    ToastUtil.showToast(getActivity(),"请先加入或创建团队");
                }
                break;
            case R.id.distribution://分销员管理
                if (intoEntry){
                    String url_distribution = MyApplication.getInstance().getUrl() + "/account";
                    Intent toDistribution = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                    toDistribution.putExtra("posturl", url_distribution);
                    getActivity().startActivity(toDistribution);
                }else {
                    ToastUtil.showToast(getActivity(),"请先加入或创建团队");
                }
                break;
            case R.id.create_team://创建或加入团队
                if (MainActivity.isLogin) {
                    // Marks that the team state may change on the web page, so onResume refetches
                    // it when the user comes back.
                    isRefresh = true;
                    Intent toCreate = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                    // mCreateTeam is hidden once the user is in a team, so this click is only
                    // reachable after setInfo's not-in-team branch has set urlToCreateTeam.
                    toCreate.putExtra("posturl", urlToCreateTeam);
                    getActivity().startActivity(toCreate);
                } else {
                    Intent toLogin = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    toLogin.putExtras(bundle);
                    getActivity().startActivity(toLogin);
                }
                break;
        }
    }

    /**
     * Called from onCreateView with the argument bean and again from getToFlag with fresh server
     * data. Each call rebuilds the notice list, updates the team state and may start another image
     * download.
     */
    private void setInfo(MarketBean marketBean){
        List<CarouselBean> infoList = new ArrayList<>();
        List<MarketBean.DataBean.NewsBean> newsBean = marketBean.getData().getNews();
        // Copies each news item into a CarouselBean with its message and the num_length and
        // num_position values NoticeView receives.
        for (MarketBean.DataBean.NewsBean newBean: newsBean){
            CarouselBean bean = new CarouselBean();
            bean.setCarousel_message(newBean.getCarousel_message());
            bean.setNum_length(newBean.getNum_length());
            bean.setNum_position(newBean.getNum_position());
            infoList.add(bean);
        }

        // Passes the list with the notice text colour; on a refresh this runs again on the same
        // NoticeView.
        mMarketNv.addNotice(infoList ,getResources().getColor(R.color.teacher_notice_text));
        mMarketNv.startFlipping();

        // An in_entry of 0 means the user is not in a team: the team-only clicks stay closed and
        // the create-team link is kept.
        if (marketBean.getData().getEntry_info().getIn_entry() == 0){
            intoEntry = false;
            //若没有加入团队,跳转创建团队
            urlToCreateTeam = marketBean.getData().getJoin_or_create_url();
        }else {
            //已经加入
            intoEntry = true;
            entry_id = marketBean.getData().getEntry_info().getEntry_id();
            room_mark = marketBean.getData().getEntry_info().getRoom_mark();
            // Hides the create-team entry and shows the team code in the group title, for example
            // "团队社群/" followed by the code.
            mCreateTeam.setVisibility(View.GONE);
            mTeamGroup.setText("团队社群/" + marketBean.getData().getEntry_info().getCode());
        }

        //------------同行加粉请求网络数据---------------
        if (marketBean.getAdd_fans_first()!=null && marketBean.getAdd_fans_first().size()>0) {
            final String url = marketBean.getAdd_fans_first().get(0);
            // The download blocks, so it runs on a new thread; Android does not allow network
            // access on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = loadImageFromNetwork(url);
                    // A failed load returns null and sends nothing, so the image and the flipping
                    // are skipped without any message.
                    if (drawable != null) {
                        Message message = new Message();
                        message.what = -1;
                        message.obj = drawable;
                        mHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * Cancels the task, then purges and cancels the timer, and nulls both fields. Null fields are
     * skipped, so it can be called both from the -1 case and from onDestroyView whether or not a
     * timer exists.
     */
    private void release() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Blocking read of the whole image from the URL; it runs only on the thread started in
     * setInfo. "image.jpg" is only the source name given to createFromStream.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            // 可以在这里通过文件名来判断，是否本地有此图片
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), "image.jpg");
        } catch (IOException e) {
            // An IOException is only logged, and the method returns null; setInfo's thread treats
            // that null as no image.
            Log.d("test", e.getMessage());
        }
        return drawable;
    }


    /**
     * 当webView页面返回刷新
     */
    private void getToFlag() {
        // Refetches the same info the argument bean held, using the app mark, the stored userId
        // (empty when none is saved) and the app version name.
        String url = "https://api.appvendor.example/api/weishangbao36/info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("version", NetWorkUtil.getVersionName(getActivity()));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before logging and parsing
                // it.
                String data = new String(responseBody);
                Log.i("getToFlag", data);
                // An answer that comes after the views are gone is dropped.
                if (getView() == null) return;
                Gson gson=new Gson();
                MarketBean marketBean = gson.fromJson(data, MarketBean.class);
                // The view is only updated when status is 200 and to_url is 0; any other answer is
                // ignored and the old state stays.
                if (marketBean.getStatus() == 200) {
                    if (marketBean.getData().getOem_info().getTo_url()==0){
                        setInfo(marketBean);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; intoEntry, urlToCreateTeam and the views keep
                // their earlier values, and the next onResume tries again.
                Log.i("teacher", "error");
            }
        });
    }

    /**
     * Second half of the flip, posted when the first half ends and the container is edge-on.
     * Position 0 shows mCjjf1Iv, which holds the downloaded image, and hides mCjjfIv; position 1
     * does the reverse. Timer ticks therefore switch between the two images.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            // Both branches build the same -90 to 0 rotation; only the visibility swap differs.
            if (mPosition == 0) {
                mCjjfIv.setVisibility(View.GONE);
                mCjjf1Iv.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, false);
            } else {
                mCjjf1Iv.setVisibility(View.GONE);
                mCjjfIv.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, false);
            }

            // Same 500 ms as the first half, slowing toward the end, so the turn looks continuous.
            rotation.setDuration(500);
            rotation.setFillAfter(false);
            rotation.setInterpolator(new DecelerateInterpolator());

            // This animation has no listener, so the flip ends here until the timer posts the next
            // message.
            mContainer.startAnimation(rotation);
        }
    }


    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        /**
         * The position received from applyRotation, passed unchanged to SwapViews.
         */
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        /**
         * No work at the start of the first half.
         */
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting runs the swap on a later pass of the UI loop, after this callback has
            // returned.
            mContainer.post(new SwapViews(mPosition));
        }

        /**
         * The rotation never repeats, so nothing is done here.
         */
        public void onAnimationRepeat(Animation animation) {
        }
    }



}
