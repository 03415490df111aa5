/*
 * Stores the Activity passed to its constructor and offers no methods.
 */
package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.app.Activity;

/**
 * 图片编辑界面的辅助对象; 编辑界面只创建它, 它记住所在的界面
 */
public class OperateUtils {
    private Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }
}
