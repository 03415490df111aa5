/*
 * A plain ListView with only the code and XML inflation constructors and no behaviour of its own.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 一键转发页的视频列表.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
