package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪照片 (只有网页选图要用的部分; 图片工具模块写完整的裁剪界面, 合并时以那边为准):
 * 读 extra "iamge_uri" 的图片, 按 "scale" ("宽:高", 空则不裁) 从中间裁出, 预览, "确定" 后以 PNG 字节
 * (extra "bitmap") 返回 RESULT_OK.
 */
public class KSYCropPhotoActivity extends BaseActivity {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        root.addView(ok);
        setContentView(root);

        cropped = crop(load((Uri) getIntent().getParcelableExtra("iamge_uri")), getIntent().getStringExtra("scale"));
        if (cropped == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        preview.setImageBitmap(cropped);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
                finish();
            }
        });
    }

    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Bitmap crop(Bitmap src, String scale) {
        if (src == null || scale == null || !scale.contains(":")) {
            return src;
        }
        try {
            float w = Float.parseFloat(scale.split(":")[0]);
            float h = Float.parseFloat(scale.split(":")[1]);
            int cw = src.getWidth();
            int ch = Math.round(cw * h / w);
            if (ch > src.getHeight()) {
                ch = src.getHeight();
                cw = Math.round(ch * w / h);
            }
            return Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
        } catch (RuntimeException e) {
            return src;
        }
    }
}
