/*
 * Checks the group button on AdminVideoActivity's video pager, where page 0 lists ungrouped videos
 * and page 1 grouped ones. toGroup switches the stored userId, taps the button on the first
 * ungrouped cell, and picks the first entry in the dialog. User 1001 is refused, and user 1002
 * moves the video. Afterwards each page's count shifts by one and the moved id appears on page 1.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.admin;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 视频管理: the "to group" button puts an ungrouped video into a group, for an admin only. */
@RunWith(RobolectricTestRunner.class)
public class AdminVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static GridView page(AdminVideoActivity a, int i) {
        // The pager's children are taken to be its pages in order, each one a GridView.
        return (GridView) ((ViewPager) a.findViewById(R.id.mine_video_vp)).getChildAt(i);
    }

    private static void toGroup(AdminVideoActivity a, String uid) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("userId", uid).commit();
        // Resetting toasts makes the wait below end only on this attempt's toast, since the latest
        // text is null until one is shown.
        ShadowToast.reset();
        page(a, 0).getChildAt(0).findViewById(R.id.to_group).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void onlyAnAdminMovesAVideoIntoAGroup() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1001").commit();
        final AdminVideoActivity a = Robolectric.buildActivity(AdminVideoActivity.class).setup().get();
        StandIn.waitFor(() -> page(a, 0).getCount() > 0 && page(a, 1).getCount() > 0);
        final int ungrouped = page(a, 0).getCount();
        final int grouped = page(a, 1).getCount();
        // The first ungrouped video's id is kept so it can be found on page 1 after the move.
        String first = ((ShortVideoBean.DataBean) page(a, 0).getItemAtPosition(0)).getVideo_id();

        toGroup(a, "1001");
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        // Pending main-thread work from the refused attempt is run before the second user tries.
        StandIn.idleFor(100);
        toGroup(a, "1002");
        assertEquals("已分组", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> page(a, 0).getCount() == ungrouped - 1 && page(a, 1).getCount() == grouped + 1);
        boolean moved = false;
        // The loop ORs over every row, so the position the moved video lands at does not matter.
        for (int i = 0; i < page(a, 1).getCount(); i++) {
            moved |= first.equals(((ShortVideoBean.DataBean) page(a, 1).getItemAtPosition(i)).getVideo_id());
        }
        assertEquals(true, moved);
    }
}
