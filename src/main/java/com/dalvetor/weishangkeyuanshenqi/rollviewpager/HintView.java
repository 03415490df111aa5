package com.dalvetor.weishangkeyuanshenqi.rollviewpager;

/**
 * Page indicator for the roll pager: one dot per page, with a single current dot.
 */
public interface HintView {

    /**
     * 根据page的大小初始化
     * @param size 点的个数
     */
    void initView(int size, int currentItem);

    /**
     * 改变点的当前位置
     * @param position 当前的位置
     */
    void setCurrent(int position);
}
