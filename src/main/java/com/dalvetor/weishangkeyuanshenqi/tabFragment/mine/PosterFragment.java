/*
 * Lists the videos of the user id passed in the fragment's arguments inside a scroll view, with
 * pull-to-refresh. The next page loads when a drag ends at the bottom. getVideoList marks a load
 * in progress and requests the page after the time cursor. The reply goes to mHandler, which
 * clears the flag, replaces or appends rows, and advances the cursor to the last item's pub_time.
 * A touch listener detects the bottom, and a scroll listener enables swipe refresh only at the
 * top, so the two gestures do not conflict.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.ShortVideoAdapter;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangkeyuanshenqi.view.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PosterFragment extends Fragment {
    @BindView(R.id.poster_gv)
    MyGridViewForScrollview mPosterGv;
    @BindView(R.id.poster_empty)
    RelativeLayout mEmptyIv;
    @BindView(R.id.poster_refresh)
    SwipeRefreshLayout mPosterRefresh;
    @BindView(R.id.poster_sv)
    MyScrollView mPosterNsv;

    /**
     * Owner of the listed videos, read from the arguments and sent with each request.
     */
    private String uid;
    private String time = "";

    private ShortVideoAdapter mAdapter;
    private boolean hasData = true;
    private boolean isLoading = false;
    /**
     * Counts ACTION_MOVE events since the last lift, which tells a drag apart from a plain tap.
     */
    private int index = 0;

    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;
            if (mPosterRefresh.isRefreshing()) {
                mPosterRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case NO_VIDEO_DATA:
                    // Setting hasData false stops bottom-triggered loads until the next refresh.
                    hasData = false;
                    if (TextUtils.isEmpty(time)) {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyIv.setVisibility(View.GONE);
                    }
                    break;
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    if (TextUtils.isEmpty(time)) {
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    int length = videoBean.getData().size();
                    // Unlike the activity, the empty view is hidden only when the page has items.
                    // An empty page leaves the view as it was.
                    if (length > 0) {
                        mEmptyIv.setVisibility(View.GONE);
                        time = videoBean.getData().get(length - 1).getPub_time();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poster, container, false);
        ButterKnife.bind(this, view);

        // The arguments must be set and contain a "uid" entry before the view is created.
        uid = getArguments().getString("uid");

        mAdapter = new ShortVideoAdapter(getActivity());
        mPosterGv.setAdapter(mAdapter);

        // Starts the scroll view at the top.
        mPosterNsv.smoothScrollTo(0, 0);
        mPosterNsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            MyScrollView scrollView = (MyScrollView) v;
                            View content = scrollView.getChildAt(0);
                            // The bottom is reached when the content height fits within the scroll
                            // offset plus the visible height. Content of 2000, a view of 800 and a
                            // scrollY of 1200 give 2000 <= 2000, which triggers a load.
                            if (content.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                                if (hasData && !isLoading) {
                                    getVideoList();
                                }
                            }
                        }
                        break;
                }
                // Returning false lets the scroll view still handle the touch and scroll.
                return false;
            }
        });

        mPosterNsv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldY) {
                // Swipe refresh is allowed only at scroll position 0. Pulling down while scrolled
                // therefore scrolls the content instead of refreshing.
                if (mPosterNsv.getScrollY() > 0) {
                    mPosterRefresh.setEnabled(false);
                } else {
                    mPosterRefresh.setEnabled(true);
                }
            }
        });

        mPosterGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects the grid adapter's items to be DataBean instances.
                ShortVideoBean.DataBean dataBean = (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", dataBean.getVideo_id());
                startActivity(toPlay);
            }
        });

        mPosterRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the cursor so the reply replaces the rows instead of appending to them.
                time = "";
                hasData = true;
                getVideoList();
            }
        });
        getVideoList();

        return view;
    }

    private void getVideoList() {
        // Set here on every load path, including refresh and the first load; the handler clears
        // it.
        isLoading = true;
        String url = "https://api.videoapp.example/api/train/video/my_list/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_type", 0);
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String videoList = new String(bytes);
                Log.i("Poster", videoList);

                Gson gson = new Gson();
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
                // A network failure is handled the same way as a non-200 status.
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
            }
        });
    }
}
