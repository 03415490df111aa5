package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;

/*
 * Scaffold written in issue 3 only so that FindFragment (whose test buttons start VideoMake.UpLoadVideoActivity and
 * NewOneKeyVideo.OneKeyVideoActivity)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 7: one-key watermark videos), whose fuller version replaces
 * this file when the branches are merged.
 */
public class OneKeyVideoActivity extends BaseActivity {
}
