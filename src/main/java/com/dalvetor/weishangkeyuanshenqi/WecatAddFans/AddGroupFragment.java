/*
 * Hosts a WebView page inside a framework Fragment. onCreateView picks the URL, syncs the saved
 * login cookie for it, enables JavaScript and DOM storage, routes link clicks, exposes a
 * BaseJsOperation bridge as "client" and loads the page. Pull-to-refresh reloads the page, and
 * onDestroyView destroys the WebView.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.CookieHelper;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;

/**
 * 加粉丝 / 员工收集等网页 (android.app.Fragment 版, 给用 android.app.FragmentManager 的页面): 打开参数 "url"
 * (没有参数时为群二维码列表页), 带上登录 cookie 与 JS 桥 client, 下拉重新加载. 与 AddGroupFragmentCopy 同一布局.
 */
public class AddGroupFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_group_fragment_layout, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is hidden right after the reload is requested, not when the page
                // finishes loading.
                refresh.setRefreshing(false);
            }
        });
        // The default applies only when there are no arguments; arguments without a "url" key give
        // null here.
        String url = getArguments() != null ? getArguments().getString("url") : "https://h5.m.groupapp.example/wx/ewm/list/?vl=1";
        // Cookies are synced for this URL before the first load so that the page request already
        // carries the login.
        new CookieHelper().synCookies(getActivity(), url,
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("cookie", ""));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (MyApplication.IS_ANDROID_21) {
            // From API 21, this lets the WebView still load some http resources on an https page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // 别的站点交给浏览器打开, 不带 client 接口
                if (u.startsWith("http") && !TextUtils.equals(Uri.parse(u).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
                    return true;
                }
                view.loadUrl(u);
                return true;
            }
        });
        // The bridge receives the first URL only; pages loaded later still reach the same object.
        webView.addJavascriptInterface(new BaseJsOperation(getActivity(), getActivity(), webView, url), "client");
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
