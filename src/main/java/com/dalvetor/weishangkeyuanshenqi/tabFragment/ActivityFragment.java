/*
 * Shows a pull-to-refresh list of activities loaded from a server, with a header row of four image
 * buttons whose icons and links come from the same response. initData sends a GET request with the
 * user id, mobile, mark and version. On success it swaps in a new adapter holding the returned
 * list, attaches the header, and posts the header entries to the handler, which stores them in
 * mlist and loads the four icons. Header taps open the link at the matching mlist index. The
 * isLoadMore flag, set by pull-to-refresh, tells the response callbacks to end the refresh
 * indicator.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ActivityBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.ActiviteListAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment.NewTaskBean;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivityFragment extends BaseFragment implements View.OnClickListener{

    private Activity activity;

    private ActiviteListAdapter adapter;

    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;

    private Context mContext;
    private CircleImageView message_head ;
    private TextView message_content ;
    private SharedPreferences sp ;
    private static final int LOAD_SUCCESS = 121;
    private int uid ;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";

    public static final String IMAGE_URI = "iamge_uri";
    public Uri mCameraImageUri;
    // 请求码
    public static final int REQ_CODE_GALLERY = 201;
    // 相应码
    public static final int RESULT_OK = -1;
    private static final int UPDATA_DATA = 120;
    /**
     * Codes the handler switches on: LOADING_HIDE and LOADING hide or show the loading overlay,
     * LOADMROE ends the load-more indicator, LOAD_NODATA marks the list as finished, and H5_INFO
     * carries the header entries.
     */
    public static final int LOADING_HIDE = 123;
    public static final int LOADING = 124;
    public static final int LOADMROE = 125;
    public static final int LOAD_NODATA = 126; //没有数据了
    public static final int H5_INFO = 128;
    private int ORDER_STATUS = 0 ;

    private LRecyclerView rc_today ;
    private RelativeLayout loading_activity ;
    private String welcome;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonHeader headerView = null;
    /**
     * Set to true only by pull-to-refresh. Every response path (success, non-200 and failure)
     * clears it after calling refreshComplete, so each refresh is completed exactly once.
     */
    private boolean isLoadMore = false ;
    private LinearLayout ll_activity_info ;
    private ImageView left ;
    private ImageView right ;
    private ImageView center ;
    private ImageView right_1 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.fragment_activite, container, false);
        mContext = getActivity();
        activity = getActivity();
        // Built once and reused. Each successful load adds this same header to a new wrapper
        // adapter, so the four image views wired below stay the ones the handler fills.
        headerView = new CommonHeader(getActivity(), R.layout.fragment_activite_head);
        left = (ImageView) headerView.findViewById(R.id.left); left.setOnClickListener(this);
        center = (ImageView) headerView.findViewById(R.id.center); center.setOnClickListener(this);
        right = (ImageView) headerView.findViewById(R.id.right); right.setOnClickListener(this);
        right_1 = (ImageView) headerView.findViewById(R.id.right_1); right_1.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.34355");
        intentFilter.addAction("android.cancle.UI");
        // Registered on the activity context for two actions. It must be unregistered in
        // onDestroyView, which runs once for each onCreateView.
        mContext.registerReceiver(mbroadcastReceiver,intentFilter);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        rc_today= view.findViewById(R.id.cycle);
        loading_activity = view.findViewById(R.id.loading_activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rc_today.setLayoutManager(linearLayoutManager);
        // The first adapter has no data and no header. The first successful response replaces
        // both.
        adapter = new ActiviteListAdapter(activity);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rc_today.setAdapter(mLRecyclerViewAdapter);
        initData();
        rc_today.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not request another page. It only posts LOADMROE, which stops the
                // footer indicator.
                handler.sendEmptyMessage(LOADMROE);
            }
        });
        rc_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag must be set before initData so the response callback knows a refresh is
                // pending.
                isLoadMore = true ;
                initData();
            }
        });
        return view;
    }

    public void initData(){
        String url = "https://api.appvendor.example/api/v36/activity/get_list/"  ;
        RequestParams params = new RequestParams();
        // Missing preferences are sent as empty strings because of the "" defaults.
        params.put("uid", sp.getString("userId", ""));
        params.put("mobile", sp.getString("mobile", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(mContext));
        Log.e("activity",params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String json = new String(responseBody);
                Log.e("activity",json);
                ActivityBean bean = null;
                // A parse failure leaves bean null, which falls through to the else branch and
                // only ends any pending refresh.
                try {
                    bean = new Gson().fromJson(json, ActivityBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                //判断是否请求成功
                if (bean != null && bean.status == 200) {
                    if(isLoadMore){
                        isLoadMore = false ;
                        rc_today.refreshComplete(20);
                    }
                    List<ActivityBean.Data> datas = bean.data ;

                    // The list is replaced, not appended. A new adapter and a new wrapper are
                    // built from this response's data, and the header is re-added.
                    adapter = new ActiviteListAdapter(activity,datas);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    mLRecyclerViewAdapter.addHeaderView(headerView);
                    rc_today.setAdapter(mLRecyclerViewAdapter);
                    // The header entries are not applied here. They go through the handler as
                    // H5_INFO, where msg.obj is cast back to List<ActivityBean.H5info>.
                    Message message = Message.obtain();
                    message.obj = bean.h5_info ;
                    message.what = H5_INFO ;
                    handler.sendMessage(message);
                } else {
                    if(isLoadMore){
                        isLoadMore = false ;
                        rc_today.refreshComplete(20);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                // On network failure the current list is left as it is; only a pending refresh is
                // ended.
                error.printStackTrace();
                if(isLoadMore){
                    isLoadMore = false ;
                    rc_today.refreshComplete(20);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each header image maps to a fixed mlist index: left 0, center 1, right 2, right_1 3. For
        // example, tapping center opens mlist.get(1).link. The same order is used when the icons
        // are loaded in the H5_INFO case.
        switch (view.getId()){
            case R.id.left:
                String linkLeft = mlist.get(0).link ;
                CommUtils.StartActivityForKSY(getActivity(),linkLeft);
                break ;
            case R.id.center:
                String linkCenter = mlist.get(1).link ;
                CommUtils.StartActivityForKSY(getActivity(),linkCenter);
                break ;
            case R.id.right:
                String linkRight = mlist.get(2).link ;
                CommUtils.StartActivityForKSY(getActivity(),linkRight);
                break ;
            case R.id.right_1:
                String linkRight_1 = mlist.get(3).link ;
                CommUtils.StartActivityForKSY(getActivity(),linkRight_1);
                break ;

        }
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_NODATA:
                    // Tells the list there are no more items, then shows a toast.
                    rc_today.setNoMore(true);
                    ToastUtil.showToast(mContext,"没有数据");
                    break;
                case LOADING_HIDE:
                    loading_activity.setVisibility(View.GONE);
                    break;
                case LOADING:
                    loading_activity.setVisibility(View.VISIBLE);
                    break;
                case LOADMROE :
                    rc_today.refreshComplete(20);
                    break ;
                case H5_INFO:
                    // Replaces mlist with the newest header entries. onClick reads links from this
                    // list, so icons and links always come from the same response.
                    mlist = (List<ActivityBean.H5info>) msg.obj;
                    //第一张
                    showImage.show(mlist.get(0).icon,left,false,true,0);
                    //第二张
                    showImage.show(mlist.get(1).icon,center,false,true,0);
                    //第3张
                    showImage.show(mlist.get(2).icon,right,false,true,0);
                    //第4张
                    showImage.show(mlist.get(3).icon,right_1,false,true,0);
                    break ;
                default:
                    break;
            }
        }
    };
    //广播
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private static int REQUEST_VIDEO_CODE = 121;
    private List<NewTaskBean.Data> taskdataList = new ArrayList<NewTaskBean.Data>();
    /**
     * Header entries from the last successful load, written only by the H5_INFO case and read by
     * onClick.
     */
    private List<ActivityBean.H5info> mlist ;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so it pairs with the registration made in onCreateView. Moving
        // it to onDestroy would leave a second registration when the view is recreated.
        mContext.unregisterReceiver(mbroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
