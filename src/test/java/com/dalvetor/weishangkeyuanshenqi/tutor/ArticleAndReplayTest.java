/*
 * Checks tutor content reached through links that jump(), inherited from TutorTestBase, resolves
 * to intents; each test asserts the intent's target, then builds that activity from it. article()
 * opens an article and waits for its header and course list. Its tests then compare the row count
 * in ll_add_h before and after tapping iv_click, for an unpaid user and a buyer. playUntil
 * advances the main looper in step with wall-clock time so the video player's position and queued
 * work stay in sync. With that clock, the replay tests check that chat messages appear once each
 * and that seeking while paused asks for one minute of messages.
 */
package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.ArticleDetailsActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.ScreenPlayBackActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TeacherActivity;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: an article with its unpaid limit, and a live replay with its chat. */
@RunWith(RobolectricTestRunner.class)
public class ArticleAndReplayTest extends TutorTestBase {

    /**
     * Waits for title, tutor name and course list, then idles 300 ms more so later posted work
     * settles before tests count rows.
     */
    private static ArticleDetailsActivity article() throws Exception {
        Intent intent = jump("TutorArticleDetail&s501", 2001, "p103", 1);
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final ArticleDetailsActivity a = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        StandIn.waitFor(() -> "爆款文案写作".equals(text(a, R.id.tv_title_head)) && "王导师".equals(text(a, R.id.tv_tutor_name))
                && ((ListView) a.findViewById(R.id.fine_course_lv)).getCount() > 0);
        StandIn.idleFor(300);
        return a;
    }

    /**
     * Counts the article rows shown: 3 while locked, 6 once a buyer unlocks the rest.
     */
    private static int rows(ArticleDetailsActivity a) {
        return ((LinearLayout) a.findViewById(R.id.ll_add_h)).getChildCount();
    }

    @Test
    public void paidArticleShowsThreeRowsAndAsksToPay() throws Exception {
        ArticleDetailsActivity a = article();
        assertEquals(3, rows(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_click).getVisibility());
        // For the default user, iv_click opens PayPopupDialog and the rows stay at 3.
        click(a, R.id.iv_click);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayPopupDialog);
        assertEquals(3, rows(a));

        click(a, R.id.rl_r_s_ff);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), share.getComponent().getClassName());
        // The share link ends with the same product id "p103" that was passed to jump().
        assertTrue(share.getStringExtra("posturl").endsWith("pro_id=p103"));
        click(a, R.id.iv_test_new);
        assertEquals(TeacherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBuyerUnlocksTheRestOfTheArticle() throws Exception {
        // User 1002 is a buyer, so iv_click adds 3 rows and then hides itself.
        login("1002");
        final ArticleDetailsActivity a = article();
        assertEquals(3, rows(a));
        click(a, R.id.iv_click);
        assertEquals(6, rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.iv_click).getVisibility());
    }

    /** Runs the main looper with its clock kept to real time (the player's position follows it). */
    private static void playUntil(Callable<Boolean> cond) throws Exception {
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        long last = System.currentTimeMillis();
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass sleeps 20 ms of real time, then idles the looper by exactly the elapsed
            // milliseconds; for example, 23 ms passing advances the looper 23 ms, so both clocks
            // move together.
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    @Test
    public void replayPlaysTheRecordingAndReplaysItsChat() throws Exception {
        // The 60000 passed here is the recording length in milliseconds; the seek test passes
        // 120000 and reads it back as the SeekBar's max.
        media("https://api.demo-service.example/media/rec601.mp4", 60000);
        Intent intent = jump("TutorPlayScreenMovie&601", 2001, "p104", 0);
        assertEquals(ScreenPlayBackActivity.class.getName(), intent.getComponent().getClassName());
        final ScreenPlayBackActivity a = Robolectric.buildActivity(ScreenPlayBackActivity.class, intent).setup().get();
        final ListView chat = (ListView) a.findViewById(R.id.listView);
        // Uses playUntil rather than waitFor because chat messages are shown as the playback
        // position moves forward.
        playUntil(() -> "直播回放：私域成交".equals(text(a, R.id.tvTitle)) && "王导师".equals(text(a, R.id.anchor_name))
                && "王导师".equals(text(a, R.id.tv_tutor_name)) && chat.getAdapter() != null && chat.getAdapter().getCount() >= 1
                && StandIn.screen(a.getWindow().getDecorView()).contains("老师好"));
        assertEquals("128", text(a, R.id.anchor_contnet));
        assertEquals("wang_tutor", text(a, R.id.tv_wx_v));
        assertTrue(StandIn.screen(a.getWindow().getDecorView()).contains("老师好"));
        // the recording starts at second :00; its first minute's messages show once
        playUntil(() -> chat.getAdapter().getCount() >= 4);
        // pub_time serves as a key: HashSet.add returns false on a repeat, so any message shown
        // twice fails.
        java.util.Set<String> seconds = new java.util.HashSet<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            assertTrue("shown twice", seconds.add(((com.dalvetor.weishangkeyuanshenqi.bean.LiveBean) chat.getAdapter().getItem(i)).getPub_time()));
        }
    }

    @Test
    public void draggingWhilePausedMovesTheReplayAndAsksForThatMinuteOnce() throws Exception {
        media("https://api.demo-service.example/media/rec601.mp4", 120000);
        Intent intent = jump("TutorPlayScreenMovie&601", 2001, "p104", 0);
        final ScreenPlayBackActivity a = Robolectric.buildActivity(ScreenPlayBackActivity.class, intent).setup().get();
        final ListView chat = (ListView) a.findViewById(R.id.listView);
        playUntil(() -> chat.getAdapter() != null && chat.getAdapter().getCount() >= 1);
        final PLVideoTextureView player = (PLVideoTextureView) a.findViewById(R.id.pl_v_t);
        // The play button pauses here. The served count of get_record_msg is read after the pause,
        // so only requests made afterwards are compared.
        click(a, R.id.play);
        assertFalse(player.isPlaying());
        int asked = StandIn.served("/live/get_record_msg/");

        // a finger put down away from the thumb drags it to just past half of the 2-minute recording: 01:00
        SeekBar seek = (SeekBar) a.findViewById(R.id.seek_bar);
        assertEquals(120000, seek.getMax());
        // The SeekBar gets a 1000 x 40 size so touches have a track width to map onto progress.
        seek.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        seek.layout(0, 0, 1000, 40);
        int right = 1000 - seek.getPaddingRight();
        // x is 50.5 % along the track: 0.505 × 120000 = 60600 ms, inside the expected range of
        // 60000 to 61000.
        int x = seek.getPaddingLeft() + (int) ((right - seek.getPaddingLeft()) * 0.505f);
        long t = SystemClock.uptimeMillis();
        // DOWN lands 100 px inside the right end, away from the thumb near the start, then MOVE
        // and UP at x.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right - 100, 20, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 20, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 20, 0));
        // Runs the handlers queued by the seek before the player position is read.
        shadowOf(Looper.getMainLooper()).idle();
        long at = player.getCurrentPosition();
        assertTrue("player at " + at, at >= 60000 && at < 61000);
        assertFalse(player.isPlaying());

        // the drag asks for minute 01:00 once; the paused player's timer asks no more
        StandIn.waitFor(() -> StandIn.served("/live/get_record_msg/") == asked + 1);
        // 2.5 s with the player paused; the count must stay at one extra request, and the clock
        // label must show 01:00.
        StandIn.idleFor(2500);
        assertEquals(asked + 1, StandIn.served("/live/get_record_msg/"));
        assertEquals("01:00", text(a, R.id.current));
    }
}
