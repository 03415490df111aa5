/*
 * Drives the all-videos screen against StandIn, which is started once for the class. The test
 * waits for the list to hold two groups and checks their names and first video. It then drags the
 * nested scroll view at its bottom and waits for a third group. Last, it taps a VIP grid cell,
 * which must show a PayDialog and start nothing, and then a free cell, which must start
 * PLVideoPlayActivity with that video's id.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.video.allVideo.AllVideoBean;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 全部视频: groups loaded one after another, a tap plays a free video and asks for membership on a VIP one. */
@RunWith(RobolectricTestRunner.class)
public class AllVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void groupsLoadInTurnAndTapsKeepTheVipCheck() throws Exception {
        AllVideoActivity a = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.all_video_lv);
        // the first group fills less than a screen, so the next is fetched at once
        StandIn.waitFor(() -> list.getAdapter().getCount() >= 4);
        // Each group takes two adapter rows: the group at an even position and its videos at the
        // next odd one. So two groups need four rows and three need six, and items 0 and 2 are the
        // first two groups.
        AllVideoTempBean first = (AllVideoTempBean) list.getAdapter().getItem(0);
        AllVideoTempBean second = (AllVideoTempBean) list.getAdapter().getItem(2);
        assertEquals("引流加粉", first.getGroupName());
        assertEquals("成交转化", second.getGroupName());
        assertEquals("101", ((AllVideoTempBean) list.getAdapter().getItem(1)).getDataBeen().get(0).getVideo_id());
        // a drag that ends at the bottom loads the next group
        android.view.ViewGroup nsv = (android.view.ViewGroup) a.findViewById(R.id.all_video_nsv);
        // Scrolling by the child's measured height puts the view at its end before the drag. The
        // moves from y 0 to -60 push the finger upward, past that end.
        nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight());
        nsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        nsv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, -50, 0));
        nsv.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 0, -60, 0));
        nsv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, -50, 0));
        StandIn.waitFor(() -> list.getAdapter().getCount() >= 6);
        assertEquals("团队建设", ((AllVideoTempBean) list.getAdapter().getItem(4)).getGroupName());

        // Child 1 of the list is the first group's videos row. Item 0 of its grid is free video
        // 101 and item 1 is marked vip 1.
        GridView grid = (GridView) list.getChildAt(1).findViewById(R.id.video_gv);
        AllVideoBean.DataBean vip = (AllVideoBean.DataBean) grid.getItemAtPosition(1);
        assertEquals(1, vip.getVip());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        // A VIP tap must stop at the payment dialog, so no activity may have been queued.
        assertNull(shadowOf(a).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PLVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("videoId"));
    }
}
