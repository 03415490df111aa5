/*
 * Writes collage bitmaps to disk and builds MediaStore rows for them. Callers call
 * ensureOSXCompatible to create the DCIM/Camera folder held in DIRECTORY, then saveImageToStorage
 * to write the JPEG, then insertImageToMediaStore to register the written file and get its content
 * Uri. getContentValues builds a row that a caller inserts itself.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the collages are saved: the camera album (DCIM/Camera). Its lower-cased path's hash is
 * the MediaStore bucket id of that album, which the gallery opens first.
 */
public class StorageUtil {
    /**
     * Resolved once, when the class loads, from the public DCIM directory plus "/Camera".
     */
    public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";

    /** Makes the album folder if it is not there. */
    public static void ensureOSXCompatible() {
        File dir = new File(DIRECTORY);
        if (!dir.isDirectory()) {
            // The mkdirs result is ignored, so a folder that cannot be made only shows up later as
            // a failed write.
            dir.mkdirs();
        }
    }

    public static boolean saveImageToStorage(String path, Bitmap bmp) {
        if (path == null || bmp == null) return false;
        // Missing parent folders are created first so that the FileOutputStream below can open a
        // file in a new album.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // JPEG at quality 95. The method returns what compress reports, so false can mean the
            // encoder failed and not only an IO error.
            return bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure alike, and also when the open failed and out is still
            // null.
            CommonUtil.closeSilently(out);
        }
    }

    /** Adds the saved JPEG to MediaStore; throws IllegalArgumentException when the row cannot be made. */
    public static Uri insertImageToMediaStore(String path, long dateTaken, int orientation, long size,
                                              Location location, ContentResolver resolver) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATA, path);
        // The stored size is read from the file on disk, so the file must already be fully written
        // before this call.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // Latitude and longitude are added only when a location is given; otherwise the row has no
        // coordinates.
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null insert result becomes an exception, so callers receive either a Uri or an
        // IllegalArgumentException, never null.
        if (uri == null) {
            throw new IllegalArgumentException("no MediaStore row for " + path);
        }
        return uri;
    }

    /** The MediaStore row of a new image file saved from sourceUri. */
    public static ContentValues getContentValues(Context context, Uri sourceUri, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        // DATE_TAKEN keeps milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds: time
        // 12345 gives 12 for both.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        // The suffix test is case-sensitive: "a.png" gives image/png, while "a.PNG" or any other
        // name gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return values;
    }
}
