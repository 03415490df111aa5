/*
 * Represents one photo slot of a collage: a bitmap, the rectangle it fills, and a matrix that maps
 * the bitmap into that rectangle. setRegion rebuilds the matrix from scratch: rotation, then a
 * center-crop fit, then the stored zoom. setImage, rotate and setCellProperty all go through it.
 * onDown, onDrag, onZoom and onUp change the matrix and the selection flag. While panning or
 * pinching, computeTranlation and computeScale check whether the image still covers the region and
 * record a revert mode. ensureRevertOpt later acts on that mode, either by animating back to the
 * fitted matrix or by snapping to a saved border matrix. draw paints the image clipped to the
 * region, and drawCover, drawSelect and drawBounder paint overlays on top.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage;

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
     * NONE is set after onUp and after a tap. DRAG is set by onDown. ZOOM is set only once two
     * fingers are more than 5 apart.
     */
    private final int NONE = 0// 操作状态，正常状态、初始值
            , ZOOM = 1        // 双指缩放
            , DRAG = 2;       // 单指拖动
    /**
     * Written by computeScale and computeTranlation, read by ensureRevertOpt.
     */
    private final int TYPE_NULLL_REVERT = 1    // 不恢复
            , TYPE_SCALE_REVERT = 2     // 缩放后未覆盖区域时恢复
            , TYPE_TRANS_REVERT = 3;    // 触边后恢复
    /**
     * Reset to TYPE_NULLL_REVERT on every setRegion and after each revert completes.
     */
    private int mRevertValue = TYPE_NULLL_REVERT;
    private float MAX_SCALE = 3f;                    // 最大缩放比例

    private Bitmap mImage = null;                 // 原始图片
    private Bitmap mCover = null;                 // 花边图

    private RectF mRegion = null;                 // 子区域坐标信息
    private RectF mCoverRegion = null;            // 花边区域坐标信息

    /**
     * Always (0, 0, bitmap width, bitmap height) in bitmap coordinates. Drawing and every bounds
     * check map it through a matrix.
     */
    private RectF mImageRect = new RectF();         // 图片的显示区域，靠mOrientation平移到mRegion中正确显示
    private int mImageWidth = 0;                  // 原图宽，不受mOrientation的影响
    private int mImageHeight = 0;                 // 原图高，不受mOrientation的影响
    private int mDisplayWidth = 0;                // 图片宽的显示部分，受mOrientation的影响
    private int mDisplayHeight = 0;               // 图片高的显示部分，受mOrientation的影响

    private Paint mSelectPaint = null;            // 选中边框绘图
    private Paint mPaintBound = null;             // 画边框
    private Paint mPaintDrag = null;              // 拖拽效果绘图
    private Paint mPaint = null;

    private Matrix mMatCanvas = new Matrix();           // 图片在画布上的显示矩阵, 默认铺满区域（类似ScaleType.CENTER_CROP）
    private Matrix mMatOrginalCanvas = new Matrix();    // 初始显示矩阵，用来判断是否恢复的原点
    /**
     * A copy of the canvas matrix taken at the first pan step that exposes both axes.
     * ensureRevertOpt snaps back to it and clears it, and setRegion clears it too.
     */
    private Matrix mMatTransBorder = null;              // 触边后更新mMatCanvas与之相等

    private int mOrientation = 0;

    private boolean mBlSelect = false;      // 是否被选择
    private Matrix mMatDrag = new Matrix(); // 拖拽效果
    private RectF mDragRegion = null;       // 拖拽的中间变量
    /**
     * Cumulative pinch zoom. setRegion reapplies it on top of the fit, so a rotation or relayout
     * keeps the user's zoom.
     */
    private float mZoomValue = 1;           // 缩放值

    private MatrixAnimation mAnim = null;   // 执行Cell的基本动画

    private int mGestureMode = NONE;        // 操作状态
    private PointF mPointStart = new PointF();
    private PointF mPointMid = new PointF();
    /**
     * Finger spacing at the previous zoom event. Each step scales by the ratio of the new spacing
     * to this one.
     */
    private float mLastDistance = 0;
    /**
     * Set by any drag or zoom, so that onUp can tell a real gesture from a plain press.
     */
    private boolean mHasMoved = false;

    public Cell() {
        mZoomValue = 1;
        mAnim = new MatrixAnimation();
    }

    public void reset() {
        mZoomValue = 1;
        mOrientation = 0;
    }

    public void setRegion(RectF region) {
        // 任何locate就初始化为TYPE_NULLL_REVERT
        mRevertValue = TYPE_NULLL_REVERT;

        mRegion = region;

        mMatCanvas.reset();
        mMatOrginalCanvas.reset();
        mMatTransBorder = null;

        verifyImage();

        // Rotation about the origin moves the bitmap into negative coordinates, and the switch
        // shifts it back. For example, a 400x200 bitmap at 90 lands in x [-200, 0] and y [0, 400],
        // and the shift by mImageHeight = 200 brings it to [0, 200] x [0, 400]. An orientation
        // other than 90, 180 or 270 gets no shift.
        mMatCanvas.postRotate(mOrientation);

        // 旋转后将图片平移回原点
        switch (mOrientation) {
            case 90:
                mMatCanvas.postTranslate(mImageHeight, 0);
                break;
            case 180:
                mMatCanvas.postTranslate(mImageWidth, mImageHeight);
                break;
            case 270:
                mMatCanvas.postTranslate(0, mImageWidth);
                break;
        }
        mMatCanvas.postTranslate(mRegion.left, mRegion.top);

        // Without an image only the rotation and offset are applied, and mMatOrginalCanvas stays
        // the identity.
        if (mImage != null) {
            // 计算铺满子区域的缩放比例
            float scale = Math.max(mRegion.width() / mDisplayWidth,
                    mRegion.height() / mDisplayHeight);

            // Centres the display size on the region, then scales by the larger ratio so both
            // sides are covered. Example: a 200x400 display in a 300x300 region gives scale
            // max(1.5, 0.75) = 1.5 and a centring offset of (50, -50). After scaling about (150,
            // 150), the image spans x 0..300 and y -150..450, so the width fits exactly and the
            // height overflows.
            mMatCanvas.postTranslate((mRegion.width() - mDisplayWidth) / 2, (mRegion.height() - mDisplayHeight) / 2);
            // The fit saved before the zoom is the target of the scale-revert animation.
            // mZoomValue is then applied about the same centre.
            mMatCanvas.postScale(scale, scale, mRegion.centerX(), mRegion.centerY());
            // 保存原点，以供mRevertValue使用
            mMatOrginalCanvas.set(mMatCanvas);
            // 处理mZoomValue
            mMatCanvas.postScale(mZoomValue, mZoomValue, mRegion.centerX(), mRegion.centerY());
        }
    }

    public RectF getRegion() {
        return mRegion;
    }

    /**
     * A null or recycled cover is ignored, and the previous cover is kept.
     */
    public void setCover(Bitmap cover) {
        if (cover != null && !cover.isRecycled()) {
            mCover = cover;
        }
    }

    public void setImage(Bitmap image) {
        setImage(image, false);
    }

    /**
     * With reset set to true, zoom and orientation go back to 1 and 0 before the relayout. If no
     * region has been set yet, the matrix is built later, by setRegion.
     */
    public void setImage(Bitmap image, boolean reset) {
        mImage = image;
        if (reset) {
            reset();
        }
        if (mRegion != null) {
            setRegion(mRegion);
        }
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Draws a dimmed ghost of the image shifted by the finger offset. It starts from the border
     * snapshot when one is pending, otherwise from the live matrix. The paint is half-transparent
     * black and is used for both the bitmap and the overlay rectangle.
     */
    public void drawDragImage(Canvas canvas, float movedX, float movedY) {
        if (mPaintDrag == null) {
            mPaintDrag = new Paint();
            mPaintDrag.setColor(0x80000000);
            mPaintDrag.setStyle(Paint.Style.FILL);
            mPaintDrag.setAntiAlias(true);
        }

        if (mMatTransBorder == null) {
            mMatDrag.set(mMatCanvas);
        } else {
            mMatDrag.set(mMatTransBorder);
        }

        if (mImage != null && mRegion != null) {
            if(mDragRegion == null) {
                mDragRegion = new RectF();
            }
            mDragRegion.set(mRegion);
            mDragRegion.offset(movedX, movedY);
            // The layer is bounded by the shifted region, so the ghost is clipped to a copy of the
            // cell moved by the same offset.
            canvas.saveLayer(mDragRegion, null, Canvas.ALL_SAVE_FLAG);    // 保存成单独layer

            // The translation is appended after the image matrix, so the offset is in canvas
            // coordinates, not in bitmap coordinates.
            mMatDrag.postTranslate(movedX, movedY);
            canvas.concat(mMatDrag);   // 移动所画图片

            // 画出图片
            canvas.drawBitmap(mImage, null, mImageRect, mPaintDrag);
            // 画出透明罩
            canvas.drawRect(mImageRect, mPaintDrag);
            canvas.restore(); //释放canvas
        }
    }

    /**
     * Draws into a layer bounded by mRegion, which clips the part of a cropped or zoomed image
     * that overflows the region. Any exception skips the frame.
     */
    public void draw(Canvas canvas) {
        try {
            if (mImage != null && !mImage.isRecycled() && mRegion != null) {
                canvas.saveLayer(mRegion, null, Canvas.ALL_SAVE_FLAG);    // 保存成单独layer

                canvas.concat(mMatCanvas);
                if (mPaint == null) {
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setAntiAlias(true);
                }

                canvas.drawBitmap(mImage, null, mImageRect, mPaint);
                canvas.restore();
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }

    public void drawCover(Canvas canvas) {
        if (mCover != null && !mCover.isRecycled()) {
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setAntiAlias(true);
            }

            // The whole cover bitmap is stretched into mCoverRegion in canvas coordinates, without
            // the cell matrix.
            canvas.drawBitmap(mCover, new Rect(0, 0, mCover.getWidth(), mCover.getHeight()),
                    mCoverRegion, mPaint);
        }
    }

    public void drawSelect(Canvas canvas, float mBounderSelect) {
        if (mBlSelect) {
            // The paint is created once, so the stroke width from the first call stays in use.
            if (mSelectPaint == null) {
                mSelectPaint = new Paint();
                mSelectPaint.setAntiAlias(true);
                mSelectPaint.setStyle(Paint.Style.STROKE);
                mSelectPaint.setStrokeWidth(mBounderSelect);
                mSelectPaint.setColor(Color.parseColor("#ff3c5e"));
            }

            // The rectangle is inset by half the stroke so the whole stroke lies inside the
            // region. For a width of 4 and a left edge of 0, the line is centred at 2 and covers 0
            // to 4.
            canvas.drawRect(mBounderSelect / 2 + mRegion.left, mBounderSelect / 2 + mRegion.top,
                    mRegion.right - mBounderSelect / 2,
                    mRegion.bottom - mBounderSelect / 2,
                    mSelectPaint);
        }
    }

    /**
     * 画出边框
     */
    public void drawBounder(Canvas canvas, float boundWidth, RectF mParentRegion) {
        if (boundWidth != 0f && mRegion != null && mParentRegion != null) {
            if (mPaintBound == null) {
                mPaintBound = new Paint();
                mPaintBound.setAntiAlias(true);
                mPaintBound.setStyle(Paint.Style.STROKE);
                mPaintBound.setStrokeWidth(boundWidth);
                mPaintBound.setColor(Color.WHITE);
            } else {
                mPaintBound.setStrokeWidth(boundWidth);
            }

            // Only the edges that coincide with the parent's edges are inset, which keeps the
            // outer frame inside the parent. Inner edges stay on the shared boundary, so strokes
            // of neighbouring cells overlap there. For a width of 10 and a left edge equal to the
            // parent's left edge of 0, the line is drawn at 5.
            canvas.drawRect(mRegion.left == mParentRegion.left
                            ? mRegion.left + boundWidth / 2 : mRegion.left,
                    mRegion.top == mParentRegion.top
                            ? mRegion.top + boundWidth / 2 : mRegion.top,
                    mRegion.right == mParentRegion.right
                            ? mRegion.right - boundWidth / 2 : mRegion.right,
                    mRegion.bottom == mParentRegion.bottom
                            ? mRegion.bottom - boundWidth / 2 : mRegion.bottom,
                    mPaintBound);
        }
    }

    public void onDown(float startX, float startY) {
        mPointStart.set(startX, startY);
        mGestureMode = DRAG;
    }

    /**
     * movedX and movedY are per-event increments, posted straight onto mMatCanvas. When a drag
     * ghost is shown, only the selection and moved flags change.
     */
    public void onDrag(float movedX, float movedY, boolean isShowDragImage) {
        mBlSelect = true;
        mHasMoved = true;

        if (!isShowDragImage && mGestureMode == DRAG) {
            computeTranlation(mMatCanvas, movedX, movedY);
        }
    }

    /**
     * The first event whose spacing exceeds 5 enters ZOOM. That same event scales by 1, because
     * the last and new spacing are equal. After that, a spacing going from 100 to 120 gives a step
     * of 1.2.
     */
    public void onZoom(MotionEvent event, boolean isShowDragImage) {
        if (mGestureMode != ZOOM) {
            mLastDistance = spacing(event);
            if (mLastDistance > 5f) {
                mGestureMode = ZOOM;
            }
        }

        mBlSelect = true;
        mHasMoved = true;

        if (!isShowDragImage && mGestureMode == ZOOM) {
            float newDist = spacing(event);
            if (newDist > 5f) {
                midPoint(mPointMid, event);
                float scale = newDist / mLastDistance;
                mLastDistance = newDist;
                computeScale(mMatCanvas, scale, mPointMid.x, mPointMid.y);
            }
        }
    }

    // Cell执行恢复动画，如果没有触发恢复，那么执行恢复逻辑
    public void ensureRevertOpt(final Collage.CollageListener mCollageListener) {
        // Does nothing while a revert animation runs. Otherwise it resolves the mode left by the
        // last gesture and asks the listener to redraw.
        if (!mAnim.isAnimating()) {
            switch (mRevertValue) {
                case TYPE_NULLL_REVERT:
                    // Keeps a later move that brought the image back inside bounds.
                    if (mMatTransBorder != null) {
                        // The image rectangle is mapped through the current matrix. The border
                        // snapshot is restored only if the image no longer covers the region, and
                        // it is dropped in both cases.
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
                    break;
                case TYPE_SCALE_REVERT:
                    // Animates from the current matrix back to the zoom-free fit. Frames are
                    // ignored once the mode has been reset, for example by setRegion. At the end,
                    // the zoom goes back to 1.
                    mAnim.startAnimation(mMatCanvas, mMatOrginalCanvas,
                            new MatrixAnimation.OnRefreshListener() {
                                @Override
                                public void onRefresh(Matrix mat) {
                                    // 如果在执行动画恢复时，手动触发了交换动画，必须生效
                                    if (mRevertValue != TYPE_NULLL_REVERT) {
                                        mMatCanvas = mat;
                                        if (mCollageListener != null) {
                                            mCollageListener.onRefreshView();
                                        }
                                    }
                                }

                                @Override
                                public void onEnd(Matrix mat) {
                                    // 如果在执行动画恢复时，手动触发了交换动画，必须生效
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
                    break;
                case TYPE_TRANS_REVERT:
                    // A pan that exposed both axes snaps back, without animation, to the matrix
                    // saved before that step.
                    if (mMatTransBorder != null) {
                        // 如果在执行动画恢复时，手动触发了交换动画，必须生效
                        if (mRevertValue != TYPE_NULLL_REVERT) {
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
     * Selection is cleared after a real drag or zoom, or when a ghost was shown. A press without
     * movement keeps it for onSingleTapUp.
     */
    public void onUp(boolean isShowDragImage) {
    	if (mHasMoved || isShowDragImage) {
			mBlSelect = false;
		}
        mHasMoved = false;
        mGestureMode = NONE;
    }

    /**
     * Toggles the selection and returns the new state.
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
     * The step is tried on a copy first. If the scaled image would leave any region edge
     * uncovered, the mode becomes TYPE_SCALE_REVERT, yet the step is still applied so the user
     * sees it until ensureRevertOpt animates back. mZoomValue grows only while the image covers
     * the region. Example: a zoom of 2.8 with a step of 1.1 gives 3.08, which is at least 3, so
     * the step becomes 1.
     */
    private void computeScale(Matrix tmpMatrix, float scale, float scalepX, float scalepY) {
        if (mImage != null) {
            RectF rectF = new RectF(mImageRect);
            Matrix tempMatrix = new Matrix(tmpMatrix);
            tempMatrix.postScale(scale, scale, scalepX, scalepY);
            tempMatrix.mapRect(rectF);

            if (rectF.left > mRegion.left
                    || rectF.right < mRegion.right
                    || rectF.top > mRegion.top
                    || rectF.bottom < mRegion.bottom) {
                mRevertValue = TYPE_SCALE_REVERT;
            } else {
                mRevertValue = TYPE_NULLL_REVERT;
            }

            float zoomValueMid = mZoomValue * scale;
            if (zoomValueMid >= MAX_SCALE){
                scale = 1;
            }
            if(mRevertValue == TYPE_NULLL_REVERT){
                mZoomValue *= scale;
            }
            tmpMatrix.postScale(scale, scale, scalepX, scalepY);
        }
    }

    /**
     * Maps the image through the matrix and shifts it by the candidate offset. If the horizontal
     * edge would be exposed or touched while the vertical extent still covers the region, disX is
     * dropped. For example, for a region spanning 0..300 and an image spanning -50..350, disX = 60
     * gives left = 10, so disX becomes 0. The vertical case is symmetric and drops disY.
     */
    private void computeTranlation(Matrix tmpMatrix, float disX, float disY) {
        if (mImage != null) {
            RectF rectF = new RectF(mImageRect);

            Matrix tempMatrix = new Matrix(tmpMatrix);
            tempMatrix.mapRect(rectF);
            rectF.offset(disX, disY);

            if (((rectF.left >= mRegion.left) || (rectF.right <= mRegion.right))
                    && ((rectF.top <= mRegion.top) && (rectF.bottom >= mRegion.bottom))) {
                mRevertValue = TYPE_NULLL_REVERT;
                disX = 0;
            } else if (((rectF.top >= mRegion.top) || (rectF.bottom <= mRegion.bottom))
                    && ((rectF.left <= mRegion.left) && (rectF.right >= mRegion.right))) {
                mRevertValue = TYPE_NULLL_REVERT;
                disY = 0;
            } else {
                // Reached when both axes are exposed, or when the image covers the region strictly
                // on every side. The check below turns that second case back into no revert.
                mRevertValue = TYPE_TRANS_REVERT;
            }

            if (((rectF.left < mRegion.left) && (rectF.right > mRegion.right))
                    && ((rectF.top < mRegion.top) && (rectF.bottom > mRegion.bottom))) {
                mRevertValue = TYPE_NULLL_REVERT;
            }

            // Only the matrix from before the first exposing step is kept, so later steps still
            // revert to that point.
            if (TYPE_TRANS_REVERT == mRevertValue && mMatTransBorder == null) {
                mMatTransBorder = new Matrix(tmpMatrix);
            }

            // The move is applied even in TYPE_TRANS_REVERT, so the image follows the finger until
            // ensureRevertOpt restores the snapshot.
            mMatCanvas.postTranslate(disX, disY);
        }
    }

    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        // Any exception gives 0, which is below the threshold of 5, so ZOOM is not entered.
        float distance = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(Math.abs(x * x) + Math.abs(y * y));
        } catch (Exception e) {

        }
        return distance;
    }

    // 取手势中心点
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void printLog() {
        if (mImage != null) {
            Log.d("xuan", "bmpSize=" + mImage.getWidth() + "x" + mImage.getHeight());
        }

        if (mRegion != null) {
            Log.d("xuan", "mRegion=" + mRegion + ", size=" + mRegion.width() + "x" + mRegion.height());
        }
    }

    /**
     * Edges count as inside. A miss also deselects the cell, while a null region returns false and
     * leaves the selection unchanged.
     */
    public boolean isInRect(float x, float y) {
        boolean isInRect = false;
        if (mRegion == null) {
            isInRect = false;
        } else {
            if (mRegion.left <= x &&
                    mRegion.right >= x &&
                    mRegion.top <= y &&
                    mRegion.bottom >= y) {
                isInRect = true;
            } else {
                isInRect = false;
            }
            if(!isInRect)	mBlSelect = false;
        }
        return isInRect;
    }

    // --------------------------旋转------------------------------

    public boolean rotate(int rotationValue) {
        if (mImage != null) {
            mOrientation = rotationValue;
            // 重新Locate，以保证旋转中心点不变
            setRegion(mRegion);
        }
        return false;
    }

    /**
     * 取得图片的原始尺寸和显示尺寸
     */
    private void verifyImage() {
        // Display sizes swap for 90 and 270, so the fit in setRegion uses the rotated extent.
        // Without an image, the previous sizes are kept.
        if (mImage != null) {
            mDisplayWidth = mImageWidth = mImage.getWidth();
            mDisplayHeight = mImageHeight = mImage.getHeight();
            mImageRect.set(0, 0, mImageWidth, mImageHeight);
            if (mOrientation == 90 || mOrientation == 270) {
                mDisplayWidth = mImageHeight;
                mDisplayHeight = mImageWidth;
            }
        }
    }

    public void setCoverRegion(RectF coverRegion) {
        mCoverRegion = coverRegion;
    }

    /**
     * cell属性类，用来share到other work
     */
    class CellProperty {
        float mZoomValue;
        int mOrientation;
        Bitmap mImage;

        public CellProperty(float zoomValue, int orientation, Bitmap image){
            mZoomValue = zoomValue;
            mOrientation = orientation;
            mImage = image;
        }
    }

    public CellProperty getCellProperty(){
        return new CellProperty(mZoomValue, mOrientation, mImage);
    }

    /**
     * 对share到的cellproperty进行设置
     */
    public void setCellProperty(CellProperty cellProperty){
        // Zoom and orientation are set before setImage, so its relayout through setRegion applies
        // them. A null property is ignored.
        if(cellProperty != null) {
            mZoomValue = cellProperty.mZoomValue;
            mOrientation = cellProperty.mOrientation;
            setImage(cellProperty.mImage);
        }
    }

    public boolean isTransRevertTriggered(){
        return mRevertValue == TYPE_TRANS_REVERT;
    }

    public int getRotate(){
        return mOrientation;
    }
}
