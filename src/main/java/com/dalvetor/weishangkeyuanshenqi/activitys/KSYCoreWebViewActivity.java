package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.CustomVideo_Argument_Activity;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.CookieHelper;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;

/**
 * 应用内浏览器: 打开 extra "posturl", 带上登录时保存的 cookie; 标题取网页标题, 返回键先回退网页.
 */
public class KSYCoreWebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksy_webview);
        webView = (WebView) findViewById(R.id.ksy_webview);
        title = (TextView) findViewById(R.id.ksy_webview_title);
        findViewById(R.id.ksy_webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (MyApplication.IS_ANDROID_21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The DIY template page's "开始制作" link hands the template (extra "data") to the native editor.
                if (url.contains("CustomVideo_Argument") && getIntent().getSerializableExtra("data") != null) {
                    Intent intent = new Intent(KSYCoreWebViewActivity.this, CustomVideo_Argument_Activity.class);
                    intent.putExtra("data", getIntent().getSerializableExtra("data"));
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });

        String url = getIntent().getStringExtra("posturl");
        String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
        new CookieHelper().synCookies(this, url, cookie);
        webView.loadUrl(url);
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
