/*
 * Shows the video catalogue one group at a time in a list inside a pull-to-refresh scroll view,
 * and fetches the next group when the user drags to the bottom. getVideoList sends an HTTP GET
 * whose callbacks post a code to mHandler. handleMessage stops the spinner, clears isLoading and
 * passes successful results to setVideo. setVideo turns each response into a header row and a
 * video row, moves position and groupId on to the next group, and either replaces or extends the
 * adapter's list. Refresh resets that cursor before fetching again.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.view.MyListViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.AllVideoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AllVideoActivity extends BaseActivity {

    /**
     * Codes sent to mHandler. LOAD_FAILED matches no case, so it only gets the shared handling at
     * the top of handleMessage.
     */
    private static final int LOAD_SUCCESS = 0;
    private static final int TO_LOAD = 1;
    private static final int NO_LOAD_DATA = -1;
    private static final int LOAD_FAILED = 2;

    @BindView(R.id.all_video_lv)
    MyListViewForScrollview mAllVideoLv;
    @BindView(R.id.all_video_nsv)
    NestedScrollView mAllVideoNsv;
    @BindView(R.id.all_video_refresh)
    SwipeRefreshLayout mAllVideoRefresh;

    private AllVideoAdapter mAllVideoAdapter;
    /**
     * Kept from the latest response whose group list is non-empty; position indexes into it.
     */
    private List<AllVideoBean.GroupListBean> mGroups;
    private String orderName;
    private List<AllVideoTempBean> mTempBeen;

    /**
     * groupId is sent with the next request: empty at start and after refresh, then the id at
     * mGroups[position]. hasData means a later group remains. index counts ACTION_MOVE events, so
     * a tap without dragging never loads.
     */
    private String groupId = "";
    private int position = 0;
    private boolean hasData = false;
    private int index = 0;
    /**
     * firstIn makes the next result replace the list. isLoading blocks a second load-more while
     * one is pending. Refresh bumps requestSeq so that callbacks of earlier requests return
     * without posting.
     */
    private boolean firstIn = true;
    private boolean isLoading = false;
    private int requestSeq = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every code, so a failed request still ends the spinner and releases
            // isLoading.
            if (mAllVideoRefresh.isRefreshing()) {
                mAllVideoRefresh.setRefreshing(false);
            }
            isLoading = false;
            switch (msg.what) {
                case LOAD_SUCCESS:
                    AllVideoBean allVideoBean = (AllVideoBean) msg.obj;
                    setVideo(allVideoBean);
                    break;
                case NO_LOAD_DATA:
                    ToastUtil.showToast(AllVideoActivity.this, "没有更多数据了");
                    break;
                case TO_LOAD:
                    // If groups remain and the list is still shorter than the phone, the next
                    // group is fetched at once. This runs once per first load, since later results
                    // arrive with firstIn false.
                    if (hasData && mAllVideoLv.getHeight() < CommUtils.getphoneheight(AllVideoActivity.this)) {
                        getVideoList(groupId, true);
                    }
                    break;
            }
        }
    };

    private void setVideo(AllVideoBean allVideoBean) {
        mTempBeen = new ArrayList<>();
        if (allVideoBean.getGroup_list() != null && allVideoBean.getGroup_list().size() > 0) {
            mGroups = allVideoBean.getGroup_list();
        }
        List<AllVideoBean.DataBean> videos = allVideoBean.getData();
        // Rows are added only for a non-empty page, but a non-null empty list still advances the
        // group below.
        if (videos != null && videos.size() > 0) {
            orderName = mGroups.get(position).getName();

            AllVideoTempBean testBean = new AllVideoTempBean();
            testBean.setType(0);
            testBean.setGroupName(orderName);
            mTempBeen.add(testBean);

            AllVideoTempBean testBean1 = new AllVideoTempBean();
            testBean1.setType(1);
            testBean1.setDataBeen(videos);
            mTempBeen.add(testBean1);
        }
        if (videos != null && mGroups != null) {
            // Example with 3 groups: the responses at positions 0 and 1 move position to 1 and
            // then 2, with hasData true. The response at position 2 keeps it at 2 and sets hasData
            // false, which ends load-more.
            if (position < mGroups.size() - 1) {
                position++;
                hasData = true;
            } else if (position == mGroups.size() - 1) {
                hasData = false;
            }
            groupId = mGroups.get(position).getGroup_id();
        }
        // The first batch after creation or refresh replaces the adapter's list and posts TO_LOAD;
        // later batches are appended.
        if (firstIn) {
            firstIn = false;
            mAllVideoAdapter.setBeanList(mTempBeen);
            mHandler.sendEmptyMessage(TO_LOAD);
        } else {
            mAllVideoAdapter.addBeanList(mTempBeen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        ButterKnife.bind(this);
        mAllVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mTempBeen != null) {
                    mTempBeen.clear();
                }
                hasData = false;
                firstIn = true;
                groupId = "";
                position = 0;
                // Bumping requestSeq makes a load-more still in flight drop its answer instead of
                // appending it to the refreshed list.
                requestSeq++;
                getVideoList(groupId, false);
            }
        });
        mAllVideoNsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    // A release after dragging checks whether the content is scrolled to its end,
                    // e.g. child height 2400 <= scrollY 1600 + height 800. Returning false leaves
                    // the scrolling itself to the scroll view.
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                if (hasData && !isLoading) {
                                    getVideoList(groupId, true);
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        mAllVideoAdapter = new AllVideoAdapter(this);
        mAllVideoLv.setAdapter(mAllVideoAdapter);
        getVideoList(groupId, false);
    }

    @OnClick(R.id.back_layout)
    public void onClick() {
        finish();
    }

    /**
     * isLoad marks a load-more request. Only then does a non-200 status show "no more data".
     * A failure only ends the refresh spinner.
     */
    private void getVideoList(String groupId, final boolean isLoad) {
        String url = "https://api.videoapp.example/api/train/video/all_video/";
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        final int seq = requestSeq;
        if (isLoad) {
            isLoading = true;
        }
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (seq != requestSeq) {
                    return;
                }
                // The body is decoded with the platform default charset. Success is decided by the
                // status field in the JSON body, not by the HTTP code.
                String data = new String(responseBody);
                Gson gson = new Gson();
                AllVideoBean allVideoBean = gson.fromJson(data, AllVideoBean.class);
                if (allVideoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = allVideoBean;
                    mHandler.sendMessage(message);
                } else {
                    if (isLoad) {
                        mHandler.sendEmptyMessage(NO_LOAD_DATA);
                    } else {
                        mHandler.sendEmptyMessage(LOAD_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (seq != requestSeq) {
                    return;
                }
                mHandler.sendEmptyMessage(LOAD_FAILED);
            }
        });
    }
}
