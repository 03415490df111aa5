/*
 * Parses the saved cookie text as a JSON array and sets each entry on the given URL, falling back
 * to the whole text as one cookie when it is not an array, then persists the cookie store. Empty
 * url or cookie text leaves the cookie manager untouched.
 */
package com.dalvetor.weishangkeyuanshenqi.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把登录时保存的 cookie (偏好 "cookie", 登录接口 info._cookies 的 JSON 文本) 写入 WebView 的 CookieManager.
 * 数组的每一项是 "name=value; ..." 字符串, 或 {"name":..,"value":..} 对象.
 */
public class CookieHelper {

    public void synCookies(Context context, String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        try {
            // Example: ["a=1; path=/", {"name":"b","value":"2"}] sets "a=1; path=/" as written and
            // "b=2" built from the object.
            JSONArray array = new JSONArray(cookie);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    cookieManager.setCookie(url, object.optString("name") + "=" + object.optString("value"));
                } else {
                    cookieManager.setCookie(url, array.getString(i));
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON array is set unchanged as a single cookie string.
            cookieManager.setCookie(url, cookie);
        }
        // API 21 and later persist with flush; older systems need the separate sync manager.
        if (MyApplication.IS_ANDROID_21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }
}
