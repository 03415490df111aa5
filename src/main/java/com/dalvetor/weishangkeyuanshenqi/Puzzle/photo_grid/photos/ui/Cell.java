/*
 * Lays out, draws and handles touch for one photo inside a rectangular collage cell. setRegion
 * builds mMatCanvas, which maps bitmap pixels onto the region by rotating, centering and scaling
 * so the image covers the region, and then applies the stored zoom. draw and drawDragImage render
 * through that matrix into a layer clipped to the region. onDown, onDrag and onZoom post
 * translations or scales onto mMatCanvas and record in mRevertValue whether the result leaves part
 * of the region uncovered. ensureRevertOpt, run after the gesture, then animates or snaps the
 * matrix back and asks the collage listener to redraw.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

public class Cell {
    /**
     * Revert kinds held in mRevertValue: nothing to undo, animate back to mMatOrginalCanvas, or
     * snap back to mMatTransBorder.
     */
    private final int TYPE_NULLL_REVERT = 1;
    private final int TYPE_SCALE_REVERT = 2;
    private final int TYPE_TRANS_REVERT = 3;
    private int mRevertValue = TYPE_NULLL_REVERT;
    /**
     * Upper bound for mZoomValue; computeScale drops any pinch step whose product with the current
     * zoom would reach it.
     */
    private float MAX_SCALE = 3.0f;

    private Bitmap mImage = null;
    private Bitmap mCover = null;
    private RectF mRegion = null;
    private RectF mCoverRegion = null;
    /**
     * Bitmap bounds in its own pixels; every matrix in this class is applied to this rect to find
     * where the image lands on screen.
     */
    private RectF mImageRect = new RectF();
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    /**
     * Size of the image after rotation: verifyImage swaps width and height for 90 and 270 degrees.
     */
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;
    private Paint mSelectPaint = null;
    private Paint mPaintBound = null;
    private Paint mPaintDrag = null;
    private Paint mPaint = null;

    private Matrix mMatCanvas = new Matrix();
    /**
     * Fitted layout without user zoom, saved by setRegion; the scale revert animates back to it.
     */
    private Matrix mMatOrginalCanvas = new Matrix();
    /**
     * Copy of mMatCanvas taken just before the first drag step that left gaps on both axes; null
     * when no snap-back is pending.
     */
    private Matrix mMatTransBorder = null;

    private int mOrientation = 0;
    private boolean mBlSelect = false;
    private Matrix mMatDrag = new Matrix();
    private RectF mDragRegion = null;

    /**
     * User zoom relative to the fitted layout; setRegion keeps it and reapplies it on top of
     * mMatOrginalCanvas.
     */
    private float mZoomValue = 1;
    private MatrixAnimation mAnim = null;


    private final int NONE = 0;
    private final int ZOOM = 1;
    private final int DRAG = 2;
    private int mGestureMode = NONE;
    private PointF mPointStart = new PointF();
    private PointF mPointMid = new PointF();
    private float mLastDistance = 0;

    private boolean mHasMoved = false;

    /**
     * Only clears zoom and rotation; the matrix keeps its old value until setRegion runs again, as
     * setImage(img, true) makes it do.
     */
    public void reset() {
        mZoomValue = 1.0f;
        mOrientation = 0;
    }


    public Cell() {
        mZoomValue = 1.0f;
        mAnim = new MatrixAnimation();
    }

    /**
     * Rebuilds the matrix from scratch, so any drag offset and pending revert are dropped; only
     * orientation and zoom carry over.
     */
    public void setRegion(RectF reg) {
        mRevertValue = TYPE_NULLL_REVERT;
        mRegion = reg;
        mMatCanvas.reset();
        mMatOrginalCanvas.reset();
        mMatTransBorder = null;
        verifyImage();

        // Rotation about the origin pushes the image into negative coordinates, and each case
        // shifts it back to start at (0,0). At 90 degrees a 400x300 bitmap spans x -300..0, y
        // 0..400; adding mImageHeight (300) gives 0..300 by 0..400.
        mMatCanvas.postRotate(mOrientation);
        switch (mOrientation) {
        case 90: {
            mMatCanvas.postTranslate(mImageHeight, 0);
        }
            break;
        case 180: {
            mMatCanvas.postTranslate(mImageWidth, mImageHeight);
        }
            break;
        case 270: {
            mMatCanvas.postTranslate(0, mImageWidth);
        }
            break;
        }


        mMatCanvas.postTranslate(mRegion.left, mRegion.top);

        if (mImage != null) {
            // The larger ratio makes the image cover the region and crop the overflow. Example: a
            // 300x400 display size in a 600x600 region gives scale 2, centering moves the image to
            // 150..450 by 100..500, and scaling about (300,300) yields 0..600 by -100..700.
            float scale = Math.max((float) mRegion.width() / mDisplayWidth, (float) mRegion.height() / mDisplayHeight);
            mMatCanvas.postTranslate((mRegion.width() - mDisplayWidth) / 2, (mRegion.height() - mDisplayHeight) / 2);
            mMatCanvas.postScale(scale, scale, mRegion.centerX(), mRegion.centerY());

            // Snapshot taken before the zoom so that a scale revert returns to zoom 1, matching
            // onEnd resetting mZoomValue.
            mMatOrginalCanvas.set(mMatCanvas);

            mMatCanvas.postScale(mZoomValue, mZoomValue, mRegion.centerX(), mRegion.centerY());
        }
    }

    public RectF getRegion() {
        return mRegion;
    }

    public void setCover(Bitmap cover) {
        if (cover != null && !cover.isRecycled()) {
            mCover = cover;
        }
    }

    public void setImage(Bitmap img) {
        setImage(img, false);
    }

    /**
     * The layout is rebuilt only when a region was already set; otherwise the first setRegion call
     * measures the new bitmap.
     */
    public void setImage(Bitmap img, boolean reset) {
        mImage = img;
        if (reset)
            reset();
        if (mRegion != null)
            setRegion(mRegion);
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Draws a copy of the image shifted by dx, dy and clipped to the shifted region; the same
     * paint draws the bitmap and then fills a rect over it.
     */
    public void drawDragImage(Canvas c, float dx, float dy) {
        if (mPaintDrag == null) {
            mPaintDrag = new Paint();
            mPaintDrag.setColor(0x80000000);
            mPaintDrag.setStyle(Paint.Style.FILL);
            mPaintDrag.setAntiAlias(true);
        }

        // While a translation revert is pending, the preview starts from the position the image
        // will snap back to.
        if (mMatTransBorder == null) {
            mMatDrag.set(mMatCanvas);
        } else {
            mMatDrag.set(mMatTransBorder);
        }

        if (mImage != null && mRegion != null) {
            if (mDragRegion == null) {
                mDragRegion = new RectF();
            }
            mDragRegion.set(mRegion);
            mDragRegion.offset(dx, dy);

            // The layer is bounded by the region, so whatever the matrix pushes outside it is cut
            // off after restore.
            c.saveLayer(mDragRegion, null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            mMatDrag.postTranslate(dx, dy);
            c.concat(mMatDrag);
            c.drawBitmap(mImage, null, mImageRect, mPaintDrag);
            c.drawRect(mImageRect, mPaintDrag);
            c.restore();
        }
    }

    /**
     * Exceptions raised while drawing are caught, and the cell is then left undrawn for that
     * frame.
     */
    public void draw(Canvas c) {
        try {
            if (mImage != null && !mImage.isRecycled() && mRegion != null) {
                c.saveLayer(mRegion, null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                c.concat(mMatCanvas);
                if (mPaint == null) {
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setAntiAlias(true);
                }
                c.drawBitmap(mImage, null, mImageRect, mPaint);
                c.restore();
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }

    public void drawCover(Canvas c) {
        if (mCover != null && !mCover.isRecycled()) {
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setAntiAlias(true);
            }
            // Stretches the whole cover bitmap into mCoverRegion, which setCoverRegion must have
            // set.
            c.drawBitmap(mCover, new Rect(0, 0, mCover.getWidth(), mCover.getHeight()), mCoverRegion, mPaint);
        }
    }

    /**
     * The stroke width is fixed by the first call, because the paint is created only once.
     */
    public void drawSelect(Canvas c, float mBounderSelect) {
        if (mBlSelect) {
            if (mSelectPaint == null) {
                mSelectPaint = new Paint();
                mSelectPaint.setAntiAlias(true);
                mSelectPaint.setStyle(Paint.Style.STROKE);
                mSelectPaint.setStrokeWidth(mBounderSelect);
                mSelectPaint.setColor(Color.parseColor("#ff3c5e"));
            }
            // A stroke is centered on its rect, so insetting by half its width keeps the whole
            // outline inside the region.
            c.drawRect(mBounderSelect / 2 + mRegion.left,
                    mBounderSelect / 2 + mRegion.top,
                    mRegion.right - mBounderSelect / 2,
                    mRegion.bottom - mBounderSelect / 2, mSelectPaint);
        }
    }

    public void drawBounder(Canvas canvas, float boundWidth, RectF mParentRegion) {
        if (boundWidth == 0 || mRegion == null || mParentRegion == null)
            return;

        if (mPaintBound == null) {
            mPaintBound = new Paint();
            mPaintBound.setAntiAlias(true);
            mPaintBound.setStyle(Paint.Style.STROKE);
            mPaintBound.setStrokeWidth(boundWidth);
            mPaintBound.setColor(0xFFFFFFFF);
        } else {
            mPaintBound.setStrokeWidth(boundWidth);
        }

        // Only edges lying on the parent's outer edge are inset by half the stroke, keeping them
        // inside the parent; inner edges stay on the line shared with the neighbouring cell.
        float left = (mRegion.left == mParentRegion.left) ? mRegion.left + boundWidth / 2 : mRegion.left;
        float top = (mRegion.top == mParentRegion.top) ? mRegion.top + boundWidth / 2 : mRegion.top;
        float right = (mRegion.right == mParentRegion.right) ? mRegion.right - boundWidth / 2 : mRegion.right;
        float bottom = (mRegion.bottom == mParentRegion.bottom) ? mRegion.bottom - boundWidth / 2 : mRegion.bottom;

        canvas.drawRect(left, top, right, bottom, mPaintBound);
    }

    public void onDown(float x, float y) {
        mPointStart.set(x, y);
        mGestureMode = DRAG;
    }

    /**
     * While the drag preview is shown, movement does not touch the matrix, but the cell is still
     * marked selected and moved.
     */
    public void onDrag(float disX, float disY, boolean isShowDragImage) {
        mBlSelect = true;
        mHasMoved = true;
        if (!isShowDragImage) {
            if (mGestureMode == DRAG) {
                computeTranlation(mMatCanvas, disX, disY);
            }
        }
    }

    public void onZoom(MotionEvent event, boolean isShowDragImage) {
        // ZOOM starts only once the two pointers are more than 5 px apart, and that first distance
        // becomes the baseline, so the first step scales by 1.
        if (mGestureMode != ZOOM) {
            mLastDistance = spacing(event);
            if (mLastDistance > 5) {
                mGestureMode = ZOOM;
            }
        }
        mBlSelect = true;
        mHasMoved = true;
        if (!isShowDragImage) {
            if (mGestureMode == ZOOM) {
                float newDist = spacing(event);
                if (newDist > 5) {
                    midPoint(mPointMid, event);
                    // Incremental ratio against the previous event: fingers going from 100 to 110
                    // px apart scale by 1.1 about their midpoint.
                    float scale = newDist / mLastDistance;
                    mLastDistance = newDist;
                    computeScale(mMatCanvas, scale, mPointMid.x, mPointMid.y);
                }
            }
        }
    }

    /**
     * Does nothing while a scale animation runs, so repeated calls cannot start a second one.
     */
    public void ensureRevertOpt(final Collage.CollageListener mCollageListener) {
        if (!mAnim.isAnimating()) {
            switch (mRevertValue) {
            case TYPE_NULLL_REVERT: {
                // Clears a snap-back left over when a later move brought the image back inside
                // bounds; while the image still leaves a gap it snaps back.
                if (mMatTransBorder != null) {
                    RectF rc = new RectF(mImageRect);
                    mMatCanvas.mapRect(rc);
                    if (!rc.contains(mRegion)) {
                        mMatCanvas = mMatTransBorder;
                    }
                    mMatTransBorder = null;

                    if (mCollageListener != null) {
                        mCollageListener.onRefreshView();
                    }
                }
            }
                break;
            case TYPE_SCALE_REVERT: {
                // Animates from the current matrix to the fitted layout, replacing mMatCanvas on
                // every frame.
                mAnim.startAnimation(mMatCanvas, mMatOrginalCanvas, new MatrixAnimation.OnRefreshListener() {
                    @Override
                    public void onRefresh(Matrix mat) {
                        // Frames are ignored once mRevertValue has been set back to no revert.
                        if (mRevertValue != TYPE_NULLL_REVERT) {
                            mMatCanvas = mat;
                            if (mCollageListener != null) {
                                mCollageListener.onRefreshView();
                            }
                        }
                    }

                    @Override
                    public void onEnd(Matrix mat) {
                        if (mRevertValue != TYPE_NULLL_REVERT) {
                            mRevertValue = TYPE_NULLL_REVERT;
                            mMatCanvas = mat;
                            mZoomValue = 1;
                            if (mCollageListener != null) {
                                mCollageListener.onRefreshView();
                            }
                        }
                    }
                });
            }
                break;
            case TYPE_TRANS_REVERT: {
                // Restores the matrix saved before the drag first left gaps, clearing the saved
                // copy so a later drag can record a new one.
                if (mMatTransBorder != null && mRevertValue != TYPE_NULLL_REVERT) {
                    mRevertValue = TYPE_NULLL_REVERT;
                    mMatCanvas = mMatTransBorder;
                    mMatTransBorder = null;
                    if (mCollageListener != null) {
                        mCollageListener.onRefreshView();
                    }
                }
            }
                break;
            }
        }
    }

    /**
     * A drag, pinch or plain click ends the selection; mode and move flag are cleared for the next
     * gesture.
     */
    public void onUp(boolean onlyClick) {
        if (mHasMoved || onlyClick) {
            mBlSelect = false;
        }
        mHasMoved = false;
        mGestureMode = NONE;
    }

    /**
     * Toggles selection and returns the new state.
     */
    public boolean onSingleTapUp() {
        mBlSelect = !mBlSelect;
        mHasMoved = false;
        mGestureMode = NONE;
        return mBlSelect;
    }

    public void onSelect() {
        mBlSelect = true;
    }

    /**
     * Applies a pinch step to the given matrix, and records a scale revert when the image would no
     * longer cover the region.
     */
    private void computeScale(Matrix tmpMatrix, float scale, float scalepX, float scalepY) {
        float rscale = scale;
        if (mImage != null) {
            RectF rectF = new RectF(mImageRect);
            Matrix tempMatrix = new Matrix(tmpMatrix);
            tempMatrix.postScale(scale, scale, scalepX, scalepY);
            tempMatrix.mapRect(rectF);
            // The coverage test uses the unclamped scale, so a step blocked by MAX_SCALE can still
            // set a revert.
            mRevertValue = (rectF.left > mRegion.left ||
                    rectF.right < mRegion.right ||
                    rectF.top > mRegion.top ||
                    rectF.bottom < mRegion.bottom
            ) ? TYPE_SCALE_REVERT : TYPE_NULLL_REVERT;

            // Example: zoom 2.5 and a step of 1.3 give 3.25, which is at least 3, so the step
            // becomes 1 and the zoom stays 2.5.
            float willScale = mZoomValue * rscale;
            if (willScale >= MAX_SCALE) {
                rscale = 1.0f; // stop zooming beyond MAX_SCALE
            }

            // Zoom that opens a gap is still applied to the matrix but not added to mZoomValue,
            // since the revert will undo it.
            if (TYPE_NULLL_REVERT == mRevertValue) {
                mZoomValue *= rscale;
            }

            // Zooming out past the fitted size is allowed here and is undone later by the revert
            // animation.
            tmpMatrix.postScale(rscale, rscale, scalepX, scalepY);
        }
    }

    /**
     * Tests the image rect moved by disX, disY against the region, then posts the translation onto
     * mMatCanvas, which is what onDrag passes in.
     */
    private void computeTranlation(Matrix tmpMatrix, float disX, float disY) {
        if (mImage != null) {
            RectF rectF = new RectF(mImageRect);
            Matrix tempMatrix = new Matrix(tmpMatrix);
            tempMatrix.mapRect(rectF);
            rectF.offset(disX, disY);

            // decide whether the moved image still covers the region, locking an axis where it can
            if ((rectF.left < mRegion.left && rectF.right > mRegion.right)
                    || rectF.top > mRegion.top || rectF.bottom < mRegion.bottom) {
                // A revert is chosen only when the moved rect leaves a gap on a horizontal side
                // and on a vertical side at once. A horizontal gap alone zeroes disX, and a
                // vertical gap alone zeroes disY.
                if ((rectF.top < mRegion.top && rectF.bottom > mRegion.bottom)
                        || rectF.left > mRegion.left || rectF.right < mRegion.right) {
                    mRevertValue = TYPE_TRANS_REVERT;
                } else {
                    mRevertValue = TYPE_NULLL_REVERT;
                    disY = 0;
                }
            } else {
                mRevertValue = TYPE_NULLL_REVERT;
                disX = 0;
            }
            // Overhanging the region on all four sides never needs a revert.
            if (rectF.left < mRegion.left && rectF.right > mRegion.right && rectF.top < mRegion.top && rectF.bottom > mRegion.bottom) {
                mRevertValue = TYPE_NULLL_REVERT;
            }
            // Only the first gap-making step saves the matrix, so the snap-back target is the last
            // position before any gap.
            if (TYPE_TRANS_REVERT == mRevertValue) {
                if (mMatTransBorder == null) {
                    mMatTransBorder = new Matrix(tmpMatrix);
                }
            }
            mMatCanvas.postTranslate(disX, disY);
        }
    }

    /**
     * Distance between the first two pointers, or 0 if reading them fails, which keeps onZoom
     * below its 5 px threshold.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.abs(x * x) + Math.abs(y * y));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Average of the first two pointers, used as the zoom pivot.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void printLog() {
        if (mImage != null) {
            Log.d("Cell", "bmpSize=" + mImage.getWidth() + "x" + mImage.getHeight());
        }

        if (mRegion != null) {
            Log.d("Cell", "mRegion=" + mRegion + ", size=" + mRegion.width() + "x" + mRegion.height());
        }
    }

    /**
     * Also deselects the cell when the point falls outside, so a tap elsewhere clears its
     * selection.
     */
    public boolean isInRect(float x, float y) {
        boolean ret = false;
        if (mRegion != null) {
            ret = mRegion.left <= x && mRegion.right >= x && mRegion.top <= y && mRegion.bottom >= y;
            if (!ret) {
                mBlSelect = false;
            }
        }
        return ret;
    }

    /**
     * Takes an absolute angle, not an increment, and rebuilds the layout only when an image is
     * set; the return value is always false.
     */
    public boolean rotate(int rotate) {
        if (mImage != null) {
            mOrientation = rotate;
            setRegion(mRegion); // setRegion rebuilds the matrix for the new orientation
        }
        return false;
    }

    /**
     * Refreshes the cached sizes from the current bitmap; setRegion calls it before using them.
     */
    private void verifyImage() {
        if (mImage != null) {
            mImageWidth = mImage.getWidth();
            mImageHeight = mImage.getHeight();
            mDisplayWidth = mImageWidth;
            mDisplayHeight = mImageHeight;
            mImageRect.set(0, 0, mImageWidth, mImageHeight);

            if (mOrientation == 90 || mOrientation == 270) {
                mDisplayWidth = mImageHeight;
                mDisplayHeight = mImageWidth;
            }
        }
    }

    public void setCoverRegion(RectF coverRegion) {
        this.mCoverRegion = coverRegion;
    }


    /**
     * Snapshot of zoom, orientation and bitmap, which setCellProperty can apply to a cell.
     */
    public CellProperty getCellProperty() {
        CellProperty cellProperty = new CellProperty(mZoomValue, mOrientation, mImage);
        return cellProperty;
    }

    /**
     * The zoom and orientation must be set before setImage, whose setRegion call uses both.
     */
    public void setCellProperty(CellProperty property) {
        if (property != null) {
            mZoomValue = property.mZoomValue;
            mOrientation = property.mOrientation;
            setImage(property.mImage);
        }
    }

    class CellProperty {
        float mZoomValue;
        int mOrientation;
        Bitmap mImage;

        public CellProperty(float zoomValue, int orientation, Bitmap image) {
            mZoomValue = zoomValue;
            mOrientation = orientation;
            mImage = image;
        }
    }

    /**
     * True after a drag step that left gaps on both axes, until ensureRevertOpt snaps the image
     * back.
     */
    public boolean isTransRevertTriggered() {
        return mRevertValue == TYPE_TRANS_REVERT;
    }

    public int getRotate() {
        return mOrientation;
    }

}
