/*
 * Robolectric tests for the photo collage flow, with Albums standing in for the MediaStore image
 * provider under the "media" authority. photo writes a real JPEG to disk and inserts its row into
 * Albums' in-memory table, with bucket and date columns set so the app groups photos by folder and
 * sorts them by age. The first two tests select photos in GalleryFragment across albums and at the
 * nine-photo limit. The third opens CollageFragment, where server templates are downloaded and
 * unpacked, a border is set and leaving is confirmed. The last test checks that the template list
 * skips folders already present in the app's files.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.collage.CollageListView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.StorageUtil;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The photo collage: pick photos from the device's albums, then the collage editor. */
@RunWith(RobolectricTestRunner.class)
public class GalleryCollageTest {

    /** The device's MediaStore images: a table the app's queries (and its save) run against. */
    public static class Albums extends ContentProvider {
        /**
         * Static so photo can insert rows directly; it is replaced on each onCreate, so each test
         * starts with an empty table.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that disappears with the provider.
            db = SQLiteDatabase.create(null);
            // Columns named after MediaStore's image columns; photo fills only _data, date_added,
            // bucket_id, bucket_display_name and mime_type, and the rest stay null.
            db.execSQL("create table images (_id integer primary key, _data text, date_added integer,"
                    + " bucket_id integer, bucket_display_name text, mime_type text, title text,"
                    + " _display_name text, datetaken integer, orientation integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so every query reads the images table; the caller's order string
            // decides the sort, for example by date_added.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended, the form a content insert
            // returns.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change no rows and report 0.
            return 0;
        }
    }

    /**
     * The folder's name is "Screenshots", which is the bucket_display_name photo stores and the
     * folder name the first test looks for.
     */
    private static final String SHOTS = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";
    /**
     * Shared across all tests and bumped on every insert, so a later photo is always newer than an
     * earlier one.
     */
    private static long time = 1000;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void device() {
        // Registering again runs onCreate, which gives each test a fresh table.
        Robolectric.setupContentProvider(Albums.class, "media");
    }

    /** A real JPEG in that folder, in MediaStore under the folder's bucket. */
    private static String photo(String dir, String name) throws Exception {
        // For example, photo(SHOTS, "s2") writes Screenshots/s2.jpg and returns its absolute path,
        // which the app later reports as _data.
        File f = new File(dir, name + ".jpg");
        f.getParentFile().mkdirs();
        // A 64x48 black RGB image, so decoders in the app get a valid JPEG file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("date_added", time++);
        // The same directory always hashes to the same id, so photos in one directory form one
        // album and two directories form two.
        v.put("bucket_id", dir.toLowerCase().hashCode());
        v.put("bucket_display_name", new File(dir).getName());
        v.put("mime_type", "image/jpeg");
        Albums.db.insert("images", null, v);
        return f.getAbsolutePath();
    }

    private static <T extends Fragment> T fragment(GalleryCollageActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that class, or null if none is attached, for example
            // after the editor has been closed.
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    private static void tap(RecyclerView rv, int pos) throws Exception {
        // RecyclerView binds rows lazily, so the holder may not exist until the looper has run a
        // layout pass.
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        StandIn.idleFor(50);
    }

    private static void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        StandIn.idleFor(50);
    }

    private static RecyclerView grid(View gallery, int which) throws Exception {
        // Child 0 of this container is the photo grid and child 1 the folder list; the wait is for
        // that child to be visible with an adapter.
        RecyclerView rv = (RecyclerView) ((ViewGroup) gallery.findViewById(R.id.layout_content_gallery)).getChildAt(which);
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getVisibility() == View.VISIBLE);
        return rv;
    }

    private static GalleryCollageActivity start() {
        return Robolectric.buildActivity(GalleryCollageActivity.class).setup().get();
    }

    /** Picks the first n photos of the camera album and opens the editor. */
    private static CollageFragment editor(GalleryCollageActivity a, int n) throws Exception {
        View g = fragment(a, GalleryFragment.class).getView();
        RecyclerView photos = grid(g, 0);
        // At least n, because the album may hold more photos than are picked.
        StandIn.waitFor(() -> photos.getAdapter().getItemCount() >= n);
        for (int i = 0; i < n; i++) tap(photos, i);
        tap(g, R.id.two_btn_right);
        // Waits for both the fragment and its view, since the fragment is added before its view is
        // created.
        StandIn.waitFor(() -> fragment(a, CollageFragment.class) != null && fragment(a, CollageFragment.class).getView() != null);
        return fragment(a, CollageFragment.class);
    }

    @Test
    public void picksPhotosFromTwoAlbumsAndOpensTheEditorWithThem() throws Exception {
        String c1 = photo(StorageUtil.DIRECTORY, "c1"), c2 = photo(StorageUtil.DIRECTORY, "c2");
        photo(StorageUtil.DIRECTORY, "c3");
        photo(SHOTS, "s1");
        String s2 = photo(SHOTS, "s2");
        GalleryCollageActivity a = start();
        View g = fragment(a, GalleryFragment.class).getView();
        RecyclerView photos = grid(g, 0);
        // Only the three camera-folder photos show at first; the Screenshots photos appear only
        // after their folder is chosen.
        StandIn.waitFor(() -> photos.getAdapter().getItemCount() == 3);
        // The next button stays disabled while no photo is chosen.
        assertFalse(g.findViewById(R.id.two_btn_right).isEnabled());

        tap(photos, 2);          // newest first: c3, c2, c1; chosen in tap order: c1, c2, c3
        tap(photos, 1);
        tap(photos, 0);
        assertEquals("3", ((TextView) g.findViewById(R.id.tv_select_num)).getText().toString());
        RecyclerView strip = (RecyclerView) g.findViewById(R.id.layout_bottom_del_gallery);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Tapping a photo in the strip of chosen photos removes it from the selection, so the
        // count drops to 2.
        tap(strip, 2);           // c3 off again from the strip of chosen photos
        assertEquals("2", ((TextView) g.findViewById(R.id.tv_select_num)).getText().toString());

        tap(g, R.id.three_btn_right);
        RecyclerView folders = grid(g, 1);
        assertEquals(2, folders.getAdapter().getItemCount());
        StandIn.waitFor(() -> folders.findViewHolderForAdapterPosition(1) != null);
        // The folder order is not fixed by the data, so the Screenshots row is found by its name.
        int shots = "Screenshots".equals(((TextView) folders.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_foldername)).getText().toString()) ? 0 : 1;
        tap(folders, shots);
        // The grid now shows only the Screenshots album, newest first: s2, then s1.
        StandIn.waitFor(() -> photos.getVisibility() == View.VISIBLE && photos.getAdapter().getItemCount() == 2);
        tap(photos, 0);          // s2
        assertTrue(g.findViewById(R.id.two_btn_right).isEnabled());

        tap(g, R.id.two_btn_right);
        StandIn.waitFor(() -> fragment(a, CollageFragment.class) != null);
        List<String> chosen = new ArrayList<>();
        for (GalleryUtil.PhotoInfo p : fragment(a, CollageFragment.class).getArguments()
                .<GalleryUtil.PhotoInfo>getParcelableArrayList("list_photoinfos")) {
            chosen.add(p._data);
        }
        // The editor receives the photos in the order they were tapped, across both albums.
        assertEquals(List.of(c1, c2, s2), chosen);
        // The gallery is hidden rather than removed, so backing out of the editor can show it
        // again.
        assertTrue(fragment(a, GalleryFragment.class).isHidden());
    }

    @Test
    public void aTenthPhotoIsRefused() throws Exception {
        for (int i = 0; i < 10; i++) photo(StorageUtil.DIRECTORY, "p" + i);
        GalleryCollageActivity a = start();
        View g = fragment(a, GalleryFragment.class).getView();
        RecyclerView photos = grid(g, 0);
        StandIn.waitFor(() -> photos.getAdapter().getItemCount() == 10);
        // The tenth tap is refused with a toast, and the count stays at 9.
        for (int i = 0; i < 10; i++) tap(photos, i);
        assertEquals("最多九个", ShadowToast.getTextOfLatestToast());
        assertEquals("9", ((TextView) g.findViewById(R.id.tv_select_num)).getText().toString());
    }

    @Test
    public void editorFetchesAndUnpacksCloudTemplatesSetsTheBorderAndAsksBeforeLeaving() throws Exception {
        photo(StorageUtil.DIRECTORY, "e1");
        photo(StorageUtil.DIRECTORY, "e2");
        GalleryCollageActivity a = start();
        CollageFragment f = editor(a, 2);
        View e = f.getView();
        CollageListView templates = (CollageListView) e.findViewById(R.id.layout_dorgelayout);
        StandIn.idleFor(200);
        // None of the default templates are shown.
        assertEquals(0, templates.getPhotoItemCounts());   // no local template: their files are not shipped

        tap(e, R.id.btn_cute);
        assertEquals("趣味拼图", ((TextView) e.findViewById(R.id.tv_title)).getText().toString());
        // Switching to the fun templates loads two entries from the server.
        StandIn.waitFor(() -> templates.getPhotoItemCounts() == 2);   // f_2_101, f_2_102 from the server
        // the template at the current place is applied at once: the cloud one is downloaded
        // and unpacked into the app's files, then taken as a local template...
        File dir = new File(a.getFilesDir(), "new_collage_list");
        // The zip file disappearing after config.json appears shows that the archive was removed
        // once it had been unpacked.
        StandIn.waitFor(() -> new File(dir, "f_2_101/config.json").exists() && !new File(dir, "f_2_101.zip").exists());
        StandIn.idleFor(200);
        // ...whose files stay encrypted, so it cannot be laid out: nothing changed
        assertFalse(f.mStatusChanged);

        tap(e, R.id.btn_bounder);
        // Changing the border marks the editor as changed, which makes back ask for confirmation.
        assertTrue(f.mStatusChanged);
        tap(e, R.id.iv_topbar_back);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.back_dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        // Cancel only closes the dialog; the editor stays attached.
        assertTrue(f.isAdded());

        tap(e, R.id.iv_topbar_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.back_dialog_confirm).performClick();
        StandIn.idleFor(100);
        // Confirm removes the editor and shows the gallery again.
        assertNull(fragment(a, CollageFragment.class));
        assertFalse(fragment(a, GalleryFragment.class).isHidden());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void cloudListLeavesOutTemplatesAlreadyDownloaded() throws Exception {
        GalleryCollageActivity a = start();
        // An existing folder for f_2_101 counts as already downloaded.
        new File(a.getFilesDir(), "new_collage_list/f_2_101").mkdirs();
        List<TemplateCollage> two = (List<TemplateCollage>) a.getObject(2);
        assertEquals(1, two.size());
        // The remaining entry's path points where it would be unpacked under the app's files
        // directory.
        assertEquals(new File(a.getFilesDir(), "new_collage_list/f_2_102").getAbsolutePath(), two.get(0).getPath());
        // The list for argument 1 has five entries, since no folder exists for any of them.
        assertEquals(5, ((List<TemplateCollage>) a.getObject(1)).size());
    }
}
