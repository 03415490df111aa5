/*
 * Shows every custom video template in a two-column staggered grid with pull-to-refresh. initView
 * wires an empty list into CustomVideo_List_Adapter, wrapped by LRecyclerViewAdapter. loadData
 * fills that same list from the server, both on first display and on each pull. Every path out of
 * the request callback calls refreshComplete, so the pull indicator always stops.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter.CustomVideo_List_Adapter;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.CV_List_Bean;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.BaseFragment;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CustomVideo_List_Fragment extends BaseFragment {

    private View view;
    private LRecyclerView rl_cvList;
    /**
     * This list object is shared with the adapter, so loadData edits it in place rather than
     * replacing it.
     */
    private ArrayList<CV_List_Bean.DataBean> data;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private CustomVideo_List_Adapter adapter;
    private FragmentActivity context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_customvideo_list, container, false);
        context = getActivity();
        // initView must run before loadData, because the request callback uses rl_cvList, data and
        // lRecyclerViewAdapter.
        initView();
        loadData();
        return view;
    }

    private void initView() {
        rl_cvList = (LRecyclerView) view.findViewById(R.id.rl_cvList);
        // Two vertical columns let cards with different aspect-ratio heights stack without gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rl_cvList.setLayoutManager(staggeredGridLayoutManager);

        //初始化布局
        data = new ArrayList<>();
        adapter = new CustomVideo_List_Adapter(data, context);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rl_cvList.setAdapter(lRecyclerViewAdapter);

        rl_cvList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void loadData() {
        //获取网络数据
        String version = NetWorkUtil.getVersionName(getContext());
        Log.i("AAA", "loadData: " + version);
        String url = "https://api.service.example/api/v36/diyminivideo/videolist/";
        RequestParams params = new RequestParams();
        // Page 1 with a limit of 10000 asks for the whole catalogue in one request, so no paging
        // is set up.
        params.put("page", 1);
        params.put("limit", 10000);
        params.put("os", "Android");
        params.put("version", version);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty body or an empty data list leaves the previously shown cards unchanged.
                if (responseBody == null || responseBody.length == 0) {
                    rl_cvList.refreshComplete(10000);
                    return;
                }
                String json = new String(responseBody);
                Gson gson = new Gson();
                CV_List_Bean bean = gson.fromJson(json, CV_List_Bean.class);
                List<CV_List_Bean.DataBean> dataBeen = bean.getData();
                if (dataBeen == null || dataBeen.size() == 0) {
                    rl_cvList.refreshComplete(10000);
                    return;
                }
                // removeAll(data) empties the shared list before the new items are added.
                data.removeAll(data);
                data.addAll(dataBeen);
                rl_cvList.refreshComplete(10000);
                // The notification goes through the wrapper adapter set on the view, which relays
                // the change to the inner adapter.
                lRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the old cards stay, and a load-failed toast is shown.
                rl_cvList.refreshComplete(10000);
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

}
