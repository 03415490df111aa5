/*
 * Reads a JSON object of localized strings from a stream on first use and returns the display text
 * for a locale. load does its work once, from getString, and pulls the "default" text, a "zh_CN"
 * text that falls back to it, and a "m_ThumbDate" string array. Only the combined language and
 * country ZH_CN selects the Chinese text.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedString {
    private Context mContext = null;
    /**
     * Consumed and closed by the first load, so each instance reads its stream only once.
     */
    private InputStream mInputStream = null;
    private boolean mIsLoaded = false;
    private String  m_default = null;
    private String  m_zh_CN = null;
    private ArrayList<String> m_ThumbDate = new ArrayList<>();

    public LocalizedString(Context context, InputStream inputStream) {
        mContext = context;
        mInputStream = inputStream;
    }

    private void load() {
        if (mIsLoaded == false) {
            InputStreamReader in = null;

            try {
                in = new InputStreamReader(mInputStream);
                final int       readLen_once = 512;
                char[]          buf = new char[readLen_once];
                StringBuilder sSB = new StringBuilder();
                int readLen = 0;
                // Loops until read returns -1 at end of stream; each pass appends only the readLen
                // chars actually filled, so a short last chunk adds no stale chars from earlier
                // passes.
                do {
                    readLen = in.read(buf);
                    if (readLen > 0) {
                        sSB.append(buf, 0, readLen);
                    }
                } while (readLen > 0);

                JSONObject json = new JSONObject(sSB.toString());
                m_default = getStringFromJSON(json, "default", null);
                m_zh_CN = getStringFromJSON(json, "zh_CN", m_default);
                getStringArrayFromJSON(json,"m_ThumbDate");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CommonUtil.closeSilently(in);
                CommonUtil.closeSilently(mInputStream);
            }

            // Set even after a failure: after a read or parse error both texts stay null and later
            // calls do not retry.
            mIsLoaded = true;
        }
    }

    private String getStringFromJSON(JSONObject json, String key, String defString) {
        String string = defString;
        try {
            string = json.getString(key);
        } catch (JSONException e) {
        }
        return string;
    }

    /**
     * Appends each element in order; a missing key leaves the list unchanged, and a failure
     * partway keeps the elements already added.
     */
    private void getStringArrayFromJSON(JSONObject json, String key) {
        try {
             JSONArray j = json.getJSONArray(key);
             String temp = null;
            for (int i=0;i<j.length();i++){
                temp = j.getString(i);
                m_ThumbDate.add(temp);
            }
        } catch (JSONException e) {
        }

    }

    public String getString() {
        Locale  locale = Locale.getDefault();
        return getString(locale);
    }
    /**
     * zh_CN gives "ZH_CN" and the zh_CN text; zh_TW gives "ZH_TW" and a bare zh locale gives
     * "ZH_", and both of those fall to m_default.
     */
    public String getString(Locale locale) {
        load();
        String  language = getLocalLanguage(locale);
        // The country comes from the argument, like the language. With any default,
        // Locale.ENGLISH gives "EN_" and returns m_default.
        if ("ZH_CN".equals(language)) {
            return m_zh_CN;
        } else {
            return m_default;
        }
    }
    public  String getLocalLanguage(Locale locale){
        String language = locale.getLanguage().toUpperCase(Locale.getDefault());
        String country = locale.getCountry().toUpperCase(Locale.getDefault());
        return (language + "_" + country);
    }
    /**
     * Returns the live list, which only load fills, so it stays empty until getString has been
     * called.
     */
    public ArrayList<String> getThumbDate(){
      return m_ThumbDate;
    }
}
