/*
 * Tests the tutor video screen reached through TutorTestBase.jump, which routes links such as
 * "TutorVideoPlay&v301" to TutorVideoPlayActivity for tutor 2001. open() checks the routed class,
 * then waits for the title, the tutor name and a non-empty course list. Each test first registers
 * its video URL with media() so the MediaPlayer shadow can prepare it. Danmaku are checked in the
 * XML file the screen writes to danmu/<videoId>.xml under external storage.
 */
package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.dalvetor.weishangkeyuanshenqi.video.play.TutorVideoPlayActivity;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a tutor video opened through JumpLink. */
@RunWith(RobolectricTestRunner.class)
public class TutorVideoTest extends TutorTestBase {

    private static TutorVideoPlayActivity open(String link, String proId, int vip) throws Exception {
        Intent intent = jump(link, 2001, proId, vip);
        assertEquals(TutorVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        final TutorVideoPlayActivity a = Robolectric.buildActivity(TutorVideoPlayActivity.class, intent).setup().get();
        StandIn.waitFor(() -> !text(a, R.id.tvTitle).isEmpty() && "王导师".equals(text(a, R.id.tv_tutor_name))
                && ((ListView) a.findViewById(R.id.fine_course_lv)).getCount() > 0);
        return a;
    }

    /**
     * Waits until the file exists, then reads all of it as UTF-8; each call is a fresh read.
     */
    private static String danmakuFile(String videoId) throws Exception {
        final File xml = new File(Environment.getExternalStorageDirectory(), "danmu/" + videoId + ".xml");
        StandIn.waitFor(xml::exists);
        return new String(Files.readAllBytes(xml.toPath()), "UTF-8");
    }

    private static void send(TutorVideoPlayActivity a, String text) throws Exception {
        ((EditText) a.findViewById(R.id.danmu_et)).setText(text);
        ShadowToast.reset();
        click(a, R.id.send_danmu);
        // Any toast ends the wait, so callers assert its text themselves: both the success and the
        // muted message get here.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void videoPlaysWithDanmakuTutorCardCoursesPraiseWxAndShare() throws Exception {
        media("https://api.sample.example/media/v301.mp4", 20000);
        final TutorVideoPlayActivity a = open("TutorVideoPlay&v301", "p101", 0);
        assertEquals("朋友圈引流三步法", text(a, R.id.tvTitle));
        StandIn.waitFor(() -> danmakuFile("v301").contains("讲得好"));
        // The "00:20" total matches the 20000 ms registered by media().
        StandIn.waitFor(() -> ((PLVideoView) a.findViewById(R.id.video_play_pl)).isPlaying() && text(a, R.id.total_time).contains("00:20"));

        send(a, "很棒");
        assertEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast());
        a.finish();
        // Either text is accepted in the file the first screen left; the reopen below waits for
        // the sent danmaku to be written.
        assertTrue(danmakuFile("v301").contains("很棒") || danmakuFile("v301").contains("讲得好"));
        TutorVideoPlayActivity again = open("TutorVideoPlay&v301", "p101", 0);
        StandIn.waitFor(() -> danmakuFile("v301").contains("很棒")); // the reopened screen rewrites the file

        final String before = text(again, R.id.tv_pra);
        click(again, R.id.rl_praise_course);
        StandIn.waitFor(() -> !before.equals(text(again, R.id.tv_pra)));
        // The count is compared as a number and must be exactly one more than before.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(again, R.id.tv_pra)));

        click(again, R.id.rl_tutor_wx);
        ClipboardManager cm = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tutor card's WeChat button copies the id to the clipboard, which is read back as the
        // first clip item.
        assertEquals("wang_tutor", cm.getPrimaryClip().getItemAt(0).getText().toString());

        click(again, R.id.rl_r_s_ff);
        Intent share = shadowOf(again).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), share.getComponent().getClassName());
        // Sharing opens the web view activity, and its "posturl" ends with the product id given to
        // jump.
        assertTrue(share.getStringExtra("posturl").endsWith("pro_id=p101"));
    }

    @Test
    public void leavingWhileTheVideoIsAskedForAgainDoesNotCrash() throws Exception {
        media("https://api.sample.example/media/v301.mp4", 20000);
        Intent intent = jump("TutorVideoPlay&v301", 2001, "p101", 0);
        // The controller is kept so the lifecycle can be stepped by hand below.
        ActivityController<TutorVideoPlayActivity> c = Robolectric.buildActivity(TutorVideoPlayActivity.class, intent).setup();
        final TutorVideoPlayActivity a = c.get();
        StandIn.waitFor(() -> ((PLVideoView) a.findViewById(R.id.video_play_pl)).isPlaying());
        // back on the screen the video is asked for again, and the user leaves before it comes:
        // its danmaku file is still written and then handed to play()
        c.pause().resume().pause().stop().destroy();
        // Waits for the file the destroyed screen writes, then 300 ms more so the work after it
        // runs inside this test; the test passes if nothing throws.
        danmakuFile("v301");
        StandIn.idleFor(300);
    }

    @Test
    public void bannedUserCannotSendADanmaku() throws Exception {
        // 1002 replaces the 1001 logged in by TutorTestBase, and its send is refused with the
        // muted toast.
        login("1002");
        media("https://api.sample.example/media/v301.mp4", 20000);
        TutorVideoPlayActivity a = open("TutorVideoPlay&v301", "p101", 0);
        send(a, "广告");
        assertEquals("您已被禁言，无法发送弹幕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidVideoStaysLockedAndPayingAnswersNotInstalled() throws Exception {
        media("https://api.sample.example/media/v302.mp4", 20000);
        // vip 1 with product p105 opens the paid video locked.
        TutorVideoPlayActivity a = open("TutorVideoPlay&v302", "p105", 1);
        StandIn.idleFor(300);
        click(a, R.id.iv_play);
        // The cast expects the latest dialog to be the pay popup; another dialog type would throw
        // here.
        PayPopupDialog pay = (PayPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        ShadowToast.reset();
        click(pay.findViewById(R.id.rl_pay));
        // The toast is read at once after the tap, because with no payment app installed the pay
        // step ends synchronously.
        assertEquals("未安装支付宝，支付未完成", ShadowToast.getTextOfLatestToast());
        // No danmaku file for v302 and a still-visible play button show that the video never
        // opened.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "danmu/v302.xml").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());
    }
}
