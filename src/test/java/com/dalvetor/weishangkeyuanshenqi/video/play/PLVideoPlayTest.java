/*
 * Tests three players, PLVideoPlayActivity, VideoPlayActivity and VerticalPlayActivity, each built
 * from an intent carrying only "videoId". The video's media URL is registered first with a 65000
 * ms duration, which the screen shows as "01:05". Login is just a "userId" in the default shared
 * preferences, written by the tests that need it. Between taps the tests idle 50 ms so
 * ButterKnife's debounce lets the next click through. One test reads the video API itself to check
 * that a danmaku was stored.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training video player: plays the server's video, controls, full screen, likes, danmaku. */
@RunWith(RobolectricTestRunner.class)
public class PLVideoPlayTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** ButterKnife's bound clicks stay off until the main looper re-enables them: let it, for the next test. */
    @After
    public void settle() throws Exception {
        StandIn.idleFor(50);
    }

    private static PLVideoPlayActivity open(String videoId) throws Exception {
        // MediaInfo(65000, 0) makes the video 65 s long and prepares it with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.app.example/media/" + videoId + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PLVideoPlayActivity.class).putExtra("videoId", videoId);
        final PLVideoPlayActivity a = Robolectric.buildActivity(PLVideoPlayActivity.class, intent).setup().get();
        // The loading view turning GONE is taken as the sign that the video is ready.
        StandIn.waitFor(() -> a.findViewById(R.id.video_load).getVisibility() == View.GONE);
        return a;
    }

    private static String text(PLVideoPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoWithControlsAndFullScreen() throws Exception {
        PLVideoPlayActivity a = open("101");
        assertEquals("朋友圈文案怎么写", text(a, R.id.video_name));
        assertEquals("引流加粉", text(a, R.id.video_classify));
        assertEquals("01:05", text(a, R.id.total_time));
        assertTrue(a.mVideoPlayPl.isPlaying());
        a.findViewById(R.id.mn_iv_play_pause).performClick();
        assertFalse(a.mVideoPlayPl.isPlaying());
        // Lets the debounce end before the full-screen tap.
        StandIn.idleFor(50);
        a.findViewById(R.id.mn_iv_fullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Full screen turns the screen to landscape and hides the title bar; back then returns to
        // portrait without finishing the activity.
        assertEquals(View.GONE, a.findViewById(R.id.rlTitle).getVisibility());
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        // The related grid loads on its own, so its 4 items are awaited.
        StandIn.waitFor(() -> ((android.widget.GridView) a.findViewById(R.id.video_play_sc)).getCount() == 4);
    }

    @Test
    public void likeCountsOnTheServerAndDanmakuNeedsLogin() throws Exception {
        final PLVideoPlayActivity a = open("103");
        final int before = Integer.parseInt(text(a, R.id.video_play_praise));
        a.findViewById(R.id.periscope).performClick();
        // The like is counted by the server and awaited as exactly one more than before.
        StandIn.waitFor(() -> Integer.parseInt(text(a, R.id.video_play_praise)) == before + 1);

        final EditText et = (EditText) a.findViewById(R.id.danmu_et);
        et.setText("好课");
        StandIn.idleFor(50);
        a.findViewById(R.id.send_danmu).performClick();
        // No userId is written before this tap, so sending starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Once userId is stored the same tap sends; the idle lets the button take clicks again.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("userId", "1001").commit();
        StandIn.idleFor(50);
        a.findViewById(R.id.send_danmu).performClick();
        StandIn.waitFor(() -> et.getText().length() == 0);
        // The cleared input ends the wait. The video JSON is then fetched from the server and must
        // hold the text as a "text" field, with the body as the failure message.
        String stored = new String(new java.net.URL("https://api.app.example/api/train/video/get/video/?video_id=103")
                .openStream().readAllBytes(), "UTF-8");
        assertTrue(stored, stored.contains("\"text\":\"好课\""));
    }

    /**
     * Unlike open(), this registers the media and builds the screen without waiting; callers wait
     * on their own player field.
     */
    private static <T extends android.app.Activity> T start(Class<T> cls, String videoId) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.app.example/media/" + videoId + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("videoId", videoId);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void simplePlayerPlaysSharesAndCopiesTheWeChatId() throws Exception {
        final VideoPlayActivity a = start(VideoPlayActivity.class, "104");
        StandIn.waitFor(() -> a.mMnVideoplayer.isPlaying());
        assertEquals("成交转化", ((TextView) a.findViewById(R.id.video_classify)).getText().toString());
        a.findViewById(R.id.wx_view).performClick();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The WeChat view copies this video's id, "wx_teacher_104", to the clipboard.
        assertEquals("wx_teacher_104", cm.getPrimaryClip().getItemAt(0).getText().toString());
        StandIn.idleFor(50);
        a.findViewById(R.id.video_play_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing starts a chooser. The send intent it wraps under EXTRA_INTENT carries the title,
        // a space and an https link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("开单话术二十句 https://"));
    }

    @Test
    public void verticalPlayerSendsDanmakuWhenLoggedIn() throws Exception {
        // The userId is stored before the screen is built, so this player sends without a login
        // step.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1001").commit();
        final VerticalPlayActivity a = start(VerticalPlayActivity.class, "105");
        StandIn.waitFor(() -> a.mMnVideoplayer.isPlaying());
        final EditText et = (EditText) a.findViewById(R.id.danmu_et);
        et.setText("收藏了");
        a.findViewById(R.id.send_danmu).performClick();
        StandIn.waitFor(() -> et.getText().length() == 0);
        a.findViewById(R.id.mn_iv_play_pause).performClick();
        assertFalse(a.mMnVideoplayer.isPlaying());
    }
}
