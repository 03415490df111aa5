/*
 * Parses a server reply whose shoplist array holds resource packages, and keeps that list and its
 * size. Each getter calls load() first, which does nothing once parsing has finished. After a
 * nonzero rc the loaded flag stays unset, so every getter call parses the JSON again.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResListsResponse extends Response {
    private String TAG = "ResListsResponse";

    private List<ResourcePackage> mShopResources = new ArrayList<>();
    private int totalCount = 0;

    public ResListsResponse(String json) {
        super(json);
        load();
    }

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

            // The list is cleared before the array is read, so a missing shoplist key leaves an
            // empty list and totalCount at 0.
            mShopResources.clear();
            JSONArray jsonArray = jsonObject.getJSONArray("shoplist");
            Log.v("JSONArray array", jsonArray.toString());
            Log.v(TAG, jsonArray.toString());

            Gson gson = new Gson();

            mShopResources = gson.fromJson(jsonArray.toString(), new TypeToken<List<ResourcePackage>>() {
            }.getType());
            Log.v("ResListsResponse", mShopResources.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps totalCount at 0 if the list reference is null.
        if (mShopResources != null) {
            totalCount = mShopResources.size();
        }

        mIsLoaded = true;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public List<ResourcePackage> getShopResourceList() {
        load();
        return mShopResources;
    }

    public int getTotalCount() {
        load();
        return totalCount;
    }

}
