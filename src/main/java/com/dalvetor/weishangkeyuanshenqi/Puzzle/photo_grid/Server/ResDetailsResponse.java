/*
 * Parses a server reply for one resource package. The rc and message fields are read first, and on
 * success Gson maps the whole top-level object onto a ResourcePackage. The constructor parses
 * immediately, and getShopResource returns null when rc is nonzero or parsing fails.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;

import org.json.JSONObject;

public class ResDetailsResponse extends Response {

    public ResDetailsResponse(String json) {
        super(json);
        load() ;
    }

    private String TAG = "ResDetailsResponse";

    private ResourcePackage mShopResource = null;

    @Override
    protected void load() {
        if (mIsLoaded) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mJson);
            mRc = jsonObject.getInt("rc");
            if (mRc != 0) { // 不成功
                mMsg = jsonObject.getString("message");
                LogUtil.logE(TAG, mMsg);
                return;
            }
            Gson gson = new Gson() ;
            // The package fields are expected beside rc at the top level of the reply, not under a
            // nested key.
            mShopResource = gson.fromJson(jsonObject.toString(), new TypeToken<ResourcePackage>() {}.getType()) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsLoaded = true;
    }



    public ResourcePackage getShopResource(){
        return mShopResource ;
    }

}
