/*
 * Tests the WeChat group QR wall, which the in-app browser shows when it opens the WecatAddFans
 * URL. open stores the user id and waits until the list has items; item lays the RecyclerView out
 * at a fixed size so view holders exist for the positions read. Users 1001 and 102 are compared:
 * 1001 sees entries without admin controls, while 102 can pass or delete entries, and each action
 * is checked by reopening the wall. saved counts the files in DCIM/Camera to check single and bulk
 * saving. Tests share server state, so an upload or delete changes what later opens see.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.tk.mediapicker.AlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat group QR wall, reached through the browser's WecatAddFans token. */
@RunWith(RobolectricTestRunner.class)
public class NewAddGroupFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static KSYCoreWebViewActivity open(String uid) throws Exception {
        // The user id is written before the activity is built, because the wall decides admin
        // controls and payment from it when it loads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", uid).commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KSYCoreWebViewActivity.class)
                .putExtra("posturl", "https://h5.app.example/WecatAddFans");
        final KSYCoreWebViewActivity a = Robolectric.buildActivity(KSYCoreWebViewActivity.class, i).setup().get();
        // The list is filled asynchronously from the server; open returns only once the adapter
        // has at least one item.
        StandIn.waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() > 0);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.added_group_rv);
    }

    private static View item(Activity a, int position, int id) {
        RecyclerView rv = list(a);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080x4000 layout makes the
        // RecyclerView create holders for the positions used; otherwise
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void browseAQrAndCopyItsOwner() throws Exception {
        KSYCoreWebViewActivity a = open("1001");
        assertEquals("超级名片", ((TextView) a.findViewById(R.id.ksy_webview_title)).getText().toString());
        // For this URL the WebView is hidden and the native wall is shown in its place.
        assertEquals(View.GONE, a.findViewById(R.id.ksy_webview).getVisibility());
        // Twelve entries load on the first page for this user.
        assertEquals(12, list(a).getAdapter().getItemCount());
        String owner = ((TextView) item(a, 0, R.id.group_owner_tv)).getText().toString();
        assertTrue(owner.startsWith("群主："));
        // manager_show holds the admin controls, hidden for user 1001.
        assertEquals(View.GONE, item(a, 0, R.id.manager_show).getVisibility());
        item(a, 0, R.id.root_layout).performClick();
        // Tapping an entry opens its detail panel with the save action.
        assertEquals(View.VISIBLE, a.findViewById(R.id.info_layout).getVisibility());
        assertEquals("保存到系统相册", ((TextView) a.findViewById(R.id.upload_tv)).getText().toString());
        a.findViewById(R.id.info_2).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The prefix "群主：" is three characters, so substring(3) is the owner name that copying
        // puts on the clipboard.
        assertEquals(owner.substring(3), cm.getPrimaryClip().getItemAt(0).getText().toString());
        // download all is for members only: isPay 0 shows the pay dialog
        a.findViewById(R.id.down_load_imgs).performClick();
        // The dialog must exist and be showing; getLatestDialog alone could return one already
        // dismissed.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int saved() {
        // list returns null when the directory does not exist yet, which counts as zero files.
        String[] files = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void saveOneQrAndForMembersAllOfThePage() throws Exception {
        KSYCoreWebViewActivity a = open("1001");
        // Counted first because earlier tests may already have saved files into the same
        // directory.
        final int before = saved();
        item(a, 1, R.id.root_layout).performClick();
        a.findViewById(R.id.upload_tv).performClick();
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.info_layout).getVisibility());
        StandIn.waitFor(() -> saved() == before + 1);
        // With isPay 1 the download-all button saves instead of showing the pay dialog.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("isPay", 1).commit();
        a.findViewById(R.id.down_load_imgs).performClick();
        // The one saved earlier plus ten more from the download-all makes eleven new files.
        StandIn.waitFor(() -> saved() == before + 11);
    }

    @Test
    public void uploadAQrThenTheAdminPassesIt() throws Exception {
        KSYCoreWebViewActivity a = open("1001");
        // Tapping upload opens the media picker's AlbumActivity.
        a.findViewById(R.id.upload_img).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(130, 170, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getAbsolutePath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("mediapicker.paths", paths).putExtra("mediapicker.single", true));
        // Once a picture is picked, the action button switches from saving to the album to
        // submitting, labelled "保存".
        assertEquals("保存", ((TextView) a.findViewById(R.id.upload_tv)).getText().toString());
        ((EditText) a.findViewById(R.id.code_wx)).setText("mygroup99");
        // Cleared so the wait only matches a toast from this submission.
        ShadowToast.reset();
        a.findViewById(R.id.upload_tv).performClick();
        StandIn.waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

        // the admin (uid 102) sees it waiting, newest first, and passes it
        final KSYCoreWebViewActivity admin = open("102");
        assertEquals("群主：mygroup99", ((TextView) item(admin, 0, R.id.group_owner_tv)).getText().toString());
        // For admin 102 the pass and delete controls are visible on each entry.
        assertEquals(View.VISIBLE, item(admin, 0, R.id.manager_show).getVisibility());
        ShadowToast.reset();
        item(admin, 0, R.id.pass_tv).performClick();
        // The pass request is asynchronous; the toast confirms the server accepted it.
        StandIn.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // now everyone sees it first
        assertEquals("群主：mygroup99", ((TextView) item(open("1001"), 0, R.id.group_owner_tv)).getText().toString());
    }

    @Test
    public void adminDeletesAnEntry() throws Exception {
        final KSYCoreWebViewActivity admin = open("102");
        // The count is read before deleting so the wait can expect exactly one entry fewer.
        final int before = list(admin).getAdapter().getItemCount();
        String first = ((TextView) item(admin, 0, R.id.group_owner_tv)).getText().toString();
        item(admin, 0, R.id.delete_tv).performClick();
        // The adapter count drops as soon as the delete succeeds, without reopening.
        StandIn.waitFor(() -> list(admin).getAdapter().getItemCount() == before - 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Reopening as admin shows a different first entry, so the delete was stored on the server
        // and not only removed from the list.
        assertTrue(!first.equals(((TextView) item(open("102"), 0, R.id.group_owner_tv)).getText().toString()));
    }
}
