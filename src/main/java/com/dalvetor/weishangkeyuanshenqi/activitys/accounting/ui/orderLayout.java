package com.dalvetor.weishangkeyuanshenqi.activitys.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/*
 * Scaffold written in issue 3 only so that FindFragment (whose test buttons start VideoMake.UpLoadVideoActivity and
 * NewOneKeyVideo.OneKeyVideoActivity)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 4: layout that reports the soft keyboard), whose fuller version replaces
 * this file when the branches are merged.
 */
public class orderLayout extends RelativeLayout {

    public interface KeyBordStateListener {
        void stateChange(int state);
    }

    public orderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBordStateListener(KeyBordStateListener listener) {
    }
}
