package com.dalvetor.weishangkeyuanshenqi.tabFragment;

/**
 * 货源页: 在 WebView 中打开参数 url (同 WebFragment)
 */
public class KanHuoWebFragment extends WebFragment {
}
