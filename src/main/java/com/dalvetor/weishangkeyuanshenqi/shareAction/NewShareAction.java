/*
 * Builds ACTION_SEND and ACTION_SEND_MULTIPLE intents and starts them from mActivity through a
 * system chooser. Single-image and video shares read imgPath and shareStr, which the setters must
 * fill first. The multi-image methods download each URL to a JPEG file or reuse local files,
 * collect the file Uris and skip failures. shareVideoWithAndroid targets one activity in
 * WECHAT_PACKAGE directly and falls back to the chooser when that activity cannot be resolved. The
 * download methods block the calling thread, and only shareImages hops to the UI thread before
 * starting the chooser.
 */
package com.dalvetor.weishangkeyuanshenqi.shareAction;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享: 图片, 视频, 多图 (任务转发) 都交给系统分享面板. 指定微信界面时, 装了微信就直接打开它, 没装则用系统分享面板.
 */
public class NewShareAction {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private Context mContext;
    private Activity mActivity;
    private String imgPath;
    /**
     * Empty by default, so EXTRA_TEXT is never null when setShareStr was not called.
     */
    private String shareStr = "";

    public NewShareAction(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    /**
     * 分享 setImgPath 指定的图片, 然后通知编辑界面收起加载框
     */
    public void shareAndroid() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // imgPath must be set first; new File with a null path throws NullPointerException.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        startChooser(intent);
        // The broadcast goes out right after the chooser is started, not after the user picks a
        // target.
        mContext.sendBroadcast(new Intent("android.imageEdit.hide.loading"));
    }

    public void shareVideo(Uri uri) {
        startChooser(videoIntent(uri));
    }

    /**
     * 分享视频到指定界面 (如微信的 com.tencent.mm.ui.tools.ShareImgUI); 该界面不存在时用系统分享面板
     */
    public void shareVideoWithAndroid(String componentClass, Uri uri) {
        Intent intent = videoIntent(uri);
        // componentClass must be a class inside WECHAT_PACKAGE, because the package part is fixed
        // here.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, componentClass));
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            // Clearing the component turns the targeted intent back into a plain send for the
            // chooser.
            intent.setComponent(null);
            startChooser(intent);
        }
    }

    /**
     * 下载任务图片后连同文字一起分享 (在子线程调用)
     */
    public void getMorePicWithBack(String str, List<String> photos) {
        // Network I/O runs on the calling thread. Photos that fail are skipped, and nothing is
        // shared when all of them fail.
        shareImages(str, downloadAll(photos));
    }

    /**
     * 同 getMorePicWithBack, 最后再加上推广海报 back_url, 文字后附推广链接.
     * 二维码 (qrcode_size / qrX / qrY) 需要二维码编码库, 尚未绘制.
     */
    public void getMorePicWithLastBack(String str, String back_url, List<String> photos, String share_url,
                                       String qrcode_size, String qrX, String qrY) {
        ArrayList<Uri> uris = downloadAll(photos);
        // Using photos.size() as the index keeps the poster's file name apart from photos saved in
        // the same millisecond: three photos use _0 to _2 and the poster uses _3.
        File poster = download(back_url, photos.size());
        // A poster that fails to download does not stop the share of the other images.
        if (poster != null) {
            uris.add(Uri.fromFile(poster));
        }
        // share_url is appended after a space only when it is non-empty.
        shareImages(TextUtils.isEmpty(share_url) ? str : str + " " + share_url, uris);
    }

    private Intent videoIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        return intent;
    }

    private void startChooser(Intent intent) {
        mActivity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    private void shareImages(String text, ArrayList<Uri> uris) {
        // An empty list returns silently, with no chooser and no message.
        if (uris.isEmpty()) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is started on the UI thread, since the download methods that lead here run
        // on the caller's background thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startChooser(intent);
            }
        });
    }

    private ArrayList<Uri> downloadAll(List<String> photos) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < photos.size(); i++) {
            File file = download(photos.get(i), i);
            if (file != null) {
                uris.add(Uri.fromFile(file));
            }
        }
        return uris;
    }

    /**
     * 网络图片存为 /sdcard/KSY/share/<时间>_<序号>.jpg; 本地文件直接使用. 失败返回 null
     */
    private File download(String url, int index) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Anything that does not start with http is treated as a local path and used only if the
        // file exists.
        if (!url.startsWith("http")) {
            File local = new File(url);
            return local.exists() ? local : null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "KSY/share");
        // The result of mkdirs is not checked; if the directory cannot be made, FileOutputStream
        // throws and the catch returns null.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap;
            try {
                // The input stream is closed in finally, even when decoding throws.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // Data that does not decode as an image returns null before any file is written.
            if (bitmap == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Re-encodes as JPEG at quality 90, whatever the source format, which matches the
                // .jpg name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            // Any network or I/O error ends with null, so the caller skips this entry.
            e.printStackTrace();
            return null;
        }
    }
}
