// Stand-in for the Pili streaming SDK's AspectFrameLayout, written for this app from its callers (not the SDK's code).
// A plain FrameLayout round the camera preview; FULL, the only mode the app uses, lets the preview fill it.
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    public enum SHOW_MODE {
        FULL
    }

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
    }
}
