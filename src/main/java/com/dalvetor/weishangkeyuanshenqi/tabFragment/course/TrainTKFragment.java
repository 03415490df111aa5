/*
 * Course tab number 1: both its server type and its RefreshEvent position.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.course;

/**
 * 学院课程标签 "拓客" (第 1 个)
 */
public class TrainTKFragment extends TrainCourseFragment {
    @Override
    protected int position() {
        return 1;
    }
}
