/*
 * Builds and launches the photo picker screen with startActivityForResult. The builder holds the
 * maximum count, whether a camera cell is shown and the preselected paths, and start copies all
 * three into Intent extras. The caller then matches REQUEST_CODE in its own onActivityResult and
 * reads the chosen paths under KEY_SELECTED_PHOTOS.
 */
package com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开图片选择界面 (PhotoPickerActivity). 结果: 请求码 REQUEST_CODE, RESULT_OK,
 * 所选图片路径在 KEY_SELECTED_PHOTOS (ArrayList&lt;String&gt;)
 */
public class PhotoPicker {

    /**
     * The caller compares this with requestCode in onActivityResult; PhotoPreview uses 666, so the
     * results of the two screens can be told apart.
     */
    public static final int REQUEST_CODE = 233;
    /**
     * The same key carries the preselected paths in and the chosen paths back out, and
     * PhotoPreview reuses it for its own list.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * These defaults equal the fallbacks PhotoPickerActivity passes to getIntExtra and
         * getBooleanExtra, so an untouched builder and a missing extra behave alike.
         */
        private int photoCount = 9;
        private boolean showCamera = true;
        private ArrayList<String> selected = new ArrayList<String>();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            // The caller's list reference is stored as given, not copied.
            this.selected = selected;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
