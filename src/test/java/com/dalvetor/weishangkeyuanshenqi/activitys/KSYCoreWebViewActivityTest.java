/*
 * Tests the in-app web view screen. CommUtils.StartActivityForKSY turns a relative path into a
 * full site URL under posturl, and the screen loads that URL with the saved cookie set for the
 * site. Same-site links load in place, while other sites leave through an ACTION_VIEW intent.
 * Add-fans tokens in the URL show a native fragment that loads its own list URL and sends picked
 * photos to crop. The other tokens finish the screen and start their own activity.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos.GalleryCollageActivity;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.CustomVideo_List_Activity;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.BgWallActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.HeadPicActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.poster.PosterListActivity;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser: web pages, and the add-fans tokens it shows itself. */
@RunWith(RobolectricTestRunner.class)
public class KSYCoreWebViewActivityTest {

    private static KSYCoreWebViewActivity open(Intent i) {
        return Robolectric.buildActivity(KSYCoreWebViewActivity.class, i).setup().get();
    }

    @Test
    public void aLinkOpensInTheWebViewWithTheLoginCookie() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The cookie saved in default preferences must reach CookieManager for the site once the
        // screen opens.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("cookie", "sessionid=abc; Path=/").commit();
        CommUtils.StartActivityForKSY(host, "juhe/?vl=1");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("https://h5.app.example/juhe/?vl=1", next.getStringExtra("posturl"));
        KSYCoreWebViewActivity a = open(next);
        assertEquals("https://h5.app.example/juhe/?vl=1", shadowOf((WebView) a.findViewById(R.id.ksy_webview)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://h5.app.example/").contains("sessionid=abc"));
        // a link on the same site stays here; another site opens in the browser, away from the page's client interface
        WebView web = a.findViewById(R.id.ksy_webview);
        // Both calls return true, so the client handles every link itself. The same-site link is
        // loaded in place, and the other site starts an outside viewer while the loaded URL stays
        // the same.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.app.example/account"));
        assertEquals("https://h5.app.example/account", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals("https://h5.app.example/account", shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page", out.getDataString());
    }

    @Test
    public void addFansTokensShowTheirPageInsteadOfTheWeb() {
        // Token WecatAddFans2 maps to type=2 in the list URL, and so on, hence the i + 2.
        String[] tokens = {"WecatAddFans2", "WecatAddFans3", "WecatAddFans4"};
        String[] titles = {"员工被动加粉", "员工主动加粉", "资源互换"};
        for (int i = 0; i < tokens.length; i++) {
            KSYCoreWebViewActivity a = open(new Intent(RuntimeEnvironment.getApplication(), KSYCoreWebViewActivity.class)
                    .putExtra("posturl", "https://h5.app.example/" + tokens[i]));
            // Idles the main looper so the fragment is attached and has loaded its URL before the
            // title is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.ksy_webview_title)).getText().toString());
            AddGroupFragmentCopy page = (AddGroupFragmentCopy) a.getSupportFragmentManager().findFragmentById(R.id.ksy_fragment);
            WebView web = page.getView().findViewById(R.id.web_view);
            assertEquals("https://h5.m.groupapp.example/wx/ewm/list/?vl=1&type=" + (i + 2), shadowOf(web).getLastLoadedUrl());
            // a photo picked for the page comes back to it (crop first)
            ((BaseJsOperation) shadowOf(web).getJavascriptInterface("client")).vhomePickPhoto();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
            // The album result is answered with a file Uri, after which the screen must start
            // KSYCropPhotoActivity.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.parse("file:///sdcard/DCIM/p.png")));
            assertEquals(KSYCropPhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nativeTokensStartTheirScreens() {
        String[] tokens = {"WeChatPortrait", "WeChatBackground", "KSYImageAD", "DynamicPuzzle", "recording10s", "CustomVideo_List"};
        Class<?>[] screens = {HeadPicActivity.class, BgWallActivity.class, PosterListActivity.class, GalleryCollageActivity.class,
                TenSecondTemplateActivity.class, CustomVideo_List_Activity.class};
        // Each native token must finish the web screen at once and start the activity at the same
        // index in screens.
        for (int i = 0; i < tokens.length; i++) {
            KSYCoreWebViewActivity a = open(new Intent(RuntimeEnvironment.getApplication(), KSYCoreWebViewActivity.class)
                    .putExtra("posturl", "https://h5.app.example/" + tokens[i]));
            assertTrue(a.isFinishing());
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
