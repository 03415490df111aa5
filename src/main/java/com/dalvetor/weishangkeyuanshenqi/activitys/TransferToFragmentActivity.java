/*
 * Hosts a single fragment in fl_content_transfer, chosen by the int extra "index". onCreate opens
 * one transaction, reads the extras that index needs, adds the matching fragment under its tag and
 * commits with commitAllowingStateLoss. This runs only on a fresh start; when savedInstanceState
 * is present, the FragmentManager restores the earlier fragment itself, and adding again would
 * stack a second copy.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.ActivityFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.FindTabThreeFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.ShortVideoFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.WebFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.YunJobFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.mine.PosterFragment;
import com.dalvetor.weishangkeyuanshenqi.yunJob.CloudWorkListFragment;

/*
*   跳转到fragment的中转Activity
* */
public class TransferToFragmentActivity extends FragmentActivity {

    //展示页面的下标
    private static final int YUNJOB_INDEX = 0;
    /**
     * Indices 0 and 1 are used only inside this class; 2 to 6 are public so callers can build the
     * Intent.
     */
    private static final int COMM_WEB = 1;
    //标签商品列表 (导师视频、语音课、文章、直播回放、导师主页的入口)
    public static final int TAG_LIST = 2;
    //企业列表 / 云工作介绍
    public static final int YUN_JOB = 3;
    //自拍短视频
    public static final int SHORT_VIDEO = 4;
    //活动列表
    public static final int ACTIVITY = 5;
    //一个用户的视频 (extra "uid")
    public static final int POSTER = 6;

    private FragmentManager fragmentManager;
    /**
     * Begun once in onCreate and committed once at the end of initShowPage.
     */
    private FragmentTransaction transaction;
    private Intent intent;
    private WebFragment webFragment;
    private CloudWorkListFragment cloudWorkListFragment;
    private int index;
    private int is_owner;
    private int company_id;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_to_fragment);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        //获取跳转过来的intent
        intent = getIntent();
        // A missing "index" extra defaults to 0, YUNJOB_INDEX.
        if (intent != null && savedInstanceState == null) {
            index = intent.getIntExtra("index", 0);
            //获取传过来的参数
            inintparms();
            //根绝index显示对应的页面
            initShowPage();
        }
    }

    private void inintparms() {
        // Only indices 0 and 1 read parameters here: company_id, defaulting to 0, and url, null
        // when absent; POSTER reads its uid directly in initShowPage.
        switch (index) {
            case YUNJOB_INDEX:
                company_id = intent.getIntExtra("company_id", 0);
                break;
            case COMM_WEB:
                url = intent.getStringExtra("url");
                break;
        }
    }


    /*
    *  根绝index显示对应的页面
    * */
    private void initShowPage() {

        switch (index) {
            case YUNJOB_INDEX:
                // Each fragment receives its parameter through setArguments before it is added.
                if (cloudWorkListFragment == null) {
                    cloudWorkListFragment = new CloudWorkListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("company_id", company_id);
                    cloudWorkListFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content_transfer, cloudWorkListFragment, "yunjob");
                } else {
                    transaction.show(cloudWorkListFragment);
                }
                break;
            case COMM_WEB:
                if (webFragment == null) {
                    webFragment = new WebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    webFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content_transfer, webFragment, "commweb");
                } else {
                    transaction.show(webFragment);
                }
                break;
            case TAG_LIST:
                transaction.add(R.id.fl_content_transfer, new FindTabThreeFragment(), "taglist");
                break;
            case YUN_JOB:
                transaction.add(R.id.fl_content_transfer, new YunJobFragment(), "yunjobhome");
                break;
            case SHORT_VIDEO:
                transaction.add(R.id.fl_content_transfer, new ShortVideoFragment(), "shortvideo");
                break;
            case ACTIVITY:
                transaction.add(R.id.fl_content_transfer, new ActivityFragment(), "activity");
                break;
            case POSTER:
                PosterFragment posterFragment = new PosterFragment();
                Bundle posterBundle = new Bundle();
                // The uid extra is passed on unchanged; a missing one arrives as null.
                posterBundle.putString("uid", intent.getStringExtra("uid"));
                posterFragment.setArguments(posterBundle);
                transaction.add(R.id.fl_content_transfer, posterFragment, "poster");
                break;
        }

        // An index outside 0 to 6 adds nothing, so an empty transaction is committed;
        // commitAllowingStateLoss does not throw if the activity's state was already saved.
        transaction.commitAllowingStateLoss();
    }
}
