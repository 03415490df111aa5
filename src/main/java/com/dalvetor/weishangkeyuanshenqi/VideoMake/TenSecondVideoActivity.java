package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.GifListBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CheckAudioPermission;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.box.ViewLayer;
import com.lansosdk.box.ViewLayerRelativeLayout;
import com.lansosdk.videoeditor.DrawPadCameraView;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.lansongsdk.gpuimage.LanSongBeautyFilter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Desc:十秒视频录制
 */
public class TenSecondVideoActivity extends BaseActivity {
    /**
     * Hosts the Android views (watermark and account label) that are drawn into the recording once
     * bindViewLayer links it to the pad's ViewLayer in startDrawPad.
     */
    private ViewLayerRelativeLayout vlrl_viewLayer;
    /**
     * The camera drawing pad; set to null after every stop (onStop, onStopClick, re-record), and
     * the record button listener does nothing while it is null.
     */
    private DrawPadCameraView dpv_drawPad;
    private SharedPreferences sp;
    private Button btn_startAndPause;
    private Button btn_shareVideo;
    private Button btn_back;
    private ImageView img_fanzhuan;
    private ImageView img_shanguang;
    private ViewLayer viewLayer;
    private String cacher;
    /**
     * Path of the raw encoder output, named from the current time inside the cacher directory and
     * regenerated on every initDrawPad; onStopClick merges it with the mic audio.
     */
    private String tempPath;
    /**
     * True from the moment the record button is pressed until a stop runs; it blocks a second
     * press and is the only thing that lets the countdown timer decrement timeCount.
     */
    private boolean isRecording;
    private TextView tv_countDown;
    /**
     * Seconds left in the clip; the timer lowers it once per second while recording and stops at
     * zero, and each re-record path resets it to 10.
     */
    private int timeCount = 10; //倒计时时间
    private ProgressBar pb_progressH;
    private Timer timeFlashTimer;
    private RelativeLayout loading_layout;
    private RelativeLayout progress_layout;
    private String overlayPath;
    /**
     * Final merged video in the DCIM camera folder, set in onStopClick and read by the upload,
     * share and thumbnail code; teardown paths set it back to null.
     */
    private String dstPath;
    private RelativeLayout rl_videoLayout;
    private VideoView vv_Video;
    private String wx_account;
    private ImageView img_gifLayer;
    private ImageView img_wm;
    private TextView tv_Gesture;
    private GifLayer gifLayer;
    private RelativeLayout rl_leftBtn;
    private RelativeLayout rl_rightBtn;
    /**
     * Template list after VIP filtering; its order is the order the left/right buttons and swipes
     * cycle through.
     */
    private List<GifListBean.DataBean> gifLists;
    /**
     * Template id from the intent, or from the first list entry when none was passed; loadGifList
     * searches the list for it to set currentPosition.
     */
    private String template_id;
    /**
     * Local file path of the GIF shown over the camera; loadGifTemplate reassigns it, and the
     * download callback compares against it to drop stale results.
     */
    private String template;
    /**
     * Music source handed straight to MediaPlayer.setDataSource when the pad starts.
     */
    private String template_Music;
    /**
     * Index order matters: onCreate and onRequestPermissionsResult read grant results by position
     * 0, 1 and 2 against this array.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView img_back;
    private LinearLayout ll_WXlayout;
    private TextView tv_weixinhao;
    private GifImageView gif_img;
    private LanSongBeautyFilter beaufulFilter;
    private AlertDialog editDialog;
    /**
     * Camera layer of the running pad; its TAG tracks which camera is active, and onStopClick
     * nulls it once the clip is merged.
     */
    private CameraLayer mCameraLayer;
    /**
     * Raw camera of the current layer, used for the torch and face detection; refetched after
     * every camera switch because the layer then holds a different camera.
     */
    private Camera camera;

    private MediaPlayer mediaPlayer;
    private GestureDetector gestureDetector;
    private MyGestureListener myGestureListener;
    /**
     * Index into gifLists of the template on screen; -1 means the passed template_id has not been
     * found in the list.
     */
    private int currentPosition = -1;
    /**
     * Becomes true only after the list loaded and currentPosition points at a real entry; every
     * left/right button and swipe checks it before touching gifLists.
     */
    private boolean indexLoadOk = false;
    /**
     * Set when either the template path or the id extra is missing, so loadGifList picks the first
     * list entry instead of searching by id.
     */
    private boolean isNoID = false;

    /**
     * onStop tore down the pad, player and cache files, so coming back relaunches a fresh instance
     * and finishes this one instead of resuming.
     */
    protected void onRestart() {
        super.onRestart();
        Log.i("AAA", "onRestart: ");
        // Starts from the intent's values and switches to the list entry the user selected, if
        // any, so the new instance opens on the same template.
        String music = template_Music;
        String id = template_id;
        if (gifLists != null && currentPosition >= 0) {
            GifListBean.DataBean dataBean = gifLists.get(currentPosition);
            music = dataBean.getAudio_link();
            id = dataBean.getTemp_id();
        }
        // The template extra carries the local GIF path field, which loadGifTemplate may already
        // have pointed at a downloaded file.
        Intent intent = new Intent(context, TenSecondVideoActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("template_Music", music);
        intent.putExtra("template_id", id);
        startActivity(intent);
        finish();

    }

    /**
     * Message code that makes mHandler start face detection on the current camera.
     */
    public static final int START_FACEDETECT = 9996;

    /**
     * Releases everything tied to the camera session when the screen is hidden; onRestart depends
     * on this by rebuilding the whole activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("AAA", "onStop: ");

        if (dpv_drawPad != null) {
            dpv_drawPad.stopDrawPad();
            dpv_drawPad = null;
            dstPath = null;
        }
        if (vv_Video != null) {
            vv_Video.stopPlayback();
            vv_Video = null;
        }
        if (timeFlashTimer != null) {
            timeFlashTimer.cancel();
            timeFlashTimer = null;
        }

        // The stop, reset and release order frees the player fully before dropping it;
        // playBackgroundMusic's prepared callback checks this field for null before starting
        // playback.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Deletes the cache directory holding tempPath and the SDK's working directory, so any
        // unmerged recording is gone after this.
        SDKFileUtils.deleteDir(new File(cacher));
        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
    }

    /**
     * Created on the main thread with the activity, so messages sent from upload callbacks and
     * download threads change the overlays on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_FACEDETECT:
                    Log.i("AAA", "handleMessage: -----StartFaceDetection");
                    camera.startFaceDetection();
                    break;
                case SHOW_LOADING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                // Hides both overlays at once and clears the progress bar, so every success and
                // failure path of the upload ends in the same clean state.
                case HIDE_LOADING:
                    loading_layout.setVisibility(View.GONE);
                    progress_layout.setVisibility(View.GONE);
                    pb_progressH.setProgress(0);
                    break;
                case SHOW_PROGRESS:
                    progress_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler: show the loading overlay, hide every overlay, or show the upload
     * progress overlay.
     */
    public static final int SHOW_LOADING = 1004;
    public static final int HIDE_LOADING = 1005;
    public static final int SHOW_PROGRESS = 1006;


    /**
     * Sets up a full-screen recorder; the extras must be read before loadGifList because its
     * callback reads template_id and isNoID, and initView must run before initDrawPad because
     * startDrawPad uses the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tensecondvideo_layout);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        template_id = intent.getStringExtra("template_id");
        template = intent.getStringExtra("template");
        template_Music = intent.getStringExtra("template_Music");

        // Both values are needed to locate a template in the list; if either is empty the first
        // list entry is used instead.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(template_id)) {
            isNoID = true;
        }
        // Asynchronous; its result can arrive before or after the pad starts, so both startDrawPad
        // and replaceTheGIFLayer handle a missing template or a stopped pad.
        loadGifList();
        // On Android 6.0 and newer, if any of camera, microphone or storage is missing, all three
        // are requested; setup still continues below and onRequestPermissionsResult rebuilds the
        // pad once all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            int checkCallPhonePermissionC = ContextCompat.checkSelfPermission(this, permissions[1]);
            int wirtemPermission = ContextCompat.checkSelfPermission(this, permissions[2]);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED || checkCallPhonePermissionC != PackageManager.PERMISSION_GRANTED || wirtemPermission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            }
        }
        // initView also creates the VideoEditor that onStopClick needs for the merge.
        initView();
        initDrawPad();
    }


    /**
     * Marks that an accepted press is under way, so an UP or CANCEL with no matching DOWN is
     * ignored.
     */
    private boolean isDown = false;
    /**
     * Time the current press began, used to enforce the minimum clip length on release.
     */
    private long currentTimeMillis;

    /**
     * Runs again on every re-record, so it must tolerate re-attaching listeners to the same views
     * and replaces the VideoEditor each time.
     */
    private void initView() {
        videoEditor = new VideoEditor();
        // The same directory initDrawPad and the teardown paths use for tempPath and cleanup.
        cacher = FileUtils.get_ksyCacher();

        vlrl_viewLayer = (ViewLayerRelativeLayout) findViewById(R.id.vlrl_viewLayer);
        img_gifLayer = (ImageView) findViewById(R.id.img_gifLayer);
        tv_Gesture = (TextView) findViewById(R.id.tv_Gesture);
        // Swipes are read on the transparent tv_Gesture view and passed to
        // MyGestureListener.onFling to change templates.
        myGestureListener = new MyGestureListener();
        gestureDetector = new GestureDetector(context, myGestureListener);
        tv_Gesture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        img_wm = (ImageView) findViewById(R.id.img_wm);
        // The watermark bitmap comes from the application singleton and sits inside the view layer
        // that is recorded.
        Bitmap wm_video_img = MyApplication.getInstance().getWm_video_img();
        img_wm.setImageBitmap(wm_video_img);
        ll_WXlayout = (LinearLayout) findViewById(R.id.ll_WXlayout);
        tv_weixinhao = (TextView) findViewById(R.id.tv_weixinhao);
        get_wx_account();
        img_fanzhuan = (ImageView) findViewById(R.id.img_fanzhuan);
        img_shanguang = (ImageView) findViewById(R.id.img_shanguang);
        btn_startAndPause = (Button) findViewById(R.id.btn_startAndPause);
        tv_countDown = (TextView) findViewById(R.id.tv_countDown);
        // Resets the label for re-records, because the countdown rewrites it each second.
        tv_countDown.setText("10s");
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_shareVideo = (Button) findViewById(R.id.btn_shareVideo);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        pb_progressH = (ProgressBar) findViewById(R.id.pb_progressH);
        rl_videoLayout = (RelativeLayout) findViewById(R.id.rl_videoLayout);
        vv_Video = (VideoView) findViewById(R.id.vv_Video);
        rl_leftBtn = (RelativeLayout) findViewById(R.id.rl_leftBtn);
        rl_rightBtn = (RelativeLayout) findViewById(R.id.rl_rightBtn);
        // The preview of a finished clip starts as soon as it is prepared and loops until the
        // screen is left or a re-record stops it.
        vv_Video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        // Press and hold to record: DOWN resumes the paused pad, and UP or CANCEL stops it,
        // subject to a minimum length.
        btn_startAndPause.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed while the pad is torn down, such as
                // after a finished clip.
                if (dpv_drawPad == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while recording, for example during a delayed stop, is swallowed
                        // so the start time and state are not reset.
                        if (isRecording) {
                            return true;
                        }
                        isDown = true;
                        long currentTimeMillis = System.currentTimeMillis();
                        isRecording = true;
                        // The pad was started with recording paused in startDrawPad, so this is
                        // what actually starts writing frames to tempPath.
                        dpv_drawPad.resumeDrawPadRecord();
                        btn_startAndPause.setBackgroundResource(R.drawable.tensecond_recording);
                        TenSecondVideoActivity.this.currentTimeMillis = currentTimeMillis;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isDown) {
                            return true;
                        }
                        isDown = false;
                        long currentTimeMillis1 = System.currentTimeMillis();
                        long v1 = currentTimeMillis1 - TenSecondVideoActivity.this.currentTimeMillis;
                        // 录制不足1.5秒时延迟到1.5秒再停止
                        if (v1 < 1500) {
                            // Worked example: released after 600 ms, the stop is scheduled 900 ms
                            // later, so the clip is about 1.5 s; the task moves to the UI thread
                            // because onStopClick touches views.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isRecording = false;
                                            onStopClick();
                                        }
                                    });
                                }
                            }, 1500 - v1);
                        } else {
                            isRecording = false;
                            onStopClick();
                        }
                        break;
                    // A cancelled gesture is handled like a release, but with a 2000 ms minimum:
                    // cancelled at 500 ms, the stop runs 1500 ms later.
                    case MotionEvent.ACTION_CANCEL:
                        if (!isDown) {
                            return true;
                        }
                        isDown = false;
                        long currentTimeMillis2 = System.currentTimeMillis();
                        long v2 = currentTimeMillis2 - TenSecondVideoActivity.this.currentTimeMillis;
                        if (v2 < 2000) {
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isRecording = false;
                                            onStopClick();
                                        }
                                    });
                                }
                            }, 2000 - v2);
                        } else {
                            isRecording = false;
                            onStopClick();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps this view receiving the rest of the gesture,
                // including the UP or CANCEL that ends recording.
                return true;
            }
        });
        // Uploads the merged clip in three network steps: fetch an upload token, upload dstPath,
        // then tell the server about the uploaded link.
        btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress overlay; every failure branch below sends HIDE_LOADING to
                // remove it again.
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                Toast.makeText(context, "保存中，优质内容将被推荐到首页哦~", Toast.LENGTH_SHORT).show();
                String url = "https://api.videoapp.example/api/create/token/";
                RequestParams requestParams = new RequestParams();
                requestParams.put("policy", "CUSTOMER_VIDEO");
                requestParams.put("origin", "CUSTOMER");
                HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("statusCode-------" + statusCode);
                        String s = new String(responseBody);
                        try {
                            JSONObject object = new JSONObject(s);
                            Log.i("status---", "status:" + object.getInt("status"));
                            // On status 200, info is the upload token, key is the storage key, and
                            // url is the link under which the uploaded clip is later registered.
                            if (object.getInt("status") == 200) {
                                String token = object.getString("info");
                                String key = object.getString("key");
                                String url = object.getString("url");
                                // Never reports cancelled, so an upload cannot be stopped once it
                                // has begun.
                                UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                };
                                UpProgressHandler upProgressHandler = new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // Reaching exactly 1.0 hides the overlays; otherwise
                                        // progress is shown in thousandths, e.g. 0.437 becomes 437
                                        // of 1000.
                                        if (percent == 1.0f) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                        } else {
                                            Log.i("AAA", "progress: " + key + " --" + percent);
                                            pb_progressH.setMax(1000);
                                            pb_progressH.setProgress((int) (percent * 1000));
                                        }
                                    }
                                };
                                // No extra parameters and no MIME type, CRC checking off, with the
                                // progress and cancellation hooks above.
                                UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, upCancellationSignal);
                                UploadManager uploadManager = new UploadManager();
                                // Relies on dstPath still being set by onStopClick; the teardown
                                // paths null it.
                                uploadManager.put(new File(dstPath), key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("AAA", "" + info);
                                        if (!info.isOK()) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                            Toast.makeText(TenSecondVideoActivity.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Log.i("AAA", "complete: \n------------------" + sp.getBoolean("CommunityToTensencond", false));
                                        // A preference flag set outside this screen decides the
                                        // destination; it is cleared before use so it applies to
                                        // one upload only, and then the link is posted as a
                                        // community message.
                                        if (sp.getBoolean("CommunityToTensencond", false)) {
                                            sp.edit().putBoolean("CommunityToTensencond", false).commit();
                                            commitToServer(url);
                                        } else {
                                            String url1 = "https://api.videoapp.example/api/train/video/ts/create/video/";
                                            RequestParams requestParams = new RequestParams();
                                            requestParams.put("uid", sp.getString("userId", ""));
                                            requestParams.put("video_link", url);
                                            // Registers the link as the user's video with type 0,
                                            // then opens the share sheet for the local file.
                                            requestParams.put("type", 0);
                                            Log.i("AAA", "complete: " + sp.getString("userId", "") + " " + url + " 0");
                                            HttpUtil.post(url1, requestParams, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    Log.i("AAA", "onSuccess: 同步到后台" + new String(responseBody));
                                                    Toast.makeText(TenSecondVideoActivity.this, "保存成功!您可在我的视频里查看", Toast.LENGTH_SHORT).show();
                                                    // Shares the local merged file rather than the
                                                    // uploaded link.
                                                    NewShareAction newShareAction = new NewShareAction(context, activity);
                                                    newShareAction.setShareStr("十秒短视频");
                                                    newShareAction.shareVideo(Uri.fromFile(new File(dstPath)));
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                    Log.i("AAA", "onFailure: 同步到后台 Failure");
                                                    Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }, uploadOptions);
                            } else {
                                // A non-200 token response ends the flow here with the overlays
                                // hidden.
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                Toast.makeText(TenSecondVideoActivity.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException jsonException) {
                            // A malformed token response is handled like a failed save.
                            jsonException.printStackTrace();
                            mHandler.sendEmptyMessage(HIDE_LOADING);
                            Toast.makeText(TenSecondVideoActivity.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Network failure while fetching the token; nothing is uploaded.
                        error.printStackTrace();
                        System.out.println("上传视频失败");
                        mHandler.sendEmptyMessage(HIDE_LOADING);
                        Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


        // Switches between front and back cameras, using the layer's TAG to remember which one is
        // active.
        img_fanzhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraLayer == null) {
                    return;
                }
                // Starting from the front camera, one tap switches and sets the TAG to back, the
                // next switches again and sets it to front.
                if ("前".equals(mCameraLayer.getTAG())) {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("后");
                } else {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("前");
                }
                // Refetches the camera so the torch button controls the one now in use.
                camera = mCameraLayer.getCamera();
                // Resets the torch icon to its off drawable after the switch.
                img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);
            }
        });
        // Toggles the torch on the current camera; does nothing before the pad has supplied a
        // camera.
        img_shanguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    String flashMode = parameters.getFlashMode();
                    Log.i("AAA", "onClick: =" + flashMode);
                    // Torch on means turn it off; any other mode, including off or auto, turns it
                    // on.
                    if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);

                    } else {
                        // Preview is restarted before torch mode is applied in this branch.
                        camera.startPreview();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//开启
                        camera.setParameters(parameters);

                        img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang_kai);
                    }
                }
            }
        });
        // Plain back arrow: leaves without asking.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        img_back.setOnClickListener(listener);
        // Offers to re-record: the positive button tears the session down and rebuilds it, the
        // negative one leaves the screen.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TenSecondVideoActivity.this);

                builder.setMessage("返回并重新录制");
                builder.setTitle("提示");

                builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the pad if still running; after a finished clip onStopClick has
                        // already nulled it, so this is skipped.
                        if (dpv_drawPad != null) {
                            dpv_drawPad.stopDrawPad();
                            dpv_drawPad = null;
                            dstPath = null;
                        }
                        // Hides the preview and stops its playback; the view is looked up again by
                        // initView and onVideoPlay.
                        rl_videoLayout.setVisibility(View.GONE);
                        vv_Video.stopPlayback();
                        vv_Video = null;
                        if (timeFlashTimer != null) {
                            timeFlashTimer.cancel();
                            timeFlashTimer = null;
                        }
                        // Removes the previous raw recording and the SDK cache before a new
                        // tempPath is created.
                        SDKFileUtils.deleteDir(new File(cacher));
                        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                        // Same rebuild order as onCreate: reset the countdown, rewire views, then
                        // reconfigure and restart the pad.
                        timeCount = 10;
                        initView();
                        initDrawPad();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();

            }
        });
        // Previous template with wrap-around: from position 0 in a list of 5, index becomes 4.
        rl_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (indexLoadOk) {

                    int index = currentPosition - 1;
                    if (index < 0) {
                        index = gifLists.size() - 1;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(index);
                    loadGifTemplate(dataBean);
                    currentPosition = index;
                }
            }
        });
        // Next template with wrap-around: from position 4 in a list of 5, index becomes 0.
        rl_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexLoadOk) {
                    int index = currentPosition + 1;
                    if (index == gifLists.size()) {
                        index = 0;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(index);
                    loadGifTemplate(dataBean);
                    currentPosition = index;

                }
            }
        });
        // Tapping the account label opens the edit dialog.
        tv_weixinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWxDialog();
            }
        });

    }

    //点击编辑的时候意图通知权限状态
    private void showDialogTipUserRequestPermission(int i) {
        // The argument is ignored; this goes straight to the system permission request.
        Log.i("AAA", "showDialogTipUserRequestPermission: --------");
        startRequestPermission();
    }

    //开始提交请求权限
    private void startRequestPermission() {
        Log.i("AAA", "startRequestPermission: ");
        // Request code 20001 is the one onRequestPermissionsResult reacts to.
        ActivityCompat.requestPermissions(this, permissions, 20001);
    }


    /**
     * Results are read by position in the same order as the permissions array; after a denial the
     * rationale flag tells the two cases apart.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("AAA", "onRequestPermissionsResult: ");
        if (requestCode == 20001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // False after a denial means the system will not show the prompt again, so the
                // user is sent to app settings; true means a plain denial, and the screen closes.
                boolean showRequestPermission = this.shouldShowRequestPermissionRationale(permissions[0]);
                if (showRequestPermission == false) {
                    showDialogTipUserGoToAppSettting();  //当弹出框被拒绝之后
                } else {
                    finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
            // Microphone, checked the same way; more than one denial can open more than one
            // settings dialog.
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                boolean showRequestPermission = this.shouldShowRequestPermissionRationale(permissions[1]);
                if (showRequestPermission == false) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            }
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                boolean showRequestPermission = this.shouldShowRequestPermissionRationale(permissions[2]);
                if (showRequestPermission == false) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            }
            // With all three granted the pad set up in onCreate ran without access, so the session
            // is torn down and rebuilt like a re-record.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                if (dpv_drawPad != null) {
                    dpv_drawPad.stopDrawPad();
                    dpv_drawPad = null;
                    dstPath = null;
                }
                rl_videoLayout.setVisibility(View.GONE);
                vv_Video.stopPlayback();
                vv_Video = null;
                if (timeFlashTimer != null) {
                    timeFlashTimer.cancel();
                    timeFlashTimer = null;
                }
                SDKFileUtils.deleteDir(new File(cacher));
                SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                timeCount = 10;
                initView();
                initDrawPad();
            }
        }
    }

    //弹框
    AlertDialog dialog;

    /**
     * Non-cancelable dialog: the positive button opens app settings, the negative one leaves the
     * screen.
     */
    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用相机、录音、文件存储权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        // Opens this app's details page in system settings, identified by its package URI.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Asks for an account name; an empty entry only shows a toast, and a non-empty one is posted
     * with the user id, and the label changes only after the server answers with success.
     */
    private void showWxDialog() {
        final EditText editText = new EditText(this);
        android.app.AlertDialog.Builder inputDialog =
                new android.app.AlertDialog.Builder(this);
        inputDialog.setTitle("请填写您的微信号").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text lives in a local with the same name as the field; only
                        // the label text is changed on success.
                        String wx_account = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(wx_account)) {
                            Toast.makeText(TenSecondVideoActivity.this, "微信号不能为空哦", Toast.LENGTH_SHORT).show();
                        } else {
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("uid", sp.getString("userId", ""));
                            requestParams.put("wx_account", wx_account);
                            Log.i("Mine", "修改之后的信息：" + requestParams.toString());
                            HttpUtil.post("https://api.videoapp.example/app/update/ui_wx_account", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    Log.i("AAA", "修改成功");
                                    tv_weixinhao.setText("微信 " + wx_account);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                }
                            });
                        }


                    }
                });

        editDialog = inputDialog.create();
        editDialog.setCanceledOnTouchOutside(false);

        // Hides any overlays first so they do not sit over the dialog.
        mHandler.sendEmptyMessage(TenSecondVideoActivity.HIDE_LOADING);
        editDialog.show();
    }


    /**
     * Portrait output size of the recording; the GIF layer is scaled to this pad height.
     */
    static private final int DRAWPAD_SIZE_WIDTH = 720;  //输出尺寸
    static private final int DRAWPAD_SIZE_HEIGHT = 1280;

    /**
     * Configures the pad and starts it after a short delay; without real audio and camera access
     * it only shows a toast and the pad is never started.
     */
    private void initDrawPad() {
        Log.i("AAA", "initDrawPad: 111111");
        dpv_drawPad = (DrawPadCameraView) findViewById(R.id.id_fullscreen_padview);
        // Takes a fresh timestamped tempPath each time, so each rebuild records to a new file.
        cacher = FileUtils.get_ksyCacher();
        tempPath = cacher + System.currentTimeMillis() + ".mp4";
        // Checks whether the microphone and camera can actually be used, not just whether
        // permission was granted.
        boolean voicePermission = CheckAudioPermission.isVoicePermission();
        boolean cameraPermission = CheckAudioPermission.isCameraPermission();
        if (voicePermission && cameraPermission) {
            int mEncodeWidth = DRAWPAD_SIZE_WIDTH;  //输出设置 宽高码率
            int mEncodeHeight = DRAWPAD_SIZE_HEIGHT;
            final int FRAME_RATE = 24; // 视频帧率
            final int VIDEO_BITRATE = 2000000; //2Mbps

            // Encodes 720x1280 at 2 Mbps and 24 fps straight into tempPath while recording.
            dpv_drawPad.setRealEncodeEnable(mEncodeWidth, mEncodeHeight, VIDEO_BITRATE, FRAME_RATE, tempPath);
            // Records the microphone too; stopDrawPad2 later returns that audio file for the
            // merge.
            dpv_drawPad.setRecordMic(true); //视频录制 开启Mic录音 也就是麦克风
            dpv_drawPad.setCameraParam(true, null, true);
            dpv_drawPad.setOnViewAvailable(new DrawPadCameraView.onViewAvailable() {

                @Override
                public void viewAvailable(DrawPadCameraView v) {
                }
            });
            // startDrawPad runs on the UI thread 200 ms after setup, once the timer fires.
            Timer mTimer = new Timer();
            // 延迟200毫秒后开启画板
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startDrawPad();
                            Toast.makeText(context, "拍摄有趣视频将获得平台推荐还有红包哦~", Toast.LENGTH_SHORT).show();
                            // Compares the display height with the resource metrics height; when
                            // they differ a toast warns about on-screen navigation keys.
                            int height1 = getWindowManager().getDefaultDisplay().getHeight();

                            int height2 = 0;
                            Resources resources = getResources();
                            DisplayMetrics dm = resources.getDisplayMetrics();
                            height2 = dm.heightPixels;

                            Log.i("AAA", "run: height=" + height1 + " heightPixels=" + height2);
                            if (height1 != height2) {

                                Toast.makeText(context, "开启虚拟键可能会导致界面显示错误,可关闭虚拟键再次尝试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }, 200);
        } else {
            // In this branch the pad is never started, so onStopClick's isRunning check skips it
            // and the record button has nothing to stop.
            Toast.makeText(context, "需要相机与录音权限,请在权限管理中开启", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts preview and output, adds the camera filter, the template GIF and the view layer, then
     * starts the countdown ticker.
     */
    private void startDrawPad() {
        Log.i("AAA", "startDrawPad: --start--");
        dpv_drawPad.startDrawPad();//开启视频输出

        // Paused right after starting, so the preview runs but no frames are written until the
        // record button is pressed.
        dpv_drawPad.pauseDrawPadRecord();


        mCameraLayer = dpv_drawPad.getCameraLayer();
        beaufulFilter = new LanSongBeautyFilter();
        // Beauty filter at level 0.9 on the camera layer.
        beaufulFilter.setBeautyLevel(0.9f);
        dpv_drawPad.switchFilterTo(mCameraLayer, beaufulFilter);
        camera = mCameraLayer.getCamera();
        // TAG starts as the front value; the camera switch button flips it.
        mCameraLayer.setTAG("前"); //默认前置摄像头

        // When the list is still loading and no template was passed, no GIF layer is added here; a
        // later loadGifTemplate adds one via replaceTheGIFLayer once the pad is running.
        if (TextUtils.isEmpty(template)) {
            Toast.makeText(context, "等待模板加载", Toast.LENGTH_SHORT).show();
        } else {
            gifLayer = dpv_drawPad.addGifLayer(template); //给视频加背景
            int gifHeight = gifLayer.getLayerHeight();
            int mPadHeight = gifLayer.getPadHeight();
            // Scales the GIF to fill the pad height: a 640-pixel-tall GIF on the 1280-pixel pad
            // gets scale 2.0.
            if (gifHeight != mPadHeight) {
                float s1 = ((float) mPadHeight) / gifHeight;
                gifLayer.setScale(s1);
            }

            if (!TextUtils.isEmpty(template_Music)) {
                playBackgroundMusic(template_Music);
            } else {
                Log.i("AAA", "loadGifTemplate: 未读取到背景音乐 可能正在下载中" + " 2");
            }
        }
        // Binds the view layer last so the watermark and account label are drawn above the layers
        // added before it.
        viewLayer = dpv_drawPad.addViewLayer();
        vlrl_viewLayer.bindViewLayer(viewLayer);
        vlrl_viewLayer.invalidate();  //更新内容

        // Recording starts paused, so the countdown ticker started next does not count down until
        // the button is pressed.
        isRecording = false;
        initTimer();
        Log.i("AAA", "startDrawPad: end");
    }


    /**
     * Plays the template music through the speaker while recording; it is not mixed into the file,
     * and the mic picks up whatever it hears.
     */
    private void playBackgroundMusic(String template_Musicpath) {
        Log.i("AAA", "playBackgroundMusic: ");
        // Fully releases any earlier player so switching templates never plays two tracks.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(template_Musicpath);
            mediaPlayer.setLooping(true);
            // Prepares asynchronously; the callback starts playback only if this field is still
            // set, since onStop nulls it.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            // If the source cannot be set, the error is logged and the template plays without
            // music.
            e.printStackTrace();
        }
    }

    /**
     * Fetches every template, hides VIP ones from non-paying users, then either loads the first
     * entry or locates the passed id.
     */
    private void loadGifList() {
        String url = "https://api.videoapp.example/api/train/video/ts/get/all/";
        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                GifListBean gifListBean = new Gson().fromJson(s, GifListBean.class);
                gifLists = gifListBean.getData();
                // 非付费用户去掉VIP模板
                if (sp.getInt("isPay", 0) != 1) {
                    // Removing shifts the rest of the list left, so i is stepped back to check the
                    // entry that moved into the same slot: [vip, vip, free] leaves [free].
                    for (int i = 0; i < gifLists.size(); i++) {
                        if (gifLists.get(i).getVip() == 1) {
                            gifLists.remove(i);
                            i--;
                        }
                    }
                }
                // No id was passed: the first remaining entry becomes the template and is loaded
                // now; an empty list leaves cycling disabled.
                if (isNoID) {
                    if (gifLists.isEmpty()) {
                        Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                        indexLoadOk = false;
                        return;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(0);
                    template_id = dataBean.getTemp_id();
                    template_Music = dataBean.getAudio_link();
                    loadGifTemplate(dataBean);
                    currentPosition = 0; //默认加载第一个
                    indexLoadOk = true;
                } else {
                    // Id was passed: the template itself came from the intent, so this only finds
                    // its position; with duplicate ids the last match wins.
                    for (int i = 0; i < gifLists.size(); i++) {
                        if (template_id.equals(gifLists.get(i).getTemp_id())) {
                            currentPosition = i;
                        }
                    }
                    // No match leaves position at -1 and cycling off, even though the passed
                    // template keeps showing.
                    if (currentPosition == -1) {
                        Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                        indexLoadOk = false;
                    } else {
                        indexLoadOk = true;
                    }
                }
            }

            // On a network failure the list stays unavailable and the buttons and swipes do
            // nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                indexLoadOk = false;
            }
        });
    }


    /**
     * Points template at a cached copy of the GIF, downloading it first if absent, swaps the layer
     * and starts the template music.
     */
    private void loadGifTemplate(GifListBean.DataBean newTemplate) {
        String template_url = newTemplate.getPic_url();
        //判断是否已经下载，并获得本地地址
        template = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(template_url) + ".gif";
        // The cache filename comes from the picture URL, so the same URL always reuses the same
        // downloaded file.
        File file = new File(template);
        if (!file.exists()) {
            mHandler.sendEmptyMessage(SHOW_LOADING);
            // Remembers which path this download was for, so a newer selection made while it runs
            // is not overwritten.
            final String expected = template;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking download on a worker thread; its returned path is what is used, not
                    // the precomputed one.
                    final String path = BitmapUtil.loadGifFile(template_url);
                    mHandler.sendEmptyMessage(HIDE_LOADING);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: the user picks A, then B before A finishes; template now
                            // holds B's path, so A's result is dropped.
                            if (expected.equals(template)) {
                                template = path;
                                replaceTheGIFLayer(path);
                            }
                        }
                    });
                }
            }).start();
        } else {
            //已经下载，直接替换
            replaceTheGIFLayer(template);
        }
        // Music switches at once, even while the GIF is still downloading.
        if (!TextUtils.isEmpty(newTemplate.getAudio_link())) {
            playBackgroundMusic(newTemplate.getAudio_link());
        } else {
            Log.i("AAA", "loadGifTemplate: 未读取到背景音乐 可能正在下载中");
        }
    }

    /**
     * Swaps the GIF layer on a running pad; while the pad is stopped this only hides the overlays,
     * and startDrawPad picks the template up later.
     */
    private void replaceTheGIFLayer(String gif_Path) {
        Log.i("AAA", "replaceTheGIFLayer: ");
        mHandler.sendEmptyMessage(HIDE_LOADING);
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            // Removes the old GIF layer first so only one template is ever layered over the
            // camera.
            if (gifLayer != null) {
                dpv_drawPad.removeLayer(gifLayer);
                gifLayer = dpv_drawPad.addGifLayer(gif_Path);
            } else {
                gifLayer = dpv_drawPad.addGifLayer(gif_Path);
            }
            // Moves the new layer up one position in the pad's layer order.
            dpv_drawPad.changeLayerLayPosition(gifLayer, 1); //把当前图层往上移动1位

            int gifHeight = gifLayer.getLayerHeight();
            int mPadHeight = gifLayer.getPadHeight();

            int gifWidth = gifLayer.getLayerWidth();

            int padWidth = gifLayer.getPadWidth();
            // Same height fit as startDrawPad: pad height divided by GIF height.
            if (gifHeight != mPadHeight) {
                float s1 = ((float) mPadHeight) / gifHeight;
                gifLayer.setScale(s1);
            }

            android.util.Log.i("BBB", "LanSoEditorBox version:" + LanSoEditorBox.VERSION_BOX);
        }
    }


    /**
     * 定时器
     */
    private void initTimer() {
        // Ticks every second from the start on a timer thread for the whole session; the count
        // only moves while isRecording is true.
        timeFlashTimer = new Timer();
        timeFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    timeCount = timeCount - 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In the last three seconds the label's first character turns red,
                            // e.g. the 3 in "3s".
                            if (timeCount <= 3) {
                                tv_countDown.setText(timeCount + "s");
                                SpannableStringBuilder builder = new SpannableStringBuilder(tv_countDown.getText().toString());
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                // The span covers one character, which is all of the number at 3
                                // and below.
                                builder.setSpan(redSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_countDown.setText(builder);
                            } else {
                                tv_countDown.setText(timeCount + "s");
                            }


                            // At zero the clip is stopped just as a button release would stop it,
                            // and the timer is cancelled so no further ticks run.
                            if (timeCount <= 0) {
                                //停止录制
                                onStopClick();
                                timeFlashTimer.cancel();
                            }
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Loads the user's profile and, if it has a non-empty account, shows the account row with that
     * name.
     */
    private void get_wx_account() {
        String url = "https://api.videoapp.example/app/person/homepage/";
        RequestParams requestParams = new RequestParams();
        // Falls back to user id "0" when none is stored.
        requestParams.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.i("AAA", "onSuccess: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Only a status 200 reply is parsed again as a profile object.
                    if (object.getInt("status") == 200) {
                        PersonalStateBean personalStateBean = new Gson().fromJson(s, PersonalStateBean.class);
                        wx_account = personalStateBean.info.wx_account;
                        if (!TextUtils.isEmpty(wx_account)) {
                            ll_WXlayout.setVisibility(View.VISIBLE);
                            tv_weixinhao.setText("微信:" + wx_account);
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    /**
     * Created in initView and used by onStopClick to merge the recorded video and audio.
     */
    private VideoEditor videoEditor;

    /*
     * 拍摄完成
     * */
    public void onStopClick() {


        // Runs only while the pad is running: shows loading, stops the pad, merges on a worker
        // thread, then previews the result.
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            mHandler.sendEmptyMessage(SHOW_LOADING);
            overlayPath = "";
            // The merged file goes to the DCIM camera folder under a timestamp name, so each clip
            // is a new file.
            dstPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";
            // 停止录制，把录制的画面与麦克风音频合并为 dstPath
            String audioPath = dpv_drawPad.stopDrawPad2();
            // stopDrawPad2 has already returned the mic audio path; this fully stops the pad
            // before the merge reads tempPath.
            dpv_drawPad.stopDrawPad();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A result of 0 means the merge succeeded; any other value only hides the
                    // loading overlay and shows no preview.
                    int result = videoEditor.executeVideoMergeAudio(tempPath, audioPath, dstPath);
                    Log.i("AAA", "run: " + result);
                    if (result == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                onVideoPlay(dstPath);
                                // The media scan broadcast makes the new file appear in the
                                // gallery.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(dstPath));
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                mHandler.sendEmptyMessage(HIDE_LOADING);

                                // Dropping these references makes the record button and later
                                // stops ignore the finished session until a re-record rebuilds it.
                                mCameraLayer = null;
                                vlrl_viewLayer = null;
                                dpv_drawPad = null;

                            }
                        });
                    } else {
                        mHandler.sendEmptyMessage(HIDE_LOADING);
                    }
                }
            }).start();
        }
    }

    /**
     * Stops the template music, shows the preview layer, and points the VideoView at the merged
     * file; the prepared listener from initView starts it looping.
     */
    private void onVideoPlay(String dstPath) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        rl_videoLayout.setVisibility(View.VISIBLE);
        // Looked up again because the re-record paths null this field.
        vv_Video = (VideoView) findViewById(R.id.vv_Video);
        vv_Video.setVideoPath(dstPath);
        Toast.makeText(this, "录制成功!", Toast.LENGTH_SHORT).show();

    }


    /*
      　* 手势监听
      　*/
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {


        //最小距离
        private static final int FLING_MIN_DISTANCE = 100;
        //最小速度
        private static final int FLING_MIN_VELOCITY = 200;

        /**
         * Horizontal swipes on the gesture view switch templates; the distance must be over 100 px
         * and horizontal speed over 200 px per second.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            super.onFling(e1, e2, velocityX, velocityY);
            Log.e("<--滑动测试-->", "开始滑动");
            // Positive when the finger moves right to left; yDistance holds the opposite
            // horizontal difference, positive left to right.
            float xDistance = e1.getX() - e2.getX();
            float yDistance = e2.getX() - e1.getX();
            // Example: down at x=500, up at x=350, velocityX -800 gives xDistance 150, so the
            // previous template is loaded with wrap-around.
            if (xDistance > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                Log.i("AAA", "onFling: 向左手势");
                if (indexLoadOk) {

                    int index = currentPosition - 1;
                    if (index < 0) {
                        index = gifLists.size() - 1;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(index);
                    loadGifTemplate(dataBean);
                    currentPosition = index;
                }
            } else if (yDistance > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                Log.i("AAA", "onFling: 向右手势");

                if (indexLoadOk) {
                    int index = currentPosition + 1;
                    if (index == gifLists.size()) {
                        index = 0;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(index);
                    loadGifTemplate(dataBean);
                    currentPosition = index;

                }
            }
            // Always reports the fling as unhandled.
            return false;
        }
    }


    /**
     * Back while a finished clip is previewed asks whether to re-record instead of leaving;
     * otherwise back behaves as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hook;

        // The preview layer being visible is the sign that a clip has been recorded.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && rl_videoLayout.getVisibility() == View.VISIBLE) {

            AlertDialog.Builder builder = new AlertDialog.Builder(TenSecondVideoActivity.this);
            builder.setMessage("返回并重新录制?");
            builder.setTitle("提示");
            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dpv_drawPad != null) {
                        dpv_drawPad.stopDrawPad();
                        dpv_drawPad = null;
                        dstPath = null;
                    }
                    rl_videoLayout.setVisibility(View.GONE);
                    vv_Video.stopPlayback();
                    vv_Video = null;
                    if (timeFlashTimer != null) {
                        timeFlashTimer.cancel();
                        timeFlashTimer = null;
                    }
                    SDKFileUtils.deleteDir(new File(cacher));
                    SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                    timeCount = 10;
                    initView();
                    initDrawPad();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();


            // Returns false without calling super while the dialog is shown.
            hook = false;
        } else {
            hook = super.onKeyDown(keyCode, event);
        }
        return hook;
    }

    /**
     * Posts the uploaded clip as a community message with the user's name, portrait, entry id and
     * a cover image taken from the local file.
     */
    public void commitToServer(String url) {
        String url1 = "https://api.videoapp.example/save/messages/";
        // The cover is the first-frame thumbnail of dstPath, so the merged file must still exist.
        Bitmap bitmap = firstPicture(dstPath);
        // Encoded as a PNG data URI, which the server receives in the image field.
        String s = "data:image/png;base64," + showImage.bitmapToBase64(bitmap);
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("image", s);
        params.put("picture", "");
        params.put("material", url);
        params.put("type", "3");
        params.put("content", "");
        params.put("desc", "");
        params.put("entry_id", sp.getString("entry_id", ""));
        // Recycled once the base64 string has been built, since the request only needs the string.
        bitmap.recycle();
        HttpUtil.post(url1, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-----" + statusCode);
                String s = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(s);
                    Log.i("status---", "status:" + object.getInt("status"));

                    // On success it tells other screens to refresh and close, then finishes this
                    // one; otherwise the server's own message is shown.
                    if (object.getInt("status") == 200) {
                        sendToUpdate();
                        sendToClose();
                        finish();
                    } else {
                        Toast.makeText(getBaseContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "发布失败,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(getBaseContext(), "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Grabs a small frame from the video, then scales and crops it to the screen's width and
     * height.
     */
    public Bitmap firstPicture(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        return ThumbnailUtils.extractThumbnail(bitmap, CommUtils.getphonewidth(this), CommUtils.getphoneheight(this));
    }

    /**
     * Broadcasts a refresh request carrying the stored entry id so the listing screen can show the
     * new post.
     */
    public void sendToUpdate() {
        Intent updateIntent = new Intent();
        updateIntent.putExtra("entryIdShow", sp.getString("entry_id", ""));
        updateIntent.setAction("android.fc.update.now");
        sendBroadcast(updateIntent);
    }

    /**
     * Broadcasts a close request for screens listening for this action.
     */
    public void sendToClose() {
        Intent closeIntent = new Intent();
        closeIntent.setAction("android.tensencond.close");
        sendBroadcast(closeIntent);
    }
}
