package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;

/**
 * 网页标签页: 货源页 (参数 url). 与 AddGroupFragmentCopy 是同一个网页页面 (参数 url, cookie, JS 桥, 下拉刷新), 用它.
 */
public class KanHuoWebFragment extends AddGroupFragmentCopy {
}
