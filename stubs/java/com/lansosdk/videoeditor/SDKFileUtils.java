// Stand-in for LanSoSDK's SDKFileUtils, written for this app from its callers (not the SDK's code).
// Real file work: deleting a directory tree, and (for the stand-in's own editor) copying a file with progress.
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDKFileUtils {

    /** Deletes the file or directory and everything under it. */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    interface Progress {
        void onPercent(int percent);
    }

    /** Copies src to dst (making dst's directory), reporting each whole percent; false on failure. */
    static boolean copyFile(File src, File dst, Progress progress) {
        File dir = dst.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long total = src.length();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int reported = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != reported && progress != null) {
                    reported = percent;
                    progress.onPercent(percent);
                }
            }
            if (reported != 100 && progress != null) {
                progress.onPercent(100);
            }
            return true;
        } catch (IOException e) {
            dst.delete();
            return false;
        }
    }
}
