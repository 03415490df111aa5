/*
 * Checks the short-video list on page 0 of MainActivity's view pager against the StandIn server.
 * It covers paging of the newest and hottest feeds, pull to refresh, deleting from the user's own
 * videos, the intent a tap sends to PLVerticalPlayActivity, teardown during a refresh, and the
 * empty page a visitor sees. FindUi.user sets who is logged in before each activity is built.
 * Every step waits on the list's row count, since all content arrives from the server
 * asynchronously.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import static com.dalvetor.weishangkeyuanshenqi.FindUi.count;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.row;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVerticalPlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 3: the 自拍 short-video page of the 发现 tab (最新 / 最热 / 我的). */
@RunWith(RobolectricTestRunner.class)
public class NewShortVideoFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * setCurrentItem with smoothScroll false switches to page 0 at once, so the list is on screen
     * before the test looks it up.
     */
    private static MainActivity openShortVideos() {
        MainActivity a = FindUi.start(MainActivity.class, null);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        return a;
    }

    private static String praise(RecyclerView rv, int position) {
        return text(row(rv, position), R.id.praise_count);
    }

    /** Scrolls to the end and lets the list ask for the next page. */
    private static void scrollToEnd(RecyclerView rv) {
        // Scrolling to the last row is what makes the list ask for its next page, and the run
        // gives the scroll and the request time to start.
        rv.smoothScrollToPosition(count(rv) - 1);
        FindUi.run(1500);
    }

    @Test
    public void feedsPageAndRefreshOwnVideosDeleteAndATapOpensThePlayer() throws Exception {
        FindUi.user("1001", 0);
        final MainActivity a = openShortVideos();
        final RecyclerView rv = a.findViewById(R.id.short_video_rv);
        // The newest feed's first page holds six rows, and the second page adds three, for nine.
        StandIn.waitFor(() -> count(rv) == 6);
        assertEquals("99", praise(rv, 1));   // v109 (row 0) takes a like in PLVerticalPlayActivityTest
        scrollToEnd(rv);
        StandIn.waitFor(() -> count(rv) == 9);
        row(rv, 7).findViewById(R.id.root_layout).performClick();
        Intent play = FindUi.next();
        assertEquals(PLVerticalPlayActivity.class.getName(), play.getComponent().getClassName());
        // Row 7 of the list v109 down to v101 is v102, so videoId, position and the whole id list
        // must agree for the player to open at the tapped video.
        assertEquals("v102", play.getStringExtra("videoId"));
        // The feed sends isSingle false together with the id list, whereas a video from the user's
        // own list below is sent without any id list.
        assertFalse(play.getBooleanExtra("isSingle", true));
        assertEquals(7, play.getIntExtra("position", -1));
        assertEquals(Arrays.asList("v109", "v108", "v107", "v106", "v105", "v104", "v103", "v102", "v101"), play.getStringArrayListExtra("videoIds"));

        a.findViewById(R.id.hottest_tv).performClick();
        // The hottest feed starts with a 120-like video; waiting on that text shows the list was
        // replaced by the new feed.
        StandIn.waitFor(() -> "120".equals(praise(rv, 0)));
        scrollToEnd(rv);
        StandIn.waitFor(() -> count(rv) == 9);
        assertEquals("15", praise(rv, 6));
        ShadowToast.reset();
        FindUi.pull((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.refresh_layout));
        // Refreshing after paging brings the list back to the six rows of a first page, and the
        // toast marks the end of the refresh.
        StandIn.waitFor(() -> ShadowToast.showedToast("已更新"));
        assertEquals(6, count(rv));

        a.findViewById(R.id.mine_tv).performClick();
        // User 1001 owns three videos, and each of their rows shows a delete icon.
        StandIn.waitFor(() -> count(rv) == 3);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.delete_iv).getVisibility());
        row(rv, 0).findViewById(R.id.delete_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button sends the delete, after which the list shrinks
        // to two rows.
        StandIn.waitFor(() -> count(rv) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        row(rv, 0).findViewById(R.id.root_layout).performClick();
        Intent mine = FindUi.next();
        assertEquals("m202", mine.getStringExtra("videoId"));
        assertFalse(mine.hasExtra("videoIds"));
    }

    @Test
    public void leavingWhileTheFeedRefreshesDoesNotCrash() throws Exception {
        FindUi.user("1001", 0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(new android.os.Bundle())).setup();
        ((ViewPager) c.get().findViewById(R.id.viewPager)).setCurrentItem(0, false);
        // The controller is handed to FindUi.leaveWhileRefreshing so it can end the activity while
        // the feed refreshes; the test passes if nothing throws.
        FindUi.leaveWhileRefreshing(c);
    }

    @Test
    public void aVisitorsMineTabShowsTheEmptyPage() throws Exception {
        // A null user is a visitor, whose mine tab hides the list and shows mine_video_empty.
        FindUi.user(null, 0);
        final MainActivity a = openShortVideos();
        final RecyclerView rv = a.findViewById(R.id.short_video_rv);
        StandIn.waitFor(() -> count(rv) == 6);
        a.findViewById(R.id.mine_tv).performClick();
        StandIn.waitFor(() -> a.findViewById(R.id.mine_video_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
    }
}
