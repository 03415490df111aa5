/*
 * Application singleton set in onCreate, which also prepares the collage helpers, relaxes the VM
 * policy and tracks live activities through lifecycle callbacks so onTerminate can finish them.
 * getInstance returns null until onCreate has run.
 */
package com.dalvetor.weishangkeyuanshenqi.common;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.AppConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterFactory;

import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 单例, 渠道标识 mark, H5 页面的基地址, 视频水印图; 记录打开的界面以便 onTerminate 时全部关闭.
 */
public class MyApplication extends Application {

    /**
     * True on Lollipop (API 21) or later; CookieHelper uses it to choose CookieManager.flush over
     * CookieSyncManager.
     */
    public static final boolean IS_ANDROID_21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private static MyApplication instance;
    /**
     * Activities in creation order: added on create and removed on destroy, so it holds only those
     * not yet destroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Built on the first getWm_video_img call and kept for reuse.
     */
    private Bitmap wm_video_img;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 拼图: filters read their files through this context; the collage screens read the
        // application context and the screen width from AppConfig.
        FilterFactory.init(this);
        AppConfig.getInstance().appContext = this;
        AppConfig.getInstance().screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 分享时传的是 file:// 地址 (Uri.fromFile), Android 7 起需去掉 VM 策略对它的检测
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Only create and destroy are tracked; the other callbacks exist because the interface
        // requires them.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 退出应用: 关闭所有打开的界面
     */
    @Override
    public void onTerminate() {
        // Iterates a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        super.onTerminate();
    }

    /**
     * 渠道标识, 随请求发送
     */
    public String getMark() {
        return "ksy";
    }

    /**
     * H5 页面的基地址, 不以 "/" 结尾; 调用方在后面拼接以 "/" 开头的路径或关键字
     */
    public String getUrl() {
        return "https://h5.app.example";
    }

    /**
     * 拍摄十秒视频时盖在画面上的水印: 白色的应用名
     */
    public Bitmap getWm_video_img() {
        if (wm_video_img == null) {
            String text = getString(R.string.app_name);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            // The +1 covers the fraction dropped by the int cast: a width of 83.6 gives 84, and
            // ascent -13.0 with descent 3.4 gives height 16 + 1 = 17.
            int width = (int) paint.measureText(text) + 1;
            int height = (int) (paint.descent() - paint.ascent()) + 1;
            wm_video_img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Drawing on the baseline at -ascent (13 in the example) puts the tops of the tallest
            // glyphs at y = 0, so the text fills the bitmap from the top.
            new Canvas(wm_video_img).drawText(text, 0, -paint.ascent(), paint);
        }
        return wm_video_img;
    }
}
