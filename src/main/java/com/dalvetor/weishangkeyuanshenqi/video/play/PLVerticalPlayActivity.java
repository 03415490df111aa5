/*
 * Plays one short video in a loop over a danmaku layer, and vertical swipes move through a list of
 * ids. loadVideo starts each video: it resets the praise flag and the danmaku view, fetches the
 * info for videoId, and only then starts playback. praise and sendDanmu call the server and update
 * the screen on success. Responses for a video the user has already swiped away from are dropped
 * by comparing a captured id with videoId, and a 500 ms handler loop keeps the clock and seek bar
 * in step with the player.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import butterknife.ButterKnife;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 竖屏短视频播放: 播放 videoId 指定的视频 (循环), 显示它的弹幕与点赞数; 上下滑动切换到 videoIds 中的
 * 上一个 / 下一个 (isSingle 为 false 时, 从 position 开始). 点视频画面点赞 (飘心), 可发送弹幕 (需登录),
 * 开关弹幕, 复制作者微信号, 分享.
 */
public class PLVerticalPlayActivity extends BaseActivity {

    private static final String INFO_URL = "https://api.vendor.example/api/train/video/short_info/";
    private static final String PRAISE_URL = "https://api.vendor.example/api/train/video/short_praise/";
    private static final String MESSAGE_URL = "https://api.vendor.example/api/train/video/short_message/";

    PLVideoView mVideoPlayPl;
    DanmakuView mDanmakuView;
    PeriscopeLayout mPeriscope;
    ImageView mCloseDanmu;
    CircleImageView mHeadPic;
    ImageView mMnIvPlayPause;
    TextView mMnTvTime;
    TextView mTotalTime;
    SeekBar mMnSeekBar;
    RelativeLayout mBottomMenu;
    TextView mVideoPlayPraise;
    EditText mDanmuEt;
    RelativeLayout mBottomLayout;
    RelativeLayout mVideoLayout;
    ImageView mVideoLoad;

    /**
     * Default preferences, read for "userId"; "0" is sent when no user id is stored.
     */
    private SharedPreferences sp;
    private String videoId;
    /**
     * Stays null unless the intent sets isSingle to false, and a null list turns off swipe
     * navigation in dispatchTouchEvent.
     */
    private ArrayList<String> videoIds;
    /**
     * Index of videoId within videoIds, moved together with videoId on every swipe.
     */
    private int position;
    /**
     * Null until the first info response is parsed; onResume and the share button use it to tell
     * whether any video has loaded.
     */
    private String videoLink;
    private String wxId = "";
    private String authorId = "";
    private String title = "";
    /**
     * Set only after the server accepts a praise for the current video and cleared by loadVideo,
     * so later taps on the video only add hearts.
     */
    private boolean praised = false;
    private boolean danmuShown = true;
    /**
     * One context shared by the danmaku view's prepare calls and by addDanmaku's factory.
     */
    private final DanmakuContext danmakuContext = DanmakuContext.create();
    /**
     * Position of the last touch-down, compared with the touch-up position to detect a swipe.
     */
    private float downX, downY;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms until removed; loadVideo removes it before posting again so that
     * only one copy runs, and onDestroy removes it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            long duration = mVideoPlayPl.getDuration();
            long current = mVideoPlayPl.getCurrentPosition();
            mMnTvTime.setText(time(current));
            mTotalTime.setText(time(duration));
            if (duration > 0) {
                // The bar runs from 0 to 100: 30 s into a 120 s video gives 30000 x 100 / 120000 =
                // 25.
                mMnSeekBar.setProgress((int) (current * 100 / duration));
            }
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_vertical_play);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        videoId = getIntent().getStringExtra("videoId");
        // 只有 isSingle 为 false 且带了 videoIds 时才能上下滑动切换
        if (!getIntent().getBooleanExtra("isSingle", true)) {
            // position defaults to 0 when the intent carries none.
            videoIds = getIntent().getStringArrayListExtra("videoIds");
            position = getIntent().getIntExtra("position", 0);
        }

        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                // The first frame is ready, so the loading image goes away and the total time
                // shows before the progress loop's next tick.
                mVideoLoad.setVisibility(View.GONE);
                mTotalTime.setText(time(mVideoPlayPl.getDuration()));
            }
        });
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                // 循环播放
                mVideoPlayPl.seekTo(0);
                // The danmaku clock rewinds with the video, so the comments replay at the same
                // moments on every loop.
                mDanmakuView.seekTo(0L);
                mVideoPlayPl.start();
            }
        });
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
                // Buffering start and end toggle the same loading image that is shown before the
                // video is prepared.
                if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mVideoLoad.setVisibility(View.VISIBLE);
                } else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mVideoLoad.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mMnSeekBar.setMax(100);
        mMnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the 0..100 bar back to milliseconds: position 25 of a 120000 ms video seeks
                // to 30000 ms, and the danmaku view jumps to the same time.
                long ms = mVideoPlayPl.getDuration() * seekBar.getProgress() / 100;
                mVideoPlayPl.seekTo(ms);
                mDanmakuView.seekTo(ms);
            }
        });
        // Runs after every listener is set, so the events of the first video reach them.
        loadVideo();
    }

    /** 取当前 videoId 的视频信息与弹幕, 然后播放 */
    private void loadVideo() {
        praised = false;
        mVideoLoad.setVisibility(View.VISIBLE);
        // Releasing and preparing again clears the previous video's danmaku before the new list is
        // added.
        mDanmakuView.release();
        mDanmakuView.prepare(null, danmakuContext);
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("uid", sp.getString("userId", "0"));
        // Captures the id being requested; the callback compares it with videoId, which a swipe
        // may have changed in the meantime.
        final String requested = videoId;
        HttpUtil.get(INFO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 已经滑到别的视频时丢掉这个结果
                if (!requested.equals(videoId) || isFinishing()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Any status other than 200 shows the server's msg, or a default text, and
                    // returns before playback starts.
                    if (json.getInt("status") != 200) {
                        showToast(json.optString("msg", "视频不存在"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // person may be missing; then wxId and authorId become "", which the copy
                    // button treats as no ID.
                    JSONObject person = json.optJSONObject("person");
                    title = data.optString("title");
                    // getString throws when video_link is missing, so that response ends in the
                    // catch below with a failure toast.
                    videoLink = data.getString("video_link");
                    wxId = person == null ? "" : person.optString("wx_id");
                    authorId = person == null ? "" : person.optString("uid");
                    mVideoPlayPraise.setText(String.valueOf(data.optInt("praise")));
                    showImage.show(data.optString("head_portrait"), mHeadPic, true, true, R.drawable.default_image);
                    JSONArray content = data.optJSONArray("content");
                    for (int i = 0; content != null && i < content.length(); i++) {
                        JSONObject item = content.getJSONObject(i);
                        // Server times are whole seconds, and multiplying by 1000L moves them onto
                        // the millisecond danmaku clock: time 12 shows at 12000 ms.
                        addDanmaku(item.getString("text"), item.getInt("time") * 1000L, Color.WHITE);
                    }
                    mDanmakuView.start();
                    mVideoPlayPl.setVideoPath(videoLink);
                    mVideoPlayPl.start();
                    mMnIvPlayPause.setSelected(true);
                    // Removing before posting keeps a second progress loop from starting when a
                    // swipe loads another video.
                    mHandler.removeCallbacks(progress);
                    mHandler.post(progress);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mVideoLoad.setVisibility(View.GONE);
                    showToast("视频加载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast("视频加载失败");
            }
        });
    }

    /**
     * Builds a right-to-left scrolling item at timeMs with a black shadow and adds it to the
     * running view; server comments come in white and the user's own in yellow.
     */
    private void addDanmaku(String text, long timeMs, int color) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = text;
        danmaku.time = timeMs;
        danmaku.padding = 5;
        // 16 dp in pixels: density 3 gives 48.
        danmaku.textSize = 16 * getResources().getDisplayMetrics().density;
        danmaku.textColor = color;
        danmaku.textShadowColor = Color.BLACK;
        mDanmakuView.addDanmaku(danmaku);
    }

    /** 上滑看下一个, 下滑看上一个 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before the child views, so a swipe counts even when
        // it starts on the video or on a button.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && videoIds != null) {
            float dy = ev.getY() - downY;
            float dx = ev.getX() - downX;
            // A swipe needs more than 100 dp of vertical travel and more than twice the horizontal
            // travel: at density 3, dy -400 px with dx 100 passes (400 > 300 and 400 > 200).
            if (Math.abs(dy) > CommUtils.dip2px(this, 100) && Math.abs(dy) > 2 * Math.abs(dx)) {
                // A negative dy is an upward swipe, which moves forward in the list.
                int next = dy < 0 ? position + 1 : position - 1;
                if (next >= 0 && next < videoIds.size()) {
                    position = next;
                    videoId = videoIds.get(next);
                    // The old stream stops before loadVideo, so it does not keep playing while the
                    // next info request is pending.
                    mVideoPlayPl.stopPlayback();
                    loadVideo();
                } else {
                    showToast(dy < 0 ? "已经是最后一个了" : "已经是第一个了");
                }
                // Returning true consumes the up event, so the view under the finger gets no click
                // from a swipe, including one at either end of the list.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.periscope:
                mPeriscope.addHeart();
                // A heart is added on every tap, but the praise request is sent only until one
                // succeeds.
                if (!praised) {
                    praise();
                }
                break;
            case R.id.mn_iv_play_pause:
                // Player and danmaku pause and resume together, and the button's selected state
                // shows that the video is playing.
                if (mVideoPlayPl.isPlaying()) {
                    mVideoPlayPl.pause();
                    mDanmakuView.pause();
                    mMnIvPlayPause.setSelected(false);
                } else {
                    mVideoPlayPl.start();
                    mDanmakuView.resume();
                    mMnIvPlayPause.setSelected(true);
                }
                break;
            case R.id.mn_back:
                finish();
                break;
            case R.id.wx_view:
                // Empty when the author left no ID or the response carried no person.
                if (TextUtils.isEmpty(wxId)) {
                    showToast("作者没有留微信号");
                } else {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("wx", wxId));
                    showToast("微信号已复制: " + wxId);
                }
                break;
            case R.id.video_play_share:
                // Does nothing until a video has loaded; the shared text is the title followed by
                // the link.
                if (videoLink != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, title + " " + videoLink);
                    startActivity(Intent.createChooser(share, "分享到"));
                }
                break;
            case R.id.send_danmu:
                sendDanmu();
                break;
            case R.id.head_pic:
                // 作者的视频
                startActivity(new Intent(this, TransferToFragmentActivity.class)
                        .putExtra("index", TransferToFragmentActivity.POSTER).putExtra("uid", authorId));
                break;
            case R.id.danmu_layout:
                // Each tap flips between show and hide; a selected icon means the comments are
                // hidden.
                danmuShown = !danmuShown;
                if (danmuShown) {
                    mDanmakuView.show();
                } else {
                    mDanmakuView.hide();
                }
                mCloseDanmu.setSelected(!danmuShown);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a praise for the current video, and on status 200 marks it praised and shows the
     * server's new count. As in loadVideo, a captured id drops replies for an earlier video;
     * onFailure is empty, so praised stays false and the next tap tries again.
     */
    private void praise() {
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("uid", sp.getString("userId", "0"));
        final String requested = videoId;
        HttpUtil.get(PRAISE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!requested.equals(videoId)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("status") == 200) {
                        praised = true;
                        mVideoPlayPraise.setText(String.valueOf(json.getInt("praise")));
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

    private void sendDanmu() {
        final String text = mDanmuEt.getText().toString().trim();
        // Blank or whitespace-only input is refused before the login check.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入弹幕内容");
            return;
        }
        // A user who is not logged in goes to the login screen with the text still in the box;
        // onResume restarts playback on return.
        if (!MainActivity.isLogin) {
            CommUtils.StartLoginActivity(this);
            return;
        }
        // Captured at send time, so the comment is stored and shown where the user typed it, not
        // where playback has reached when the reply arrives.
        final long at = mDanmakuView.getCurrentTime();
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        // The server gets whole seconds: 12750 ms is sent as 12.
        params.put("time", String.valueOf(at / 1000));
        params.put("text", text);
        params.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(MESSAGE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("status") == 200) {
                        // 自己发的弹幕用黄色, 马上出现
                        addDanmaku(text, at + 100, Color.parseColor("#F9BF32"));
                        mDanmuEt.setText("");
                    } else {
                        showToast(json.optString("msg", "发送失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast("发送失败");
            }
        });
    }

    /**
     * Formats milliseconds as mm:ss with minutes running past an hour: 3725000 ms gives "62:05",
     * and negative values count as 0.
     */
    private static String time(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the player and the danmaku view together keeps their clocks aligned.
        mVideoPlayPl.pause();
        mDanmakuView.pause();
        mMnIvPlayPause.setSelected(false);
    }

    /** 从别的页面 (如登录页) 回来时接着播放 */
    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes straight after onCreate, before any info has arrived, so it
        // does nothing then; loadVideo starts that first playback itself.
        if (videoLink != null) {
            mVideoPlayPl.start();
            mDanmakuView.resume();
            mMnIvPlayPause.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The progress loop stops first so it cannot read the player after stopPlayback, and the
        // danmaku view is released before super.onDestroy.
        mHandler.removeCallbacks(progress);
        mVideoPlayPl.stopPlayback();
        mDanmakuView.release();
        super.onDestroy();
    }
}
