/*
 * Plays one video, chosen by the videoId extra, and lists recommended videos below it. The shared
 * loader in PLVideoPlayActivity returns the video. Its callback stores the bean, fills the
 * classify label, praise count and head image, then starts the player. Recommendations load once
 * in onCreate and again on each pull to refresh, through the same shared helper. Tapping a
 * recommended item either shows a pay dialog or replaces this page with a new one for that video.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.view.MyScrollView;


/**
 * 学院视频播放页的简单版 (extra videoId): VideoPlayer 播放, 作者头像和分类, 赞数, 发弹幕, 分享,
 * 复制微信号, 下面是推荐视频 (会员视频要 isPay). 取数和操作与 PLVideoPlayActivity 共用.
 */
public class VideoPlayActivity extends BaseActivity {
    VideoPlayer mMnVideoplayer;
    CircleImageView mHeadPic;
    TextView mVideoClassify;
    MyGridViewForScrollview mVideoPlaySc;
    MyScrollView mVideoPlaySv;
    SwipeRefreshLayout mVideoRefresh;
    TextView mVideoPlayPraise;
    RelativeLayout mBottomLayout;
    EditText mDanmuEt;

    private String videoId;
    /**
     * Stays null until onVideo runs, so a copy or share click before then passes null to the
     * helpers.
     */
    private SingleVideoBean videoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        videoId = getIntent().getStringExtra("videoId");
        // Final so the item click listener can read the isPay flag when the tap happens, not when
        // the page opens.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecommend();
            }
        });
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.DataBean bean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                // A vip item needs isPay equal to 1, and a missing flag reads as 0. For example,
                // vip 1 with isPay 0 shows the dialog, while vip 0 opens the video whatever isPay
                // is.
                if (bean.getVip() == 1 && sp.getInt("isPay", 0) != 1) {
                    new PayDialog(VideoPlayActivity.this).show();
                } else {
                    // Opens a fresh page for the chosen video and finishes this one, so Back does
                    // not return to the previous video.
                    startActivity(new Intent(VideoPlayActivity.this, VideoPlayActivity.class).putExtra("videoId", bean.getVideo_id()));
                    finish();
                }
            }
        });
        // The header and player are filled only in this callback, and the recommendations load
        // separately right after.
        PLVideoPlayActivity.loadVideo(this, videoId, new PLVideoPlayActivity.VideoCallback() {
            @Override
            public void onVideo(SingleVideoBean bean) {
                videoBean = bean;
                mVideoClassify.setText(bean.getData().getClassify());
                mVideoPlayPraise.setText(String.valueOf(bean.getData().getPraise()));
                if (bean.getPerson() != null) {
                    showImage.show(bean.getPerson().getHead_portrait(), mHeadPic, true, false, R.drawable.ksy_head);
                }
                mMnVideoplayer.play(bean.getData().getVideo_link(), bean.getData().getTitle());
            }
        });
        // Runs without waiting for the video callback, and the same call also serves pull to
        // refresh.
        getRecommend();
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
                // The position is read at the moment of the click.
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
        // Stops the player before the base class destroys the activity.
        mMnVideoplayer.release();
        super.onDestroy();
    }

    /**
     * Passes the refresh layout and the grid together, so one call serves both the first load and
     * each pull to refresh.
     */
    private void getRecommend() {
        PLVideoPlayActivity.getRecommend(this, mVideoRefresh, mVideoPlaySc);
    }
}
