/*
 * Provides static helpers for the photo grid feature: closing streams and descriptors, dumping raw
 * or NV21 data to files, checking and viewing URIs, running a job on a worker thread behind a
 * modal progress dialog, network and package checks, saving a bitmap beside a source image with
 * media database updates, and reading image bytes from a URI. It also keeps counters and flags in
 * SharedPreferences: filter-screen launch and day counts, collage unlock flags, praise counters,
 * total launch and capture counts, and a per-date boolean. Saving runs save, then saveToUri, then
 * StorageUtil, then a ContentResolver update, then updataImageDimensionInDB. Day checks come in
 * two forms: whole 24-hour blocks of elapsed time (isNextDayLaunch, isTodayLaunch, isIn7Days) and
 * calendar date strings (isDifferentDays and the per-date flag methods).
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.AppConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterFactory;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.StorageUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Various utilities.
 */
public class Util {
    private static final String TAG = "Util";
    private static int rate = 0;

    /**
     * Throws a message-less AssertionError when cond is false; unlike the assert statement, it
     * runs whether or not the JVM has assertions enabled.
     */
    public static void Assert(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    /**
     * A null argument is ignored and any Throwable from close, Errors included, is swallowed, so
     * calls in finally blocks never replace an exception already in flight.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Blocks the caller until t ends; a null thread returns at once. On interruption the stack
     * trace is printed and the method returns before t has finished.
     */
    public static void joinThreadSilently(Thread t){
        try {
            if(t != null)
                t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null and exception handling as the Closeable overload, for descriptors such as the one
     * isUriValid opens.
     */
    public static void closeSilently(ParcelFileDescriptor c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Creates or truncates the file at path and writes the whole array; any failure, a bad path
     * included, is printed and swallowed, so the caller cannot tell whether the write happened.
     */
    public static void dumpToFile(byte[] data, String path) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Util.closeSilently(fileOutputStream);
        }
    }

    /**
     * data must be in NV21 layout: width*height luma bytes, then half as many interleaved chroma
     * bytes, e.g. 640x480 needs 460800 bytes. The whole frame is compressed at JPEG quality 85.
     * Null strides let YuvImage derive row strides from width. Failures are printed and swallowed.
     */
    public static void dumpNv21ToJpeg(byte[] data, int width, int height,
                                      String path){
        FileOutputStream fileOutputStream = null;
        try{
            fileOutputStream = new FileOutputStream(path);
            final Rect rect = new Rect(0, 0, width, height);
            YuvImage img = new YuvImage(data, ImageFormat.NV21, width, height, null);
            img.compressToJpeg(rect, 85, fileOutputStream);
        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Util.closeSilently(fileOutputStream);
        }
    }

    /**
     * @param uri       The input URI.
     * @param resolver  The content resolver
     * @return          If the URI is valid.
     */
    public static boolean isUriValid(Uri uri, ContentResolver resolver) {
        // Valid here means the resolver can open the URI for reading; the descriptor is closed
        // right away. A null URI, a null descriptor or an IOException gives false; other
        // exceptions, such as a SecurityException, are not caught and reach the caller.
        if (uri == null) return false;

        try {
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                Log.e(TAG, "Fail to open URI. URI=" + uri);
                return false;
            }
            pfd.close();
        } catch (IOException ex) {
            return false;
        }

        return true;
    }

    /**
     * Opens the image for review, falling back to a plain view.
     * @param uri     The URI of the image.
     * @param context The context.
     */
    public static void viewUri(Uri uri, Context context) {
        // Checking first means no viewer is launched for a URI that cannot be opened; the method
        // simply returns.
        if (!Util.isUriValid(uri, context.getContentResolver())) {
            Log.e(TAG, "Uri invalid. uri=" + uri);
            return;
        }

        Intent intent = new Intent();
        intent.setData(uri);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The review action is tried first. If nothing handles it, the same intent is reused
            // with ACTION_VIEW. If that also fails, the error is logged and nothing is shown.
            intent.setAction("com.android.action.REVIEW");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                Log.e(TAG, "review image fail. uri=" + uri, e1);
            }
        }
    }

    /**
     * The int casts truncate toward zero instead of rounding, e.g. left 2.7 gives 2 and -1.5 gives
     * -1, so edges can move by up to a pixel.
     */
    public static Rect RectFtoRect(RectF r) {
        return new Rect((int)r.left, (int)r.top, (int)r.right, (int)r.bottom);
    }

    /**
     * Runnable for the worker thread. It runs the job, then posts dialog cleanup to the handler,
     * so dismissal happens on the handler's thread rather than the worker's.
     */
    private static class BackgroundJob implements Runnable {
        private final Dialog mDialog;
        private final Runnable mJob;
        private final Handler mHandler;
        private final Activity mActivity;
        public BackgroundJob(Activity activity, Runnable job, Dialog dialog, Handler handler) {
            mDialog = dialog;
            mJob = job;
            mHandler = handler;
            mActivity = activity;
        }
        @Override
        public void run() {
        		try {
        			mJob.run();
                } finally {
                    // The finally clause dismisses the dialog even when the job throws; the
                    // exception still propagates and ends the worker thread.
                    mHandler.post(mCleanupRunner);
                }
        }

        /**
         * Dismissal is skipped when the activity is finishing or the dialog has no window, and
         * anything dismiss throws is swallowed.
         */
        private final Runnable mCleanupRunner = new Runnable() {
                @Override
                public void run() {
	                // mDialog.dismiss() may throws {@link IllegalArgumentException} ,
	                // if the {@link Activity} is already closed.
	                if (!mActivity.isFinishing() && mDialog.getWindow() != null) {
		                try {
			                mDialog.dismiss();
	                    } catch (Exception e) {
	                    }
	                }
                }
            };
    }
    /**
     * Shows a non-cancelable progress dialog, then starts a new thread for job; the dialog stays
     * up until BackgroundJob posts its cleanup through handler. Dialogs must be shown from a
     * Looper thread, normally the UI thread. If building or showing the dialog throws, the
     * exception is swallowed and the job never runs.
     */
    public static void startBackgroundJob(Activity activity, Runnable job, Handler handler) {
        try {
            Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.camera_panel_progress);
            dialog.setCancelable(false);
            dialog.show();
            new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
        }catch (Exception e){
        }
    }

    /**
     * Returns true at the first network in CONNECTED state. A missing service, a null array or any
     * exception gives false.
     */
    public static boolean isNetworkAvailable(Context mContext)
    {
        boolean bRet = false;
        try {
	        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (conManager != null) {
		        NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
		        if (networkInfo != null) {
			        for (int nIndex = 0; nIndex < networkInfo.length; nIndex++) {
			            if (networkInfo[nIndex].getState() == NetworkInfo.State.CONNECTED)
			            {
			                bRet = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return bRet;
    }

    /**
     * Installation is judged only by whether getPackageInfo throws NameNotFoundException; flags 0
     * ask for no extra package details.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packagename, 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Starts the named launcher activity explicitly by package and class. Exceptions from
     * startActivity, such as ActivityNotFoundException, are not caught here.
     */
    public static void launchApplication(Context context, String packagename, String lauchAcitivity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName(packagename, lauchAcitivity);
        intent.setComponent(componentName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Writes bmp as a new file in srcPath's directory, named by the current millisecond time. It
     * then updates the row at sourceUri with the values StorageUtil builds for that file, and
     * refreshes the size columns. Returns sourceUri on success and null if the storage write
     * fails.
     */
    public static Uri saveToUri(Context context, Bitmap bmp, Uri sourceUri, String srcPath) {
        LogUtil.startLogTime("save");

        long dateTaken = System.currentTimeMillis();
        Log.e("saveLog", "src path==" + srcPath);
        String fFormat = "";
        // jpg is checked before png, and anywhere in the path rather than only as a suffix. With
        // neither, the new file gets no extension.
        if(srcPath.contains("jpg")){
            fFormat = ".jpg";
        }
        else if(srcPath.contains("png")){
            fFormat = ".png";
        }
        // Keeps everything before the last slash, so "/sdcard/DCIM/a.jpg" with dateTaken 123 gives
        // "/sdcard/DCIM/123.jpg". A path with no slash makes lastIndexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        String dstPath = srcPath.substring(0, srcPath.lastIndexOf("/"));
        String path = dstPath + "/" + dateTaken + fFormat;
        // The values are built before the file is written, from the target File and the same
        // timestamp used in its name.
        ContentValues values = StorageUtil.getContentValues(context, sourceUri, new File(path),
                                                            dateTaken);
        boolean bRet = StorageUtil.saveImageToStorage(path, bmp);

        // A failed write returns before the media database is touched.
        if (!bRet) {
            return null;
        }

        if (values != null) {
            Log.e("saveLog", "ContentValues is not null==============");
        }
        // The existing row at sourceUri is updated in place rather than a new row inserted, which
        // is why the same URI is returned.
        context.getContentResolver().update(sourceUri, values, null, null);
        // Failures in the dimension update are swallowed; the save still counts as successful.
        try {
            updataImageDimensionInDB(context, new File(path), bmp.getWidth(), bmp.getHeight());
        }
        catch (Exception ex){

        }
        LogUtil.stopLogTime("save");

        return sourceUri;
    }

    /**
     * Finds MediaStore rows whose DATA column equals file's absolute path and sets width, height
     * and byte size. file.length() is read here, so the file must already be written. Returns true
     * only if at least one row changed; a null file returns false without a query.
     */
    public static boolean updataImageDimensionInDB(Context context, File file, int width, int height) {
        ContentValues values;
        int action = 0;
        if (null != file) {
            values = new ContentValues();
            values.put(MediaStore.Images.Media.WIDTH, width);
            values.put(MediaStore.Images.Media.HEIGHT, height);
            values.put(MediaStore.Images.Media.SIZE, file.length());

            action = context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values, MediaStore.Images.Media.DATA + "=?", new String[] {
                            file.getAbsolutePath()});
            Log.e("saveLog", "update Image DB==" + action);
        }

        return action <= 0 ? false : true;
    }

    /**
     * Removes the file at imgPath; a failed delete is not reported.
     */
    private static void deleteImage(Context context, String imgPath) {
        File file = new File(imgPath);
        file.delete();
    }

    /**
     * Replaces the image at path: saveToUri writes bmp beside it under a timestamp name and
     * updates uri's row, then the old file is removed. Any exception, for instance from a path
     * with no slash, is printed and gives null.
     */
    public static Uri save(Context activity, Uri uri, Bitmap bmp, String path) {
        Uri dstUri = null;
        try {
            dstUri = saveToUri(activity, bmp, uri, path);
            // The file at path is deleted only when saveToUri returns a URI; on null or a
            // throw, the file is kept.
            if (dstUri != null) {
                deleteImage(activity, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstUri;
    }

    /**
     * Looks up the DATA column through Activity.managedQuery, so context must be an Activity or a
     * ClassCastException is thrown before the try. Any failure during the lookup leaves the result
     * null.
     */
    public static String getPath(Context context, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
        String path = null;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // The moveToFirst result is not checked. On an empty cursor, getString throws and the
            // catch leaves path null.
            cursor.moveToFirst();

            path = cursor.getString(column_index);
        } catch (Exception e) {

        }
        try {
            // The cursor is closed explicitly only below API level 14; from 14 on, it is left to
            // the Activity that manages it. Build.VERSION.SDK is a string, and a parse failure is
            // swallowed.
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor.close();
            }
        } catch (Exception ex) {
        }

        return path;
    }

	public static Uri getUri(Activity activity, String path)
	{
		Uri mUri = Uri.parse("content://media/external/images/media");
	    Uri mImageUri = null;

	    Cursor c = activity.managedQuery(
	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
	            MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	    c.moveToFirst();
	    while (!c.isAfterLast()) {
	    	String data = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
	        if (path.equals(data))
	        {
	    		int ringtoneID = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));

	            mImageUri = Uri.withAppendedPath(mUri,
	                    "" + ringtoneID);
	            break;
	        }
	        c.moveToNext();
	    }
		return mImageUri;
	}

	/**
	 * Logs available memory, the low-memory flag and the threshold in readable units, then returns
	 * the lowMemory flag exactly as ActivityManager reports it.
	 */
	public static boolean LowMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		Log.i("bug", "system remain mem:" + Formatter.formatFileSize(context, memoryInfo.availMem));
		Log.i("bug", "system is in lowmem:" + memoryInfo.lowMemory);
		Log.i("bug", "low memory when <" + Formatter.formatFileSize(context, memoryInfo.threshold));
		return memoryInfo.lowMemory;
	}

    /**
     * Content with a known MIME type other than image/jpeg is decoded through BitmapUtil with 1024
     * bounds and re-encoded as JPEG in memory. JPEG or an unknown type is copied byte for byte.
     * Returns null if reading fails.
     */
    public static byte[] readBuffer(Context context, Uri src) {
        byte[] srcData = null;
        byte buf[] = new byte[1024];
        String type = context.getContentResolver().getType(src);
        if (type != null && !type.equalsIgnoreCase("image/jpeg")) {
            Bitmap bmp = BitmapUtil.getBitmap(src, context, 1024, 1024);
            DebugUtil.logE("ImageUtil", "Image Type: " + type);
            srcData = BitmapUtil.SaveBitmapToMemory(bmp, Bitmap.CompressFormat.JPEG);
        } else {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(src);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int chunkSize = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream; each chunk is
                // appended in order.
                do {
                    chunkSize = inputStream.read(buf);
                    if (chunkSize > 0)
                        baos.write(buf, 0, chunkSize);
                } while (chunkSize > 0);
                srcData = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.closeSilently(inputStream);
            }
        }
        return srcData;
    }

    /**
     * 切换滤镜界面时调用：
     * 第一次进入时记录时间并设置默认值；
     * 之后若滤镜未解锁，则累加打开次数，并按天统计连续打开天数。
     */
    public static void initFilterLockVariable(Context context, unlockFilterCallBack callBack) {
        // State lives in the isFilterUnlocked preferences file: the last launch time, where 0
        // means never, the total count, the consecutive-day count and the unlocked flag.
        SharedPreferences sp = context.getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE);
        long lasttime = sp.getLong("lastFilterLaunchTime", 0);
        SharedPreferences.Editor editor = sp.edit();
        // 根据更新的流程写入新的预置滤镜名字 在内容更新的版本中
        if (AppConfig.getInstance().isFirstLoadAfterUpdate("newFilterNameListNew")) {
            editor.putString("newFilterNameList", "Happiness;Flavor;");
        }
        if (lasttime == 0) {
            editor.putLong("lastFilterLaunchTime", System.currentTimeMillis());
            editor.putInt("launchFilterCount", 1);
            editor.putBoolean("isFilterUnlocked", false);
            editor.apply();
        } else {
            boolean isUnlocked = sp.getBoolean("isFilterUnlocked", false);
            // Once unlocked, the counters and the last launch time stop changing.
            if (!isUnlocked) {
                long now = System.currentTimeMillis();
                int launchCount = sp.getInt("launchFilterCount", 1);
                launchCount++;
                int launchCountByDay = sp.getInt("launchFilterCountByDay", 1);
                // Days are whole 24-hour blocks since the last launch, not calendar days. 30 hours
                // later counts as the next day and increments the count; 10 hours later is the
                // same day and leaves it; 50 hours later resets it to 1. Missing counts start from
                // 1.
                if (isNextDayLaunch(lasttime, now)) {
                    launchCountByDay++;
                    editor.putInt("launchFilterCountByDay", launchCountByDay);
                } else if (!isTodayLaunch(lasttime, now)) {
                    launchCountByDay = 1;
                    editor.putInt("launchFilterCountByDay", launchCountByDay);
                }
                editor.putInt("launchFilterCount", launchCount);
                editor.putLong("lastFilterLaunchTime", now);
                editor.apply();
            }
        }
    }
    public interface valentineBoxOpenCallBack {
        void onValentineBoxDialogDismiss();
    }
    public interface easterEggOpenCallBack {
        void onEasterEggDialogDismiss();
    }
    public interface unlockFilterCallBack {
        int EASTER_EGG_UNLOCK = 0;
        int LOVE_UNLOCK = 1;
        void onFilterUnlock(int type);
    }

    /**
     * Reads the isCollageUnlocked preferences file: types 1 and 2 each have their own key, and any
     * other type returns false. True means openResourceLock has unlocked that type.
     */
    public static boolean isCollageUnlock(Context context, int lockType) {
        boolean lock = false;
        SharedPreferences sp = context.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
        boolean data;
        switch (lockType) {
            case 1: // facebook lock
                data = sp.getBoolean("isCollageFaceBookUnlocked", false);
                lock = data;
                break;
            case 2: // filter share lock
                data = sp.getBoolean("filterShareToUnlock", false);
                lock = data;
                break;
            default:
                break;
        }
        return lock;
    }
    /**
     * Sets the matching flag to true and never clears it. Type 2 also calls
     * FilterFactory.openShareLock; other types do nothing.
     */
    public static void openResourceLock(Context context, int lockType) {
        SharedPreferences sp = context.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
        switch(lockType) {
            case 1: // facebook lock
                sp.edit().putBoolean("isCollageFaceBookUnlocked", true).apply();
                break;
            case 2: // filter share lock
                sp.edit().putBoolean("filterShareToUnlock", true).apply();
                FilterFactory.openShareLock();
                break;
            default:
                break;
        }
    }

    /**
     * Integer division of elapsed milliseconds by 86,400,000 gives whole days, truncated toward
     * zero. A clock that moved back by under a day gives 0, e.g. -3600000 ms, and so counts as
     * today.
     */
    private static boolean isNextDayLaunch(long last, long now) {
        return (now - last)/(24 * 60 * 60 * 1000) == 1;
    }
    private static boolean isTodayLaunch(long last, long now) {
        return (now - last)/(24 * 60 * 60 * 1000) == 0;
    }

    /**
     * Increments launchCountIn7days, which starts from 1 when missing, so the first call stores 2.
     * resetPraiseSomeVariables sets it back to 0.
     */
    public static void initPraiseVariable(Context context) {
        SharedPreferences sp = context.getSharedPreferences("likeapp20151130", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int launchCount = sp.getInt("launchCountIn7days", 1);
        launchCount++;
        editor.putInt("launchCountIn7days", launchCount);
        editor.apply();
    }

    /**
     * True for up to 7 whole days, i.e. anything under 8*24 hours: 7 days 23 hours gives 7 and
     * returns true. Any negative elapsed time also returns true.
     */
    public static boolean isIn7Days(long last, long now) {
        return (now - last)/(24 * 60 * 60 * 1000) <= 7;
    }

    /**
     * The key is today's date as yyyy:MM:dd in the default time zone, so a flag set by
     * setTodayJumpStateTrue is found only on the same calendar day. Each day that is set adds a
     * new key.
     */
    public static boolean isTodayJumpDialog(SharedPreferences sp) {
        SimpleDateFormat formatters = new SimpleDateFormat("yyyy:MM:dd");
        Date day = new Date(System.currentTimeMillis());
        String dayStr = formatters.format(day);
        return sp.getBoolean(dayStr, false);
    }

    public static void setTodayJumpStateTrue(SharedPreferences sp) {
        SimpleDateFormat formatters = new SimpleDateFormat("yyyy:MM:dd");
        Date day = new Date(System.currentTimeMillis());
        String dayStr = formatters.format(day);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(dayStr, true);
        editor.apply();
    }

    public static void showSurpriseDialog() {
    }

    /**
     * Shows no alert; it only returns isNetworkAvailable.
     */
    public static boolean checkNetworkShowAlert(Context context) {
        boolean netFlag = Util.isNetworkAvailable(context);
        return netFlag;
    }

    /**
     * limitlaunchlength starts at 4 and grows by 2 per reset while below 8, going 4, 6, 8, then
     * staying at 8. The last launch time and the count are cleared as well.
     */
    public static void resetPraiseSomeVariables(Context context) {
        SharedPreferences sp = context.getSharedPreferences("likeapp20151130", Context.MODE_PRIVATE);
        int limitlaunchlength = sp.getInt("limitlaunchlength", 4);
        if (limitlaunchlength < 8) {
            limitlaunchlength = limitlaunchlength + 2;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastlaunchtime", 0);
        editor.putInt("launchCountIn7days", 0);
        editor.putInt("limitlaunchlength", limitlaunchlength);
        editor.apply();
    }

    /***
     * @Description: 统计启动次数的次数算法
     */
    public static void initLaunchCount(Context context) {
        // TotalLaunchCount grows on every call, and TotalLaunchDayCount only when the calendar
        // date differs from the last launch. The first call sets both to 1.
        SharedPreferences sp = context.getSharedPreferences("TotalLaunchCount", Context.MODE_PRIVATE);
        long lasttime = sp.getLong("LastLaunchTime", 0);
        SharedPreferences.Editor editor = sp.edit();
        if (lasttime == 0) {
            editor.putLong("LastLaunchTime", System.currentTimeMillis());
            editor.putInt("TotalLaunchCount", 1);
            editor.putInt("TotalLaunchDayCount", 1);
            editor.apply();
        } else {
            long now = System.currentTimeMillis();
            if (isDifferentDays(lasttime, now)) {
                int totaldays = sp.getInt("TotalLaunchDayCount", 0);
                totaldays += 1;
                editor.putInt("TotalLaunchDayCount", totaldays);
            }
            int totalcount = sp.getInt("TotalLaunchCount", 0);
            totalcount += 1;
            editor.putInt("TotalLaunchCount", totalcount);
            editor.putLong("LastLaunchTime", now);
            editor.apply();
        }
        // apply() updates the in-memory preferences at once, so these reads show the values just
        // written.
        Log.d("TOTAL_LAUNCH_COUNT", "TOTAL_LAUNCH_COUNT:" + sp.getInt("TotalLaunchCount", 233));
        Log.d("TOTAL_LAUNCH_COUNT", "TOTAL_LAUNCH_DAY_COUNT:" + sp.getInt("TotalLaunchDayCount", 233));
    }

    /**
     * Compares local calendar dates, not elapsed time: 23:59 and 00:01 the next day count as
     * different days though only two minutes apart.
     */
    private static boolean isDifferentDays(long last, long now) {
        SimpleDateFormat formatters = new SimpleDateFormat("yyyy:MM:dd");
        Date lastDates = new Date(last);
        Date nowDates = new Date(now);
        String lastStr = formatters.format(lastDates);
        String nowStr = formatters.format(nowDates);
        return !lastStr.equals(nowStr);
    }

    /****
     * @Description: 统计拍摄工具的次数
     */

    public static void CountCapture(Context context) {
        // Shares the TotalLaunchCount file with initLaunchCount. The count starts from 0, so the
        // first call stores 1.
        SharedPreferences sp = context.getSharedPreferences("TotalLaunchCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int totalcptcnt = sp.getInt("TotalCaptureCount", 0);
        totalcptcnt += 1;
        editor.putInt("TotalCaptureCount", totalcptcnt);
        editor.apply();
        Log.d("TOTAL_LAUNCH_COUNT", "TOTAL_CAPTURE_COUNT:" + sp.getInt("TotalCaptureCount", 233));
    }

    /**
     *  使单位统一加K，M大单位（只支持整型）
     */

    public static String transformString(int count) {
        // Integer division happens before the float division, so digits are truncated, not
        // rounded. 1234 gives 12, then 1.2, so "1.2K"; 1000 gives "1.0K"; 999999 gives "999.9K";
        // 2500000 gives 25, then "2.5M". Negative values and values of 1,000,000,000 or more
        // return an empty string.
        String unite = "";
        try {
        if (count >= 0 && count < 1000) {
            unite = String.valueOf(count);
        } else if (count >= 1000 && count < 1000000) {
            float newcollegelike = count / 100 / 10f;
            StringBuffer buffer = new StringBuffer(String.valueOf(newcollegelike));
            buffer.append('K');
            unite = buffer.toString();
        } else if (count >= 1000000 && count < 1000000000) {
            float newcollegelike = count / 100000 / 10f;
            StringBuffer buffer = new StringBuffer(String.valueOf(newcollegelike));
            buffer.append('M');
            unite = buffer.toString();
        }}
        catch (Exception e){
            e.printStackTrace();
            return "";
        }
        return unite;
    }
}
