/*
 * Checks MainActivity under Robolectric: its four tab buttons, and the static MainActivity.isLogin
 * flag, which follows the stored "userId". It also follows a photo or video picked for the web
 * page in one of its pager pages. The photo test calls the page's JavaScript interface "client"
 * directly and answers the chooser dialog. It then feeds each result back with receiveResult and
 * reads the next started intent after each step. Each step depends on the intent the previous one
 * started, so their order cannot change.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // With no stored user id, MainActivity must leave the static isLogin false.
        assertFalse(MainActivity.isLogin);
        for (int id : new int[]{R.id.tab_find, R.id.tab_activity, R.id.tab_market, R.id.tab_train}) {
            assertNotNull(a.findViewById(id));
        }
    }

    /** 发现 → 群聊: the page's album request goes out from MainActivity, its photo comes back to the page (crop first) */
    @Test
    public void aPhotoPickedInATabsWebPageReachesThatPage() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Page 2 is a web page; idleFor(50) lets its fragment build its view and WebView before
        // the lookup below.
        pager.setCurrentItem(2);
        StandIn.idleFor(50);
        WebView web = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.web_view);
        // "client" is the name the page's JavaScript interface is registered under; calling its
        // methods here does what a call from the page's script would do.
        BaseJsOperation client = (BaseJsOperation) shadowOf(web).getJavascriptInterface("client");
        client.vhomePickPhoto();
        StandIn.idleFor(30);
        // Item 1 of the chooser dialog is the album entry, which starts a picker whose intent is
        // answered on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        Uri photo = Uri.parse("file:///sdcard/DCIM/p.png");
        // RESULT_OK with the photo's Uri makes MainActivity start the crop screen first, passing
        // the same Uri under IMAGE_URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getParcelableExtra(AddGroupFragmentCopy.IMAGE_URI));

        // the crop cancelled, then a video whose file can't be found: the page stays as it was
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, null);
        client.pickVideo();
        StandIn.idleFor(30);
        // A content Uri with no matching file is answered with RESULT_OK; the null check below
        // asserts that no further screen is started for it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/404")));
        assertNull(shadowOf(a).getNextStartedActivity());
        // another site opens in the browser, away from the page's client interface
        String page = shadowOf(web).getLastLoadedUrl();
        // true from shouldOverrideUrlLoading means the WebView does not load the other host
        // itself; the URL instead goes out as the data of a started intent, and the page's last
        // loaded URL stays the same.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/page", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoredUserIsLoggedIn() {
        // commit() writes synchronously, so the user id is stored before MainActivity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1001").commit();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(MainActivity.isLogin);
    }
}
