/*
 * Custom ImageView that paints its own content inside an inset: the image drawable or a
 * placeholder, then, depending on mType, a selection fill with a check mark or a delete badge, and
 * optionally a top-left icon. The loader callbacks onPrepareLoad, onBitmapLoaded and
 * onBitmapFailed swap the drawable and call invalidate. When loading fails, onBitmapFailed decodes
 * mPath itself and centre-crops it to a square. setType, setSelect, setAds and the drawable
 * setters only change state, and onDraw reads that state on the next pass.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.squareup.picasso.Picasso;

public class PhotoView extends ImageView {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DEL = 2;
    /**
     * In raw pixels (3), unlike the other insets, which init converts from dp.
     */
    private static int mNormalPadding = 3;
    private static int mDelPadding = 0;
    private int mType = TYPE_NORMAL;
    private int mBoundColor = Color.RED;
    private Drawable mCheckedDrawable = null;
    private Drawable mBmpDrawable = null;
    private Drawable mPlaceHolderDrawable = null;
    private Drawable mDelDrawable = null;
    /**
     * Inset applied on all four sides by onDraw, which resets it from mType on every pass.
     */
    private float mPadding = mNormalPadding;
    private Paint mPaint = null;
    private boolean mSelect = false;
    /**
     * Offsets of the check mark from the inner bottom-right corner, filled in by init.
     */
    private int mCheckPaddingBottom = 0;
    private int mCheckPaddingRight = 0;
    private String mPath;
    private boolean isAds = false;
    private Bitmap mAdsIcon;

    public PhotoView(Context context) {
        super(context);
        init(null, 0);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setType(int type) {
        mType = type;
    }

    private void init(AttributeSet attrs, int defStyle) {
        mDelPadding = DensityUtil.dip2px(getContext(), 5);
        mCheckPaddingBottom = DensityUtil.dip2px(getContext(), 10);
        mCheckPaddingRight = DensityUtil.dip2px(getContext(), 12.5f);
        // Load attributes: index 0 is the bound color, index 1 the checked drawable
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PhotoView, defStyle, 0);

        // Index 0 of the styleable; red is kept when the attribute is absent.
        mBoundColor = a.getColor(
                0,
                mBoundColor);
        if (a.hasValue(1)) {
            mCheckedDrawable = a.getDrawable(
                    1);
            // The callback lets the drawable ask this view to redraw itself.
            mCheckedDrawable.setCallback(this);
        }
        a.recycle();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPadding * 2);
        mPaint.setColor(mBoundColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawable set through ImageView replaces any callback drawable on every draw; when none
        // is set, the last callback drawable is kept.
        if (getDrawable() != null) {
            mBmpDrawable = getDrawable();
        }
        switch (mType) {
            case TYPE_NORMAL:
                mPadding = mNormalPadding;
                break;
            case TYPE_DEL:
                mPadding = mDelPadding;
                break;
            default:
                break;
        }

        // Inner size. For example, a 100 px wide view with TYPE_NORMAL gets padding 3, so mWidth
        // is 94 and the image spans x = 3 to 97.
        int mWidth = (int) (getWidth() - mPadding - mPadding);
        int mHeight = (int) (getHeight() - mPadding - mPadding);


        if (mBmpDrawable != null) {
            mBmpDrawable.setBounds((int) mPadding, (int) mPadding,
                    (int) mPadding + mWidth, (int) mPadding
                            + mHeight);
            // Draw the drawable
            mBmpDrawable.draw(canvas);
        } else if (mPlaceHolderDrawable != null) {
            // The placeholder shows only while there is no image drawable, which onPrepareLoad
            // ensures by clearing it.
            mPlaceHolderDrawable.setBounds((int) mPadding, (int) mPadding,
                    (int) mPadding + mWidth, (int) mPadding
                            + mHeight);
            // Draw the drawable
            mPlaceHolderDrawable.draw(canvas);
        }
        if (mType == TYPE_NORMAL) {
            if (mSelect) {
                // Fills the inner rectangle with the bound colour on top of the image, so that
                // colour's alpha decides how much of the image shows through.
                canvas.drawRect(mPadding, mPadding, mPadding + mWidth, mPadding
                        + mHeight, mPaint);
                if (mCheckedDrawable != null) {
                    // The check mark is drawn at its intrinsic size, with its right and bottom
                    // edges pulled in by the check paddings from the inner bottom-right corner.
                    mCheckedDrawable.setBounds((int) mPadding + mWidth
                                    - mCheckedDrawable.getIntrinsicWidth()
                                    - mCheckPaddingRight,
                            (int) mPadding + mHeight
                                    - mCheckedDrawable.getIntrinsicHeight()
                                    - mCheckPaddingBottom,
                            (int) mPadding + mWidth - mCheckPaddingRight,
                            (int) mPadding + mHeight - mCheckPaddingBottom);
                    mCheckedDrawable.draw(canvas);
                }
            }
        } else {
            if (mDelDrawable != null) {
                // The badge sits at the top-right and ignores the top inset. Its right edge is
                // mWidth + 2 * mPadding, about the full view width: a 100 px view with padding 10
                // gives mWidth 80 and a right edge of 100.
                mDelDrawable.setBounds((int) (mWidth - mDelDrawable.getIntrinsicWidth() + mPadding * 2),
                        0, (int) (mWidth + mPadding * 2), mDelDrawable.getIntrinsicHeight());
                mDelDrawable.draw(canvas);
            }
        }
        // Drawn last at natural size, so it sits above everything else.
        if (isAds) {
            canvas.drawBitmap(mAdsIcon, 0, 0, null);
        }
    }

    public int getBoundColor() {
        return mBoundColor;
    }

    public void setBoundColor(int boundColor) {
        mBoundColor = boundColor;
        // The paint is updated at once, but there is no invalidate, so the new colour appears on
        // the next redraw.
        mPaint.setColor(mBoundColor);
    }

    public Drawable getCheckedDrawable() {
        return mCheckedDrawable;
    }

    public void setCheckedDrawable(Drawable checkedDrawable) {
        // Unlike the attribute path in init, no callback is attached here.
        mCheckedDrawable = checkedDrawable;
    }

    public void setDelDrawable(Drawable delDrawable) {
        mDelDrawable = delDrawable;
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Used only while getDrawable() returns null, because onDraw prefers the ImageView
        // drawable.
        mBmpDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    public void onBitmapFailed(Drawable errorDrawable) {
        // Any OutOfMemoryError or exception in this fallback is caught, and the previous drawable
        // stays in place.
        try {
            if (mPath != null) {
                int size = DensityUtil.dip2px(getContext(), 60);
                // Needs setPath beforehand; the 60 dp size is passed as both target dimensions.
                Bitmap bitmap = BitmapUtil.getBitmap(mPath, size, size);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width != height) {
                        int dim = Math.min(width, height);
                        // Centre crop to the shorter side. For example, 80x60 gives dim 60 and a
                        // crop starting at x 10, y 0; the uncropped bitmap is then recycled.
                        Bitmap result = Bitmap.createBitmap(bitmap, (width - dim) / 2, (height - dim) / 2, dim, dim);
                        bitmap.recycle();
                        bitmap = result;
                    }
                    mBmpDrawable = new BitmapDrawable(bitmap);
                    invalidate();
                }
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }


    public void onPrepareLoad(Drawable placeHolderDrawable) {
        mPlaceHolderDrawable = placeHolderDrawable;
        // Clearing the image lets onDraw fall through to the placeholder.
        mBmpDrawable = null;
        invalidate();
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setSelect(boolean sel) {
        mSelect = sel;
        invalidate();
    }

    public void setPath(String path) {
        // Read only by onBitmapFailed.
        mPath = path;
    }

    public void setAds(boolean isAds) {
        this.isAds = isAds;
        if (isAds) {
            // Decoded again on every setAds(true) call and drawn unscaled.
            mAdsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
        } else {
            mAdsIcon = null;
        }
    }
}
