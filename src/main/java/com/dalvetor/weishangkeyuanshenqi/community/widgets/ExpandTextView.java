/*
 * Text view that starts collapsed to COLLAPSED_LINES lines and toggles between that limit and no
 * limit on each click, acting as its own click listener.
 */
package com.dalvetor.weishangkeyuanshenqi.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字: 默认最多显示 COLLAPSED_LINES 行, 点击在全文与收起之间切换
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

    public static final int COLLAPSED_LINES = 5;
    private boolean expanded;

    public ExpandTextView(Context context) {
        // Delegates so both constructors share the max-lines and click-listener setup.
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
