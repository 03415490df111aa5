/*
 * Tests the voice course screen reached through jump with links of the form
 * "TutorVociePlay&<course>&<tutor>". Robolectric records services the screen starts but does not
 * run them. So open() takes the started intent, builds MediaServiceCopy, hands its binder to later
 * bindService calls and delivers onStartCommand. Playback state is checked in shared preferences
 * and in the broadcasts ShadowApplication records, reading the last one as the newest.
 */
package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.MediaServiceCopy;
import com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a voice course with its player service, slides, danmaku and the mini-bar broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCourseTest extends TutorTestBase {

    /** Opens the course; the system's part (creating the service it starts and binding it) is played here. */
    static VoicePlayDanmuActivity open(String link, String proId, int vip, boolean service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ShadowApplication shadowApp = shadowOf(app);
        Intent intent = jump(link, 2001, proId, vip);
        assertEquals(VoicePlayDanmuActivity.class.getName(), intent.getComponent().getClassName());
        final VoicePlayDanmuActivity a = Robolectric.buildActivity(VoicePlayDanmuActivity.class, intent).setup().get();
        // With service false, as for the paid course, the title is not awaited.
        StandIn.waitFor(() -> "王导师".equals(text(a, R.id.tv_tutor_name)) && (!service || !text(a, R.id.tvTitle).isEmpty()));
        if (service) {
            // peekNextStartedService leaves the intent in place for getNextStartedService to take.
            StandIn.waitFor(() -> shadowApp.peekNextStartedService() != null);
            Intent start = shadowApp.getNextStartedService();
            assertEquals("com.ksy.radio.activity.copy", start.getAction());
            ServiceController<MediaServiceCopy> sc = Robolectric.buildService(MediaServiceCopy.class, start).create();
            // Ties the service's component name to the binder from onBind, so the screen's
            // bindService connects to this instance.
            shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, MediaServiceCopy.class), sc.get().onBind(start));
            // Delivers onStartCommand with flags 0 and start id 1, then idles 200 ms so the
            // service and the screen can act on it.
            sc.startCommand(0, 1);
            StandIn.idleFor(200);
        }
        return a;
    }

    @Test
    public void playPauseSlidesDanmakuAndTheMiniBarBroadcasts() throws Exception {
        media("https://api.course-host.example/media/c401_a.mp3", 4000);
        media("https://api.course-host.example/media/c401_b.mp3", 3000);
        final VoicePlayDanmuActivity a = open("TutorVociePlay&c401&2001", "p102", 0, true);
        assertEquals("社群运营入门", text(a, R.id.tvTitle));
        // Seven seconds is the sum of the two parts registered above, 4000 + 3000 ms.
        assertEquals("00:07", text(a, R.id.current_time));

        click(a, R.id.iv_play);
        // The getBoolean defaults mean the key must be present: false here, and true in the stop
        // check below.
        assertTrue(prefs().getBoolean("trainPlaying", false));
        assertEquals("c401", prefs().getString("ws_train_courseId", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the last one in the recorded list.
        Intent play = sent.get(sent.size() - 1);
        assertEquals("android.ws.train.play", play.getAction());
        assertEquals("社群运营入门", play.getStringExtra("title"));
        assertEquals("c401", play.getStringExtra("courseId"));

        // Dragging the course's one seek bar to 70 % (4.9 s of 7 s) moves into the second part.
        SeekBar seek = (SeekBar) a.findViewById(R.id.seek_bar);
        // A SeekBar maps touch x to progress only after a layout, which is forced here at 1000 by
        // 40 px.
        seek.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        seek.layout(0, 0, 1000, 40);
        int right = 1000 - seek.getPaddingRight();
        // x lies at 70 % of the track between the paddings. With no padding x = 700, which is 4.9
        // s of the 7 s course, past the 4000 ms first part.
        int x = seek.getPaddingLeft() + (int) ((right - seek.getPaddingLeft()) * 0.7f);
        long t = SystemClock.uptimeMillis();
        // Down at the track start, then move, then up, all with the same down time t so they form
        // one drag.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getPaddingLeft(), 20, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 20, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // 4.9 s shows as "00:04", with the partial second cut off.
        assertEquals("00:04", text(a, R.id.mn_tv_time));
        assertTrue(seek.getProgress() >= 4000);

        ((EditText) a.findViewById(R.id.danmu_et_p)).setText("好课程");
        ShadowToast.reset();
        click(a, R.id.send_danmu_p);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast());

        DanmakuView danmaku = (DanmakuView) a.findViewById(R.id.danmaku_view);
        // Each tap on danmu_layout flips the danmaku view: first hidden, then shown again.
        click(a, R.id.danmu_layout);
        assertFalse(danmaku.isShown());
        click(a, R.id.danmu_layout);
        assertTrue(danmaku.isShown());

        // R.id.play, not iv_play, stops the course: the flag turns false and
        // "android.ws.train.stop" is the newest broadcast.
        click(a, R.id.play);
        assertFalse(prefs().getBoolean("trainPlaying", true));
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.ws.train.stop", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void paidCourseAsksToPayBeforePlayingOrSending() throws Exception {
        // vip 1 locks product p107, and open() skips the service steps for this course.
        VoicePlayDanmuActivity a = open("TutorVociePlay&c402&2001", "p107", 1, false);
        click(a, R.id.iv_play);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayPopupDialog);
        // The dismissed popup stays the latest dialog, so isShowing below is true only if the send
        // tap shows a pay dialog again.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) a.findViewById(R.id.danmu_et_p)).setText("好课程");
        click(a, R.id.send_danmu_p);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The toast only has to differ from the success text; no toast at all also passes.
        assertNotEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast());
    }
}
