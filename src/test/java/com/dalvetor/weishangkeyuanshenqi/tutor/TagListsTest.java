/*
 * Checks the TAG_LIST screen that FindUi.host opens in TransferToFragmentActivity; host() waits
 * until its list has rows. scrollTo gives the list's parent a 1080 x 1800 layout so the chosen row
 * exists as a child view. pullUp uses it to reach the end and sends an upward drag to load more.
 * One test pages the first tab and opens a product; the other feeds a play broadcast to the audio
 * bar and follows its tap.
 */
package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity;
import com.dalvetor.weishangkeyuanshenqi.video.play.TutorVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the tag tabs, each a product list with load more; a tap routes through JumpLink. */
@RunWith(RobolectricTestRunner.class)
public class TagListsTest extends TutorTestBase {

    private static FragmentActivity host() throws Exception {
        final FragmentActivity a = FindUi.host(TransferToFragmentActivity.TAG_LIST, null);
        StandIn.waitFor(() -> a.findViewById(R.id.list_view) != null && ((ListView) a.findViewById(R.id.list_view)).getCount() > 0);
        return a;
    }

    /** Lays the list out (as a screen 1080 x 1800 px would) showing the given row. */
    private static void scrollTo(ListView lv, int position) {
        View parent = (View) lv.getParent();
        // setSelection is applied on the first two passes, each followed by measure and layout.
        // The third pass only lays out, so the child views match the selection when the method
        // returns.
        for (int i = 0; i < 3; i++) {
            parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 1080, 1800);
            if (i < 2) {
                lv.setSelection(position);
            }
        }
    }

    /** Pulls the list up at its end, as a finger does. */
    private static void pullUp(View list) {
        ListView lv = (ListView) list;
        View parent = (View) lv.getParent();
        scrollTo(lv, lv.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        // DOWN at y=1500 and UP at y=900 with no MOVE between: a 600 px upward pull within 100 ms.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 900, 0));
        // Advances the looper 1100 ms so the delayed load-more work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void tagTabsListProductsLoadMoreAndOpenThem() throws Exception {
        FragmentActivity a = host();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager_tab);
        assertEquals(2, pager.getAdapter().getCount());
        String screen = StandIn.screen(a.getWindow().getDecorView());
        assertTrue(screen.contains("热门") && screen.contains("新课"));
        final ListView list = (ListView) a.findViewById(R.id.list_view);
        // The first page has 5 rows; one pull brings 7, and a second pull adds none.
        assertEquals(5, list.getCount());

        pullUp(list);
        StandIn.waitFor(() -> list.getCount() == 7);
        // The reset makes the next wait match only a toast raised by the second pull.
        ShadowToast.reset();
        pullUp(list);
        StandIn.waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, list.getCount());

        // getChildAt indexes visible children, so scrolling back to row 0 makes child 0 the first
        // product.
        scrollTo(list, 0);
        click(list.getChildAt(0).findViewById(R.id.iv_pic));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TutorVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v301", next.getStringExtra("videoId"));
        assertEquals("p101", next.getStringExtra("pro_id"));
    }

    @Test
    public void theAudioBarOpensThePlayingVoiceCourse() throws Exception {
        FragmentActivity a = host();
        View bar = a.findViewById(R.id.train_course_info);
        assertEquals(View.GONE, bar.getVisibility());
        // trainPlaying is set to true before the broadcast arrives; the bar is hidden until then.
        prefs().edit().putBoolean("trainPlaying", true).commit();
        a.sendBroadcast(new Intent("android.ws.train.play").putExtra("title", "社群运营入门").putExtra("teacherName", "王导师")
                .putExtra("imageLink", "https://api.course-host.example/img/c401.png").putExtra("courseId", "c401")
                .putExtra("teachId", "2001").putExtra("tutor_id", 2001).putExtra("pro_id", "p102").putExtra("price_free", "9.90")
                .putExtra("isPayContent", 0).putExtra("fy_fx_free", "0.25").putExtra("fy_fx_vip", "0.5")
                .putExtra("fy_sell_free", "10").putExtra("fy_sell_vip", "20"));
        // Delivers the broadcast so the bar shows and takes the course name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("社群运营入门", text(a, R.id.course_name));
        // The tap starts VoicePlayDanmuActivity, passing the broadcast's courseId under the key
        // "courserId", together with its pro_id.
        click(bar);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VoicePlayDanmuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c401", next.getStringExtra("courserId"));
        assertEquals("p102", next.getStringExtra("pro_id"));
    }
}
