/*
 * Lets the user compose a square profile picture from a downloaded frame, a photo and up to four
 * positioned text fields, then save and share it. On creation the activity fetches the list of
 * frame models from the server, applies the selected or first model, and fills a horizontal picker
 * with the list. Picking a gallery photo decodes it at a reduced sample size, rotates or scales
 * it, and shows it under the frame. Sharing snapshots the composed layout to a PNG, opens the
 * share action, and two seconds later uploads the same bitmap with the share way. The main-thread
 * handler drives the whole share chain through message codes.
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
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils;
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
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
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
 * Implements Handler.Callback so that the share action built with this activity can report results
 * through handleMessage, and it also serves as the click listener for the share and back buttons.
 */
public class HeadPicActivity extends AddImageActivity implements Handler.Callback, View.OnClickListener {

/**
 * Full-screen loading overlay. It is shown when a share starts and hidden once the file is written
 * or the write fails.
 */
private RelativeLayout rl_loading;
    /**
     * Captured container whose width is divided by the frame bitmap's width in setText to get the
     * px-per-template-unit factor.
     */
    private RelativeLayout screen_shot;
    private static final int DEFAULT_HEIGHT = 720;
    private static final int DEFAULT_WIDTH = 720;
    /**
     * SHOW_LOADING and HIDE_LOADING are the handler message codes that showLoading and
     * hidingLoading dispatch.
     */
    private static final int SHOW_LOADING = 222;
    private static final int HIDE_LOADING = 223;
    private ProgressBar rotateloading;
    private RelativeLayout back_layout;
    HeadPicAdapter adapter;
    /**
     * Current user photo. It starts as a bundled placeholder and is replaced by getBitmap. Its
     * width decides whether the photo or the model's material image fills main_Image, since only a
     * bitmap wider than 100 px is shown directly.
     */
    private Bitmap mBitmap;
    private MyZoomImageView main_Image;
    private RelativeLayout layoutAddImageBackground;
    private RecyclerView recyclerView;
    /**
     * Request code passed to the media picker. onActivityResult uses it to route the result into
     * the picker callback instead of the generic URI path.
     */
    private static final int REQ_CODE_GALLERY = 201;
    /**
     * Screen size in pixels from onCreate. The same values are copied into the global Constants
     * fields.
     */
    private int tag_width;
    private int tag_height;
    /**
     * Uri of the photo being loaded. getBitmapSize and getBitmap both read it, so it has to be set
     * before either call.
     */
    private Uri targetUri;
    private ContentResolver mContentResolver;
    /**
     * Power-of-two decode divisor that getBitmap recalculates on every load.
     */
    private int sampleSize=1;
    /**
     * Raw photo dimensions set by getBitmapSize. If the bounds decode fails they keep the previous
     * photo's values, so getBitmap must run after getBitmapSize.
     */
    private int width;
    private int height;
    private SharedPreferences sp;
    private RelativeLayout rootLayout;
    private RelativeLayout moveLayout;
    private TextView title_tv;
    private ImageView frame;
    /**
     * Pixel width of the current frame bitmap, set when setImageFrame loads it. While it is still
     * zero, setText does nothing past disabling font padding.
     */
    private int frame_x;
    /**
     * Frame models from the last successful get_frame response. It stays null until that response
     * arrives, so anything that indexes it before then throws.
     */
    private ArrayList<FrameBean.Models> _models;
    /**
     * One lazily created Timer shared by every delayed upload. onDestroy cancels it, which drops
     * an upload that has not fired yet.
     */
    private Timer timer4;
    private ImageView share_iv;
    /**
     * Written on the timer thread and read by handler case 3 on the main thread. Each share
     * overwrites it.
     */
    private String share_way;
    /**
     * Snapshot of the composed layout. saveImageAtion writes it to disk, and handler case 3
     * encodes the same bitmap for the upload.
     */
    private Bitmap bitmap;
    private String base64;
    private EditText edit;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int mLayoutWidth = layoutAddImageBackground.getWidth();
            RelativeLayout.LayoutParams paramsChangeSize = (RelativeLayout.LayoutParams) layoutAddImageBackground.getLayoutParams();
            paramsChangeSize.width=mLayoutWidth;
            paramsChangeSize.height=mLayoutWidth;
            layoutAddImageBackground.setLayoutParams(paramsChangeSize);
            int parentLayoutHeight=moveLayout.getHeight();
            Log.i("HeadPic",parentLayoutHeight+"");
            CommonUtils.controlKeyboardLayout(rootLayout,rootLayout,((parentLayoutHeight-mLayoutWidth)/2)*-1);
            Log.i("HeadPic",((parentLayoutHeight-mLayoutWidth)/2)*-1+"");
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBitmap == null) {
            // Placeholder decode. It runs only when no photo is already held.
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.filter_picture);
        }
        context = HeadPicActivity.this;
        setContentView(R.layout.activity_head_pic);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        mContentResolver = this.getContentResolver();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        tag_width = dm.widthPixels;
        tag_height= dm.heightPixels;
        // Integer division by 160 truncates: a densityDpi of 480 gives proportion 3, but 240 gives
        // 1, not 1.5.
        scale = dm.density;
        Constants.displayHeight = tag_height;
        Constants.displayWidth = tag_width;
        Constants.scale = scale;
        desityDpi = dm.densityDpi;
        Log.i("desityDpi-----",""+desityDpi);
        proportion = desityDpi / 160;
        operateUtils = new OperateUtils(this);
        init();
        // This receiver lets another component hide the spinner by broadcasting this action.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.imageEdit.hide.loading");
        this.registerReceiver(myBroadcastReceiver, intentFilter);
        // The frame list arrives asynchronously through a callback on the main looper, which runs
        // after onCreate returns. That is why putSelect can be set afterwards and is still seen by
        // the response handler.
        get_frame();
        // A missing extra leaves -1, which get_frame treats as "use model 0".
        int select=getIntent().getIntExtra("select",-1);
        putSelect=select;
    }
    /**
     * Looks up every view this screen uses and wires the listeners. The edit, edit_two, edit_three
     * and edit_four fields must be bound here before setText or resetEditText touch them.
     */
    public void init() {
        rotateloading = (ProgressBar) findViewById(R.id.roateloading);
        rotateloading.setOnClickListener(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        screen_shot = (RelativeLayout) findViewById(R.id.screen_shot);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        main_Image = (MyZoomImageView) findViewById(R.id.main_image);
        // The arguments passed to setPicZoomHeightWidth are kept exactly as given. Their meaning
        // depends on MyZoomImageView.
        main_Image.setPicZoomHeightWidth(50,1);
        layoutAddImageBackground = (RelativeLayout)findViewById(R.id.layoutAddImageBackground);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        moveLayout = (RelativeLayout) findViewById(R.id.move_layout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("微信头像");
        edit_four = (EditText) findViewById(R.id.edit_four);
        frame = (ImageView) findViewById(R.id.frame_img);
        recyclerView = (RecyclerView) findViewById(R.id.frame_recyclerview);
        edit = (EditText) findViewById(R.id.edit);
        edit_two = (EditText) findViewById(R.id.edit_two);
        edit_three = (EditText) findViewById(R.id.edit_three);
        // Tapping the photo opens the media picker for exactly one image, with a camera entry, no
        // crop and no videos. The result comes back through onActivityResult with
        // REQ_CODE_GALLERY.
        main_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPicker.startRequest(new AlbumRequest.Builder(HeadPicActivity.this, REQ_CODE_GALLERY).needCrop(false).asSystem(false).asSingle(true).showCameraIndex(true).setCheckLimit(1).showVideoContent(false).build());
            }
        });
        back_layout.setOnClickListener(this);
        share_iv.setOnClickListener(this);
    }


    //友盟统计的方法
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    //友盟统计的方法
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Destination of the next snapshot. The share click sets it to a timestamped PNG under the
     * DCIM/Camera folder of external storage, and case 6 passes it to the share action.
     */
    String imagePath = "";

    /**
     * Runs on the main thread from handler case 2. It copies the drawing cache of the square
     * composition area into bitmap, then turns the cache off again so later captures are not
     * stale. The PNG is written to imagePath and a media-scan broadcast makes it visible in the
     * gallery. Message 6 then hides the loading views and opens sharing. A file error hides the
     * overlay, posts message 14 and returns before any upload. A generic exception is only logged,
     * so the upload is still scheduled.
     */
    public void saveImageAtion() {
        Message message = new Message();
        message.what = 10;
        handler.sendMessage(message);
        layoutAddImageBackground.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(layoutAddImageBackground.getDrawingCache());
        // Takes a second full-size copy of the bitmap just created from the drawing cache.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        layoutAddImageBackground.setDrawingCacheEnabled(false);
        File screenshot_image = new File(imagePath);
        Log.i("imagePath---",imagePath);
        FileOutputStream fOs = null;
        if (bitmap != null) {
            System.out.println("bitmap got!");
            try {
                File screenshot_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                // The parent folder is created only when it is missing, and createNewFile runs
                // only in that same case. In every case, FileOutputStream creates or truncates the
                // file itself.
                if (!screenshot_dir.exists()) {
                    screenshot_dir.mkdirs();
                    if (!screenshot_image.exists()) {
                        screenshot_image.createNewFile();
                    }
                }
                fOs = new FileOutputStream(screenshot_image);
                // PNG is lossless, so Bitmap.compress ignores the quality value 80 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80,
                        fOs);
                Log.i("screenshot_image----", screenshot_image + "");
                Intent media_scanner_intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(screenshot_image);
                media_scanner_intent.setData(contentUri);
                context.sendBroadcast(media_scanner_intent);
                Message mes = new Message();
                mes.what = 6;
                handler.sendMessage(mes);
                fOs.flush();
                fOs.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                rl_loading.setVisibility(View.GONE);
                handler.sendEmptyMessage(14);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                rl_loading.setVisibility(View.GONE);
                handler.sendEmptyMessage(14);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The upload is scheduled after the file is written.
            shareTypeToServer("微信");
        } else {
            Message mm = new Message();
            mm.what=14;
            handler.sendMessage(mm);

        }
    }



    /**
     * The timer fires once after 2000 ms on its own thread. It only stores share_way and posts
     * message 3, so the upload starts on the main handler. All calls share one timer4, which
     * onDestroy cancels.
     */
    public void shareTypeToServer(final String way) {
        if (timer4 == null) {
            timer4 = new Timer();
        }
        timer4.schedule(new TimerTask() {

            @Override
            public void run() {
                share_way = way;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }, 2000);
    }

    /**
     * Material URL of the model most recently applied by setImageFrame.
     */
    String mBitmapSrc;
    /**
     * Applies model position and also rebuilds the picker's layout manager, scrolled so that
     * position is in view. It uses the same rule as setFrame: if the model's free field is "1", it
     * applies only when the stored isPay preference equals 1, and otherwise opens the pay dialog
     * instead. Unlike setFrame, it shows the frame and photo right away rather than waiting for
     * setImageFrame's background load.
     */
    public void image_left_right(int position) {

        final FrameBean.Models m = _models.get(position);
             if("1".equals(m.getFree())){
                 if(sp.getInt("isPay",0)==1){
                     showImage.shows(_models.get(position).getFrame(),frame,false,true,R.drawable.kongbai);
                     // A photo wider than 100 px counts as the user's own image and stays.
                     // Anything narrower falls back to the model's material image.
                     if(mBitmap.getWidth()>100){
                         main_Image.setImageBitmap(mBitmap);
                     }else {
                         showImage.shows(_models.get(position).getMaterial(),main_Image,false,true,R.drawable.kongbai);
                     }

                     setImageFrame(position);
                     LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                     linearLayoutManager.scrollToPosition(position);
                     linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
                     recyclerView.setLayoutManager(linearLayoutManager);
                 }else {
                     new PayDialog(context).show();
                 }
             }else {
                 showImage.shows(_models.get(position).getFrame(),frame,false,true,R.drawable.kongbai);
                 if(mBitmap.getWidth()>100){
                     main_Image.setImageBitmap(mBitmap);
                 }else {
                     showImage.shows(_models.get(position).getMaterial(),main_Image,false,true,R.drawable.kongbai);
                 }

                 setImageFrame(position);
                 LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                 linearLayoutManager.scrollToPosition(position);
                 linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
                 recyclerView.setLayoutManager(linearLayoutManager);
             }


    }

    /**
     * Calls handleMessage directly instead of sending the message. The spinner is hidden at once
     * on the calling thread and nothing is queued. This is only valid on the main thread, which is
     * where the broadcast receiver calls it from.
     */
    public void hidingLoading() {
        Message mes = new Message();
        mes.what = 223;
        handler.handleMessage(mes);
    }
    public void showLoading() {
        Message mes = new Message();
        mes.what = 222;
        handler.handleMessage(mes);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_iv:

                clearAllFocus();
                if (MainActivity.isLogin == true) {
                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
                    rl_loading.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    HttpUtil.sendClickCount(12);
                } else {

                    Intent intent=new Intent(HeadPicActivity.this,LoginActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.back_layout:
                finish();
                break;
            default:
        }
    }

    /**
     * Filesystem path of the image chosen through the non-picker route. readPictureDegree reads
     * its EXIF orientation.
     */
    private String selectedImagePath = "";
    private String sourcePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap temp = null;
        if (resultCode == -1) {
            if (data != null && requestCode == REQ_CODE_GALLERY) {
                MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
                    @Override
                    public void onComplete(File file) {
                        sourcePath = file.getAbsolutePath();
                        Log.i("AAA", "onComplete: sourcePath="+sourcePath);
                        // The extension check ignores letter case, so ".JPG" is accepted too.
                        String lowerPath = sourcePath.toLowerCase(Locale.US);
                        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".png") || lowerPath.endsWith(".jpeg")) {
                            // The order getBitmapSize, then getBitmap, then display is required.
                            // getBitmap reads the width and height that getBitmapSize stores.
                            targetUri = Uri.fromFile(file);
                            getBitmapSize();
                            isChooseFromGalley = "true";
                            getBitmap();
                            main_Image.setImageBitmap(mBitmap);
                        } else {
                            Toast.makeText(context, "格式不支持", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete(List<File> list) {

                    }
                });

            }
            if (data != null && requestCode != REQ_CODE_GALLERY) {
                ContentResolver resolver = getContentResolver();
                String[] pojo = {MediaStore.Images.Media.DATA};
                Uri originalUri = data.getData();

                if (originalUri.toString().contains("file:///")) {
                    Log.i("selectedImage----", "onActivityResult: " + originalUri.toString().substring(7));
                    selectedImagePath = "" + originalUri.toString().substring(7);
                    temp = BitmapFactory.decodeFile(selectedImagePath);
                } else if (originalUri != null) {
                    // loadInBackground runs the query synchronously on the calling thread, here
                    // the main thread. The cursor's first row has to exist for getString to
                    // succeed.
                    CursorLoader loader = new CursorLoader(this, originalUri, pojo, null, null, null);
                    Cursor cursor = loader.loadInBackground();
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(pojo[0]));
                    //获取图片保存路径
                    if (path != null && path.length() > 0) {
                        selectedImagePath = path;
                    }
                    try {
                        temp = MediaStore.Images.Media.getBitmap(resolver,//获取解析器
                                originalUri //获取URI
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }if (temp != null) {
                int height;
                int width;
                width = temp.getWidth();
                height = temp.getHeight();
                //获取分辨率
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                float scale = getResources().getDisplayMetrics().density;
                //图片限制宽高
                int newWidth = dm.widthPixels;
                // Fits the image inside a box that is screen-width wide and 380 dp tall, rounded
                // to whole pixels. With 1080 px width and density 3 the box is 1080 x 1140. A 2000
                // x 1000 image gives width ratio 0.54 and height ratio 1.14, and the smaller value
                // 0.54 is used so both sides fit.
                int imgHeight = (int) (380 * scale + 0.5f);
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) imgHeight) / height;
                float scaleH;
                if (scaleWidth > scaleHeight) {
                    scaleH = scaleHeight;
                } else {
                    scaleH = scaleWidth;
                }
                Matrix matrix = new Matrix();
                // Rotation is applied first and the uniform scale after, so scaling happens in the
                // rotated orientation.
                int degree=readPictureDegree(selectedImagePath);
                matrix.postRotate(degree);
                matrix.postScale(scaleH, scaleH);
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the plain 90, 180 and 270 rotations
     * give a non-zero value. Normal, mirrored or missing orientations, and any read error, return
     * 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. The result is
     * stored in width and height for getBitmap's sample-size loop.
     */
    private void getBitmapSize() {
        InputStream in = null;
        try {
            in = getInputStream(targetUri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Decodes the photo by doubling sampleSize until both sides are at most 1440 px. For 4000 x
     * 3000, 4000/2 = 2000 is still too wide, and at 4 the sides are 1000 x 750, so sampleSize is
     * 4. The scale factor is Constants.IMAGEWIDTH divided by the shorter side. A detected rotation
     * replaces the scale entirely, so a rotated photo keeps its decoded size. A failed decode
     * returns early and leaves the previous mBitmap in place.
     */
    private void getBitmap() {
        InputStream in = null;
        try {
            in = getInputStream(targetUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            sampleSize = 1;
            Log.i("width---",""+width);
            Log.i("height---",""+height);
            while ((width / sampleSize > 1440) || (height / sampleSize > 1440)) {
                sampleSize *= 2;
            }
            // The heap limit is only computed and logged. The sample size does not depend on it.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Log.i("samoleSize----",""+sampleSize);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                return;
            }
            mBitmap = decoded;
            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            float scaleWidth = 1;
            // 计算缩放比例
            if (ww > wh){
                scaleWidth = ((float) Constants.IMAGEWIDTH)
                        / wh;
            }else {
                scaleWidth = ((float) Constants.IMAGEWIDTH)
                        / ww;

            }
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            String uriStr = targetUri.toString();

            // 如果是内存卡的图片就需要进行旋转
            if (uriStr.contains("media/external/")) {
                int degree = 0;
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = managedQuery(targetUri, proj,
                        null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor
                        .getString(actual_image_column_index);
                degree = FileUtils.getBitmapDegree(img_path);
                Log.i("degree", degree + "");
                if (degree != 0) {
                    // 旋转图片
                    matrix.postRotate(degree);
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }

            } else if ("file".equals(targetUri.getScheme()) && FileUtils.getBitmapDegree(targetUri.getPath()) != 0) {
                matrix.postRotate(FileUtils.getBitmapDegree(targetUri.getPath()));
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            // Creating the bitmap with filter set to false means scaling uses nearest-neighbour
            // sampling, not bilinear.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh,
                    matrix, false);
            System.gc();
        } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    /**
     * A file URI is opened straight from disk, and anything else goes through the ContentResolver.
     * A missing file gives null rather than an exception, so callers must handle a null stream.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream is = null;
        try {
            if (mUri.getScheme().equals("file")) {
                is = new FileInputStream(mUri.getPath());
                Log.i("mUri---",""+is);
            } else {
                is = mContentResolver.openInputStream(mUri);
                Log.i("nUri------",""+is);
            }
        } catch (FileNotFoundException ex) {
            return null;
        }
        return is;
    }


    /**
     * Needs at least four text_style entries on the model, otherwise get(3) throws. The frame
     * bitmap is downloaded on a new thread, since that blocking call cannot run on the main
     * thread. All view updates are then posted to the UI thread. frame_x is set from the bitmap
     * before the four setText calls because they scale by it. If the download returns null,
     * frame_x keeps its old value, and stays 0 on first load so the text layout is skipped.
     */
    public void setImageFrame(final int position) {
        final FrameBean.Models m = _models.get(position);
        mBitmapSrc = m.getMaterial();
        final FrameBean.TextStyle s1 = _models.get(position).getText_style().get(0);
        final FrameBean.TextStyle s2 = _models.get(position).getText_style().get(1);
        final FrameBean.TextStyle s3 = _models.get(position).getText_style().get(2);
        final FrameBean.TextStyle s4 = _models.get(position).getText_style().get(3);
            new Thread(new Runnable() {
                @Override
                public void run() {
                final Bitmap p = BitmapUtil.returnBitmap(m.getFrame());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        frame.setImageBitmap(p);
                        // The downloaded bitmap is shown first, and the same frame URL is then
                        // loaded again through showImage with the blank placeholder.
                        showImage.show(m.getFrame(),frame,false,true,R.drawable.kongbai);
                        if(mBitmap!=null&&mBitmap.getWidth() >100){
                            main_Image.setImageBitmap(mBitmap);
                        }else {
                            showImage.shows(m.getMaterial(),main_Image,false,true,R.drawable.kongbai);
                        }
                        if(p!=null){
                            frame_x = p.getWidth();
                        }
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
        // Cancelling also discards any upload task that has not run yet.
        if(timer4!=null){
            timer4.cancel();
        }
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
        // Pairs with the registerReceiver call in onCreate. Without it the activity would leak its
        // receiver.
        unregisterReceiver(myBroadcastReceiver);
        System.gc();
    }
    /**
     * Requests the frame models with the fixed "mark" and "which_model" parameters. A response is
     * acted on only when its status is 200. It copies the models, previews model 0, applies the
     * preselected model (or 0) through setFrame with its payment check, and installs a horizontal
     * adapter. An empty model list throws at get(0). Network failures are only logged.
     */
    public void get_frame() {
        String url="https://api.headpic.example/api/friends_circle/get/model_and_orn/";
        RequestParams params=new RequestParams();
        params.put("mark","ksy");
        params.put("which_model",1);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("data" + data);
                Gson gson = new Gson();
                FrameBean frameBean = gson.fromJson(data, FrameBean.class);
                if (frameBean.getStatus() == 200) {
                    _models =new ArrayList<>();
                    for(int j=0;j<frameBean.getModels().size();j++){
                        _models.add(frameBean.getModels().get(j));
                    }
                    showImage.shows(_models.get(0).getFrame(), frame,false,true,R.drawable.kongbai);
                    showImage.shows(_models.get(0).getMaterial(), main_Image,false,true,R.drawable.kongbai);
                    // An out-of-range putSelect from the starting intent throws inside setFrame.
                    if (putSelect != -1) {
                        setFrame(putSelect);
                    }else {
                        setFrame(0);
                    }

                    adapter = new HeadPicAdapter(context, _models);
                    final LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    if (putSelect != -1) {
                        adapter.setCurrentSelect(putSelect);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Applies a model with the payment rule: a free field of "1" needs the stored isPay value to
     * be 1, otherwise the pay dialog opens. Any other free value, including null, applies at once.
     */
    public void setFrame(int position) {
        FrameBean.Models m = _models.get(position);
        if("1".equals(m.getFree())){
            if(sp.getInt("isPay",0)==1){
                setImageFrame(position);
            }else {
                new PayDialog(context).show();
            }
        }else {

            setImageFrame(position);
        }
    }
    /**
     * All template numbers are in frame-bitmap pixels and become view pixels through frame_width =
     * screen_shot width / frame_x, rounded to two decimals. With a 1080 px container and a 720 px
     * frame, the factor is 1.5. Position x "100" then gives 150 px, and a box "200:50" becomes 300
     * x 75 px. Size "24" gives 36 px, which px2dip at density 3 turns into 12, and setTextSize
     * treats that as sp. The alignment argument must be non-null, because equals is called on it.
     */
    public void setText(String size, String name, String color, String x, String y, EditText editText, String wh, String alignment) {
        Log.i("AAA:", "setText:"+x+","+y+",name = "+name);
        editText.setIncludeFontPadding(false);
        float w =screen_shot.getWidth();
        if (frame_x <= 0) {
            return;
        }
        float frame_width=w/frame_x;
        Log.i("AAA", "setText: view_width="+w+"  frame_x="+frame_x);
        DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        // Uses a Locale.US format so the decimal separator is always a dot and parseFloat can read
        // the text back. A comma locale would otherwise produce "1,50", which parseFloat cannot
        // read.
        frame_width =Float.parseFloat(fnum.format(frame_width));
        if (!TextUtils.isEmpty(x)&&!TextUtils.isEmpty(y)) {
            // x and y must be integer strings, because decimals make parseInt throw. A missing
            // coordinate puts the field at the top-left corner.
            float bb = Integer.parseInt(x)* frame_width;
            editText.setX(bb);
            float aa = Integer.parseInt(y)*frame_width ;
            editText.setY(aa);
        }else {
            editText.setX(0);
            editText.setY(0);
        }
        if (!TextUtils.isEmpty(color)) {
            // The colour is parsed as "r,g,b" decimal components, so "255,0,0" is red. Fewer than
            // three parts throws. An empty value falls back to black.
            String[] _color = color.split(",");
            int r = Integer.parseInt(_color[0]);
            int g = Integer.parseInt(_color[1]);
            int b = Integer.parseInt(_color[2]);
            editText.setTextColor(Color.rgb(r, g, b));
        }else {
            editText.setTextColor(Color.rgb(0, 0, 0));
        }
        if (!TextUtils.isEmpty(name)) {
            // A literal backslash-n in the template text is converted to a real line break.
            editText.setText(name.replace("\\n","\n"));
            // Pulses the field's background from translucent orange to transparent to draw
            // attention to it. One run plus 4 reversed repeats at 1000 ms each gives about 5
            // seconds. mAnimator keeps only the animator from the latest call, so resetEditText
            // can stop only that one.
            mAnimator = ObjectAnimator.ofInt(editText, "backgroundColor",  Color.parseColor("#80FFB328"), 0x00000000);

            mAnimator.setDuration(1000);

            mAnimator.setEvaluator(new ArgbEvaluator());

            mAnimator.setRepeatMode(ValueAnimator.REVERSE);

            mAnimator.setRepeatCount(4);

            mAnimator.start();
        }
        if (!TextUtils.isEmpty(size)) {
            Log.i("densityDpi---",""+desityDpi);
            float s =Float.parseFloat(size) * frame_width;
            editText.setTextSize(px2dip(this,s));
        }
        if (!TextUtils.isEmpty(wh)) {
            String[] _wh = wh.split(":");
            int w1 = Integer.parseInt(_wh[0]);
            int h = Integer.parseInt(_wh[1]);
            editText.setWidth((int) (w1*frame_width));
            editText.setMaxWidth((int) (w1*frame_width));
            editText.setHeight((int) (h*frame_width));
            editText.setMaxHeight((int) (h*frame_width));
        } else {
            editText.setWidth(0);
            editText.setHeight(0);
        }
        // "1" centres the text, "2" centres it vertically on the left, and "3" on the right. Any
        // other value leaves the previous gravity in place.
        if (alignment.equals("1")) {
            editText.setGravity(Gravity.CENTER);
        } else if (alignment.equals("2")) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (alignment.equals("3")) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }



    private EditText edit_two;
    private EditText edit_three;
    private EditText edit_four;
    /**
     * Hides the spinner when the hide-loading action arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.imageEdit.hide.loading")) {
                hidingLoading();
            }
        }
    };
    /**
     * Model index from the starting intent, with -1 meaning none. get_frame reads it to choose
     * both the applied model and the adapter's highlighted item.
     */
    private int putSelect = -1;
    private float scale;
    private ValueAnimator mAnimator;
    Bitmap sBitmap;
    OperateUtils operateUtils;
    private Context context;
    private int proportion;
    private int desityDpi;
    /**
     * Callback for share results. what 1 shows a failure toast. what 0 shows a success toast only
     * when msg.obj's text contains one of the first two listed platform class names; the third
     * match shows nothing. It returns false, so the message is not marked as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:"
                + msg.arg2);
        if (what == 1) {
            Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show();

        } else if (what == 0) {
            Log.i("msg.obj", "" + msg.obj);
            if (msg.obj != null) {
                String plat = msg.obj.toString();
                if (plat.contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (plat.contains("cn.sharesdk.sina.weibo.SinaWeibo")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (plat.contains("cn.sharesdk.tencent.qq")) {
                }
            }

        }
        return false;
    }

    /**
     * Stops the running highlight animation and empties the hints and text of all four fields.
     * end() is called before cancel(), so the view settles on the animator's final value, which is
     * the transparent background.
     */
    public void resetEditText(){
        if (mAnimator!=null&&mAnimator.isStarted()) {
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

    /**
     * Clears focus from all four fields so the share snapshot has no focused-field state in it.
     */
    private void clearAllFocus() {
        edit.clearFocus();
        edit_two.clearFocus();
        edit_three.clearFocus();
        edit_four.clearFocus();
    }
    Bitmap bitmapQR = null;
    String isChooseFromGalley = null;
    /**
     * Created during construction on the main thread, so every message runs on the main thread,
     * including the ones sent from the timer thread. Case 2 starts the save, 6 opens sharing once
     * the file exists, 3 uploads, and 14 and 11 show toasts and hide the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    saveImageAtion();
                    break;
                case 3:
                    // Encodes the snapshot saved by the last saveImageAtion and posts it with the
                    // stored user id (empty if none), the share way and a device tag. The response
                    // status is only logged, and a failed upload is not retried.
                    base64="data:image/jpeg;base64,"+showImage.bitmapToBase64(bitmap);
                    AsyncHttpClient client = new AsyncHttpClient();
                    String url="https://api.headpic.example/api/friends_circle/save/share_image/";
                    RequestParams params=new RequestParams();
                    params.put("uid",sp.getString("userId",""));
                    params.put("share_way",share_way);
                    params.put("image",base64);
                    params.put("which_model",1);
                    params.put("device","android");
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            System.out.println("status--------------------"+i);
                            String data=new String(bytes);
                            try {
                                JSONObject jsonObject=new JSONObject(data);
                                Log.i("status----",""+jsonObject.getInt("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            System.out.println("status--------------------"+i);
                            throwable.printStackTrace();
                        }
                    });


                    break;
                case 5:
                      new ImageHelpDialog(context).show();
                    break;
                case 6:
                    rotateloading.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    NewShareAction action=new NewShareAction(context,HeadPicActivity.this);
                    action.setImgPath(imagePath);
                    action.shareAndroid();
                    break;
                case SHOW_LOADING:
                    rotateloading.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    rotateloading.setVisibility(View.GONE);
                    break;
                case 14:
                    Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
                    rotateloading.setVisibility(View.GONE);
                    break;
                case HIDE_LOADING:
                    rotateloading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
/**
 * Divides by density and rounds half up: 36 px at density 3 gives (int)(12 + 0.5) = 12.
 */
private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
