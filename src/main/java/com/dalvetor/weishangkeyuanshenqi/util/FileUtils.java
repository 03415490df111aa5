/*
 * Names and creates directories under external storage, each returned with a trailing "/", and
 * downloads, copies and deletes files inside them. downLoadFile and copyFileToDir both name the
 * target after the source and stream the bytes through copy, which closes both streams. deleteFile
 * and deleteAllFiles call each other to remove a whole tree.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件目录与文件操作. 目录都在外部存储下, 以 "/" 结尾 (调用者直接接文件名), 取用时建好.
 * get_ksyCacher 是可整个删掉的临时目录 (录制十秒视频的页面离开时清空), 模板目录不在它下面.
 */
public class FileUtils {

    /**
     * mkdirs runs on every call, so each getter also creates its directory; nothing changes when
     * the directory already exists.
     */
    private static String dir(String path) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.mkdirs();
        return f.getAbsolutePath() + "/";
    }

    public static String get_DCIM_Camera() {
        return dir("DCIM/Camera");
    }

    public static String get_ksyCacher() {
        return dir("ksyCacker/cacher");
    }

    public static String get_ksy_CV_TemplateDir() {
        return dir("ksyCacker/ksy_CustomVideoTemplate");
    }

    public static String get_ksy_CV_Temp_Dir() {
        return dir("ksyCacker/ksy_CustomVideoTemplate/temp");
    }

    public static String get_ksy_TS_TemplateDir() {
        return dir("ksyCacker/ksy_TenSecondTemplate");
    }

    /** 网址最后一段 (去掉查询串), 如 ".../a/b.zip?x=1" 得 "b.zip". */
    public static String urlToNameAndType(String url) {
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        // With no "/" in the string, lastIndexOf gives -1 and the whole string is kept; a URL that
        // ends in "/" gives "".
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** 网址最后一段去掉扩展名, 如 ".../a/b.gif" 得 "b". */
    public static String fileUrlToFileName(String url) {
        String name = urlToNameAndType(url);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name such as ".gif" whole instead of returning an empty
        // string.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** 把网址下载到目录 dir 里 (文件名取自网址), 返回本地路径. 阻塞, 在工作线程调用. */
    public static String downLoadFile(String url, String dir) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 raises IOException before a local file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            File out = new File(dir, urlToNameAndType(url));
            copy(conn.getInputStream(), new FileOutputStream(out));
            return out.getAbsolutePath();
        } finally {
            // disconnect runs on success and on failure, after copy has already closed the
            // streams.
            conn.disconnect();
        }
    }

    /** 把文件复制到目录 dir 里, 返回新路径. */
    public static String copyFileToDir(String file, String dir) throws IOException {
        File src = new File(file);
        File out = new File(dir, src.getName());
        // Comparing canonical paths skips the copy when the file already sits in dir, where
        // opening the output would truncate the very file being read.
        if (!out.getCanonicalPath().equals(src.getCanonicalPath())) {
            copy(new FileInputStream(src), new FileOutputStream(out));
        }
        return out.getAbsolutePath();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed in finally whether or not copying succeeds, so callers pass
        // freshly opened streams and must not use them afterwards.
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the loop also stops on a read of 0 bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** 删除文件, 或目录连同其内容. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete does not remove a non-empty
            // directory.
            deleteAllFiles(file);
        }
        file.delete();
    }

    /** 清空目录 (目录本身保留). */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, which leaves
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteFile(f);
        }
    }

    /** 字节数换算成 MB */
    public static double getFileSizeMB(long bytes) {
        // Divides by 1024 twice in floating point: 1572864 bytes gives 1.5.
        return bytes / 1024.0 / 1024.0;
    }
}
