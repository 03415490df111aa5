package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * Scaffold written in issue 3 only so that FindFragment (its test buttons and its 群聊 page)
 * compiles on the issue-3 branch; the class belongs to another issue (issue 4: web page fragment (argument url)), whose fuller version replaces
 * this file when the branches are merged.
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
