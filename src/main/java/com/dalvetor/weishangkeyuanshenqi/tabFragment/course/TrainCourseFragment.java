/*
 * Pages course lists for one tab from the server into a ListView, ten at a time. The first page
 * loads in onCreateView. Scrolling to the end asks for the next offset, and a matching
 * RefreshEvent changes the order and reloads from zero. A generation counter makes the fragment
 * ignore answers to superseded refreshes, while loading and noMore stop duplicate or useless page
 * requests.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.course;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.LoadEvent;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainCourseAdapter;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 学院的一个课程标签页 (拓客/发圈/开单/团队 = 1..4): 从服务端分页取课程, 用 TrainCourseAdapter 显示.
 * TestFragment 的排序和下拉刷新发 RefreshEvent(标签, 排序 1..5): 标签相同就按新排序重取, 取完发
 * LoadEvent("hideLoading"). 点课程: 会员课程要 isPay==1, 否则弹 PayDialog; 可看就打开课程播放页.
 */
public abstract class TrainCourseFragment extends Fragment {
    /**
     * A page shorter than this ends paging. For example, 23 courses arrive as 10, 10 and 3, and
     * the page of 3 sets noMore.
     */
    private static final int PAGE_SIZE = 10;

    private TrainCourseAdapter mAdapter;
    private TextView mEmpty;
    private int order = 1;
    /**
     * Courses received since the last refresh, sent as the offset of the next page.
     */
    private int loaded = 0;
    private boolean loading = false;
    private boolean noMore = false;
    /**
     * Bumped by each refresh. Answers that carry an older value are dropped.
     */
    private int generation = 0;

    /** 本页在 TestFragment 标签里的序号 (1..4), 也是服务端的课程类别 */
    protected abstract int position();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_course, container, false);
        ListView listView = (ListView) view.findViewById(R.id.course_lv);
        mEmpty = (TextView) view.findViewById(R.id.course_empty);
        // Lets the list take part in nested scrolling with a scrolling parent.
        listView.setNestedScrollingEnabled(true);
        mAdapter = new TrainCourseAdapter(getActivity());
        mAdapter.setMark(position());
        mAdapter.setCourseBeen(new ArrayList<CourseBean.DataBean>());
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                openCourse((CourseBean.DataBean) model);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires once the last row is visible: for example, first row 5 plus 5 visible rows
                // of 10 total. total > 0 keeps an empty list from asking, and the flags hold
                // repeated scroll calls to a single request.
                if (total > 0 && first + visible >= total && !loading && !noMore) {
                    getCourseList(false);
                }
            }
        });
        // Paired with unregister in onDestroyView, so each new view registers again without a
        // double registration.
        EventBus.getDefault().register(this);
        getCourseList(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Events meant for other tabs are ignored.
        if (event.getPosition() == position()) {
            order = event.getType();
            // Reloads even while a page load is running. The generation bump makes that older
            // answer drop.
            getCourseList(true);
        }
    }

    private void openCourse(CourseBean.DataBean course) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // VIP courses need the stored isPay to equal 1. A missing value counts as 0.
        if (course.isIs_vip() == 1 && sp.getInt("isPay", 0) != 1) {
            new PayDialog(getActivity()).show();
            return;
        }
        Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
        intent.putExtra("teachId", course.getTeach_id());
        intent.putExtra("isStart", true);
        intent.putExtra("courserId", course.getCourse_id());
        startActivity(intent);
    }

    private void getCourseList(final boolean refresh) {
        loading = true;
        if (refresh) {
            // Only refreshes start a new generation; page loads share the current one.
            generation++;
        }
        final int gen = generation;
        RequestParams params = new RequestParams();
        params.put("type", position());
        params.put("order", order);
        // A refresh asks from 0, but loaded is reset only when its answer arrives, so the old list
        // stays on screen in the meantime.
        params.put("offset", refresh ? 0 : loaded);
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userId", "0"));
        HttpUtil.get("https://api.app.example/api/train/course/get_list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Returns before clearing loading, because the newer refresh still in flight owns
                // that flag.
                if (gen != generation) {
                    return;
                }
                loading = false;
                // The fragment may have left its activity before the answer came.
                if (mAdapter == null || getActivity() == null) {
                    return;
                }
                CourseBean bean = new Gson().fromJson(new String(responseBody), CourseBean.class);
                if (bean != null && bean.getStatus() == 200 && bean.getData() != null) {
                    if (refresh) {
                        loaded = 0;
                        mAdapter.setCourseBeen(new ArrayList<CourseBean.DataBean>());
                    }
                    mAdapter.addCourseBeen(bean.getData());
                    loaded += bean.getData().size();
                    // For example, a page of 10 keeps paging going, while a page of 7 stops it.
                    noMore = bean.getData().size() < PAGE_SIZE;
                } else {
                    // A failed status or missing data also stops scroll-triggered loads until a
                    // refresh succeeds.
                    noMore = true;
                }
                mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                if (refresh) {
                    // Posted for refresh answers only, never for page loads.
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same check as in onSuccess: an answer from an older generation is dropped and
                // leaves loading to the newer request.
                if (gen != generation) {
                    return;
                }
                // noMore is left as it was, so reaching the end again retries the same page.
                loading = false;
                if (refresh) {
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                }
            }
        });
    }
}
