package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos;

import android.os.Handler;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.AppConfig;

/**
 * Base of the collage screens: the app's BaseActivity with the collage module's settings
 * (AppConfig: screen width, application context) and a handler on the main thread.
 */
public class BaseActivity extends com.dalvetor.weishangkeyuanshenqi.common.BaseActivity {
    protected AppConfig mConfig = AppConfig.getInstance();
    protected Handler mHandler = new Handler();
}
