/*
 * Splits fragment setup into two hooks: onCreateView delegates to initView, and onActivityCreated
 * calls initData after super. Subclasses can rely on the views built in initView already existing
 * when initData runs.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * initView 建立视图; 每个建好的视图之后 initData 执行一次 (onActivityCreated)
 */
public abstract class BaseFragmentCopy extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Whatever initView returns becomes the fragment's view; returning null gives a fragment
        // with no UI.
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();
}
