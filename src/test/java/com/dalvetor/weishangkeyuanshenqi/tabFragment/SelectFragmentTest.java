/*
 * Exercises the home page MainActivity opens on, inside FindFragment, against the StandIn server.
 * It covers the live preview and how it pauses when the tab is hidden, the looping banner, the
 * notice line, and the activity list with its pay dialog and pull to refresh. Each test sets the
 * user through FindUi and starts MainActivity. It then waits until server data has filled the
 * views, clicks, and reads the URL of the next started page through nextUrl.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import static com.dalvetor.weishangkeyuanshenqi.FindUi.count;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.nextUrl;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.row;
import static com.dalvetor.weishangkeyuanshenqi.FindUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.rollviewpager.LoopPagerAdapter;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the 活动 home page of the 发现 tab (live preview, banner, notice, activity list). */
@RunWith(RobolectricTestRunner.class)
public class SelectFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** The banner page shown now. */
    private static View shownPage(ViewPager banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) return banner.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void livePreviewPlaysTheServersStreamAndTheBannerOpensItsLinks() throws Exception {
        // The preview is expected to play this stream address, which FindUi.media is given before
        // the activity starts.
        FindUi.media("rtmp://pili-live.shop.example/live/8001");
        FindUi.user(null, 0);
        final MainActivity a = FindUi.start(MainActivity.class, null);
        // The ViewPager is the roll view's first child, so its adapter and pages can be read
        // directly.
        final ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.rollPagerView)).getChildAt(0);
        StandIn.waitFor(() -> a.findViewById(R.id.rl_img_photo).getVisibility() == View.VISIBLE && banner.getAdapter() != null);
        // The run gives the player time to start before isPlaying is checked.
        FindUi.run(600);
        PLVideoTextureView live = a.findViewById(R.id.VideoView);
        assertTrue(live.isPlaying());
        // MainActivity switches tabs with hide/show: a hidden 发现 tab stops the preview
        Fragment find = null;
        // MainActivity switches tabs by hiding and showing fragments, so the FindFragment instance
        // is found and hidden directly.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof FindFragment) find = f;
        // commitNow applies the hide at once, so the stopped preview is visible on the next line
        // without running the looper.
        a.getSupportFragmentManager().beginTransaction().hide(find).commitNow();
        assertFalse(live.isPlaying());
        a.getSupportFragmentManager().beginTransaction().show(find).commitNow();
        // After the tab is shown again the player needs a short run before it reports playing.
        FindUi.run(100);
        assertTrue(live.isPlaying());

        a.findViewById(R.id.rl_img_photo).performClick();
        assertEquals("https://h5.shop.example/live/room/8001/", nextUrl());
        // Opening the live room leaves the search bar and the cover visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout_id).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cover).getVisibility());

        // The looping adapter reports three real banners, apart from whatever count it gives the
        // pager.
        assertEquals(3, ((LoopPagerAdapter) banner.getAdapter()).getRealCount());
        shownPage(banner).performClick();
        assertEquals("https://h5.shop.example/banner/double12/", nextUrl());
        // Moving one item forward without animation brings the next banner on screen, whose link
        // differs from the first.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        FindUi.run(50);
        shownPage(banner).performClick();
        assertEquals("https://h5.app.example/newcomer/gift/?vl=1", nextUrl());
    }

    @Test
    public void noticeAndActivityListComeFromTheServerAndPullRefreshesThem() throws Exception {
        FindUi.user("1001", 0);
        final MainActivity a = FindUi.start(MainActivity.class, null);
        final RecyclerView list = a.findViewById(R.id.cycle);
        // User 1001 gets three activities and a notice, and both must be shown before any click.
        StandIn.waitFor(() -> count(list) == 3 && a.findViewById(R.id.ll_activity_info).getVisibility() == View.VISIBLE);
        assertEquals("小美赞了你的动态：今天又出了十单", text(a.findViewById(R.id.ll_activity_info), R.id.message_content));
        assertEquals("会员红包雨", text(row(list, 1), R.id.activity_title));

        // a paid activity asks an unpaid user to pay; a free one opens
        row(list, 1).findViewById(R.id.iv_photo).performClick();
        // For this user the paid row 1 opens a PayDialog rather than its page, while the free row
        // 0 opens its detail URL.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(list, 0).findViewById(R.id.iv_photo).performClick();
        assertEquals("https://h5.shop.example/activity/detail/?vl=1&33", nextUrl());

        a.findViewById(R.id.ll_activity_info).performClick();
        assertEquals("https://h5.shop.example/community/dynamic/77/", nextUrl());
        // Opening the notice stores its red_rain_id and pro_id in preferences and then hides the
        // notice.
        assertEquals("77", FindUi.prefs().getString("red_rain_id", ""));
        assertEquals("501", FindUi.prefs().getString("pro_id", ""));
        StandIn.waitFor(() -> a.findViewById(R.id.ll_activity_info).getVisibility() == View.GONE);

        // The adapter is captured so that its replacement proves the pull reloaded the list.
        RecyclerView.Adapter before = list.getAdapter();
        FindUi.drag(a.findViewById(R.id.pull_re_main), 100, 20, 500);
        FindUi.run(1600);
        StandIn.waitFor(() -> list.getAdapter() != before && count(list) == 3);
        // The extra idle catches late work that would show the notice again after the reload.
        StandIn.idleFor(300);
        assertEquals(View.GONE, a.findViewById(R.id.ll_activity_info).getVisibility());
    }
}
