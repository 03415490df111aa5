/*
 * Robolectric tests for the watermark video list and the send-circle template screen, run against
 * the server that StandIn starts. Each test begins logged in as an unpaid user. The first test
 * walks one list through paging, a watermark edit, the pay gate, a paid share and a
 * pull-to-refresh that resets the edit, in that order. The second test checks the template grid,
 * the help dialog, opening the recorder and going back. The list and row helpers wait by idling
 * the main looper until the server's answers have been bound.
 */
package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.TenSecondVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.CircleFriendsDialog;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key watermark videos (reached as OneKeyVideoActivity from the 发现 tab) and 微商宝发圈. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per test class; start returns early if a server is already running in this JVM
        // or already listening.
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        // Written synchronously with commit, so the activity reads user 1001 with isPay 0 as soon
        // as it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1001").putInt("isPay", 0).commit();
        MainActivity.isLogin = true;
    }

    private static ListView list(OneKeyVideoActivity a, final int rows) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.video_watermarking_lv);
        // Also waits for a laid-out child, because getCount can reach the expected number before
        // any row view exists for the helpers to read.
        StandIn.waitFor(() -> lv.getCount() == rows && lv.getChildCount() > 0);
        return lv;
    }

    private static View row(ListView lv, int position) throws Exception {
        lv.setSelection(position);
        StandIn.idleFor(50);
        // The child index is relative to the first visible row. For example, position 4 with the
        // first visible row at 2 is child 2.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    @Test
    public void listLoadsMoreEditsTheWatermarkAndSharesTheWatermarkedVideo() throws Exception {
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class).setup().get();
        ListView lv = list(a, 5);
        assertTrue(StandIn.screen(lv.getChildAt(0)).contains("\"三分钟学会日常妆\""));
        row(lv, 4);
        // Showing the last row makes the list request another page; the count then grows from 5 to
        // 7.
        list(a, 7); // scrolled to the end: the next page comes after video 116

        View third = row(lv, 2);
        third.findViewById(R.id.add_water).performClick();
        // The dialog opened by add_water; its positive button applies the text typed into
        // et_water.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_water)).setText("微信 ksy888");
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(400);
        // The row is looked up again after the idle, since the list may have rebound its views
        // when the new text arrived.
        third = row(lv, 2);
        assertEquals("微信 ksy888", ((TextView) third.findViewById(R.id.tv_watermark)).getText().toString());

        // not paid: the pay dialog, nothing downloaded
        third.findViewById(R.id.one_key).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertNull(shadowOf(a).getNextStartedActivity());

        // The activity reads the same default preferences, so the next tap on one_key passes the
        // pay check.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("isPay", 1).commit();
        third.findViewById(R.id.one_key).performClick();
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        // The share may come wrapped in a chooser; in that case the real send intent is its
        // EXTRA_INTENT.
        Intent inner = Intent.ACTION_CHOOSER.equals(share.getAction()) ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals("家常红烧肉", inner.getStringExtra(Intent.EXTRA_TEXT)); // the tapped row's name
        File video = new File(((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // MediaInfo.prepare succeeding shows the saved file parses as a video, not just that a
        // file exists.
        assertTrue(video.getPath().contains("/DCIM/Camera/") && new MediaInfo(video.getPath()).prepare());

        // pull down: the first page again, with the default watermark text
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        // Calls the private refresh listener directly, which has the same effect as the end of a
        // pull gesture.
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.refresh_layout))).onRefresh();
        // Moves the looper clock 1 s ahead so the delayed reload runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000)); // it reloads after 1 s
        lv = list(a, 5);
        // After the reload, the row shows the default text again, not the edited one.
        assertEquals("水印改写处", ((TextView) row(lv, 2).findViewById(R.id.tv_watermark)).getText().toString());
    }

    @Test
    public void sendCircleShowsTheTemplatesAndOpensTheRecorder() throws Exception {
        SendCircleActivity a = Robolectric.buildActivity(SendCircleActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_tenSeconds);
        // Three template rows from the server, laid out, before anything is clicked.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 3);
        assertEquals("十秒视频", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        a.findViewById(R.id.send_circle_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CircleFriendsDialog);
        rv.getChildAt(2).findViewById(R.id.img_pic).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TenSecondVideoActivity.class.getName(), next.getComponent().getClassName());
        // The template id comes from the server's data for the third row.
        assertEquals("303", next.getStringExtra("template_id"));
        a.findViewById(R.id.back_layout).performClick();
        // The back layout finishes the activity instead of starting another screen.
        assertTrue(a.isFinishing());
    }
}
