/*
 * Drives NewPublishActivity through writing a task, choosing photos in PhotoPickerActivity,
 * setting reward and count, uploading, and reaching payment, all against the StandIn server.
 * Before each test the server is started, user 1001 is logged in, and a red test photo is written
 * into DCIM/Camera. pickPhotos goes through the real picker: it catches the activity started for
 * result, builds the picker from that intent, taps cells, and feeds the picker's result back into
 * the page. Payment outcomes are read from what the page leaves behind: the order JSON and pay
 * type in preferences, the latest toast, the loading overlay and log entries.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoPagerActivity;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoPickerActivity;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** 发布任务: text, a photo from the picker, reward and count, upload, then payment (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class NewPublishActivityTest {

    /**
     * The controller is kept as a field so a test can end the page and check what it unregisters.
     */
    private ActivityController<NewPublishActivity> page;
    private NewPublishActivity a;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        prefs().edit().putString("userId", "1001").putString("userName", "测试用户").commit();
        // The photo is written before the activity is built, so the picker lists it among its
        // images.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p1.jpg"))) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page = Robolectric.buildActivity(NewPublishActivity.class).setup();
        a = page.get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for the next toast, whose text it returns. */
    private String toastAfterTapping(int id) throws Exception {
        // Counting toasts before the tap lets the wait end only on a toast this tap caused, even
        // if its text repeats an earlier one.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the newest photo in the picker that the add button opens. */
    private void pickPhoto() {
        pickPhotos("完成(1/9)", 1);
    }

    /** Taps the given cells of the picker that the add button opens (cell 0 is the camera), then 完成. */
    private void pickPhotos(String done, int... cells) {
        a.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The page's request code is checked, and the picker's result is later handed back with
        // this same intent.
        assertEquals(233, pick.requestCode);
        PhotoPickerActivity p = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = p.findViewById(R.id.picker_grid);
        View[] tapped = new View[cells.length];
        // All view holders are looked up before any tap, so the cells tapped are those of the grid
        // as first laid out.
        for (int i = 0; i < cells.length; i++) tapped[i] = grid.findViewHolderForAdapterPosition(cells[i]).itemView;
        for (View v : tapped) v.performClick();
        // The done label counts selected photos out of nine, as 完成(1/9) for a single cell.
        assertEquals(done, ((Button) p.findViewById(R.id.picker_done)).getText().toString());
        p.findViewById(R.id.picker_done).performClick();
        // receiveResult passes the picker's result code and data to the page as if the picker had
        // returned.
        shadowOf(a).receiveResult(pick.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void publishUploadsThePhotoAndPaymentEndsUnpaid() throws Exception {
        ((EditText) a.findViewById(R.id.editText)).setText("转发我的新品");
        // One minus step brings the reward to 0.10; a second step is refused with a toast and
        // leaves it at 0.10.
        a.findViewById(R.id.minus).performClick();
        assertEquals("0.10", text(R.id.number));
        a.findViewById(R.id.minus).performClick();
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast());
        assertEquals("0.10", text(R.id.number));
        // plus2 raises the count to 11.
        a.findViewById(R.id.plus2).performClick();
        assertEquals("11", text(R.id.number2));
        a.findViewById(R.id.iv_step).performClick();
        pickPhoto();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        a.findViewById(R.id.btn_commint).performClick();
        // The unfinished-payment toast marks the end of the flow, and the order has already been
        // saved to preferences by then.
        StandIn.waitFor(() -> "未安装支付宝，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = new JSONObject(prefs().getString("ali_pay_info", ""));
        assertEquals("转发我的新品", order.getString("content"));
        assertEquals(51, order.getInt("type"));
        assertEquals("11", order.getString("t_count"));
        // The amount 1.1 equals the reward 0.10 times the count 11.
        assertEquals(1.1, order.getDouble("t_amount"), 0.001);
        assertEquals("6", prefs().getString("ali_pay_type", ""));
        JSONArray uris = new JSONArray(order.getString("image"));
        assertEquals(1, uris.length());
        // The compressed copy the page wrote to KSY/Camera/0.jpg must match, byte for byte, what
        // the returned image URL serves, showing the upload sent that file.
        byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "KSY/Camera/0.jpg").toPath());
        byte[] stored;
        try (InputStream in = new URL(uris.getString(0)).openStream()) {
            stored = in.readAllBytes();
        }
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, stored);
        // After the unpaid payment the loading overlay stays shown and the page stays open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void weChatPayRefusedByTheServerShowsItsMessage() throws Exception {
        // payType 2 selects the other payment path, and the empty userId makes the server refuse
        // with the login message the page shows.
        prefs().edit().putInt("payType", 2).putString("userId", "").commit();
        ((EditText) a.findViewById(R.id.editText)).setText("微信支付的任务");
        pickPhoto();
        a.findViewById(R.id.btn_commint).performClick();
        StandIn.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // wx_pay_type is stored even though the server refuses, and the overlay is hidden after
        // the refusal.
        assertEquals("6", prefs().getString("wx_pay_type", ""));
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void backKeepsADraftAndThePreviewRemovesAPhoto() throws Exception {
        ((EditText) a.findViewById(R.id.editText)).setText("草稿内容");
        pickPhoto();
        // Going back saves the text and the photo as a draft before the page finishes.
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());

        // A fresh activity restores the draft text and its one photo.
        a = Robolectric.buildActivity(NewPublishActivity.class).setup().get();
        assertEquals("草稿内容", text(R.id.editText));
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        assertEquals(1, photos.getAdapter().getItemCount());
        StandIn.idleFor(50);
        View first = photos.getChildAt(0);
        // A down and an up at the same spot 50 ms apart, 5 pixels inside the first cell, make a
        // tap that opens the preview for result.
        long t = SystemClock.uptimeMillis();
        float x = first.getLeft() + 5, y = first.getTop() + 5;
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(666, preview.requestCode);
        // The preview is built from the started intent; it shows 1/1 for the single photo, and
        // delete finishes it.
        PhotoPagerActivity p = Robolectric.buildActivity(PhotoPagerActivity.class, preview.intent).setup().get();
        assertEquals("1/1", ((TextView) p.findViewById(R.id.pager_index)).getText().toString());
        p.findViewById(R.id.pager_delete).performClick();
        assertTrue(p.isFinishing());
        // Returning RESULT_OK with the preview's data removes the photo from the page's list.
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void aFailedUploadStopsBeforePaymentAndTheSecondTryPays() throws Exception {
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Copying the test photo gives the picker a second image, so cells 1 and 2 can both be
        // picked.
        Files.copy(new File(dcim, "p1.jpg").toPath(), new File(dcim, "p2.jpg").toPath());
        ((EditText) a.findViewById(R.id.editText)).setText("重试的任务");
        pickPhotos("完成(2/9)", 1, 2);
        // the second compressed photo cannot be written there, so its upload fails
        assertTrue(new File(Environment.getExternalStorageDirectory(), "KSY/Camera/1.jpg").mkdirs());
        a.findViewById(R.id.btn_commint).performClick();
        // payment would save the order first
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0 || prefs().contains("ali_pay_info"));
        assertEquals("", prefs().getString("ali_pay_info", ""));
        assertEquals("图片上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());

        // Picking a single cell again leads to an order with exactly one image, and payment is
        // reached this time.
        pickPhotos("完成(1/9)", 2);
        assertEquals("未安装支付宝，支付未完成", toastAfterTapping(R.id.btn_commint));
        JSONObject order = new JSONObject(prefs().getString("ali_pay_info", ""));
        assertEquals(1, new JSONArray(order.getString("image")).length());
    }

    @Test
    public void weChatPayOrdersTheChosenTaskType() throws Exception {
        // payType 2 with user 1001 reaches the order request, and the page's logs then hold the
        // server's answer and the request body.
        prefs().edit().putInt("payType", 2).commit();
        ((EditText) a.findViewById(R.id.editText)).setText("按步骤的任务");
        a.findViewById(R.id.iv_step).performClick();
        pickPhoto();
        a.findViewById(R.id.btn_commint).performClick();
        StandIn.waitFor(() -> !ShadowLog.getLogsForTag("fdscscddd").isEmpty());
        // The first entry under fdscscddd is parsed as JSON, and its status must be 200.
        assertEquals(200, new JSONObject(ShadowLog.getLogsForTag("fdscscddd").get(0).msg).getInt("status"));
        String sent = ShadowLog.getLogsForTag("vdsbvsva").get(0).msg;
        // The body is split on the & character, so type=51 must appear as a whole field; iv_step
        // was chosen beforehand.
        assertTrue(sent, Arrays.asList(sent.split("&")).contains("type=51"));
    }

    @Test
    public void leavingThePageStopsListeningForPaymentResults() {
        Intent paid = new Intent("android.wx.pay");
        // A receiver for the android.wx.pay action exists while the page lives and is gone after
        // pause, stop and destroy.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(paid));
        page.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(paid));
    }

    @Test
    public void aDraftOfMorePhotosThanTheServerTakesShowsAMessage() throws Exception {
        // a saved draft of ten photos, one more than the server takes
        JSONArray draft = new JSONArray();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/p1.jpg");
        for (int i = 0; i < 10; i++) draft.put(new JSONObject().put("uri", photo.getPath()));
        // ACache holds the draft under photos_list and text_task, and the new activity reads them
        // when it starts.
        ACache.get(RuntimeEnvironment.getApplication()).put("photos_list", draft.toString());
        ACache.get(RuntimeEnvironment.getApplication()).put("text_task", "十张图的草稿");
        a = Robolectric.buildActivity(NewPublishActivity.class).setup().get();
        // The draft fails at upload with the retry toast, and the loading overlay ends up hidden.
        assertEquals("图片上传失败，请重试", toastAfterTapping(R.id.btn_commint));
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
    }
}
