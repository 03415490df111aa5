/*
 * Extracts a zip file into a folder entry by entry. Each file is copied through one shared 8 KB
 * buffer, and progress goes to the optional UnzipListener after each entry.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a downloaded template package. */
public class ZipUtil {

    public interface UnzipListener {
        void onProgress(int progress);
    }

    /** Unpacks every entry of zipPath under outDir, reporting 0-100 by entries done. */
    public static void unzipEx(Context context, String zipPath, String outDir, UnzipListener listener) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            // total is at least 1, so the percentage never divides by zero; with 3 entries,
            // progress reads 33, 66, 100.
            int total = Math.max(1, zip.size()), done = 0;
            byte[] buf = new byte[8192];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(outDir, entry.getName());
                String base = new File(outDir).getCanonicalPath();
                String path = out.getCanonicalPath();
                // Canonical paths are compared, so a name such as "../x" that leaves outDir stops
                // the whole unzip with an IOException; entries already written stay on disk.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here because a file entry may come before its
                    // directory entry, or without one.
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            fos.write(buf, 0, n);
                        }
                    } finally {
                        CommonUtil.closeSilently(fos);
                        CommonUtil.closeSilently(in);
                    }
                }
                if (listener != null) {
                    listener.onProgress(++done * 100 / total);
                }
            }
        } finally {
            // Closed whatever happens, including after the rejection above.
            zip.close();
        }
    }
}
