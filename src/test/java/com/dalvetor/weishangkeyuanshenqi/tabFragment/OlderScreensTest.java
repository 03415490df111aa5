/*
 * Opens each older screen on its own against the StandIn server, mostly inside
 * TransferToFragmentActivity through FindUi.host with a page constant and a user. Each test checks
 * what the screen lists and what its taps open. The screens are the activity list with its header
 * tiles, the short-video grid, the user's own videos in NewMineVideoActivity, and one user's
 * videos on the poster page. playedId reads the next started intent, asserts it targets
 * PLVerticalPlayActivity and returns its videoId, so every video tap checks both the target and
 * the id.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import static com.dalvetor.weishangkeyuanshenqi.FindUi.count;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.nextUrl;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.mine.NewMineVideoActivity;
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

/** Job 5: the older screens, each from its own start. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static String playedId() {
        Intent i = FindUi.next();
        assertEquals(PLVerticalPlayActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("videoId");
    }

    @Test
    public void activityFragmentListsTheActivitiesAndItsHeaderTilesOpenTheirLinks() throws Exception {
        FindUi.user(null, 0);
        final FragmentActivity a = FindUi.host(TransferToFragmentActivity.ACTIVITY, null);
        final RecyclerView list = a.findViewById(R.id.cycle);
        StandIn.waitFor(() -> count(list) == 4);   // the header and three activities
        FindUi.run(100);
        a.findViewById(R.id.left).performClick();
        assertEquals("https://h5.shop.example/tile/cert/", nextUrl());
        a.findViewById(R.id.right_1).performClick();
        assertEquals("https://h5.shop.example/tile/rank/", nextUrl());
        row(list, 2).findViewById(R.id.iv_photo).performClick();  // 会员红包雨, paid: asks to pay
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The adapter is captured before the pull, so a new adapter instance proves the refresh
        // rebuilt the list.
        RecyclerView.Adapter before = list.getAdapter();
        list.scrollToPosition(0);
        FindUi.run(50);
        // Scrolling back to row 0 first lets the downward drag count as a pull to refresh.
        FindUi.drag(list, 100, 10, 400);
        StandIn.waitFor(() -> list.getAdapter() != before && count(list) == 4);
    }

    @Test
    public void leavingTheShortVideoPageWhileItRefreshesDoesNotCrash() throws Exception {
        FindUi.user(null, 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransferToFragmentActivity.class).putExtra("index", TransferToFragmentActivity.SHORT_VIDEO);
        ActivityController<TransferToFragmentActivity> c = Robolectric.buildActivity(TransferToFragmentActivity.class, i).setup();
        // The controller is passed so the helper can end the page during its refresh; the test
        // passes by finishing.
        FindUi.leaveWhileRefreshing(c);
    }

    @Test
    public void shortVideoFragmentShowsTheNewestGridAndOpensThePlayerOrTheShootPage() throws Exception {
        FindUi.user(null, 0);
        final FragmentActivity a = FindUi.host(TransferToFragmentActivity.SHORT_VIDEO, null);
        final RecyclerView rv = a.findViewById(R.id.short_video_rv);
        // A visitor sees the newest grid's six videos; row 1 is v108, sent with position 1 and all
        // six ids.
        StandIn.waitFor(() -> count(rv) == 6);
        row(rv, 1).findViewById(R.id.root_layout).performClick();
        Intent i = FindUi.next();
        assertEquals("v108", i.getStringExtra("videoId"));
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals(6, i.getStringArrayListExtra("videoIds").size());
        a.findViewById(R.id.downloadLayout).performClick();
        FindUi.run(10);   // ButterKnife's debounce turns clicks back on in a post
        assertEquals("https://h5.app.example/10sxiaoshipin/?vl=1", nextUrl());
    }

    @Test
    public void myVideosListDeleteAndPlay() throws Exception {
        // User 1002 owns two videos, and row 0 of the list is m302.
        FindUi.user("1002", 0);
        final NewMineVideoActivity a = FindUi.start(NewMineVideoActivity.class, null);
        final RecyclerView rv = a.findViewById(R.id.mine_video_rv);
        StandIn.waitFor(() -> count(rv) == 2);
        row(rv, 0).findViewById(R.id.root_layout).performClick();
        assertEquals("m302", playedId());
        row(rv, 0).findViewById(R.id.delete_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the video, and the list drops to one row.
        StandIn.waitFor(() -> count(rv) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.back_btn).performClick();
        // The short run lets the click's handling finish before isFinishing is checked.
        FindUi.run(10);
        assertTrue(a.isFinishing());
    }

    /**
     * The uid given is the user whose videos the page lists, as the ids 2001 and 9999 below show.
     */
    private static FragmentActivity poster(String uid) {
        return FindUi.host(TransferToFragmentActivity.POSTER, uid);
    }

    @Test
    public void posterFragmentShowsOneUsersVideosOrItsEmptyPage() throws Exception {
        final FragmentActivity a = poster("2001");
        final GridView grid = a.findViewById(R.id.poster_gv);
        // User 2001 has five videos; the adapter count is awaited, not the number of laid-out
        // cells.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 5);
        FindUi.run(50);
        // Clicking cell 0 plays the first video in that user's grid, v105.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("v105", playedId());

        // A second host for a user id with no videos shows poster_empty instead of a grid.
        final FragmentActivity none = poster("9999");
        StandIn.waitFor(() -> none.findViewById(R.id.poster_empty).getVisibility() == View.VISIBLE);
    }
}
