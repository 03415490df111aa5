/*
 * Shows a company's task feed, paged by time: a request from the top sends an empty time, and each
 * response stores the last task's pub_time so that load-more asks for what follows it. initData
 * fetches and parses the feed into taskBeanList, saves a few account values to the default
 * preferences, and posts either LOAD_SUCCESS, which builds and attaches new adapters, or
 * UPDATA_DATA, which redraws the attached one. The isLoadMore flag, set by the load-more and
 * refresh listeners, decides whether a response appends to or replaces taskBeanList. A broadcast
 * receiver, registered in onCreateView and unregistered in onDestroyView, reloads the feed when
 * the list update action is broadcast.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.yunJob.adapter.TodayJobListAdapter;
import com.dalvetor.weishangkeyuanshenqi.yunJob.bean.TaskBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTodayJob extends Fragment  {
    private RelativeLayout refresh_yunjob;
    private RelativeLayout loading_yunjoblist;
    private Context mContext;
    /**
     * Company whose tasks are requested; stays 0 when the fragment has no arguments.
     */
    private int company_id;
    private List<TaskBean> taskBeanList = new ArrayList<>();
    private SharedPreferences sp;
    private  TodayJobListAdapter adapter ;
    /**
     * Welcome text from the latest response, given to an adapter only when LOAD_SUCCESS builds
     * one.
     */
    private   String welcome ;
    private Activity activity;
    private LRecyclerView rc_today;
    /**
     * True while a load-more answer is awaited: onSuccess then appends, and an empty task array
     * means there is no more data. The refresh listener and UPDATA_DATA set it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * Wrapper built by LOAD_SUCCESS; UPDATA_DATA can only redraw once it exists.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private static final int UPDATA_DATA = 120;
    private static final int LOAD_SUCCESS = 121;
    /**
     * These codes are public, and handler itself is passed to every TodayJobListAdapter it builds.
     */
    public static final int LOADING_HIDE = 123;
    public static final int LOADING = 124;
    public static final int LOADMROE = 125;
    public static final int LOAD_NODATA = 126;

    public static int Status = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Without an earlier LOAD_SUCCESS mLRecyclerViewAdapter is null, so a full load is
                // posted instead.
                case UPDATA_DATA:
                    isLoadMore = false;
                    if (mLRecyclerViewAdapter == null) {
                        handler.sendEmptyMessage(LOAD_SUCCESS);
                        break;
                    }
                    adapter = new TodayJobListAdapter(mContext,activity,handler);
                    adapter.setListData(taskBeanList);
                    mLRecyclerViewAdapter.notifyDataSetChanged();//更新数据
                    break;
                case LOAD_SUCCESS:
                    // A fresh adapter and wrapper replace the old ones each time, taking the
                    // current welcome text and task list.
                    adapter = new TodayJobListAdapter(mContext,activity,handler);
                    adapter.setWelcome(welcome);
                    adapter.setListData(taskBeanList);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    rc_today.setAdapter(mLRecyclerViewAdapter);
                    break;
                case LOADING_HIDE://隐藏正在加载
                    loading_yunjoblist.setVisibility(View.GONE);
                    break;
                case LOADING://正在加载
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                    break;
                case LOADMROE://updata更多
                    // Ends the footer loading state and asks for the tasks after time, the outer
                    // field holding the last received pub_time; isRefresh is false, so the result
                    // is shown through UPDATA_DATA, which also clears isLoadMore after parsing has
                    // used it.
                    rc_today.refreshComplete(5);
                    initData(false,time);
                    break;
                case  LOAD_NODATA://没有更多数据
                    // Stops further load-more calls and tells the user that nothing came back.
                    rc_today.setNoMore(true);
                    ToastUtil.showToast(mContext,"没有数据");
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView, so each created view adds the
        // receiver once and removes it here.
        mContext.unregisterReceiver(mbroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            company_id = bundle.getInt("company_id");
        }
        View view = inflater.inflate(R.layout.cloud_straff_job, container, false);
        mContext = getActivity();
        activity = getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.yunjob_list_updata");
        // Registered once per created view; the matching unregister is in onDestroyView.
        mContext.registerReceiver(mbroadcastReceiver , intentFilter);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        refresh_yunjob = (RelativeLayout) view.findViewById(R.id.refresh_yunjob);
        loading_yunjoblist = (RelativeLayout) view.findViewById(R.id.loading_yunjoblist);
        rc_today = (LRecyclerView) view.findViewById(R.id.toaday_lrecyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_today.setLayoutManager(linearLayoutManager);

        // Passes an empty time, so every created view loads from the top.
        initData(true,"");
        //加载更多
        rc_today.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // The flag is set before the request goes out so that onSuccess appends instead of
                // replacing.
                handler.sendEmptyMessage(LOADMROE);
            }
        });
        rc_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag makes the response replace the list; refreshComplete runs at
                // once, not after the answer arrives.
                isLoadMore = false;
                initData(true,"");
                rc_today.refreshComplete(5);
            }
        });
        return view;
    }
  private  BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if (action.equals("android.yunjob_list_updata")){
              // Reloads from the top with isRefresh false, so the new list is shown through
              // UPDATA_DATA, or through LOAD_SUCCESS if no wrapper exists yet.
              initData(false,"");
          }
      }
  };

    /**
     * Load-more cursor: pub_time of the last task received, empty before the first answer.
     */
    private  String time="";
  /**
   * Requests tasks for company_id and the stored user, with time picking the page and empty
   * meaning the newest. The parameter hides the field of the same name, so the field is written
   * only through FragmentTodayJob.this.
   */
  public void initData(final boolean isRefresh, final String time) {
      String url = "https://api.cloudwork.example/api/cloud/task/list/";
      RequestParams params = new RequestParams();
      params.put("company_id", company_id);
      // Falls back to uid "0" and an empty name and portrait when the preferences hold none.
      params.put("uid", sp.getString("userId", "0"));
      params.put("name", sp.getString("userName",""));
      params.put("portrait",sp.getString("portrait","") );
      params.put("time",time);
      Log.e("fgjk",params.toString());
      HttpUtil.get(url,params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
              String s = new String(responseBody);
              Log.e("dfrg",s);
              if (s==null)return;
              try {
                  JSONObject jsonObject = new JSONObject(s);
                  int status = jsonObject.getInt("status");
                  if (status==200){
                      JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                      String live_url = dataJsonObject.getString("live_url");
                      String entry_id = dataJsonObject.getString("entry_id");
                      // These values are rewritten on every successful load; is_owner becomes 0
                      // when the key is missing, because optInt is used.
                      sp.edit().putString("live_url",live_url).commit();
                      sp.edit().putString("yunjob_entryid",entry_id).commit();
                      sp.edit().putInt("is_owner",dataJsonObject.optInt("is_owner")).commit();
                      welcome = dataJsonObject.getString("welcome");
                      JSONArray jsonArray = dataJsonObject.getJSONArray("task");
                      // Cases: a load-more that returns no tasks posts LOAD_NODATA and keeps the
                      // list; any other load clears the list before adding, even when the new
                      // array is empty; a load-more with tasks appends to it.
                      if (isLoadMore&&jsonArray.length()==0){
                          handler.sendEmptyMessage(LOAD_NODATA);
                      }else {
                          if (isLoadMore==false){
                              taskBeanList.clear();
                          }
                      }
                      for (int i = 0;i<jsonArray.length();i++) {
                          List<String> picList = new ArrayList<>();
                          List<TaskBean.RedRecord>redRecordsList = new ArrayList<>();
                          List<TaskBean.Comments>CommentsList = new ArrayList<>();

                          JSONObject jsonObjectTask = jsonArray.getJSONObject(i);
                          TaskBean taskBean = new TaskBean();
                          taskBean.setPub_time(jsonObjectTask.getString("pub_time"));
                          taskBean.setPub_time_show(jsonObjectTask.getString("pub_time_show"));
                          taskBean.setUser_id(jsonObjectTask.getString("user_id"));
                          taskBean.setUser_name(jsonObjectTask.getString("user_name"));
                          taskBean.setTask_id(jsonObjectTask.getInt("task_id"));
                          taskBean.setMsg_id(jsonObjectTask.getString("msg_id"));
                          taskBean.setTitle(jsonObjectTask.getString("title"));
                          taskBean.setCompany_id(jsonObjectTask.getInt("company_id"));
                          taskBean.setHas_pub_back(jsonObjectTask.getInt("has_pub_back"));
                          taskBean.setHas_share_url(jsonObjectTask.getInt("has_share_url"));

                          JSONArray pictures = jsonObjectTask.getJSONArray("imgs");
                          for (int m = 0;m<pictures.length();m++){
                              // Each imgs entry is stored as its string form.
                              picList.add(pictures.get(m).toString());
                          }
                          taskBean.setPicList(picList);

                          JSONArray red_task = jsonObjectTask.getJSONArray("red_task");
                          for (int m = 0;m<red_task.length();m++){
                              JSONObject  redtask = (JSONObject) red_task.get(m);
                              TaskBean.RedRecord redRecord = new TaskBean.RedRecord();
                              redRecord.setCurrency(redtask.getString("currency"));
                              redRecord.setDesc(redtask.getString("desc"));
                              redRecord.setName(redtask.getString("name"));
                              redRecord.setPrice(redtask.getString("price"));
                              redRecord.setType(redtask.getInt("type"));
                              redRecord.setUid(redtask.getInt("uid"));
                              redRecordsList.add(redRecord);
                          }
                          taskBean.setRed_task(redRecordsList);

                          JSONArray comments = jsonObjectTask.getJSONArray("comments");
                          for (int m= 0;m<comments.length();m++){
                              JSONObject jsonObject1 = (JSONObject) comments.get(m);
                              TaskBean.Comments comments1 = new TaskBean.Comments();
                              comments1.setPortrait(jsonObject1.getString("portrait"));
                              comments1.setName(jsonObject1.getString("name"));
                              comments1.setUid(jsonObject1.getInt("uid"));
                              CommentsList.add(comments1);
                          }
                          taskBean.setComments(CommentsList);
                          taskBean.setUser_portrait(jsonObjectTask.getString("user_portrait"));
                          taskBean.setType(jsonObjectTask.getInt("type"));
                          taskBeanList.add(taskBean);
                          // Only the last parsed task moves the cursor, so an empty array leaves
                          // time as it was.
                          if (i==jsonArray.length()-1){
                              FragmentTodayJob.this.time = taskBean.getPub_time();
                          }
                      }
                      // Which message follows depends on isRefresh, not on isLoadMore.
                      if (isRefresh){
                          handler.sendEmptyMessage(LOAD_SUCCESS);
                      }else {
                          handler.sendEmptyMessage(UPDATA_DATA);
                      }

                  }
              } catch (JSONException e) {
                  // A parse error stops at the bad entry and posts nothing, so tasks added before
                  // it stay in taskBeanList without a redraw.
                  e.printStackTrace();
              }


          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
              // A failure is only logged; the loading view and the list stay as they were.
              error.printStackTrace();
          }
      });
  }
}
