package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.v4.app.Fragment;

/**
 * 各标签页 fragment 的基类
 */
public class BaseFragment extends Fragment {
}
