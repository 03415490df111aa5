/*
 * Drives the third page of MainActivity's tab list in Robolectric and checks how the task list
 * renders and responds. open() opens the activity for a user id, taps the "小任务" tab and waits
 * until the RecyclerView has rows. It stores the activity and page view in the fields that later
 * steps read. rowAt and textAt scroll a position into view and idle 50 ms before reading its view
 * holder. textAt returns "" instead of failing when the row is not laid out, so it can serve as a
 * waitFor condition. The tests cover sort tabs, paging, pull to refresh, the reload broadcast, the
 * page shown without login, deleting one's own task, forwarding, comments and red packets.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.community.HomePageActivity;
import com.dalvetor.weishangkeyuanshenqi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.ActivityTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 小任务: the task list with its sort tabs, paging and rows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewTaskListFragmentTest {

    /**
     * Set by open(), or directly in the no-login test; shadowOf(a) calls rely on it being set
     * first.
     */
    private MainActivity a;
    /**
     * Only open() assigns this; the no-login test reads the page into a local variable of the same
     * name instead.
     */
    private View page;

    /**
     * An empty user id is how the no-login test opens the app, so open() is only called with a
     * real id. It returns once the first page of rows has arrived.
     */
    private RecyclerView open(String userId) throws Exception {
        a = ActivityTab.open(userId);
        ActivityTab.text(a.findViewById(R.id.train_tab_list), "小任务").performClick();
        page = ActivityTab.page(a, 2).getView();
        final RecyclerView rv = page.findViewById(R.id.toaday_lrecyclerview);
        // The null check runs first so getItemCount is never called before an adapter is attached.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The row shown at adapter position pos (scrolled into view). */
    private static View rowAt(RecyclerView rv, int pos) throws Exception {
        rv.scrollToPosition(pos);
        StandIn.idleFor(50);
        // If the row is still not laid out, findViewHolderForAdapterPosition gives null and this
        // line throws, which fails the test at once.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in the row at pos, "" while that row is not laid out. */
    private static String textAt(RecyclerView rv, int pos, int id) throws Exception {
        rv.scrollToPosition(pos);
        StandIn.idleFor(50);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // An empty result makes the callers' startsWith checks false, so waitFor keeps retrying
        // instead of aborting.
        return h == null ? "" : text(h.itemView, id);
    }

    @Test
    public void sortTabsPagingRefreshAndTheReloadBroadcast() throws Exception {
        final RecyclerView rv = open("1001");
        // A first page has exactly 20 rows; the paging checks below rely on this, since more than
        // 20 means a second page was appended.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(text(rowAt(rv, 0), R.id.tv_desc).startsWith("转发新品海报"));
        assertTrue(text(rowAt(rv, 0), R.id.tv_finish).startsWith("1人已完成"));

        // ll_2 is the second sort tab; the list reloads later, so the check waits for its first
        // row to change rather than reading it at once.
        page.findViewById(R.id.ll_2).performClick();
        StandIn.waitFor(() -> textAt(rv, 0, R.id.tv_desc).startsWith("按步骤关注公众号"));
        assertEquals("1.20", text(rowAt(rv, 0), R.id.tv_amount));
        assertEquals("请按以下步骤完成", text(rowAt(rv, 0), R.id.tv_type));
        assertTrue(page.findViewById(R.id.ll_2).isSelected());

        // Returning to ll_1 brings the count back to 20, so paging starts again from a single
        // page.
        page.findViewById(R.id.ll_1).performClick();
        StandIn.waitFor(() -> textAt(rv, 0, R.id.tv_desc).startsWith("转发新品海报"));
        assertEquals(20, rv.getAdapter().getItemCount());
        // 100000 px overshoots the end of a 20-row list, which reaches the bottom and makes the
        // list load the next page; position 20 is the 21st task.
        rv.scrollBy(0, 100000);
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() > 20);
        assertEquals("每日转发任务 21", text(rowAt(rv, 20), R.id.tv_desc));

        // Scrolls back to the top first, so the downward drag below is taken as a pull to refresh
        // and not as a scroll.
        rowAt(rv, 0);
        long t = SystemClock.uptimeMillis();
        // DOWN at y=10, MOVE to y=300, UP at y=300 makes a 290 px downward pull within 40 ms. The
        // refresh then cuts the list back to one page of 20.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 300, 0));
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 20);

        // the registered reload action (android.34355) reloads the first page in place of the list
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the pull ends 500 ms on
        // Loads a second page again so the broadcast has more than 20 rows to cut back.
        rv.scrollBy(0, 100000);
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() > 20);
        // The count falls from over 20 to exactly 20, showing the broadcast replaced the list with
        // the first page rather than appending to it.
        a.sendBroadcast(new Intent("android.34355"));
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void withoutLoginTheServerShowsItsPageInstead() throws Exception {
        // An empty user id means no login; no tab click is made, because page 2's view is read
        // directly.
        a = ActivityTab.open("");
        final View page = ActivityTab.page(a, 2).getView();
        StandIn.waitFor(() -> page.findViewById(R.id.h5_web).getVisibility() == View.VISIBLE);
        WebView web = page.findViewById(R.id.web);
        assertEquals("https://h5.app.example/task/intro/?vl=1", shadowOf(web).getLastLoadedUrl());
        // another site opens in the browser, away from the page's client interface
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals("https://h5.app.example/task/intro/?vl=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/page", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownTaskIsDeletedFromThePostersPage() throws Exception {
        RecyclerView rv = open("1001");
        // Row 1 is a task posted by user 1001, so its delete icon shows; row 0 belongs to someone
        // else and hides it.
        View mine = rowAt(rv, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete_logo).getVisibility());
        assertEquals(View.GONE, rowAt(rv, 0).findViewById(R.id.delete_logo).getVisibility());
        // Tapping the poster's portrait opens the rl_myjointask panel on the same page:
        // my_lrecyclerview lists that poster's 2 tasks under their name.
        rowAt(rv, 1).findViewById(R.id.iv_portical).performClick();
        final RecyclerView my = page.findViewById(R.id.my_lrecyclerview);
        StandIn.waitFor(() -> my.getAdapter() != null && my.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_myjointask).getVisibility());
        assertEquals("测试用户", ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        rowAt(my, 1).findViewById(R.id.delete_logo).performClick();
        // Confirms through the positive button of the latest AlertDialog; the count drops from 2
        // to 1, and the remaining row is the step-by-step task.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> my.getAdapter().getItemCount() == 1);
        assertTrue(text(rowAt(my, 0), R.id.tv_desc).startsWith("按步骤关注公众号"));
        // Idles 400 ms so work posted by the close runs before the panel's visibility is checked.
        page.findViewById(R.id.iv_close).performClick();
        StandIn.idleFor(400);
        assertEquals(View.GONE, page.findViewById(R.id.rl_myjointask).getVisibility());
    }

    @Test
    public void forwardSharesThePhotosAndThePoster() throws Exception {
        RecyclerView rv = open("1001");
        // The task text goes to the clipboard immediately, but the share activity is started
        // later, hence the wait below.
        rowAt(rv, 0).findViewById(R.id.iv_forward).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("转发新品海报到朋友圈，保留两小时", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // A one-element array lets the lambda keep the intent it found, since Robolectric's
        // getNextStartedActivity removes each intent it returns.
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        // The started intent wraps the real send intent in EXTRA_INTENT: 3 image streams plus text
        // ending in the task's share URL for id t1.
        Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<?> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://h5.app.example/task/share/?id=t1"));
    }

    @Test
    public void commentOpensTheTasksComments() throws Exception {
        RecyclerView rv = open("1001");
        // The comment icon starts HomePageActivity with Task_msg_id "t1"; building that activity
        // from the same intent checks that its web view URL carries msg_id=t1 and a uid parameter.
        rowAt(rv, 0).findViewById(R.id.iv_commint).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("Task_msg_id"));
        HomePageActivity c = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        String url = shadowOf((android.webkit.WebView) c.findViewById(R.id.ksy_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("&msg_id=t1&uid="));
    }

    @Test
    public void grabbingARedPacketTakesAnEvenShareOnce() throws Exception {
        // red_send=1 puts the user on the grab path, while the next test uses 0. commit() writes
        // synchronously, so the value is in place before open().
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("red_send", 1).commit();
        final RecyclerView rv = open("1001");
        // Row 2 carries a red packet; tapping its picture opens a dialog whose result text arrives
        // later.
        rowAt(rv, 2).findViewById(R.id.iv_pic).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> ((TextView) d.findViewById(R.id.tv_rob_result)).getText().toString().startsWith("恭喜"));
        assertEquals("恭喜抢到0.33元", ((TextView) d.findViewById(R.id.tv_rob_result)).getText().toString());
        StandIn.waitFor(() -> textAt(rv, 2, R.id.tv_red).startsWith("测试用户+0.33元"));
        // A second tap opens a new dialog, which now reports that this packet was already grabbed.
        rowAt(rv, 2).findViewById(R.id.iv_pic).performClick();
        final Dialog d2 = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> "你已经抢过这个红包了".equals(((TextView) d2.findViewById(R.id.tv_rob_result)).getText().toString()));
    }

    @Test
    public void aNewUserMustSendARedPacketFirstAndPaymentEndsUnpaid() throws Exception {
        // With red_send=0 a tap shows a toast and opens GiftMoneyDialog instead of grabbing.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("red_send", 0).commit();
        RecyclerView rv = open("1001");
        rowAt(rv, 2).findViewById(R.id.iv_pic).performClick();
        assertEquals("亲,新用户请先发红包，以后就能抢红包了哦～", ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof GiftMoneyDialog);
        ((EditText) d.findViewById(R.id.et_red_money)).setText("0.02");
        ((EditText) d.findViewById(R.id.et_red_count)).setText("3");
        // 0.02 yuan over 3 packets is about 0.0067 each, below 0.01, so it is rejected before any
        // payment info is stored.
        d.findViewById(R.id.btn_red_pay).performClick();
        assertEquals("每个红包至少0.01元", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceManager.getDefaultSharedPreferences(a).getString("ali_pay_info", null));
        ((EditText) d.findViewById(R.id.et_red_money)).setText("3");
        d.findViewById(R.id.btn_red_pay).performClick();
        assertEquals("未安装支付宝，支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(a).getString("ali_pay_type", ""));
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(a).getString("ali_pay_info", null));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(a).getInt("red_send", 0));
    }
}
