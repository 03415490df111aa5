/*
 * Immutable watermark description holding image and thumbnail resource ids plus left and bottom
 * offsets and a scale, made through Builder. Size queries decode only the image header, while
 * getImage decodes the full bitmap on each call, so callers should keep the result rather than
 * call it repeatedly.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Watermark {

    public final int mImageResId;
    public final int mThumbResId;

    public final int mLeft;
    public final int mBottom;
    public final float mScale;

    private Watermark(int imgResId, int thumbResId,
                      int left, int bottom, float scale) {
        mImageResId = imgResId;
        mThumbResId = thumbResId;
        mLeft = left;
        mBottom = bottom;
        mScale = scale;
    }

    public int getWidth(Resources resource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds makes the decode allocate no pixels and fill only the out fields;
        // outWidth and outHeight are -1 if the resource cannot be decoded.
        BitmapFactory.decodeResource(resource, mImageResId, options);
        return options.outWidth;
    }

    public int getHeight(Resources resource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resource, mImageResId, options);
        return options.outHeight;
    }

    public Bitmap getImage(Resources resources) {
        return BitmapFactory.decodeResource(resources, mImageResId);
    }

    /**
     * Equality compares only the two resource ids, so watermarks that differ only in position or
     * scale are equal and collide in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Watermark watermark = (Watermark) o;

        if (mImageResId != watermark.mImageResId) return false;
        if (mThumbResId != watermark.mThumbResId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two ids that equals compares. For example, ids 3 and 5 give 31 * 3 + 5 =
        // 98.
        int result = mImageResId;
        result = 31 * result + mThumbResId;
        return result;
    }

    public static class Builder {

        private int mImageResId;
        private int mThumbResId;

        /**
         * Defaults kept when left, bottom or scale are not called before build.
         */
        private int mLeft = 15;
        private int mBottom = 20;
        private float mScale = 30.0f;

        public Builder(int imgResId, int thumbResId) {
            mImageResId = imgResId;
            mThumbResId = thumbResId;
        }

        public Builder left(int left) {
            mLeft = left;
            return this;
        }

        public Builder bottom(int bottom) {
            mBottom = bottom;
            return this;
        }

        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        public Watermark build() {
            return new Watermark(mImageResId, mThumbResId,
                    mLeft, mBottom, mScale);
        }
    }


}
