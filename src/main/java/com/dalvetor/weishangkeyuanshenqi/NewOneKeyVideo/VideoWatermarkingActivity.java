/*
 * Shows a pull-to-refresh list of videos fetched as JSON over HTTP, plays the row that is fully on
 * screen, and on request downloads a row's video, stamps its watermark text onto it, saves it to
 * the camera folder and opens a share screen. getLists and ToPullUpdate fill the shared lists
 * field asynchronously, and the nested VideoListAdapter reads that same field for every row. A
 * one-key click renders the row's watermark TextView to a bitmap, then user_can_forward starts a
 * worker thread that runs loadVideoAndAddWatermark, which calls demoAddPicture and then
 * downLoadSuccess or reports failure. Worker threads change the UI only by sending message codes
 * to mHandler or to the adapter's handler, or through runOnUiThread.
 */
package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.Common;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.ModifyWaterDialog;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.MyListView;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.Thing;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the list state and the progress dialog that the inner adapter reads and changes directly,
 * so both classes share these fields instead of passing them.
 */
public class VideoWatermarkingActivity extends BaseActivity {

    @BindView(R.id.video_watermarking_lv)
    MyListView mVideoWatermarkingLv;
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLayout;
    /**
     * The list shown by the adapter; refresh swaps it for a new reference, and getCount/getItem
     * read the field on every call, so the adapter follows the swap.
     */
    private List<Thing> lists;
    private VideoListAdapter adapter;
    private SharedPreferences sp;
    /**
     * Message codes for mHandler; FAIL has the same value as the adapter's FAIL but goes to a
     * different handler.
     */
    private static final int LOADING = 1000;
    private static final int FAIL = 200;
    private Thread thread;
    /**
     * One dialog shows two scales in turn: downloaded bytes against the content length, then the
     * editor's 0–100 percent.
     */
    private ProgressDialog mm_progressDlg;
    /**
     * Sent as "type" for the first page; mtype is sent instead when paging further with a
     * video_id.
     */
    private int type = 1;
    private int mtype = 2;
    private int position = 0;
    /**
     * Reset to 0 at the start of each download.
     */
    private int data = 0;
    /**
     * Maps each adapter position to the row view most recently inflated for it in getView.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_watermarking);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // getLists' success callback calls adapter.notifyDataSetChanged, so the adapter must exist
        // before the request starts.
        adapter = new VideoListAdapter(this);
        // Receives an empty list at once; the HTTP callback adds items to that same object later
        // and then notifies the adapter.
        lists = getLists();
        mVideoWatermarkingLv.setAdapter(adapter);
        /**
         * 加载滚动条
         */
        mm_progressDlg = new ProgressDialog(this);
        // Horizontal and determinate so setMax/setProgress show real counts during download and
        // editing.
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second, then treats an empty current list as a sign that the
                // last load failed and warns before reloading.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lists.size() == 0) {
                            Toast.makeText(VideoWatermarkingActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }
                        // Rows vanish until the new request's callback fills the replacement list
                        // and notifies again.
                        lists.clear();
                        lists = getLists();
                        adapter.notifyDataSetChanged();
                        // 加载完数据设置为不刷新状态，将下拉进度收起来
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });


        mRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                // Paging only runs on a non-empty list because ToPullUpdate reads the last item's
                // video_id; on an empty list that lookup would throw.
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        if (lists.size() == 0) {
                            Toast.makeText(VideoWatermarkingActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            ToPullUpdate();

                        }

                    }
                });
            }
        });

    }

    @OnClick({R.id.back_layout, R.id.video_watermarking_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.video_watermarking_help:
                new ForwardVideoDialog(context).show();
                break;
        }
    }

    /**
     * 画面停止播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player while the screen is hidden; onDestroy releases it entirely.
        PLMediaHelp.pause();
    }

    /**
     * 释放资源，关闭音视频
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PLMediaHelp.release();
    }


    /**
     * 加载数据的方法
     */
    public List<Thing> getLists() {
        // The returned list is empty when returned and filled later on the callback, so callers
        // hold a reference that grows once the response arrives.
        final List<Thing> list = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videohub.example/api/c_videos/list/";
        RequestParams params = new RequestParams();
        params.put("type", type);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = "";
                data = new String(responseBody);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a body status of 200 adds items; any other status leaves the list empty
                    // but still notifies the adapter below.
                    if ((jsonObject.getInt("status")) == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(j);
                            Thing thingList = new Thing();

                            thingList.setCategory_img(jsonObjectList.getString("category_img"));
                            thingList.setScreen(jsonObjectList.getString("screen"));
                            thingList.setCategory(jsonObjectList.getString("category"));
                            thingList.setName(jsonObjectList.getString("name"));
                            thingList.setDuration(jsonObjectList.getString("duration"));
                            thingList.setUrl(jsonObjectList.getString("url"));
                            thingList.setPub_time(jsonObjectList.getString("pub_time"));
                            // Every row starts with this placeholder text; the row's tv_watermark
                            // shows it, and that view is what gets drawn into the watermark
                            // bitmap.
                            thingList.setEt_water("水印改写处");
                            thingList.setVideo_id(jsonObjectList.getInt("video_id"));

                            list.add(thingList);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
        return list;
    }


    /**
     * 上拉加载
     */
    public void ToPullUpdate() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videohub.example/api/c_videos/list/";
        // The last loaded item's id is the paging cursor; for example, if the list ends with
        // video_id 57, the request carries type=2 and video_id=57.
        int video_id = lists.get((lists.size() - 1)).getVideo_id();
        RequestParams params = new RequestParams();
        params.put("type", mtype);
        params.put("video_id", video_id);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = "";
                data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if ((jsonObject.getInt("status")) == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(j);
                            Thing othing = new Thing();
                            othing.setCategory_img(jsonObjectList.getString("category_img"));
                            othing.setScreen(jsonObjectList.getString("screen"));
                            othing.setCategory(jsonObjectList.getString("category"));
                            othing.setName(jsonObjectList.getString("name"));
                            othing.setDuration(jsonObjectList.getString("duration"));
                            othing.setUrl(jsonObjectList.getString("url"));
                            othing.setPub_time(jsonObjectList.getString("pub_time"));
                            othing.setEt_water("水印改写处");
                            othing.setVideo_id(jsonObjectList.getInt("video_id"));
                            // New items go straight onto the shared field, appending after the
                            // rows already shown.
                            lists.add(othing);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // setToLoading runs on both the success and the failure path, so the load-more
                // state is handled either way.
                mRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(VideoWatermarkingActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                mRefreshLayout.setToLoading();
            }
        });
    }


    /**
     * Created with the activity, so its messages run on the main thread; the download worker uses
     * it to report the final result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    mLoadingPb.setVisibility(View.GONE);
                    // Builds an android.resource URI from the package name for the help dialog.
                    String uri = "android.resource://" + getPackageName() + "/2131165194";
                    new NewShareHelpDialog(VideoWatermarkingActivity.this, uri).show();
                    break;
                case FAIL:
                    mm_progressDlg.cancel();
                    Toast.makeText(VideoWatermarkingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                // GO_LOAD is a static constant declared further down, so its position in the file
                // does not matter.
                case GO_LOAD:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(VideoWatermarkingActivity.this, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Called from the download thread; the GO_LOAD message is queued before the runnable, so the
     * dialog is closed and the toast shown before the scan and share run.
     */
    public void downLoadSuccess(final String title, final Uri uri) {
        mHandler.sendEmptyMessage(GO_LOAD);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Tells the media scanner about the finished file so the gallery can list it.
                scannerIntent.setData(uri);
                sendBroadcast(scannerIntent);

                NewShareAction newShareAction = new NewShareAction(VideoWatermarkingActivity.this, VideoWatermarkingActivity.this);
                // The row's name becomes the share text and the saved file's URI is the shared
                // video.
                newShareAction.setShareStr(title);
                newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
            }
        });
    }


    /**
     * Message code telling mHandler that the watermarked video was saved.
     */
    private static final int GO_LOAD = 1006;

    //添加图片水印
    private static int demoAddPicture(Context ctx, VideoEditor editor, Bitmap wm_img, String srcVideo, String dstVideo) {

        // Returns -1 when the source's media info cannot be prepared; otherwise returns
        // executeAddWaterMark's result, which the caller treats as success only when it is 0.
        int ret = -1;
        MediaInfo info = new MediaInfo(srcVideo);

        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;

            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();
            double height = info.vHeight * 0.10;
            double width;
            // Keeps the image's aspect ratio at 10% of the video height; for example, a 720-high
            // video gives height 72, and a 200×50 image (ratio 0.25) gives width 288.
            width = height / ((double) imgHeight / imgWidth);
            Log.i("AAA", "demoAddPicture: imgWidth=" + imgWidth + " imgHeight" + imgHeight + "  width=" + width + " hight=" + height);
            wm_img = BitmapUtil.scaleImage(wm_img, (int) width, (int) height);

            int vHeight;
            // For rotation angles 90 and 180 the codec width is used as the frame height; every
            // other angle uses the codec height.
            if (vRotateAngle == 90 || vRotateAngle == 180) {
                vHeight = info.vCodecWidth;
            } else {
                vHeight = info.vCodecHeight;
            }

            // The editor takes a file path, so the scaled bitmap is written out first.
            String imagePath = BitmapUtil.saveWaterMark(wm_img);
            int wm_X = 10;
            // Places the mark 10 px from the left and bottom edges; with vHeight 720 and height
            // 72, wm_Y = 720 - 72 - 10 = 638.
            int wm_Y = (vHeight - (int) height) - 10;
            // Output bitrate is 1.2 times the source bitrate, e.g. 1,000,000 becomes 1,200,000.
            ret = editor.executeAddWaterMark(srcVideo, imagePath, wm_X, wm_Y,
                    dstVideo, (int) (info.vBitRate * 1.2f));

        }
        return ret;
    }


    /**
     * Holders are kept per position in map_second so autoPlayVideo can reach the player of any
     * visible row; autoPlayVideo reads the public firstVisible and visibleCount fields.
     */
    public class VideoListAdapter extends BaseAdapter {
        public int firstVisible;    // 初始化的时候第一个可见的索引值
        public int visibleCount;    // 可见Item的totalCount
        public int totalCount;        // ListView的总Item
        private String head_login;
        private String screen_map;
        /**
         * Holder of the row chosen to play; it lasts across autoPlayVideo calls and the fade
         * animation's end callback reads it.
         */
        private VideoViewHolder newHolder;
        /**
         * Set by each getView call; loadTime writes into this field, so it must run in the same
         * getView after the field is assigned.
         */
        private VideoViewHolder holder;

        // 加载资源
        private LayoutInflater layoutInflater;
        private Context context;
        private static final int CONTINUE = 100;
        private static final int FAIL = 200;


        /**
         * -1 means no row is marked as playing.
         */
        private int currentPlayPosition = -1;
        /**
         * Latest holder built for each position, overwritten whenever that position is rendered
         * again.
         */
        private HashMap<Integer, VideoViewHolder> map_second = new HashMap<>();

        public VideoListAdapter(Context context) {
            this.context = context;

            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Sets only the context; layoutInflater is assigned only by the one-argument constructor,
         * which onCreate uses.
         */
        public VideoListAdapter(Context context, AttributeSet attrs) {
            this.context = context;

        }

        public VideoListAdapter(Context context, AttributeSet attrs, int defStyle) {
            this.context = context;
        }


        /**
         * Main-thread handler for adapter work: FAIL hides loading and the dialog, 220 shows the
         * progress dialog, 111/1111 show or hide the loading layout, and 123 runs autoPlayVideo
         * again.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FAIL:
                        mLoadingLayout.setVisibility(View.GONE);
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    case 220:
                        mm_progressDlg.show();
                        break;
                    case 111:
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1111:
                        mLoadingLayout.setVisibility(View.GONE);
                        break;
                    case 123:
                        autoPlayVideo(mVideoWatermarkingLv);
                        break;

                }
            }
        };

        /**
         * Plays the first visible row whose player area is fully on screen and returns; if that
         * row already plays, it only hides the cover image.
         */
        public void autoPlayVideo(AbsListView view) {
            if (!PLMediaHelp.getInstance().isPlaying()) {
                // If nothing is playing, forgetting the last position lets the same row be started
                // again instead of being skipped.
                currentPlayPosition = -1;

            }
            Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);//可见多少个

            for (int i = 0; i < visibleCount; i++) {
                // List position from the child index; for example, firstVisible 3 and i 0 give
                // position 2.
                int newPlayPosition = (firstVisible + i - 1);
                if ((view != null && view.getChildAt(i) != null) && (view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.video) != null)) {
                    RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);

                    Rect rect = new Rect();
                    rl_play.getLocalVisibleRect(rect);
                    int videoheight3 = rl_play.getHeight();
                    Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                    // A row counts only when fully visible: with a height of 400, a visible rect
                    // of 0..400 qualifies, but one scrolled 50 px off the top gives rect.top 50
                    // and is skipped.
                    if (rect.top == 0 && rect.bottom == videoheight3 && videoheight3 != 0) {
                        Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                        // 如果当前滚到的视频是上个视频,则不处理
                        if (currentPlayPosition != -1 && currentPlayPosition == newPlayPosition) {

                            if (currentPlayPosition == newPlayPosition) {
                                Log.i("videoTest", "autoPlayVideo: screen--gone");
                                newHolder.screen.setVisibility(View.GONE);
                            }
                            return;
                        } else {
                            //否则开始加载开始播放
                            Log.e("videoTest", "autoPlayVideo: ok ");
                            /**
                             * 开始移动到其他界面的时候就立即释放视频所有资源释放掉，在播放的时候再进行加载，
                             * 其实直接释放后内部尺碛在加载一次数据的
                             */
                            PLMediaHelp.release();
                            // Depends on getView having stored a holder for this position in
                            // map_second.
                            newHolder = map_second.get(newPlayPosition);
                            newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);
                            // Fades the cover screenshot from opaque to clear over one second,
                            // then hides it so the player shows through.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setDuration(1000);

                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    newHolder.screen.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            newHolder.screen.startAnimation(alphaAnimation);
                            newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);

                            newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(newPlayPosition), newPlayPosition));
                            // Shows the cover again on every other visible row, so only the chosen
                            // row uncovers its player.
                            for (int j = 0; j < visibleCount; j++) {
                                if (j != i && view.getChildAt(j).findViewById(R.id.screen) != null) {
                                    ((ImageView) view.getChildAt(j).findViewById(R.id.screen)).setVisibility(View.VISIBLE);
                                }
                            }
                            currentPlayPosition = newPlayPosition;
                        }
                        return;
                    }
                }
            }
            // Reached only when no visible row is fully on screen; the current player is left as
            // it is.
            Log.e("videoTest", "======================releaseAllVideos=====================");
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.e("position------", position + "");

            holder = null;

            // A new row is inflated on every call and convertView is not reused, so each call
            // builds a fresh holder.
            convertView = layoutInflater.inflate(R.layout.listview_forward, null);
            holder = new VideoViewHolder();

            holder.add_water = (LinearLayout) convertView.findViewById(R.id.add_water);
            holder.one_key = (LinearLayout) convertView.findViewById(R.id.one_key);
            holder.screen = (ImageView) convertView.findViewById(R.id.screen);
            holder.category_img = (ImageView) convertView.findViewById(R.id.category_img);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
            holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
            holder.tv_watermark = (TextView) convertView.findViewById(R.id.tv_watermark);

            // Storing the holder under its position lets autoPlayVideo find this row's player
            // later.
            map_second.put(position, holder);

            convertView.setTag(holder);
            lmap.put(position, convertView);

            holder.duration.setText(lists.get(position).getDuration());
            // Watermark editing needs a login; otherwise the login screen opens with "login" as
            // the mode.
            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.isLogin) {

                        ModifyWaterDialog modifyWaterDialog = new ModifyWaterDialog(context, lists, position);
                        modifyWaterDialog.show();
                        // Playback is released while the dialog is open; after it closes, autoplay
                        // is started again.
                        PLMediaHelp.release();//点击改写水印后,停止播放当前视频
                        modifyWaterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Waits 300 ms on a separate thread, then posts code 123 so
                                // autoPlayVideo runs on the main thread once the dialog is gone.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(300);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        handler.sendEmptyMessage(123);//发送消息给消息队列，通知进行上下遍历
                                    }
                                }).start();
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                }
            });
            /**
             * 设置水印文字
             */

            holder.tv_watermark.setText(lists.get(position).getEt_water());
            // 点击时使用本行的水印控件
            final VideoViewHolder rowHolder = holder;
            // Captures rowHolder, not the holder field, because the field points to whichever row
            // was built last when the click arrives.
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.isLogin) {
                        // Lays the TextView out at its natural size (UNSPECIFIED specs) so its
                        // drawing cache holds just the watermark text, then copies it into a
                        // bitmap before the cache is destroyed.
                        rowHolder.tv_watermark.setDrawingCacheEnabled(true);
                        rowHolder.tv_watermark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        rowHolder.tv_watermark.layout(0, 0, rowHolder.tv_watermark.getMeasuredWidth(), rowHolder.tv_watermark.getMeasuredHeight());
                        Bitmap bitmap = Bitmap.createBitmap(rowHolder.tv_watermark.getDrawingCache());
                        rowHolder.tv_watermark.destroyDrawingCache();
                        // isPay defaults to 0 when absent, which leads to the pay dialog rather
                        // than the download.
                        user_can_forward(sp.getInt("isPay", 0), bitmap, position);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "register");
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }
            });


            head_login = lists.get(position).getCategory_img();
            showImage.show(head_login, holder.category_img, false, true, 0);
            screen_map = lists.get(position).getScreen();
            // Cover screenshot loads with R.drawable.image6 as the fallback image; the category
            // image passes 0.
            showImage.show(screen_map, holder.screen, false, true, R.drawable.image6);
            holder.category.setText(lists.get(position).getCategory());
            holder.name.setText(lists.get(position).getName());
            // Fills pub_time through the holder field, which still refers to this row at this
            // point.
            loadTime(position);
            return convertView;
        }

        /**
         * Only isPay == 1 starts the download; it shows the loading layout, then does the network
         * and editing work on a new thread.
         */
        public void user_can_forward(int isPay, Bitmap forward_water, int position) {
            if (isPay == 1) {
                handler.sendEmptyMessage(111);
                final String mInfo = lists.get(position).getUrl();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAndAddWatermark(forward_water, mInfo, position);
                        Log.e("down_mInfo", mInfo);
                    }
                }).start();


            } else {
                new PayDialog(context).show();
            }

        }

        /**
         * Steps in order: create folders, swap the loading layout for the progress dialog, stream
         * the file, watermark it once every byte has arrived, then close the streams, scan the
         * file and delete the cache folder.
         */
        private void loadVideoAndAddWatermark(Bitmap forward_water, String mInfo, int position) {
            String fileName, cameraPath;
            // Common.CACHER_PATN is both the folder created below and the prefix of the download
            // path; with content type "video/mp4" the file becomes CACHER_PATN + ".mp4".
            fileName = Common.CACHER_PATN;
            cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            if (!new File(fileName).exists()) {
                new File(fileName).mkdirs();//建立文件夹
            }
            if (!new File(cameraPath).exists()) {
                new File(cameraPath).mkdirs();//建立文件夹
            }

            handler.sendEmptyMessage(1111);
            handler.sendEmptyMessage(220);
            data = 0;
            try {
                URL url = new URL(mInfo);
                // Each openConnection call below opens a new connection; the one read into len is
                // used only for logging.
                int len = url.openConnection().getContentLength();
                Log.e("lengths", len + "");
                Log.i("content---", url.getContent().toString());
                Log.i("content---", url.openConnection().getContentType().toString());
                String contentType = url.openConnection().getContentType().toString();
                DataInputStream dataInputStream = new DataInputStream(url.openStream());

                // The extension is the content type's subtype, the text after the first '/'.
                File file = new File(fileName + "." + contentType.substring(contentType.indexOf("/") + 1));
                FileOutputStream fileOutputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int length;
                int count = 0;
                // The dialog's max is the byte count here, so progress moves with each chunk
                // written.
                int size = url.openConnection().getContentLength();
                mm_progressDlg.setMax(size);


                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                    count += length;
                    mm_progressDlg.setProgress(count);
                    // Watermarking starts inside the loop, once the byte count equals the reported
                    // content length; if the two never match, neither success nor FAIL is reported
                    // from this branch.
                    if (count == mm_progressDlg.getMax()) {
                        VideoEditor videoEditor = new VideoEditor();
                        // The output name is the current time in milliseconds plus ".mp4" in the
                        // camera folder, so repeated runs make separate files.
                        final String dstPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";
                        // The dialog switches from bytes to percent before the editor reports
                        // progress.
                        mm_progressDlg.setProgress(0);
                        mm_progressDlg.setMax(100);
                        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {

                            @Override
                            public void onProgress(VideoEditor v, int percent) {
                                mm_progressDlg.setProgress(percent);
                            }
                        });

                        int end = demoAddPicture(context, videoEditor, forward_water, file.getAbsolutePath(), dstPath);
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                        // A result of 0 saves and shares using the row's name; any other result
                        // sends FAIL to the activity handler.
                        if (end == 0) {
                            downLoadSuccess(lists.get(position).getName(), Uri.fromFile(new File(dstPath)));
                        } else {
                            mHandler.sendEmptyMessage(FAIL);
                        }
                    }

                }

                dataInputStream.close();
                fileOutputStream.close();


                //发送广播，通知系统扫描sd卡指定文件；
                Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intentBroadcast.setData(uri);
                // Also makes the media scanner look at the downloaded source file.
                context.sendBroadcast(intentBroadcast);


                File delFile = new File(fileName);
                // Removes the folder at CACHER_PATN once the work is done.
                SDKFileUtils.deleteDir(delFile);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Each I/O failure is reported through the activity handler, which cancels the
                // dialog and shows a download-failed toast.
                mHandler.sendEmptyMessage(FAIL);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAIL);
            }
        }


        /**
         * 加载时间的方法
         */
        public void loadTime(int position) {

            // Turns pub_time into a relative label by comparing it field by field with now.
            // pub_time must hold "date time" separated by a space, with at least three '-' parts
            // and two ':' parts, or the split and parse calls throw. Examples: 14:05 against 14:02
            // gives 3 minutes; 15:10 against 14:50 gives 60-50+10 = 20 minutes; day 5 at 09h
            // against day 4 at 20h gives 24-11 = 13 hours.
            Calendar c = Calendar.getInstance();
            Log.i("Calendar", c.toString());
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match pub_time's months.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            //格式: yyyy-MM-dd HH:mm:ss
            String time = lists.get(position).getPub_time();
            String[] time_data = time.split(" ");
            String left = time_data[0];
            String right = time_data[1];
            String[] time_left = left.split("-");
            String[] time_right = right.split(":");
            int compare_year = Integer.parseInt(time_left[0]);
            int compare_month = Integer.parseInt(time_left[1]);
            int compare_day = Integer.parseInt(time_left[2]);
            int compare_hour = Integer.parseInt(time_right[0]);
            int compare_minute = Integer.parseInt(time_right[1]);
            if (year == compare_year) {
                if (month == compare_month) {
                    if (day == compare_day) {
                        if (hour == compare_hour) {
                            if (minute == compare_minute) {
                                holder.pub_time.setText("刚刚");
                            } else {
                                holder.pub_time.setText((minute - compare_minute) + "分钟前");
                            }
                        } else {
                            if (hour - compare_hour == 1) {
                                if (compare_minute > minute) {
                                    holder.pub_time.setText((60 - compare_minute + minute) + "分钟前");
                                } else {
                                    holder.pub_time.setText("1小时前");
                                }
                            } else {
                                holder.pub_time.setText((hour - compare_hour) + "小时前");
                            }
                        }
                    } else {
                        if (day - compare_day == 1) {
                            if (compare_hour > hour) {
                                holder.pub_time.setText((24 - (compare_hour - hour)) + "小时前");
                            } else {
                                holder.pub_time.setText("一天前");
                            }
                        } else {
                            holder.pub_time.setText((day - compare_day) + "天前");
                        }
                    }
                } else {
                    // Other months in the same year count as 30 days each; Mar 10 against Feb 5
                    // gives 30+5 = 35 days, and Mar 3 against Feb 20 gives 30-17 = 13 days.
                    if (day > compare_day) {
                        holder.pub_time.setText(((month - compare_month) * 30) + (day - compare_day) + "天前");
                    } else if (day < compare_day) {
                        holder.pub_time.setText(((month - compare_month) * 30) - (compare_day - day) + "天前");
                    } else {
                        holder.pub_time.setText("30天前");
                    }
                }
            } else {
                // Across years, only the same month with a later day of publication is shown in
                // days, as 365 minus the day gap; every other case shows whole years.
                if (compare_month == month) {
                    if (compare_day > day) {
                        holder.pub_time.setText((365 - (compare_day - day)) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                } else {
                    holder.pub_time.setText((year - compare_year) + "年前");
                }
            }

        }


        /**
         * One row's views, filled once in getView; tv_watermark is both shown to the user and
         * rendered into the watermark bitmap.
         */
        class VideoViewHolder {
            public ImageView category_img;
            public TextView category;
            public TextView name;
            public TextView duration;
            public ImageView screen;
            public TextView pub_time;
            public VideoSuperPlayer mVideoViewLayout;
            public LinearLayout add_water;
            public LinearLayout one_key;
            public TextView tv_watermark;

        }

        /**
         * 监听视频的手动关闭与播放完成
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

            /**
             * Keeps the row's cover image, player and position so the callbacks act on the row
             * that started playing.
             */
            ImageView screen;
            Thing info;
            int position;
            VideoSuperPlayer mSuperVideoPlayer;

            public MyVideoPlayCallback(ImageView screen, VideoSuperPlayer mSuperVideoPlayer, Thing info, int position) {
                this.screen = screen;
                this.info = info;
                this.position = position;
                this.mSuperVideoPlayer = mSuperVideoPlayer;
            }

            /**
             * 手动关闭视频
             */
            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            /**
             * 视频自动播放完成后,这里表示循环播放
             */
            @Override
            public void onPlayFinish() {
                // Restarts the same row's URL from lists at the stored position, which loops the
                // video; it passes true where autoPlayVideo passes false.
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, true, screen);

            }

            /**
             * 关闭视频并释放资源
             * 设置视频截图可见
             * 隐藏播放器
             */
            private void closeVideo() {
                // Closes and releases the player, then puts the cover image back and hides the
                // player, so the row shows its screenshot again.
                mSuperVideoPlayer.close();
                PLMediaHelp.release();
                screen.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);
            }
        }
    }
}
