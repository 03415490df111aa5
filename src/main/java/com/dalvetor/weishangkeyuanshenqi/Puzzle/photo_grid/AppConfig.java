/*
 * Holds app-wide state in one lazily created instance and wraps a single SharedPreferences file,
 * named by SP_NAME, for settings, one-time "new" flags and counters. Each preference accessor
 * opens that file through appContext on first use and caches it in mPref, so appContext must be
 * assigned before any of them runs. Writes go through Editor.apply, which updates memory at once
 * and saves to disk in the background. Version-gated checks compare a value stored under a key
 * with the package's current version code or name, which PackageManager is asked for again on
 * every call. Screen size, start mode, return URIs and the public flags live only in memory.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CompatibilityUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.ContestButtonInfo;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.HomeButtonInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppConfig {

    private static final String SP_NAME = "config_pref";
    /**
     * Evaluated once, when the class is initialized, to the absolute path of the external storage
     * root.
     */
    public static final String RES_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Kept in memory only; addReturnUri appends without checking for duplicates, so the same Uri
     * can appear more than once.
     */
    private ArrayList<Uri> mReturnUriList = new ArrayList<Uri>();

    public boolean isSupportFalsh = false; //if true support flash

    public int screenWidth;
    public int screenHeight;
    public int mScreenW = 0;
    public int mScreenH = 0;
    /**
     * The shared instance; getInstance creates it on the first call and returns the same object
     * afterwards.
     */
    private static AppConfig mAppConfig = null;
    public boolean isMainActivtyAlive = false;
    public boolean changeToPersonalWkList = false;

    public boolean isFromHome = false;
    public boolean isGoToSticker = false;
    public Context appContext = null;
    private SharedPreferences mPref = null;
    private String versionName = null;

    /**
     * Stays -1 until getVersionInfo succeeds at least once.
     */
    private int versionCode = -1;

    /**
     * Starts as MODE_START_NORMALLY; setStartMode stores any int without checking it against the
     * two mode constants.
     */
    private int startMode = 1;
    public static final int MODE_START_NORMALLY = 1;
    public static final int MODE_START_FROM_OTHER_APP = 2;

    public int mFilterIndex = 1;
    public String mCountry = null;
    public String mSavePath = null;

    /**
     * Its value differs from LAST_LAUNCH_TIME only in letter case, and SharedPreferences keys are
     * case-sensitive, so the two constants address separate entries.
     */
    public static final String LastLaunchTime = "lastlaunchtime";

    public static final String LAST_LAUNCH_TIME = "LastLaunchTime";
    public static final String TOTAL_LAUNCH_COUNT = "TotalLaunchCount";
    public static final String TOTAL_CAPTURE_COUNT = "TotalCaptureCount";
    public static final String TOTAL_LAUNCH_DAY_COUNT = "TotalLaunchDayCount";

    public static final String CollageUnlock = "isCollageUnlocked";
    public static final String CollageFacebookShareUnLock = "isCollageFaceBookUnlocked";

    public static final String LaunchCount = "launchCountIn7days";
    public static final String LastFilterLaunchTime = "lastFilterLaunchTime";
    public static final String FilterLaunchCount = "launchFilterCount";
    public static final String FilterLaunchCountByDay = "launchFilterCountByDay";
    public static final String FilterShareUnlock = "filterShareToUnlock";
    public static final String START_CHANNEL_ANIM = "start_channel_anim";
    public static final String LimitCount = "limitlaunchlength";
    public static final String LikeApp = "likeapp20151130";
    public static final String ClickOk = "likeappOk";

    //setting
    public static final String SP_KEY_WATERMARK_INDEX = "watermark_index";
    public static final String SP_KEY_SET_WATERMARSK = "set_watermark";
    public static final String SP_KEY_SET_MIRROR = "set_mirror";
    public static final String SP_KEY_SET_MIRROR_NEW = "set_mirror_new";
    public static final String SP_KEY_SET_REALTIMEEFFECT = "set_realtimeeffect";
    public static final String SP_KEY_SET_FASTSELFIE = "set_fastselfie";
    public static final String SP_KEY_SET_CURRENTTIME = "set_current_time";
    public static final String SP_KEY_SET_OLYMPIC = "set_olympic";

    public static final String SP_KEY_SETTING_REALTIME_NEW_ITEM = "setting_realtime_new_item";
    public static final String SP_KEY_SETTING_FASTSELFIE_NEW_ITEM = "setting_fastselfie_new_item";
    public static final String SP_KEY_VOTE_ANIMATION_NEW = "vote_animation_new";

    public static final String SP_KEY_SET_OLYMPIC_EVENT_NEW = "set_olympic_event_new";


    public static final String SP_KEY_CAMERA_TOP_MORE = "camera_top_more";
    public static final String SP_KEY_HELP_CAMERA = "help_camera";
    public static final String SP_KEY_SAVE_ORIGIN = "save_origin_image";
    public static final String SP_KEY_PUSH_OPEN = "set_push_open";

    public static final String SP_KEY_SETTING_HOME_OPEN = "setting_home_open";

    public static final String SP_KEY_COLLAGE_NEW = "collage_new";
    public static final String SP_KEY_COLLAGE_HOME_NEW_ICON = "setting_home_new_icon2";
    public static final String SP_KEY_HALLOWMAS_ACTION_NEW_ICON = "hallowmas_action_new_icon";
    public static final String SP_KEY_FILTER_NEW = "filter_new";
    public static final String SP_KEY_SHOP_NEW = "shop_AAA_new";
    public static final String SP_KEY_ADCANCE_EDITOR_NEW = "adedit_new";


    private static final String KEY_TOUCH_SCREEN = "camera_touch_screen_key";
    private static final String KEY_CAMERA_FLASH = "camera_flash_key";
    private static final String KEY_CAMERA_DELAYTIME = "camera_delay_time_key";

    public boolean isStartCapture = false;

    private AppConfig() {
        // The country is read once here, so a later change of the default Locale does not reach
        // mCountry or isTRCountry.
        mCountry = Locale.getDefault().getCountry();
    }

    public List<ContestButtonInfo> mLastContestInfos = null;

    public List<HomeButtonInfo> mLastHomeBtnInfos = null;

    public static AppConfig getInstance() {
        if (mAppConfig == null) {
            mAppConfig = new AppConfig();
        }
        return mAppConfig;
    }

    /**
     * Field initializers run before the constructor body, so the language is also fixed when the
     * instance is created.
     */
    public final String mLanguage = Locale.getDefault().getLanguage();

    public boolean isTRCountry() {
        // A null country gives false; otherwise the match is exact, so "tr" in lower case would
        // not count.
        return mCountry == null ? false : mCountry.equals("TR");
    }

    public void setPreferenceValue(String key, boolean value) {
        if (mPref == null) {
            // Mode 0 is the value of Context.MODE_PRIVATE, so this opens the same private file as
            // the accessors that pass the constant.
            mPref = appContext.getSharedPreferences(SP_NAME, 0);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setPreferenceValue(String key, long value) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME, 0);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setPreferenceValue(String key, String value) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getSettingRealTimeBeautyItemNewValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME, 0);
        }
        // Reads true until something stores false under this key, which suits a "show as new"
        // marker.
        return mPref.getBoolean(SP_KEY_SETTING_REALTIME_NEW_ITEM, true);
    }

    /**
     * Returns the stored counter for the key and stores it incremented by one.
     */
    public int getPreference(String key) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // A missing key counts as 0, so the first call returns 0 and stores 1, and the second
        // returns 1 and stores 2.
        int val = mPref.getInt(key, 0);
        int value = val + 1;

        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.apply();
        return val;
    }

    public String getPreferenceDate() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME, 0);
        }

        // Returns an empty string when no value has been stored yet.
        return mPref.getString(SP_KEY_SET_CURRENTTIME, "");
    }

    public int getPreferenceOlympic() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME, 0);
        }

        // Defaults to 1 when the key has never been written.
        return mPref.getInt(SP_KEY_SET_OLYMPIC, 1);
    }

    public void setPreferenceValue(String key, int value) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean getWaterMakerValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        boolean def = true;
        // The stored value always wins; the channel check only decides the default, true normally
        // and false when CompatibilityUtil.isToBChannel returns true.
        if (CompatibilityUtil.isToBChannel(appContext)) {
            def = false;
        }
        return mPref.getBoolean(SP_KEY_SET_WATERMARSK, def);
    }

    public boolean getMirrorValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        boolean def = true;
        if (CompatibilityUtil.isToBChannel(appContext)) {
            def = false;
        }
        return mPref.getBoolean(SP_KEY_SET_MIRROR, def);
    }

    public boolean getFastSelfieValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // The default is false whatever the channel check returns.
        boolean def = false;
        if (CompatibilityUtil.isToBChannel(appContext)) {
            def = false;
        }
        return mPref.getBoolean(SP_KEY_SET_FASTSELFIE, def);
    }

    public boolean getMirrorNewFlag() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(SP_KEY_SET_MIRROR_NEW, true);
    }

    public int getWaterMarkIndex() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        // Defaults to index 1 until setWaterMarkIndex stores another.
        return mPref.getInt(SP_KEY_WATERMARK_INDEX, 1);
    }

    public void setWaterMarkIndex(int i) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(SP_KEY_WATERMARK_INDEX, i);
        editor.apply();
    }

    public boolean getSaveOriginImageValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(SP_KEY_SAVE_ORIGIN, false);
    }

    public boolean getSettingHomeOpenValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(SP_KEY_SETTING_HOME_OPEN, true);
    }

    public boolean getCollageIconHomeNewValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(SP_KEY_COLLAGE_HOME_NEW_ICON, true);
    }

    public boolean getStartChannelAnimValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(START_CHANNEL_ANIM, true);
    }

    public boolean getSettingFastSelfieItemNewValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(SP_KEY_SETTING_FASTSELFIE_NEW_ITEM, true);
    }

    public boolean getHallowmasActionNewValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        return mPref.getBoolean(AppConfig.SP_KEY_HALLOWMAS_ACTION_NEW_ICON, true);
    }

    public boolean isFirstLoadAfterUpdate(String key) {
        boolean bFirstLoad = false;
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // A missing key reads as 0, so the first call records the current version code and returns
        // true; later calls return false until the installed version code changes.
        int currenVersion = mPref.getInt(key, 0);
        if (getVersionCode() != currenVersion) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(key, getVersionCode());
            editor.apply();
            bFirstLoad = true;
        }
        return bFirstLoad;
    }

    public boolean isFirstLoadAfterUpdateLikeApp(String key) {
        boolean bFirstLoad = false;
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // Appending "LikeApp" keeps this entry apart from the int that isFirstLoadAfterUpdate
        // stores under the same key.
        String currenVersion = mPref.getString(key + "LikeApp", "");

        // compare the version name without the trailing ".<versionCode>" part
        String v1 = "." + getVersionCode();
        String value = versionName.replace(v1, "");

        if (!value.equals(currenVersion)) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(key + "LikeApp", value);
            editor.apply();
            bFirstLoad = true;
        }
        return bFirstLoad;
    }

    public boolean isFeatureUsedAfterUpdate(String featureName) {
        boolean bUse = false;

        // Only the filter key is checked; any other feature name returns false without reading
        // preferences.
        if (SP_KEY_FILTER_NEW.equals(featureName)) {
            if (mPref == null) {
                mPref = appContext.getSharedPreferences(SP_NAME,
                        Context.MODE_PRIVATE);
            }
            // Returns true until useFeature stores the current version code under this key, and
            // true again once the version code changes.
            int currenVersion = mPref.getInt(featureName, 0);
            if (getVersionCode() != currenVersion) {
                bUse = true;
            }
        }

        return bUse;
    }

    public boolean isOlympicEventNew() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return mPref.getBoolean(SP_KEY_SET_OLYMPIC_EVENT_NEW, true);
    }

    public void useFeature(String key) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        // Records the current version code, which clears both isFeatureUsedAfterUpdate and
        // isFirstLoadAfterUpdate for this key until the next version change.
        editor.putInt(key, getVersionCode());
        editor.apply();
    }

    public int getVersionCode() {
        // Queries PackageManager on every call rather than caching, so callers in loops pay that
        // lookup each time.
        getVersionInfo();
        return versionCode;
    }

    private void getVersionInfo() {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setStartMode(int mode) {
        startMode = mode;
    }

    public int getStartMode() {
        return startMode;
    }

    public void addReturnUri(Uri uri) {
        mReturnUriList.add(uri);
    }

    public void clearReturnUri() {
        mReturnUriList.clear();
    }

    public ArrayList<Uri> getReturnUriList() {
        // Returns the live list itself, so changes a caller makes show up in this instance.
        return mReturnUriList;
    }

    public void saveRotateDegree(int cameraId, float delta) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        // The stored angle is read through getRotateDegree, which defaults to 0 for a camera with
        // no entry.
        float oriDgree = getRotateDegree(cameraId);

        SharedPreferences.Editor editor = mPref.edit();
        // Adds the delta and wraps at 360: stored 300 plus delta 90 gives 390 % 360 = 30. The
        // float remainder keeps the sign, so 0 plus -90 is stored as -90.
        editor.putFloat("camera_rotate_degree_" + cameraId, (oriDgree + delta)
                % 360);
        editor.apply();
    }

    public float getRotateDegree(int cameraId) {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // Each camera id gets its own key, so front and back cameras keep separate angles.
        return mPref.getFloat("camera_rotate_degree_" + cameraId, 0);
    }

    public boolean getRealTimeEffectValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return mPref.getBoolean(SP_KEY_SET_REALTIMEEFFECT, true);
    }

    public boolean getPushValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return mPref.getBoolean(SP_KEY_PUSH_OPEN, true);
    }

    public String getPath() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // Uses the literal key "path" and returns an empty string when nothing is stored.
        return mPref.getString("path", "");
    }

    public boolean getVoteAnimationValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return mPref.getBoolean(SP_KEY_VOTE_ANIMATION_NEW, true);
    }

    public int getType() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // The literal "from_type" equals FROM_TYPE below, so writers using that constant reach
        // this entry; it defaults to 0.
        return mPref.getInt("from_type", 0);
    }

    public static final String FROM_TYPE = "from_type";

    public boolean getCameraTopMoreValue() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        boolean def = true;
        if (CompatibilityUtil.isToBChannel(appContext)) {
            def = false;
        }
        // As with the watermark and mirror settings, only the default depends on the channel, true
        // normally and false when CompatibilityUtil.isToBChannel returns true.
        return mPref.getBoolean(SP_KEY_CAMERA_TOP_MORE, def);
    }
}
