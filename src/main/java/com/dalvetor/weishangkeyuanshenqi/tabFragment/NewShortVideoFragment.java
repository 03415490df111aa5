/*
 * Shows a two-column grid of short videos drawn from three server lists, chosen by the newest,
 * hottest and mine tabs. Tab taps, pull-to-refresh and scrolling near the end each send a paged
 * HTTP request. The response callback parses the JSON with Gson and posts the result to mHandler,
 * tagged with a sequence number. The handler applies only the latest request's result: it replaces
 * or appends adapter rows, advances the tab's cursor and toggles the empty view. Tapping a row
 * opens the vertical player, with the id list for the newest and hottest tabs.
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
import android.widget.RelativeLayout;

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
import com.dalvetor.weishangkeyuanshenqi.view.DrawableCenterTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Feed fragment with three tabs (newest, hottest, mine). Each tab pages with its own cursor: time
 * holds the last check_time for newest, praise holds the last praise count for hottest, and
 * mineTime holds the last pub_time for mine. An empty cursor (or a hottest request sent without
 * praise) means the first page,
 * whose result replaces the list.
 */
public class NewShortVideoFragment extends BaseFragment {

    /**
     * Message codes for mHandler: success carries the parsed bean in obj, while
     * NO_MINE_VIDEO_DATA, unlike NO_VIDEO_DATA, also stops paging of the mine tab.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_MINE_VIDEO_DATA = 1;
    private static final int NO_VIDEO_DATA = -1;

    Unbinder unbinder;
    @BindView(R.id.newest_tv)//最新
    DrawableCenterTextView mNewestTv;
    @BindView(R.id.hottest_tv)//最热
    DrawableCenterTextView mHottestTv;
    @BindView(R.id.mine_tv)//我的
    DrawableCenterTextView mMineTv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.short_video_rv)//视频列表
    RecyclerView mShortVideoRv;
    @BindView(R.id.mine_video_empty)
    RelativeLayout mEmptyIv;//我的视频空页面
    /**
     * Ids from the server list for the newest and hottest tabs, handed to the player; replaced on
     * a first page and appended on later pages, never touched by the mine tab.
     */
    private List<String> videoIds;
    private SharedPreferences sp;
    private ShortVideoRVAdapter mAdapter;
    /**
     * Set by the refresh listener and cleared only by the next current successful result, which
     * shows the updated toast.
     */
    private boolean isRefresh = false;//是否下拉刷新
    /**
     * Set when a request is sent and cleared only in mHandler for the current request's result, so
     * a superseded request leaves it set until the newer one answers.
     */
    private boolean isLoading = false;//是否正在加载，加载中不再加载更多
    /**
     * Cleared by NO_MINE_VIDEO_DATA and reset to true by a refresh or by switching to the mine
     * tab.
     */
    private boolean hasData = true;//是否有数据，针对我的视频是否加载更多
    private String time = "";
    private String mineTime = "";
    private int praise = 0;
    private int type = 1;//最新1；最热2；我的3
    /**
     * Example: switching from newest (seq 4) to mine (seq 5) before request 4 answers makes its
     * message carry arg1 4, so mHandler drops it and newest rows never land in the mine list.
     */
    private int requestSeq = 0;//最近一次请求的序号，只处理该请求的结果

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_short_video, container, false);
        // Binding must come before any use of the annotated views below.
        unbinder = ButterKnife.bind(this,view);
        mNewestTv.setSelected(true);
        // Every request reads userId from these preferences, falling back to "0".
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mAdapter = new ShortVideoRVAdapter(getActivity());
        mShortVideoRv.setAdapter(mAdapter);
        mAdapter.setListener(new ShortVideoRVAdapter.MyItemClickListener() {
//            获取点击的item，然后进入全屏播放
            @Override
            public void onItemClick(ShortVideoBean.DataBean item, int position) {
                // The mine tab opens the player with the id alone; the other tabs also pass the
                // position and the whole id list with isSingle false.
                if (type == 3){
                    Intent toPlay = new Intent(getActivity(),PLVerticalPlayActivity.class);
                    toPlay.putExtra("videoId",item.getVideo_id());
                    startActivity(toPlay);
                }else {
                    Intent toPlay = new Intent(getActivity(),PLVerticalPlayActivity.class);
                    toPlay.putExtra("videoId",item.getVideo_id());
                    toPlay.putExtra("isSingle",false);
                    toPlay.putExtra("position",position);
                    toPlay.putStringArrayListExtra("videoIds", (ArrayList<String>) videoIds);
                    startActivity(toPlay);
                }
            }
        });

        // The first load matches the initial state: type 1, newest selected, empty time cursor.
        setRefresh();
        initRecyclerView();
        getVideoList(time,"-check_time",0,false);

        return view;
    }

    private void setRefresh(){
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mHandler reads this flag to show the updated toast on success.
                isRefresh = true;
                if (type == 1){
                    time = "";
                    getVideoList(time,"-check_time",0,false);
                }else if (type == 2){
                    // The request goes out with addPraise false, so mHandler sees arg2 0 and
                    // replaces the list.
                    praise = 0;
                    getVideoList(time,"-praise",0,false);
                }else if (type == 3){
                    // Re-enables mine paging and empties the cursor so the result replaces the
                    // list.
                    hasData = true;
                    mineTime = "";
                    getVideoList();
                }
            }
        });
    }

    private void initRecyclerView() {

        // Two columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        mShortVideoRv.setLayoutManager(layoutManager);
        mShortVideoRv.setItemAnimator(new DefaultItemAnimator());
        mShortVideoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only checks once scrolling has stopped (state 0 is idle) and no page is loading.
                if (newState == 0 && !isLoading) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Example: with 20 items, stopping with position 17 or later visible loads the
                    // next page.
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 3) {
                        if (type == 1){
                            getVideoList(time,"-check_time",0,false);
                        }else if (type == 2){
                            // A later hottest page sends the last praise count with addPraise
                            // true, so mHandler appends.
                            getVideoList(time,"-praise",praise,true);
                        }else if (type == 3){
                            // Once the mine list has ended or failed, hasData is false and
                            // scrolling sends no more requests.
                            if (hasData){
                                getVideoList();
                            }
                        }
                    }
                }
            }
        });

    }

    //      加载用户视频列表
    public void getVideoList(String firstTime, String order, int praise , final boolean addPraise) {
        // Stores the passed cursor in time; hottest calls pass time itself, so it stays as it was.
        time = firstTime;
        isLoading = true;
        // Each request captures its own number; mHandler compares it with requestSeq when the
        // result arrives.
        final int seq = ++requestSeq;
        String url = "https://api.vendor.example/api/train/video/home_list_has_my/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", "0"));
        params.put("order",order);
        // The hottest order sends no time, and praise is sent only when addPraise is true.
        if (!order.equals("-praise")){
            params.put("time",firstTime);
        }
        if (addPraise){
            params.put("praise",praise);
        }

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset, and parsing runs in the HTTP
                // callback; only the posted message touches the views.
                String response = new String(responseBody);
                Log.i("Short",response);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(response,ShortVideoBean.class);
                if (videoBean.getStatus() == 200){
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    message.arg1 = seq;
                    // arg2 records whether a praise cursor was sent, so mHandler picks replace or
                    // append from this flag rather than the praise value, and a last count of 0
                    // still appends.
                    message.arg2 = addPraise ? 1 : 0;
                    mHandler.sendMessage(message);

                }else {
                    // A non-200 status and a transport failure both end as NO_VIDEO_DATA.
                    mHandler.obtainMessage(NO_VIDEO_DATA, seq, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.obtainMessage(NO_VIDEO_DATA, seq, 0).sendToTarget();
            }
        });
    }

//    获取自己的视频
    private void getVideoList() {
        String url = "https://api.vendor.example/api/train/video/my_list/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", "0"));
        params.put("video_type",0);
        // An empty mineTime asks for the first page; mHandler later sets it to the last row's
        // pub_time.
        params.put("time",mineTime);
        // isLoading and the sequence number are set before sending, as in the other getVideoList.
        isLoading = true;
        final int seq = ++requestSeq;

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.i("New_Mine",response);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(response,ShortVideoBean.class);
                if (videoBean.getStatus() == 200){
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    message.arg1 = seq;
                    // No arg2 here; mHandler tells a first mine page by the empty mineTime
                    // instead.
                    mHandler.sendMessage(message);

                }else {
                    // Both a non-200 status and a failure become NO_MINE_VIDEO_DATA, which ends
                    // mine paging.
                    mHandler.obtainMessage(NO_MINE_VIDEO_DATA, seq, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.obtainMessage(NO_MINE_VIDEO_DATA, seq, 0).sendToTarget();
            }
        });
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results of superseded requests and results arriving after onDestroyView has
            // unbound the views.
            if (msg.arg1 != requestSeq || mRefreshLayout == null) {
                return;
            }
            // Every current result, success or failure, ends the pull-to-refresh spinner.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            // The only place isLoading is cleared, so another scroll-triggered page can start.
            isLoading = false;
            switch (msg.what){
                case LOAD_VIDEO_SUCCESS://视频加载成功
                    if (isRefresh){//下拉刷新成功
                        isRefresh = false;
                        ToastUtil.showToast(getActivity(),"已更新");
                    }
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    List<ShortVideoBean.DataBean> dataBeen = videoBean.getData();
                    int length = dataBeen.size();
                    if (type == 1){
//                        还原视频页面
                        mEmptyIv.setVisibility(View.GONE);
                        mShortVideoRv.setVisibility(View.VISIBLE);
                        // time is still the cursor getVideoList stored, so empty means this result
                        // is the first page.
                        if (TextUtils.isEmpty(time)){
                            videoIds = videoBean.getList();
                            mAdapter.setVideoBeen(dataBeen);
                        }else {
                            mAdapter.addVideoBeen(dataBeen);
                            videoIds.addAll(videoBean.getList());
                        }
                        // The newest cursor advances to the check_time of the last returned row.
                        time = videoBean.getData().get(length - 1).getCheck_time();
                    }else if (type == 2){
//                        还原视频页面
                        mEmptyIv.setVisibility(View.GONE);
                        mShortVideoRv.setVisibility(View.VISIBLE);
                        // A request sent without praise is the first hottest page, so its
                        // result replaces the list.
                        if (msg.arg2 == 0){
                            videoIds = videoBean.getList();
                            mAdapter.setVideoBeen(dataBeen);
                        }else {
                            mAdapter.addVideoBeen(dataBeen);
                            videoIds.addAll(videoBean.getList());
                        }
                        // The hottest cursor becomes the praise count of the last returned row.
                        praise = dataBeen.get(length - 1).getPraise();
                    }else if (type == 3){
                        mEmptyIv.setVisibility(View.GONE);
                        mShortVideoRv.setVisibility(View.VISIBLE);
                        // Rows are flagged as mine before they reach the adapter.
                        for (ShortVideoBean.DataBean dataBean : dataBeen){
                            dataBean.setMine(true);
                        }
                        if (TextUtils.isEmpty(mineTime)){
                            mAdapter.setVideoBeen(dataBeen);
                        }else {
                            mAdapter.addVideoBeen(dataBeen);
                        }
                        // An empty page leaves mineTime unchanged, so the next request asks for
                        // the same cursor.
                        if (length > 0) {
                            mineTime = dataBeen.get(length - 1).getPub_time();
                        }
                    }
                    break;
                case NO_VIDEO_DATA:
                    // Shown both when the list has ended and when the request failed.
                    ToastUtil.showToast(getActivity(),"没有数据了");
                    break;
                case NO_MINE_VIDEO_DATA:
                    hasData = false;
                    // An empty mineTime means even the first mine page failed, so the empty view
                    // replaces the grid; otherwise rows already shown stay visible.
                    if (TextUtils.isEmpty(mineTime)){
                        mEmptyIv.setVisibility(View.VISIBLE);
                        mShortVideoRv.setVisibility(View.GONE);
                    }else {
                        mEmptyIv.setVisibility(View.GONE);
                        mShortVideoRv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are gone, which is why mHandler checks mRefreshLayout before
        // using them.
        unbinder.unbind();
    }

    @OnClick({R.id.newest_tv, R.id.hottest_tv, R.id.mine_tv, R.id.short_video_shoot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.newest_tv://最新
                // Tapping the tab already selected sends no request.
                if (type != 1) {
                    type = 1;
                    mNewestTv.setSelected(true);
                    mHottestTv.setSelected(false);
                    mMineTv.setSelected(false);

                    // Clearing the cursor before the request makes mHandler replace the list
                    // instead of appending.
                    time = "";
                    mShortVideoRv.smoothScrollToPosition(0);
                    getVideoList(time,"-check_time",0,false);
                }
                break;
            case R.id.hottest_tv://最热
                if (type != 2) {
                    type = 2;
                    mNewestTv.setSelected(false);
                    mHottestTv.setSelected(true);
                    mMineTv.setSelected(false);
                    praise = 0;

                    mShortVideoRv.smoothScrollToPosition(0);
                    // Sends no praise, so mHandler gets arg2 0 and replaces the list with the
                    // first hottest page.
                    getVideoList(time,"-praise",0,false);
                }
                break;
            case R.id.mine_tv://我的
                if (type != 3) {
                    type = 3;
                    mNewestTv.setSelected(false);
                    mHottestTv.setSelected(false);
                    mMineTv.setSelected(true);
                    // Resets the cursor and paging flag so the first mine page replaces whatever
                    // the grid showed.
                    mineTime = "";
                    hasData = true;

                    mShortVideoRv.smoothScrollToPosition(0);
                    getVideoList();
                }
                break;
            case R.id.short_video_shoot:
                // Opens the in-app web page for shooting a video, passed to the web view activity
                // as posturl.
                Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                intent.putExtra("posturl","https://h5.vendor.example/10sxiaoshipin/?vl=1");
                startActivity(intent);
                break;
        }
    }
}
