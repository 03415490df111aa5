package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tutor-content tests: the stand-in server, a logged-in user, JumpLink. */
public abstract class TutorTestBase {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void user() {
        login("1001");
    }

    static void login(String uid) {
        prefs().edit().putString("userId", uid).putInt("isPay", 0).commit();
        MainActivity.isLogin = !uid.isEmpty();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A media URL of the stand-in server that the players' MediaPlayer may open (ms long). */
    static void media(String url, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Routes the link as a product card does, and returns the screen it starts. */
    static Intent jump(String link, int tutorId, String proId, int vip) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TutorFansUtil.JumpLink(link, host, tutorId, proId, "https://api.service.example/img/p.png", "9.90", vip,
                "0.25", "0.5", "10", "20", 15, "https://api.service.example/img/default.png");
        return shadowOf(host).getNextStartedActivity();
    }

    /** A tap, then the main looper runs (ButterKnife's click debouncing re-enables on it). */
    static void click(android.view.View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
