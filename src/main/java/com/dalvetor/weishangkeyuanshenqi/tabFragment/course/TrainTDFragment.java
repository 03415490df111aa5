/*
 * Course tab number 4: both its server type and its RefreshEvent position.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.course;

/**
 * 学院课程标签 "团队" (第 4 个)
 */
public class TrainTDFragment extends TrainCourseFragment {
    @Override
    protected int position() {
        return 4;
    }
}
