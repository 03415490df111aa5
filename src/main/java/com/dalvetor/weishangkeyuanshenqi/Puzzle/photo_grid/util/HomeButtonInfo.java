/*
 * Button entry read from JSON: getJsonData copies home_status, imageUrl, text, type and link into
 * inherited fields, leaving a field unchanged when its key is absent.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for the home button entity
 */
public class HomeButtonInfo extends BaseButtonInfo {
    public HomeButtonInfo() {}

    /**
     * Sets mHomeStatus from the argument after the base constructor; a later getJsonData call
     * replaces it when the JSON has home_status.
     */
    protected HomeButtonInfo(JSONObject o, String home) throws JSONException {
        super(o);
        mHomeStatus = home;
    }

    @Override
    protected void getJsonData() throws JSONException {
        if (obj.has("home_status")) {
            mHomeStatus = obj.getString("home_status");
        }
        if (obj.has("imageUrl")) {
            mThumbUrl = obj.getString("imageUrl");
        }
        if (obj.has("text")) {
            mText = obj.getString("text");
        }
        if (obj.has("type")) {
            mType = obj.getString("type");
        }
        if (obj.has("link")) {
            mDestUrl = obj.getString("link");
        }
    }
}
