/*
 * Builds a cover image: a frame template from a list fetched from the server sits over a zoomable
 * picture, and four EditTexts are placed and styled from that template's text styles. onCreate
 * wires the views, then get_frame loads the templates and passes the chosen index to setFrame,
 * which checks the isPay flag and calls setImageFrame; that method loads the frame bitmap off the
 * main thread, records its width in frame_x and lays out the text through setText. Saving and
 * sharing go through the handler: messages 1 and 2 call saveImageAtion, which snapshots
 * layoutAddImageBackground to the PNG at imagePath and then posts 11 or 6 and schedules the
 * share-way upload.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.head;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.Constants;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.ImageHelpDialog;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.MyZoomImageView;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.OperateUtils;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.FrameBean;
import com.dalvetor.weishangkeyuanshenqi.activitys.AddImageActivity;
import com.dalvetor.weishangkeyuanshenqi.community.utils.CommonUtils;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.DrawPadVideoExecute;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements Handler.Callback through handleMessage(Message), which returns a
 * boolean; the separate handler field is built without a callback, so the save, share and upload
 * steps run in that field's own handleMessage and not here.
 */
public class BgWallActivity extends AddImageActivity implements Handler.Callback, View.OnClickListener {
    private TextView title_tv;
    private ImageView share_iv;
    /**
     * These message codes toggle rotateloading and are kept apart from the codes 1 to 14 that the
     * same handler switches on for the save and share steps.
     */
    private final static int SHOW_LOADING = 222;
    private final static int HIDE_LOADING = 223;
    private RelativeLayout rl_loading;
    private Context context;
    private ImageView frame;
    String mBitmapSrc;
    private RelativeLayout screen_shot;
    private RelativeLayout back_layout;
    private MyZoomImageView main_Image;
    /**
     * Screen size in pixels, taken in onCreate and copied into Constants.displayWidth and
     * Constants.displayHeight.
     */
    private int tag_height, tag_width;
    private EditText edit, edit_two, edit_three, edit_four;
    private Bitmap bitmap;
    private ProgressBar rotateloading;
    private Uri targetUri;
    /**
     * proportion is densityDpi divided by 160 in integer arithmetic, so 480 dpi gives 3 and 420
     * dpi gives 2, because the 2.625 is cut off.
     */
    private int densityDpi, proportion;
    /**
     * width and height are the raw image bounds read by getBitmapSize, and getBitmap reads them to
     * choose its sample size, so the two must run in that order.
     */
    private int height;
    /**
     * frame_x is the pixel width of the current frame bitmap and the base of every scale in
     * setText; it stays 0 until a frame loads, and while it is 0 setText stops early.
     */
    private int width, frame_x;
    Bitmap sBitmap;
    /**
     * The user's picture; onCreate gives it a placeholder resource and getBitmap replaces it after
     * a valid album pick. It is shown only when it is wider than 100 px, and otherwise the
     * template's material image is loaded instead.
     */
    private Bitmap mBitmap;
    private SharedPreferences sp;
    HeadPicAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Templates copied from the get_frame response; it stays null until a 200 response arrives, so
     * setFrame, setImageFrame and image_left_right must not run before then.
     */
    private ArrayList<FrameBean.Models> _models;
    /**
     * Written on the Timer thread just before message 3 is posted, and read by the handler when it
     * builds the upload parameters.
     */
    private String share_way;
    /**
     * One lazily created Timer shared by every shareTypeToServer call; onDestroy cancels it and
     * sets it to null.
     */
    private Timer timer4;
    private ValueAnimator mAnimator;
    private RelativeLayout layoutAddImageBackground;
    private RelativeLayout moveLayout;
    private ContentResolver mContentResolver;
    private RelativeLayout rootLayout;
    private final static int DEFAULT_WIDTH = 720;
    private final static int DEFAULT_HEIGHT = 720;
    /**
     * Set in the album callback before the extension check, and passed to DrawPadVideoExecute as
     * its input by startVideoEditor.
     */
    private String sourcePath;//获取视频的路径
    private DrawPadVideoExecute vDrawPad;
    /**
     * Output file for startVideoEditor; the completion listener reads it again to scan and share
     * the result, so it must not change while a job runs.
     */
    private String editTmpPath;



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs whenever the window gains focus, because only then do the views have measured
        // sizes; it makes layoutAddImageBackground square by using its current width for both
        // sides.
        if (hasFocus) {
            // This holds the measured width and is used as both the width and the height of the
            // square.
            int measuredHeight = layoutAddImageBackground.getWidth();
            /*LayoutParams类就是RelativeLayout的内部类，我们能够通过LayoutParams来改变组件的大小。*/
            RelativeLayout.LayoutParams para;
            para = (RelativeLayout.LayoutParams) layoutAddImageBackground.getLayoutParams();
            para.height = measuredHeight;
            para.width = measuredHeight;
            layoutAddImageBackground.setLayoutParams(para);
            int moveLayoutHeigth = moveLayout.getHeight();
            Log.i("BgWall",moveLayoutHeigth+"");
            // The offset is minus half of the height that moveLayout has beyond the square: for
            // example, moveLayout 1200 px tall and a 1080 px square give (1200 - 1080) / 2 * -1 =
            // -60.
            CommonUtils.controlKeyboardLayout(rootLayout, rootLayout, (moveLayoutHeigth-measuredHeight)/2*-1);
            Log.i("BgWall",(moveLayoutHeigth-measuredHeight)/2*-1+"");

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This gives mBitmap a value before any template is applied, because image_left_right
        // reads its width without a null check.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.filter_picture);
        }
        context = this;
        setContentView(R.layout.activity_head_pic);
        ButterKnife.bind(this);
        // Default preferences supply the userId sent with uploads and the isPay flag that gates
        // some templates.
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        mContentResolver = getContentResolver();

        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        tag_width = metric.widthPixels;
        tag_height = metric.heightPixels;
        // The display size and density go into the shared Constants fields before OperateUtils is
        // built and init runs.
        density = metric.density;
        Constants.displayHeight = tag_height;
        Constants.displayWidth = tag_width;

        Constants.scale = density;

        densityDpi = metric.densityDpi;
        Log.i("desityDpi-----", "" + densityDpi);
        // Integer division by 160; the result is stored and not read again in this class.
        proportion = (int) densityDpi / 160;
        operateUtils = new OperateUtils(this);
        init();
        IntentFilter myIntentFilter = new IntentFilter();
        // Another component can hide the loading indicator by broadcasting this action; onDestroy
        // unregisters the receiver, so the two calls have to stay paired.
        myIntentFilter.addAction("android.imageEdit.hide.loading");

        registerReceiver(myBroadcastReceiver, myIntentFilter);

        // get_frame only starts an asynchronous request, and its response callback reads putSelect
        // to pick the first template to apply, where -1 means index 0.
        get_frame();
        putSelect= getIntent().getIntExtra("select",-1);

    }

    /**
     * Receivers registered this way run onReceive on the main thread, so hidingLoading may touch
     * the progress view directly.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.imageEdit.hide.loading")) {
                hidingLoading();
            }
        }
    };

    /**
     * Codes 1 and 2 come from onClick, codes 6, 11 and 14 from saveImageAtion, and code 3 from the
     * share-way timer; every case runs on the main thread, where the views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //保存在本地
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
                    saveImageAtion(1);
                    break;
                case 2:
                    // Flag 0 makes saveImageAtion post message 6 and share afterwards; the share
                    // click sets imagePath before it posts message 2.
                    saveImageAtion(0);
                    break;
                case 3:
                    // The Base64 text of the latest snapshot in bitmap is prefixed with a data-URI
                    // header and sent as the image field.
                    base64 = "data:image/jpeg;base64," + showImage.bitmapToBase64(bitmap);
                    AsyncHttpClient client = new AsyncHttpClient();

                    String url = "https://api.service.example/api/friends_circle/save/share_image/";
                    RequestParams params = new RequestParams();
                    // When no user id is stored, an empty uid is sent.
                    params.put("uid", sp.getString("userId", ""));
                    params.put("share_way", share_way);
                    params.put("image", base64);
                    params.put("which_model", 2);
                    params.put("device", "android");
                    // The upload result only goes to the log; neither success nor failure changes
                    // the UI.
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("status--------------------" + statusCode);
                            String data = new String(responseBody);
                            try {
                                // getInt throws JSONException when status is missing or not
                                // numeric, and the catch below only prints it.
                                JSONObject object = new JSONObject(data);
                                Log.i("status----", "" + object.getInt("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            System.out.println("status--------------------" + statusCode);
                            error.printStackTrace();

                        }
                    });
                    break;
                case 5:
                    new ImageHelpDialog(context).show();
                    break;
                case 6://保存到SDcard后分享
                    // The snapshot file now exists, so the loading views are hidden and imagePath
                    // is handed to NewShareAction.
                    rotateloading.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction newShareAction = new NewShareAction(context, BgWallActivity.this);
                    newShareAction.setImgPath(imagePath);
                    newShareAction.shareAndroid();
                    break;
                case 11:
                    // This ends the save-only path and hides rotateloading; rl_loading is shown
                    // only by the share path.
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    rotateloading.setVisibility(View.GONE);
                    break;
                case 14:
                    // Posted when the snapshot is null or the file cannot be opened or written.
                    Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
                    rotateloading.setVisibility(View.GONE);
                    break;

                // showLoading and hidingLoading also run these two cases, synchronously, by
                // calling handleMessage directly.
                case SHOW_LOADING:
                    rotateloading.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    rotateloading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private float density;


    /**
     * Looks up the views and wires the click listeners; it must run after setContentView and
     * before any get_frame response, because that response writes into frame and main_Image.
     */
    public void init() {

        rotateloading = (ProgressBar) findViewById(R.id.roateloading);
        rotateloading.setOnClickListener(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        share_iv = (ImageView) findViewById(R.id.share_iv);

        screen_shot = (RelativeLayout) findViewById(R.id.screen_shot);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        main_Image = (MyZoomImageView) findViewById(R.id.main_image);
        main_Image.setPicZoomHeightWidth(50, 1);
        layoutAddImageBackground = (RelativeLayout) findViewById(R.id.layoutAddImageBackground);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        moveLayout= (RelativeLayout) findViewById(R.id.move_layout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("朋友圈封面");



        edit_four = (EditText) findViewById(R.id.edit_four);
        frame = (ImageView) findViewById(R.id.frame_img);
        recyclerView = (RecyclerView) findViewById(R.id.frame_recyclerview);
        edit = (EditText) findViewById(R.id.edit);
        edit_two = (EditText) findViewById(R.id.edit_two);
        edit_three = (EditText) findViewById(R.id.edit_three);
        // Tapping the picture opens the album picker with request code 201, which onActivityResult
        // matches against REQ_CODE_GALLERY; the builder asks for a single image with no crop and
        // no video content.
        main_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPicker.startRequest(new AlbumRequest.Builder(BgWallActivity.this, 201)
                        .needCrop(false)
                        .asSystem(false)
                        .asSingle(true)
                        .showCameraIndex(true)
                        .setCheckLimit(1)
                        .showVideoContent(false)
                        .build());
            }
        });
        // back_layout, share_iv and save_tv all go to onClick, which switches on the view id.
        back_layout.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        findViewById(R.id.save_tv).setVisibility(View.VISIBLE); // save alone: handler case 1
        findViewById(R.id.save_tv).setOnClickListener(this);
    }

    /**
     * The analytics session calls here are paired with the one in onResume.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * flag 1 means save only (message 11) and any other value means save then share (message 6);
     * imagePath must already name the target file, which both callers set just before posting
     * their message.
     */
    public void saveImageAtion(int flag) {
        Message message = new Message();
        message.what = 10;
        handler.sendMessage(message);
        // In video mode main_Image is hidden during the capture, so the snapshot holds only the
        // frame and the text fields for laying over the video, and it is shown again right after.
        if (isVideoMod) {
            main_Image.setVisibility(View.GONE);
            // The drawing cache is turned on only around getDrawingCache and turned off once the
            // bitmap has been built.
            layoutAddImageBackground.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(layoutAddImageBackground.getDrawingCache());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            layoutAddImageBackground.setDrawingCacheEnabled(false);
            main_Image.setVisibility(View.VISIBLE);
        } else {
            layoutAddImageBackground.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(layoutAddImageBackground.getDrawingCache());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            layoutAddImageBackground.setDrawingCacheEnabled(false);
        }
        /**
         * 设置保存的路径
         */


        File screenshot_image = new File(imagePath);
        Log.i("imagePath---", imagePath);
        if (bitmap != null) {
            System.out.println("bitmap got!");
            if (isVideoMod) {
                rl_loading.setVisibility(View.VISIBLE);
                startVideoEditor(bitmap);
            } else {
                try {
                    FileOutputStream fos = null;
                    try {
                        // DCIM/Camera is created when it is missing; FileOutputStream creates the
                        // file itself when it does not exist yet.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                        if (!file.exists()) {
                            file.mkdirs();
                            if (!screenshot_image.exists()) {
                                screenshot_image.createNewFile();
                            }

                        }
                        fos = new FileOutputStream(screenshot_image);
                        if (fos != null) {
                            // PNG is lossless, so Android ignores the quality value 80 for this
                            // format.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            Log.i("screenshot_image----", "" + screenshot_image);

                            // The media-scanner broadcast makes the new file show up in gallery
                            // apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                            Uri uri = Uri.fromFile(screenshot_image);
                            intent.setData(uri);
                            context.sendBroadcast(intent);

                            // The messages are queued on the main thread, which is running this
                            // method, so they are handled only after the stream below has been
                            // flushed and closed.
                            if (flag == 1) {
                                Message msg = new Message();
                                msg.what = 11;
                                handler.sendMessage(msg);
                            } else {
                                Message message1 = new Message();
                                message1.what = 6;
                                handler.sendMessage(message1);
                            }
                            fos.flush();
                            fos.close();
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        rl_loading.setVisibility(View.GONE);
                        handler.sendEmptyMessage(14);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        rl_loading.setVisibility(View.GONE);
                        handler.sendEmptyMessage(14);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both the save path and the share path reach this line and report the same fixed
                // way label.
                shareTypeToServer("微信");
            }

        } else {
            // A null snapshot is reported with message 14 and nothing is written.
            Message mm = new Message();
            mm.what = 14;
            handler.sendMessage(mm);
        }

    }

    /**
     * Runs on a new thread; it turns main_Image's on-screen placement into fractions of the view
     * and maps them onto a 720x1280 pad around the video at sourcePath, with the captured frame
     * laid on top as a bitmap layer.
     */
    private void startVideoEditor(Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                editTmpPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";
                //为了适配 不同的分辨率 先获取 图片的位置以及缩放位
                Matrix matrix = main_Image.getImageMatrix();
                Rect rect = main_Image.getDrawable().getBounds();
                float[] values = new float[9];
                matrix.getValues(values);
                Log.i("AAA", "onClick: x="+values[2]+" y="+values[5]+" Scale="+values[0]);
                // For example, a 1080 px wide view showing a 1080 px wide drawable at scale 0.5
                // with x translation 270 gives x = 0.25 and width = 0.5.
                float x = values[2]/ (float)main_Image.getWidth();
                float y = values[5]/ (float)main_Image.getHeight();
                float width = (rect.width()*values[0])/main_Image.getWidth();
                float height = (rect.height()*values[0])/main_Image.getHeight();
                Log.i("AAAA", "run: w" +rect.width()+" h="+rect.height());
                // These pad sizes must match the 720 and 1280 passed to the constructor, because
                // the layer position below is computed in those pixels.
                float vDrawPadWidth = 720;
                float vDrawPadHight = 1280;
                //初始化
                vDrawPad = new DrawPadVideoExecute(BgWallActivity.this, sourcePath, 720, 1280,
                        1*1000*1000, null, editTmpPath);
                // Progress is only logged; the completion listener hops to the UI thread to hide
                // the overlay, scan the new file and open the video share.
                vDrawPad.setUseMainVideoPts(true);
                vDrawPad.setDrawPadProgressListener(new onDrawPadProgressListener() {
                    @Override
                    public void onProgress(DrawPad v, long currentTimeUs) {

                        Log.i("AAA", "onProgress: l"+currentTimeUs);
                    }
                });
                vDrawPad.setDrawPadCompletedListener(new onDrawPadCompletedListener() {
                    @Override
                    public void onCompleted(DrawPad v) {
                        BgWallActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_loading.setVisibility(View.GONE);
                                Toast.makeText(context, "视频已存入本地相册", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                                Uri uri = Uri.fromFile(new File(editTmpPath));
                                intent.setData(uri);
                                context.sendBroadcast(intent);

                                NewShareAction newShareAction = new NewShareAction(context, BgWallActivity.this);
                                newShareAction.setShareStr("视频海报");
                                newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(editTmpPath)));

                            }
                        });
                    }
                });
                //开始合成
                vDrawPad.startDrawPad();
                //获取容器内的视频层，设置视频层的参数
                VideoLayer mainVideoLayer=vDrawPad.getMainVideoLayer();
                mainVideoLayer.setScale(width);

                // The layer is centred on the picture's centre: with the example above, 720 * 0.25
                // + 720 * 0.5 / 2 = 360, the middle of the pad.
                mainVideoLayer.setPosition(vDrawPadWidth * x + vDrawPadWidth * width / 2, vDrawPadHight * y + vDrawPadHight * height / 2);
                vDrawPad.addBitmapLayer(bitmap);

            }
        }).start();
    }

    /**
     * Each call schedules one task that runs 2000 ms later; the task passes the way label to the
     * handler through the share_way field.
     */
    public void shareTypeToServer(final String way) {
        if (timer4 == null) {
            timer4 = new Timer();
        }
        // The Timer thread cannot touch views, so it posts message 3 and the handler does the
        // upload. All calls share one Timer, which onDestroy cancels.
        timer4.schedule(new TimerTask() {

            @Override
            public void run() {
                share_way = way;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }, 2 * 1000);
    }

    /**
     * Applies the template at index in the same way as setFrame, and in addition shows the frame
     * and picture at once and scrolls the list to index.
     */
    public void image_left_right(int index) {
        FrameBean.Models m = _models.get(index);
        // Templates whose getFree() is "1" are applied only when the stored isPay flag is 1;
        // otherwise PayDialog opens and the current template stays.
        if ("1".equals(m.getFree())) {
            if (sp.getInt("isPay", 0) == 1) {
                showImage.shows(_models.get(index).getFrame(), frame, false, true, R.drawable.kongbai);
                // A bitmap 100 px wide or less is treated as no user picture, and the template's
                // material image is loaded instead.
                if (mBitmap.getWidth() > 100) {
                    main_Image.setImageBitmap(mBitmap);
                } else {
                    showImage.shows(_models.get(index).getMaterial(), main_Image, false, true, R.drawable.kongbai);
                }
                setImageFrame(index);
                // A fresh layout manager gets the scroll position before it is attached, and the
                // position takes effect on the next layout pass.
                LinearLayoutManager layout = new LinearLayoutManager(context);
                layout.scrollToPosition(index);
                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layout);
            } else {
                new PayDialog(context).show();
            }
        } else {
            showImage.shows(_models.get(index).getFrame(), frame, false, true, R.drawable.kongbai);
            if (mBitmap.getWidth() > 100) {
                main_Image.setImageBitmap(mBitmap);
            } else {
                showImage.shows(_models.get(index).getMaterial(), main_Image, false, true, R.drawable.kongbai);
            }

            setImageFrame(index);
            LinearLayoutManager layout = new LinearLayoutManager(context);
            layout.scrollToPosition(index);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layout);
        }
    }

    /**
     * Calling handleMessage directly runs the case at once on the caller's thread instead of
     * queueing it, so the caller has to be on the main thread.
     */
    public void hidingLoading() {
        Message msg = new Message();
        msg.what = HIDE_LOADING;
        handler.handleMessage(msg);
    }

    public void showLoading() {
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        handler.handleMessage(msg);
    }

    /**
     * Share requires MainActivity.isLogin and otherwise opens LoginActivity with login_register
     * set to "login"; save does not check login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;
            case R.id.save_tv:
                handler.sendEmptyMessage(1);
                break;
            case R.id.share_iv:
                // Focus is cleared from all four text fields before the share path captures the
                // snapshot.
                clearAllFocus();
                if (MainActivity.isLogin) {
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
                    rl_loading.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    HttpUtil.sendClickCount(13);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * 从相册获取
     */
    private static final int REQ_CODE_GALLERY = 201;
    /**
     * Path of the last picture picked through the generic route; readPictureDegree reads its EXIF
     * data.
     */
    private String selectedImagePath="";
    private boolean isVideoMod=false;
    /**
     * Power-of-two decode factor set by getBitmap.
     */
    private int sampleSize=1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = null;
        // 如果是直接从相册获取
        if (resultCode == RESULT_OK) {
            // Album picks come back through MediaPicker's callback; any other request code falls
            // to the generic data-URI route below.
            if (data != null && requestCode==REQ_CODE_GALLERY) {
                MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
                    @Override
                    public void onComplete(File source) {
                        sourcePath = source.getAbsolutePath();
                        Log.i("AAA", "onComplete: sourcePath="+sourcePath);
                        // Only .jpg, .png and .jpeg paths are accepted, in any letter case, and a
                        // rejected pick leaves the current image and mode
                        // unchanged.
                        String lowerPath = sourcePath.toLowerCase(Locale.US);
                        if(!lowerPath.endsWith(".jpg")&&!lowerPath.endsWith(".png")&&!lowerPath.endsWith(".jpeg")){
                            Toast.makeText(context,"格式不支持",Toast.LENGTH_SHORT).show();
                        }else {
                            // The order matters here: targetUri is set first, getBitmapSize reads
                            // its bounds, getBitmap decodes with those bounds, and only then is
                            // mBitmap shown.
                            targetUri = Uri.fromFile(source);
                            getBitmapSize();
                            isChooseFromGalley = "true";
                            getBitmap();
                            // When getBitmap cannot decode the file, it shows its own toast and
                            // leaves mBitmap unchanged, so the previous picture is set again.
                            main_Image.setImageBitmap(mBitmap);
                            isVideoMod=false;
                        }
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {

                    }
                });
            }

            if (data != null&&requestCode!=REQ_CODE_GALLERY) {
                ContentResolver resolver = this.getContentResolver();

                String[] pojo = {MediaStore.Images.Media.DATA};
                Uri originalUri = data.getData(); // 获得图片的uri
                if (originalUri.toString().contains("file:///")) {
                    Log.i("selectedImage----", "onActivityResult: " + originalUri.toString().substring(7));
                    selectedImagePath = "" + originalUri.toString().substring(7);
                    photo = BitmapFactory.decodeFile(selectedImagePath);
                }else {
                    if (originalUri != null) {
                        // For content URIs the DATA column supplies the file path; an empty or
                        // null path keeps the previous selectedImagePath.
                        CursorLoader loader = new CursorLoader(this, originalUri, pojo, null, null, null);
                        Cursor cursor = loader.loadInBackground();
                        cursor.moveToFirst();
                        String selectedImagePath1 = cursor.getString(cursor
                                .getColumnIndex(pojo[0]));
                        if (selectedImagePath1 == null || selectedImagePath1.length() <= 0) {
                        } else {
                            selectedImagePath = selectedImagePath1;
                        }
                        try {
                            photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            if (photo != null) {
                int width = photo.getWidth(); // 获得原始宽高
                int height = photo.getHeight();
                DisplayMetrics metric = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metric);
                final float scale = this.getResources().getDisplayMetrics().density;
                int width_x, height_y;
                width_x = metric.widthPixels;
                height_y = (int) (380 * scale + 0.5f);
                float scaleWidth = (float) width_x / width;
                float scaleHeight = (float) height_y / height;
                if (scaleWidth > scaleHeight) {
                    scaleWidth = scaleHeight;
                } else {
                    scaleHeight = scaleWidth;
                }
                Matrix matrix = new Matrix();
                int degree;
                //用来判读照片的角度，因为旋转之后竖幅照片会变成横幅照片
                degree = readPictureDegree(selectedImagePath);

                matrix.postRotate(degree);
                matrix.postScale(scaleHeight, scaleHeight);
            }

        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle; only the three plain rotations give a
     * nonzero result, and every other value, or a failure to read the file, gives 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            //返回信息的类型
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * inJustDecodeBounds makes the decoder read only the dimensions without allocating pixels;
     * because the stream is used up here, getBitmap opens a new one.
     */
    private void getBitmapSize() {
        InputStream is = null;
        try {
            is = getInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;// 获得图片的宽，高
            height = options.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * 加载一个缩放后的位图
     */


    private void getBitmap() {
        InputStream is = null;
        try {
            try {
                is = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            sampleSize = 1;
            Log.i("width---", "" + width);
            Log.i("height---", "" + height);
            // The factor doubles until both sides fit within 1440 px: for a 4000x3000 image, 1
            // gives 4000, 2 gives 2000, and 4 gives 1000x750, so it stops at 4.
            while ((width / sampleSize) > (1440) || ((height / sampleSize) > (1440))) { // 根据图片大小计算出缩放比例
                sampleSize = sampleSize * 2;

            }
            // The memory limit is only logged and does not affect the decode.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            Log.d("TAG", "Max memory is " + (maxMemory / 1024) + "MB");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----", "" + sampleSize);
            Bitmap decoded = BitmapFactory.decodeStream(is, null, options);
            // A null decode, which also comes from a null stream, shows a toast and keeps the
            // previous mBitmap.
            if (decoded == null) {
                Toast.makeText(context, "格式不支持", Toast.LENGTH_SHORT).show();
                return;
            }
            mBitmap = decoded;

            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            float scaleWidth;
            // The scale is based on the shorter side, so a 1000x750 decode gets IMAGEWIDTH / 750.
            if (ww > wh) {
                scaleWidth = (float) Constants.IMAGEWIDTH / wh;
            } else {
                scaleWidth = (float) Constants.IMAGEWIDTH / ww;
            }
            Matrix matrix = new Matrix();
            String uriStr = targetUri.toString();
            if (uriStr.contains("media/external/")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                // The media row's DATA column gives a file path that getBitmapDegree can read EXIF
                // from.
                Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String paths = cursor.getString(column_index);

                int degree = com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils.getBitmapDegree(paths);
                Log.i("degree", "" + degree);
                // Content URIs under media/external and file URIs are checked for rotation. A rotated image
                // gets the rotation and no scaling, and every other image gets the scaling only.
                if (degree != 0) {
                    matrix.postRotate(degree);
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            } else if ("file".equals(targetUri.getScheme())) {
                int degree = com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils.getBitmapDegree(targetUri.getPath());
                if (degree != 0) {
                    matrix.postRotate(degree);
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            // The matrix is applied to the whole decoded bitmap, and the result replaces mBitmap.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix,
                    false);
            System.gc(); // 手动释放内存
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获得InputStream
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream is = null;
        try {
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", "" + mUri.getPath());
                is = new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", "" + mUri);
                is = mContentResolver.openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {
            is = null;
        }
        return is;
    }


    private String base64;

    /**
     * Requires the template to have at least four text styles, one per EditText; the frame is
     * downloaded on a background thread and all view changes are posted back to the UI thread.
     */
    public void setImageFrame(int position) {
        FrameBean.Models m = _models.get(position);
        // mBitmapSrc keeps the material address of the template that was applied last.
        mBitmapSrc = m.getMaterial();
        final FrameBean.TextStyle s1 = _models.get(position).getText_style().get(0);
        final FrameBean.TextStyle s2 = _models.get(position).getText_style().get(1);
        final FrameBean.TextStyle s3 = _models.get(position).getText_style().get(2);
        final FrameBean.TextStyle s4 = _models.get(position).getText_style().get(3);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap p = BitmapUtil.returnBitmap(m.getFrame());
                BgWallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        frame.setImageBitmap(p);
                        showImage.show(m.getFrame(), frame, false, true, R.drawable.kongbai);

                        if (mBitmap != null) {
                            if (mBitmap.getWidth() > 100) {
                                main_Image.setImageBitmap(mBitmap);
                            } else {
                                showImage.shows(m.getMaterial(), main_Image, false, true, R.drawable.kongbai);
                            }
                        } else {
                            showImage.shows(m.getMaterial(), main_Image, false, true, R.drawable.kongbai);
                        }
                        // frame_x changes only when the frame loads; after a failed load it keeps
                        // the previous width, or 0, in which case the setText calls below return
                        // early.
                        if (p != null) {
                            frame_x = p.getWidth();
                        }
                        // These calls must come after frame_x is set, because setText scales each
                        // position and size by the screen_shot width divided by frame_x.
                        setText(s1.getSize(), s1.getName(), s1.getColor(), s1.getCoordinateX(), s1.getCoordinateY(), edit, s1.getTextbox_size(), s1.getAlignment());
                        setText(s2.getSize(), s2.getName(), s2.getColor(), s2.getCoordinateX(), s2.getCoordinateY(), edit_two, s2.getTextbox_size(), s2.getAlignment());
                        setText(s3.getSize(), s3.getName(), s3.getColor(), s3.getCoordinateX(), s3.getCoordinateY(), edit_three, s3.getTextbox_size(), s3.getAlignment());
                        setText(s4.getSize(), s4.getName(), s4.getColor(), s4.getCoordinateX(), s4.getCoordinateY(), edit_four, s4.getTextbox_size(), s4.getAlignment());
                    }
                });
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending share-way uploads so they cannot fire after the activity is gone.
        if (timer4 != null) {
            timer4.cancel();
            timer4 = null;
        }

        // Bitmaps are recycled here because the activity holds them in fields; no code may draw
        // them after this.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (sBitmap != null) {
            sBitmap.recycle();
            sBitmap = null;
        }
        if (bitmapQR != null) {
            bitmapQR.recycle();
            bitmap = null;
        }
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myBroadcastReceiver);
        System.gc();
    }

    /**
     * Requests the template list; on status 200 it copies the models, shows the first template,
     * applies putSelect or index 0 through setFrame, and builds the horizontal list.
     */
    public void get_frame() {

        String url = "https://api.service.example/api/friends_circle/get/model_and_orn/";
        RequestParams params = new RequestParams();
        params.put("mark", "ksy");
        params.put("which_model", 2);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("data" + data);
                Gson gson = new Gson();
                FrameBean frameBean = gson.fromJson(data, FrameBean.class);
                // A 200 response must contain at least one model, because index 0 is read at once;
                // any other status leaves the screen as it is.
                if (frameBean.getStatus() == 200) {
                    _models = new ArrayList<FrameBean.Models>();
                    for (int i = 0; i < frameBean.getModels().size(); i++) {
                        _models.add(frameBean.getModels().get(i));
                    }

                    showImage.shows(_models.get(0).getFrame(), frame, false, true, R.drawable.kongbai);
                    showImage.shows(_models.get(0).getMaterial(), main_Image, false, true, R.drawable.kongbai);


                    // The initial template goes through setFrame, so a template gated by isPay may
                    // open PayDialog at once.
                    if (putSelect!=-1){
                        setFrame(putSelect);
                    }else {
                        setFrame(0);
                    }
                    adapter = new HeadPicAdapter(context, _models);
                    LinearLayoutManager layout = new LinearLayoutManager(context);

                    layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layout);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    // The adapter is told about the selection only when one came with the intent.
                    if (putSelect!=-1){
                        adapter.setCurrentSelect(putSelect);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only printed, and _models stays null.
                error.printStackTrace();
            }
        });
    }
    private int putSelect=-1;
    /**
     * Applies the template at position through setImageFrame unless its getFree() is "1" and isPay
     * is not 1, in which case PayDialog opens.
     */
    public void setFrame(final int position) {
        FrameBean.Models m = _models.get(position);
        if ("1".equals(m.getFree())) {
            if (sp.getInt("isPay", 0) == 1) {
                setImageFrame(position);
            } else {
                new PayDialog(context).show();
            }
        } else {
            setImageFrame(position);
        }
    }

    /**
     * Places and styles one EditText from template values given in frame pixels, converting them
     * to screen pixels with scale = screen_shot width / frame_x.
     */
    public void setText(String size, String name, String color, String x, String y, EditText editText, String wh, String alignment) {
        Log.i("AAA:", "setText:" + x + "," + y + ",name = " + name);
        editText.setIncludeFontPadding(false);
        float view_width = screen_shot.getWidth();
        if (frame_x == 0) {
            return;
        }
        // For example, a 1080 px wide view and a 750 px frame give 1.44, so x "100" is placed at
        // 144 px.
        float scale = view_width / frame_x;
        Log.i("AAA", "setText: view_width=" + view_width + "  frame_x=" + frame_x);
        // Rounding with US symbols keeps a dot as the decimal separator, so Float.parseFloat can
        // read the text back in any locale.
        DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        scale = Float.parseFloat(fnum.format(scale));
        if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
            float bb = scale * Integer.parseInt(x);
            editText.setX(bb);
            float aa = scale * Integer.parseInt(y);
            editText.setY(aa);
        } else {
            editText.setX(0);
            editText.setY(0);
        }

        if (!TextUtils.isEmpty(color)) {
            // Colour text is "r,g,b" in decimal, such as "255,0,0"; an empty value falls back to
            // black.
            String[] _color = color.split(",");
            int r = Integer.parseInt(_color[0]);
            int g = Integer.parseInt(_color[1]);
            int b = Integer.parseInt(_color[2]);
            editText.setTextColor(Color.rgb(r, g, b));
        } else {
            editText.setTextColor(Color.BLACK);
        }
        if (!TextUtils.isEmpty(name)) {
            // Template text marks line breaks with a literal backslash-n, and this turns each one
            // into a real newline.
            editText.setText(name.replace("\\n", "\n"));
            // The background fades from a half-transparent tint to transparent over 1000 ms and
            // repeats 4 times in reverse, so it runs five times in all; mAnimator keeps only the
            // most recent of these animators.
            mAnimator = ObjectAnimator.ofInt(editText,
                    "backgroundColor", Color.parseColor("#80FFB328"), 0);
            mAnimator.setDuration(1000);
            mAnimator.setEvaluator(new ArgbEvaluator());
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setRepeatCount(4);
            mAnimator.start();
        }

        if (!TextUtils.isEmpty(size)) {
            // The template size is scaled to screen pixels and converted to dip: size "30" at
            // scale 1.44 gives 43.2 px, which at density 3 becomes 14.
            float sizePx = Float.parseFloat(size) * scale;
            editText.setTextSize(px2dip(this, sizePx));
        }
        if (!TextUtils.isEmpty(wh)) {
            // wh is "w:h" in frame pixels, and each part is scaled like the position; an empty
            // value sets width and height to 0.
            String[] _wh = wh.split(":");
            int w = Integer.parseInt(_wh[0]);
            int h = Integer.parseInt(_wh[1]);
            editText.setWidth((int) (w * scale));
            editText.setMaxWidth((int) (w * scale));
            editText.setHeight((int) (h * scale));
            editText.setMaxHeight((int) (h * scale));
        } else {
            editText.setWidth(0);
            editText.setHeight(0);
        }

        // "1" centres the text, "2" puts it at the top left and "3" at the top right; any other
        // value keeps the current gravity.
        if (alignment.equals("1")) {
            editText.setGravity(Gravity.CENTER);
        } else if (alignment.equals("2")) {
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (alignment.equals("3")) {
            editText.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;

        Log.e("handleMessage"," msg.what:"+msg.what);
        Log.e("handleMessage"," msg.what: onComplete:"+ msg.obj+" action:"+msg.arg2);
        // what 1 reports a failed share, and what 0 reports success only for two of the three
        // checked platform class names; the third matches with no action.
        if(what == 1) {
            Toast.makeText(BgWallActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }else if(what == 0){
            Log.i("msg.obj",""+msg.obj);
            if(msg.obj!=null) {
                String plat = msg.obj.toString();
                if (plat.contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(BgWallActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")) {
                    Toast.makeText(BgWallActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (plat.contains("cn.sharesdk.tencent.qq")) {
                }
            }
        }

        // Returning false marks the message as not fully handled by this callback.
        return false;
    }

    /**
     * Recycled in onDestroy when it has been set.
     */
    Bitmap bitmapQR = null;

    /**
     * Stops the running highlight, then clears the hints and the text of all four fields.
     */
    public void resetEditText() {
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.end();
            mAnimator.cancel();
        }
        edit.setHint("");
        edit_two.setHint("");
        edit_three.setHint("");
        edit_four.setHint("");

        edit.setText("");
        edit_two.setText("");
        edit_three.setText("");
        edit_four.setText("");
    }

    private void clearAllFocus() {
        edit.clearFocus();
        edit_two.clearFocus();
        edit_three.clearFocus();
        edit_four.clearFocus();
    }
    /**
     * Target file of the snapshot; it is set by handler case 1 and by the share click before
     * saveImageAtion runs.
     */
    String imagePath="";
    OperateUtils operateUtils;
    /**
     * Set to "true" after a valid album pick.
     */
    String isChooseFromGalley=null;
    //根据设备的分辨率将px(像素)的单位转成dip
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
