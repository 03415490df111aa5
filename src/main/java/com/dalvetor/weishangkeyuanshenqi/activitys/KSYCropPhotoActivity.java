/*
 * Shows a picked or captured photo inside a crop box of a fixed width-to-height ratio and returns
 * the part the user frames as JPEG bytes. onCreate loads the bitmap through load, which
 * downsamples it and rotates it by its EXIF angle, and gets the ratio from parseRatio. After the
 * container is laid out, onCreate sizes the zoom view to the largest box of that ratio that fits.
 * The confirm button calls crop, which renders the zoom view as it is currently panned and scaled.
 * Both buttons finish the activity.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.ImageEdit.Constants;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.MyZoomImageView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 裁剪照片: 显示 extra "iamge_uri" 的图片, 裁剪框按 extra "scale" 的宽高比 ("宽:高", "宽/高" 或小数; 空时
 * 用图片自身的比例), 用户拖动/双指缩放让要的部分落在框里, 点确定把框里的部分 (宽不超过 Constants.IMAGEWIDTH)
 * 以 JPEG 字节放在结果的 "bitmap" 里返回. extra "path" 是拍照得到的文件路径 (从相册选时为 "isGallery"),
 * 用来读 EXIF 方向.
 */
public class KSYCropPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The zoom view's own size is the crop box, and whatever it draws is exactly what crop
     * captures.
     */
    private MyZoomImageView cropImage;
    private Bitmap source;
    /**
     * Width divided by height of the crop box, set once in onCreate before any layout pass reads
     * it.
     */
    private float ratio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksy_crop_photo);
        // 调用方不看结果码就读 data, 所以取消时也带一个空的 Intent
        setResult(RESULT_CANCELED, new Intent());
        cropImage = (MyZoomImageView) findViewById(R.id.crop_image);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_sure).setOnClickListener(this);
        Uri uri = getIntent().getParcelableExtra("iamge_uri");
        // A missing uri and a failed load are handled the same way: a toast is shown and the
        // activity finishes.
        source = uri == null ? null : load(uri, getIntent().getStringExtra("path"));
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The fallback keeps the photo's own proportions; for example, a 3000x4000 photo gives
        // 0.75.
        ratio = parseRatio(getIntent().getStringExtra("scale"), (float) source.getWidth() / source.getHeight());
        cropImage.setImageBitmap(source);
        final View area = findViewById(R.id.crop_area);
        // The area reports width and height 0 until it has been laid out, so the sizing runs after
        // the first layout pass.
        area.post(new Runnable() {
            @Override
            public void run() {
                int w = area.getWidth(), h = area.getHeight();
                ViewGroup.LayoutParams lp = cropImage.getLayoutParams();
                // For example, with a 1080x1500 area and ratio 0.75, 1080/0.75 = 1440 fits, so the
                // box is 1080x1440. With ratio 0.5 the height would be 2160, so the box becomes
                // 750x1500.
                if (w / ratio <= h) {
                    lp.width = w;
                    lp.height = Math.round(w / ratio);
                } else {
                    lp.width = Math.round(h * ratio);
                    lp.height = h;
                }
                cropImage.setLayoutParams(lp);
            }
        });
    }

    /** 宽高比: "3:4", "3/4" 或 "0.75"; 读不出时用 def */
    static float parseRatio(String scale, float def) {
        if (TextUtils.isEmpty(scale)) {
            return def;
        }
        try {
            // "3:4" splits into two parts and gives 0.75. Any other part count, such as "0.75",
            // parses the whole string, so "1:2:3" throws and falls back to def.
            String[] p = scale.split("[:/]");
            float r = p.length == 2 ? Float.parseFloat(p[0].trim()) / Float.parseFloat(p[1].trim()) : Float.parseFloat(scale.trim());
            // Zero, negative and infinite results such as "3:0" are rejected, and so is NaN from
            // "0:0", because NaN > 0 is false.
            return r > 0 && !Float.isInfinite(r) ? r : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Bitmap load(Uri uri, String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, which is why the stream is opened a second
            // time for the real decode.
            o.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            o.inSampleSize = 1;
            // The sample size doubles until both sides are at most 2048. For 6000x4000 it goes 1 →
            // 2 (3000 is still too big) → 4, which decodes to 1500x1000.
            while (o.outWidth / o.inSampleSize > 2048 || o.outHeight / o.inSampleSize > 2048) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o);
            in.close();
            // EXIF is read from the given path when it names an existing file, otherwise from the
            // path of a file: uri. A content uri with no usable path gets no rotation.
            String file = path != null && new File(path).isFile() ? path : ("file".equals(uri.getScheme()) ? uri.getPath() : null);
            int degree = file == null ? 0 : FileUtils.getBitmapDegree(file);
            if (b != null && degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_sure) {
            // This replaces the empty cancel result that onCreate set up front.
            setResult(RESULT_OK, new Intent().putExtra("bitmap", crop()));
        }
        finish();
    }

    /** 框里看到的部分 (照片按当前拖动/缩放), 宽不超过 IMAGEWIDTH, JPEG 编码 */
    private byte[] crop() {
        int w = cropImage.getWidth(), h = cropImage.getHeight();
        // The output is scaled down only when the box is wider than IMAGEWIDTH. A box twice that
        // width gets s = 0.5, which halves both sides.
        float s = w > Constants.IMAGEWIDTH ? (float) Constants.IMAGEWIDTH / w : 1f;
        // Each side is at least 1, because createBitmap rejects a zero size.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(s, s);
        cropImage.draw(canvas);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 90.
        out.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }
}
