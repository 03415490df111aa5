/*
 * Exposes two methods to page JavaScript. Each hops to the UI thread, since JavascriptInterface
 * calls arrive on a background thread, and then starts an activity for result on activity. Photo
 * picking offers camera or gallery. For the camera, the target file Uri and path are first saved
 * in default SharedPreferences so they can be read back when the result arrives. webView,
 * webView_index and webUrl are only stored here for subclasses.
 */
package com.dalvetor.weishangkeyuanshenqi.shareJs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils;

import java.io.File;

/**
 * 网页与应用之间的 JS 桥 (网页里以 client 调用): 选照片 (拍照 / 相册) 与选视频. 结果由 activity 的
 * onActivityResult 收到 (请求码: 拍照 203, 相册 201, 视频 10), 拍照的文件 Uri 与路径另存在 SharedPreferences
 * web_card_camera_uri / tempPhotoPath.
 */
public class BaseJsOperation {
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_VIDEO = 10;

    protected Activity activity;
    protected Context context;
    protected WebView webView;
    protected WebView webView_index;
    protected String webUrl;
    /** 拍照输出的文件 */
    public Uri mCameraImageUri;

    public BaseJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        // The four-argument form leaves webView_index null.
        this(activity, context, webView, null, webUrl);
    }

    public BaseJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webView_index = webView_index;
        this.webUrl = webUrl;
    }

    /** 网页要一张照片: 先问拍照还是相册 */
    @JavascriptInterface
    public void vhomePickPhoto() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is 拍照 (camera); any other index opens the gallery.
                        if (which == 0) {
                            String path = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            // The directory is created before its file Uri is handed to the camera
                            // app, which writes the picture there.
                            new File(FileUtils.DCIMCamera_PATH).mkdirs();
                            mCameraImageUri = Uri.fromFile(new File(path));
                            // commit writes synchronously, so both values are stored before the
                            // camera starts.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("web_card_camera_uri", mCameraImageUri + "")
                                    .putString("tempPhotoPath", path).commit();
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            // mCameraImageUri holds the same file on this object; the result comes
                            // back with REQ_CODE_CAMERA.
                            activity.startActivityForResult(camera, REQ_CODE_CAMERA);
                        } else {
                            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                            pick.setType("image/*");
                            // The gallery goes through a chooser titled 选择照片, and its result comes
                            // back with REQ_CODE_GALLERY.
                            activity.startActivityForResult(Intent.createChooser(pick, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).show();
            }
        });
    }

    /** 网页要上传一段视频: 打开视频选择 */
    @JavascriptInterface
    public void pickVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("video/*");
                // The video picker opens without a chooser, and its result comes back with
                // REQ_CODE_VIDEO.
                activity.startActivityForResult(pick, REQ_CODE_VIDEO);
            }
        });
    }
}
