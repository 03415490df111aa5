/*
 * Shows two three-column grids of templates fetched in one server request. onCreateView inflates
 * the layout, sets up both grids and starts the request. On success the JSON is parsed with Gson,
 * and each section that has data gets its title and an adapter. On failure a toast is shown. The
 * ten-second grid's adapter receives loadHandler, through which it shows or hides the loading
 * overlay while templates download.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.weishangbao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.SendCircleBean;
import com.dalvetor.weishangkeyuanshenqi.marketing.ItemBeingbeautifulAdapter;
import com.dalvetor.weishangkeyuanshenqi.marketing.ItemTensencondAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.BaseFragment;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 精品朋友圈 (微商宝发圈页的内容): 取发圈素材, 把十秒视频模板排成三列 (ItemTensencondAdapter),
 * 点模板去录制; 下载模板 gif 时显示加载层. 旁边是美文模板 (ItemBeingbeautifulAdapter), 点模板去编辑.
 */
public class BoutiqueFriendCircleFragment extends BaseFragment {

    /**
     * Overlay shown while a template downloads; it is toggled only through loadHandler.
     */
    private RelativeLayout loading_layout;
    private TextView tv_title;
    private RecyclerView rv_tenSeconds;
    private TextView tv_beautiful;
    private RecyclerView rv_beautiful;

    /** ItemTensencondAdapter 在下载 gif 前发 321321, 下载后发 1001. */
    private final Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so adapters can post from any thread. The null check covers
            // messages that arrive before onCreateView sets the overlay. Only what 321321 shows
            // the overlay; any other what, including 1001, hides it.
            if (loading_layout != null) {
                loading_layout.setVisibility(msg.what == 321321 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boutique_friend_circle, container, false);
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        rv_tenSeconds = (RecyclerView) view.findViewById(R.id.rv_tenSeconds);
        // Both grids use three columns.
        rv_tenSeconds.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        tv_beautiful = (TextView) view.findViewById(R.id.tv_beautiful);
        rv_beautiful = (RecyclerView) view.findViewById(R.id.rv_beautiful);
        rv_beautiful.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The request starts each time the view is created, so returning to the fragment fetches
        // again.
        loadData();
        return view;
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        // The uid is empty when no user id is stored; the request is still sent.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userId", ""));
        HttpUtil.get("https://api.videoapp.example/api/weishangbao/send_circle/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response can arrive after the fragment is detached; without an activity
                // there is nothing to show, and the adapters need it as their context.
                if (getActivity() == null) {
                    return;
                }
                // Decodes the raw body with the platform default charset; a body that is not valid
                // JSON makes Gson throw here.
                SendCircleBean bean = new Gson().fromJson(new String(responseBody), SendCircleBean.class);
                // A missing root or section leaves that grid without an adapter instead of
                // failing.
                SendCircleBean.RootBean.BeingBeautiful beautiful = bean.getRoot() == null ? null : bean.getRoot().getBeing_beautiful();
                if (beautiful != null && beautiful.getData() != null) {
                    tv_beautiful.setText(beautiful.getName());
                    // Copies the data into a new ArrayList before handing it to the adapter.
                    rv_beautiful.setAdapter(new ItemBeingbeautifulAdapter(getActivity(), new ArrayList<>(beautiful.getData())));
                }
                SendCircleBean.RootBean.TenSeconds tenSeconds = bean.getRoot() == null ? null : bean.getRoot().getTen_seconds();
                // The beautiful section is filled first, so it still shows when the ten-second
                // section is missing.
                if (tenSeconds == null || tenSeconds.getData() == null) {
                    return;
                }
                tv_title.setText(tenSeconds.getName());
                // Only this adapter gets loadHandler, so only its downloads toggle the overlay.
                rv_tenSeconds.setAdapter(new ItemTensencondAdapter(getActivity(),
                        new ArrayList<>(tenSeconds.getData()), loadHandler));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) {
                    // The toast shows only while the fragment is attached; a failure leaves both
                    // grids as they were.
                    Toast.makeText(getActivity(), "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
