package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to process multi-language display
 */
public class LocalizedString
{
    private String mJsonString = "";
    private boolean mIsLoaded = false;

    private String m_default = null;
    private String m_zh_CN = null;

    public LocalizedString(String inputJson){
        mJsonString = inputJson;
    }

    /**
     * A template's string.json (keys "default" and "zh_CN"), read whole and closed here; an
     * unreadable stream gives null strings.
     */
    public LocalizedString(Context context, InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[512];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            mJsonString = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeSilently(in);
        }
    }
    /**
     * The JSON is parsed once. If parsing fails, mIsLoaded stays false, so the parse is retried on
     * each call and both strings stay null.
     */
    private void load() {
        if(!mIsLoaded) {
            try {
                JSONObject obj = new JSONObject(mJsonString);
                m_default = getStringFromJSON(obj,"en", getStringFromJSON(obj, "default", null));
                // Falls back to "zh_CN", then to the default value, when there is no "cn" key.
                m_zh_CN = getStringFromJSON(obj,"cn", getStringFromJSON(obj, "zh_CN", m_default));
                mIsLoaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private String getStringFromJSON(JSONObject json, String key, String defValue){
        String locale_value = defValue;
        try {
            locale_value = json.getString(key);
        } catch (JSONException e) {
        }
        return locale_value;
    }

    public String getString() {
        Locale l =  Locale.getDefault();
        return getString(l);

    }
    public String getString(Locale locale)
    {
        load();
        // Chinese with the CN country uses the "cn" value. Any other language uses the key
        // equal to its language code, and falls back to "en".
        if (getLocalLanguage(locale).equals("ZH_CN")) {
            return m_zh_CN;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(mJsonString);
                if (jsonObject.has(locale.getLanguage())) {
                    return (String) jsonObject.get(locale.getLanguage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return m_default;
        }

    }

    /**
     * Combines the given locale's language and country. For example, zh with country CN gives
     * "ZH_CN".
     */
    public String getLocalLanguage(Locale l) {
        String lanCode = l.getLanguage().toUpperCase(Locale.getDefault());
        String countryCode = l.getCountry().toUpperCase(Locale.getDefault());
        return lanCode + "_" + countryCode;
    }
    public String getDefaultString()
    {
        load();
        return m_default;
    }
}
