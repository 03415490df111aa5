/*
 * Keeps sticker-shop and help-guide flags as booleans in the private "config_pref" preference
 * file, through one shared instance. Callers get that instance from getInstance. Every getter and
 * setter opens the file on first use and reuses it after, so no setup call is needed before
 * reading or writing. The SP_KEY constants are the keys callers pass to the flag methods.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储贴纸商店等的配置
 */
 public class AppStampConfig {
    private static AppStampConfig sInstance = null;
    public Context appContext = null;
    public int screenWidth = 0;
    private static final String SP_NAME = "config_pref";
    private SharedPreferences mPref = null;

	public final static String SP_KEY_STAMP_SHOP_NEW = "adstampshopedit_new";
	public final static String SP_KEY_STAMP_SHOP_BOOM_NEW = "adstampshopedit_boom_new";
	public final static String SP_KEY_STAMP_SHOP_HALLOWEE_NEW = "adstampshopedit_hallowee_new";
	public static final String SP_KEY_SCROLL_ANIMATION_VALUE = "scroll_animation_value_219";
	public static final String SP_KEY_PINCH_DRAG_HELP = "pinch_drag_help";
	//去痘教程的key
	public static final String SP_KEY_DEBLEMISH_HELP = "deblemish_help";

	public static final String SP_KEY_SCROLL_ANIMATION_STAMPLIST_NEW = "scroll_animation_stamplist_new";

	public static final String SP_KEY_FACE_POINT_GUIDE = "face_point_guide";
    
    /**
     * The first call fixes the context; later calls return the same instance and ignore their
     * argument.
     */
    public static AppStampConfig getInstance(Context appContext) {
        if(sInstance == null)
            sInstance = new AppStampConfig(appContext);
        
        return sInstance;
    }
    
    private AppStampConfig(Context appContext) {
        this.appContext = appContext;
    }
    
    /**
     * Any key never written reads as true, so a "new" marker stays on until false is stored under
     * that key.
     */
    public boolean getStampShopNewFlag(String option){
        if (mPref == null)
            mPref = appContext.getSharedPreferences(SP_NAME, 0);

        return mPref.getBoolean(option, true);
    }
    
    public void setStampShopNewFlag(String option, boolean flag){
        if (mPref == null)
            mPref = appContext.getSharedPreferences(SP_NAME, 0);
        
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(option, flag);
        editor.apply();
    }
    
    /**
     * Same write as setStampShopNewFlag; apply updates the in-memory values at once and writes to
     * disk in the background.
     */
    public void setPreferenceBooleanValue(String key, boolean isOn) {
        if (mPref == null)
            mPref = appContext.getSharedPreferences(SP_NAME, 0);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, isOn);
        editor.apply();
    }

    /**
     * Reads the fixed "arrow" key, which stays true until setPreferenceBooleanValue("arrow",
     * false) is called.
     */
    public boolean getBooleanOfFilterArrowValue() {
        if(mPref == null){
            mPref = appContext.getSharedPreferences(SP_NAME,0);
        }
        return mPref.getBoolean("arrow",true);
    }
}
