/*
 * Checks the 活动 tab through the ActivityTab helpers. open stores a user id ("1001", or "" for
 * logged out) before starting MainActivity and clicking the tab, page gets a fragment from the
 * tab's pager, and text finds a shown label. The first test checks the three pages and the publish
 * button, which is shown only on the 小任务 page. The second checks that publishing without a login
 * opens LoginActivity.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment.NewPublishActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment.NewTaskListFragment;
import com.dalvetor.weishangkeyuanshenqi.yunJob.CloudWorkMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 活动 tab: its three pages, and publish that needs a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest {

    @Test
    public void pagesOpenOnTheGoodsPageAndPublishOpensThePublishScreen() throws Exception {
        // User "1001" counts as logged in, so publish opens the publish screen instead of the
        // login screen.
        MainActivity a = ActivityTab.open("1001");
        ViewPager vp = a.findViewById(R.id.view_pager_list);
        // The tab starts on page 1, the goods web page, not on the first page.
        assertEquals(1, vp.getCurrentItem());
        assertNotNull(ActivityTab.text(a.findViewById(R.id.train_tab_list), "云工作"));
        assertNotNull(ActivityTab.text(a.findViewById(R.id.train_tab_list), "小任务"));
        assertEquals(CloudWorkMainFragment.class, ActivityTab.page(a, 0).getClass());
        assertEquals(NewTaskListFragment.class, ActivityTab.page(a, 2).getClass());
        WebView goods = (WebView) ActivityTab.page(a, 1).getView().findViewById(R.id.web_view);
        assertEquals("https://h5.m.appvendor.example/spgs/list2/?vl=1", shadowOf(goods).getLastLoadedUrl());

        View publish = a.findViewById(R.id.rl_click3);
        // The publish button stays hidden until the 小任务 label is clicked, which switches the pager
        // to page 2 and shows the button.
        assertEquals(View.GONE, publish.getVisibility());
        ActivityTab.text(a.findViewById(R.id.train_tab_list), "小任务").performClick();
        assertEquals(2, vp.getCurrentItem());
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        assertEquals(NewPublishActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishWithoutLoginOpensTheLoginScreen() throws Exception {
        // An empty user id, stored with an empty user name, means no one is logged in.
        MainActivity a = ActivityTab.open("");
        ActivityTab.text(a.findViewById(R.id.train_tab_list), "小任务").performClick();
        a.findViewById(R.id.rl_click3).performClick();
        // Without a login, the publish click starts LoginActivity instead of NewPublishActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
