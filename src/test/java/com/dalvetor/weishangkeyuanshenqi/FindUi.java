package com.dalvetor.weishangkeyuanshenqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** Helpers of the 发现-tab tests. */
public final class FindUi {

    private FindUi() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Logged in as uid (with the paid flag), or logged out when uid is null. */
    public static void user(String uid, int isPay) {
        SharedPreferences.Editor e = prefs().edit().clear();
        if (uid != null) e.putString("userId", uid).putInt("isPay", isPay);
        e.commit();
        MainActivity.isLogin = uid != null;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(new Bundle());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The app's host for a single fragment, showing the page of the given index (and user "uid"). */
    public static FragmentActivity host(int index, String uid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransferToFragmentActivity.class).putExtra("index", index).putExtra("uid", uid);
        return Robolectric.buildActivity(TransferToFragmentActivity.class, i).setup().get();
    }

    /** Runs the main looper with its clock moved on by ms (delayed posts, layout, animations). */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen started by the app, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page the next started in-app browser opens (asserts that it is the browser). */
    public static String nextUrl() {
        Intent i = next();
        if (!i.getComponent().getClassName().endsWith("KSYCoreWebViewActivity")) throw new AssertionError(i.getComponent());
        return i.getStringExtra("posturl");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row view at position (scrolled into view first). */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        run(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drag from (x, y0) to (x, y1) on the view. */
    public static void drag(View v, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** What SwipeRefreshLayout does at the end of a pull: calls the app's refresh listener. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Pulls the screen's short-video list to refresh and leaves the screen before the answer arrives. */
    public static void leaveWhileRefreshing(ActivityController<? extends Activity> c) throws Exception {
        final RecyclerView rv = c.get().findViewById(R.id.short_video_rv);
        StandIn.waitFor(() -> count(rv) == 6);
        ShadowLog.clear();
        pull((SwipeRefreshLayout) c.get().findViewById(R.id.refresh_layout));
        c.get().finish();
        c.pause().stop().destroy();
        // the refresh's answer reaches the page after its views were unbound
        StandIn.waitFor(() -> !ShadowLog.getLogsForTag("Short").isEmpty());
        StandIn.idleFor(100);
    }

    /** Lets the stand-in player open url (a 10 s source). */
    public static void media(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }
}
