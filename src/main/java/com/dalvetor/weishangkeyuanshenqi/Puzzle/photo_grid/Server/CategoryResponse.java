/*
 * Parses a server reply holding a status code rc, an error message and an item array into a list
 * of ShopCategory objects. The constructor parses at once through load(), and getShopCategorys
 * returns that list, which stays empty when rc is nonzero or parsing fails.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryResponse extends Response {

    private String TAG = "CategoryResponse";

    private List<ShopCategory> mShopCategorys = new ArrayList<>();

    public CategoryResponse(String json) {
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
            mShopCategorys.clear();
            JSONArray jsonArray = jsonObject.getJSONArray("item");
            Gson gson = new Gson();
            // Gson replaces the cleared list with a new one built from the array text; a missing
            // item key throws before this and leaves the list empty.
            mShopCategorys = gson.fromJson(jsonArray.toString(), new TypeToken<List<ShopCategory>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsLoaded = true;
    }


    public List<ShopCategory> getShopCategorys() {
        return mShopCategorys;
    }

}
