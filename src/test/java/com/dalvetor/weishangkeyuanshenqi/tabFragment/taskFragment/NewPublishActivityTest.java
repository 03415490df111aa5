package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** 发布任务: text, a photo from the picker, reward and count, upload, then payment (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class NewPublishActivityTest {

    private NewPublishActivity a;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        prefs().edit().putString("userId", "1001").putString("userName", "测试用户").commit();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p1.jpg"))) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a = Robolectric.buildActivity(NewPublishActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the newest photo in the picker that the add button opens. */
    private void pickPhoto() {
        a.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        PhotoPickerActivity p = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = p.findViewById(R.id.picker_grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("完成(1/9)", ((Button) p.findViewById(R.id.picker_done)).getText().toString());
        p.findViewById(R.id.picker_done).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void publishUploadsThePhotoAndPaymentEndsUnpaid() throws Exception {
        ((EditText) a.findViewById(R.id.editText)).setText("转发我的新品");
        a.findViewById(R.id.minus).performClick();
        assertEquals("0.10", text(R.id.number));
        a.findViewById(R.id.minus).performClick();
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast());
        assertEquals("0.10", text(R.id.number));
        a.findViewById(R.id.plus2).performClick();
        assertEquals("11", text(R.id.number2));
        a.findViewById(R.id.iv_step).performClick();
        pickPhoto();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        a.findViewById(R.id.btn_commint).performClick();
        StandIn.waitFor(() -> "未安装支付宝，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = new JSONObject(prefs().getString("ali_pay_info", ""));
        assertEquals("转发我的新品", order.getString("content"));
        assertEquals(51, order.getInt("type"));
        assertEquals("11", order.getString("t_count"));
        assertEquals(1.1, order.getDouble("t_amount"), 0.001);
        assertEquals("6", prefs().getString("ali_pay_type", ""));
        JSONArray uris = new JSONArray(order.getString("image"));
        assertEquals(1, uris.length());
        byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "KSY/Camera/0.jpg").toPath());
        byte[] stored;
        try (InputStream in = new URL(uris.getString(0)).openStream()) {
            stored = in.readAllBytes();
        }
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, stored);
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void weChatPayRefusedByTheServerShowsItsMessage() throws Exception {
        prefs().edit().putInt("payType", 2).putString("userId", "").commit();
        ((EditText) a.findViewById(R.id.editText)).setText("微信支付的任务");
        pickPhoto();
        a.findViewById(R.id.btn_commint).performClick();
        StandIn.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", prefs().getString("wx_pay_type", ""));
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void backKeepsADraftAndThePreviewRemovesAPhoto() throws Exception {
        ((EditText) a.findViewById(R.id.editText)).setText("草稿内容");
        pickPhoto();
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(NewPublishActivity.class).setup().get();
        assertEquals("草稿内容", text(R.id.editText));
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        assertEquals(1, photos.getAdapter().getItemCount());
        StandIn.idleFor(50);
        View first = photos.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = first.getLeft() + 5, y = first.getTop() + 5;
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photos.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(666, preview.requestCode);
        PhotoPagerActivity p = Robolectric.buildActivity(PhotoPagerActivity.class, preview.intent).setup().get();
        assertEquals("1/1", ((TextView) p.findViewById(R.id.pager_index)).getText().toString());
        p.findViewById(R.id.pager_delete).performClick();
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertEquals(0, photos.getAdapter().getItemCount());
    }
}
