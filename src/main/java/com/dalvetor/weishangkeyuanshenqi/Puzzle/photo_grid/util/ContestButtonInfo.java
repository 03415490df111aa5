/*
 * Holds one button's data read from a JSON object: an icon URL, a target URL, a label and an
 * integer status, each copied only when its key is present. The thumbnail is fetched over HTTP on
 * first request and then cached; a status of 0 reads as normal and 2 as default.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestButtonInfo extends BaseButtonInfo {

    private final static int STATUS_NORMAL = 0;
    private final static int STATUS_DEFAULT = 2;

    public ContestButtonInfo() {
        super();
    }

    public ContestButtonInfo(JSONObject obj) throws JSONException {
        super(obj);
    }

    @Override
    protected void getJsonData() throws JSONException {
        if (obj.has("icon")) {
            mThumbUrl = obj.getString("icon");
        }

        if (obj.has("url")) {
            mDestUrl = obj.getString("url");
        }

        if (obj.has("text")) {
            mText = obj.getString("text");
        }

        if (obj.has("status")) {
            mStatus = obj.getInt("status");
        }
    }

    /**
     * The first call blocks on a network fetch; if decoding yields null, the cache stays empty and
     * the next call fetches again.
     */
    public Bitmap getThumbnail() {
        if (mThumb == null) {
            mThumb = HttpUtil.decodeBitmapHttp(mThumbUrl);
        }
        return mThumb;
    }

    public String getUrl() {
        return mDestUrl;
    }

    public String getText() {
        return mText;
    }

    public boolean isNormal() {
        return mStatus == STATUS_NORMAL;
    }

    public boolean isDefault() {
        return mStatus == STATUS_DEFAULT;
    }
}
