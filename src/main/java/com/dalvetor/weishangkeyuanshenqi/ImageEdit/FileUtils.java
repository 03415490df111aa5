package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.os.Environment;

/*
 * Scaffold written in issue 3 only so that FindFragment (whose test buttons start VideoMake.UpLoadVideoActivity and
 * NewOneKeyVideo.OneKeyVideoActivity)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 5: image-edit file helpers), whose fuller version replaces
 * this file when the branches are merged.
 */
public class FileUtils {

    public static final String DCIMCamera_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";

    public static String getNewFileName() {
        return String.valueOf(System.currentTimeMillis());
    }
}
