/*
 * Holds one button's text, links, type, thumbnail and status. The JSON constructor stores the
 * object and then calls getJsonData, which does nothing here, so a subclass overrides it to fill
 * the fields from obj.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按钮信息
 */
public class BaseButtonInfo {
    public String mHomeStatus = null;
    public String mThumbUrl = null;
    public String mDestUrl = null;
    public String mText = null;
    public String mType = null;
    public Bitmap mThumb = null;
    public int mStatus = 0;
    public JSONObject obj = null;

    public BaseButtonInfo(){
        
    }
    
    public BaseButtonInfo(JSONObject obj) throws JSONException {
        this.obj = obj;
        getJsonData();
    }

    protected void getJsonData() throws JSONException {
    };

    /**
     * Returns the last path segment, e.g. "a/b/c.png" gives "c.png".
     */
    public String getImageFileName(){
        if(mThumbUrl == null)
            return "";
        
        String strArray[] = mThumbUrl.split("/");
        return strArray[strArray.length - 1];
    }

}
