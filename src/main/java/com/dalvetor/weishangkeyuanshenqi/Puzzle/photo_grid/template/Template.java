package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A template folder (collage layout or filter). The root is a folder under assets when it is
 * relative ("collage/c_2_1"), or a folder on disk when it starts with "/" (downloaded templates).
 * Every file is read through openFileInputStream, which TemplateEncrypt overrides.
 */
public class Template {
    protected Context mContext;
    protected String mRoot;

    public Template(Context context, String root) {
        mContext = context;
        mRoot = root;
    }

    public String getPath() {
        return mRoot;
    }

    /** A full path (mRoot + "/name"); null when the file is not there. */
    protected InputStream openFileInputStream(String path) {
        try {
            if (path.startsWith("/")) {
                return new FileInputStream(path);
            }
            return mContext.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** A file under the root, as UTF-8 text; null when it cannot be read. */
    public String loadStringFile(String name) {
        InputStream in = openFileInputStream(mRoot + "/" + name);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.size() == 0 ? null : out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            CommonUtil.closeSilently(in);
        }
    }

    /** A full path; null when the file is missing or is no image. */
    public Bitmap createBitmap(String path) {
        return decode(path, null);
    }

    /** A file under the root, drawn for xhdpi and scaled to the screen's density. */
    public Bitmap createBitmapScaledByDPI(String name) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = 320;
        opts.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        opts.inScaled = true;
        return decode(mRoot + "/" + name, opts);
    }

    public Bitmap getThumbnail() {
        return createBitmap(mRoot + "/thumb.png");
    }

    private Bitmap decode(String path, BitmapFactory.Options opts) {
        InputStream in = openFileInputStream(path);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            CommonUtil.closeSilently(in);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mRoot == null ? ((Template) o).mRoot == null : mRoot.equals(((Template) o).mRoot);
    }

    @Override
    public int hashCode() {
        return mRoot == null ? 0 : mRoot.hashCode();
    }
}
