/*
 * A bare View built from a Context, adding no drawing or touch handling.
 */
package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.content.Context;
import android.view.View;

/**
 * 图片编辑的操作层; 调用方只把它用作字段类型
 */
public class OperateView extends View {
    public OperateView(Context context) {
        super(context);
    }
}
