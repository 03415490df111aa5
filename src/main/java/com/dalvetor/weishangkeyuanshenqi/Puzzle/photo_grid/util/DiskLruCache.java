/*
 * Keeps bitmaps as JPEG files named from their keys in one folder. After each put, it deletes the
 * least recently used files until the folder is back within its byte limit. get and put are
 * synchronized on the instance, so one cache can serve several threads.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The gallery's thumbnail cache on disk: one JPEG per key in a cache folder, the oldest files
 * removed once the folder grows past its size.
 */
public class DiskLruCache {
    private final File mDir;
    private final long mMaxSize;

    private DiskLruCache(File dir, long maxSize) {
        mDir = dir;
        mMaxSize = maxSize;
    }

    public static File getDiskCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /** null when the folder cannot be made. */
    public static DiskLruCache openCache(Context context, File dir, long maxSize) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new DiskLruCache(dir, maxSize);
    }

    public synchronized Bitmap get(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        // Touching the file on read makes it count as recently used when trim sorts by
        // modification time.
        f.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    public synchronized void put(String key, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            // A failed write skips the trim, and the finally block still closes the stream.
            return;
        } finally {
            CommonUtil.closeSilently(out);
        }
        trim();
    }

    private File file(String key) {
        // For the key "abc", the hash code 96354 is 17862 in hex, which gives cache_17862.jpg.
        return new File(mDir, "cache_" + Integer.toHexString(key.hashCode()) + ".jpg");
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) return;
        long size = 0;
        for (File f : files) size += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files go oldest first: with a 10 MB limit and 13 MB of files, they are deleted in age
        // order until the total is 10 MB or less.
        for (int i = 0; size > mMaxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
