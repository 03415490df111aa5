/*
 * Turns a file or content Uri into a filesystem path, returning null whenever none can be found.
 */
package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选来的文件 Uri 转成文件路径 (此处只有上传视频页用到的成员)
 */
public class FileUtils {

    /** file:// 取其路径; content:// 查 MediaStore 的 DATA 列; 查不到为 null */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris carry the path directly, so no query is made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so the cursor is closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
