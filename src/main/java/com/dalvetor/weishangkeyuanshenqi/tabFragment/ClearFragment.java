/*
 * Shows a server-fed, paginated list of product entries with pull-to-refresh and load-more.
 * onCreate stores the context and default preferences, initView inflates the layout and starts a
 * loading GIF, and initData sends the first request and wires both gestures. getProductList posts
 * the order_id cursor, stored user id and order_name, parses the JSON page into
 * productListBeanList, then sends a message to handler, which either builds a fresh adapter
 * (refresh) or only notifies the existing one (load-more). order_id is the shared paging cursor:
 * it is reset to 0 on refresh and replaced by the server's value after each page parses.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ProductListBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TutorAdapter;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearFragment extends BaseFragmentCopy {
    /**
     * Message codes for handler: a refresh result rebuilds the adapter, while a load-more result
     * only notifies the existing one.
     */
    private static final int LOAD_SUCCESS_REFRESH = 1;
    private static final int LOAD_SUCCESS_LOAD = 2;
    /**
     * Set in onCreate; initView, the handler and the network callbacks all read it, so none of
     * them may run before onCreate.
     */
    private Context context;
    private String order_name;
    /**
     * Event id passed to the analytics call in onResume.
     */
    private String clear = "clear";
    private TutorAdapter tutorAdapter;
    private RefreshLayout refreshLayout;
    private ListView list_view;
    private SharedPreferences sp;
    /**
     * Shared by every load: a refresh empties it and refills it, load-more appends to it, and
     * loadFail replaces it with placeholder rows.
     */
    private List<ProductListBean> productListBeanList = new ArrayList<>();
    /**
     * Paging cursor sent as "order_id"; 0 asks for the first page, and each parsed page replaces
     * it with the server's "order_id".
     */
    private int order_id = 0;
    private ImageView iv_loading;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the analytics event each time the fragment resumes, not just on first display.
        MobclickAgent.onEvent(context, clear);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.clear_item, container, false);

        Bundle bundle = getArguments();
        // With no arguments, or no "order_name" key, order_name stays null and is still sent as
        // the "name" parameter.
        if (bundle != null) {
            order_name = bundle.getString("order_name");
        }
        // Must run before initData, because initScroll and the handler use refreshLayout,
        // list_view and iv_loading without null checks.
        initViewData(v);
        // Glide's with(context) is only called on the main thread; off it, the loading GIF is not
        // started, but iv_loading is still hidden by the first refresh message.
        if (Util.isOnMainThread()) {
            // 在主线程中
            Glide.with(context).load(R.drawable.clear_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_loading);
        }

        return v;
    }

    @Override
    public void initData() {
        // The first load uses types 0, so it clears the list and ends in LOAD_SUCCESS_REFRESH,
        // which builds the adapter; load-more results are only shown once that adapter exists.
        getProductList(0);
        initScroll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Takes view updates posted by the network callbacks and loadFail, so the list and loading
     * image are changed only from this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS_REFRESH:

                    // The loading GIF is hidden by the first refresh message, whether it carries
                    // real data or loadFail's placeholders.
                    if (iv_loading.getVisibility() == View.VISIBLE) {
                        iv_loading.setVisibility(View.GONE);
                    }

                    // Each refresh builds a new adapter and sets a new scroll listener. ListView
                    // keeps one scroll listener, so the previous one is replaced, not stacked.
                    tutorAdapter = new TutorAdapter(context, getActivity());
                    tutorAdapter.setShopData(productListBeanList);
                    list_view.setAdapter(tutorAdapter);
                    tutorAdapter.notifyDataSetChanged();

                    list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            Picasso picasso = Picasso.with(context);
                            // Picasso requests tagged with context are resumed while idle or
                            // during touch scrolling and paused during a fling, the only other
                            // scroll state.
                            if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
                                picasso.resumeTag(context);
                            } else {
                                picasso.pauseTag(context);
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                    break;

                case LOAD_SUCCESS_LOAD:
                    // If no refresh has built an adapter yet, a load-more result is not shown,
                    // though its items are already appended to productListBeanList.
                    if (tutorAdapter != null) {
                        // Makes the same setToLoading call as the failure and status-201 paths, so
                        // a finished load-more and a failed one leave the layout in the same
                        // state.
                        refreshLayout.setToLoading();
                        tutorAdapter.notifyDataSetChanged();
                    }

                    break;

            }
        }
    };

    /* 更新数据*/
    private void getProductList(final int types) {
        final String http_order_list = "https://api.service.example/api/v3.6/home/product/list/";
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        // Falls back to an empty uid when no "userId" is stored in the default preferences.
        params.put("uid", sp.getString("userId", ""));
        params.put("name", order_name);
        Log.e("ghjkhffffgf", params.toString());
        HttpUtil.post(http_order_list, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                try {
                    if (json != null) {
                        JSONObject response = new JSONObject(json);
                        // getInt throws JSONException when "status" is missing or not numeric,
                        // which sends control to the catch block below.
                        int status = response.getInt("status");
                        if (status == 200) {
                            // A refresh clears the list before parsing. If parsing then fails, the
                            // catch calls loadFail, which replaces the emptied list with
                            // placeholders.
                            if (types == 0) {
                                productListBeanList.clear();
                            }
                            // Read the server's cursor now, but store it only after all items
                            // parse, so the next load-more continues from this page.
                            int nextOrderId = response.getInt("order_id");
                            JSONArray mJsonArray = response.getJSONArray("data");
                            List<ProductListBean> pageList = new ArrayList<>();
                            // A missing or mistyped field in any item throws JSONException and
                            // aborts the loop. Nothing from this page is kept, and the catch
                            // below ends the refresh or load-more.
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject shopsJson = mJsonArray.getJSONObject(i);
                                ProductListBean bean = new ProductListBean();
                                // pub_time is read as an int and stored as its decimal text, e.g.
                                // 1500000000 becomes "1500000000". Android's getInt also accepts a
                                // numeric string such as "12".
                                bean.setPub_time(String.valueOf(shopsJson.getInt("pub_time")));
                                bean.setPv(shopsJson.getInt("pv"));
                                bean.setCmt_count(shopsJson.getInt("cmt_count"));
                                bean.setIs_fans(shopsJson.getInt("is_fans"));
                                bean.setTitle(shopsJson.getString("title"));
                                bean.setTutor_pic(shopsJson.getString("tutor_pic"));
                                bean.setTutor_honor(shopsJson.getString("tutor_honor"));
                                bean.setPic(shopsJson.getString("pic"));
                                bean.setTutor_id(shopsJson.getInt("tutor_id"));
                                bean.setPro_id(shopsJson.getString("pro_id"));
                                bean.setIs_auth(shopsJson.getInt("is_auth"));
                                bean.setPrice_free(shopsJson.getString("price_free"));
                                List<String> mList = new ArrayList<>();
                                JSONArray mJsonArray1 = shopsJson.getJSONArray("tutor_label");
                                for (int j = 0; j < mJsonArray1.length(); j++) {
                                    // Each label is stored through toString, so a numeric label
                                    // such as 3 becomes "3".
                                    mList.add(mJsonArray1.get(j).toString());
                                }
                                bean.setTutor_label(mList);
                                bean.setVip(shopsJson.getInt("vip"));
                                bean.setLink(shopsJson.getString("link"));
                                bean.setPraise(shopsJson.getInt("praise"));
                                bean.setIs_praise(shopsJson.getInt("is_praise"));
                                bean.setTutor_name(shopsJson.getString("tutor_name"));
                                bean.setFy_fx_free(shopsJson.getString("fy_fx_free"));
                                bean.setFy_fx_vip(shopsJson.getString("fy_fx_vip"));
                                bean.setFy_sell_free(shopsJson.getString("fy_sell_free"));
                                bean.setFy_sell_vip(shopsJson.getString("fy_sell_vip"));
                                bean.setDefault_img(shopsJson.getString("default_img"));
                                pageList.add(bean);
                            }
                            // The page is appended and the cursor advanced together, only after
                            // every item has parsed, so a failed page leaves both list and cursor
                            // as they were.
                            productListBeanList.addAll(pageList);
                            order_id = nextOrderId;

                            // types 0 selects the refresh message, and any other value selects the
                            // load-more message.
                            Message message = Message.obtain();
                            if (types == 0) {
                                message.what = LOAD_SUCCESS_REFRESH;
                            } else {
                                message.what = LOAD_SUCCESS_LOAD;
                            }
                            handler.sendMessage(message);
                        } else if (status == 201) {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                            refreshLayout.setToLoading();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed refresh shows loadFail's two placeholder rows, while a failed
                    // load-more keeps the items already shown and only ends the loading state.
                    if (types == 0) {
                        loadFail();
                    } else {
                        refreshLayout.setToLoading();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure or non-success HTTP status is handled the same way as a
                // parse error above.
                throwable.printStackTrace();
                if (types == 0) {
                    loadFail();
                } else {
                    refreshLayout.setToLoading();
                }
            }
        });

    }

    /* 更新数据*/
    private void getLoadProductList(final int types) {
        // Sends the same request as getProductList but handles the response differently. It stores
        // the cursor before parsing and appends each bean as soon as it is built. A JSONException
        // is only printed: no message is sent, loadFail is not called and setToLoading is not
        // called.
        final String http_order_list = "https://api.service.example/api/v3.6/home/product/list/";
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        params.put("uid", sp.getString("userId", ""));
        params.put("name", order_name);
        Log.e("ghjkhffffgf", params.toString());
        HttpUtil.post(http_order_list, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                try {
                    if (json != null) {
                        JSONObject response = new JSONObject(json);
                        int status = response.getInt("status");
                        if (status == 200) {
                            if (types == 0) {
                                productListBeanList.clear();
                            }
                            // The cursor is stored before any item parses, so if a later item
                            // throws, the new cursor stays and the beans parsed before it remain
                            // in the list.
                            order_id = response.getInt("order_id");
                            JSONArray mJsonArray = response.getJSONArray("data");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject shopsJson = mJsonArray.getJSONObject(i);
                                ProductListBean bean = new ProductListBean();
                                bean.setPub_time(String.valueOf(shopsJson.getInt("pub_time")));
                                bean.setPv(shopsJson.getInt("pv"));
                                bean.setCmt_count(shopsJson.getInt("cmt_count"));
                                bean.setIs_fans(shopsJson.getInt("is_fans"));
                                bean.setTitle(shopsJson.getString("title"));
                                bean.setTutor_pic(shopsJson.getString("tutor_pic"));
                                bean.setTutor_honor(shopsJson.getString("tutor_honor"));
                                bean.setPic(shopsJson.getString("pic"));
                                bean.setTutor_id(shopsJson.getInt("tutor_id"));
                                bean.setPro_id(shopsJson.getString("pro_id"));
                                bean.setIs_auth(shopsJson.getInt("is_auth"));
                                bean.setPrice_free(shopsJson.getString("price_free"));
                                List<String> mList = new ArrayList<>();
                                JSONArray mJsonArray1 = shopsJson.getJSONArray("tutor_label");
                                for (int j = 0; j < mJsonArray1.length(); j++) {
                                    mList.add(mJsonArray1.get(j).toString());
                                }
                                bean.setTutor_label(mList);
                                bean.setVip(shopsJson.getInt("vip"));
                                bean.setLink(shopsJson.getString("link"));
                                bean.setPraise(shopsJson.getInt("praise"));
                                bean.setIs_praise(shopsJson.getInt("is_praise"));
                                bean.setTutor_name(shopsJson.getString("tutor_name"));
                                bean.setFy_fx_free(shopsJson.getString("fy_fx_free"));
                                bean.setFy_fx_vip(shopsJson.getString("fy_fx_vip"));
                                bean.setFy_sell_free(shopsJson.getString("fy_sell_free"));
                                bean.setFy_sell_vip(shopsJson.getString("fy_sell_vip"));
                                bean.setDefault_img(shopsJson.getString("default_img"));
                                productListBeanList.add(bean);
                            }

                            Message message = Message.obtain();
                            if (types == 0) {
                                message.what = LOAD_SUCCESS_REFRESH;
                            } else {
                                message.what = LOAD_SUCCESS_LOAD;
                            }
                            handler.sendMessage(message);
                        } else if (status == 201) {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                            refreshLayout.setToLoading();
                        }
                    }
                } catch (JSONException e) {
                    // Unlike getProductList, a parse error here neither shows placeholders nor
                    // ends the refresh or load-more.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (types == 0) {
                    loadFail();
                } else {
                    refreshLayout.setToLoading();
                }
            }
        });

    }

    /**
     * Registers the two gestures. Both wait one second before sending their request, and both call
     * getProductList, which sends the request asynchronously.
     */
    private void initScroll() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor is reset before the call because getProductList reads
                        // order_id into the request parameters, so a refresh always asks for the
                        // first page.
                        order_id = 0;
                        getProductList(0);
                        // Runs right after the asynchronous request is sent, so the refresh
                        // spinner stops before the response arrives.
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        refreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more sends the current cursor unchanged, so it asks for the page
                        // after the last one that parsed.
                        getProductList(1);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Replaces the list with two blank entries, with zeros, empty strings and no labels, so a
     * failed refresh shows two empty rows. default_img is not set on these beans.
     */
    private void loadFail() {
        productListBeanList.clear();
        for (int i = 0; i < 2; i++) {
            ProductListBean bean = new ProductListBean();
            bean.setPub_time("");
            bean.setPv(0);
            bean.setCmt_count(0);
            bean.setIs_fans(0);
            bean.setTitle("");
            bean.setTutor_pic("");
            bean.setTutor_honor("");
            bean.setPic("");
            bean.setTutor_id(0);
            bean.setPro_id("");
            bean.setIs_auth(0);
            bean.setPrice_free("");
            List<String> mList = new ArrayList<>();
            bean.setTutor_label(mList);
            bean.setVip(0);
            bean.setLink("");
            bean.setPraise(0);
            bean.setIs_praise(0);
            bean.setTutor_name("");
            bean.setFy_fx_free("");
            bean.setFy_fx_vip("");
            bean.setFy_sell_free("");
            bean.setFy_sell_vip("");
            productListBeanList.add(bean);
        }

        Message message = Message.obtain();
        // Uses the refresh code so the handler hides the loading GIF and binds a new adapter to
        // the placeholder list.
        message.what = LOAD_SUCCESS_REFRESH;

        handler.sendMessage(message);
    }

    private void initViewData(View v) {

        // Views are found by id in the inflated clear_item layout; a missing id leaves the field
        // null and makes later calls throw.
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        list_view = (ListView) v.findViewById(R.id.list_view);
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
    }

}
