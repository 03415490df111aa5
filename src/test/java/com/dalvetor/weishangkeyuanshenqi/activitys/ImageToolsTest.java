/*
 * Exercises the avatar-frame, moments-cover, poster, image-ad, article, watermark, signature and
 * crop screens. They run against StandIn, which is started once per class, and use one-colour
 * photos written to external storage. Before each test, default preferences hold a logged-in user
 * who has not paid. The shared helpers build and focus an activity, answer its album-picker
 * request with file paths, send multi-pointer touches and unwrap the file behind a share chooser.
 * Tests check views, dialogs, toasts, started intents, activity results and decoded pixels of
 * saved images.
 */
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
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image tools against the stand-in server, with photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        // userId 1001 with isPay 0 is a member who has not paid, so VIP templates ask for payment.
        // Tests that need a paid or logged-out user change isPay or isLogin themselves.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1001").putInt("isPay", 0).commit();
        MainActivity.isLogin = true;
    }

    /**
     * Merges the extras into an explicit intent and runs the activity through setup. It then lets
     * 100 ms of queued work run and gives the window focus, as a shown window would have, before
     * returning the activity.
     */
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
        // The Pictures folder is created if absent, and an existing file with the same name is
        // overwritten.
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
        // The request read here must be for the album picker, or the assertion below fails.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Also removes the picker from the plain started-activity queue, so the next started
        // activity a test reads comes after the pick.
        shadowOf(a).getNextStartedActivity();
        assertEquals("com.tk.mediapicker.AlbumActivity", req.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        // The result lists the paths under mediapicker.paths and echoes the request's
        // single-choice flag. That flag defaults to true when the request left it unset.
        Intent data = new Intent().putStringArrayListExtra("mediapicker.paths", paths)
                .putExtra("mediapicker.single", req.intent.getBooleanExtra("mediapicker.single", true));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer, with ids 0 to n-1. For example, (80,100,160,100)
        // gives two pointers at x 80 and x 160. An odd trailing value is dropped by the integer
        // division.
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
        // Down and event times are both now. Meta, button, device, edge, source and flag values
        // are all zero, and both precisions are 1.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static float[] matrix(View v) {
        // Index Matrix.MTRANS_X of these nine values is the image's horizontal offset.
        float[] m = new float[9];
        ((MyZoomImageView) v).getImageMatrix().getValues(m);
        return m;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The picture a chooser started by the activity shares. */
    static File shared(Activity a) {
        // The next started activity must be a chooser. The file is read from the EXTRA_STREAM Uri
        // of the send intent wrapped inside it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void avatarFramePhotoTextAndShare() throws Exception {
        // select 2 opens the third frame, so its texts 热卖3 and 包邮3 show first and its row shows
        // recycler_bg.
        final HeadPicActivity a = open(HeadPicActivity.class, extra("select", 2));
        StandIn.waitFor(() -> "热卖3".equals(text(a, R.id.edit)));
        assertEquals("包邮3", text(a, R.id.edit_four));
        final RecyclerView list = a.findViewById(R.id.frame_recyclerview);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycler_bg).getVisibility());
        // The first frame opens without payment, and tapping it switches the texts to 热卖1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_img).performClick();
        StandIn.waitFor(() -> "热卖1".equals(text(a, R.id.edit)));
        StandIn.idleFor(500);

        View img = a.findViewById(R.id.main_image);
        img.performClick();
        pick(a, photo("shop.png", 200, 150, Color.RED));
        // The picked 200x150 photo is shown with an intrinsic width of 960, not its own 200.
        assertEquals(960, ((MyZoomImageView) img).getDrawable().getIntrinsicWidth());
        float x0 = matrix(img)[Matrix.MTRANS_X];
        // A one-finger drag of 60 px to the right must move MTRANS_X by 60, within half a pixel.
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        touch(img, MotionEvent.ACTION_MOVE, 160, 100);
        touch(img, MotionEvent.ACTION_UP, 160, 100);
        assertEquals(x0 + 60, matrix(img)[Matrix.MTRANS_X], 0.5f);
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer goes down 40 px from the first (100 and 140). Moving them to 80 and
        // 160 makes the span 80, which is twice 40, so the zoom must be 2.
        touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(img, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
        assertEquals(2f, ((MyZoomImageView) img).getZoom(), 0.01f);

        ((EditText) a.findViewById(R.id.edit)).setText("我的小店");
        // Share writes a square PNG under DCIM/Camera, then opens a chooser for it. It also
        // reports to the share-image and click-count paths awaited below.
        a.findViewById(R.id.share_iv).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        File png = shared(a);
        assertTrue(png.getPath(), png.getParent().endsWith("DCIM/Camera"));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertEquals(saved.getWidth(), saved.getHeight());
        StandIn.waitFor(() -> StandIn.served("/api/friends_circle/save/share_image/ -> 200") > 0 && StandIn.served("/api/click/count/ -> 200") > 0);
    }

    @Test
    public void paidFrameNeedsPayAndShareNeedsLogin() throws Exception {
        // Without extras the screen starts on the first frame.
        final HeadPicActivity a = open(HeadPicActivity.class, null);
        StandIn.waitFor(() -> "热卖1".equals(text(a, R.id.edit)));
        final RecyclerView list = a.findViewById(R.id.frame_recyclerview);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View paid = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, paid.findViewById(R.id.img_vipmoban).getVisibility());
        // The second frame carries the VIP badge. With isPay 0, a tap shows a PayDialog, and even
        // 500 ms later its text 热卖2 must not have loaded.
        paid.findViewById(R.id.recycler_img).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayDialog && d.isShowing());
        StandIn.idleFor(500);
        assertFalse("热卖2".equals(text(a, R.id.edit)));
        d.dismiss();
        // Once isPay is 1, the same tap loads the frame.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("isPay", 1).commit();
        paid.findViewById(R.id.recycler_img).performClick();
        StandIn.waitFor(() -> "热卖2".equals(text(a, R.id.edit)));
        // When logged out, share starts LoginActivity instead.
        MainActivity.isLogin = false;
        a.findViewById(R.id.share_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void momentsCoverSaveAloneAndShare() throws Exception {
        final BgWallActivity a = open(BgWallActivity.class, null);
        assertEquals("朋友圈封面", text(a, R.id.title_tv));
        StandIn.waitFor(() -> "朋友圈封面1".equals(text(a, R.id.edit)));
        a.findViewById(R.id.main_image).performClick();
        pick(a, photo("cover.jpg", 300, 200, Color.GREEN));
        // Clears earlier toasts so the wait can only match the toast from this save.
        ShadowToast.reset();
        // Save alone must toast 保存成功 and start nothing. A later share must still hand over a file
        // that exists.
        a.findViewById(R.id.save_tv).performClick();
        StandIn.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.share_iv).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shared(a).exists());
    }

    @Test
    public void momentsCoverTemplateOnACommaDecimalDevice() throws Exception {
        // The default locale is JVM-wide, so it is set to one with a comma decimal separator only
        // inside try and restored in finally. The template text must still load under it.
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            final BgWallActivity a = open(BgWallActivity.class, null);
            StandIn.waitFor(() -> "朋友圈封面1".equals(text(a, R.id.edit)));
        } finally {
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void posterGridPreviewAndUse() throws Exception {
        final com.dalvetor.weishangkeyuanshenqi.activitys.poster.PosterListActivity a =
                open(com.dalvetor.weishangkeyuanshenqi.activitys.poster.PosterListActivity.class, null);
        final RecyclerView grid = a.findViewById(R.id.poster_list_rv);
        // Four posters are listed; the second carries poster_vip and the third does not.
        StandIn.waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.poster_vip).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.poster_vip).getVisibility());
        final android.support.v4.widget.SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so it is read by
        // reflection and called the way a pull would call it. After refreshing ends, the grid must
        // still hold four items.
        java.lang.reflect.Field listener = refresh.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        StandIn.waitFor(() -> !refresh.isRefreshing());
        assertEquals(4, grid.getAdapter().getItemCount());
        // Tapping the VIP poster shows a PayDialog, and tapping the free third poster shows a
        // preview. Its use_tv starts AddImageActivity with select 2, the poster's position, and
        // closes the preview.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.poster_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.poster_iv).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.use_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("select", -1));
        assertFalse(preview.isShowing());
    }

    @Test
    public void imageAdEditorPutsPhotoAndTextOnThePoster() throws Exception {
        // select 2 loads the third poster template: title 海报标题3, second field 联系电话, no third
        // field, and a frame image.
        final AddImageActivity a = open(AddImageActivity.class, extra("select", 2));
        StandIn.waitFor(() -> "海报标题3".equals(text(a, R.id.edit)));
        assertEquals("联系电话", text(a, R.id.edit_two));
        assertEquals(View.GONE, a.findViewById(R.id.edit_three).getVisibility());
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.frame_img)).getDrawable());
        a.findViewById(R.id.main_image).performClick();
        pick(a, photo("ad.png", 120, 240, Color.BLUE));
        StandIn.idleFor(300);
        // Here the picked 120x240 photo keeps its own width of 120, unlike the 960 on the avatar
        // screen.
        assertEquals(120, ((MyZoomImageView) a.findViewById(R.id.main_image)).getDrawable().getIntrinsicWidth());
        ((EditText) a.findViewById(R.id.edit)).setText("双十二特价");
        a.findViewById(R.id.share_iv).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shared(a).getPath());
        View area = a.findViewById(R.id.layoutAddImageBackground);
        // The shared image has the width of the editing area, and that area is square.
        assertEquals(area.getWidth(), saved.getWidth());
        assertEquals(area.getWidth(), area.getHeight());
        // the poster's frame is grey at the edge only: the photo shows through its middle
        assertEquals(0xFFDDDDDD, saved.getPixel(2, 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void articleEditorSavesEditedTextAndPhoto() throws Exception {
        // the article templates are listed in 发圈 (SendCircleActivity) beside the ten-second ones
        Activity host = Robolectric.buildActivity(com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo.SendCircleActivity.class).setup().get();
        final RecyclerView grid = host.findViewById(R.id.rv_beautiful);
        // Waits for the adapter and exactly two cells. The first cell is VIP and shows a
        // PayDialog. The second cell queues the editor intent, which is then built as its own
        // activity.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals("美文", text(host, R.id.tv_beautiful));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_pic).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        final com.dalvetor.weishangkeyuanshenqi.beautyArticle.EditArticleActivity a = Robolectric.buildActivity(
                com.dalvetor.weishangkeyuanshenqi.beautyArticle.EditArticleActivity.class, next).setup().get();
        StandIn.waitFor(() -> "美文模板2".equals(text(a, R.id.tv_article_title)));
        assertEquals("阅读 200", text(a, R.id.tv_number_creat));
        final RecyclerView list = a.findViewById(R.id.article_list);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView).setText("我们的新品上市了");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        pick(a, photo("article.png", 80, 60, Color.YELLOW));
        ShadowToast.reset();
        // Submit posts to the article save path, toasts 保存成功, and finishes with RESULT_OK and a
        // non-empty bf_id.
        a.findViewById(R.id.ib_sub).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(shadowOf(a).getResultIntent().getStringExtra("bf_id").isEmpty());
        assertTrue(StandIn.served("/api/beautiful/article/save/ -> 200") > 0);
    }

    @Test
    public void watermarkOnePageOrAllAndSave() throws Exception {
        final TestActivity a = open(TestActivity.class, null);
        // The screen asks the album picker for photos as it starts, so the three files become
        // three pager pages.
        pick(a, photo("w1.png", 100, 80, Color.RED), photo("w2.png", 100, 80, Color.RED), photo("w3.png", 100, 80, Color.RED));
        StandIn.idleFor(200);
        final android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Counts the files already in DCIM/Camera, so only the files this store adds are checked.
        int before = dir.exists() ? dir.list().length : 0;
        // Page 0 is stamped alone. With the checkbox on, stamping page 1 stamps every page, so
        // storing adds three files.
        pager.getChildAt(0).findViewById(R.id.btn_yin).performClick();
        ((android.widget.CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        pager.getChildAt(1).findViewById(R.id.btn_yin).performClick();
        a.findViewById(R.id.btn_store).performClick();
        File[] saved = dir.listFiles();
        assertEquals(before + 3, saved.length);
        // In the last listed file, the photo's red shows away from the mark, and the mark colour
        // 0xFF1E88E5 sits near the bottom-right corner.
        Bitmap b = BitmapFactory.decodeFile(saved[saved.length - 1].getPath());
        assertEquals(Color.RED, b.getPixel(10, 10));
        assertEquals(0xFF1E88E5, b.getPixel(b.getWidth() - 10, b.getHeight() - 5));
    }

    @Test
    public void watermarkOnALaterPageAloneIsSaved() throws Exception {
        final TestActivity a = open(TestActivity.class, null);
        pick(a, photo("p1.png", 60, 60, Color.RED), photo("p2.png", 60, 60, Color.RED));
        StandIn.idleFor(200);
        final android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewpager);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int before = dir.exists() ? dir.list().length : 0;
        // With the checkbox off, only the stamped page is stored, even when it is not the first.
        pager.getChildAt(1).findViewById(R.id.btn_yin).performClick();
        pager.getChildAt(1).findViewById(R.id.btn_yin).performClick();   // stamped already: left as it is
        a.findViewById(R.id.btn_store).performClick();
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void stampedPagesShowAgainAfterPaging() throws Exception {
        final TestActivity a = open(TestActivity.class, null);
        pick(a, photo("q1.png", 60, 60, Color.RED), photo("q2.png", 60, 60, Color.RED), photo("q3.png", 60, 60, Color.RED));
        StandIn.idleFor(200);
        final android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewpager);
        ((android.widget.CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        // With the checkbox on, stamping page 0 also marks page 2, which the pager has not created
        // yet. After jumping to page 2, its image must show the mark colour near the bottom-right
        // corner.
        pager.getChildAt(0).findViewById(R.id.btn_yin).performClick();
        pager.setCurrentItem(2, false);
        StandIn.idleFor(300);
        assertEquals(2, pager.getCurrentItem());
        // The last pager child is taken as the view of page 2, created by the jump.
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) pager.getChildAt(pager.getChildCount() - 1)
                .findViewById(R.id.id_showImage)).getDrawable();
        Bitmap page = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        assertEquals(0xFF1E88E5, page.getPixel(page.getWidth() - 10, page.getHeight() - 5));
    }

    @Test
    public void signatureIsSavedOnlyWhenDrawn() throws Exception {
        final com.dalvetor.weishangkeyuanshenqi.yunJob.LinePathActivity a =
                open(com.dalvetor.weishangkeyuanshenqi.yunJob.LinePathActivity.class, null);
        // Removes any earlier file at LinePathActivity.path, so the decode below reads this run's
        // signature.
        File out = new File(com.dalvetor.weishangkeyuanshenqi.yunJob.LinePathActivity.path);
        out.delete();
        // Saving before any stroke toasts 您没有签名~ and keeps the screen open.
        a.findViewById(R.id.save1).performClick();
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        View pad = a.findViewById(R.id.view);
        // One stroke from (50,50) through (120,90) to (200,60). The saved image must then be
        // narrower and shorter than the pad.
        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 120, 90);
        touch(pad, MotionEvent.ACTION_MOVE, 200, 60);
        touch(pad, MotionEvent.ACTION_UP, 200, 60);
        a.findViewById(R.id.save1).performClick();
        assertTrue(a.isFinishing());
        // A saved signature finishes with result code 100. Clear on a fresh screen finishes with
        // 50.
        assertEquals(100, shadowOf(a).getResultCode());
        Bitmap sig = BitmapFactory.decodeFile(out.getPath());
        assertTrue(sig.getWidth() < pad.getWidth() && sig.getHeight() < pad.getHeight());
        Activity again = open(com.dalvetor.weishangkeyuanshenqi.yunJob.LinePathActivity.class, null);
        again.findViewById(R.id.clear1).performClick();
        assertTrue(again.isFinishing());
        assertEquals(50, shadowOf(again).getResultCode());
    }

    @Test
    public void cropReturnsTheFramedPartAtTheAskedRatio() throws Exception {
        File f = photo("crop.png", 400, 200, Color.MAGENTA);
        // A 400x200 magenta photo from the gallery is opened with type 3 and scale 1:1.
        final KSYCropPhotoActivity a = open(KSYCropPhotoActivity.class, new Intent()
                .putExtra("iamge_uri", Uri.fromFile(f)).putExtra("type", 3).putExtra("path", "isGallery").putExtra("scale", "1:1"));
        StandIn.idleFor(200);
        View img = a.findViewById(R.id.crop_image);
        // At scale 1:1 the crop view is square.
        assertEquals(img.getWidth(), img.getHeight());
        a.findViewById(R.id.crop_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The crop comes back as compressed bytes under bitmap. It must be square, and its centre
        // is checked against colour ranges rather than an exact value.
        byte[] jpeg = shadowOf(a).getResultIntent().getByteArrayExtra("bitmap");
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(b.getWidth(), b.getHeight());
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        assertTrue(Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) > 200);
    }

    /**
     * Returns an intent holding one int extra, which open merges into the start intent.
     */
    static Intent extra(String key, int value) {
        return new Intent().putExtra(key, value);
    }
}
