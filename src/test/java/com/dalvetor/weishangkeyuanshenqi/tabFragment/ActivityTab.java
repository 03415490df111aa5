package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers for the 活动 tab: open it from MainActivity, reach its pages, find rows by text. */
public final class ActivityTab {

    private ActivityTab() {
    }

    /** MainActivity with the user logged in (userId "1001") or not (""), on the 活动 tab. */
    public static MainActivity open(String userId) throws Exception {
        StandIn.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", userId).putString("userName", userId.isEmpty() ? "" : "测试用户").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(new Bundle());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        a.findViewById(R.id.tab_activity).performClick();
        StandIn.idleFor(100);
        return a;
    }

    /** Page i of the tab's pager (0 云工作, 1 货源, 2 小任务). */
    public static Fragment page(MainActivity a, int i) {
        ViewPager vp = a.findViewById(R.id.view_pager_list);
        return ((TrainAdapter) vp.getAdapter()).getItem(i);
    }

    /** The first view under root (itself included) that is a shown TextView holding text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The child of list (a row) that shows text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
