package com.dalvetor.weishangkeyuanshenqi.tabFragment.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letter spacing is given in pixels between characters (setLetterSpacing(7)
 * puts 7 px between letters) rather than in ems.
 */
public class SpacingTextView extends TextView {

    private float spacing = 0;

    public SpacingTextView(Context context) {
        super(context);
    }

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLetterSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        applySpacing();
    }

    private void applySpacing() {
        if (getTextSize() > 0) {
            super.setLetterSpacing(spacing / getTextSize());
        }
    }
}
