/*
 * Shows a two-column grid of short videos loaded page by page over HTTP, with pull-to-refresh,
 * loading of more items when the list is scrolled near its end, and a tap that opens the vertical
 * player. getVideoList sends a request keyed by a time cursor. Its async callback parses the JSON
 * with Gson and posts a Message to mHandler. The handler then replaces or extends the adapter data
 * and videoIds, and moves the cursor to the last item's check time. mPendingLoads counts requests
 * still waiting for a reply and holds back the scroll listener while one is outstanding.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.ShortVideoRVAdapter;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVerticalPlayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 功能：短视频主页Fragment
 */
public class ShortVideoFragment extends BaseFragment {

    /**
     * Message.what codes posted from the HTTP callbacks to mHandler. NO_VIDEO_DATA covers both a
     * non-200 status inside the body and a failed request, and only shows a toast.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;

    @BindView(R.id.short_video_rv)
    RecyclerView mShortVideoRv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound view
     * fields.
     */
    Unbinder unbinder;
    private ShortVideoRVAdapter mAdapter;
    /**
     * Paging cursor sent as the time parameter. Empty asks for the first page; otherwise it holds
     * the check time of the last item received and goes out with the next page request.
     */
    private String time = "";
    private SharedPreferences sp;
    /**
     * Video ids kept parallel to the adapter's items, and handed whole to the player along with
     * the tapped position.
     */
    private List<String> videoIds;
    /**
     * Requests sent but not yet answered by a handler message. It is raised in getVideoList and
     * lowered at the top of handleMessage.
     */
    private int mPendingLoads;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decremented before the view check, so a reply that arrives after onDestroyView still
            // balances the increment made in getVideoList.
            mPendingLoads--;
            // The view may already be destroyed and unbound when a reply arrives.
            if (mRefreshLayout == null) {
                return;
            }

            // Every reply, success or not, stops the pull-to-refresh spinner.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }

            switch (msg.what) {
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    int length = videoBean.getData().size();
                    // A request sent with an empty time is a first load or a refresh, so the list
                    // is replaced; otherwise the new page is appended. Adapter items and videoIds
                    // grow together, so an item position also indexes its id.
                    if (msg.arg1 == 1) {
                        videoIds = videoBean.getList();
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                        videoIds.addAll(videoBean.getList());
                    }
                    // An empty page leaves time at the cursor just sent, so the next scroll near
                    // the end sends the same request again.
                    if (length > 0) {
                        time = videoBean.getData().get(length - 1).getCheck_time();//记录本次加载的最后一个视频的时间
                    }
                    break;
                case NO_VIDEO_DATA:
                    ToastUtil.showToast(getActivity(), "没有数据了");
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mAdapter = new ShortVideoRVAdapter(getActivity());
        mShortVideoRv.setAdapter(mAdapter);
        // The id list is cast to ArrayList for the intent extra, so videoIds must be an ArrayList
        // when an item is tapped. isSingle is sent as false together with the whole id list.
        mAdapter.setListener(new ShortVideoRVAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(ShortVideoBean.DataBean dataBean, int position) {
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", dataBean.getVideo_id());
                toPlay.putExtra("isSingle",false);
                toPlay.putExtra("position", position);
                toPlay.putStringArrayListExtra("videoIds", (ArrayList<String>) videoIds);
                startActivity(toPlay);
            }
        });
        // Views must be bound and the adapter set before these calls. The first request uses time
        // as it stands, which is empty on a first creation, so its reply replaces the list.
        setRefresh();
        initRecyclerView();
        getVideoList(time);
        return view;
    }

    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the reply carry arg1 == 1, which replaces the adapter
                // data and videoIds instead of appending. Unlike the scroll listener, this path
                // does not wait for mPendingLoads to reach zero.
                time = "";
                getVideoList(time);
            }
        });
    }

    private void initRecyclerView() {
        // Two columns per row. The scroll listener below reads its findLastVisibleItemPosition and
        // getItemCount from this manager.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mShortVideoRv.setLayoutManager(layoutManager);
        mShortVideoRv.setItemAnimator(new DefaultItemAnimator());
        //监听滑动到底部自动加载更多的数据
        mShortVideoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取所显示的最后一个item的位置
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items the test is lastVisiblePosition >= 17, so stopping
                    // with item 17, 18 or 19 on screen asks for the next page, but only when no
                    // request is pending.
                    if (mPendingLoads == 0 && lastVisiblePosition >= layoutManager.getItemCount() - 3) {//滑到倒数第三个时进行加载
                        getVideoList(time);
                    }
                }
            }
        });
    }

    /**
     * 获取视频列表
     */
    public void getVideoList(final String firstTime) {
        // The cursor is stored before the request; the reply message carries whether this call
        // sent an empty one.
        time = firstTime;
        mPendingLoads++;
        String url = "https://api.app.example/api/train/video/home/get/list/";
        RequestParams params = new RequestParams();
        params.put("time", firstTime);
        // The user id comes from the default shared preferences, or "0" when none is stored.
        params.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset. The status checked below
                // is the one inside the JSON, not the HTTP status code.
                String data = new String(responseBody);
                Log.i("Short", data);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(data, ShortVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    // arg1 records whether this request went out with an empty cursor, which
                    // handleMessage reads to choose replace or append. It is taken from firstTime
                    // rather than time because the field may change before the reply arrives.
                    message.arg1 = TextUtils.isEmpty(firstTime) ? 1 : 0;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is reported the same way as a non-200 result.
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mRefreshLayout and mShortVideoRv, which is what the handler's null check
        // relies on.
        unbinder.unbind();
    }

    //点击进入视频下载页面
    @OnClick(R.id.downloadLayout)
    public void onViewClicked() {
        // Opens the web view activity with the page address in the posturl extra.
        Intent downLoadIntent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
        downLoadIntent.putExtra("posturl", "https://h5.app.example/10sxiaoshipin/?vl=1");
        startActivity(downLoadIntent);
    }
}
