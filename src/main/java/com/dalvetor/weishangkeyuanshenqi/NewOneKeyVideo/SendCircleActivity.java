/*
 * Shows one BoutiqueFriendCircleFragment in the send_circle_fl container of this screen, with a
 * back button and a help dialog. onCreate inflates the layout, binds the click handler, then runs
 * setFragment, which reuses a fragment already in the container before creating one and commits
 * without the saved-state check. onViewClicked routes the two bound views: back closes the
 * activity and help opens a CircleFriendsDialog.
 */
package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.CircleFriendsDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.weishangbao.BoutiqueFriendCircleFragment;

/**
 * 微商宝发圈
 */
public class SendCircleActivity extends BaseActivity {

    private BoutiqueFriendCircleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_circle);
        // Binding must follow setContentView, because the ids in the @OnClick list are looked up
        // in the inflated layout.
        ButterKnife.bind(this);
        // This has to run after setContentView, since the transaction places the fragment into
        // send_circle_fl from that layout.
        setFragment();
    }

    private void setFragment() {
        /*获取FragmentManager*/
        FragmentManager fragmentManager = getSupportFragmentManager();
        /*开启事务*/
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // mFragment starts null on each new instance; a fragment restored into the container is
        // reused, otherwise the first call adds the fragment and later calls only show it.
        if (mFragment == null) {
            // The cast holds only while nothing but this fragment type is placed in the container.
            mFragment = (BoutiqueFriendCircleFragment) fragmentManager.findFragmentById(R.id.send_circle_fl);
        }
        if (mFragment == null) {
            mFragment = new BoutiqueFriendCircleFragment();
            transaction.add(R.id.send_circle_fl, mFragment);
        } else {
            transaction.show(mFragment);
        }
        // commitAllowingStateLoss does not throw if state was already saved, which commit() would;
        // the transaction may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @OnClick({R.id.back_layout, R.id.send_circle_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.send_circle_help:
                // Each tap on help builds and shows a new dialog instance.
                CircleFriendsDialog circleFriendsDialog = new CircleFriendsDialog(SendCircleActivity.this);
                circleFriendsDialog.show();
                break;
        }
    }
}
