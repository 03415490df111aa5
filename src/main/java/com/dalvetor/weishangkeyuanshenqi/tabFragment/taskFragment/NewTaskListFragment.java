/*
 * Shows a paged task list fetched over HTTP in one of four orderings (publish time, amount, faith,
 * joined), a second overlay list of one poster's tasks, and can replace the list with an embedded
 * WebView page when the server response asks for it. Tab clicks, pull-to-refresh, load-more and
 * four broadcast actions all end in initGetData with a page number and an order string, while
 * ORDER_STATUS decides which of four cached lists the response is appended to and which one the
 * shared adapter shows. Load-more goes through the Handler, which advances page before requesting,
 * and an empty page rolls it back. The isLoadMore and isRefresh flags carry the trigger's intent
 * into the asynchronous response, which reads and clears them. The poster overlay follows the same
 * pattern with ENTRY_TASK_HOME, myPage and initMyData.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.BaseFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.ui.RoundImageview;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewTaskListFragment extends BaseFragmentCopy implements View.OnClickListener{
    public static final String IMAGE_URI = "iamge_uri";
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int RESULT_OK = -1;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    public Uri mCameraImageUri;

    private SharedPreferences sp;//用于设置默认应用的SharedPreferences
    private int company_id;
    private Context mContext;
    /**
     * Assigned only in WVClient.shouldOverrideUrlLoading when an in-site link is followed; it has
     * not been set yet when initView hands it to BaseJsOperation.
     */
    private String webUrl;

    private ImageView iv_loading;
    /**
     * Message codes handled by handler below; each must differ from the others and from the
     * literal codes 1345 and 1002 used for ending pull-to-refresh.
     */
    private static final int HIDE_LOADING_IMG = 1;
    private static final int LOAD_SUCCESS = 121;
    private static final int UPDATA_DATA = 120;
    public static final int LOADING = 124;
    public static final int LOAD_NODATA = 126;
    public static final int MYLOAD_NODATA = 130;

    public static final int LOADING_HIDE = 123;
    public static final int LOADMROE = 125;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapterforMy;
    private Activity activity;
    /**
     * ORDER_TIME, ORDER_MONEY and ORDER_FAITH are sent as the server's order parameter; ORDER_JOIN
     * and ORDER_TASK instead route initGetData to the my_task endpoint.
     */
    private String ORDER_TIME = "-pub_time";
    private String ORDER_MONEY = "-t_amount";
    private String ORDER_FAITH = "-faith";
    private String ORDER_JOIN = "-join";
    private String ORDER_TASK = "-task";
    /**
     * One adapter serves all four orderings; setListData points it at whichever cached list
     * matches ORDER_STATUS.
     */
    private taskListAdapter adapter;
    private MyListAdapter myadapter;
    private LRecyclerView rc_today;
    private LRecyclerView my_rcview;
    private SwipeRefreshLayout h5_web;
    private LinearLayout ll_1,ll_2,ll_3, ll_4 ,ll_home;
    private LinearLayout ll_top;
    private ImageView iv_close;
    private TextView tv_name;
    private RoundImageview iv_head;
    private ImageView iv_vip;
    private RelativeLayout rl_mytask;
    private RelativeLayout refresh_yunjob,loading_yunjoblist;
    private WebView web;
    /**
     * 0 = time, 1 = amount, 2 = faith, 3 = joined; set by onClick before a request and read again
     * inside the response, so it chooses both the query and the list the results land in.
     */
    private int ORDER_STATUS = 0;
    /**
     * One list per ordering; a refresh clears only the list of the current ordering, so the others
     * keep their previously loaded pages.
     */
    private List<NewTaskBean.Data> task_timeList = new ArrayList<>();
    private List<NewTaskBean.Data> task_moneyList = new ArrayList<>();
    private List<NewTaskBean.Data> task_faithList = new ArrayList<>();
    private List<NewTaskBean.Data> task_joinList = new ArrayList<>();
    /**
     * Backing list of the poster overlay; cleared when the overlay opens, closes or is refreshed
     * with content.
     */
    private List<NewTaskBean.Data> task_homeList = new ArrayList<>();
    private List<NewTaskBean.Data> task_my_data;

    /**
     * Set by the trigger, then read and reset in the asynchronous callbacks, so they describe the
     * latest request rather than any particular one.
     */
    private boolean isLoadMore = false;
    private boolean myLoadMore = false;
    private boolean isRefresh = false;
    private boolean myRefresh = false;
    private int uid ;
    private int vip;
    private String name;
    private String head_icon;

    public static final int ENTRY_TASK_HOME = 128;//进入任务首页详情
    public static final int MY_LOADMROE = 129;//我的任务
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * fragment; the adapters receive it too, which lets list rows post ENTRY_TASK_HOME.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // LOADING has no break and runs into UPDATA_DATA; both just show the loading
                // overlay.
                case LOADING:
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                case UPDATA_DATA:
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING_IMG:
                    // The GIF indicator is hidden once, after the first response or failure of
                    // initGetData.
                    if (iv_loading.getVisibility() == View.VISIBLE) {
                        iv_loading.setVisibility(View.GONE);
                    }
                    break;

                case LOADING_HIDE:
                    loading_yunjoblist.setVisibility(View.GONE);
                    break;
                // Advances page before requesting so the request asks for the next page; e.g.
                // after page 1 by time, this calls initGetData(time1, 2, ORDER_TIME) with time1 as
                // the pub_time cursor.
                case LOADMROE:
                    isLoadMore = true;
                    page++;
                    if (ORDER_STATUS == 0){
                        initGetData(time1, page, ORDER_TIME);
                    }
                    else if (ORDER_STATUS == 1){
                        initGetData(time1, page,  ORDER_MONEY);
                    }
                    else if (ORDER_STATUS == 2){
                        initGetData(time1, page,  ORDER_FAITH);
                    }
                    else if (ORDER_STATUS == 3){
                        initGetData(time1, page,  ORDER_JOIN);
                    }
                    break;
                // Wraps the raw task_data of the last response in a fresh adapter pair instead of
                // the per-ordering lists.
                case LOAD_SUCCESS:
                    adapter = new taskListAdapter(mContext,activity, handler);
                    adapter.setListData(task_data);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    rc_today.setAdapter(mLRecyclerViewAdapter);
                    break;
                // msg.obj must be a NewTaskBean.Poster_Info; the overlay list is reset, myPage
                // restarts at 1 and the header shows the poster's name, avatar and VIP badge
                // before the first page is fetched.
                case ENTRY_TASK_HOME:
                    if (task_homeList != null){
                        task_homeList.clear();
                    }
                    myPage = 1;
                    rl_mytask.setVisibility(View.VISIBLE);

                    NewTaskBean.Poster_Info poster_info = (NewTaskBean.Poster_Info) msg.obj;
                    uid = poster_info.uid ;
                    vip = poster_info.vip ;
                    name = poster_info.name ;
                    head_icon = poster_info.avatar ;
                    tv_name.setText(name);
                    if (vip ==1){
                        iv_vip.setVisibility(View.VISIBLE);
                    }else {
                        iv_vip.setVisibility(View.GONE);
                    }
                    showImage.show(head_icon,iv_head,false,true,0);

                    initMyData(myPage,uid);
                    break;

                // Same step-then-request pattern as LOADMROE, for the overlay list and the poster
                // uid stored by ENTRY_TASK_HOME.
                case MY_LOADMROE:
                    myLoadMore = true;
                    myPage++;
                    initMyData(myPage,uid);
                    break;
                // Undoes the page++ of LOADMROE so a later load-more asks for the same page again;
                // e.g. page 3 comes back empty, page returns to 2 and the next attempt requests 3.
                case LOAD_NODATA:
                    page--;
                    rc_today.setNoMore(true);
                    ToastUtil.showToast(mContext, "没有数据");
                    break;
                case MYLOAD_NODATA:
                    myPage--;
                    my_rcview.setNoMore(true);
                    ToastUtil.showToast(mContext, "没有数据");
                    break;
                // Posted 500 ms after a refresh response to stop the main list's pull spinner; 20
                // matches the limit sent per request.
                case 1345://下拉刷新
                    rc_today.refreshComplete(20);
                    break;
                // Posted by the overlay refresh when there is nothing to reload, so its spinner
                // still stops.
                case 1002:
                    my_rcview.refreshComplete(10);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every handled action reloads page 1 of the current ordering with isRefresh set, so that
     * ordering's cached list is cleared and replaced; the page field itself is not reset here.
     */
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.34355")){
                isRefresh = true;
                initGetData("",1, currentOrder());
            }else if (intent.getAction().equals("android.fc.back")){
                adapter.HideRed();
                isRefresh = true;
                initGetData("",1, currentOrder());
            }else if (intent.getAction().equals("android.fc.update.now")){
                isRefresh = true;
                initGetData("",1, currentOrder());
            }else if (intent.getAction().equals("android.wx.pay")){
                // A "success" status is remembered in preferences as red_send = 1 before the
                // reload.
                String status = intent.getStringExtra("status");
                if (status.equals("success")){
                    sp.edit().putInt("red_send",1).commit();
                }
                adapter.HideRed();
                isRefresh = true;
                initGetData("",1, currentOrder());
            }

        }
    };

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // company_id stays 0 when no arguments were passed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            company_id = bundle.getInt("company_id");
        }
        View view = inflater.inflate(R.layout.fragment_newtask, container, false);

        mContext = getActivity();
        activity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.34355");
        filter.addAction("android.fc.back");
        filter.addAction("android.fc.update.now");
        filter.addAction("android.wx.pay");
        // Registered per created view and unregistered in onDestroyView, so the receiver lives
        // exactly as long as the view.
        mContext.registerReceiver(mbroadcastReceiver, filter);

        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        refresh_yunjob = (RelativeLayout) view.findViewById(R.id.refresh_yunjob);
        loading_yunjoblist = (RelativeLayout) view.findViewById(R.id.loading_yunjoblist);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_home = (LinearLayout) view.findViewById(R.id.ll_home);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        tv_name = (TextView) view.findViewById(R.id.tv_center);
        iv_head = (RoundImageview) view.findViewById(R.id.iv_head);
        iv_vip = (ImageView) view.findViewById(R.id.vip);

        h5_web = (SwipeRefreshLayout) view.findViewById(R.id.h5_web);
        web = (WebView) view.findViewById(R.id.web);
        // JavaScript must be on both for the "client" interface and for the javascript: call
        // WVClient makes after each page load.
        web.getSettings().setJavaScriptEnabled(true);
        web.requestFocus();
        // setMixedContentMode exists only from API 21, hence the guard.
        if (MyApplication.IS_ANDROID_21) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setUseWideViewPort(true);
        // Exposes BaseJsOperation to page scripts under the name client.
        web.addJavascriptInterface(new BaseJsOperation(getActivity(),mContext, web,webUrl), "client");
        web.setWebViewClient(new WVClient());
        // The WebView area stays hidden until a response carries mask.to_url == 1.
        h5_web.setVisibility(View.GONE);
        iv_head.setRoundRadius(10);

        // Pulling the web page always reloads page 1 by time regardless of ORDER_STATUS, and stops
        // the spinner at once without waiting for the response.
        h5_web.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                initGetData("",1, ORDER_TIME);
                h5_web.setRefreshing(false);
            }
        });
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Initial tab state matches ORDER_STATUS 0 and the first request made in initData.
        ll_1.setSelected(true);
        sp.edit().putInt("show_Position",0).commit();

        rc_today = (LRecyclerView) view.findViewById(R.id.toaday_lrecyclerview);
        rl_mytask = (RelativeLayout) view.findViewById(R.id.rl_myjointask);
        my_rcview = (LRecyclerView) view.findViewById(R.id.my_lrecyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_today.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        my_rcview.setLayoutManager(linearLayoutManager2);

        return view;
    }

    @Override
    public void initData() {
        // Animated loading GIF shown until HIDE_LOADING_IMG arrives.
        Glide.with(mContext).load(R.drawable.clear_loading).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_loading);
        // 加载数据
        initGetData("",1, ORDER_TIME);
        // Goes through the handler so that page++ and the ordering choice live in one place.
        rc_today.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadMore = true;
                handler.sendEmptyMessage(LOADMROE);
            }
        });

        // Resets page to 1 and reloads the current ordering; isRefresh makes the response clear
        // that ordering's list first.
        rc_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                if (ORDER_STATUS ==0){
                    initGetData("",1, ORDER_TIME);
                }else if (ORDER_STATUS ==1){
                    initGetData("",1, ORDER_MONEY);
                }else if (ORDER_STATUS ==2){
                    initGetData("",1, ORDER_FAITH);
                }else if (ORDER_STATUS ==3){
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                    initGetData("",1, ORDER_JOIN);
                }
            }
        });
        // 下拉刷新
        my_rcview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                myPage = 1;
                myRefresh = true;
                // With an empty overlay list no request is made; the spinner is stopped a second
                // later through message 1002.
                if (task_homeList.size()>0){
                    task_homeList.clear();
                    initMyData(myPage,uid);
                }else {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                    if (mLRecyclerViewAdapterforMy != null) {
                        mLRecyclerViewAdapterforMy.notifyDataSetChanged();
                    }
                }

            }
        });
        my_rcview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Shows the overlay right away; the handler then increments myPage and requests
                // it.
                loading_yunjoblist.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(MY_LOADMROE);
            }
        });

    }
    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver in initView.
        mContext.unregisterReceiver(mbroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 加载任务列表
     */
    public void initGetData(String time,final int page, final String order) {
        String url = "";
        // Joined-task and task orders read from my_task; all others from mini_task_list.
        if (order.equals(ORDER_JOIN) || order.equals(ORDER_TASK)){
            url = "https://api.tasks.example/api/get/my_task/";
        }else {
            url = "https://api.tasks.example/api/get/mini_task_list/";
        }
        RequestParams params = new RequestParams();
        // The logged-in user id comes from default preferences under userId; an empty string is
        // sent when it is missing.
        params.put("uid", sp.getString("userId", ""));
        params.put("page", page);
        params.put("limit", "20");
        // Only the three sort orders carry order, mark and version, and only ORDER_TIME carries
        // the time cursor; a refresh passes "" so the first page has no cursor.
        if (order.equals(ORDER_TIME)|| order.equals(ORDER_MONEY)|| order.equals(ORDER_FAITH)){
            params.put("order", order);
            params.put("mark", MyApplication.getInstance().getMark());
            params.put("version", NetWorkUtil.getVersionName(mContext));
        }
        if (order.equals(ORDER_TIME)){
            params.put("time", time);
        }

        Log.e("fgjk",url);
        Log.e("fgjk",params.toString());
        HttpUtil.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        handler.sendEmptyMessage(HIDE_LOADING_IMG);
                        String json = new String(response);
                        Log.e("dfrg", json);
                        if (json != null) {
                            NewTaskBean newTaskBean = new Gson().fromJson(json, NewTaskBean.class);
                            // The list path runs when on the joined tab or when mask.to_url is 0;
                            // to_url 1 switches to the WebView with mask.link, and any other value
                            // on other tabs changes nothing.
                            if (ORDER_STATUS == 3
                                    || newTaskBean.mask.to_url ==0) {
                                h5_web.setVisibility(View.GONE);
                                if (newTaskBean.status == 200) {
                                    loading_yunjoblist.setVisibility(View.GONE);
                                    task_data = newTaskBean.task_data;
                                    // An empty load-more page posts LOAD_NODATA to roll page back;
                                    // an empty first page falls through and shows an empty list.
                                    if (isLoadMore && task_data.size() == 0){
                                        isLoadMore = false;
                                        handler.sendEmptyMessage(LOAD_NODATA);
                                    }else {
                                        // Clearing before the append makes page 1 replace the list
                                        // instead of extending it; the list cleared is chosen by
                                        // ORDER_STATUS at response time, not by the request's
                                        // order.
                                        if (isRefresh){
                                            isRefresh = false;
                                            handler.sendEmptyMessageDelayed(1345, 500);

                                            if (ORDER_STATUS ==0){
                                                task_timeList.clear();
                                            }else if (ORDER_STATUS ==1){
                                                task_moneyList.clear();
                                            }else if (ORDER_STATUS ==2){
                                                task_faithList.clear();
                                            }else if (ORDER_STATUS ==3){
                                                task_joinList.clear();
                                            }
                                        }
                                        if (ORDER_STATUS ==0){
                                            if (task_data.size() > 0) {
                                                // The pub_time of the last item becomes the cursor
                                                // for the next time-ordered page; an empty response
                                                // keeps the previous cursor.
                                                time1 = task_data.get(task_data.size()-1).task_info.pub_time;
                                            }
                                            System.out.println("dsds:"+time1);
                                            task_timeList.addAll(task_data);
                                        }else if (ORDER_STATUS ==1){
                                            task_moneyList.addAll(task_data);
                                        }else if (ORDER_STATUS ==2){
                                            task_faithList.addAll(task_data);
                                        }else if (ORDER_STATUS ==3){
                                            task_joinList.addAll(task_data);
                                        }
                                        if (isLoadMore) {
                                            isLoadMore = false;
                                            rc_today.refreshComplete(20);
                                        }
                                        // Here page is the parameter. Page 1 re-points the shared
                                        // adapter at the current list and reattaches the wrapper;
                                        // later pages only notify, because addAll already changed
                                        // the list the adapter holds.
                                        if (page == 1) {
                                            if (adapter == null) {
                                                adapter = new taskListAdapter(mContext,activity, handler);
                                            }
                                            if (ORDER_STATUS ==0){
                                                adapter.setListData(task_timeList);
                                            }else if (ORDER_STATUS ==1){
                                                adapter.setListData(task_moneyList);
                                            }else if (ORDER_STATUS ==2){
                                                adapter.setListData(task_faithList);
                                            }else if (ORDER_STATUS ==3){
                                                adapter.setListData(task_joinList);
                                            }

                                            if (mLRecyclerViewAdapter == null) {
                                                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                                            }else {
                                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                            }
                                            rc_today.setAdapter(mLRecyclerViewAdapter);
                                        }else {
                                            mLRecyclerViewAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    loading_yunjoblist.setVisibility(View.GONE);
                                }
                            }else if (newTaskBean.mask.to_url ==1) {
                                h5_web.setVisibility(View.VISIBLE);
                                web.loadUrl(newTaskBean.mask.link);
                            }
                        } else {
                            if (h5_web.getVisibility() == View.GONE) {
                                if(rc_today != null) {
                                    rc_today.refreshComplete(20);
                                }
                                loading_yunjoblist.setVisibility(View.GONE);
                                Log.i("YYYY","请求失败");
                            }
                        }

                    }


                    // Rolls back the load-more page step, clears both flags and stops the spinner
                    // so the list can be pulled or scrolled again.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        handler.sendEmptyMessage(HIDE_LOADING_IMG);
                        loading_yunjoblist.setVisibility(View.GONE);
                        if (isLoadMore) {
                            // Qualified because the page parameter shadows the field.
                            NewTaskListFragment.this.page--;
                        }
                        isLoadMore = false;
                        isRefresh = false;
                        rc_today.refreshComplete(20);
                        e.printStackTrace();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // Tabs 1 to 3 reset page, set isRefresh and save show_Position before requesting;
        // ORDER_STATUS must be set before initGetData since the response reads it.
        switch (v.getId()) {
            case R.id.iv_close:
                sp.getInt("show_Position", 0);
                // Shows the loading overlay for 300 ms while the poster overlay is hidden and its
                // list emptied.
                loading_yunjoblist.setVisibility(View.VISIBLE);
                task_homeList.clear();
                handler.sendEmptyMessageDelayed(LOADING_HIDE,300);
                rl_mytask.setVisibility(View.GONE);
                break;
            case R.id.ll_1:
                page = 1;isRefresh = true;
                sp.edit().putInt("show_Position", 0).commit();
                ORDER_STATUS = 0;
                loading_yunjoblist.setVisibility(View.VISIBLE);
                initGetData("", page,  ORDER_TIME);
                updateBottomIcon(0);
                break;
            case R.id.ll_2:
                page = 1;isRefresh = true;
                sp.edit().putInt("show_Position", 1).commit();
                loading_yunjoblist.setVisibility(View.VISIBLE);
                ORDER_STATUS = 1;
                updateBottomIcon(1);
                initGetData("", page,  ORDER_MONEY);

                break;
            case R.id.ll_3:
                page = 1;isRefresh = true;
                sp.edit().putInt("show_Position", 2).commit();
                loading_yunjoblist.setVisibility(View.VISIBLE);
                ORDER_STATUS = 2;
                updateBottomIcon(2);
                initGetData("", page,  ORDER_FAITH);
                break;
            // The joined tab clears its list directly instead of setting isRefresh, so the
            // response appends to an empty list.
            case R.id.ll_4:
                page = 1;
                sp.edit().putInt("show_Position", 3).commit();
                loading_yunjoblist.setVisibility(View.VISIBLE);
                ORDER_STATUS = 3;
                updateBottomIcon(3);
                if (task_joinList != null){
                    task_joinList.clear();
                }
                initGetData("", page,  ORDER_JOIN);
                break;

            default:
                break;
        }
    }

    /**
     * Marks exactly one tab selected for 0 to 3; any other value unselects all four.
     */
    public void updateBottomIcon(int status){
        ll_1.setSelected(status==0);
        ll_2.setSelected(status==1);
        ll_3.setSelected(status==2);
        ll_4.setSelected(status==3);
    }

    /**
     * Maps ORDER_STATUS to its order string, with anything outside 1 to 3 treated as time.
     */
    private String currentOrder() {
        if (ORDER_STATUS == 1) return ORDER_MONEY;
        if (ORDER_STATUS == 2) return ORDER_FAITH;
        if (ORDER_STATUS == 3) return ORDER_JOIN;
        return ORDER_TIME;
    }


    /**
     * page starts at 1 for the main list; myPage is 0 until ENTRY_TASK_HOME sets it to 1.
     */
    private int page =1;
    private int myPage;
    private List<NewTaskBean.Data> taskdataList = new ArrayList<>();
    /**
     * Raw task_data of the latest main response, appended to the per-ordering lists and also read
     * by LOAD_SUCCESS.
     */
    private List<NewTaskBean.Data> task_data;
    /**
     * Empty until a time-ordered page with items arrives.
     */
    private String time1= "";
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 加载任务主页数据 我的任务列表数据
     */
    public void initMyData(int mypage, int uidd) {
        String url = "https://api.tasks.example/api/get/my_task/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("page", mypage);
        params.put("limit", "20");
        params.put("other", uidd);
        Log.e("fgjk",url);
        Log.e("fgjk",params.toString());
        HttpUtil.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String json = new String(response);
                        Log.e("dfrg", json);
                        if (json != null) {
                            NewTaskBean newTaskBean = new Gson().fromJson(json, NewTaskBean.class);
                            if(newTaskBean.status == 200) {
                                loading_yunjoblist.setVisibility(View.GONE);
                                task_my_data = newTaskBean.task_data;
                                // An empty load-more page posts MYLOAD_NODATA, which rolls myPage
                                // back.
                                if (myLoadMore && task_my_data.size() == 0){
                                    handler.sendEmptyMessage(MYLOAD_NODATA);
                                }else{

                                    if (myRefresh) {
                                        myRefresh = false;
                                        my_rcview.refreshComplete(20);
                                    }
                                    task_homeList.addAll(task_my_data);

                                    if (myLoadMore){
                                        myLoadMore = false;
                                        my_rcview.refreshComplete(20);
                                    }

                                    // Checks the field myPage, which equals mypage because callers
                                    // pass the field; the wrapper is created and attached only
                                    // once, later pages just notify.
                                    if (myPage == 1) {
                                        if (myadapter == null) {
                                            myadapter = new MyListAdapter(mContext,activity, handler);
                                        }
                                        myadapter.setListData(task_homeList);

                                        if (mLRecyclerViewAdapterforMy == null) {
                                            mLRecyclerViewAdapterforMy = new LRecyclerViewAdapter(myadapter);
                                            my_rcview.setAdapter(mLRecyclerViewAdapterforMy);
                                        }else {
                                            mLRecyclerViewAdapterforMy.notifyDataSetChanged();
                                        }
                                    }else {
                                        mLRecyclerViewAdapterforMy.notifyDataSetChanged();
                                    }

                                }

                            }  else {
                                my_rcview.refreshComplete(20);
                                loading_yunjoblist.setVisibility(View.GONE);
                            }
                        } else {
                            my_rcview.refreshComplete(20);
                            loading_yunjoblist.setVisibility(View.GONE);
                            Log.i("YYYY","请求失败");
                        }
                    }

                    // Only hides the overlay; myPage and the flags keep their values.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        loading_yunjoblist.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Links whose host differs from the current page's host open in an external ACTION_VIEW
     * activity, e.g. a link to another site from a page on the loaded host leaves the app;
     * same-host and non-http URLs load in place and become webUrl.
     */
    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 别的站点交给浏览器打开, 不带 client 接口
            if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            Log.e("webview ", "shouldOverrideUrlLoading url:" + url);
            webUrl = url;
            view.loadUrl(webUrl);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("webview onPageFinished", "url:" + url);
            // After every page load the page's own show_share_btn function is called.
            web.loadUrl("javascript:show_share_btn()");
        }
    }

}
