package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.ImageEdit.MyZoomImageView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.BgWallActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.HeadPicActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image tools (issue 5) against the stand-in server, with photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1001").putInt("isPay", 0).commit();
        MainActivity.isLogin = true;
    }

    static <T extends Activity> T open(Class<T> cls, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        StandIn.idleFor(100);
        c.windowFocusChanged(true);
        return c.get();
    }

    /** A photo of one colour, written as a PNG file. */
    static File photo(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Answers the album picker the activity opened last with these files. */
    static void pick(Activity a, File... files) {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.tk.mediapicker.AlbumActivity", req.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        Intent data = new Intent().putStringArrayListExtra("mediapicker.paths", paths)
                .putExtra("mediapicker.single", req.intent.getBooleanExtra("mediapicker.single", true));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static float[] matrix(View v) {
        float[] m = new float[9];
        ((MyZoomImageView) v).getImageMatrix().getValues(m);
        return m;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean serverGot(String path) throws Exception {
        return new String(Files.readAllBytes(new File("target/server/server.log").toPath()), "UTF-8").contains(path);
    }

    /** The picture a chooser started by the activity shares. */
    static File shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void avatarFramePhotoTextAndShare() throws Exception {
        final HeadPicActivity a = open(HeadPicActivity.class, extra("select", 2));
        StandIn.waitFor(() -> "热卖3".equals(text(a, R.id.edit)));
        assertEquals("包邮3", text(a, R.id.edit_four));
        final RecyclerView list = a.findViewById(R.id.frame_recyclerview);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycler_bg).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_img).performClick();
        StandIn.waitFor(() -> "热卖1".equals(text(a, R.id.edit)));
        StandIn.idleFor(500);

        View img = a.findViewById(R.id.main_image);
        img.performClick();
        pick(a, photo("shop.png", 200, 150, Color.RED));
        assertEquals(960, ((MyZoomImageView) img).getDrawable().getIntrinsicWidth());
        float x0 = matrix(img)[Matrix.MTRANS_X];
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        touch(img, MotionEvent.ACTION_MOVE, 160, 100);
        touch(img, MotionEvent.ACTION_UP, 160, 100);
        assertEquals(x0 + 60, matrix(img)[Matrix.MTRANS_X], 0.5f);
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(img, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
        assertEquals(2f, ((MyZoomImageView) img).getZoom(), 0.01f);

        ((EditText) a.findViewById(R.id.edit)).setText("我的小店");
        a.findViewById(R.id.share_iv).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        File png = shared(a);
        assertTrue(png.getPath(), png.getParent().endsWith("DCIM/Camera"));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertEquals(saved.getWidth(), saved.getHeight());
        StandIn.waitFor(() -> serverGot("/api/friends_circle/save/share_image/ -> 200") && serverGot("/api/click/count/ -> 200"));
    }

    static Intent extra(String key, int value) {
        return new Intent().putExtra(key, value);
    }
}
