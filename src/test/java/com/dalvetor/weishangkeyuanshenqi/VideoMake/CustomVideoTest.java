/*
 * Drives the DIY template-video screens under Robolectric against the server that StandIn.start
 * brings up once per class, with each test first logged in as user 1001. The template grid is read
 * through card, which waits until the three-item adapter has laid out its rows. Template pages are
 * fetched with get, which forwards the browser's cookies, so a browser activity is set up before a
 * page is read. The editor test fills the text and image slots, makes the video through record,
 * then hands that result back to the editor to share it and to make it again.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.CV_List_Bean;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DIY template videos: the template grid, then editing a template into a video. */
@RunWith(RobolectricTestRunner.class)
public class CustomVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        // Stores the user id and a cookie list as a JSON array string in the default preferences;
        // commit writes synchronously, so the activities built next read these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1001").putString("cookie", "[\"uid=1001; Path=/\"]").commit();
        // The flag is static and aGuestIsSentToLogIn sets it to false, so it is set back to true
        // before every test.
        MainActivity.isLogin = true;
        for (String t : new String[]{"2001", "2002", "2003"}) {
            // Registers a 2000 ms duration and zero preparation delay for each template's preview
            // video; without a registered entry the shadow media player rejects the data source
            // when the grid tries to play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.service.example/video/cv_" + t + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /** The page, with the cookies the in-app browser holds for it. */
    private static String get(String url) throws Exception {
        // Each call opens a fresh connection, so nothing is cached between fetches of the same
        // URL.
        java.net.URLConnection c = new URL(url).openConnection();
        // The Cookie header is sent only when the in-app browser holds cookies for this URL; with
        // none, the request goes out as an anonymous visitor and the page may differ.
        if (CookieManager.getInstance().getCookie(url) != null) c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token, so next returns the full body; an
            // empty body would make next throw instead of returning "".
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Returns the card view at adapter position i once the grid is usable.
     */
    private static View card(CustomVideo_List_Activity a, int i) throws Exception {
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.rl_cvList);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0);
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void templateGridOpensTheTemplatePageAndItsStartLinkOpensTheEditor() throws Exception {
        // setup runs create, start and resume, so the list request has been issued before card
        // starts waiting.
        CustomVideo_List_Activity a = Robolectric.buildActivity(CustomVideo_List_Activity.class).setup().get();
        View first = card(a, 0);
        String screen = StandIn.screen(first);
        // Passing screen as the message prints the whole rendered card when any of the five texts
        // is missing.
        assertTrue(screen, screen.contains("\"新品上市\"") && screen.contains("\"9元\"") && screen.contains("\"VIP价:免费\"")
                && screen.contains("\"VIP免费\"") && screen.contains("\"128次制作\""));
        first.findViewById(R.id.tv_startToCustom).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("posturl");
        // The start link of template 2001 opens the H5 page with the template id in the query
        // rather than going straight to the editor.
        assertEquals("https://h5.service.example/diy/video/?vl=1&video_id=2001", url);

        // The browser is set up before the fetch so that get sends whatever cookies the browser
        // then holds for this URL.
        Robolectric.buildActivity(KSYCoreWebViewActivity.class, page).setup();
        String html = get(url);
        // 9 元, free for VIP only: this unpaid user gets the price and no 开始制作
        assertTrue(html, html.contains("未支付: 9 元") && !html.contains("开始制作"));

        // Position 2 is the third template, 2003, whose page offers a start link to every user.
        card(a, 2).findViewById(R.id.tv_startToCustom).performClick(); // 开业大吉, free
        page = shadowOf(a).getNextStartedActivity();
        KSYCoreWebViewActivity web = Robolectric.buildActivity(KSYCoreWebViewActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.ksy_webview);
        html = get(page.getStringExtra("posturl"));
        // Because the leading .* is greedy, the capture is the last href in the page; if the page
        // has no href, replaceAll leaves the whole HTML unchanged and the assertion below fails.
        // The &amp; entity is turned back into & so the query string matches what a browser would
        // request.
        String link = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1").replace("&amp;", "&");
        // True means the page's WebViewClient handled the link itself instead of loading it, which
        // is what produces the editor intent checked next.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        Intent editor = shadowOf(web).getNextStartedActivity();
        assertEquals(CustomVideo_Argument_Activity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the template as a serializable DataBean under "data", so its id
        // matches the card that was tapped.
        assertEquals("2003", ((CV_List_Bean.DataBean) editor.getSerializableExtra("data")).getT_id());
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        MainActivity.isLogin = false;
        CustomVideo_List_Activity a = Robolectric.buildActivity(CustomVideo_List_Activity.class).setup().get();
        // Any tap on a card while logged out leads to LoginActivity, not to the template page.
        card(a, 1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editTheSlotsMakeTheVideoAndShareIt() throws Exception {
        CV_List_Bean.DataBean data = new Gson().fromJson(get("https://api.service.example/api/v36/diyminivideo/videolist/?page=1&limit=10"),
                CV_List_Bean.class).getData().get(0);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CustomVideo_Argument_Activity.class).putExtra("data", data);
        final CustomVideo_Argument_Activity a = Robolectric.buildActivity(CustomVideo_Argument_Activity.class, in).setup().get();
        ListView texts = (ListView) a.findViewById(R.id.mlv_videoParamsList);
        ((EditText) texts.getChildAt(0).findViewById(R.id.et_text)).setText("小王的店");

        // pick a picture for the image slot through the album
        ListView imgs = (ListView) a.findViewById(R.id.mlv_ImgParamsList);
        // Tapping add on the first image slot opens the album for a result.
        imgs.getChildAt(0).findViewById(R.id.img_addImg).performClick();
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = new File(FileUtils.get_ksyCacher() + "picked.png");
        // A 640x360 ARGB bitmap is written as PNG into the app's cache directory to act as the
        // photo chosen from the album.
        BitmapUtil.savePngToFileDir(android.graphics.Bitmap.createBitmap(640, 360, android.graphics.Bitmap.Config.ARGB_8888), picked.getPath());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The album result carries its selection as a string list under "mediapicker.paths";
        // receiveResult delivers it to onActivityResult with the album intent's request code.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("mediapicker.paths", paths));

        a.findViewById(R.id.btn_startMake).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent make = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(CustomVideoActivity.class.getName(), make.getComponent().getClassName());
        // Each template's working files go into a directory named by its id under the CV temp
        // directory.
        String dir = FileUtils.get_ksy_CV_Temp_Dir() + "2001/";
        assertTrue(new File(dir + "main.html").exists());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, so the images are measured without being loaded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dir + "images/text1.png", o);
        assertEquals(1500, o.outWidth);
        // The same Options object is reused; the second decode overwrites outHeight with the
        // dimensions of img1.png.
        BitmapFactory.decodeFile(dir + "images/img1.png", o);
        assertEquals(180, o.outHeight);

        // the template page starts and ends the recording through window.client
        ActivityController<CustomVideoActivity> c = Robolectric.buildActivity(CustomVideoActivity.class, make).setup();
        // c.get returns the already set-up activity; v is final so the lambda in record can use
        // it.
        final CustomVideoActivity v = c.get();
        // Gives the layer time to add and load its WebView before the last child is read.
        StandIn.idleFor(300);
        ViewGroup layer = (ViewGroup) v.findViewById(R.id.vlrl_viewLayer);
        // The template's WebView is expected to be the topmost, last-added child of the view
        // layer.
        WebView page = (WebView) layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/temp/2001/main.html"));
        Intent result = record(v, page);
        String video = result.getStringExtra("videoPath");
        assertTrue(new File(video).length() > 0);

        // Request code 1001 is what the editor expects back from CustomVideoActivity; the shadow
        // matches the result to the make intent.
        shadowOf(a).receiveResult(make, 1001, result);
        StandIn.idleFor(100);
        // After a successful make the share panel is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share).getVisibility());
        a.findViewById(R.id.tv_shareNow).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose stream URI points at exactly the recorded file.
        assertEquals(video, ((android.net.Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // made again with the text row left empty: its image shows the template's default text
        assertEquals("小王的店", FindUi.text(a.findViewById(android.R.id.content), R.id.tv_MakeText));
        ((EditText) texts.getChildAt(0).findViewById(R.id.et_text)).setText("");
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // the screens opened so far (the editor, the share chooser)
        }
        // The text slot is now empty, so the rendered text falls back to the template's default,
        // "输入店铺名", checked below.
        a.findViewById(R.id.btn_startMake).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals("输入店铺名", FindUi.text(a.findViewById(android.R.id.content), R.id.tv_MakeText));
    }

    @Test
    public void withoutATemplateTheBuiltInPageStillMakesTheVideo() throws Exception {
        // No intent extras are passed, so the activity has no template to load and relies on its
        // built-in page.
        ActivityController<CustomVideoActivity> c = Robolectric.buildActivity(CustomVideoActivity.class).setup();
        final CustomVideoActivity v = c.get();
        StandIn.idleFor(300);
        ViewGroup layer = (ViewGroup) v.findViewById(R.id.vlrl_viewLayer);
        Intent result = record(v, (WebView) layer.getChildAt(layer.getChildCount() - 1));
        assertTrue(new File(result.getStringExtra("videoPath")).length() > 0);
    }

    /** The template page starts and, a second later, ends the recording through window.client. */
    private static Intent record(CustomVideoActivity v, WebView page) throws Exception {
        // The page's window.client object is the JavaScript interface registered under "client".
        Object client = shadowOf(page).getJavascriptInterface("client");
        Method start = client.getClass().getMethod("startRecording");
        // The bridge class need not be public; setAccessible lets reflection call its methods from
        // this package.
        start.setAccessible(true);
        start.invoke(client);
        // Lets about a second of recording pass on the looper before it is ended.
        StandIn.idleFor(1100);
        Method end = client.getClass().getMethod("endRecording");
        end.setAccessible(true);
        end.invoke(client);
        // Ending the recording finishes the activity, so its result intent is read only once
        // isFinishing is true.
        StandIn.waitFor(v::isFinishing);
        return shadowOf(v).getResultIntent();
    }
}
