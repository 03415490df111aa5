/*
 * Stores blur, vignette, badge, country and one-time flags in the private "camera_config_pref"
 * file. CameraConfig uses the same file, so keys from both classes share one store. Each method
 * opens the file on first use and reuses it. Some badge keys carry the day of the month as a
 * suffix, so a value written on the 7th is read again only on a 7th. clearNewFilter works on a
 * separate file, named by FilterUnLock, that keeps a semicolon-separated list of filter names.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * 配置文件
 */
public class CommonConfig {
    private static final String KEY_IS_BLUR = "isBlur";
    private static final String KEY_IS_VIGNETTE = "isVignette";
    
    public static final String SP_KEY_STAMP_ITEM_NEW_VALUE = "stamp_item_new_value_219_";
    public static final String SP_KEY_THINOFWING_ITEM_NEW_VALUE = "thinofwing_item_new_value_220_";
    public static final String SP_KEY_FLECKERREMOVE_ITEM_NEW_VALUE = "fleckerremove_item_new_value_220_";
    public static final String SP_KEY_HOME_EDITOR_NEW_VALUE = "home_editor_new_value_219_";//编辑按钮
    public static final String SP_KEY_TEETHWHITE_ITEM_NEW_VALUE = "teethwhite_item_new_value_219";
    public static final String SP_KEY_EYEBRIGHT_ITEM_NEW_VALUE = "eyebright_item_new_value_219";
    public static final String SP_KEY_COUNTRY_CODE = "country_code_220";
    public static final String SP_KEY_COUNTRY_SET = "country_set";

   public static final String SP_KEY_SHARE_TO_EVENT = "share_to_event";

    public static final String FilterUnLock = "isFilterUnlocked";
    public static final String NewFilterNameList = "newFilterNameList";
    private static final String SP_KEY_RES_MOVE_FLAG = "move_res_key";
    
    private static final String SP_NAME = "camera_config_pref";
    private SharedPreferences mPref = null;
    private Context context;
    
    private static CommonConfig commonConfig = null;
    
    private CommonConfig(Context context){
        this.context = context;
    }
    
    /**
     * The first context passed is kept; later calls return the same instance.
     */
    public static CommonConfig getInstance(Context appContext) {
        if(commonConfig == null)
            commonConfig = new CommonConfig(appContext);
        return commonConfig;
    }
    
    /**
     * Blur and vignette both read as false until set.
     */
    public boolean getIsBlur() {
        if(mPref == null)
            mPref = context.getSharedPreferences(SP_NAME,0);
        return mPref.getBoolean(KEY_IS_BLUR, false);
    }
    
    public void setIsBlur(boolean isBlur) {
        setPreferenceBooleanValue(KEY_IS_BLUR, isBlur);
    }
    
    public boolean getIsVignette() {
        if(mPref == null)
            mPref = context.getSharedPreferences(SP_NAME,0);
        return mPref.getBoolean(KEY_IS_VIGNETTE, false);
    }
    
    public void setIsVignette(boolean isVignette) {
        setPreferenceBooleanValue(KEY_IS_VIGNETTE, isVignette);
    }
    
    /**
     * Public writer for any boolean key in this file; the blur and vignette setters go through it.
     */
    public void setPreferenceBooleanValue(String key, boolean isOn) {
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, isOn);
        editor.apply();
    }

    /**
     * Rewrites the list without any exact match of filterName: "A;Moon;B" minus "Moon" becomes
     * "A;B;". Clearing "Moon" first clears "Moonlight" with a recursive call, then reads the
     * updated list, since apply changes the in-memory values at once. An empty stored list splits
     * into one empty name, so it is rewritten as ";".
     */
    public static void clearNewFilter(Context context,String filterName){
    	if(filterName.equals("Moon")){
    		clearNewFilter(context,"Moonlight");
    	}
    	SharedPreferences sp = context.getSharedPreferences(CommonConfig.FilterUnLock, Context.MODE_PRIVATE);
        String viewCacheList = sp.getString(CommonConfig.NewFilterNameList, "");
        String[] viewCache = viewCacheList.split(";");

        String nextCache = "";
        for (int i = 0; i < viewCache.length; i++) {
            if (!viewCache[i].equals(filterName)) {
                nextCache += viewCache[i] + ";";
            }
        }
        sp.edit().putString(CommonConfig.NewFilterNameList, nextCache).apply();
    	
    }

	public boolean getStampItemBtnVaule(){
		if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);
		
		//以dd格式，获取当前的时间  
		SimpleDateFormat formatter = new SimpleDateFormat("dd"); 
		Date curDate = new Date(System.currentTimeMillis()); 

		// The day of the month as a number: on the 7th, "07" becomes 7, giving the key
		// "stamp_item_new_value_219_7". An unset key reads as false.
		int data = Integer.valueOf(formatter.format(curDate));
		return mPref.getBoolean(SP_KEY_STAMP_ITEM_NEW_VALUE+data, false);
	}
	public boolean getHomeEditorBtnValue(){
	    //以dd格式，获取当前的时间  
        SimpleDateFormat formatter = new SimpleDateFormat("dd"); 
        Date curDate = new Date(System.currentTimeMillis()); 
        
        // Same daily key scheme as getStampItemBtnVaule, with the home-editor prefix.
        int data = Integer.valueOf(formatter.format(curDate));
	    if (mPref == null){
            mPref = context.getSharedPreferences(SP_NAME, 0);
	    }
        return mPref.getBoolean(SP_KEY_HOME_EDITOR_NEW_VALUE+data, false);
	}
	
	public boolean getFleckerRemoveItemBtnVaule(){
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);
    
        // Unlike the daily keys, these two flags read as true until false is stored under their
        // key, for example through setPreferenceBooleanValue.
        return mPref.getBoolean(SP_KEY_FLECKERREMOVE_ITEM_NEW_VALUE, true);
    }
	
	public boolean getThinOfWingItemBtnVaule(){
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);
    
        return mPref.getBoolean(SP_KEY_THINOFWING_ITEM_NEW_VALUE, true);
    }
	
	
	public String getCountryCode(){
	    if (mPref == null){
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
	    // An unsaved country code reads as an empty string.
	    return mPref.getString(SP_KEY_COUNTRY_CODE, "");
	}
	
	public void saveCountryCode(String code){
	    if (mPref == null){
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
	    mPref.edit().putString(SP_KEY_COUNTRY_CODE, code).apply();
	}
	
    public HashSet<String> getCountryCodeSet() {
        if (mPref == null) {
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
        // An unsaved set reads as a new empty HashSet; the stored set is cast to HashSet.
        return (HashSet<String>)mPref.getStringSet(SP_KEY_COUNTRY_SET, new HashSet<String>());
    }

    public void saveCountryCodeSet(HashSet<String> countrySet) {
        if (mPref == null) {
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
        mPref.edit().putStringSet(SP_KEY_COUNTRY_SET, countrySet).apply();
    }

    public boolean isMovedResFinshed(){
        if (mPref == null) {
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
        // Reads as false until setMoveRes has run once; no method here resets it.
        return mPref.getBoolean(SP_KEY_RES_MOVE_FLAG, false);
    }
    
    public void setMoveRes(){
        if (mPref == null) {
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
        mPref.edit().putBoolean(SP_KEY_RES_MOVE_FLAG, true).apply();
    }
    public void setShareToEvent(boolean share){
        if (mPref == null) {
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
        mPref.edit ().putBoolean (SP_KEY_SHARE_TO_EVENT,share).apply ();
    }

    public boolean getShareToEvent(){
        if (mPref == null) {
            mPref = context.getSharedPreferences(SP_NAME, 0);
        }
        // Reads as false until setShareToEvent stores true.
        return mPref.getBoolean (SP_KEY_SHARE_TO_EVENT,false);
    }
}
