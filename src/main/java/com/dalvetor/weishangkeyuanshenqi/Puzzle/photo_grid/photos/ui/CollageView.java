/*
 * A View that hosts one Collage: the view size becomes the collage region, onDraw draws it, every
 * touch is forwarded to it, and its callbacks are relayed to an optional CellListener. setCollage
 * must run before the image setters, because they use mCollage without a null check. save renders
 * the collage again at a fixed 1440 px width into an offscreen bitmap and copies the collage
 * bounds into a square result.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;

/**
 * Function : 画框视图
 */
public class CollageView extends View implements Collage.CollageListener {
    /**
     * Stays 0 until the first onSizeChanged, and setRegion is skipped while both values are 0.
     */
    private int mViewW = 0;
    private int mViewH = 0;
    private Collage mCollage = null;
    private CellListener mCellListener = null;

    public CollageView(Context context) {
        super(context);
        initControls();
    }

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControls();
    }

    private void initControls() {
    }

    /**
     *设置网格视图
     *
     * @param tmpl 栅格模板
     */
    public boolean setCollage(TemplateCollage tmpl) {
        // Reuses one Collage: releasing first makes setRegion rebuild the covers, and
        // re-registering recomputes the border widths in pixels. On the first call the new Collage
        // has no template, so isSameTemplate fails and setTemplate runs. Returns true when the
        // template changed.
        boolean blSameTemplate = false;
        if (mCollage != null) {
            mCollage.setListener(null);
            mCollage.release();
        }
        if (mCollage == null)
            mCollage = new Collage();
        mCollage.setListener(CollageView.this);
        blSameTemplate = mCollage.isSameTemplate(tmpl);
        if (blSameTemplate) {
            if (mViewW != 0 || mViewH != 0) {
                mCollage.setRegion(new RectF(0, 0, mViewW, mViewH));
            }
            postInvalidate();
        } else {
            mCollage.setTemplate(tmpl); //设置模板
            if (mViewW != 0 || mViewH != 0) {
                mCollage.setRegion(new RectF(0, 0, mViewW, mViewH)); //把视图总宽高传入
            }
            postInvalidate();
        }

        return !blSameTemplate;
    }

    /**
     * Passing false lets callers set several images and redraw once.
     */
    public void setImage(Bitmap bmp, int index, boolean blInvalidate) {
        mCollage.setImage(bmp, index, false);
        if (blInvalidate) {
            postInvalidate();
        }
    }

    public void setImage(Bitmap bmp, int index) {
        setImage(bmp, index, true);
    }

    public void onExChangeImage(Bitmap bmp, int i) {
        // Marks the cell's image as changed, which the plain setters do not.
        mCollage.setImage(bmp, i, true);
        postInvalidate();
    }

    /**
     * 设置图片
     *
     * @param bmp 图片信息
     */
    public void setImage(Bitmap[] bmp) {
        // The region is reapplied after the cells are reset so that they get their rectangles and
        // covers again.
        mCollage.setImage(bmp);
        if (mViewW != 0 || mViewH != 0) {
            mCollage.setRegion(new RectF(0, 0, mViewW, mViewH));
        }
        postInvalidate();
    }

    /**
     * 尺寸改变
     *
     * @param w  变更后的宽度
     * @param h  变更后的高度
     * @param oldw 之前的宽度
     * @param oldh 之前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("dev","onSizeChanged" + " wxh=" + w +
                "x" + h);
        // Every size change remaps the collage into the new bounds.
        mViewW = w;
        mViewH = h;
        if (mCollage != null) {
            mCollage.setRegion(new RectF(0, 0, mViewW, mViewH));//设置region框
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas c) {
        if (mCollage != null)
            mCollage.draw(c);//画画面了
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCollage != null) {
            mCollage.onTouchEvent(event);
            postInvalidate();
        }
        // Consumes every event so that the moves and the lift of the same gesture keep arriving.
        return true;
    }

    /**
     * 设置旋转角度
     *
     * @param degress 角度
     */
    public boolean setRotate(int degress) {
        if (mCollage != null) {
            boolean blSuccesSetRotate = mCollage.setRotate(degress);
            postInvalidate();
            return blSuccesSetRotate;
        } else
            return false;
    }

    /**
     * 设置Cell监听
     *
     * @param listener
     */
    public void setOnCellListener(Object listener) {
        // Non-CellListener objects are ignored, and the previous listener is kept.
        if (listener instanceof CellListener) {
            mCellListener = (CellListener) listener;
        }
    }

    /**
     * 设置边框
     */
    public void setBounder(int boundIndex) {
        if (mCollage != null)
            mCollage.setBounder(boundIndex);
        postInvalidate();
    }

    @Override
    public void onRefreshView() {
        postInvalidate();
    }

    @Override
    public void onCellIndexListen(int selectIndex) { //序号监听
        if (mCellListener != null) {
            mCellListener.onCellIndexListen(selectIndex);
        }
    }

    @Override
    public void onCellOptionListen(boolean blSelectedCell,RectF mCellRegion) { //options 选项
        if (mCellListener != null) {
            mCellListener.onCellOptionListen(blSelectedCell,mCellRegion);
        }
    }

    @Override
    public float onRefreshBounderStrokeW(float pix) {
        // Converts dp to pixels for the current display; 0 stays 0 so level 0 draws no border.
        return pix != 0 ? DensityUtil.dip2px(getContext(), pix) : 0;
    }

    @Override
    public void onStatusChanged(boolean blUpdate) {
        if (mCellListener != null) {
            mCellListener.onStatusChanged(blUpdate);
        }
    }

    @Override
    public void onCellExChange(int i, int lstSelectIndex) {
        if (mCellListener != null) {
            mCellListener.onCellExChange(i, lstSelectIndex);
        }
    }

    public int getRotate() {
        return mCollage != null ? mCollage.getRotate() : 0;
    }

    public void onDestroy() {
        if (mCollage != null) {
            mCollage.release();
            mCollage = null;
        }
    }

    /**
     * 保存结果
     *
     * @return
     */
    public Bitmap save() {
        if (mCollage == null)
            return null;
        Bitmap retBmp = null;
        // Output width is 1440 px. For example, with a 1080×1920 view and a ratio-1 template the
        // region is (0, 420, 1080, 1500), the scale is 1.333, the offscreen bitmap is 1440×2560
        // and the source rectangle becomes (0, 560, 1440, 2000).
        int iLongSide = 720 * 2; //基准是1440
        float fLongSide = iLongSide;//1440.0
        try {
            float scale = fLongSide / mViewW;//放大比例 
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            //这个直接生成一个新的对象的
            Bitmap src_bitmap = Bitmap.createBitmap(iLongSide, (int) (mViewH * scale), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(src_bitmap);//画了底图
            c.concat(matrix);//应用设置矩阵

            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG)); //消除锯齿
            c.drawColor(Color.WHITE); //填充底色
            // Drawn in saving mode, so selection frames are left out.
            mCollage.draw(c,true);//画出图片内容
            
            // The collage bounds are copied to the top-left of a 1440×1440 square at the same
            // scale; in the example the destination (0, 0, 1440, 1440) fills it exactly.
            retBmp = Bitmap.createBitmap(iLongSide, iLongSide, Bitmap.Config.ARGB_8888); //正方
            Canvas rect_canvas = new Canvas(retBmp);//新建画布

            rect_canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));//消除锯齿
            rect_canvas.drawColor(Color.WHITE);
            RectF rectF_src = new RectF(mCollage.region());
            RectF rectF_src_temp = new RectF();
            matrix.mapRect(rectF_src_temp, rectF_src);//处理 scale

            float clip_scale = 1.0f;
            RectF rectF_dst = new RectF(0, 0, mCollage.width() * clip_scale, mCollage.height() * clip_scale);
            matrix.mapRect(rectF_dst);//放大尺寸

            rect_canvas.drawBitmap(src_bitmap,
                    new Rect((int) rectF_src_temp.left, (int) rectF_src_temp.top, (int) rectF_src_temp.right, (int) rectF_src_temp.bottom),
                    rectF_dst, null);
            // The large intermediate bitmap is recycled once copied; an OutOfMemoryError makes
            // save return null.
            if (src_bitmap != null && src_bitmap.isRecycled() == false)
                src_bitmap.recycle();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            retBmp = null;
        }
        return retBmp;
    }

    /**
     * Releases the selected cell, hides the options and redraws.
     */
    public void onUp() {
        if (mCollage != null)
            mCollage.onUp();
        postInvalidate();
    }

    /**
     * What the host receives: selection index, option toggles with the cell region, edit status,
     * and swaps as (target, source).
     */
    public interface CellListener {
        void onCellIndexListen(int selectIndex);

        void onCellOptionListen(boolean blSelectedCell,RectF cover_region);

        void onStatusChanged(boolean blUpdate);

        void onCellExChange(int i, int lstSelectIndex);
    }
}
