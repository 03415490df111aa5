/*
 * Covers the 10-second video feature under Robolectric: the template catalogue read from the
 * server, the recorder opened on a template, and saving, uploading and sharing what it records.
 * Before each test the user is logged in as an unpaid member (isPay 0), camera, audio and storage
 * permissions are granted, and the music of templates 301 to 303 is registered with the shadow
 * media player. template finds a catalogue item by group row and position, recorder builds the
 * same intent the catalogue sends, and touch fakes presses on the record button. Several tests
 * pause for 400 ms because the recorder pad starts 200 ms after onCreate.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 10-second videos: the template catalogue, the recorder, saving and sharing. */
@RunWith(RobolectricTestRunner.class)
public class TenSecondTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class; every test reuses the same server.
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        // isPay 0 marks the user as unpaid, which hides VIP template 302 and makes tapping it ask
        // for payment.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1001").putInt("isPay", 0).commit();
        MainActivity.isLogin = true;
        // Granted up front so the recorder's runtime permission checks pass without a permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String t : new String[]{"301", "302", "303"}) {
            // Each template's music is registered with a 1000 ms duration and no preparation delay
            // so the shadow player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.videoapp.example/audio/ts_" + t + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** The template item (group row, index in its row) of the catalogue. */
    private static View template(TenSecondTemplateActivity a, int group, int index) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.lv_list);
        // More than one child means at least two group rows have been bound, as the catalogue test
        // expects two named groups.
        StandIn.waitFor(() -> list.getChildCount() > 1);
        RecyclerView row = (RecyclerView) list.getChildAt(group).findViewById(R.id.rv_recycler);
        // Each group row holds a horizontal RecyclerView; the tap target is the picture inside the
        // item at the given position.
        return row.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.img_pic);
    }

    @Test
    public void catalogueFromTheServerOpensTheRecorderWithTheTappedTemplate() throws Exception {
        TenSecondTemplateActivity a = Robolectric.buildActivity(TenSecondTemplateActivity.class).setup().get();
        View first = template(a, 0, 0);
        String screen = StandIn.screen(a.getWindow().getDecorView());
        assertTrue(screen, screen.contains("节日祝福") && screen.contains("产品展示"));
        first.performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TenSecondVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("template_id"));
        // The music extra is the template's remote WAV URL, while "template" is a local file path,
        // non-empty on disk.
        assertTrue(next.getStringExtra("template_Music").endsWith("/audio/ts_301.wav"));
        assertTrue(new File(next.getStringExtra("template")).length() > 0);
        // The loading overlay is hidden again once the recorder has been opened.
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void vipTemplateAsksToPayWhenTheUserHasNotPaid() throws Exception {
        TenSecondTemplateActivity a = Robolectric.buildActivity(TenSecondTemplateActivity.class).setup().get();
        // Group 0, position 1 is the VIP template, so for this unpaid user a tap shows PayDialog
        // instead of opening the recorder.
        template(a, 0, 1).performClick();
        StandIn.idleFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        // Null confirms no activity was launched.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void touch(View v, int action) {
        // Down time and event time are equal, and the event is placed at (10, 10) with no meta
        // state, which is enough for the button's touch listener.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** The recorder opened on template id, as the template list opens it. */
    private static Intent recorder(String id) {
        // The GIF is fetched before the intent is built, so "template" holds a local path just as
        // the catalogue supplies it.
        String gif = com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil.loadGifFile("https://api.videoapp.example/gif/ts_" + id + ".gif");
        return new Intent(RuntimeEnvironment.getApplication(), TenSecondVideoActivity.class)
                .putExtra("template", gif).putExtra("template_id", id)
                .putExtra("template_Music", "https://api.videoapp.example/audio/ts_" + id + ".wav");
    }

    @Test
    public void recordSaveUploadAndShare() throws Exception {
        // The recorder starts on template 301, the first one in the unpaid user's list.
        Intent in = recorder("301");
        final TenSecondVideoActivity a = Robolectric.buildActivity(TenSecondVideoActivity.class, in).setup().get();
        final TextView wx = (TextView) a.findViewById(R.id.tv_weixinhao);
        // The WeChat id arrives from the server asynchronously, so the test polls until the label
        // shows it.
        StandIn.waitFor(() -> "微信:ksy_seller01".equals(wx.getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_WXlayout).getVisibility());
        StandIn.idleFor(400); // the pad starts 200 ms after onCreate

        // switch template: the VIP one (302) is left out for an unpaid user, so "next" is 303
        a.findViewById(R.id.rl_rightBtn).performClick();
        // Switching templates downloads the next GIF into the template directory; its appearance
        // on disk shows that 303 rather than 302 was chosen.
        final File next = new File(FileUtils.get_ksy_TS_TemplateDir() + "ts_303.gif");
        StandIn.waitFor(next::exists);

        // Recording runs while the button is held down, from ACTION_DOWN until ACTION_UP.
        View record = a.findViewById(R.id.btn_startAndPause);
        touch(record, MotionEvent.ACTION_DOWN);
        // Holds the button for 1600 ms of looper time so a non-empty clip is recorded.
        StandIn.idleFor(1600);
        touch(record, MotionEvent.ACTION_UP);
        final View preview = a.findViewById(R.id.rl_videoLayout);
        // The preview layout becomes visible only after the clip has been written.
        StandIn.waitFor(() -> preview.getVisibility() == View.VISIBLE);
        File[] saved = new File(FileUtils.get_DCIM_Camera()).listFiles();
        // listFiles returns null when the camera directory does not exist, so the null check comes
        // first; exactly one non-empty MP4 must be there.
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".mp4") && saved[0].length() > 0);

        // Clears earlier toasts so the latest toast comes from this click.
        ShadowToast.reset();
        a.findViewById(R.id.btn_shareVideo).performClick();
        // Waits for either the success or the network-error toast, so a failed upload ends the
        // wait quickly and the next assertion reports it.
        StandIn.waitFor(() -> "保存成功!您可在我的视频里查看".equals(ShadowToast.getTextOfLatestToast())
                || "网络连接错误,请保证网络稳定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功!您可在我的视频里查看", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void comingBackWhenTheTemplateIsNotInTheListReopensTheRecorder() throws Exception {
        // 302 is VIP, so the list of this unpaid user lacks it
        Intent in = recorder("302");
        // The controller is kept so the activity can be driven through pause, stop and restart
        // later.
        ActivityController<TenSecondVideoActivity> c = Robolectric.buildActivity(TenSecondVideoActivity.class, in).setup();
        // Opening on a template absent from the list shows this toast, which is the sign that the
        // lookup failed.
        StandIn.waitFor(() -> ShadowToast.showedToast("GIF列表读取失败"));
        StandIn.idleFor(400); // the pad starts 200 ms after onCreate
        // restart runs onRestart, where the recorder relaunches itself on the same template and
        // finishes the current instance.
        c.pause().stop().restart();
        Intent again = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("302", again.getStringExtra("template_id"));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void editTheWeChatId() throws Exception {
        // Empty template extras keep the recorder from loading any template, so only the WeChat id
        // is exercised.
        final TenSecondVideoActivity a = Robolectric.buildActivity(TenSecondVideoActivity.class,
                new Intent().putExtra("template", "").putExtra("template_id", "")).setup().get();
        final TextView wx = (TextView) a.findViewById(R.id.tv_weixinhao);
        StandIn.waitFor(() -> wx.getText().length() > 0);
        wx.performClick();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is the EditText itself.
        android.widget.EditText edit = (android.widget.EditText) shadowOf(d).getView();
        edit.setText("new_wx_7");
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The label set locally after editing reads "微信 " with a space, while the form loaded from
        // the server uses "微信:"; checking each form tells the two sources apart.
        StandIn.waitFor(() -> "微信 new_wx_7".equals(wx.getText().toString()));
        // the server keeps it: the next recorder shows it
        final TenSecondVideoActivity b = Robolectric.buildActivity(TenSecondVideoActivity.class,
                new Intent().putExtra("template", "").putExtra("template_id", "")).setup().get();
        final TextView wx2 = (TextView) b.findViewById(R.id.tv_weixinhao);
        StandIn.waitFor(() -> "微信:new_wx_7".equals(wx2.getText().toString()));
        StandIn.idleFor(400); // let both pads start (200 ms after onCreate) within this test
    }
}
