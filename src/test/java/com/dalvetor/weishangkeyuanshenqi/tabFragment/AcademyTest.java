/*
 * Opens MainActivity on its 学院 tab (tab_train) before each test. The tests check the video grid,
 * course list, carousel, teacher page, sort popup, record buttons, offline cache and mini bar
 * against the server's data. openAcademy waits until both the grid and the shown course list have
 * rows. settle idles the main looper after each test, so that clicks bound through ButterKnife
 * respond again. Views are searched from root, the main_content view; recursive helpers pick the
 * shown course list or the first WebView. Some tests change the static MainActivity.isLogin or
 * HttpUtil's static client and set them back.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.AllVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;

import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.LoadEvent;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VideoBean;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 学院 tab from MainActivity: carousel, recommended videos, course tabs, sort, mini bar. */
@RunWith(RobolectricTestRunner.class)
public class AcademyTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private MainActivity main;
    private View root;

    @Before
    public void openAcademy() throws Exception {
        // A new MainActivity for each test replaces main and root, so no view state carries over
        // from the previous test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_train).performClick();
        root = main.findViewById(R.id.main_content);
        // grid() and courses() are null until the tab's fragments have built their views, so the
        // null checks come first and && stops before getCount is called on null.
        StandIn.waitFor(() -> grid() != null && grid().getCount() > 0 && courses() != null && courses().getCount() > 0);
    }

    /** ButterKnife's bound clicks stay off until the main looper re-enables them: let it, for the next test. */
    @After
    public void settle() throws Exception {
        StandIn.idleFor(50);
    }

    private GridView grid() {
        return (GridView) root.findViewById(R.id.video_gv);
    }

    /** The course list of the page shown in the course tabs. */
    private ListView courses() {
        return findCourseList(root);
    }

    private static ListView findCourseList(View v) {
        // Matches only a shown ListView with id course_lv, so lists on pages the course tabs are
        // not showing are skipped; the search is depth-first and the first match wins.
        if (v instanceof ListView && v.getId() == R.id.course_lv && v.isShown()) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findCourseList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void academyTabShowsCarouselVideosAndCourses() throws Exception {
        assertEquals("推荐视频", ((TextView) root.findViewById(R.id.video_name)).getText().toString());
        // The server returns four recommended videos and ten courses, and lists the first 拓客课
        // lesson first.
        assertEquals(4, grid().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_pager_box).getVisibility());
        assertEquals(10, courses().getCount());
        assertTrue(((CourseBean.DataBean) courses().getItemAtPosition(0)).getTitle().startsWith("拓客课 第1讲"));
        // The video response is also kept in ACache under "videos".
        assertNotNull(ACache.get(main).getAsJSONObject("videos"));
    }

    private static String nextActivity(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so assertNull on it checks that a click opened no
        // screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void teacherPageAndCarouselOpenTheirLinks() throws Exception {
        android.webkit.WebView web = null;
        // train_vp is not under root, so it is reached through title_layout's root view; page 1 is
        // the teacher web page.
        ViewPager pages = (ViewPager) root.findViewById(R.id.title_layout).getRootView().findViewById(R.id.train_vp);
        pages.setCurrentItem(1);
        StandIn.idleFor(100);
        web = findWeb(pages);
        assertEquals("https://h5.app.example/teacher/team/?vl=1", shadowOf(web).getLastLoadedUrl());
        pages.setCurrentItem(0);
        // Back on page 0, the first carousel child is clicked; its adapter position decides which
        // result is expected.
        android.support.v7.widget.RecyclerView top = (android.support.v7.widget.RecyclerView) root.findViewById(R.id.top_rvp);
        View item = top.getChildAt(0);
        int position = top.getChildAdapterPosition(item);
        item.findViewById(R.id.screen).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        if (position == 1) { // "/teaching/home/?vl=1" needs login
            assertEquals("com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity", next.getComponent().getClassName());
        } else {
            // Other carousel items carry their topic URL under "posturl", numbered from 1:
            // position 0 gives ".../train/topic/1/?vl=1".
            assertEquals("https://h5.app.example/train/topic/" + (position + 1) + "/?vl=1", next.getStringExtra("posturl"));
        }
    }

    private static android.webkit.WebView findWeb(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void vipVideoAsksForMembershipFreeVideoPlays() throws Exception {
        GridView g = grid();
        g.performItemClick(g.getChildAt(1), 1, 1); // 三步加满5000好友, vip, isPay 0
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertNull(nextActivity(main));
        // Item 0 is a free video, so the click starts the player with its id "101" under
        // "videoId".
        g.performItemClick(g.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PLVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("videoId"));
    }

    @Test
    public void sortShortestReloadsTheCourseTabAndHidesLoading() throws Exception {
        // order_iv opens the sort popup; picking "shortest" reloads the course tab and shows the
        // loading view at once, and it becomes GONE after the reload.
        root.findViewById(R.id.order_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.shortest).performClick();
        View loading = root.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        StandIn.waitFor(() -> loading.getVisibility() == View.GONE);
        int last = -1;
        for (int i = 0; i < courses().getCount(); i++) {
            // Durations are "minutes:seconds": "3:05" gives 3 * 60 + 5 = 185 seconds; each row
            // must be no shorter than the one before, so the list is in ascending order.
            String[] d = ((CourseBean.DataBean) courses().getItemAtPosition(i)).getDuration().split(":");
            int sec = Integer.parseInt(d[0]) * 60 + Integer.parseInt(d[1]);
            assertTrue(sec >= last);
            last = sec;
        }
        // the course tab posts LoadEvent on the main thread; it must hide the view there and then,
        // not later on EventBus's background thread (kept busy here so a late handler shows)
        Busy busy = new Busy();
        // Posting the Busy instance makes its hold method block EventBus's background thread, so a
        // handler running there could not hide the view before it is read.
        EventBus.getDefault().register(busy);
        EventBus.getDefault().post(busy);
        loading.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new LoadEvent("hideLoading"));
        // The visibility is read right after the post, while the background thread is still
        // blocked.
        int seen = loading.getVisibility();
        // The thread is released and Busy unregistered before the assert, so a failing assert does
        // not leave them behind for later tests.
        busy.release.countDown();
        EventBus.getDefault().unregister(busy);
        assertEquals(View.GONE, seen);
    }

    @Test
    public void recordButtonsNeedLoginAndAllOpensAllVideos() throws Exception {
        // isLogin is a static field, so the test sets it directly and sets it back to false at the
        // end.
        MainActivity.isLogin = false;
        // Logged out, the record button opens LoginActivity with "login" under "login_register".
        root.findViewById(R.id.recorder_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity", next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("login_register"));
        // Idles between clicks for the same reason as settle, so the next bound click is not
        // ignored.
        StandIn.idleFor(50);
        MainActivity.isLogin = true;
        root.findViewById(R.id.recorder_course_tv).performClick();
        // Logged in, the record-course link opens the teaching page under "posturl".
        assertEquals("https://h5.app.example/teaching/home/?vl=1", shadowOf(main).getNextStartedActivity().getStringExtra("posturl"));
        StandIn.idleFor(50);
        root.findViewById(R.id.video_all).performClick();
        assertEquals(AllVideoActivity.class.getName(), nextActivity(main));
        MainActivity.isLogin = false;
    }

    @Test
    public void offlineTheTabShowsTheCachedVideosAndBanners() throws Exception {
        // HttpUtil's private static "client" is replaced by reflection; the old value is kept in
        // online and put back in finally, so later tests reach the server again.
        java.lang.reflect.Field client = com.dalvetor.weishangkeyuanshenqi.util.HttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        Object online = client.get(null);
        com.loopj.android.http.AsyncHttpClient offline = new com.loopj.android.http.AsyncHttpClient();
        offline.setProxy("127.0.0.1", 9); // nothing listens there: every request fails
        offline.setMaxRetriesAndTimeout(0, 1000); // no retries: loopj sleeps between them, which moves Robolectric's clock in later tests
        client.set(null, offline);
        try {
            // The activity is built after the swap, so every request the tab makes fails and only
            // cached data can fill it.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_train).performClick();
            root = main.findViewById(R.id.main_content);
            // The wait ends once the grid holds four items and the carousel box is shown, both
            // filled from the cache.
            StandIn.waitFor(() -> grid().getCount() == 4 && root.findViewById(R.id.view_pager_box).getVisibility() == View.VISIBLE);
            VideoBean.DataBean cached = (VideoBean.DataBean) grid().getItemAtPosition(0);
            assertEquals("aCache", cached.getPic_url());
            assertEquals("朋友圈文案怎么写", cached.getTitle());
        } finally {
            client.set(null, online);
        }
    }

    /**
     * Subscribes to its own type, so posting a Busy instance runs hold on EventBus's background
     * thread.
     */
    public static class Busy {
        final CountDownLatch release = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void hold(Busy self) throws InterruptedException {
            // The timed await returns after at most 5 seconds even if release is never counted
            // down, so the thread cannot stay blocked for good.
            release.await(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void courseRowNeedsMembershipForVipElseOpensTheCourse() throws Exception {
        ListView list = courses();
        // Row 2 is a VIP course (is_vip 1); clicking it shows the PayDialog and starts nothing.
        CourseBean.DataBean vip = (CourseBean.DataBean) list.getItemAtPosition(2);
        assertEquals(1, vip.isIs_vip());
        list.getChildAt(2).findViewById(R.id.rl_rootLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertNull(nextActivity(main));
        // Row 0 is open to all; it starts ShowTrainActivity with courserId "1" and isStart true.
        list.getChildAt(0).findViewById(R.id.rl_rootLayout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("courserId"));
        assertTrue(next.getBooleanExtra("isStart", false));
        // the mini bar's details belong to course 7: course 1 gets none of them, and opens its seeded voice course
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("tab_ws_train_courseId", "7")
                .putInt("tab_ws_voice_tutor_id", 2001).putString("tab_ws_voice_pro_id", "p102").commit();
        // ShowTrainActivity, built from the captured intent, starts the voice screen at once;
        // since the course ids differ, neither tutor_id nor pro_id is passed on.
        Intent voice = shadowOf(Robolectric.buildActivity(ShowTrainActivity.class, next).setup().get()).getNextStartedActivity();
        assertFalse(voice.hasExtra("tutor_id") || voice.hasExtra("pro_id"));
        VoicePlayDanmuActivity page = Robolectric.buildActivity(VoicePlayDanmuActivity.class, voice).setup().get();
        // Waits until the voice screen has loaded the course's title from the server.
        StandIn.waitFor(() -> "社群运营入门".equals(((TextView) page.findViewById(R.id.tvTitle)).getText().toString()));
    }

    @Test
    public void miniBarAsksToChooseACourseThenOpensTheVoiceCourse() throws Exception {
        View bar = root.findViewById(R.id.train_course_info);
        // With no course stored, the bar only shows the "请选择课程" toast.
        bar.performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity(main));
        // Stores teacher 201, course 7 and pro id p102, which the bar passes on when it is clicked
        // again.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("tab_ws_train_teachId", "201").putString("tab_ws_train_courseId", "7")
                .putString("tab_ws_voice_pro_id", "p102").commit();
        StandIn.idleFor(50); // the bound click ignores a second tap until the main looper runs
        bar.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowTrainActivity.class.getName(), next.getComponent().getClassName());
        // The default given is true, so reading false proves that isStart is present and set to
        // false.
        assertFalse(next.getBooleanExtra("isStart", true));
        ShowTrainActivity show = Robolectric.buildActivity(ShowTrainActivity.class, next).setup().get();
        // ShowTrainActivity forwards to VoicePlayDanmuActivity with the stored course, teacher and
        // pro id, and then finishes itself.
        Intent voice = shadowOf(show).getNextStartedActivity();
        assertEquals("com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity", voice.getComponent().getClassName());
        assertEquals("7", voice.getStringExtra("courserId"));
        assertEquals("201", voice.getStringExtra("teachId"));
        assertEquals("p102", voice.getStringExtra("pro_id"));
        assertTrue(show.isFinishing());
    }
}
