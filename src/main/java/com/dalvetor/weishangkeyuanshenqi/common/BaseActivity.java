/*
 * Base screen that, once its onCreate has run, exposes itself as context and activity and offers a
 * short toast helper; TAG is fixed at construction from the concrete subclass's simple name.
 */
package com.dalvetor.weishangkeyuanshenqi.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * 所有界面的基类: 提供指向自身的 context / activity 与 showToast
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected Activity activity;
    /** Log tag: the screen's class name. */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until this runs, so subclasses may use them only after calling
        // super.onCreate.
        context = this;
        activity = this;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
