/*
 * Course tab number 2: both its server type and its RefreshEvent position.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.course;

/**
 * 学院课程标签 "发圈" (第 2 个)
 */
public class TrainFQFragment extends TrainCourseFragment {
    @Override
    protected int position() {
        return 2;
    }
}
