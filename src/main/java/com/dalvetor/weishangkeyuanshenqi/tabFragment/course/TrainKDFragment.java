/*
 * Course tab number 3: both its server type and its RefreshEvent position.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.course;

/**
 * 学院课程标签 "开单" (第 3 个)
 */
public class TrainKDFragment extends TrainCourseFragment {
    @Override
    protected int position() {
        return 3;
    }
}
