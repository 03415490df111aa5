/*
 * Represents a GL filter template and reports its lock type, which is read lazily from a type.json
 * file under the filter's root folder. getType caches the parsed value in mType. It then
 * downgrades a share-to-unlock filter to normal once FilterFactory reports that sharing has
 * unlocked filters. Equality and the string form are based on the folder path.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.GlBaseTempLate;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Filter extends GlBaseTempLate {
    public static final int FILTER_LOCK_TYPE_SHARE = 2;
    public static final int FILTER_TYPE_NORMAL = 0;
    public static final int FILTER_TYPE_SHARE_TO_UNLOCK = 1;

    /**
     * -1 means the type has not been read yet; getType caches its result here.
     */
    private int mType = -1;

    public Filter(Context context, String name) {
        super(context, name);
    }

    /**
     * Takes shader source strings directly and passes a null name to the base.
     */
    protected Filter(Context context, String vertex, String frag) {
        super(context, null);
        mVertexShader = vertex;
        mFragmentShader = frag;
    }

    @Override
    protected synchronized void loadConfig() {
        super.loadConfig();
    }

    /** 获取滤镜类型 */
    public int getType() {
        // The file is read only once, and later calls reuse the cached value.
        if (mType == -1) {
            // Preset so that a missing type.json or a read failure leaves the filter normal.
            mType = FILTER_TYPE_NORMAL;
            InputStream is = openFileInputStream(mRoot + "/type.json");
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is);
                try {
                    StringBuilder content = new StringBuilder();
                    char[] buf = new char[512];
                    int len;
                    // Reads in 512-char chunks until the end of the stream.
                    while ((len = reader.read(buf)) > 0) {
                        content.append(buf, 0, len);
                    }
                    try {
                        mType = new JSONObject(content.toString()).getInt("type");
                    } catch (JSONException e) {
                        // Malformed JSON or a missing "type" key falls back to normal.
                        mType = FILTER_TYPE_NORMAL;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CommonUtil.closeSilently(reader);
                }
            }
        }
        // 分享解锁滤镜在已解锁时按普通滤镜处理
        if (mType == FILTER_TYPE_SHARE_TO_UNLOCK && FilterFactory.isShareUnlock) {
            // This overwrites the cache, so later calls return normal even if the flag changes.
            mType = FILTER_TYPE_NORMAL;
        }
        return mType;
    }

    @Override
    public String toString() {
        // For example, parent "a" and name "b" give "a/b"; without a parent, the root path is
        // returned.
        return mParentName == null ? mRoot : mParentName + "/" + mName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null || !(obj instanceof Filter)) {
            result = false;
        } else {
            // Filters with the same root are equal, whatever their names or shaders.
            result = mRoot.equals(((Filter) obj).mRoot);
        }
        return result;
    }
}
