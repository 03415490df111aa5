/*
 * Checks the 发现 tab, MainActivity's first tab, through FindUi: user sets up the user before start
 * opens MainActivity, and next and nextUrl are read after each click to see what it opened. The
 * pager holds a short-video page, a selection page and a chat web page, and starts on page 1. The
 * first test, with no user, checks the badges, the login redirect and the buttons that only some
 * pages show. The second checks the paid badge and the user centre for a paying user.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import static com.dalvetor.weishangkeyuanshenqi.FindUi.next;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.nextUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the 发现 tab, MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void theTabHoldsItsThreePagesAndItsButtonsOpenTheirScreens() {
        // No user id and isPay 0: the normal VIP badge is shown, the paid one hidden, and the
        // avatar leads to login.
        FindUi.user(null, 0);
        MainActivity a = FindUi.start(MainActivity.class, null);
        ViewPager pager = a.findViewById(R.id.viewPager);
        TrainAdapter pages = (TrainAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof NewShortVideoFragment);
        assertTrue(pages.getItem(1) instanceof SelectFragment);
        // The chat page gets its URL through the "url" fragment argument.
        assertEquals("https://h5.app.example/chat/list/?vl=1", pages.getItem(2).getArguments().getString("url"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_normal_vip).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_p_vip).getVisibility());

        a.findViewById(R.id.iv_head).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));

        // On page 1, rl_click4 is hidden and rl_click1 opens the aggregation page; on page 2 the
        // two swap, and rl_click4 opens the chat-creation page.
        assertEquals(View.GONE, a.findViewById(R.id.rl_click4).getVisibility());
        a.findViewById(R.id.rl_click1).performClick();
        assertEquals("https://h5.app.example/juhe/?vl=1", nextUrl());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, a.findViewById(R.id.rl_click1).getVisibility());
        a.findViewById(R.id.rl_click4).performClick();
        assertEquals("https://h5.app.example/chat/create/?vl=1", nextUrl());

        a.findViewById(R.id.btn_testBtn).performClick();
        // Only the end of each class name is checked, since both screens are in packages this test
        // does not import.
        assertTrue(next().getComponent().getClassName().endsWith("VideoMake.UpLoadVideoActivity"));
        a.findViewById(R.id.btn_testtttt).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("NewOneKeyVideo.OneKeyVideoActivity"));
    }

    @Test
    public void aLoggedInPaidUserSeesThePaidBadgeAndTheAvatarOpensTheUserCentre() {
        // User "1001" with isPay 1 gets the paid badge, and the avatar opens the user centre
        // instead of login.
        FindUi.user("1001", 1);
        MainActivity a = FindUi.start(MainActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_p_vip).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_normal_vip).getVisibility());
        a.findViewById(R.id.iv_head).performClick();
        assertEquals("https://h5.app.example/user/center/?vl=1", nextUrl());
    }
}
