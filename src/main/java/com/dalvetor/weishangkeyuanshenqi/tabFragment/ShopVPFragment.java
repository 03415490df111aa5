package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;

/**
 * 网页标签页: 学院的特聘导师页 (参数 url). 与 AddGroupFragmentCopy 是同一个网页页面 (参数 url, cookie, JS 桥, 下拉刷新), 用它.
 */
public class ShopVPFragment extends AddGroupFragmentCopy {
}
