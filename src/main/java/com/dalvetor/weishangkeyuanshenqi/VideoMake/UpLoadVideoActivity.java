/*
 * Hosts an AddGroupFragmentCopy in fl_content, passing it the video upload page URL as its "url"
 * argument. Results returned to this activity are forwarded to that fragment, and the back icon
 * finishes the activity.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;

public class UpLoadVideoActivity extends BaseActivity {
    private AddGroupFragmentCopy addGroupFragment;
    private FragmentManager supportFragmentManager;
    private FrameLayout fl_content;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        addGroupFragment = new AddGroupFragmentCopy();
        // Arguments are set before the fragment is added, so it can read them when it is created.
        setArgumentsTwo();
        transaction.add(R.id.fl_content, addGroupFragment, "add").show(addGroupFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment started no request of its own through this activity, so results are
        // forwarded explicitly to reach it.
        addGroupFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the upload page URL under "url" in a new Bundle on addGroupFragment. It must be
     * called after addGroupFragment is created.
     */
    public void setArgumentsTwo() {
        Bundle args2 = new Bundle();
        args2.putString("url", "https://h5.service.example/video/upload/?vl=1");
        addGroupFragment.setArguments(args2);
    }
}
