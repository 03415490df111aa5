/*
 * Shows a server-loaded list of companies under a header row holding two pictures that open web
 * pages when tapped. initView inflates the layout and finds the list, pull-to-refresh and loading
 * views. initData, which relies on the context set in onCreate, adds the header row and starts the
 * first request through initGetData. Each response refills topList and listBeen and then posts
 * messages to handler, which hides the loading image, attaches or redraws the list adapter, and
 * puts the first two header pictures into place. onClick reads the same topList to build a web
 * page address, and onDestroy drops any messages still queued.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.BaseFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.yunJob.adapter.CloudWorkAdapter;
import com.dalvetor.weishangkeyuanshenqi.yunJob.bean.CompanyListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudWorkMainFragment extends BaseFragmentCopy implements View.OnClickListener {
    private ListView lv_job;
    private Context context;
    private CloudWorkAdapter cloudWorkAdapter;
    private  int nextpage;
    private static final int LIMIT = 9;
    private List<String> stringList = new ArrayList<>();
    private RelativeLayout rl_introduce;
    private RelativeLayout rl_apply;
    /**
     * Company rows, cleared and refilled by each successful response; handler hands this list to
     * the adapter only when it first creates the adapter.
     */
    private List<CompanyListBean> listBeen = new ArrayList<>();
    /**
     * Header entries from the response's job_top array; only index 0 and index 1 are read, each
     * for one picture and its tap target.
     */
    private List<CompanyListBean.Job_top> topList = new ArrayList<>();
    private ImageView iv_left,iv_right;
    private SwipeRefreshLayout refresh;
    /**
     * The message codes handler reacts to are 111 (show the list), 1234 (stop the refresh spinner)
     * and this one (hide the loading image).
     */
    private static final int HIDE_LOADING_IMG = 1;
    private ImageView iv_loading;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void onPause() {
        super.onPause();
        // The same yunjob event is reported on pause as on resume.
        MobclickAgent.onEvent(context,yunjob);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        View view = inflater.inflate(R.layout.activity_cloud_work, container, false);
        lv_job = (ListView) view.findViewById(R.id.lv_job);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        return view;
    }

    @Override
    public void initData() {
        // Animated loading image that stays visible until a response or a failure posts
        // HIDE_LOADING_IMG.
        Glide.with(context).load(R.drawable.clear_loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv_loading);
        View view1 = View.inflate(context, R.layout.cloud_work_item_top, null);
        rl_introduce = (RelativeLayout) view1.findViewById(R.id.rl_introduce);
        rl_apply = (RelativeLayout) view1.findViewById(R.id.rl_apply);
        iv_left = (ImageView) view1.findViewById(R.id.iv_left);
        iv_right = (ImageView) view1.findViewById(R.id.iv_right);
        rl_introduce.setOnClickListener(this);
        rl_apply.setOnClickListener(this);
        // ListView on older Android versions rejects addHeaderView after setAdapter, so the header
        // is added here, before the first response creates the adapter.
        lv_job.addHeaderView(view1);
        initGetData();
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initGetData();
                // The spinner is stopped one second later by message 1234, whether or not the new
                // request has answered by then.
                handler.sendEmptyMessageDelayed(1234,1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context,yunjob);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is taken here, so initData, onClick and handler all depend on onCreate having
        // run first.
        context = getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 1234 or response message so none is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // An answer that comes after the fragment left its activity is dropped.
            if (!isAdded()) return;
            switch (msg.what) {
                case 111:
                    // The first response that gets this far creates the adapter; every later one
                    // only redraws it.
                    if (cloudWorkAdapter == null) {
                        cloudWorkAdapter = new CloudWorkAdapter(context);
                        cloudWorkAdapter.setShopData(listBeen);
                        lv_job.setAdapter(cloudWorkAdapter);
                    } else {
                        cloudWorkAdapter.notifyDataSetChanged();
                    }
                    // Example: with three job_top entries the first picture goes to iv_left, the
                    // second to iv_right and the third is skipped; with one entry iv_right keeps
                    // whatever it showed before.
                    for (int k = 0; k < topList.size(); k++) {
                        if(k==0){
                            Glide.with(context).load(topList.get(k).getPic()).into(iv_left);
                        }else if(k==1){
                            Glide.with(context).load(topList.get(k).getPic()).into(iv_right);
                        }
                    }
                    break;
                case 1234:
                    refresh.setRefreshing(false);
                    break;
                case HIDE_LOADING_IMG:
                    if (iv_loading.getVisibility() == View.VISIBLE) {
                        iv_loading.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_introduce:
                String s ="https://h5.m.cloudwork.example";
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                // The link is appended to the fixed host. A tap before a job_top entry is loaded
                // does nothing.
                if (topList.isEmpty()) break;
                intent.putExtra("posturl",s+topList.get(0).getLink());
                context.startActivity(intent);

                break;
            case R.id.rl_apply:
                String s1 ="https://h5.m.cloudwork.example";
                Intent intent1 = new Intent(context, KSYCoreWebViewActivity.class);
                // A tap before a second job_top entry is loaded does nothing.
                if (topList.size() < 2) break;
                intent1.putExtra("posturl",s1+topList.get(1).getLink());
                context.startActivity(intent1);
                break;
        }
    }

    /**
     * Event id sent to MobclickAgent in onResume and onPause; as a field initializer it is set at
     * construction, before either call.
     */
    private String yunjob = "yunjob";

    private void initGetData() {
        String url = "https://api.cloudwork.example/api/cloud/company/list/";
        RequestParams params = new RequestParams();
        // Always asks for page 1 with 9 rows, so a refresh reloads the same first page instead of
        // paging on.
        params.put("page", 1);
        params.put("limit", 9);
        HttpUtil.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                System.out.println("sdsds:"+s);
                if (s==null)return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                   int status = jsonObject.getInt("status");
                   // Any other status leaves both lists, the adapter and the loading image as they
                   // were.
                   if(status==200){
                       // a refresh replaces the earlier entries
                       topList.clear();
                       listBeen.clear();
                       // A missing key throws JSONException after the lists were already cleared.
                       // What was read is then shown, and the loading image is hidden.
                       JSONArray jsonArray_job = jsonObject.getJSONArray("job_top");
                       for (int m = 0; m < jsonArray_job.length(); m++) {
                           JSONObject jsobj = jsonArray_job.getJSONObject(m);
                         CompanyListBean.Job_top JobTop = new CompanyListBean.Job_top();
                           JobTop.setLink(jsobj.getString("link"));
                           JobTop.setPic(jsobj.getString("pic"));
                           topList.add(JobTop);
                       }

                       JSONArray jsonArray = jsonObject.getJSONArray("data");
                       for (int i = 0; i <jsonArray.length() ; i++) {
                           JSONObject jsobj = jsonArray.getJSONObject(i);
                           CompanyListBean companyListBean = new CompanyListBean();
                           companyListBean.setIntro_url(jsobj.getString("intro_url"));
                           companyListBean.setDetail_url(jsobj.getString("detail_url"));
                           companyListBean.setCompany_id(jsobj.getInt("company_id"));
                           companyListBean.setCompany_name(jsobj.getString("company_name"));
                           listBeen.add(companyListBean);
                       }
                       // Both messages go to the same handler and are handled in the order posted,
                       // so the loading image is hidden before the list is redrawn.
                       handler.sendEmptyMessage(HIDE_LOADING_IMG);
                       handler.sendEmptyMessage(111);
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HIDE_LOADING_IMG);
                    handler.sendEmptyMessage(111);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // A failed request only hides the loading image; the list keeps its earlier rows
                // and the adapter is not touched.
                handler.sendEmptyMessage(HIDE_LOADING_IMG);
            }
        });
    }
}
