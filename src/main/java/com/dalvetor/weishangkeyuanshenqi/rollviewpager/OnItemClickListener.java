/*
 * Callback that receives the position of a clicked item.
 */
package com.dalvetor.weishangkeyuanshenqi.rollviewpager;

/**
 * 点击事件监听
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
