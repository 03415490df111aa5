/*
 * Launches PhotoPagerActivity for a result with a list of paths and the index to show first,
 * reusing PhotoPicker.KEY_SELECTED_PHOTOS as the extra key. The caller matches REQUEST_CODE 666 in
 * onActivityResult, which keeps it apart from PhotoPicker's 233.
 */
package com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开已选图片的预览 (PhotoPagerActivity), 可删除. 结果: 请求码 REQUEST_CODE, RESULT_OK,
 * 留下的图片在 PhotoPicker.KEY_SELECTED_PHOTOS
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;
    /**
     * Package-private key under which start sends currentItem; unless setCurrentItem is called,
     * the value sent is 0.
     */
    static final String EXTRA_CURRENT_ITEM = "current_item";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<String>();
        private int currentItem;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            // The caller's list reference is stored as given, not copied.
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
