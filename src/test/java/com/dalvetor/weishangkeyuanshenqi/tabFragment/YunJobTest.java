/*
 * Hosts the YUN_JOB page in TransferToFragmentActivity. It checks that the ViewPager offers two
 * pages: the company list fragment, and a web fragment given the introduction URL in its
 * arguments. It also checks that the second page is added once the pager moves to it.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 学院/云工作 host: its two pages, the company list and the introduction page. */
@RunWith(RobolectricTestRunner.class)
public class YunJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void showsTheCompanyListAndTheIntroductionPage() throws Exception {
        FragmentActivity host = FindUi.host(TransferToFragmentActivity.YUN_JOB, null);
        Fragment yunJob = host.getSupportFragmentManager().findFragmentById(R.id.fl_content_transfer);
        // The string StandIn.screen builds from the fragment's views also serves as the failure
        // message, so a missing tab title shows what was on screen.
        String screen = StandIn.screen(yunJob.getView());
        assertTrue(screen, screen.contains("\"企业列表\"") && screen.contains("\"云工作介绍\""));
        ViewPager vp = (ViewPager) yunJob.getView().findViewById(R.id.yunjob_vp);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) vp.getAdapter();
        assertEquals(2, pages.getCount());
        // Pages are compared by simple class name only.
        assertEquals("CloudWorkMainFragment", pages.getItem(0).getClass().getSimpleName());
        assertEquals("AddGroupFragmentCopy", pages.getItem(1).getClass().getSimpleName());
        assertEquals("https://h5.m.cloudapp.example/cloudwork/introduce/?vl=1", pages.getItem(1).getArguments().getString("url"));
        vp.setCurrentItem(1);
        StandIn.idleFor(100);
        // This passes only if getItem returns the instance the pager attached rather than a fresh
        // fragment.
        assertTrue(pages.getItem(1).isAdded());
    }
}
