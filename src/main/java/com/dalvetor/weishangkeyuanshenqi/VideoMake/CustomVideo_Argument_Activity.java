/*
 * Previews a video template passed in the launching intent, lets the user fill its text and image
 * slots, then builds the template files and hands them to CustomVideoActivity to render. The
 * template bean from the "data" extra sizes the player, feeds two list adapters that write user
 * edits back into its slot beans, and drives the build. Pressing start sends a usage request and
 * calls loadTemplate, which either reuses a cached zip or downloads one; both paths end in
 * startJumpToCV on a worker thread, which unzips, renders slot PNGs on the UI thread and launches
 * the renderer. The returned video path is played in the same VideoView and offered for sharing.
 * All panel visibility changes go through mHandler, so worker threads can call showLoading and
 * hideLoading.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.CV_List_Bean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.ui.MyListViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ZIP_Util;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own seek bar listener; the timer task and the seek callbacks share the
 * isDragging flag.
 */
public class CustomVideo_Argument_Activity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {


    private ScrollView sv_scroll;
    private VideoView videoView;
    private RelativeLayout rl_videoLoading;
    // 视频宽高
    private double videoWidth, videoHeight;
    /**
     * Height divided by width, e.g. 1280 / 720 ≈ 1.78 for a portrait template.
     */
    private double aspectRatio;
    // 播放器宽高
    private int viewWidth, viewHeight;
    private ImageView mn_iv_play_pause;
    private SeekBar mn_seekBar;
    private TextView mn_tv_time;
    /**
     * Polls playback every 200 ms once the video is prepared; replaced on every prepare and
     * cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Duration in milliseconds, used as the seek bar maximum, so seek bar progress and seekTo
     * share the same unit.
     */
    private int videoDuration;
    /**
     * True while the user holds the seek bar thumb, so the timer does not move it under the
     * finger.
     */
    private boolean isDragging = false;


    private TextView tv_MakeText;
    private MyListViewForScrollview mlv_videoParamsList;
    private TextAdapter textAdapter;
    /**
     * Text slots from the template; the text adapter writes typed text into each bean's
     * textContent, which textTurnImg later renders.
     */
    private List<CV_List_Bean.DataBean.TmpTextBean> tmp_text;
    private MyListViewForScrollview mlv_ImgParamsList;
    private ImgAdapter imgAdapter;
    /**
     * Image slots from the template; a picked image path is stored in the bean and read back by
     * replaceImg.
     */
    private List<CV_List_Bean.DataBean.TmpImgBean> tmp_img;

    private Button btn_startMake;
    private RelativeLayout rl_saveAndShare;

    // 分享
    private RelativeLayout rl_share;
    private ImageView img_cancle;
    private TextView tv_shareNow;

    /**
     * Message codes for mHandler: the DIALOG pair toggles the share panel rl_share, the LOADING
     * pair toggles the spinner rl_loading.
     */
    public static final int SHOW_DIALOG = 9985;
    public static final int HIDE_DIALOG = 9986;


    public static final int SHOW_LOADING = 9980;
    public static final int HIDE_LOADING = 9981;
    private RelativeLayout rl_loading;

    /**
     * Posts through mHandler rather than touching the view, so it can be called from worker
     * threads such as the ones in loadData and startJumpToCV.
     */
    public void showLoading() {
        mHandler.sendEmptyMessage(SHOW_LOADING);
    }

    public void hideLoading() {
        mHandler.sendEmptyMessage(HIDE_LOADING);
    }

    /**
     * When the user comes back, for example from a share target, the share button is shown again
     * if a video has already been produced.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty(MakeVideoPath)) {
            rl_saveAndShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * sp must be set before any click reads userId, and initVideoPlayerSize must run before
     * initView because it loads data and computes the player size that initView applies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv_set_argument);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        initVideoPlayerSize();
        initView();
    }

    /**
     * Created while the activity is constructed on the main thread, so every message is handled on
     * the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    rl_share.setVisibility(View.VISIBLE);
                    break;
                case HIDE_DIALOG:
                    rl_share.setVisibility(View.GONE);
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
     * Computes the player size from the template's width and height so the video fits the screen
     * width without exceeding two thirds of the screen height.
     */
    private void initVideoPlayerSize() {
        data = (CV_List_Bean.DataBean) getIntent().getSerializableExtra("data");
        videoWidth = Double.valueOf(data.getWidth());
        videoHeight = Double.valueOf(data.getHeight());
        Log.i("AAA", "initVideoPlayerSize: " + videoWidth + " " + videoHeight);
        // If either dimension is -1, viewWidth and viewHeight keep their default of 0.
        if (videoWidth != -1 && videoHeight != -1) {
            aspectRatio = videoHeight * 1.0 / videoWidth;
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
            int screenHeight = metric.heightPixels;   // 屏幕高度（像素）
            if (aspectRatio < 0) {
                viewWidth = screenWidth;
                viewHeight = (int) (viewWidth * aspectRatio);
            } else {
                // Example: on a 1080×1920 screen a 720×1280 video gives ratio ≈1.78, scaled height
                // 1920 and max height 1280; since 1920 > 1280 the width shrinks to 1280 / 1.78 =
                // 720 and the height becomes 1280.
                viewWidth = screenWidth;
                double maxHeight = screenHeight / 3.0 * 2;
                double scaledHeight = viewWidth * aspectRatio;
                if (scaledHeight > maxHeight) {
                    // 将宽度缩小
                    viewWidth = (int) (maxHeight / aspectRatio);
                    viewHeight = (int) (maxHeight);
                } else {
                    viewHeight = (int) (scaledHeight);
                }
            }
        }
    }

    private void initView() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
        tv_MakeText = (TextView) findViewById(R.id.tv_MakeText);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        // The text view is sized screenWidth by screenWidth / 15, e.g. 1080×72; that 15:1 shape
        // matches the 1500×100 bitmap textTurnImg scales its screenshot to.
        ViewGroup.LayoutParams textLP = tv_MakeText.getLayoutParams();
        textLP.width = screenWidth;
        textLP.height = (int) (screenWidth * 1.0 / 15);
        tv_MakeText.setLayoutParams(textLP);


        RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mn_iv_play_pause = (ImageView) findViewById(R.id.mn_iv_play_pause);
        mn_iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and swaps the icon to show the action the next tap will take.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    mn_iv_play_pause.setImageResource(R.drawable.mn_player_play);
                } else {
                    videoView.start();
                    mn_iv_play_pause.setImageResource(R.drawable.mn_player_pause);
                }
            }
        });
        mn_seekBar = (SeekBar) findViewById(R.id.mn_seekBar);
        mn_seekBar.setOnSeekBarChangeListener(this);
        mn_tv_time = (TextView) findViewById(R.id.mn_tv_time);

        rl_videoLoading = (RelativeLayout) findViewById(R.id.rl_videoLoading);
        videoView = (VideoView) findViewById(R.id.videoView);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
        videoView.setLayoutParams(lp);
        videoView.setVideoURI(Uri.parse(data.getPre_video_url()));
        // Restarting on completion makes the preview loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoDuration = mp.getDuration();
                mn_seekBar.setMax(videoDuration);

                // onPrepared runs again when onActivityResult loads the rendered video, so any
                // earlier timer is cancelled to keep a single poller.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // videoView is set to null in onDestroy, which stops the updates if the
                        // timer fires once more.
                        if (videoView != null && !isDragging) {
                            try {
                                mn_seekBar.setProgress(videoView.getCurrentPosition());
                                int allTime = videoView.getDuration() / 1000;
                                int currentTime = videoView.getCurrentPosition() / 1000;
                                // Example: at 75 s of a 130 s video this gives "01:15/02:10".
                                final String format = String.format("%02d:%02d/%02d:%02d", currentTime / 60, currentTime % 60, allTime / 60, allTime % 60);
                                // The timer runs on its own thread, so the TextView update is
                                // posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mn_tv_time.setText(format);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, 200);
                rl_videoLoading.setVisibility(View.GONE);
            }
        });
        // Called before the video is prepared; VideoView starts playing once preparation finishes,
        // and the pause icon is shown right away.
        videoView.start();
        mn_iv_play_pause.setImageResource(R.drawable.mn_player_pause);


        mlv_videoParamsList = (MyListViewForScrollview) findViewById(R.id.mlv_videoParamsList);
        // The text slot list comes from the template bean, so edits made through the adapter are
        // seen later when data is read in startJumpToCV.
        tmp_text = data.getTmp_text();
        textAdapter = new TextAdapter(this.tmp_text);
        mlv_videoParamsList.setAdapter(textAdapter);
        mlv_videoParamsList.setDividerHeight(0);

        mlv_ImgParamsList = (MyListViewForScrollview) findViewById(R.id.mlv_ImgParamsList);
        tmp_img = data.getTmp_img();
        imgAdapter = new ImgAdapter(this.tmp_img);
        mlv_ImgParamsList.setAdapter(imgAdapter);
        mlv_ImgParamsList.setDividerHeight(0);


        btn_startMake = (Button) findViewById(R.id.btn_startMake);
        btn_startMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports use of the template; the call is asynchronous and its result is only
                // logged, and loadTemplate runs whatever the outcome.
                String useNumUrl = "https://api.example/api/v36/diyminivideo/use_num";
                // uid falls back to "0" when no userId is saved in preferences.
                final String url = useNumUrl + "?uid=" + sp.getString("userId", "0") + "&video_id=" + data.getT_id();
                final OkHttpClient mOkHttpClient = new OkHttpClient();
                final Request request = new Request.Builder().url(url).build();
                final Call call = mOkHttpClient.newCall(request);
                call.enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("AAA", "onFailure: 模板统计失败" + url);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        Log.i("AAA", "onSuccess: 模板统计成功:" + response.body().string());
                    }
                });

                loadTemplate();
            }
        });
        rl_saveAndShare = (RelativeLayout) findViewById(R.id.rl_saveAndShare);
        // Kept hidden until a rendered video path exists.
        rl_saveAndShare.setVisibility(View.GONE);
        rl_saveAndShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the rendered file as a file URI; the spinner is shown and hidden around
                // the share call, and the share panel is closed as well.
                showLoading();
                // 调起分享
                NewShareAction newShareAction = new NewShareAction(context, activity);
                newShareAction.setShareStr("十秒短视频");
                newShareAction.shareVideo(Uri.fromFile(new File(MakeVideoPath)));
                hideLoading();
                mHandler.sendEmptyMessage(HIDE_DIALOG);
            }
        });

        // 分享
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        img_cancle = (ImageView) findViewById(R.id.img_cancle);
        // Closing the panel only hides it; the rendered video and the share button stay available.
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(HIDE_DIALOG);
            }
        });
        // Same share flow as rl_saveAndShare, launched from the panel shown after a successful
        // render.
        tv_shareNow = (TextView) findViewById(R.id.tv_shareNow);
        tv_shareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // 调起分享
                NewShareAction newShareAction = new NewShareAction(context, activity);
                newShareAction.setShareStr("十秒短视频");
                newShareAction.shareVideo(Uri.fromFile(new File(MakeVideoPath)));
                hideLoading();
                mHandler.sendEmptyMessage(HIDE_DIALOG);
            }
        });

    }

    /**
     * Template bean read from the intent; its slot lists carry the user's edits into the build.
     */
    private CV_List_Bean.DataBean data;
    /**
     * Null until CustomVideoActivity returns a path; onRestart and the share buttons depend on it.
     */
    private String MakeVideoPath;

    /**
     * 加载模板
     */
    private void loadTemplate() {
        // The spinner shown here is hidden either in startJumpToCV's finally block or in
        // loadData's error handler. The cache file name is derived from the template's file_url.
        showLoading();
        String ksy_cv_templateDir = FileUtils.get_ksy_CV_TemplateDir();
        final File file = new File(ksy_cv_templateDir + FileUtils.urlToNameAndType(data.getFile_url()));
        Log.i("AAA", "loadTemplate: " + file.getAbsolutePath());
        // A cached zip is reused; both branches end in startJumpToCV on a worker thread because
        // unzipping blocks.
        if (file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("AAA", "run: 模板存在");
                    startJumpToCV(file.getAbsolutePath());
                }
            }).start();
        } else {
            Log.i("AAA", "run: 模板不存在");
            downloadTemplate();
        }

    }

    /**
     * Shows a toast, then downloads the zip named by the template's file_url.
     */
    public void downloadTemplate() {
        Toast.makeText(context, " 下载模板", Toast.LENGTH_SHORT).show();
        String zip_url = data.getFile_url();
        loadData(zip_url);
    }

    /**
     * Downloads into the cache directory, then copies the zip into the template directory so the
     * next loadTemplate finds it there.
     */
    private void loadData(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String zipUrl = url;
                    String tempZip = FileUtils.downLoadFile(zipUrl, FileUtils.get_ksyCacher());
                    String fileZip = FileUtils.copyFileToDir(tempZip, FileUtils.get_ksy_CV_TemplateDir());
                    Log.i("AAA", "run: " + fileZip);
                    startJumpToCV(fileZip);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "压缩文件解析错误,请再次尝试", Toast.LENGTH_SHORT).show();
                            hideLoading();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Request code for CustomVideoActivity; its result is handled in onActivityResult.
     */
    public static final int MAKE_VIDEO = 9996;

    /**
     * Unzips the template, replaces its images with the user's slot images and rendered text, then
     * starts the renderer. It is always called from a worker thread here.
     */
    private void startJumpToCV(String fileZip) {
        try {

            // The temp directory is emptied first so files from a previously built template do not
            // mix with this one.
            File file = new File(FileUtils.get_ksy_CV_Temp_Dir());
            FileUtils.deleteAllFiles(file);
            String ksy_cv_temp = FileUtils.get_ksy_CV_Temp_Dir();
            ZIP_Util.UnZipFolder(fileZip, ksy_cv_temp);

            // childOf returns null when the template id would resolve outside the temp directory;
            // that case aborts the build like any other error.
            final File imagesDir = childOf(new File(ksy_cv_temp), data.getT_id() + "/images/");
            if (imagesDir == null) {
                throw new IOException("invalid template id: " + data.getT_id());
            }
            // The template's own images are deleted, and every slot is then rewritten from user
            // data; a slot whose filename is rejected is left without a file.
            FileUtils.deleteAllFiles(imagesDir);

            // Rendering runs on the UI thread because textTurnImg changes and screenshots
            // tv_MakeText, a live view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < data.getTmp_img().size(); i++) {
                        replaceImg(i, imagesDir);
                    }
                    for (int i = 0; i < data.getTmp_text().size(); i++) {
                        textTurnImg(i, imagesDir);
                    }
                    // 跳转
                    Intent intent = new Intent(context, CustomVideoActivity.class);
                    // The renderer receives the edited template bean and the same player size used
                    // for the preview.
                    intent.putExtra("data", data);
                    intent.putExtra("viewWidth", viewWidth);
                    intent.putExtra("viewHeight", viewHeight);
                    startActivityForResult(intent, MAKE_VIDEO);
                }
            });

        } catch (Exception e) {
            // The zip is deleted so the next attempt downloads it again instead of reusing a
            // broken cache.
            e.printStackTrace();
            FileUtils.deleteFile(new File(fileZip));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "模板解析错误!", Toast.LENGTH_SHORT).show();
                    Log.i("AAA", "startJumpToCV: 模板解析错误");
                }
            });
        }finally {
            // Runs on the worker thread; the hide message is queued after the rendering runnable
            // on the same main looper, so the spinner stays up until rendering and the launch are
            // done.
            hideLoading();
        }
    }

    /**
     * Writes image slot i as a PNG of exactly the slot's W×H into imagesDir under the slot's
     * filename.
     */
    private void replaceImg(int i, File imagesDir) {
        CV_List_Bean.DataBean.TmpImgBean tmpImgBean = data.getTmp_img().get(i);
        File target = childOf(imagesDir, tmpImgBean.getFilename());
        if (target == null) {
            Log.i("AAA", "replaceImg: invalid filename " + tmpImgBean.getFilename());
            return;
        }
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeFile(tmpImgBean.getImgPath());
        Bitmap bitmap3;
        // 对图片进行缩放
        if (bitmap == null) {
            // decodeFile returns null when no image was picked or it cannot be decoded; the slot
            // is then filled with a fully transparent W×H bitmap.
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
            bitmap3 = Bitmap.createBitmap(tmpImgBean.getW(), tmpImgBean.getH(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap3);
            colorDrawable.draw(canvas);
        } else {
            // A decoded picture is scaled to the slot's width and height.
            bitmap3 = BitmapUtil.scaleImage(bitmap, tmpImgBean.getW(), tmpImgBean.getH());
            Log.i("AAA", "startJumpToCV: " + bitmap3.getWidth() + "  " + bitmap3.getHeight());
        }
        // 保存到文件
        BitmapUtil.savePngToFileDir(bitmap3, target.getAbsolutePath());
    }

    /**
     * Resolves name inside dir and returns it only if its canonical path lies below dir; returns
     * null for a null name, a path that escapes dir, or an I/O error.
     */
    private static File childOf(File dir, String name) {
        if (name == null) {
            return null;
        }
        File target = new File(dir, name);
        try {
            String base = dir.getCanonicalPath();
            // The separator is appended so a sibling such as "images2" cannot pass as a prefix
            // match of "images"; a name like "../x.png" resolves outside and yields null.
            if (target.getCanonicalPath().startsWith(base + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders text slot i by setting tv_MakeText, screenshotting it and saving a 1500×100 PNG
     * under the slot's filename.
     */
    private void textTurnImg(int i, File imagesDir) {
        CV_List_Bean.DataBean.TmpTextBean tmpTextBean = data.getTmp_text().get(i);
        File target = childOf(imagesDir, tmpTextBean.getFilename());
        if (target == null) {
            Log.i("AAA", "textTurnImg: invalid filename " + tmpTextBean.getFilename());
            return;
        }
        String textContent = tmpTextBean.getTextContent();
        // Without user text the template's default text is rendered.
        if (TextUtils.isEmpty(textContent)) {
            tv_MakeText.setText(tmpTextBean.getText());
        } else {
            tv_MakeText.setText(textContent);
        }
        Log.i("AAA", "textTurnImg: " + textContent);
        // The template stores the color as hex digits without the leading '#', e.g. "FF0000".
        tv_MakeText.setTextColor(Color.parseColor("#" + tmpTextBean.getFont_color()));
        Bitmap textBitmap = BitmapUtil.viewScreenshot(tv_MakeText);
        Bitmap bitmap2 = BitmapUtil.scaleImage(textBitmap, 1500, 100);
        BitmapUtil.savePngToFileDir(bitmap2, target.getAbsolutePath());

    }

    /**
     * Nothing happens while moving; the timer drives progress and the seek is applied on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
    }

    /**
     * Progress is in milliseconds because the maximum was set to the duration, so it can be passed
     * straight to seekTo.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        if (videoView != null) {
            videoView.seekTo(seekBar.getProgress());
        }
    }

    public static final int CROP_REQUEST = 2333;
    private static final int REQ_CODE_GALLERY = 201;
    public static final int TEXT_REQUEST = 1233;
    /**
     * Index of the image row whose picker is open; -1 means none, and a picker result is then
     * ignored.
     */
    private int currentItem = -1;
    private SharedPreferences sp;

    /**
     * Handles the renderer's result, the image picker's result and a text image result.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("AAA", "onActivityResult2233: " + data);
        // 1001 is the result code treated as a finished render; the view scrolls to the top to
        // show the player.
        if (requestCode == MAKE_VIDEO && resultCode == 1001) {
            sv_scroll.setScrollY(0);
            String videoPath = data.getStringExtra("videoPath");
            if (TextUtils.isEmpty(videoPath)) {
                Toast.makeText(this, "视频制作失败", Toast.LENGTH_SHORT).show();
            } else {
                MakeVideoPath = videoPath;
                rl_saveAndShare.setVisibility(View.VISIBLE);

                // Playback is stopped before loading the new file; preparing it reruns onPrepared,
                // which resets the seek bar maximum and the timer.
                videoView.stopPlayback();
                videoView.setVideoPath(videoPath);
                videoView.start();
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        } else if (requestCode == CROP_REQUEST) {
            // 视频图片更换回调
            MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
                @Override
                public void onComplete(File source) {
                    Log.i("AAA", "onComplete: " + source);
                    // A picked file whose path contains ".gif" is rejected; otherwise its path is
                    // stored in the current row's bean and the list is redrawn.
                    if (source.getAbsolutePath().contains(".gif")) {
                        ToastUtil.showToast(context, "暂不支持GIF动态图");
                    } else if (currentItem != -1) {
                        CV_List_Bean.DataBean.TmpImgBean tmpImgBean = tmp_img.get(currentItem);
                        tmpImgBean.setImgPath(source.getAbsolutePath());
                        imgAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onComplete(List<File> sourceList) {

                }
            });
        }
        // A separate check, evaluated for every request code; it needs a non-null intent with an
        // image path and a valid position.
        if (requestCode == TEXT_REQUEST && data != null) {
            String imgPath = data.getStringExtra("imgPath");
            int position = data.getIntExtra("position", -1);
            if (!TextUtils.isEmpty(imgPath) && position != -1) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                // The image is re-saved as PNG and that path becomes the slot's textContent.
                String pngPath = BitmapUtil.savePicToPng(bitmap);

                CV_List_Bean.DataBean.TmpTextBean tmpTextBean = this.tmp_text.get(position);
                tmpTextBean.setTextContent(pngPath);
                textAdapter.notifyDataSetChanged();
            }
        }
    }

    private File tempFile;

    /**
     * Builds a system crop intent with the given aspect, writing output to a timestamped PNG under
     * tempCrop; the result comes back with requestCode + 30000, and the original code is kept in
     * the "abc" extra.
     */
    private void startCrop(int requestCode, File file, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");//剪裁
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        //设置数据uri和类型为图片类型
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("return-data", false);
        //设置是否返回数据
        File f = new File(FileUtils.get_ksyCacher() + "/tempCrop/");
        if (!f.exists()) {
            f.mkdirs();
        }
        tempFile = new File(f, System.currentTimeMillis() + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        //uri地址
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("abc", requestCode);

        startActivityForResult(intent, requestCode + 30000);
    }


    /**
     * Stops playback and nulls videoView so a pending timer tick sees null, then cancels the
     * timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Edits text slots; each row is inflated fresh, with no view recycling.
     */
    class TextAdapter extends BaseAdapter {

        private List<CV_List_Bean.DataBean.TmpTextBean> datas;

        public TextAdapter(List<CV_List_Bean.DataBean.TmpTextBean> tmp_text) {
            this.datas = tmp_text;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_text_params, parent, false);
            final CV_List_Bean.DataBean.TmpTextBean textBean = datas.get(position);
            EditText et_text = (EditText) view.findViewById(R.id.et_text);
            et_text.setHint(textBean.getText());
            // The text is set before the watcher is added, so filling the row does not write back
            // into the bean.
            et_text.setText(textBean.getTextContent());
            et_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke is stored in the bean, so textTurnImg reads the latest text
                    // without any save step.
                    textBean.setTextContent(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            return view;
        }
    }

    /**
     * Shows each image slot with its preview, number and reduced aspect ratio, and opens the
     * picker for it.
     */
    class ImgAdapter extends BaseAdapter {

        private List<CV_List_Bean.DataBean.TmpImgBean> datas;

        public ImgAdapter(List<CV_List_Bean.DataBean.TmpImgBean> tmp_img) {
            datas = tmp_img;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_img_params, parent, false);
            final CV_List_Bean.DataBean.TmpImgBean imgBean = datas.get(position);
            ImageView img_showImg = (ImageView) view.findViewById(R.id.img_showImg);
            ImageView img_addImg = (ImageView) view.findViewById(R.id.img_addImg);
            TextView tv_textId = (TextView) view.findViewById(R.id.tv_textId);

            TextView tv_textRatio = (TextView) view.findViewById(R.id.tv_textRatio);

            tv_textId.setText("图片" + (position + 1));

            // Example: a 1080×1920 slot has divisor 120 and shows 9/16.
            final int divisor = maxCommonDivisor(imgBean.getW(), imgBean.getH());
            tv_textRatio.setText("最优宽高比:" + imgBean.getW() / divisor + "/" + imgBean.getH() / divisor);

            Glide.with((Context) context).load(imgBean.getImgPath()).into(img_showImg);

            img_addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row so the CROP_REQUEST result in onActivityResult updates the
                    // right bean; the picker crops to the slot's W×H.
                    currentItem = position;
                    MediaPicker.startRequest(new AlbumRequest.Builder(activity, CROP_REQUEST)
                            .needCrop(true)
                            .cropX(imgBean.getW())
                            .cropY(imgBean.getH())
                            .asSystem(false)
                            .asSingle(true)
                            .showCameraIndex(true)
                            .setCheckLimit(1)
                            .showVideoContent(false)
                            .build());
                }
            });


            return view;
        }
    }

    // 求最大公约数-辗转相除法
    public static int maxCommonDivisor(int m, int n) {
        // Euclid's algorithm: the larger value goes first, then recursion on (n, m % n) until the
        // remainder is 0. Example: (1080, 1920) swaps to (1920, 1080), then (1080, 840), (840,
        // 240), (240, 120), and 240 % 120 == 0 returns 120.
        if (m < n) {
            int temp = m;
            m = n;
            n = temp;
        }
        return m % n == 0 ? n : maxCommonDivisor(n, m % n);
    }


}
