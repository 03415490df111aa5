/*
 * Persists camera choices (last filter, last collage, touch capture, delay timer, beauty level) in
 * the private "camera_config_pref" file, which CommonConfig also opens by name, through one shared
 * instance. Filters are addressed by one index over two lists, favorites first and then the full
 * filter list; getFilterIndex and getFilter convert between that index and a Filter. The last
 * filter is saved as its path when the index resolves to a filter, and as a raw index otherwise,
 * so getLastFilterIndex tries the path first.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.Filter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterFactory;

import java.util.List;

/**
 * 配置文件
 */
public class CameraConfig {
    private static final String SP_NAME = "camera_config_pref";
    private static final String KEY_LAST_FILTER_PATH = "lastFilterPath";
    private static final String KEY_LAST_FILTER_INDEX = "lastFilterIndex";
    private static final String KEY_LAST_COLLAGE_INDEX = "lastCollageIndex";
    
    private static final String KEY_IS_TOUCH_CAPTURE = "isTouchCapture";
    private static final String KEY_DELAY_CAPTURE_TIMER = "delayCaptureTimer";
    private static final String KEY_BEAUTY_LEVEL = "beautyLevel";
    
    
    private SharedPreferences mPref = null;
    private Context context;
    
    private static CameraConfig cameraConfig = null;
    
    private CameraConfig(Context context){
        this.context = context;
    }
    
    /**
     * The first context passed is kept; later arguments are ignored.
     */
    public static CameraConfig getInstance(Context appContext) {
        if(cameraConfig == null)
            cameraConfig = new CameraConfig(appContext);
        return cameraConfig;
    }
    
    private void setPreferenceBooleanValue(String key, boolean isOn) {
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, isOn);
        editor.apply();
    }
    
    
    private void setPreferenceIntegerValue(String key, int integer) {
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, integer);
        editor.apply();
    }
    
    private void setPreferenceStringValue(String key, String integer) {
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, integer);
        editor.apply();
    }
    
    public int getLastFilterIndex() {
        if (mPref == null)
            mPref = context.getSharedPreferences(SP_NAME, 0);
        
        String path = mPref.getString(KEY_LAST_FILTER_PATH, null);
        
        // A stored path is looked up in the current lists, so the choice survives favorites being
        // added or removed. A result of -1 means the filter is no longer found, so the saved index
        // is used instead.
        if (path != null) {
            int temp = getFilterIndex(path, FilterFactory.getFavoriteFilters(), FilterFactory.getFilters());
            if (temp != -1) {
                return temp;
            }
        }
        
        int filterIndex = mPref.getInt(KEY_LAST_FILTER_INDEX, 0);
        // Saved indexes at or past favorites+2 are shifted by two: with 3 favorites, a stored 6
        // returns 8 while a stored 4 returns 4.
        if (filterIndex >= FilterFactory.getFavoriteFilters().size()+2)
            filterIndex += 2;

        if (filterIndex < 0)
            filterIndex = 0;
        
        return filterIndex;
    }

    public void setLastFilterIndex(int filterIndex) {
        if(filterIndex < 0)
            filterIndex = 0;
        
        Filter choose = getFilter(filterIndex, FilterFactory.getFavoriteFilters(), FilterFactory.getFilters());
        // When a filter resolves, only its path is written and the saved index is left as it was.
        // Otherwise the path is cleared, since a null string removes the key, so
        // getLastFilterIndex falls back to the index.
        if (choose != null) {
            setPreferenceStringValue(KEY_LAST_FILTER_PATH, choose.getPath());
        } else {
            setPreferenceStringValue(KEY_LAST_FILTER_PATH, null);
            setPreferenceIntegerValue(KEY_LAST_FILTER_INDEX, filterIndex);
        }
    }
    
    /**
     * Returns a favorite's position as is, or a filter's position offset by the favorites count:
     * with 3 favorites, filterList item 2 gives 5. A null path or no match gives -1.
     */
    public int getFilterIndex(String root, List<Filter> favorList, List<Filter> filterList) {
        if (root == null) {
            return -1;
        }
        
        if (favorList != null) {
            for (int i = 0; i < favorList.size(); ++i) {
                if (favorList.get(i).getPath().equals(root)) {
                    return i;
                }
            }
        }

        if (filterList != null) {
            for (int i = 0; i < filterList.size(); ++i) {
                if (filterList.get(i).getPath().equals(root)) {
                    return i + ((favorList == null) ? 0 : favorList.size());
                }
            }
        }
        return -1;
    }
    
    /**
     * Inverse of getFilterIndex: index 4 with 3 favorites returns filterList item 1, and an index
     * past both lists returns null.
     */
    public Filter getFilter(int index, List<Filter> favorList, List<Filter> filterList) {
        Filter choose = null;
        if (favorList != null && index >= 0 && index < favorList.size()) {
            choose = favorList.get(index);
        }
        else if (index >= favorList.size() && index < favorList.size() + filterList.size()) {
            choose = filterList.get(index - favorList.size());
        }
        
        return choose;
    }
    
    public int getLastCollageIndex(){
    if(mPref == null)
        mPref = context.getSharedPreferences(SP_NAME,0);
    
    return mPref.getInt(KEY_LAST_COLLAGE_INDEX, 0);
    }
    
    public void setLastCollageIndex(int collageIndex){
    // Negative collage indexes are stored as 0.
    if(collageIndex < 0)
        collageIndex = 0;
    setPreferenceIntegerValue(KEY_LAST_COLLAGE_INDEX, collageIndex);
    }
    
    
    public boolean getIsTouchCapture(){
        if(mPref == null)
            mPref = context.getSharedPreferences(SP_NAME,0);
        return mPref.getBoolean(KEY_IS_TOUCH_CAPTURE, false);
    }
    
    public void setIsTouchCapture(boolean isTouchCapture){
        setPreferenceBooleanValue(KEY_IS_TOUCH_CAPTURE, isTouchCapture);
    }
    
    public int getDelayCaptureTimer(){
        if(mPref == null)
            mPref = context.getSharedPreferences(SP_NAME,0);
        return mPref.getInt(KEY_DELAY_CAPTURE_TIMER, 0);
    }
    
    public void setDelayCaptureTimer(int delayCaptureTimer){
        setPreferenceIntegerValue(KEY_DELAY_CAPTURE_TIMER, delayCaptureTimer);
    }
    
    public int getBeautyLevel() {
        if(mPref == null)
            mPref = context.getSharedPreferences(SP_NAME,0);
        // A beauty level never saved reads as 2; the delay timer and touch capture default to 0
        // and false.
        return mPref.getInt(KEY_BEAUTY_LEVEL, 2);
    }
    
    public void setBeautyLevel(int beautyLevel) {
        setPreferenceIntegerValue(KEY_BEAUTY_LEVEL, beautyLevel);
    }
}
