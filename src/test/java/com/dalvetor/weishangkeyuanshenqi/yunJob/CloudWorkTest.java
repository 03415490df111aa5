package com.dalvetor.weishangkeyuanshenqi.yunJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.FindUi;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.TransferToFragmentActivity;
import com.dalvetor.weishangkeyuanshenqi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.ActivityTab;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/** 云工作: the companies, a company's workspace, and an owner publishing a today's task. */
@RunWith(RobolectricTestRunner.class)
public class CloudWorkTest {

    private static void login(String uid, int isOwner) throws Exception {
        StandIn.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("userName", "测试用户").putInt("is_owner", isOwner).commit();
    }

    private static TransferToFragmentActivity workspace(int companyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferToFragmentActivity.class)
                .putExtra("index", 0).putExtra("company_id", companyId);
        return Robolectric.buildActivity(TransferToFragmentActivity.class, intent).setup().get();
    }

    private static String textAt(RecyclerView rv, int pos, int id) throws Exception {
        rv.scrollToPosition(pos);
        StandIn.idleFor(50);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? "" : ((TextView) (id == 0 ? h.itemView : h.itemView.findViewById(id))).getText().toString();
    }

    @Test
    public void companiesWithTheirBannersOpenTheirWorkspace() throws Exception {
        MainActivity a = ActivityTab.open("1001");
        final View page = ActivityTab.page(a, 0).getView();
        final ListView lv = page.findViewById(R.id.lv_job);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals(View.GONE, page.findViewById(R.id.iv_loading).getVisibility());
        shadowOf(lv).populateItems();
        View row = ActivityTab.row(lv, "微商云工作一号店");
        assertNotNull(ActivityTab.row(lv, "微商云工作二号店"));
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TransferToFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("company_id", 0));
        assertEquals(0, next.getIntExtra("index", -1));
        page.findViewById(R.id.rl_apply).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.m.cloudwork.example/cloudwork/apply/?vl=1", next.getStringExtra("posturl"));
    }

    @Test
    public void leavingWhileTheCompaniesRefreshDoesNotCrash() throws Exception {
        StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferToFragmentActivity.class)
                .putExtra("index", TransferToFragmentActivity.YUN_JOB);
        ActivityController<TransferToFragmentActivity> c = Robolectric.buildActivity(TransferToFragmentActivity.class, intent).setup();
        Fragment yunJob = c.get().getSupportFragmentManager().findFragmentById(R.id.fl_content_transfer);
        ViewPager vp = yunJob.getView().findViewById(R.id.yunjob_vp);
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(0).getView();
        final ListView lv = page.findViewById(R.id.lv_job);
        StandIn.waitFor(() -> lv.getAdapter() != null);
        // the page prints the list's answer when it comes
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            // the user pulls the list to refresh and leaves before the answer comes
            FindUi.pull((SwipeRefreshLayout) page.findViewById(R.id.refresh));
            c.pause().stop().destroy();
            StandIn.waitFor(() -> printed.toString().contains("sdsds:"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void workspaceListsTodaysTasksByCursorWithItsTabsAndMenu() throws Exception {
        login("1001", 0); // the task list says 1001 owns company 301
        TransferToFragmentActivity a = workspace(301);
        final RecyclerView rv = a.findViewById(R.id.toaday_lrecyclerview);
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        assertEquals("欢迎加入微商云工作一号店！", textAt(rv, 0, 0));
        String first = textAt(rv, 1, R.id.tv_job_title);
        assertTrue(first.startsWith("今日任务"));
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(a).getString("yunjob_entryid", ""));
        assertEquals("301", PreferenceManager.getDefaultSharedPreferences(a).getString("company_id", ""));
        rv.scrollToPosition(0);
        StandIn.idleFor(50);
        rv.scrollBy(0, 100000);
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() >= 13);
        ShadowToast.reset();
        rv.scrollBy(0, 100000);
        StandIn.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.rl_staff_coll).performClick();
        StandIn.idleFor(50);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_sc).getVisibility());
        WebView staff = (WebView) a.getFragmentManager().findFragmentByTag("mystraff").getView().findViewById(R.id.web_view);
        assertEquals("https://h5.app.example/cloudwork/staff/?vl=1&is_owner=1&company_id=301", shadowOf(staff).getLastLoadedUrl());

        a.findViewById(R.id.rl_live_commu).performClick();
        assertEquals("https://h5.shop.example/live/room301/", shadowOf(a).getNextStartedActivity().getStringExtra("posturl"));
        StandIn.idleFor(50);
        assertEquals(View.GONE, a.findViewById(R.id.loading_yun_live).getVisibility());
        a.findViewById(R.id.rl_sucaiku).performClick();
        KSYCoreWebViewActivity sucai = Robolectric.buildActivity(KSYCoreWebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("https://h5.app.example/community/push&7", shadowOf((WebView) sucai.findViewById(R.id.ksy_webview)).getLastLoadedUrl());

        a.findViewById(R.id.video_help_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_send_red).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftMoneyDialog);
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.video_help_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_create_task).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("company_id", 0));
    }

    @Test
    public void onlyTheOwnerOpensTaskCreation() throws Exception {
        login("1002", 1); // left over from a company 1002 owns
        TransferToFragmentActivity a = workspace(301);
        StandIn.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(a).getInt("is_owner", -1) == 0);
        a.findViewById(R.id.video_help_id).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.rl_create_task).performClick();
        assertTrue(!menu.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void ownerPublishesATaskWithAPhotoThenDeletesIt() throws Exception {
        login("1001", 1);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "shop.jpg"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class).putExtra("company_id", 301);
        final SelectPhotoActivity s = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        ((EditText) s.findViewById(R.id.et_task_title)).setText("门店新品今日转发");
        s.findViewById(R.id.btn_publish_task).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.iv_add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        PhotoPickerActivity p = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        ((RecyclerView) p.findViewById(R.id.picker_grid)).findViewHolderForAdapterPosition(1).itemView.performClick();
        p.findViewById(R.id.picker_done).performClick();
        shadowOf(s).receiveResult(pick.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        s.findViewById(R.id.btn_publish_task).performClick();
        StandIn.waitFor(s::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        TransferToFragmentActivity a = workspace(301);
        final RecyclerView rv = a.findViewById(R.id.toaday_lrecyclerview);
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        assertEquals("门店新品今日转发", textAt(rv, 1, R.id.tv_job_title));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_job_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !"门店新品今日转发".equals(textAt(rv, 1, R.id.tv_job_title)));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_job_delete).getVisibility());
    }
}
