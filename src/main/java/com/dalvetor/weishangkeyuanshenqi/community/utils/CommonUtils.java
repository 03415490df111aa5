/*
 * Static helpers: one keeps a view above the soft keyboard by scrolling a root view on every
 * layout pass, two show or hide the keyboard, and one empties a directory tree recursively.
 */
package com.dalvetor.weishangkeyuanshenqi.community.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * 软键盘与文件的小工具
 */
public class CommonUtils {

    /**
     * 软键盘弹出时上移 root, 让 scrollToView 的底部露在键盘之上; 键盘收起时复位
     */
    public static void controlKeyboardLayout(View root, View scrollToView) {
        controlKeyboardLayout(root, scrollToView, 0);
    }

    /**
     * 同上, 上移的距离再加上 offset (可为负)
     */
    public static void controlKeyboardLayout(final View root, final View scrollToView, final int offset) {
        // Registers a new listener on each call and never removes it, so the adjustment runs on
        // every global layout for the life of the view tree.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Height of the window hidden below the visible frame; over 100px is taken to mean
                // the keyboard is shown.
                int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
                if (invisibleHeight > 100) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // Distance the view's bottom lies below the visible area, plus the current
                    // scroll. Example: scrollY 0, view top 1500, height 100, visible bottom 1200
                    // gives 400, plus offset.
                    int scrollHeight = root.getScrollY() + location[1] + scrollToView.getHeight() - rect.bottom + offset;
                    // Clamped at 0 so a view already above the keyboard never scrolls the root
                    // downward.
                    root.scrollTo(0, Math.max(0, scrollHeight));
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    public static void closeSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused the decor view's token is used, so the call still reaches this
            // window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void setEditFocusable(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 删除目录下的全部文件 (含子目录), 目录本身保留
     */
    public static void deleteAllFiles(File dir) {
        // listFiles returns null for a non-directory or on an I/O error; then nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            // Children are deleted first, so a subdirectory is already empty when delete is called
            // on it.
            file.delete();
        }
    }
}
