package com.dalvetor.weishangkeyuanshenqi.activitys;

import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;

/*
 * Scaffold written in issue 3 only so that FindFragment (whose test buttons start VideoMake.UpLoadVideoActivity and
 * NewOneKeyVideo.OneKeyVideoActivity)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 4: photo crop), whose fuller version replaces
 * this file when the branches are merged.
 */
public class KSYCropPhotoActivity extends BaseActivity {
}
