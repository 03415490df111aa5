/*
 * Shows a photo collage and lets the user pick a cell. A Collage supplies the cells as rectangles
 * in units of the collage height, plus one cover bitmap per cell, and setImages supplies one
 * bitmap per cell. mCellWidth turns those units into collage pixels, and mMatFitIn fits the
 * collage into the view. onDraw paints the background, then each image and cover, then optional
 * borders, a fading-in watermark and the selection overlay. Taps are mapped back through the
 * inverted matrix to find a cell. save and saveAsBitmap render at full collage size with no
 * matrix, so setCollage must come before setImages.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * 显示拼图的View <br/>
 * 设置一个拼图<b>(Collage)</b>，再通过{@link #setImages(Bitmap[])}设置各格子的图片<br/>
 */
public class CollageView extends View {

    /**
     * Set only by setCollage; onDraw draws nothing while it or mBmpCells is null.
     */
    private Collage mCollage = null;

    /* 与mCells一一对应的图片集合 */
    private Bitmap[] mBmpCells = null;

    /* 拼图坐标Matrix */
    private Matrix mMatFitIn = null;

    /* 拼图外围边框绘制 */
    private Paint mBorderPaint = null;
    /**
     * Border style: 0 draws no borders, 1 and 2 pick thinner widths, and any other value picks the
     * widest (see drawBorder).
     */
    private int mIndex;

    /**
     * -1 means nothing is selected; otherwise it is an index into mCells and mBmpCells.
     */
    private int mSelectIndex = -1;

    /* 底部选中框和Text绘制 */
    private Paint mSelectPaint = null;
    private Bitmap mBmpRetake = null;
    private Paint mAntiAliasPaint = null;
    private PaintFlagsDrawFilter mAnitiAliasFilter = null;
    private Watermark mWartermark = null;
    private Paint mTextPaint = null;
    private String mStrRetake = null;

    /**
     * White fill under the whole collage, so gaps between cells show white.
     */
    private Paint mBgPaint = null;

    /* 拼图格子归一化参数<br/>
     * <b>影响该变量的方法：{@link #setCollage(Collage)}</b> */
    private RectF[] mCells = null;

    /* 影响该变量的方法：{@link #setCollage(Collage)} */
    private Bitmap[] mMasks = null;

    /* 拼图格子宽度，用于拼图绘制 */
    private float mCellWidth = 0;
    /**
     * Collage width divided by height; the collage is mAspectRatio * mCellWidth wide and
     * mCellWidth tall.
     */
    private float mAspectRatio = 1f;
    /**
     * Watermark alpha during the fade-in: it starts at 0, rises by mAnimAlphaStep every
     * mAnimTimeStep ms, and ends at 254 after stopWatermarkAlphaAnim.
     */
    private int mAnimAlpha = 0;
    private final int mAnimAlphaStep = 24;
    private final int mAnimTimeStep = 50;
    private boolean isStartingAnim = false;
    /**
     * Guards isStartingAnim between the UI thread and callers of the start and stop methods.
     */
    private Object mAnimLock = new Object();

    private OnLayoutParamsDoneListener mOnLayoutParamsDoneListener;

    /**
     * One fade step, posted by handleWatermarkAlphaAnim: 0, 24, …, 240, then 264 is clamped to 255
     * and the stop sets it to 254, so about eleven 50 ms steps.
     */
    Runnable mRefreshAlphaRunnable = new Runnable() {

        @Override
        public void run() {
            mAnimAlpha += mAnimAlphaStep;
            if (mAnimAlpha > 255) {
                mAnimAlpha = 255;
                stopWatermarkAlphaAnim();
            }

            postInvalidate();
        }
    };

    //点的记录
    private float[] mTmp = new float[2];
    private float mDownX = 0;
    private float mDownY = 0;

    public CollageView(Context context) {
        super(context);

        init();
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Software layer, so all canvas drawing here goes through the software renderer instead of
        // hardware acceleration.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //抗锯齿
        mAntiAliasPaint = new Paint();
        mAntiAliasPaint.setAntiAlias(true);
        // Turns on anti-aliasing and bitmap filtering for draws made after it is set on a canvas.
        mAnitiAliasFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置一个拼图布局<br>
     * 请在调用该方法后立即调用{@link #setImages(Bitmap[])}
     */
    public synchronized void setCollage(Collage collage) {
        mCollage = collage;
        // Old selection indexes may not exist in the new layout, so selection is cleared.
        mSelectIndex = -1;

        // 更新数据，等待通知
        mMatFitIn = null;
        mCells = mCollage.getCells();

        // One cover per cell; a null entry means that cell is drawn without a cover.
        mMasks = mCollage.createCovers();
        mAspectRatio = (float) mCollage.getAspectRatio();

        postInvalidate();
    }

    public Collage getCollage() {
        return mCollage;
    }

    /***
     * 设置拼图图片
     *
     * @param bmp Bitmap数组
     */
    public synchronized void setImages(Bitmap[] bmp) {
        mBmpCells = bmp;

        // 更新数据，等待通知
        mMatFitIn = null;
        // Scale from normalized units to pixels, taken from the first bitmap alone. Example: a 600
        // px wide bitmap in a cell of width 0.5 gives mCellWidth 1200, which is the collage height
        // in pixels. mCells must already be set by setCollage.
        mCellWidth = mBmpCells[0].getWidth() / mCells[0].width();

        postInvalidate();
    }

    /**
     * A nonzero index makes composeCollage draw cell borders; 0 turns them off.
     */
    public void enableBorder(int index) {
        mIndex = index;
        postInvalidate();
    }

    public void initWaterMark(Watermark watermark) {
        mWartermark = watermark;

        // Restarts the fade from alpha 0; each onDraw then schedules the next step.
        startWatermarkAlphaAnim();
    }

    private void startWatermarkAlphaAnim() {
        synchronized (mAnimLock) {
            isStartingAnim = true;

            mAnimAlpha = 0;
            postInvalidate();
        }
    }

    /**
     * Called at the end of each onDraw, so the fade advances one step per frame drawn. The post
     * happens outside the lock, and only while alpha is still below 254.
     */
    private void handleWatermarkAlphaAnim() {
        synchronized (mAnimLock) {
            if (!isStartingAnim) return;
        }

        if (mAnimAlpha < 254)
            getHandler().postDelayed(mRefreshAlphaRunnable, mAnimTimeStep);
    }

    private void stopWatermarkAlphaAnim() {
        synchronized (mAnimLock) {
            isStartingAnim = false;

            // Leaves alpha at 254 rather than 255, which keeps handleWatermarkAlphaAnim's
            // below-254 check from posting again.
            mAnimAlpha = 254;
        }
    }

    /**
     * Swaps the watermark without restarting the fade; passing the same object does nothing.
     */
    public void setWaterMark(Watermark waterMark) {
        if (waterMark != mWartermark) {
            mWartermark = waterMark;

            postInvalidate();
        }
    }

    /**
     * 构造平移矩阵
     */
    private void resetTransform() {
        // Before the first layout the view has no size, so mMatFitIn stays null and this frame is
        // drawn untransformed; the next onDraw tries again.
        if (0 == getWidth()) return;

        int padding = DensityUtil.dip2px(getContext(), 5);

        // 该RectF代表屏幕显示的范围
        RectF rcDst = new RectF(0, padding, getWidth(), getHeight() - padding);

        // 该RectF代表拼图的范围
        RectF rcSrc = calcCollageRange();

        // 按照FitCenter的方式缩放到屏幕上
        mMatFitIn = new Matrix();
        // CENTER keeps the aspect ratio and centers the scaled collage in rcDst, so it fills
        // either the width or the padded height.
        mMatFitIn.setRectToRect(rcSrc, rcDst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * 计算拼图的整体区域
     *
     * @return RectF
     */
    private RectF calcCollageRange() {
        // Width is the aspect ratio times the height in pixels, and the height is mCellWidth
        // itself.
        RectF range = new RectF(0, 0, mAspectRatio * mCellWidth, mCellWidth);
        return range;
    }

    /**
     * 合成<b>当前</b>拼图<br/>
     * <i>调用该方法前必须保证以下几项：</i>
     * <li> {@link #mCells} 正确
     * <li> {@link #mMasks} 未被回收
     * <li> {@link #mBmpCells} 未被回收
     *
     * @param canvas 画布
     * @param mat    对画布做平移<br/>
     *               传空不做任何平移
     */
    private void composeCollage(Canvas canvas, Matrix mat) {
        canvas.save();
        // A null matrix means drawing in raw collage pixels, as save and saveAsBitmap do.
        if (null != mat) canvas.concat(mat);
        drawBackground(canvas);

        // Restored at once so cell rectangles below are mapped by hand with mapRect and rounded to
        // whole pixels, not drawn through the canvas matrix.
        canvas.restore();

        // 逐个画图上去
        for (int i = 0; i < mCells.length; ++i) {
            // Assumes mBmpCells has at least as many entries as mCells.
            Bitmap bmp = mBmpCells[i];
            RectF cell = mCells[i];

            // 1.画入原图 draw image
            // - 计算图片的位置
            RectF rect = new RectF(cell);
            rect.left *= mCellWidth;
            rect.top *= mCellWidth;
            rect.right *= mCellWidth;
            rect.bottom *= mCellWidth;

            // - 然后根据拼图整体位置生成平移矩阵，再变换到显示的view上
            if (null != mat) mat.mapRect(rect);
            Rect rc = CommonUtil.RectFtoRect(rect);

            // 画上
            if (null != bmp && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, null, rc, null);
            }

            // 2.画入相框
            // - 计算相框位置，同图片
            if (null != mMasks && null != mMasks[i]) {
                // The filter stays set on the canvas after this, so later draws on it are filtered
                // too.
                canvas.setDrawFilter(mAnitiAliasFilter);
                // The cover is stretched over the same rectangle as the photo, on top of it.
                canvas.drawBitmap(mMasks[i], null, rc, null);
            }
        }

        if (0 != mIndex) {
            // 3. show slice border
            canvas.save();
            if (null != mat) canvas.concat(mat);
            drawBorder(canvas, mIndex);
            canvas.restore();
        }
    }

    /**
     * 绘制背景颜色
     */
    private void drawBackground(Canvas canvas) {
        int width = (int) (mCellWidth * mAspectRatio);
        int height = (int) (mCellWidth);

        canvas.drawRect(0, 0, width, height, mBgPaint);
    }

    /**
     * 绘制拼图格子边框
     */
    private void drawBorder(Canvas canvas, int index) {
        int width = (int) (mCellWidth * mAspectRatio);
        int height = (int) (mCellWidth);

        int borderWidth;

        if (index == 1) {
            // Border width scales with collage width. Example: a 1280 px wide collage with index 1
            // gives 1280/128 = 10, which is made odd below to 11.
            borderWidth = width / 128;
        } else if (index == 2) {
            borderWidth = width / 80;
        } else {
            borderWidth = width / 50;
        }


        // An odd stroke has a center pixel, so the line is centered on the cell edge.
        if (borderWidth % 2 == 0) {
            borderWidth++;
        }

        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
        }
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(borderWidth);

        for (RectF cell : mCells) {
            float l = cell.left * mCellWidth;
            float r = cell.right * mCellWidth;
            float t = cell.top * mCellWidth;
            float b = cell.bottom * mCellWidth;

            // borderWidth / 2 is integer division (11 gives 5); it clamps the lines inward so
            // strokes on the collage's outer edge stay fully inside it.
            float left = Math.max(l, borderWidth / 2);
            float top = Math.max(t, borderWidth / 2);
            float right = Math.min(r, width - borderWidth / 2);
            float bottom = Math.min(b, height - borderWidth / 2);

            // Horizontal lines sit at the clamped top and bottom but span the unclamped left to
            // right; vertical lines below do the reverse.
            canvas.drawLine(l, top, r, top, mBorderPaint);
            canvas.drawLine(l, bottom, r, bottom, mBorderPaint);

            canvas.drawLine(left, t, left, b, mBorderPaint);
            canvas.drawLine(right, t, right, b, mBorderPaint);
        }
    }

    /**
     * 绘制水印，要考虑拼图的伸缩变换
     */
    private void drawWaterMark(Canvas canvas, Watermark waterMark, Matrix mat, int alpha) {
        // The watermark image is decoded from resources on every call, including every animated
        // frame.
        Bitmap watermarkBmp = BitmapFactory.decodeResource(getContext().getResources(), waterMark.mImageResId);

        //抗锯齿
        canvas.setDrawFilter(mAnitiAliasFilter);
        // Position is worked out in collage pixel space and then moved into view space by mat,
        // when there is one.
        RectF rcDst = WatermarkUtil.getCollageWatermarkPosition(
                (int) mCellWidth, mAspectRatio,
                waterMark,
                getContext().getResources());

        if (null != mat) mat.mapRect(rcDst);

        Paint p = new Paint();
        p.setAlpha(alpha);
        p.setAntiAlias(true);
        canvas.drawBitmap(watermarkBmp, null, rcDst, p);
    }

    /**
     * 最终绘制水印，不做变换且不透明
     */
    private void drawWaterMark(Canvas canvas, Watermark waterMark) {
        // Saving ends any running fade on screen too: after this, alpha stays at 254.
        stopWatermarkAlphaAnim();

        drawWaterMark(canvas, waterMark, null, 255);
    }

    /**
     * 保存当前拼图
     */
    public void save(String path) {
        // Uses the watermark currently shown, which may be null, meaning none is drawn.
        save(path, mWartermark);
    }

    public void save(String path, Watermark waterMark) {
        // Output size is the full collage resolution, not the on-screen size.
        int width = (int) (mCellWidth * mAspectRatio);
        int height = (int) mCellWidth;

        //分配内存
        Bitmap collage = null;
        // If allocation fails with OutOfMemoryError, the method returns without saving.
        while (null == collage) {
            try {
                collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                return;
            }
        }

        // create canvas
        Canvas canvas = new Canvas(collage);

        // No matrix is passed, so cells are drawn at their collage pixel positions on the
        // full-size bitmap.
        composeCollage(canvas, null);

        if (null != waterMark) {
            drawWaterMark(canvas, waterMark);
        }

        BitmapUtil.saveBmp(collage, path);
    }


    public Bitmap saveAsBitmap() {
        Bitmap collage = null;

        // mCellWidth stays 0 until setImages runs, so null is returned before any images exist.
        if (mCellWidth <= 0)
            return collage;

        int width = (int) (mCellWidth * mAspectRatio);
        int height = (int) mCellWidth;

        //分配内存
        collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // create canvas
        Canvas canvas = new Canvas(collage);

        composeCollage(canvas, null);

        if (null != mWartermark) {
            drawWaterMark(canvas, mWartermark);
        }

        return collage;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mOnLayoutParamsDoneListener) {
            // Posted so the listener runs after the current layout pass. It gets the collage
            // height in pixels, truncated, and the aspect ratio; both are 0 and 1 if setCollage
            // and setImages have not run yet.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mOnLayoutParamsDoneListener.OnLayoutParamsDoneListener((int) mCellWidth, mAspectRatio);
                }
            });
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == mCollage || null == mBmpCells) return;

        if (null == mMatFitIn) resetTransform();

        composeCollage(canvas, mMatFitIn);

        if (null != mWartermark) {
            drawWaterMark(canvas, mWartermark, mMatFitIn, mAnimAlpha);
        }

        if (mSelectIndex > -1) {
            drawSelectCover(canvas, mSelectIndex);
        }

        // Keeps the watermark fade going: each frame may post the next alpha step.
        handleWatermarkAlphaAnim();
    }

    public void select(int index) {
        // Tapping outside every cell reports an empty selection.
        if (index == -1 && null != mlCollageClick) {
            mlCollageClick.onNullItemSelect();
        }

        // A second tap on the already selected cell counts as a click. Example: a first tap on
        // cell 2 only highlights it, and a second tap calls onCollageClick(this, 2).
        if (mSelectIndex == index && index > -1 && null != mlCollageClick) {
            mlCollageClick.onCollageClick(this, index);
        }
        mSelectIndex = index;

        // The retake icon is decoded once, the first time any selection happens, so it exists
        // before drawSelectCover uses it.
        if (null == mBmpRetake) {
            mBmpRetake = BitmapFactory.decodeResource(getResources(), R.mipmap.collage_btn_retake);
        }

        postInvalidate();
    }

    /**
     * 绘制【底部有文字】的边框
     */
    private void drawSelectCover(Canvas canvas, int index) {
        RectF cell = mCells[index];

        RectF range = new RectF(cell);
        range.left *= mCellWidth;
        range.right *= mCellWidth;
        range.top *= mCellWidth;
        range.bottom *= mCellWidth;

        //转换到View的显示空间去
        mMatFitIn.mapRect(range);

        int borderWidth = DensityUtil.dip2px(getContext(), 3);

        // 底部的块的高度
        int barHeight = DensityUtil.dip2px(getContext(), 40);

        // 画框的时候要处理边界不该溢出去
        float l = range.left + borderWidth / 2;
        float t = range.top + borderWidth / 2;
        float r = range.right - borderWidth / 2;
        float b = range.bottom - borderWidth / 2;

        // 初始化画笔
        if (null == mSelectPaint) {
            mSelectPaint = new Paint();
            mSelectPaint.setStrokeWidth(borderWidth);
            // Semi-transparent color, so the frame and the bottom bar let the photo show through.
            mSelectPaint.setColor(Color.parseColor("#90FF3C5F"));
        }

        if (null == mTextPaint) {
            int textSize = DensityUtil.dip2px(getContext(), 16);
            mTextPaint = new Paint();
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(textSize);
        }

        // 画边框线
        mSelectPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(l, t, r, b, mSelectPaint);

        // 画底部的大块矩形
        mSelectPaint.setStyle(Paint.Style.FILL);
        // Bar 40 dp tall inside the bottom of the frame, which holds the retake icon and text.
        canvas.drawRect(l, b - barHeight, r, b, mSelectPaint);

        // 画文字
        if (null == mStrRetake) {
            mStrRetake = getContext().getString(R.string.collage_cell_retake);
        }
        Rect rcText = new Rect();
        mTextPaint.getTextBounds(mStrRetake, 0, mStrRetake.length(), rcText);
        // Centers the icon-plus-text group on the cell. Subtracting two thirds of the icon width
        // (integer division) and half the text width shifts the start left of the center.
        l = l + range.width() / 2f
                - mBmpRetake.getWidth() / 3 * 2
                - rcText.width() / 2;
        // The icon is vertically centered in the bar; the text baseline is placed half the text
        // height below the bar's middle.
        t = b - barHeight / 2 - mBmpRetake.getHeight() / 2;
        canvas.drawBitmap(mBmpRetake, l, t, null);
        canvas.drawText(mStrRetake, l + mBmpRetake.getWidth(),
                b - barHeight / 2 + rcText.height() / 2,
                mTextPaint);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are not handled, so false lets them go elsewhere.
        if (event.getPointerCount() > 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Before the first fit there is no mapping from view to collage, so taps are
                // ignored.
                if (null == mMatFitIn) return true;

                // - 判断点击事件，保证这不是一个移动、缩放的事件
                int maxClickDist = DensityUtil.dip2px(getContext(), 20);
                float distX = Math.abs(mDownX - event.getX());
                float distY = Math.abs(mDownY - event.getY());
                // A move of 20 dp or more on either axis counts as a drag, not a tap.
                if (distX >= maxClickDist || distY >= maxClickDist) return true;

                // - 将屏幕上的坐标转换回bitmap的坐标
                mTmp[0] = event.getX();
                mTmp[1] = event.getY();

                Matrix mat = new Matrix();
                // The inverse of the fit matrix takes view coordinates back to collage pixels, the
                // space the cell rectangles are in.
                mMatFitIn.invert(mat);
                mat.mapPoints(mTmp);
                int x = (int) mTmp[0];
                int y = (int) mTmp[1];

                // Taps in the padding above or left of the collage become a deselect.
                if (x < 0 || y < 0) {
                    select(-1);
                    return true;
                }

                // 从最后一个开始找
                boolean bFind = false;
                // Searching from the last cell finds the one drawn on top when cells overlap.
                for (int i = mCells.length - 1; i > -1; --i) {
                    RectF cell = mCells[i];

                    float r = cell.right * mCellWidth;
                    float l = cell.left * mCellWidth;
                    float b = cell.bottom * mCellWidth;
                    float t = cell.top * mCellWidth;

                    RectF rc = new RectF(l, t, r, b);

                    if (rc.contains(x, y)) {
                        select(i);
                        bFind = true;
                        break;
                    }
                }
                // Covers taps past the right or bottom edge and gaps between cells.
                if (!bFind) select(-1);
        }

        return true;
    }

    /**
     * Gets second taps on a selected cell and taps that hit no cell.
     */
    private OnCollageClickListener mlCollageClick = null;

    public void setOnCollageClickListener(OnCollageClickListener listener) {
        mlCollageClick = listener;
    }

    public interface OnCollageClickListener {
        public void onCollageClick(CollageView collage, int index);

        public void onNullItemSelect();
    }

    public void setOnLayoutParamsDoneListener(OnLayoutParamsDoneListener layoutParamsDoneListener) {
        mOnLayoutParamsDoneListener = layoutParamsDoneListener;
    }

    public interface OnLayoutParamsDoneListener {
        /**
         * Called with the collage height in pixels, truncated, and the collage aspect ratio, after
         * each size change.
         */
        public void OnLayoutParamsDoneListener(int cellWidth, float AspectRatio);
    }
}
