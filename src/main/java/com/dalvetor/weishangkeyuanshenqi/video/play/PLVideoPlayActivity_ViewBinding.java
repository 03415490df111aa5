/*
 * Binds the views of a PLVideoPlayActivity layout to the activity's fields and routes thirteen
 * views' clicks to the activity's single onClick method, then undoes all of it in unbind. The
 * constructor looks up each view by resource id in the given source tree and casts it to the
 * field's type. For each clickable view it keeps a private reference so unbind can later detach
 * that view's listener. Construction must happen after the layout is inflated, and unbind may run
 * only once, because a second call throws.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.view.MyScrollView;
import com.pili.pldroid.player.widget.PLVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The type parameter lets the binding write straight into the activity's fields, so every field
 * assigned below must be reachable from this package and cannot be private.
 */
public class PLVideoPlayActivity_ViewBinding<T extends PLVideoPlayActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind, and unbind checks this to reject a repeated call.
     */
    protected T target;

    /**
     * Each of these fields keeps one clickable view so that unbind can remove its listener; views
     * bound only to fields need no such reference and have none here.
     */
    private View view2131624529;
    private View view2131624693;
    private View view2131624700;
    private View view2131624701;
    private View view2131624323;
    private View view2131624707;
    private View view2131624168;
    private View view2131624696;
    private View view2131624699;
    private View view2131625823;
    private View view2131625825;
    private View view2131624708;
    private View view2131624711;

    /**
     * Must run on the UI thread. source is the root holding every id used below. A missing id
     * makes findRequiredView throw with the quoted description in its message, and a view of the
     * wrong type makes the cast fail, so the layout must contain all of these views with matching
     * types.
     */
    @UiThread
    public PLVideoPlayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType combines lookup and cast in one step, which suits views that only
        // fill a field and take no click handler.
        target.mVideoName = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'mVideoName'", MarqueeTextView.class);
        target.mVideoPlayPl = Utils.findRequiredViewAsType(source, R.id.video_play_pl, "field 'mVideoPlayPl'", PLVideoView.class);
        // The same local is reused for each clickable lookup so one reference can fill the
        // activity field, receive the listener and be stored in the private field.
        View view;
        // The description names both the field and the method, so a missing view reports every
        // place that depends on it.
        view = Utils.findRequiredView(source, R.id.periscope, "field 'mPeriscope' and method 'onClick'");
        target.mPeriscope = Utils.castView(view, R.id.periscope, "field 'mPeriscope'", PeriscopeLayout.class);
        view2131624529 = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a quick double tap reaches onClick once. Every listener in this constructor
        // forwards to the same onClick, which has to tell the views apart by the p0 it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mToogleDanmaku = Utils.findRequiredViewAsType(source, R.id.toogle_danmaku, "field 'mToogleDanmaku'", ImageView.class);
        target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.danmu_layout, "field 'mDanmuLayout' and method 'onClick'");
        target.mDanmuLayout = Utils.castView(view, R.id.danmu_layout, "field 'mDanmuLayout'", RelativeLayout.class);
        view2131624693 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head_pic, "field 'mHeadPic' and method 'onClick'");
        target.mHeadPic = Utils.castView(view, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
        view2131624700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wx_view, "field 'mWxView' and method 'onClick'");
        // mWxView is declared as a plain View, so it is assigned without a cast.
        target.mWxView = view;
        view2131624701 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause' and method 'onClick'");
        target.mMnIvPlayPause = Utils.castView(view, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause'", ImageView.class);
        view2131624323 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mn_iv_fullScreen, "field 'mMnIvFullScreen' and method 'onClick'");
        target.mMnIvFullScreen = Utils.castView(view, R.id.mn_iv_fullScreen, "field 'mMnIvFullScreen'", ImageView.class);
        view2131624707 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mMnTvTime = Utils.findRequiredViewAsType(source, R.id.mn_tv_time, "field 'mMnTvTime'", TextView.class);
        target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
        target.mMnSeekBar = Utils.findRequiredViewAsType(source, R.id.mn_seekBar, "field 'mMnSeekBar'", SeekBar.class);
        target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", RelativeLayout.class);
        target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
        target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
        target.mVideoClassify = Utils.findRequiredViewAsType(source, R.id.video_classify, "field 'mVideoClassify'", TextView.class);
        target.mVideoPlaySc = Utils.findRequiredViewAsType(source, R.id.video_play_sc, "field 'mVideoPlaySc'", MyGridViewForScrollview.class);
        target.mVideoPlaySv = Utils.findRequiredViewAsType(source, R.id.video_play_sv, "field 'mVideoPlaySv'", MyScrollView.class);
        target.mVideoRefresh = Utils.findRequiredViewAsType(source, R.id.video_refresh, "field 'mVideoRefresh'", SwipeRefreshLayout.class);
        target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
        target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLayout'", RelativeLayout.class);
        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'mRlTitle'", RelativeLayout.class);
        target.mEtDanmaku = Utils.findRequiredViewAsType(source, R.id.et_danmaku, "field 'mEtDanmaku'", EditText.class);
        target.mLlEditDanmaku = Utils.findRequiredViewAsType(source, R.id.ll_edit_danmaku, "field 'mLlEditDanmaku'", LinearLayout.class);
        target.mVideoPlayPraiseP = Utils.findRequiredViewAsType(source, R.id.video_play_praise_p, "field 'mVideoPlayPraiseP'", TextView.class);
        target.mDanmuEtP = Utils.findRequiredViewAsType(source, R.id.danmu_et_p, "field 'mDanmuEtP'", EditText.class);
        target.mVideoLoad = Utils.findRequiredViewAsType(source, R.id.video_load, "field 'mVideoLoad'", ImageView.class);
        // From here on the views have no field in the activity, only a click handler, so the
        // private field is the binding's sole reference to each of them.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        view2131624168 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
        view2131624696 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
        view2131624699 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
        view2131625823 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_send, "method 'onClick'");
        view2131625825 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_play_share_p, "method 'onClick'");
        view2131624708 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_danmu_p, "method 'onClick'");
        view2131624711 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this. It clears the activity fields first, then
     * detaches each stored listener, and clears target last.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these fields stops the activity from keeping references to its views after
        // teardown.
        target.mVideoName = null;
        target.mVideoPlayPl = null;
        target.mPeriscope = null;
        target.mToogleDanmaku = null;
        target.mCloseDanmu = null;
        target.mDanmuLayout = null;
        target.mHeadPic = null;
        target.mWxView = null;
        target.mMnIvPlayPause = null;
        target.mMnIvFullScreen = null;
        target.mMnTvTime = null;
        target.mTotalTime = null;
        target.mMnSeekBar = null;
        target.mBottomMenu = null;
        target.mVideoPlayPraise = null;
        target.mDanmuEt = null;
        target.mBottomLayout = null;
        target.mVideoClassify = null;
        target.mVideoPlaySc = null;
        target.mVideoPlaySv = null;
        target.mVideoRefresh = null;
        target.mDanmakuView = null;
        target.mPlayLayout = null;
        target.mRlTitle = null;
        target.mEtDanmaku = null;
        target.mLlEditDanmaku = null;
        target.mVideoPlayPraiseP = null;
        target.mDanmuEtP = null;
        target.mVideoLoad = null;

        // Removing the listener also drops the anonymous listener object, which captured target,
        // so the view stops referencing the activity.
        view2131624529.setOnClickListener(null);
        view2131624529 = null;
        view2131624693.setOnClickListener(null);
        view2131624693 = null;
        view2131624700.setOnClickListener(null);
        view2131624700 = null;
        view2131624701.setOnClickListener(null);
        view2131624701 = null;
        view2131624323.setOnClickListener(null);
        view2131624323 = null;
        view2131624707.setOnClickListener(null);
        view2131624707 = null;
        view2131624168.setOnClickListener(null);
        view2131624168 = null;
        view2131624696.setOnClickListener(null);
        view2131624696 = null;
        view2131624699.setOnClickListener(null);
        view2131624699 = null;
        view2131625823.setOnClickListener(null);
        view2131625823 = null;
        view2131625825.setOnClickListener(null);
        view2131625825 = null;
        view2131624708.setOnClickListener(null);
        view2131624708 = null;
        view2131624711.setOnClickListener(null);
        view2131624711 = null;

        // Done last so that the null check at the top rejects any later call with an
        // IllegalStateException rather than failing on a view field that is already null.
        this.target = null;
    }
}
