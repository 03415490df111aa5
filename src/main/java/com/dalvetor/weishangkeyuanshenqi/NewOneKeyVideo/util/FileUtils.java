package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo.util;

import android.content.Context;
import android.net.Uri;

/*
 * Scaffold written in issue 3 only so that FindFragment (whose test buttons start VideoMake.UpLoadVideoActivity and
 * NewOneKeyVideo.OneKeyVideoActivity)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 4/7: file helpers), whose fuller version replaces
 * this file when the branches are merged.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
