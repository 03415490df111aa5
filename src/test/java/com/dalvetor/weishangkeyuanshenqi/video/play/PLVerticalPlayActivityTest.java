/*
 * Tests PLVerticalPlayActivity, started with the first id, "isSingle" false, position 0 and the
 * whole id list, so vertical swipes page through the list. open() registers each id's media URL
 * with FindUi.media before building the screen. The praise count on screen tells which video is
 * shown: the test expects 2 for v109, 99 for v108 and 31 for v107. Danmaku that appear are
 * collected in display order through a DrawHandler.Callback set on the DanmakuView.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import static com.dalvetor.weishangkeyuanshenqi.FindUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.ui.widget.DanmakuView;

/** Job 4: the vertical short-video player. */
@RunWith(RobolectricTestRunner.class)
public class PLVerticalPlayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static ActivityController<PLVerticalPlayActivity> open(String... ids) {
        // Every id is registered, not only the first, so each page the swipes reach can play.
        for (String id : ids) FindUi.media("https://api.vendor.example/media/" + id + ".mp4");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PLVerticalPlayActivity.class)
                .putExtra("videoId", ids[0]).putExtra("isSingle", false).putExtra("position", 0)
                .putStringArrayListExtra("videoIds", new ArrayList<>(Arrays.asList(ids)));
        return Robolectric.buildActivity(PLVerticalPlayActivity.class, i).setup();
    }

    private static void swipe(PLVerticalPlayActivity a, boolean up) {
        // A drag at x 150 from y 400 to 50 goes to the next video; from 50 to 400 it goes to the
        // previous one.
        FindUi.drag(a.getWindow().getDecorView(), 150, up ? 400 : 50, up ? 50 : 400);
    }

    @Test
    public void playsTheVideoShowsItsDanmakuTakesALikeAndPagesThroughTheIds() throws Exception {
        FindUi.user("1001", 0);
        final PLVerticalPlayActivity a = open("v109", "v108", "v107").get();
        // Only danmakuShown records anything, appending each text as it appears; the other
        // callbacks stay empty.
        final List<String> shown = new ArrayList<>();
        ((DanmakuView) a.findViewById(R.id.danmaku_view)).setCallback(new DrawHandler.Callback() {
            public void prepared() { }
            public void updateTimer(DanmakuTimer timer) { }
            public void danmakuShown(BaseDanmaku d) { shown.add(d.text.toString()); }
            public void drawingFinished() { }
        });
        StandIn.waitFor(() -> "2".equals(text(a.getWindow().getDecorView(), R.id.video_play_praise)));
        // 3500 ms lets the loaded danmaku appear, and both texts must show in this order.
        FindUi.run(3500);
        assertTrue(((PLVideoView) a.findViewById(R.id.video_play_pl)).isPlaying());
        assertEquals(Arrays.asList("好看", "学到了"), shown);

        a.findViewById(R.id.periscope).performClick();
        // A tap on the hearts layout adds one child view and a like, raising the count from 2 to
        // 3.
        assertEquals(1, ((PeriscopeLayout) a.findViewById(R.id.periscope)).getChildCount());
        StandIn.waitFor(() -> "3".equals(text(a.getWindow().getDecorView(), R.id.video_play_praise)));

        ((EditText) a.findViewById(R.id.danmu_et)).setText("加油");
        a.findViewById(R.id.send_danmu).performClick();
        // The cleared input marks the send as done; 500 ms more lets it be drawn as the last
        // danmaku shown.
        StandIn.waitFor(() -> text(a.getWindow().getDecorView(), R.id.danmu_et).isEmpty());
        FindUi.run(500);
        assertEquals("加油", shown.get(shown.size() - 1));

        swipe(a, true);
        StandIn.waitFor(() -> "99".equals(text(a.getWindow().getDecorView(), R.id.video_play_praise)));
        swipe(a, true);
        StandIn.waitFor(() -> "31".equals(text(a.getWindow().getDecorView(), R.id.video_play_praise)));
        swipe(a, true);
        // From the last id a further swipe shows this toast instead of paging, and the toast is
        // read at once.
        assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());
        swipe(a, false);
        StandIn.waitFor(() -> "99".equals(text(a.getWindow().getDecorView(), R.id.video_play_praise)));
        FindUi.run(300);
        // Paging back to v108 starts its playback again.
        assertTrue(((PLVideoView) a.findViewById(R.id.video_play_pl)).isPlaying());

        a.findViewById(R.id.head_pic).performClick();   // the author's videos, in the app's fragment host
        // The intent from the avatar tap is taken with FindUi.next() and built here; the author's
        // grid holds 4 videos.
        final FragmentActivity author = Robolectric.buildActivity(TransferToFragmentActivity.class, FindUi.next()).setup().get();
        StandIn.waitFor(() -> ((GridView) author.findViewById(R.id.poster_gv)).getAdapter().getCount() == 4);
    }

    @Test
    public void aMutedUserIsRefusedAndAVisitorIsSentToLogIn() throws Exception {
        FindUi.user("1002", 0);
        ActivityController<PLVerticalPlayActivity> c = open("v108");
        final PLVerticalPlayActivity a = c.get();
        StandIn.waitFor(() -> "99".equals(text(a.getWindow().getDecorView(), R.id.video_play_praise)));
        ((EditText) a.findViewById(R.id.danmu_et)).setText("你好");
        a.findViewById(R.id.send_danmu).performClick();
        // User 1002 is refused with the muted toast.
        StandIn.waitFor(() -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast()));

        // With no user the same tap starts LoginActivity; the 100 ms run first lets the earlier
        // click's debounce end.
        FindUi.user(null, 0);
        FindUi.run(100);
        a.findViewById(R.id.send_danmu).performClick();
        FindUi.run(10);   // ButterKnife's debounce turns clicks back on in a post
        assertEquals(LoginActivity.class.getName(), FindUi.next().getComponent().getClassName());
        // Stopping pauses the player, and coming back through restart, start and resume plays it
        // again.
        c.pause().stop();
        assertFalse(((PLVideoView) a.findViewById(R.id.video_play_pl)).isPlaying());
        c.restart().start().resume();   // back from the login screen, the video plays on
        assertTrue(((PLVideoView) a.findViewById(R.id.video_play_pl)).isPlaying());
    }
}
