/*
 * Shows the video catalogue as a two-column grid with a full-width header per group, paging
 * through each group by a time cursor before moving to the next group. getVideoList sets loading
 * and posts LOAD_SUCCESS or NO_LOAD_DATA to mHandler, which stops the spinner and passes results
 * to setVideo. setVideo appends one header per group plus grid cells to mItems, updates groupId,
 * time, position and hasData, and creates or refreshes the MultiTypeAdapter. Scroll-to-bottom
 * loading stays off until canLoad is set, which happens only on a success that follows a TO_LOAD
 * or FIRST_TO_LOAD message.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.AllVideoBean;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.GridViewBean;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.GridViewProvider;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.TextViewBean;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.TextViewProvider;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.apache.http.Header;

public class AllVideoActivityCopy extends BaseActivity implements View.OnClickListener {

    /**
     * The HTTP callbacks post LOAD_SUCCESS and NO_LOAD_DATA, setVideo posts TO_LOAD after a
     * refresh, and onWindowFocusChanged posts FIRST_TO_LOAD.
     */
    private static final int FIRST_TO_LOAD = 2;
    private static final int LOAD_SUCCESS = 0;
    private static final int TO_LOAD = 1;
    private static final int NO_LOAD_DATA = -1;

    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<AllVideoBean.GroupListBean> mGroups;
    private String orderName;
    private RelativeLayout mBackLayout;

    /**
     * time is the check_time cursor sent with the next request and is empty when a group starts.
     * groupId and position select the group. hasData turns false once the last group returns a
     * short page.
     */
    private String time = "";
    private String groupId = "";
    private int position = 0;
    /**
     * refresh makes the next setVideo clear mItems and rebuild the adapter. firstLoad and nextLoad
     * mark that a screen-filling request was triggered, so its success sets canLoad, which gates
     * scroll-triggered loading. loading is true from each request until LOAD_SUCCESS or
     * NO_LOAD_DATA arrives.
     */
    private boolean refresh = false;
    private boolean hasData = true;
    private boolean firstLoad = false;
    private boolean nextLoad = false;
    private boolean canLoad = false;
    private boolean firstIn = true;
    private boolean loading = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mItems is null only after onDestroy. Responses still in flight can post after
            // removeCallbacksAndMessages, and this return keeps them from touching the views.
            if (mItems == null) {
                return;
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case LOAD_SUCCESS:
                    loading = false;
                    if (nextLoad) {
                        canLoad = true;
                    }
                    if (firstLoad) {
                        firstLoad = false;
                        canLoad = true;
                    }
                    AllVideoBean allVideoBean = (AllVideoBean) msg.obj;
                    setVideo(allVideoBean);
                    break;
                case NO_LOAD_DATA:
                    loading = false;
                    break;
                case TO_LOAD:
                    nextLoad = true;
                    if (mRecyclerView.getHeight() < getHeight()) {
                        getVideoList(groupId, time, true);
                    }
                    break;
                // Waits for any pending request by re-posting itself every second, then fetches
                // once more only if the list is shorter than the screen.
                case FIRST_TO_LOAD:
                    if (loading) {
                        mHandler.sendEmptyMessageDelayed(FIRST_TO_LOAD, 1000);
                        break;
                    }
                    firstLoad = true;
                    if (mRecyclerView.getHeight() < getHeight()) {
                        getVideoList(groupId, time, true);
                    }
                    break;
            }
        }
    };

    private void setVideo(AllVideoBean aAllVideoBean) {
        if (refresh) {
            mItems.clear();
        }
        if (aAllVideoBean.getGroup_list() != null && aAllVideoBean.getGroup_list().size() > 0) {
            mGroups = aAllVideoBean.getGroup_list();
        }
        // Read before position is advanced below, so it names the group this response belongs to.
        orderName = mGroups.get(position).getName();
        boolean isShowName = true;
        // A group paged over several responses gets only one header, because an existing header
        // with the same name suppresses a new one.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof TextViewBean) {
                if (((TextViewBean) mItems.get(i)).getName().equals(orderName)) {
                    isShowName = false;
                    break;
                }
            }
        }
        if (isShowName) {
            mItems.add(new TextViewBean(orderName));
        }
        List<AllVideoBean.DataBean> videos = aAllVideoBean.getData();
        if (videos != null) {
            // A full page of 10 means the group may have more. Keep groupId and send the last
            // video's check_time as the cursor. A shorter page ends the group: clear time and
            // advance position, unless this is the last group. An empty list also ends the group.
            if (videos.size() >= 10) {
                time = videos.get(videos.size() - 1).getCheck_time();
            } else {
                time = "";
                // Example with 3 groups at position 1: a page of 7 sets position to 2, hasData to
                // true and groupId to the third group's id. A later short page at position 2
                // leaves position at 2 and sets hasData false.
                if (position < mGroups.size() - 1) {
                    position++;
                    hasData = true;
                } else if (position == mGroups.size() - 1) {
                    hasData = false;
                }
                groupId = mGroups.get(position).getGroup_id();
            }
            for (AllVideoBean.DataBean video : videos) {
                GridViewBean bean = new GridViewBean();
                bean.setPic_url(video.getPic_url());
                bean.setRead_num(video.getRead_num());
                bean.setTitle(video.getTitle());
                bean.setVideo_id(video.getVideo_id());
                bean.setIsVip(video.getVip());
                mItems.add(bean);
            }
        }
        // After a refresh, a new adapter is built over the cleared mItems and TO_LOAD is posted to
        // fill the screen. Otherwise the existing adapter is notified, or one is created on the
        // very first result.
        if (refresh) {
            refresh = false;
            mHandler.sendEmptyMessage(TO_LOAD);
            mAdapter = new MultiTypeAdapter(mItems);
            mAdapter.register(GridViewBean.class, new GridViewProvider(this));
            mAdapter.register(TextViewBean.class, new TextViewProvider(this));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new MultiTypeAdapter(mItems);
                mAdapter.register(GridViewBean.class, new GridViewProvider(this));
                mAdapter.register(TextViewBean.class, new TextViewProvider(this));
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video_copy);
        mBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
        mBackLayout.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.all_video_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // canLoad is cleared here and is set again only by a success that follows the
                // TO_LOAD posted from setVideo.
                canLoad = false;
                nextLoad = false;
                refresh = true;
                hasData = true;
                groupId = "";
                time = "";
                position = 0;
                // An error or failure posts NO_LOAD_DATA, which stops the spinner.
                getVideoList(groupId, time, true);
            }
        });
        initRecyclerView();
        // The loading flag set by this first request is what FIRST_TO_LOAD waits on.
        getVideoList(groupId, time, true);
    }

    private void initRecyclerView() {
        mItems = new Items();
        mRecyclerView = (RecyclerView) findViewById(R.id.all_video_rv);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span both columns, so each starts its own row; video cells take one
                // column, two per row.
                return (mItems.get(position) instanceof TextViewBean ? 2 : 1);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last item visible, e.g. index 19 of 20 items (19
                // >= 20 - 1), the next page is requested only if hasData, canLoad and no pending
                // request all hold.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 1) {
                        if (hasData && canLoad && !loading) {
                            getVideoList(groupId, time, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    private void getVideoList(String groupId, String time, final boolean isLoad) {
        // Set for every request, including the first and refresh ones, and cleared by whichever
        // message the callbacks post.
        loading = true;
        String url = "https://api.videoapp.example/api/train/video/all_video/";
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lqq", data);
                Gson gson = new Gson();
                AllVideoBean allVideoBean = gson.fromJson(data, AllVideoBean.class);
                if (allVideoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = allVideoBean;
                    mHandler.sendMessage(message);
                } else {
                    // Every caller passes isLoad true, so this branch always posts; NO_LOAD_DATA
                    // also clears loading.
                    if (isLoad) {
                        mHandler.sendEmptyMessage(NO_LOAD_DATA);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (isLoad) {
                    mHandler.sendEmptyMessage(NO_LOAD_DATA);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once: firstIn is cleared and FIRST_TO_LOAD is posted with a 1000 ms delay.
        if (hasFocus && firstIn) {
            firstIn = false;
            mHandler.sendEmptyMessageDelayed(FIRST_TO_LOAD, 1000);
        }
    }

    /**
     * Screen height in pixels from the default display, used as the threshold for whether the list
     * fills the screen.
     */
    private int getHeight() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = display.getHeight();
        return screenHeight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages, including a pending delayed FIRST_TO_LOAD, before mItems is
        // nulled.
        mHandler.removeCallbacksAndMessages(null);
        if (mItems != null) {
            mItems.clear();
            mItems = null;
        }
    }
}
