/*
 * Loads network images into ImageViews through Glide and offers bitmap helpers: Base64 PNG text, a
 * byte-size figure, a text watermark, and passing an image string to a page's JavaScript. show and
 * shows build the same request with the same cache and placeholder options, but shows decodes to a
 * plain Bitmap and turns off the fade.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 图片加载 (Glide, 用应用的 Context, 界面关闭后回调到达也不出错) 与位图工具
 */
public class showImage {

    /**
     * 加载网络图片; placeholderRes 为 0 时不设占位图
     */
    public static void show(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk, int placeholderRes) {
        // skipMemoryCache takes the negation of cacheInMemory; with cacheOnDisk false, Glide
        // neither reads from nor writes to its disk cache for this load.
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext().getApplicationContext()).load(url)
                .skipMemoryCache(!cacheInMemory)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (placeholderRes != 0) {
            // The same resource is shown while the image loads and again if loading fails.
            builder = builder.placeholder(placeholderRes).error(placeholderRes);
        }
        builder.into(imageView);
    }

    /**
     * 同 show, 但以不带动画的位图显示 (可缩放拖动的图片控件需要位图)
     */
    public static void shows(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk, int placeholderRes) {
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(imageView.getContext().getApplicationContext()).load(url).asBitmap()
                .dontAnimate()
                .skipMemoryCache(!cacheInMemory)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (placeholderRes != 0) {
            builder = builder.placeholder(placeholderRes).error(placeholderRes);
        }
        builder.into(imageView);
    }

    /**
     * PNG 编码后的 Base64 文本 (不换行)
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static int getBitmapsize(Bitmap bitmap) {
        // Row stride times height: a 100 x 50 ARGB_8888 bitmap with unpadded rows gives 400 x 50 =
        // 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 在图片右下角加上文字水印, 返回新图
     */
    public static Bitmap oldWordBitmap(Context context, Bitmap bitmap, String text) {
        // Drawing on a mutable ARGB_8888 copy leaves the input bitmap untouched and gives the
        // Canvas a surface it can draw on.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Text size is the larger of 12 dp and a thirtieth of the width: a 1080-pixel-wide image
        // at density 3 gives max(36, 36) = 36 px.
        paint.setTextSize(Math.max(12 * context.getResources().getDisplayMetrics().density, result.getWidth() / 30f));
        float margin = paint.getTextSize() / 2;
        // The right end of the text and its baseline both sit half a text size in from the
        // bottom-right corner.
        new Canvas(result).drawText(text, result.getWidth() - paint.measureText(text) - margin,
                result.getHeight() - margin, paint);
        return result;
    }

    /**
     * 把编辑好的图片 (data URI) 交给网页
     */
    public static void uploadEditImg(String base64, WebView webView) {
        // JSONObject.quote wraps the string in quotes and escapes it, so the page's acceptImg
        // receives it as a single JavaScript string literal.
        webView.loadUrl("javascript:acceptImg(" + JSONObject.quote(base64) + ")");
    }
}
