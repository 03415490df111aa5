/*
 * Plays one training video whose id arrives in the "videoId" intent extra, with a scrolling
 * comment (danmaku) overlay, a like counter and a grid of recommended videos. onCreate wires the
 * seek bar, player listeners, pull-to-refresh and grid clicks, then starts two requests:
 * getVideoInfo for the detail and getRecommend for the grid. When the detail arrives, setVideo
 * fills the header, feeds the comment list to the danmaku view and starts the player; onPrepared
 * then starts the progress runnable, which reposts itself every 500 ms until pause, completion or
 * destroy removes it. Clicks all go through onClick. The network work sits in static methods that
 * take the Activity and a callback, and the small instance wrappers copy each result into this
 * screen's fields.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.view.MyScrollView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 学院视频播放页 (extra videoId): 取视频详情播放, 播放/暂停、进度、全屏, 弹幕 (显示/关闭/发送),
 * 点赞飘心, 分享, 复制作者微信号, 下面是推荐视频 (会员视频要 isPay, 否则 PayDialog).
 */
public class PLVideoPlayActivity extends BaseActivity {
    /**
     * Views of the play screen; onCreate, onClick and the callbacks use them without null checks,
     * so they must be set before any listener fires.
     */
    MarqueeTextView mVideoName;
    PLVideoView mVideoPlayPl;
    PeriscopeLayout mPeriscope;
    ImageView mToogleDanmaku;
    ImageView mCloseDanmu;
    RelativeLayout mDanmuLayout;
    CircleImageView mHeadPic;
    View mWxView;
    ImageView mMnIvPlayPause;
    ImageView mMnIvFullScreen;
    TextView mMnTvTime;
    TextView mTotalTime;
    SeekBar mMnSeekBar;
    RelativeLayout mBottomMenu;
    TextView mVideoPlayPraise;
    EditText mDanmuEt;
    RelativeLayout mBottomLayout;
    TextView mVideoClassify;
    MyGridViewForScrollview mVideoPlaySc;
    MyScrollView mVideoPlaySv;
    SwipeRefreshLayout mVideoRefresh;
    DanmakuView mDanmakuView;
    RelativeLayout mPlayLayout;
    RelativeLayout mRlTitle;
    EditText mEtDanmaku;
    LinearLayout mLlEditDanmaku;
    TextView mVideoPlayPraiseP;
    EditText mDanmuEtP;
    ImageView mVideoLoad;

    /**
     * Id of the video on screen, read once from the intent; it is sent with the detail, like and
     * comment requests.
     */
    private String videoId;
    /**
     * Null until loadVideo succeeds; copyWx and share quietly do nothing while it is null.
     */
    private SingleVideoBean videoBean;
    private SharedPreferences sp;
    /**
     * Whether comments are shown; the two danmaku icons are marked selected when this is false.
     */
    private boolean showDanmaku = true;
    /**
     * While true, both the back key and btn_back leave full screen instead of closing the screen.
     */
    private boolean fullScreen = false;
    /**
     * Like count shown in both praise labels; it starts from the detail and is then replaced by
     * the count the server returns after each like.
     */
    private int praise;
    /**
     * Created with the activity on the main thread, so the progress runnable runs there and may
     * touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Seek bar progress is in thousandths of the duration (max 1000): at 30,000 ms of a 120,000 ms
     * video it is 30,000 * 1000 / 120,000 = 250. The total is checked first because duration is
     * not known (0 or less) before the player is prepared; the multiply is done in long, so it
     * cannot overflow before the divide.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            long pos = mVideoPlayPl.getCurrentPosition();
            long total = mVideoPlayPl.getDuration();
            mMnTvTime.setText(time(pos));
            if (total > 0) {
                mTotalTime.setText(time(total));
                mMnSeekBar.setProgress((int) (pos * 1000 / total));
            }
            // Reposts itself, so the loop only ends when removeCallbacks runs on completion,
            // pause, onPause or onDestroy.
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plvideo_play);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        videoId = getIntent().getStringExtra("videoId");
        // 1000 steps matches the per-mille scale used by the progress runnable and the seek
        // listener below.
        mMnSeekBar.setMax(1000);
        mMnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Progress set by the runnable also calls this method with fromUser false, so the
                // check stops every tick from seeking. Example: value 500 on a 90,000 ms video
                // seeks both player and comments to 45,000 ms, keeping the comments in step with
                // the picture.
                if (fromUser && mVideoPlayPl.getDuration() > 0) {
                    long to = mVideoPlayPl.getDuration() * value / 1000;
                    mVideoPlayPl.seekTo(to);
                    mDanmakuView.seekTo(to);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                // First frame is ready: hide the loading image, show the total time, mark the
                // button as playing and start the progress loop.
                mVideoLoad.setVisibility(View.GONE);
                mTotalTime.setText(time(mVideoPlayPl.getDuration()));
                mMnIvPlayPause.setSelected(true);
                mHandler.post(progress);
                // The comment parser is prepared asynchronously in setVideo; if it has not
                // finished yet, the comments are not started here.
                if (mDanmakuView.isPrepared()) {
                    mDanmakuView.start();
                }
            }
        });
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                // The last tick may be up to 500 ms behind, so the bar is forced to full and the
                // loop stopped.
                mHandler.removeCallbacks(progress);
                mMnIvPlayPause.setSelected(false);
                mMnSeekBar.setProgress(1000);
            }
        });
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the recommendations, not the video that is playing.
                getRecommend();
            }
        });
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.DataBean bean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                // Member videos (vip 1) need the "isPay" preference set to 1; otherwise the pay
                // dialog opens. A playable pick starts a fresh copy of this screen for that id and
                // finishes this one, whose onDestroy then stops its player.
                if (bean.getVip() == 1 && sp.getInt("isPay", 0) != 1) {
                    new PayDialog(PLVideoPlayActivity.this).show();
                } else {
                    Intent toPlay = new Intent(PLVideoPlayActivity.this, PLVideoPlayActivity.class);
                    toPlay.putExtra("videoId", bean.getVideo_id());
                    startActivity(toPlay);
                    finish();
                }
            }
        });
        getVideoInfo();
        getRecommend();
    }

    /**
     * Single click handler for the layout's buttons, chosen by view id; several ids share one
     * action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (fullScreen) {
                    setFullScreen(false);
                } else {
                    finish();
                }
                break;
            case R.id.mn_iv_play_pause:
                // Player, comments, progress loop and button state are switched together so they
                // stay in step; the button is selected while playing.
                if (mVideoPlayPl.isPlaying()) {
                    mVideoPlayPl.pause();
                    mDanmakuView.pause();
                    mHandler.removeCallbacks(progress);
                    mMnIvPlayPause.setSelected(false);
                } else {
                    mVideoPlayPl.start();
                    mDanmakuView.resume();
                    mHandler.post(progress);
                    mMnIvPlayPause.setSelected(true);
                }
                break;
            case R.id.mn_iv_fullScreen:
                setFullScreen(!fullScreen);
                break;
            case R.id.danmu_layout:
                // Hiding keeps the comments loaded and only stops drawing them, so showing them
                // again needs no reload.
                showDanmaku = !showDanmaku;
                if (showDanmaku) {
                    mDanmakuView.show();
                } else {
                    mDanmakuView.hide();
                }
                mToogleDanmaku.setSelected(!showDanmaku);
                mCloseDanmu.setSelected(!showDanmaku);
                break;
            case R.id.periscope:
                // The heart animates at once; the number only changes when the server answers with
                // the new count.
                mPeriscope.addHeart();
                praise();
                break;
            case R.id.head_pic:
            case R.id.wx_view:
                copyWx();
                break;
            case R.id.video_play_share:
            case R.id.video_play_share_p:
                share();
                break;
            case R.id.send_danmu:
                sendDanmu(mDanmuEt);
                break;
            case R.id.send_danmu_p:
                // Opens the overlay edit row seeded with mDanmuEtP's text; the comment is actually
                // sent from iv_send.
                mLlEditDanmaku.setVisibility(View.VISIBLE);
                mEtDanmaku.setText(mDanmuEtP.getText());
                break;
            case R.id.iv_send:
                sendDanmu(mEtDanmaku);
                mLlEditDanmaku.setVisibility(View.GONE);
                break;
            case R.id.iv_cancel:
                // Cancelling clears the overlay text so it is not sent later by mistake.
                mEtDanmaku.setText("");
                mLlEditDanmaku.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (fullScreen) {
            setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground, and the progress loop stops
        // even if nothing was playing.
        if (mVideoPlayPl.isPlaying()) {
            mVideoPlayPl.pause();
            mDanmakuView.pause();
            mMnIvPlayPause.setSelected(false);
        }
        mHandler.removeCallbacks(progress);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post on this handler, including the progress runnable, before the
        // player is stopped and the comment view released.
        mHandler.removeCallbacksAndMessages(null);
        mVideoPlayPl.stopPlayback();
        mDanmakuView.release();
        super.onDestroy();
    }

    /** 全屏: 横屏, 只留播放区; 退出全屏回到竖屏 */
    private void setFullScreen(boolean full) {
        // Full screen switches to landscape, hides the title, bottom layout and recommendation
        // list, shows the landscape bar inside the bottom menu and lets the play area fill its
        // parent; leaving it restores portrait and a 210 dp play area. requestLayout is needed
        // because the LayoutParams are changed in place, which alone does not lay the view out
        // again.
        fullScreen = full;
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int other = full ? View.GONE : View.VISIBLE;
        mRlTitle.setVisibility(other);
        mBottomLayout.setVisibility(other);
        mVideoRefresh.setVisibility(other);
        mBottomMenu.findViewById(R.id.landscape_bar).setVisibility(full ? View.VISIBLE : View.GONE);
        mMnIvFullScreen.setSelected(full);
        mPlayLayout.getLayoutParams().height = full ? RelativeLayout.LayoutParams.MATCH_PARENT
                : CommUtils.dip2px(this, 210);
        mPlayLayout.requestLayout();
    }

    private void getVideoInfo() {
        loadVideo(this, videoId, new VideoCallback() {
            @Override
            public void onVideo(SingleVideoBean bean) {
                // Only a found video (status 200) reaches setVideo; errors are shown as a toast by
                // loadVideo.
                setVideo(bean);
            }
        });
    }

    /** 取到视频详情时回调 (视频不存在或网络错误时提示, 不回调) */
    interface VideoCallback {
        void onVideo(SingleVideoBean bean);
    }

    /** 取一个视频的详情; 学院的各播放页共用 */
    static void loadVideo(final Activity activity, String videoId, final VideoCallback callback) {
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get("https://api.app.example/api/train/video/get/video/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SingleVideoBean bean = new Gson().fromJson(new String(responseBody), SingleVideoBean.class);
                // A reply that arrives after the activity has started finishing is dropped, so no
                // toast or callback touches a closing screen.
                if (activity.isFinishing()) {
                    return;
                }
                if (bean == null || bean.getStatus() != 200) {
                    ToastUtil.showToast(activity, "视频不存在");
                    return;
                }
                callback.onVideo(bean);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failure only shows a toast; the callback is not called.
                ToastUtil.showToast(activity, "网络不给力");
            }
        });
    }

    private void setVideo(SingleVideoBean bean) {
        // Stored first so copyWx and share can use it; setVideo expects a non-null data part.
        videoBean = bean;
        SingleVideoBean.DataBean video = bean.getData();
        mVideoName.setText(video.getTitle());
        mVideoClassify.setText(video.getClassify());
        praise = video.getPraise();
        showPraise();
        // The person part may be missing; then the head image keeps whatever it already shows.
        if (bean.getPerson() != null) {
            showImage.show(bean.getPerson().getHead_portrait(), mHeadPic, true, false, R.drawable.ksy_head);
        }
        final List<SingleVideoBean.DataBean.ContentBean> content = video.getContent();
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                Danmakus danmakus = new Danmakus();
                if (content != null) {
                    for (SingleVideoBean.DataBean.ContentBean c : content) {
                        // Comment times arrive in seconds and the danmaku view works in
                        // milliseconds: time 12 becomes 12,000 ms. A missing list gives an empty
                        // set.
                        danmakus.addItem(danmaku(c.getText(), c.getTime() * 1000L));
                    }
                }
                return danmakus;
            }
        }, DanmakuContext.create());
        // The path is set only after the comments are handed to the danmaku view; onPrepared later
        // starts them together with the progress loop.
        mVideoPlayPl.setVideoPath(video.getVideo_link());
        mVideoPlayPl.start();
    }

    private BaseDanmaku danmaku(String text, long timeMs) {
        // Builds a right-to-left scrolling comment in white; the 16 is scaled by screen density,
        // so on a density-3 screen the text is 48 px.
        BaseDanmaku item = DanmakuContext.create().mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        item.text = text;
        item.time = timeMs;
        item.textSize = 16 * getResources().getDisplayMetrics().density;
        item.textColor = 0xFFFFFFFF;
        return item;
    }

    private void showPraise() {
        // Both like labels always get the same number.
        mVideoPlayPraise.setText(String.valueOf(praise));
        mVideoPlayPraiseP.setText(String.valueOf(praise));
    }

    private void getRecommend() {
        getRecommend(this, mVideoRefresh, mVideoPlaySc);
    }

    /** 推荐视频 (train/video/get_list type 2) 放进 grid, 结束下拉刷新 */
    static void getRecommend(final Activity activity, final SwipeRefreshLayout refresh, final MyGridViewForScrollview grid) {
        RequestParams params = new RequestParams();
        params.put("type", "2");
        HttpUtil.get("https://api.app.example/api/train/video/get_list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner stops whether or not the reply parses; the grid is only replaced on
                // status 200, so a bad reply keeps the old list.
                refresh.setRefreshing(false);
                VideoBean bean = new Gson().fromJson(new String(responseBody), VideoBean.class);
                if (bean != null && bean.getStatus() == 200) {
                    grid.setAdapter(new TrainVideoAdapter(activity, bean.getData()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                refresh.setRefreshing(false);
            }
        });
    }

    private void praise() {
        praise(this, videoId, new PraiseCallback() {
            @Override
            public void onPraise(int count) {
                // The server's count replaces the local one rather than adding one to it.
                praise = count;
                showPraise();
            }
        });
    }

    interface PraiseCallback {
        void onPraise(int count);
    }

    /** 给视频点赞, 回调服务端的新赞数 */
    static void praise(Activity activity, String videoId, final PraiseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        // The uid is the stored "userId", or an empty string when none is saved; no login check is
        // made here, unlike sendDanmu.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(activity).getString("userId", ""));
        HttpUtil.get("https://api.app.example/api/train/video/praise/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only status 200 with a "praise" field reaches the callback; parse errors and
                // network failures leave the count as it was, with no message.
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (object.getInt("status") == 200) {
                        callback.onPraise(object.getInt("praise"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /** 发弹幕: 要登录; 成功后立刻在当前时间显示 */
    private void sendDanmu(final EditText input) {
        // The position is taken before the request, so the comment appears where the user sent it
        // even if the reply is slow.
        final long now = mVideoPlayPl.getCurrentPosition();
        sendDanmu(this, videoId, now, input, new DanmuCallback() {
            @Override
            public void onSent(String text) {
                // The sent comment is added locally straight away rather than by reloading the
                // detail.
                mDanmakuView.addDanmaku(danmaku(text, now));
            }
        });
    }

    interface DanmuCallback {
        void onSent(String text);
    }

    /** 发弹幕 (输入框的文字, 在视频的 timeMs 处); 未登录先去登录; 发出后清空输入框再回调 */
    static void sendDanmu(final Activity activity, String videoId, long timeMs, final EditText input, final DanmuCallback callback) {
        // Text is trimmed, so a comment of only spaces counts as empty and is refused.
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(activity, "请输入弹幕内容");
            return;
        }
        String uid = PreferenceManager.getDefaultSharedPreferences(activity).getString("userId", "");
        // Without a stored user id the login screen opens, and the text stays in the box for a
        // later try.
        if (TextUtils.isEmpty(uid)) {
            CommUtils.StartLoginActivity(activity);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        // Sent as whole seconds, truncated: 65,400 ms is sent as 65, while the local comment is
        // still placed at 65,400 ms.
        params.put("time", (int) (timeMs / 1000));
        params.put("text", text);
        params.put("uid", uid);
        HttpUtil.get("https://api.app.example/api/train/video/send/message/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (object.getInt("status") == 200) {
                        // The box is cleared before the callback, and only on status 200; any
                        // other status shows the server's "msg", or "发送失败" if there is none.
                        input.setText("");
                        callback.onSent(text);
                    } else {
                        ToastUtil.showToast(activity, object.optString("msg", "发送失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(activity, "发送失败");
            }
        });
    }

    private void copyWx() {
        copyWx(this, videoBean);
    }

    private void share() {
        share(this, videoBean);
    }

    /** 复制作者的微信号 */
    static void copyWx(Activity activity, SingleVideoBean videoBean) {
        // Nothing is copied and no message is shown when the detail, the person or the WeChat id
        // is missing.
        if (videoBean == null || videoBean.getPerson() == null || TextUtils.isEmpty(videoBean.getPerson().getWx_id())) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("wx", videoBean.getPerson().getWx_id()));
        ToastUtil.showToast(activity, "微信号已复制");
    }

    /** 分享视频的标题和链接 */
    static void share(Activity activity, SingleVideoBean videoBean) {
        if (videoBean == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the title, a space, then the video link; the system chooser lets the
        // user pick the target app.
        intent.putExtra(Intent.EXTRA_TEXT, videoBean.getData().getTitle() + " " + videoBean.getData().getVideo_link());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    private static String time(long ms) {
        // Negative values count as 0, and minutes are not rolled into hours: 3,725,000 ms gives
        // 3725 s, shown as "62:05".
        long s = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
