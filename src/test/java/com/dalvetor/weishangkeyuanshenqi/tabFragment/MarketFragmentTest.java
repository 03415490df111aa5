/*
 * Drives MainActivity's market tab through Robolectric against the StandIn server, which is
 * started once for the class. Each test stores a userId in default preferences, builds
 * MainActivity, and taps tab_market. It then checks the fragment's views, the intents its tiles
 * start, and what happens when the activity is torn down while requests are still in flight. The
 * helpers form a chain. start logs in and builds the activity, openMarket adds the tab tap and
 * waits for the visible MarketFragment, market finds that fragment, and tap clicks a view inside
 * it and returns the activity it started. Lifecycle steps go through the static controller, so
 * they must come after the start call that filled it.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.UpLoadVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.community.HomePageActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.widget.NoticeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 私域营销 tab of MainActivity on the stand-in server's MarketBean. */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Holds the controller from the most recent start call; each start replaces it, so pause,
     * resume and destroy always act on the activity built last.
     */
    private static ActivityController<MainActivity> controller;

    /** Logs in as uid and opens MainActivity (on its 发现 tab). */
    private static MainActivity start(String uid) {
        // commit writes synchronously, so the userId is in place before MainActivity is created
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", uid).commit();
        // setup runs create, start and resume and makes the window visible, so findViewById and
        // clicks work right after it returns.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(new android.os.Bundle())).setup();
        return controller.get();
    }

    /** Logs in as uid, opens MainActivity, taps 私域营销 at once (before the MarketBean is there). */
    private static MainActivity openMarket(String uid) throws Exception {
        final MainActivity a = start(uid);
        a.findViewById(R.id.tab_market).performClick();
        // Tapping adds or shows the fragment, which need not happen at once; waiting until
        // market(a) is non-null and visible keeps the later getView calls from hitting null.
        StandIn.waitFor(() -> market(a) != null && market(a).isVisible());
        return a;
    }

    /**
     * Returns the first MarketFragment the support manager holds, or null when none has been added
     * yet.
     */
    private static Fragment market(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) return f;
        }
        return null;
    }

    /**
     * Robolectric removes the intent it hands back, so each tap sees only what it started itself;
     * null means the tap started no activity, which the locked-tile checks rely on.
     */
    private static Intent tap(MainActivity a, int id) throws Exception {
        market(a).getView().findViewById(id).performClick();
        StandIn.idleFor(30); // runs ButterKnife's re-enable of clicks
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void teamMemberSeesNewsTeamAndOpensTheTiles() throws Exception {
        final MainActivity a = openMarket("1001");
        View v = market(a).getView();
        NoticeView news = v.findViewById(R.id.market_nv);
        // The news view must hold at least two lines; child 0 is the user-count line read below.
        assertTrue(news.getChildCount() >= 2);
        Spanned first = (Spanned) ((TextView) news.getChildAt(0)).getText();
        assertTrue(first.toString().startsWith("已有"));
        ForegroundColorSpan[] spans = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        // The colour span begins at index 2, right after the two characters 已有, so only the text
        // following that prefix is coloured.
        assertEquals(2, first.getSpanStart(spans[0]));
        assertEquals("团队社群/WS501", ((TextView) v.findViewById(R.id.team_group)).getText().toString());
        // User 1001 is shown in team WS501, so the create-team tile is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.create_team).getVisibility());
        // the flipping image: add_fans_first[0] is fetched and shown in cjjf1_iv
        StandIn.waitFor(() -> ((ImageView) v.findViewById(R.id.cjjf1_iv)).getDrawable() != null);

        // Each web tile carries the page it opens in the posturl extra, while the video tile is
        // checked by the activity class it starts instead.
        assertEquals("https://h5.app.exampleWecatAddFans", tap(a, R.id.add_fan_super).getStringExtra("posturl"));
        assertEquals("https://h5.app.exampleKSYImageAD", tap(a, R.id.goods_poster).getStringExtra("posturl"));
        assertEquals(UpLoadVideoActivity.class.getName(), tap(a, R.id.video_watermarking).getComponent().getClassName());
        assertEquals("https://h5.app.example/account", tap(a, R.id.distribution).getStringExtra("posturl"));
        Intent live = tap(a, R.id.live_communicate);
        assertEquals("https://h5.shop.example/room501", live.getStringExtra("posturl"));
        Intent send = tap(a, R.id.material_send);
        assertEquals(HomePageActivity.class.getName(), send.getComponent().getClassName());
        // Opening the material tile also stores the team id 501 under entry_id, which
        // HomePageActivity then puts into the URL it loads, as the next check shows.
        assertEquals("501", PreferenceManager.getDefaultSharedPreferences(a).getString("entry_id", ""));
        // HomePageActivity is built from the very intent the tile started, so its loaded URL
        // reflects both that intent and the stored entry_id.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, send).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) home.findViewById(R.id.ksy_webview)).getLastLoadedUrl()
                .startsWith("https://h5.app.example/community/home/?vl=1&entry_id=501&red_rain_id=0&pro_id=0&show_praise=0"));
    }

    @Test
    public void withoutTeamTheTeamTilesAreLockedAndCreateTeamOpensItsPage() throws Exception {
        // The static flag is set before the activity is built; user 1002 has no team, so
        // create_team shows and the team tiles start nothing.
        MainActivity.isLogin = true;
        final MainActivity a = openMarket("1002");
        View v = market(a).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.create_team).getVisibility());
        // A null intent means the locked tile started no activity; the toast is its only response.
        assertNull(tap(a, R.id.material_send));
        assertEquals("请先加入或创建团队", ShadowToast.getTextOfLatestToast());
        assertNull(tap(a, R.id.live_communicate));
        Intent create = tap(a, R.id.create_team);
        assertEquals(KSYCoreWebViewActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("https://h5.app.example/team/join_or_create/?vl=1", create.getStringExtra("posturl"));

        // back from the team page the tab fetches the MarketBean again: a user registered meanwhile shows in the news
        final NoticeView news = v.findViewById(R.id.market_nv);
        final String before = ((TextView) news.getChildAt(0)).getText().toString();
        // Every non-digit is stripped, so a line such as 已有42位微商在用私域营销 yields 42. The registration
        // below then uses mobile 13900001042, which differs for each count, and afterwards the
        // news line should read 43.
        int users = Integer.parseInt(before.replaceAll("\\D", ""));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.appvendor.example/api/new/register/"
                + "?mobile=1390000" + (1000 + users) + "&pwd=abcdef&name=x").openConnection();
        // A 200 answer confirms the registration went through before the tab is asked to reload.
        assertEquals(200, c.getResponseCode());
        // Pausing and resuming imitates coming back from the team page; the resume is what makes
        // the tab fetch its data again.
        controller.pause().resume();
        // The wait is on the first line changing rather than on a fixed time, since the new count
        // arrives asynchronously.
        StandIn.waitFor(() -> !before.equals(((TextView) news.getChildAt(0)).getText().toString()));
        assertEquals("已有" + (users + 1) + "位微商在用私域营销", ((TextView) news.getChildAt(0)).getText().toString());
    }

    @Test
    public void leavingAsTheTabShowsDoesNotCrashWhenItsImageArrives() throws Exception {
        // The serve count is read first so the wait below can tell when this test's own image
        // request has been answered.
        final int before = StandIn.served("/img/add_fans_first.png");
        final MainActivity a = start("1001");
        // the MarketBean and the 发现 tab's answers are in
        StandIn.waitFor(() -> !running(LOOPJ_REQUEST) && shadowOf(Looper.getMainLooper()).isIdle());
        a.findViewById(R.id.tab_market).performClick();
        assertNotNull(market(a).getView());
        // the user leaves at once; the tab's image comes after its views are gone
        controller.pause().stop().destroy();
        // The dollar suffix matches the fragment's nested and anonymous classes, so the wait ends
        // only after the image was served and no fragment callback remains on any thread.
        StandIn.waitFor(() -> StandIn.served("/img/add_fans_first.png") > before && !running(MarketFragment.class.getName() + "$"));
        // Running what those callbacks posted to the main looper is the step that would throw if
        // the fragment touched its destroyed views; the test passes by reaching its end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingBeforeTheTabIsFetchedAgainDoesNotCrash() throws Exception {
        MainActivity.isLogin = true;
        final MainActivity a = openMarket("1002");
        final ImageView image = market(a).getView().findViewById(R.id.cjjf1_iv);
        // Waiting for the image and for loopj to go quiet makes the first load complete, so the
        // next request seen is the refetch.
        StandIn.waitFor(() -> image.getDrawable() != null && !running(LOOPJ_REQUEST));
        tap(a, R.id.create_team);
        // Clearing the log means any getToFlag entry found later was written after this point.
        ShadowLog.clear();
        // back from the team page the tab asks for the MarketBean again, and the user leaves before it comes
        controller.pause().resume().pause().stop().destroy();
        // The test ends once an entry appears under getToFlag, taken as the sign that the late
        // answer was handled without a crash.
        StandIn.waitFor(() -> !ShadowLog.getLogsForTag("getToFlag").isEmpty());
    }

    private static final String LOOPJ_REQUEST = "com.loopj.android.http.AsyncHttpRequest";

    /** Whether some thread runs code of the named class (or of one of its inner classes, given "Outer$"). */
    private static boolean running(String className) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(className)) return true;
            }
        }
        return false;
    }

    @Test
    public void loginTilesAskForLoginWhenLoggedOut() throws Exception {
        final MainActivity a = openMarket("");
        // With an empty userId this tile opens LoginActivity in login mode instead of its own
        // page.
        Intent login = tap(a, R.id.lovemwmt);
        assertEquals("com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity", login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));
        // create_team still starts some activity when logged out; only that an intent exists is
        // checked.
        assertNotNull(tap(a, R.id.create_team));
    }
}
