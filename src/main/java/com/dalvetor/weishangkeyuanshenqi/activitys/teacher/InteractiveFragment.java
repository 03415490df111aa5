/*
 * Shows a tutor's questions and answers as a paged list. onCreateView builds the list, registers
 * the broadcast receiver and asks for page 1. getQuestionList is the one loader: the scroll
 * listener calls it for the next page, and the receiver and the adapter's handler call it for a
 * full reload. Those callers share the fields nextRequest and loading. The receiver registered in
 * onCreateView has to be unregistered in onDestroyView.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * The "互动问答" tab of a tutor's page (argument "tuid"): the questions asked to the tutor with
 * their voice answers, paged by the server's next_request (more pages load when the list is
 * scrolled to its end). On the tutor's own (editable) page the rows can be answered and deleted.
 * It reloads when the page is refreshed ("android.teacher.refresh") or an answer was posted
 * (message 1 from the adapter), and stops scrolling while an answer is being recorded.
 */
public class InteractiveFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TextView mEmptyTv;
    private InteractiveAdapter mAdapter;
    private SharedPreferences sp;
    private String tuid;
    /**
     * Paging cursor taken from the last successful response. It is null until one arrives, and the
     * code treats a type of 0 as "no further page".
     */
    private InteractiveBean.NextRequestBean nextRequest;
    /**
     * True while a request is out, so the repeated onScrolled calls at the end of the list start
     * only one next-page request; a full reload does not check it.
     */
    private boolean loading;
    /**
     * Read by the layout manager on every scroll attempt; the stop-slide and start-slide
     * broadcasts flip it.
     */
    private boolean slideEnabled = true;

    /**
     * Message 1 reloads from page 1; any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getQuestionList(false);
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.teacher.refresh":
                    getQuestionList(false);
                    break;
                case "android.interactive.stop.slide":
                    slideEnabled = false;
                    break;
                case "android.interactive.start.slide":
                    slideEnabled = true;
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        tuid = getArguments() != null ? getArguments().getString("tuid", "") : "";
        mEmptyTv = (TextView) view.findViewById(R.id.interactive_empty);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.interactive_rv);
        // Vertical scrolling is allowed only while slideEnabled holds, so a stop-slide broadcast
        // blocks touch scrolling until the start-slide broadcast arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return slideEnabled && super.canScrollVertically();
            }
        });
        // The editable flag comes from the type of the host activity, so the same fragment serves
        // both the public tutor page and the tutor's own page.
        mAdapter = new InteractiveAdapter(getActivity(), mHandler, getActivity() instanceof EditableTeacherActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the user scrolled down, and canScrollVertically(1) being false
                // means the bottom is reached; only then is the next page requested.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    getQuestionList(true);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.teacher.refresh");
        filter.addAction("android.interactive.stop.slide");
        filter.addAction("android.interactive.start.slide");
        // Registered on the activity, not on the fragment, so it has to be unregistered in
        // onDestroyView or it would keep receiving after the view is gone.
        getActivity().registerReceiver(mReceiver, filter);
        getQuestionList(false);
        return view;
    }

    /** The first page, or with more = true the page after the last one (when there is one). */
    private void getQuestionList(final boolean more) {
        // Next-page requests are dropped while one is loading, before the first page has arrived,
        // or when the cursor type is 0. Example: page 1 returns new_page 2 with a nonzero type, so
        // reaching the bottom requests page 2 and appends it.
        if (more && (loading || nextRequest == null || nextRequest.getType() == 0)) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        params.put("tutor_id", tuid);
        params.put("uid", sp.getString("userId", ""));
        // A reload always asks for page 1 and replaces the whole list.
        params.put("page", more ? nextRequest.getNew_page() : 1);
        HttpUtil.get("https://api.app.example/api/v3.6/tutor/question/list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Cleared before any early return, so a detached fragment or a bad status still
                // leaves later loads possible.
                loading = false;
                // The answer can arrive after the fragment has left its activity; in that case no
                // view is touched.
                if (getActivity() == null) {
                    return;
                }
                InteractiveBean bean = new Gson().fromJson(new String(bytes), InteractiveBean.class);
                // A non-200 status or missing data keeps both the current list and the old cursor.
                if (bean.getStatus() != 200 || bean.getData() == null) {
                    return;
                }
                nextRequest = bean.getNext_request();
                if (more) {
                    mAdapter.addDataBeen(bean.getData());
                } else {
                    mAdapter.setDataBeen(bean.getData());
                }
                // The empty hint is decided from the adapter's total after the update, so an empty
                // next page never shows it over rows that already exist.
                mEmptyTv.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loading = false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each view lifetime registers the
        // receiver exactly once and unregisters it exactly once.
        getActivity().unregisterReceiver(mReceiver);
        mAdapter.release();
    }
}
