package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.preference.PreferenceManager;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: MainActivity with its tab bar; the login state comes from the stored user id. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void startsWithItsTabBarLoggedOut() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertFalse(MainActivity.isLogin);
        for (int id : new int[]{R.id.tab_find, R.id.tab_activity, R.id.tab_market, R.id.tab_train}) {
            assertNotNull(a.findViewById(id));
        }
    }

    @Test
    public void aStoredUserIsLoggedIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1001").commit();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(MainActivity.isLogin);
    }
}
