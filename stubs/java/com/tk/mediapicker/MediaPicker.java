// Stand-in for the mediapicker library's MediaPicker, written for this app from its call sites;
// not the library's code. Opens AlbumActivity for a request and hands its result to a Callback.
package com.tk.mediapicker;

import android.app.Activity;
import android.content.Intent;

import com.tk.mediapicker.callback.Callback;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPicker {

    public static void startRequest(AlbumRequest request) {
        Intent intent = new Intent(request.activity, AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_SINGLE, request.single)
                .putExtra(AlbumActivity.EXTRA_LIMIT, request.checkLimit)
                .putExtra(AlbumActivity.EXTRA_CROP, request.crop)
                .putExtra(AlbumActivity.EXTRA_CROP_X, request.cropX)
                .putExtra(AlbumActivity.EXTRA_CROP_Y, request.cropY)
                .putExtra(AlbumActivity.EXTRA_VIDEO, request.showVideo);
        request.activity.startActivityForResult(intent, request.requestCode);
    }

    /** Calls callback with the picked file(s); does nothing for a cancelled or empty pick. */
    public static void onMediaResult(int resultCode, Intent data, Callback callback) {
        if (resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<String> paths = data.getStringArrayListExtra(AlbumActivity.EXTRA_PATHS);
        if (paths == null || paths.isEmpty()) return;
        if (data.getBooleanExtra(AlbumActivity.EXTRA_SINGLE, true)) {
            callback.onComplete(new File(paths.get(0)));
        } else {
            List<File> files = new ArrayList<>();
            for (String path : paths) files.add(new File(path));
            callback.onComplete(files);
        }
    }
}
