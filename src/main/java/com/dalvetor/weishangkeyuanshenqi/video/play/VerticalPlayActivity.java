/*
 * Shows one video full screen in portrait, chosen by the videoId extra. onCreate asks the shared
 * loader in PLVideoPlayActivity for the video. Its callback stores the bean, fills the praise
 * count and author head image, then starts playback. Copy, share and danmaku clicks go to the same
 * shared helpers. The player is paused in onPause and released in onDestroy.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;

/**
 * 竖屏全屏播放一个学院视频 (extra videoId): 作者头像, 赞数, 发弹幕, 分享, 复制微信号;
 * 取数和操作与 PLVideoPlayActivity 共用.
 */
public class VerticalPlayActivity extends BaseActivity {
    VerticalVideoPlayer mMnVideoplayer;
    TextView mVideoPlayPraise;
    EditText mDanmuEt;
    RelativeLayout mBottomLayout;
    RelativeLayout mLayout;
    CircleImageView mHeadPic;

    /**
     * Read once from the launching intent and sent again with each danmaku, so the message goes to
     * the same video.
     */
    private String videoId;
    /**
     * Null until onVideo has run, so a copy or share click before then passes null to the helpers.
     */
    private SingleVideoBean videoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_play);
        ButterKnife.bind(this);
        videoId = getIntent().getStringExtra("videoId");
        // The page is filled only inside this callback, and the player stays empty until the video
        // data arrives.
        PLVideoPlayActivity.loadVideo(this, videoId, new PLVideoPlayActivity.VideoCallback() {
            @Override
            public void onVideo(SingleVideoBean bean) {
                videoBean = bean;
                mVideoPlayPraise.setText(String.valueOf(bean.getData().getPraise()));
                // The person may be absent, and then no head image is loaded.
                if (bean.getPerson() != null) {
                    showImage.show(bean.getPerson().getHead_portrait(), mHeadPic, true, false, R.drawable.ksy_head);
                }
                mMnVideoplayer.play(bean.getData().getVideo_link(), bean.getData().getTitle());
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_view:
                PLVideoPlayActivity.copyWx(this, videoBean);
                break;
            case R.id.video_play_share:
                PLVideoPlayActivity.share(this, videoBean);
                break;
            case R.id.send_danmu:
                // The playback position is read at click time, so a paused player passes the point
                // where it stopped.
                PLVideoPlayActivity.sendDanmu(this, videoId, mMnVideoplayer.getCurrentPosition(), mDanmuEt,
                        new PLVideoPlayActivity.DanmuCallback() {
                            @Override
                            public void onSent(String text) {
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMnVideoplayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the player before the base class tears down the activity.
        mMnVideoplayer.release();
        super.onDestroy();
    }
}
