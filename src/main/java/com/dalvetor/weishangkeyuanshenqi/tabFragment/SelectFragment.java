/*
 * Drives a home tab that fills itself from four HTTP requests: an activity list in a non-scrolling
 * RecyclerView, a personal activity banner, top images for a cover and a rolling pager, and a
 * floating live-stream preview played muted. onCreate registers the broadcast receiver and loads
 * the preferences that the requests read. onCreateView binds the views, configures the player and
 * fires the requests, and pull-to-refresh repeats them after 1.5 seconds. Top-image results travel
 * through the info14 and info7 fields to a Handler message. Stream results start playback through
 * a delayed reconnect message, and the player's error listener can restart that path.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.rollviewpager.ImageLoopAdapter;
import com.dalvetor.weishangkeyuanshenqi.rollviewpager.OnItemClickListener;
import com.dalvetor.weishangkeyuanshenqi.rollviewpager.RollPagerView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ActivityBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.HomeActivityBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.ActiviteListAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview.PullToRefreshLayoutMain;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in onCreateView, so every callback that touches them assumes that method has
 * run; several callbacks return early when getActivity() is null.
 */
public class SelectFragment extends BaseFragment {

    private Context context;
    private View v;

    private RelativeLayout rl_img_photo;
    private PLVideoTextureView VideoView;

    private ImageView iv_cover, iv_bg_map, iv_loading;
    private TextView message_content;
    private LinearLayout rl_top_l, ll_activity_info;
    private RelativeLayout rl_roll;
    private CircleImageView message_head;

    private List<HomeActivityBean.Info14> info14;
    private List<HomeActivityBean.Info7> info7;


    private RecyclerView rc_today;

    private PullToRefreshLayoutMain pull_re_main;
    private ActiviteListAdapter adapter;



    @Override
    public void onStop() {
        super.onStop();
        // Clearing all three flags when the fragment stops lets the live preview open the room
        // again after the user comes back; while any flag is set, a tap only shows the loading
        // layout.
        iskill_1 = false;
        iskill_2 = false;
        iskill_3 = false;
    }

    //===============================================================================
    private String jump_room_mark;
    private String rtmp;
    private String img_url;
    private String background;
    /**
     * The only message value mHandlers acts on; any other value it receives is ignored.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    private static final int MESSAGE_DONGTAI = 234;

    private RelativeLayout Loading;
    private SharedPreferences sp;
    /**
     * Set to true only after a successful float_live reply and never reset here, so stopVideoView
     * and startVideoView do nothing until a stream address has arrived.
     */
    private Boolean isHaveStreamUrl = false;
    /**
     * Guard against opening the live room more than once from repeated taps on the preview.
     */
    private boolean iskill_1 = false, iskill_2 = false, iskill_3 = false;

    //进入直播观看后隐藏加载框
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; the layout made visible by tapping the preview stays up
            // until this action arrives.
            if ("Into_OnLiveWatch".equals(intent.getAction())) {
                Loading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending reconnect messages are dropped before the player is released, so no delayed
        // message can restart playback after destroy.
        mHandlers.removeCallbacksAndMessages(null);
        stopVideoView();
        getActivity().unregisterReceiver(mborcast);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Into_OnLiveWatch");
        // Registered in onCreate rather than onCreateView, so the receiver outlives view
        // recreation and is removed only in onDestroy.
        getActivity().registerReceiver(mborcast, intentFilter);
        // inithome and initGetData read userId and mobile from these preferences, so this must be
        // set before onCreateView fires them.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_select, container, false);
        rollPagerView = (RollPagerView) v.findViewById(R.id.rollPagerView);
        iv_cover = (ImageView) v.findViewById(R.id.iv_cover);
        rl_img_photo = (RelativeLayout) v.findViewById(R.id.rl_img_photo);
        rl_top_l = (LinearLayout) v.findViewById(R.id.rl_top_l);
        rl_roll = (RelativeLayout) v.findViewById(R.id.rl_roll);
        VideoView = (PLVideoTextureView) v.findViewById(R.id.VideoView);
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        iv_bg_map = (ImageView) v.findViewById(R.id.iv_bg_map);
        iv_cover = (ImageView) v.findViewById(R.id.iv_cover);
        Loading = (RelativeLayout) v.findViewById(R.id.search_layout_id);
        rc_today = (RecyclerView) v.findViewById(R.id.cycle);
        ll_activity_info = (LinearLayout) v.findViewById(R.id.ll_activity_info);
        message_head = (CircleImageView) v.findViewById(R.id.message_head);
        message_content = (TextView) v.findViewById(R.id.message_content);
        ll_activity_info.setVisibility(View.GONE);
        inithome();

        pull_re_main = (PullToRefreshLayoutMain) v.findViewById(R.id.pull_re_main);
        pull_re_main.setOnRefreshListener(new PullToRefreshLayoutMain.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutMain pullToRefreshLayout) {
                // Runs 1500 ms after the pull. refreshFinish(0) is called as soon as the four
                // requests are sent, not when they answer, so the indicator closes before new data
                // arrives. Player options from initLiveData are not set again.
                pull_re_main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inithome();
                        initGetData();
                        loadLivePhoto();
                        getLiveData();
                        pull_re_main.refreshFinish(0);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(PullToRefreshLayoutMain pullToRefreshLayout) {
                // Load-more fetches nothing; it only closes its indicator after 1500 ms.
                pull_re_main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_re_main.loadmoreFinish(0);
                    }
                }, 1500);
            }
        });

        // Returning false means the list itself never scrolls vertically.
        LinearLayoutManager manager1 = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
//设置布局管理器 listView
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rc_today.setLayoutManager(manager1);

        // Starts with an adapter built without a list; initGetData later replaces it with a new
        // adapter holding the fetched list.
        adapter = new ActiviteListAdapter(getActivity());
        rc_today.setAdapter(adapter);

        // initLiveData runs synchronously here, so player options and listeners are in place
        // before getLiveData's asynchronous success starts playback.
        initGetData();
        initLiveData();
        getLiveData();
        loadLivePhoto();
        return v;
    }

    private void loadLivePhoto() {
        String url = "https://api.shop.example/api/v3.6/home/top/";
        RequestParams params = new RequestParams();
        params.put("ver", NetWorkUtil.getVersionName(context));
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        int status = json.getInt("status");
                        // On any status other than 200, info14, info7 and the views stay as they
                        // were and no message is sent; a parse failure is only logged.
                        if (status == 200) {
                            HomeActivityBean bean = new Gson().fromJson(s, HomeActivityBean.class);
                            info14 = bean.info14;
                            info7 = bean.info7;
                            // Message 333 hands the stored lists to handler, which applies them to
                            // the cover and the pager.
                            handler.sendEmptyMessage(333);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // A built-in reply with two info7 entries and no info14 replaces the pager
                // content; info14 keeps its previous value, so a cover already shown stays.
                String achace = "{\"status\": 200, \"msg\": \"success\",  \"info7\": [{\"link\": \"https://video.shop.example/o_1bbb1fsl4uttpukkr716qgv3uu.jpg\", \"name\": \"\", \"icon\": \"\"}, {\"link\": \"https://video.shop.example/o_1bbb1fsl4uttpukkr716qgv3uu.jpg\", \"name\": \"\", \"icon\": \"\"}]}\n";
                HomeActivityBean bean = new Gson().fromJson(achace, HomeActivityBean.class);
                info7 = bean.info7;
                handler.sendEmptyMessage(333);
            }
        });

    }

    private RollPagerView rollPagerView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // an answer that comes after the user left is dropped
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 333:
                    // Only the first info14 item's icon is used, with a placeholder drawable shown
                    // while it loads.
                    if (info14 == null || info14.size() == 0) {
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        iv_cover.setVisibility(View.VISIBLE);
                        Glide.with(context).load(info14.get(0).icon).placeholder(R.drawable.index_live_cache).into(iv_cover);
                    }
                    boolean isVisible = info7 != null && info7.size() > 0 ? true : false;

                    // When info7 is null or empty, the pager keeps its previous adapter and click
                    // listener.
                    if (isVisible) {
                        rollPagerView.setAdapter(new ImageLoopAdapter(rollPagerView, info7, context));
                        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
                                String posturl;
                                // The check is contains, not a prefix test: a link with "http"
                                // anywhere is used unchanged, while a link such as "/act/1"
                                // becomes getUrl() followed by "/act/1".
                                if (info7.get(position).link.contains("http")) {
                                    posturl = info7.get(position).link;
                                } else {
                                    posturl = MyApplication.getInstance().getUrl() + info7.get(position).link;
                                }
                                intent.putExtra("posturl", posturl);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
            }

        }
    };


    public void getLiveData() {
        String url = "https://api.shop.example/api/new/get/float_live/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("version", NetWorkUtil.getVersionName(context));

        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                System.out.println("sda:" + s);
                // The reply is logged before this check, but views are touched only after it.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    if (status == 200) {
                        // getString throws JSONException if a key is missing. For example, when
                        // "background" is absent, jump_room_mark, rtmp and img_url are already set
                        // and the image loads, but isHaveStreamUrl stays false and no playback is
                        // scheduled.
                        jump_room_mark = json.getString("jump_room_mark");
                        rtmp = json.getString("rtmp");
                        img_url = json.getString("img_url");
                        Glide.with(context).load(img_url).into(iv_bg_map);
                        background = json.getString("background");
                        isHaveStreamUrl = true;
                        rl_img_photo.setVisibility(View.VISIBLE);
                        // The listener is replaced on each successful reply and reads
                        // jump_room_mark at click time, so the latest room is opened.
                        rl_img_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Loading.setVisibility(View.VISIBLE);
                                if (!iskill_2 && !iskill_3 && !iskill_1) {
                                    iskill_1 = true;
                                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                                    intent.putExtra("posturl", "https://h5.shop.example" + jump_room_mark);
                                    startActivity(intent);
                                }
                            }
                        });
                        // Playback starts through mHandlers 500 ms later, not here.
                        sendReconnectMessage();
                    } else {
                        rl_img_photo.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On failure only the background image falls back to the placeholder; the
                // preview's visibility and click listener are left as they were.
                showImage.show("", iv_bg_map, false, true, R.drawable.index_live_cache);
            }
        });
    }

    public void stopVideoView() {
        // No-op until a stream address has been received.
        if (isHaveStreamUrl) {
            VideoView.pause();
            VideoView.stopPlayback();// 释放资源
        }
    }

    public void startVideoView() {
        if (isHaveStreamUrl) {
            // Plays the rtmp address from the most recent successful float_live reply.
            VideoView.setVideoPath(rtmp);
            VideoView.start();
        }
    }

    private void sendReconnectMessage() {
        // Reloads the background image into iv_loading on every call, including each 500 ms retry
        // while the network is down.
        judgeLoadingView();
        mHandlers.removeCallbacksAndMessages(null); // 清除回调，保证不会出现多条消息
        mHandlers.sendMessageDelayed(mHandlers.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    private void judgeLoadingView() {
        if (iv_loading != null) {
            // iv_loading is looked up again from the layout if it is null.
            Glide.with(context).load(background).into(iv_loading);
        } else {
            iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
            Glide.with(context).load(background).into(iv_loading);
        }
    }

    private void initLiveData() {
        // iv_loading is the buffering indicator until the info listener swaps it.
        VideoView.setBufferingIndicator(iv_loading);
        AVOptions options = new AVOptions();
        // Both values come from the hosting activity's intent. When the extras are absent,
        // liveStreaming defaults to 1, which also turns on delay-optimization, and mediaCodec
        // defaults to 0.
        int isLiveStreaming = getActivity().getIntent().getIntExtra("liveStreaming", 1);

        // 1 -> hw codec enable, 0 -> disable [recommended]
        int codec = getActivity().getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("timeout", 10000);
        //读取视频数据超时
        options.setInteger("get-av-frame-timeout", 20000);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);
        // Volume 0 on both channels keeps the preview muted.
        VideoView.setVolume(0, 0);
        VideoView.setAVOptions(options);
        VideoView.setOnInfoListener(mOnInfoListener);
        VideoView.setOnErrorListener(mOnErrorListener);

    }


    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer listener, int what, int extra) {
            Log.d("TAG", "onInfo: " + what + ", " + extra);
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // The current indicator stays attached while buffering and a different view,
                    // R.id.LoadingView, is attached when buffering ends.
                    VideoView.setBufferingIndicator(iv_loading);
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    iv_loading = (ImageView) v.findViewById(R.id.LoadingView);
                    VideoView.setBufferingIndicator(iv_loading);
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            Log.e("TAG_onError:", "Error happened, errorCode = " + errorCode);
            // The first group of codes falls through with no reconnect. -2002, -2001, -110, -11,
            // -5 and any unlisted code reconnect. For example, -1 does nothing, while -3 hits the
            // default and calls getLiveData, whose success path stops and restarts playback
            // through sendReconnectMessage.
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case -875574520:
                case -825242872:
                case -541478725:
                case -111:
                case -2:
                case -1:
                    break;
                case -2002:
                    isNeedReconnect = true;
                    break;
                case -2001:
                    isNeedReconnect = true;
                    break;
                case -110:
                    isNeedReconnect = true;
                    break;
                case -11:
                    isNeedReconnect = true;
                    break;
                case -5:
                    isNeedReconnect = true;
                    break;
                default:
                    isNeedReconnect = true;
                    break;
            }
            if (isNeedReconnect) {
                getLiveData();
            }
            return true;
        }
    };

    /**
     * Bound to the main looper. While the network is unavailable, each message schedules another
     * 500 ms later, polling until the network returns; then playback is stopped and restarted.
     */
    protected Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                if (!Utils.isNetworkAvailable(context)) {
                    sendReconnectMessage();
                    return;
                }
                stopVideoView();
                startVideoView();
            }
        }
    };
    //=========================================================================================
    private boolean isLoadMore = false;

    public void initGetData() {
        String url = "https://api.shop.example/api/v36/activity/get_list/";
        RequestParams params = new RequestParams();
        // userId defaults to an empty string here but to "0" in inithome.
        params.put("uid", sp.getString("userId", ""));
        params.put("mobile", sp.getString("mobile", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(context));
        Log.e("activity", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.e("activity", s);
                if (getActivity() == null) {
                    return;
                }
                ActivityBean activityBean = new Gson().fromJson(s, ActivityBean.class);
                // Each successful reply builds a fresh adapter and swaps it in; any other status
                // keeps the current list. The reply is parsed with Gson directly, with no
                // JSONException handling.
                if (activityBean.status == 200) {
                    List<ActivityBean.Data> list = activityBean.data;
                    adapter = new ActiviteListAdapter(getActivity(), list);
                    rc_today.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void inithome() {
        String s = "https://api.shop.example/app/person/homepage/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(s, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                System.out.println("sdfvds:" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    if (status == 200) {
                        final PersonalStateBean personalState = new Gson().fromJson(s, PersonalStateBean.class);
                        // The banner is shown only when both head and desc are non-empty. The text
                        // joins name, desc and content with no separators.
                        if (TextUtils.isEmpty(personalState.dynamic.head) || TextUtils.isEmpty(personalState.dynamic.desc)) {
                            ll_activity_info.setVisibility(View.GONE);
                        } else {
                            ll_activity_info.setVisibility(View.VISIBLE);
                            message_content.setText(personalState.dynamic.name +
                                    personalState.dynamic.desc + personalState.dynamic.content);
                            showImage.show(personalState.dynamic.head, message_head, true, false, 0);
                            ll_activity_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both ids are written to the preferences before the link is
                                    // opened.
                                    sp.edit().putString("red_rain_id", personalState.dynamic.red_rain_id).commit();
                                    sp.edit().putString("pro_id", personalState.dynamic.pro_id).commit();
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.put("uid", sp.getString("userId", "0"));
                                    // The banner is hidden only if this request succeeds; a
                                    // failure is ignored and the banner stays.
                                    HttpUtil.get("https://api.shop.example/api/del/community/dynamic_msg/", requestParams, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            System.out.println("dfds:" + new String(responseBody));
                                            ll_activity_info.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    });
                                    // Opens the link right after sending the request, without
                                    // waiting for its answer.
                                    CommUtils.StartActivityForKSY(getActivity(), personalState.dynamic.link);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
