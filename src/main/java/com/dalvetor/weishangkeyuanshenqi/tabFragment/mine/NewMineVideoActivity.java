/*
 * Lists the signed-in user's videos in a two-column grid, with pull-to-refresh and paging as the
 * user nears the end. getVideoList sends the stored user id and a time cursor. The HTTP callback
 * parses the reply and posts a message, and mHandler applies it on the main thread. An empty
 * cursor means the first page, so results replace the list; otherwise they are appended, and the
 * cursor advances to the last item's pub_time. Refresh clears the cursor, while a failed or
 * non-200 reply sets hasData false and stops scroll paging until the next refresh.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVerticalPlayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NewMineVideoActivity extends BaseActivity {
    @BindView(R.id.mine_video_rv)
    RecyclerView mMineVideoRv;
    @BindView(R.id.mine_video_empty)
    RelativeLayout mEmptyIv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private SharedPreferences sp;

    private MineVideoAdapter mAdapter;

    /**
     * Becomes false after any failed or non-200 load, which blocks scroll paging until refresh
     * sets it again.
     */
    private boolean hasData = true;
    /**
     * Paging cursor holding the pub_time of the last item loaded. An empty value means no page has
     * been applied yet.
     */
    private String time = "";
    /**
     * Only the scroll listener sets this, just before it loads, and every handler message clears
     * it. Refreshes and the first load do not set it.
     */
    private boolean isLoading = false;

    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;
    /**
     * The no-arg Handler binds to the looper of the thread that creates the activity, which is the
     * main thread. View updates here therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case NO_VIDEO_DATA:
                    hasData = false;
                    // The empty view shows only if nothing was loaded before. A failure on a later
                    // page keeps the current rows visible.
                    if (TextUtils.isEmpty(time)) {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyIv.setVisibility(View.GONE);
                    }
                    break;
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    mEmptyIv.setVisibility(View.GONE);

                    // This must run before the cursor moves below, because the cursor's emptiness
                    // decides whether to replace or append.
                    if (TextUtils.isEmpty(time)) {
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }

                    int length = videoBean.getData().size();
                    // An empty page leaves the cursor unchanged, so the next scroll requests the
                    // same page again.
                    if (length > 0) {
                        time = videoBean.getData().get(length - 1).getPub_time();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mine_video);

        ButterKnife.bind(this);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        mAdapter = new MineVideoAdapter(this);
        mMineVideoRv.setAdapter(mAdapter);

        mAdapter.setListener(new MineVideoAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(ShortVideoBean.DataBean aDataBean, int position) {
                // Opens the player, passing only the video id.
                Intent toPlay = new Intent(NewMineVideoActivity.this, PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", aDataBean.getVideo_id());
                startActivity(toPlay);
            }
        });

        setRefresh();
        initRecyclerView();
        getVideoList();
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }

    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                time = "";
                hasData = true;
                getVideoList();
            }
        });
    }

    private void initRecyclerView() {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mMineVideoRv.setLayoutManager(layoutManager);
        mMineVideoRv.setItemAnimator(new DefaultItemAnimator());

        mMineVideoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs once scrolling stops.
                if (newState == 0) {
                    // 计算最后一个可见的item
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Loads when the last visible item is among the final three. With 20 items, a
                    // last visible position of 17 meets 17 >= 17.
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 3 && hasData && !isLoading) {
                        isLoading = true;
                        getVideoList();
                    }
                }
            }
        });
    }

    private void getVideoList() {
        String url = "https://api.videoapp.example/api/train/video/my_list/";
        RequestParams params = new RequestParams();
        // The user id comes from preferences, or "0" if none is stored. video_type is fixed at 0.
        params.put("uid", sp.getString("userId", "0"));
        params.put("video_type", 0);
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String videoList = new String(bytes);
                Log.i("New_Mine", videoList);

                Gson gson = new Gson();
                // The status decides which message is posted, and the parsed bean travels in
                // msg.obj.
                ShortVideoBean videoBean = gson.fromJson(videoList, ShortVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message msg = new Message();
                    msg.what = LOAD_VIDEO_SUCCESS;
                    msg.obj = videoBean;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure is handled the same way as an empty result.
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
            }
        });
    }
}
