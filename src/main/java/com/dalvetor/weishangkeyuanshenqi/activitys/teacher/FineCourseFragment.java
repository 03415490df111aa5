/*
 * Shows a tutor's courses in a list inside a NestedScrollView. The first request sends next_id 0
 * and replaces the list; scrolling to the bottom sends the stored nextId and appends. The loading
 * flag keeps page loads from overlapping, and a nextId of 0 ends paging. The broadcast receiver is
 * registered in onCreateView and unregistered in onDestroyView, so the two are paired for each
 * view.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.ui.MyListViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The "优质课程" tab of a tutor's page (argument "tuid"): the tutor's courses, paged by the
 * server's next_id (the next page loads when the list is scrolled to its end); a tap opens the
 * course through TutorFansUtil.JumpLink. It reloads on "android.teacher.refresh".
 */
public class FineCourseFragment extends Fragment {

    /**
     * The list sits inside the outer scroll view, so the end of the list is detected on
     * mFineCourseNsv rather than on the list itself.
     */
    @BindView(R.id.fine_course_lv)
    MyListViewForScrollview mFineCourseLv;
    @BindView(R.id.fine_course_nsv)
    NestedScrollView mFineCourseNsv;

    private Unbinder unbinder;
    private FineCourseAdapter mAdapter;
    private String tuid;
    /**
     * 0 before the first answer and after the last page; in both cases requests for more are
     * refused.
     */
    private int nextId;
    /**
     * True while any request is running; only requests for more pages are blocked by it.
     */
    private boolean loading;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh always reloads from the first page and bypasses the loading guard.
            getCourseList(false);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fine_course, container, false);
        unbinder = ButterKnife.bind(this, view);
        // An empty id is sent when no argument was given.
        tuid = getArguments() != null ? getArguments().getString("tuid", "") : "";
        mAdapter = new FineCourseAdapter(getActivity());
        mFineCourseLv.setAdapter(mAdapter);
        mFineCourseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FineCourseBean.DataBean c = mAdapter.getItem(position);
                TutorFansUtil.JumpLink(c.getLink(), getActivity(), c.getTutor_id(), c.getPro_id(), c.getPic(),
                        c.getPrice_free(), c.getVip(), c.getFy_fx_free(), c.getFy_fx_vip(), c.getFy_sell_free(),
                        c.getFy_sell_vip(), c.getPraise(), c.getDefault_img());
            }
        });
        mFineCourseNsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only a downward scroll with no room left below counts as the end. Repeated
                // events at the bottom are absorbed by the guard in getCourseList.
                if (scrollY > oldScrollY && !v.canScrollVertically(1)) {
                    getCourseList(true);
                }
            }
        });
        getActivity().registerReceiver(mReceiver, new IntentFilter("android.teacher.refresh"));
        getCourseList(false);
        return view;
    }

    private void getCourseList(final boolean more) {
        // A refresh (more false) always goes through, even while a page load is running; its
        // answer replaces the list.
        if (more && (loading || nextId == 0)) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        params.put("tutor_id", tuid);
        params.put("next_id", more ? nextId : 0);
        HttpUtil.get("https://api.app.example/api/v3.6/tutor/course/list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Cleared before the detach check, so a late answer cannot leave paging blocked.
                loading = false;
                if (getActivity() == null) {
                    return;
                }
                FineCourseBean bean = new Gson().fromJson(new String(bytes), FineCourseBean.class);
                // A non-200 status or missing data leaves both the list and nextId unchanged.
                if (bean.getStatus() != 200 || bean.getData() == null) {
                    return;
                }
                // For example, next_id 20 makes the next scroll to the bottom request 20. An
                // answer of 0 stops paging until a refresh.
                nextId = bean.getNext_id();
                if (more) {
                    mAdapter.addDataBeen(bean.getData());
                } else {
                    mAdapter.setDataBeen(bean.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure only releases the flag; scrolling to the bottom again retries.
                loading = false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; unbind then nulls the bound views.
        getActivity().unregisterReceiver(mReceiver);
        unbinder.unbind();
    }
}
