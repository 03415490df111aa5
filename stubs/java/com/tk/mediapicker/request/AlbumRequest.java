// Stand-in for the mediapicker library's AlbumRequest, written for this app from its call sites;
// not the library's code. What to pick from the album and for which activity / request code.
package com.tk.mediapicker.request;

import android.app.Activity;

public class AlbumRequest {
    public final Activity activity;
    public final int requestCode;
    public final boolean crop;
    public final int cropX;
    public final int cropY;
    public final boolean single;
    public final int checkLimit;
    public final boolean showVideo;

    private AlbumRequest(Builder b) {
        activity = b.activity;
        requestCode = b.requestCode;
        crop = b.crop;
        cropX = b.cropX;
        cropY = b.cropY;
        single = b.single;
        checkLimit = b.checkLimit;
        showVideo = b.showVideo;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private boolean crop;
        private int cropX = 1;
        private int cropY = 1;
        private boolean single = true;
        private int checkLimit = 1;
        private boolean showVideo;

        /** The result comes back to activity.onActivityResult under requestCode. */
        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        /** Crop each picked image to the cropX:cropY aspect (1:1 unless set), centred. */
        public Builder needCrop(boolean needCrop) {
            crop = needCrop;
            return this;
        }

        public Builder cropX(int x) {
            if (x > 0) cropX = x;
            return this;
        }

        public Builder cropY(int y) {
            if (y > 0) cropY = y;
            return this;
        }

        /** Accepted for the callers; the stand-in always shows its own album screen. */
        public Builder asSystem(boolean asSystem) {
            return this;
        }

        /** true: one tap picks one file (Callback.onComplete(File)); false: several (onComplete(List)). */
        public Builder asSingle(boolean asSingle) {
            single = asSingle;
            return this;
        }

        /** Accepted for the callers; the stand-in album has no camera entry. */
        public Builder showCameraIndex(boolean show) {
            return this;
        }

        /** The most files a multiple pick may choose. */
        public Builder setCheckLimit(int limit) {
            checkLimit = Math.max(1, limit);
            return this;
        }

        /** Also list videos. */
        public Builder showVideoContent(boolean show) {
            showVideo = show;
            return this;
        }

        public AlbumRequest build() {
            return new AlbumRequest(this);
        }
    }
}
