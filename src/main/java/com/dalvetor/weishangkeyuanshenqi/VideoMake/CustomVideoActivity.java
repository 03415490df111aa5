/*
 * Records an HTML5 animation into an MP4 file. A WebView showing a template page is drawn onto a
 * view layer of a DrawPadView, which encodes frames in real time, and the page drives recording
 * through the JavaScript object named client. startRecording resumes encoding and runs a progress
 * bar. endRecording stops the pad, merges a background audio file when one exists, and returns the
 * output path as the activity result. Without the intent's data extra, a bundled asset page and a
 * 960x540 pad are used; page calls arrive off the UI thread and reach views through mHandler or
 * runOnUiThread.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.CV_List_Bean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.ViewLayer;
import com.lansosdk.box.ViewLayerRelativeLayout;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CustomVideoActivity extends BaseActivity {
    private RelativeLayout rl_rootLayout;
    private RelativeLayout tl_videoMake;
    private DrawPadView dpv_drawPad;
    private GifLayer gifLayer_top;
    private CanvasLayer canvasLayer;
    private String img001;
    private WebView web_view;
    /**
     * Ticks every 100 ms while recording to advance the progress bar; cancelled in onDestroy or
     * when an update throws.
     */
    private Timer progressTimer;
    private ProgressBar pb_progressHorizontal;
    private Intent intent;
    private RelativeLayout rl_loading;
    private TextView tv_progressTitle;
    private ViewLayer viewLayer;
    private ViewLayerRelativeLayout vlrl_viewLayer;
    private GifLayer gifLayer_bottom;

    /**
     * Output directory from FileUtils; file names are appended to it directly with no separator
     * added, so the value must already end with one.
     */
    private String cacher;
    /**
     * File the DrawPad encodes into; it is returned unchanged when no audio file exists and
     * deleted after a merge that does not return -101.
     */
    private String tempPath;
    private VideoEditor videoEditor;

    /**
     * Root layout size in pixels taken from the intent, -1 when the extras are absent; applied
     * only when a template page is found.
     */
    private int viewWidth, viewHeight;
    /**
     * Serializable template description from the intent; null selects the asset page, the default
     * pad size and a 9:16-height root.
     */
    private CV_List_Bean.DataBean data;
    /**
     * Stays null when data is null or the template page is missing, which makes stopDrawPad return
     * the raw recording.
     */
    private String mp3Path;
    private SharedPreferences sp;
    private boolean firstRefresh = true;
    /**
     * Loading-overlay message codes for mHandler, alongside the literal codes 2001 and 2002.
     */
    private final static int SHOW_LOADING = 2222;
    private final static int HIDE_LOADING = 2233;
    /**
     * Progress bar maximum counted in 100 ms ticks.
     */
    private int duration = -1;
    /**
     * Tick count of the progress timer, incremented before each update; ten ticks make one second.
     */
    private int currentSecond = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_video);

        sp = PreferenceManager.getDefaultSharedPreferences(context);

        intent = getIntent();
        data = (CV_List_Bean.DataBean) intent.getSerializableExtra("data");
        viewWidth = intent.getIntExtra("viewWidth", -1);
        viewHeight = intent.getIntExtra("viewHeight", -1);
        Log.i("AAA", "onCreate: " + viewWidth + " " + viewHeight + " " + data);

        // initView must run before initDrawPad, because it builds tempPath, which the encoder is
        // given as its output file.
        initView();

        initDrawPad();
    }

    private void initView() {
        rl_rootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayout);
        tl_videoMake = (RelativeLayout) findViewById(R.id.tl_videoMake);
        dpv_drawPad = (DrawPadView) findViewById(R.id.dpv_drawPad);
        vlrl_viewLayer = (ViewLayerRelativeLayout) findViewById(R.id.vlrl_viewLayer);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        tv_progressTitle = (TextView) findViewById(R.id.tv_progressTitle);
        pb_progressHorizontal =
                (ProgressBar) findViewById(R.id.pb_progressHorizontal);
        pb_progressHorizontal.setProgress(0);

        // Added to the view-layer layout so that, once bindViewLayer links them, the page
        // rendering is what the DrawPad captures.
        web_view = new WebView(getApplicationContext());
        vlrl_viewLayer.addView(web_view);

        // addView has assigned default layout params, so getLayoutParams returns an object that
        // can be edited here.
        ViewGroup.LayoutParams lp = web_view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        web_view.setLayoutParams(lp);

        cacher = FileUtils.get_DCIM_Camera();
        tempPath = cacher + System.currentTimeMillis() + ".mp4";
        videoEditor = new VideoEditor();

        if (data != null) {
            String ksy_cv_templateDir = FileUtils.get_ksy_CV_TemplateDir();
            // Template page is looked up as temp/<t_id>/main.html in the template directory; if it
            // is missing, nothing is loaded and the root keeps its layout size.
            File file = new File(ksy_cv_templateDir + "/" + "temp/" +
                    data.getT_id() + "/main.html");
            if (file.exists()) {

                ViewGroup.LayoutParams layoutParams =
                        rl_rootLayout.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                rl_rootLayout.setLayoutParams(layoutParams);
                Log.i("AAA", "initView: " + viewWidth + " " + viewHeight);

                // Audio track that stopDrawPad merges only if the file exists when recording ends.
                mp3Path = "/storage/emulated/0/ksyCacker/ksy_CustomVideoTemplate/temp/"
                        + data.getT_id() + "/ABGM.aac";
                web_view.loadUrl("file:///sdcard/ksyCacker/ksy_CustomVideoTemplate/temp/" + data.getT_id() + "/main.html");
            }

        } else {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int screenWidth = metric.widthPixels;
            ViewGroup.LayoutParams layoutParams =
                    rl_rootLayout.getLayoutParams();
            layoutParams.width = screenWidth;
            // 0.5625 is 9/16, giving a 16:9 box: a 1080 px wide screen yields a height of 607
            // after truncation.
            layoutParams.height = (int) (screenWidth * 0.5625);
            rl_rootLayout.setLayoutParams(layoutParams);
            web_view.loadUrl("file:///android_asset/main4456.html");
        }

        // Also shows the loading overlay, which stays visible until hidingLoading is called.
        initWebView(web_view);
    }

    /**
     * Turns on JavaScript and registers JsOperation as window.client, so the page can call
     * startRecording, endRecording and getLottieWatermark.
     */
    private void initWebView(WebView web_view) {
        showLoading();

        WebSettings webSettings = web_view.getSettings();
        web_view.requestFocusFromTouch();// 支持获取手势焦点

        webSettings.setJavaScriptEnabled(true);
        web_view.addJavascriptInterface(new JsOperation(), "client");

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // Serves cached resources when present and uses the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);//允许访问本地文件
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8"); // 要注意设置utf-8，javascript里返回的汉字用utf-8编码

        web_view.setWebChromeClient(new WebChromeClient());
        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Both loading toggles go through mHandler, so they can be called from any thread while the
     * visibility change runs on the main looper.
     */
    public void hidingLoading() {
        mHandler.sendEmptyMessage(HIDE_LOADING);
    }

    public void showLoading() {
        mHandler.sendEmptyMessage(SHOW_LOADING);
    }

    private void initDrawPad() {
        int dpv_Width = 960;
        int dpv_Height = 540;
        if (data != null) {
            // Width and height arrive as strings; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            dpv_Width = Integer.valueOf(data.getWidth());
            dpv_Height = Integer.valueOf(data.getHeight());
        }

        //设置实时编码使能。如果设置该功能，则支持实时编码；否则不支持编码功能。
        dpv_drawPad.setRealEncodeEnable(dpv_Width, dpv_Height,
                2 * 1000 * 1000, 24, tempPath);
        // The encoder configured above writes to tempPath at 2,000,000 bits per second and 24
        // frames per second; the microphone is excluded, so sound comes only from the merge in
        // stopDrawPad.
        dpv_drawPad.setRecordMic(false);

        // Refreshes the pad 24 times a second, matching the encoding frame rate.
        dpv_drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 24);

        dpv_drawPad.setDrawPadSize(dpv_Width, dpv_Height,
                new onDrawPadSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int viewWidth, int viewHeight) {
                        Log.i("AAA", "onSizeChanged: ");
                    }
                });

        // The TimerTask runs on the timer's own thread, so startDrawPad is posted to the UI
        // thread; it fires once, after 200 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                CustomVideoActivity.this.runOnUiThread(new Runnable() {
                    //当前是子线程 不能更新UI
                    @Override
                    public void run() {
                        startDrawPad();
                    }
                });
            }
        }, 200);

    }

    private void startDrawPad() {
        Log.i("AAA", "startDrawPad: --start--");
        // Recording and drawing are paused immediately so no frames are encoded before the page
        // asks; only drawing is resumed at the end, and recording waits for message 2002.
        dpv_drawPad.startDrawPad();
        dpv_drawPad.pauseDrawPadRecord();
        dpv_drawPad.pauseDrawPad();
        //以上操作避免进来后,就自动开始视频录制.

        viewLayer = dpv_drawPad.addViewLayer();//返回一个合适大小的层.
        // Binding makes the WebView's parent layout draw into the returned layer.
        vlrl_viewLayer.bindViewLayer(viewLayer);
        vlrl_viewLayer.invalidate();

        dpv_drawPad.resumeDrawPad();
    }

    /**
     * Called from endRecording on the JavaScript bridge thread; the merge runs on a new thread,
     * and every path ends with result code 1001 and a videoPath extra.
     */
    private void stopDrawPad() {
        dpv_drawPad.stopDrawPad();
        Log.i("AAA", "onAnimationEnd: ----------mp3=" + mp3Path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Merged output gets its own timestamped name, distinct from tempPath.
                String dst = cacher + System.currentTimeMillis() + ".mp4";
                File file = mp3Path != null ? new File(mp3Path) : null;
                if (file != null && file.exists()) {
                    int mp3ToAAC = videoEditor.executeVideoMergeAudio(tempPath, mp3Path, dst);
                    Log.i("AAA", "run: mp3ToAAC=XX 合成" + mp3ToAAC + "  dst=" + dst);
                    // A result of -101 returns an empty videoPath and leaves tempPath on disk; any
                    // other code returns dst, deletes the unmerged file and asks the media scanner
                    // to index dst.
                    if (mp3ToAAC == -101) {
                        intent.putExtra("videoPath", "");
                        setResult(1001, intent);
                        finish();
                    } else {
                        intent.putExtra("videoPath", dst);
                        setResult(1001, intent);
                        FileUtils.deleteFile(new File(tempPath));
                        scannerScanFile(dst);
                        finish();
                    }

                } else {
                    // With no audio file, the raw recording is returned and scanned as is.
                    intent.putExtra("videoPath", tempPath);
                    setResult(1001, intent);
                    scannerScanFile(tempPath);
                    finish();
                }

            }
        }).start();
    }

    /**
     * 像素转dp
     *
     * @param pxValue
     * @return
     */
    public int px2dip(float pxValue) {
        // Divides by display density and rounds half up: 300 px at density 3.0 gives 100 + 0.5,
        // which truncates to 100.
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void reload(View view) {
        // Calls the page's upview function; the view argument is ignored.
        web_view.loadUrl("javascript:upview()");
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (web_view != null) {
            // A blank page is loaded and history and cache are cleared, then the WebView is
            // removed from its parent before destroy is called.
            web_view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web_view.clearHistory();
            web_view.clearCache(true);

            ((ViewGroup) web_view.getParent()).removeView(web_view);
            web_view.removeAllViews();
            web_view.destroy();
        }

        // Stops the ticks so the timer no longer updates views after the activity is destroyed.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Only the methods marked JavascriptInterface are callable from the page; they run on a
     * WebView background thread, not the UI thread.
     */
    class JsOperation {
        /**
         * 接收H5录制结束
         */
        @JavascriptInterface
        public void endRecording() {
            Log.i("AAA", "endrecording: 1111111");
            stopDrawPad();
        }

        /**
         * 接收H5载入lottie水印
         */
        @JavascriptInterface
        public void getLottieWatermark() {
            Log.i("AAA", "getLottieWatermark: 2222222");

            // Defers to mHandler, because web_view.loadUrl has to run on the UI thread.
            mHandler.sendEmptyMessage(2001);
        }

        /**
         * 接收H5开始录制
         */
        @JavascriptInterface
        public void startRecording() {
            Log.i("AAA", "startRecording: 333333");

            mHandler.sendEmptyMessage(2002);

            if (data != null) {
                // Gif length times ten, because the timer ticks every 100 ms: a length of 15 gives
                // a maximum of 150, so the bar fills in 15 seconds.
                duration = data.getGif_length() * 10;
                pb_progressHorizontal.setMax(duration);
            }
            pb_progressHorizontal.setProgress(0);

            progressTimer = new Timer();
            // First tick runs immediately, then one every 100 ms.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    currentSecond = currentSecond + 1;

                    try {
                        pb_progressHorizontal.setProgress(currentSecond);
                        //更新提示文字
                        int intt = currentSecond % 90;
                        switch (intt) {
                            case 0:
                                onUiSetHint("视频正在努力制作中~");
                                break;

                            case 30:
                                onUiSetHint("不要退出，再等等呀~");
                                break;

                            case 60:
                                onUiSetHint("小视频马上就出炉啦~");
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception during an update stops all further ticks.
                        progressTimer.cancel();
                    }
                }
            }, 0, 100);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper.
     */
    private Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2001:
                    // 载入lottie水印
                    Log.i("AAA", "handleMessage: 2001");
                    // A missing userId is sent as an empty string.
                    String userId = sp.getString("userId", "");
                    String version = NetWorkUtil.getVersionName(context);
                    String mark = MyApplication.getInstance().getMark();
                    // Calls setLottieWatermark in the page with userId, the app version name and
                    // mark, each wrapped in single quotes.
                    web_view.loadUrl("javascript:setLottieWatermark" + "('" + userId + "','" + version + "','" + mark + "')");
                    break;

                case 2002:
                    // H5开始录制
                    Log.i("AAA", "handleMessage: 2002");
                    dpv_drawPad.resumeDrawPadRecord();
                    break;

                case SHOW_LOADING:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;

                case HIDE_LOADING:
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Posts the text change to the UI thread, which lets the progress timer call it from its own
     * thread.
     */
    public void onUiSetHint(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_progressTitle.setText(str);
            }
        });
    }

    /**
     * Broadcasts a media scan request with a file Uri built from the path, so the video is listed
     * in the gallery.
     */
    public void scannerScanFile(String file) {
        //通知图库刷新图片的广播
        Intent intent = new Intent(Intent
                .ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Log.i("f---", "" + f);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

}
