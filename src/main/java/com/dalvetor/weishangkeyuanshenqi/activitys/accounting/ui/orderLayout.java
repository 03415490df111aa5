/*
 * A RelativeLayout that guesses soft-keyboard show and hide from changes in its own height and
 * reports them to a single listener as one of two negative constants.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能报告软键盘弹出/收起的根布局: 高度明显变小 (超过 1/4) 视为键盘弹出, 变回视为收起.
 */
public class orderLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private KeyBordStateListener listener;

    public orderLayout(Context context) {
        super(context);
    }

    public orderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public orderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBordStateListener(KeyBordStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 is the first layout, not a resize, so nothing is reported.
        if (listener == null || oldh == 0) {
            return;
        }
        // For example, 1800 → 1100 is a drop of 700, more than 1800/4 = 450, so it reports SHOW.
        // 1100 → 1800 rises by 700, more than 450, so it reports HIDE. Smaller changes are
        // ignored.
        if (oldh - h > oldh / 4) {
            listener.stateChange(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > h / 4) {
            listener.stateChange(KEYBOARD_STATE_HIDE);
        }
    }

    public interface KeyBordStateListener {
        void stateChange(int state);
    }
}
