/*
 * Exercises the upload page that UpLoadVideoActivity shows in its WebView, driving its JavaScript
 * bridge ("client") directly. A photo request goes through a choice dialog, the gallery and
 * KSYCropPhotoActivity, and comes back to the page as a base64 PNG through acceptImg. A video
 * request goes through a picker, with the video's metadata and one frame registered on the shadow
 * retriever, and its upload result reaches the page through acceptVideo. open, web and file are
 * shared helpers, and pickVideo must be given a file that already exists.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangkeyuanshenqi.shareJs.BaseJsOperation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 视频加水印: the upload page in AddGroupFragmentCopy with its JS bridge, photo crop and Qiniu upload. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadVideoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Built without an intent, so the activity opens its default upload URL.
     */
    private static UpLoadVideoActivity open() {
        return Robolectric.buildActivity(UpLoadVideoActivity.class).setup().get();
    }

    private static ShadowWebView web(Activity a) {
        // Gives access to the shadow's last loaded URL and registered JavaScript interfaces, which
        // is how the page's side of the bridge is observed.
        return shadowOf((WebView) a.findViewById(R.id.web_view));
    }

    private static File file(String name, byte[] data) throws Exception {
        // Files go in the app cache directory; writing the same name again overwrites the old
        // contents.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void pickedPhotoIsCroppedAndHandedToThePage() throws Exception {
        UpLoadVideoActivity a = open();
        assertEquals("https://h5.service.example/video/upload/?vl=1", web(a).getLastLoadedUrl());
        BaseJsOperation client = (BaseJsOperation) web(a).getJavascriptInterface("client");
        // Calling the bridge method directly stands for the page's JavaScript call; it opens a
        // choice dialog.
        client.vhomePickPhoto();
        StandIn.idleFor(30);
        // Item 1 of the dialog is 相册, the gallery option, which starts a picker activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        Intent gallery = shadowOf(a).getNextStartedActivity();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The crop ratio is read from preferences when the picked image returns, so it is set
        // before receiveResult; the crop intent then carries it as "scale".
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("proportion", "1:1").commit();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("p.png", png.toByteArray()))));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("1:1", crop.getStringExtra("scale"));
        KSYCropPhotoActivity c = Robolectric.buildActivity(KSYCropPhotoActivity.class, crop).setup().get();
        c.findViewById(R.id.crop_sure).performClick();
        assertTrue(c.isFinishing());
        Intent result = shadowOf(c).getResultIntent();
        // Handing the crop result back makes the activity send the image to the page via loadUrl.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, result);
        String js = web(a).getLastLoadedUrl();
        // The data URL is JSON-escaped, hence the escaped slash in image\/png.
        assertTrue(js.startsWith("javascript:acceptImg(\"data:image\\/png;base64,"));
        byte[] b = result.getByteArrayExtra("bitmap");
        Bitmap cropped = android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
        // With scale 1:1, the 40x80 source comes back square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /** The page asks for a video and gets this one, playable as 320x240. */
    private static void pickVideo(UpLoadVideoActivity a, File mp4) throws Exception {
        BaseJsOperation client = (BaseJsOperation) web(a).getJavascriptInterface("client");
        // The bridge's pickVideo opens a picker for the video MIME type after a short delay on the
        // looper.
        client.pickVideo();
        StandIn.idleFor(30);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("video/*", pick.getType());
        // The shadow retriever keys metadata by data source, so this must match the absolute path
        // the activity will set.
        DataSource ds = DataSource.toDataSource(mp4.getAbsolutePath());
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT};
        // Width 320, height 240, duration 1000 ms, rotation 0 and one frame, in the same order as
        // keys.
        String[] values = {"320", "240", "1000", "0", "1"};
        for (int i = 0; i < keys.length; i++) ShadowMediaMetadataRetriever.addMetadata(ds, keys[i], values[i]);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The frame time is in microseconds, so 500000 is 0.5 s into the 1000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(ds, 500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
    }

    @Test
    public void pickedVideoIsUploadedThroughQiniuAndTheBrowserTold() throws Exception {
        final UpLoadVideoActivity a = open();
        // 70000 bytes whose values cycle through 0 to 255 as the cast wraps, so the served copy
        // can be compared by length.
        byte[] video = new byte[70000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        pickVideo(a, file("v.mp4", video));
        StandIn.waitFor(() -> web(a).getLastLoadedUrl().startsWith("javascript:acceptVideo("));
        String js = web(a).getLastLoadedUrl();
        // Result code '200' followed by a JSON-escaped URL on the file host marks a successful
        // upload.
        assertTrue(js, js.startsWith("javascript:acceptVideo('200',\"https:\\/\\/api.imghost.example\\/files\\/"));
        // the uploaded video is served where create/token said
        String url = PreferenceManager.getDefaultSharedPreferences(a).getString("downLoad_url", "");
        try (InputStream in = new URL(url).openStream()) {
            // Reading the served copy back checks that the whole file was uploaded, not just a
            // part of it.
            assertEquals(video.length, in.readAllBytes().length);
        }
    }

    @Test
    public void aVideoGoneBeforeItsUploadIsReportedToThePageAsFailed() throws Exception {
        final UpLoadVideoActivity a = open();
        File mp4 = file("gone.mp4", new byte[70000]);
        pickVideo(a, mp4);
        // The file is deleted after it has been picked but before the asynchronous upload reads
        // it.
        mp4.delete();
        StandIn.waitFor(() -> web(a).getLastLoadedUrl().startsWith("javascript:acceptVideo("));
        String js = web(a).getLastLoadedUrl();
        // Any acceptVideo call other than code '200' counts as the failure the page is told about.
        assertFalse(js, js.startsWith("javascript:acceptVideo('200',"));
    }
}
