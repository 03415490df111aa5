package com.dalvetor.weishangkeyuanshenqi.shareJs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/*
 * Scaffold written in issue 3 only so that FindFragment (whose test buttons start VideoMake.UpLoadVideoActivity and
 * NewOneKeyVideo.OneKeyVideoActivity)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 4: the web pages' JS bridge), whose fuller version replaces
 * this file when the branches are merged.
 */
public class BaseJsOperation {

    public Uri mCameraImageUri;

    public BaseJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
    }

    public BaseJsOperation(Activity activity, Context context, WebView webView, WebView webViewIndex, String webUrl) {
    }
}
