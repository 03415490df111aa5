/*
 * Opens a link either as a native screen or as a web page. onCreate first expands a relative link
 * with fullUrl. route then launches a matching native activity and closes this one, or
 * showFansPage swaps the WebView for a fans fragment; only otherwise is the saved cookie synced
 * and the page loaded. While a page is shown, link clicks may open the DIY editor or an outside
 * browser, the title follows the page, and Back walks the web history before closing. The fans
 * fragment is kept so that onActivityResult can forward results to it.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos.GalleryCollageActivity;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.NewAddGroupFragment;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.BgWallActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.HeadPicActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.poster.PosterListActivity;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.CustomVideo_Argument_Activity;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.CustomVideo_List_Activity;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.CookieHelper;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;

/**
 * 应用内浏览器: 打开 extra "posturl", 带上登录时保存的 cookie; 标题取网页标题, 返回键先回退网页.
 * 地址里含有原生页面关键字的 (按 TutorFansUtil.JumpLink 的做法, contains 匹配, 先到先得) 不打开网页:
 * route() 里的关键字启动对应界面并关闭本页; WecatAddFans..WecatAddFans4 (加粉丝) 的页面就在本页里显示.
 */
public class KSYCoreWebViewActivity extends BaseActivity {

    /** 加粉丝的关键字, 先长后短 (WecatAddFans 是其余三个的前缀) */
    private static final String[] FANS_TOKENS = {"WecatAddFans4", "WecatAddFans3", "WecatAddFans2", "WecatAddFans"};
    /**
     * Paired by index with FANS_TOKENS, so the two arrays must keep the same order and length.
     */
    private static final String[] FANS_TITLES = {"资源互换", "员工主动加粉", "员工被动加粉", "超级名片"};
    /** 加粉丝网页 (WecatAddFans2..4, 以 type 区分) */
    static final String FANS_PAGE = "https://h5.m.groupapp.example/wx/ewm/list/?vl=1&type=";

    private WebView webView;
    private TextView title;
    /**
     * The fragment shown in place of the WebView, or null when there is none; onActivityResult
     * forwards results to it.
     */
    private android.support.v4.app.Fragment fansFragment;

    /** 没有 http 的链接是 H5 站内的路径 (如云工作素材库的 "/community/push&" + id): 前面加上 H5 的基地址 */
    public static String fullUrl(String link) {
        // A link containing "http" anywhere is kept as it is, and null stays null. Otherwise "a/b"
        // becomes base + "/a/b", and "/a/b" also becomes base + "/a/b".
        return link != null && !link.contains("http") ? MyApplication.getInstance().getUrl() + (link.startsWith("/") ? "" : "/") + link : link;
    }

    /**
     * link 含有原生界面的关键字时启动该界面并返回 true; 否则什么也不做, 返回 false.
     */
    public static boolean route(Context context, String link) {
        if (link == null) {
            return false;
        }
        Intent intent = null;
        // Keywords are tested in this order and the first one found wins, so a link containing two
        // keywords opens the screen of the earlier one.
        if (link.contains("WeChatPortrait")) {
            intent = new Intent(context, HeadPicActivity.class);
        } else if (link.contains("WeChatBackground")) {
            intent = new Intent(context, BgWallActivity.class);
        } else if (link.contains("KSYImageAD")) {
            intent = new Intent(context, PosterListActivity.class);
        } else if (link.contains("DynamicPuzzle")) {
            intent = new Intent(context, GalleryCollageActivity.class);
        } else if (link.contains("recording10s")) {
            intent = new Intent(context, TenSecondTemplateActivity.class);
        } else if (link.contains("CustomVideo_List")) {
            intent = new Intent(context, CustomVideo_List_Activity.class);
        }
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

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
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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
                // 别的站点交给浏览器打开, 不带 client 接口
                if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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

        // A missing posturl passes through fullUrl, route and showFansPage unchanged, as null.
        String url = fullUrl(getIntent().getStringExtra("posturl"));
        // route runs before the fans check, so a link matching both opens the native screen.
        if (route(this, url)) {
            finish();
            return;
        }
        if (showFansPage(url)) {
            return;
        }
        // The cookie saved at login is synced for this URL before the load so that the first
        // request already carries it.
        String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
        new CookieHelper().synCookies(this, url, cookie);
        webView.loadUrl(url);
    }

    /** 加粉丝的关键字: 在本页中显示 NewAddGroupFragment (群二维码墙) 或 AddGroupFragmentCopy (加粉丝网页) */
    private boolean showFansPage(String url) {
        if (url == null) {
            return false;
        }
        for (int i = 0; i < FANS_TOKENS.length; i++) {
            // With "WecatAddFans3" in the URL, the loop stops at index 1; plain "WecatAddFans"
            // only matches at index 3.
            if (url.contains(FANS_TOKENS[i])) {
                title.setText(FANS_TITLES[i]);
                webView.setVisibility(View.GONE);
                // A fragment already in the container, as after a recreation, is reused instead of
                // adding a second one.
                fansFragment = getSupportFragmentManager().findFragmentById(R.id.ksy_fragment);
                if (fansFragment != null) {
                    return true;
                }
                // The last token, plain WecatAddFans, shows the group QR wall; the others show the
                // web page with the token's digit as the type.
                if (i == FANS_TOKENS.length - 1) {
                    fansFragment = new NewAddGroupFragment();
                } else {
                    fansFragment = new AddGroupFragmentCopy();
                    Bundle args = new Bundle();
                    // substring drops the shared prefix, so "WecatAddFans2" gives type=2.
                    args.putString("url", FANS_PAGE + FANS_TOKENS[i].substring("WecatAddFans".length()));
                    fansFragment.setArguments(args);
                }
                // commitNow adds the fragment synchronously, so it exists before onCreate returns.
                getSupportFragmentManager().beginTransaction().add(R.id.ksy_fragment, fansFragment).commitNow();
                return true;
            }
        }
        return false;
    }

    /** 本页里的加粉丝页面由本 Activity 发起的选图等请求, 结果交给它 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fansFragment != null) {
            // Every result is forwarded, whatever its request code.
            fansFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void goBack() {
        // While the fans fragment is shown, the WebView is hidden, so Back closes the activity
        // instead of going through the web history.
        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Back is always consumed here, so the default handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Runs even when onCreate finished early after route, since webView was already looked up
        // by then.
        webView.destroy();
        super.onDestroy();
    }
}
