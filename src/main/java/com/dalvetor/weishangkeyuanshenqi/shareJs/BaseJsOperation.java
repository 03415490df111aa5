package com.dalvetor.weishangkeyuanshenqi.shareJs;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * 网页的 JS 接口对象 (名为 client). 任务列表的网页只把它挂上, 不调用其方法
 */
public class BaseJsOperation {

    protected Activity mActivity;
    protected Context mContext;
    protected WebView mWebView;
    protected String mUrl;

    public BaseJsOperation(Activity activity, Context context, WebView webView, String url) {
        this.mActivity = activity;
        this.mContext = context;
        this.mWebView = webView;
        this.mUrl = url;
    }
}
