/*
 * Lays out a photo grid from a template whose cell and cover rectangles are stored as fractions of
 * a box that is aspect-ratio wide and 1 high, maps them into a view region, then draws images,
 * covers, borders and the selection. Call order matters: set a template (constructor or
 * setTemplate), then setRegion, which reads mTemplate, then images, then draw. onTouchEvent picks
 * the cell under the finger into mSelectIndex, keeps the first cell hit in mLstSelectIndex, and
 * hands the event to a GestureDetector whose listener drags, zooms or reports taps on the selected
 * cell. A long press, or sliding into another cell, turns on drag mode, and lifting the finger
 * over a different cell swaps the two cells' properties. Results go out through a CollageListener.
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
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Function : 画框
 * step : 1.setTemplate(tmpl)
 * 2.setRegion
 * 3.setImage
 * 4.draw
 */
public class Collage {
    private static final String TAG = "Collage";
    private Cell[] mCells = null; //添加图片块
    private Bitmap[] mCovers = null; //封面图片块,与Cell一一对应
    private TemplateCollage mTemplate = null; //模板
    /**
     * Index into mCells of the cell under the finger, recomputed on every touch event; -1 when no
     * cell contains the point.
     */
    private int mSelectIndex = -1;
    /**
     * The first cell selected in the current gesture and the source of a swap; it is reset to -1
     * on ACTION_UP.
     */
    private int mLstSelectIndex = -1;
    private RectF mRegion = new RectF(); //框框的边界
    private Paint mPaintBg = null; //画笔（背景色）
    private boolean mBlShowDragImage = false; //布尔变量：是否显示拖拽图片
    private CoversFull[] mCoversFulls = null; //封面图片块
    private GestureDetector mGestureDetector = null; //手势检测
    private CollageListener mCollageListener = null;
    /**
     * Slot 0 stays 0 (no border), and slots 1 to 3 are filled by setListener through the
     * listener's conversion; with no listener set, all four stay 0.
     */
    private float mBounderStrokeW[] = new float[4]; //float数组：各档边框宽度
    private float mBounderSelect = 10.0f; //选中边框线宽
    private PointF mPointFDragImage = new PointF(); //拖拽图片坐标点
    private PointF mPointStart = new PointF();
    /**
     * draw only paints borders while mBounderStrokeW.length is greater than this index, so a value
     * of 4 or more draws no borders.
     */
    private int mBoundIndex = 1; //边框宽度档位：0无边框，1~3依次加宽
    /**
     * 边框的手势控制
     */
    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Turns on drag mode so that later moves show the dragged image preview, and asks the view
        // to redraw.
        @Override
        public void onLongPress(MotionEvent e) { //长按监听
            mBlShowDragImage = true;
            if (mCollageListener != null) {
                mCollageListener.onRefreshView();//刷新本体view
            }
        }

        // Reports the selected cell's own tap result along with its region, or false and null when
        // nothing is selected; exceptions are swallowed.
        @Override
        public boolean onSingleTapUp(MotionEvent e) { //栅格边框单击事件
            try {
                if (mCollageListener != null) {
                    if (mSelectIndex != -1 && mCells != null) {
                        mCollageListener.onCellOptionListen(mCells[mSelectIndex].onSingleTapUp(), mCells[mSelectIndex].getRegion());
                    } else {
                        mCollageListener.onCellOptionListen(false,null);
                    }
                }
            } catch (Exception e1) {
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { //滑动事件（平移、缩放）
            try {
                e1.getPointerCount();
                int move_count = e2.getPointerCount();//返回此事件中存在的指针

                // GestureDetector distances are the previous point minus the current one, so they
                // are negated: a finger moving 5 px right gives distanceX -5, and the cell is
                // dragged +5.
                if (mSelectIndex != -1 && mCells != null) {//判断有选中 并且 有图片块
                    switch (move_count) {
                        case 1://单指：平移
                            mCells[mSelectIndex].onDrag(-distanceX, -distanceY, mBlShowDragImage);
                            break;
                        case 2://双指：缩放
                            // Zooms only when both pointers resolve to the same cell;
                            // calculateSelect keeps the current selection while a point stays
                            // inside it.
                            int l1 = calculateSelect(e2.getX(0), e2.getY(0));
                            int l2 = calculateSelect(e2.getX(1), e2.getY(1));
                            if (l1 == l2)
                                mCells[mSelectIndex].onZoom(e2, mBlShowDragImage);
                            break;
                    }
                }

                // Any scroll hides the cell options and marks the collage as edited.
                if (mCollageListener != null) {
                    mCollageListener.onCellOptionListen(false,null);
                    mCollageListener.onStatusChanged(true);//编辑状态变化
                }
            } catch (Exception e) {

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // Hands the down point to the selected cell, clears the drag offset and records the start
        // point that ACTION_MOVE subtracts to get the preview offset.
        @Override
        public boolean onDown(MotionEvent event) {//确认单击事件 选定需要操作的图片块
            try {
                if (mSelectIndex != -1 && mCells != null) {
                    mCells[mSelectIndex].onDown(event.getX(), event.getY());
                    if (mCollageListener != null) {
                        mCollageListener.onCellOptionListen(false,null);
                    }
                }
                mPointFDragImage.set(0, 0);
                mPointStart.set(event.getX(), event.getY());
            } catch (Exception e) {

            }
            return super.onDown(event);
        }

    };

    public Collage() {

    }

    /**
     * Creates one empty Cell per template cell plus the gesture detector; cell regions are only
     * set later by setRegion. The no-arg constructor leaves both unset until setTemplate.
     */
    public Collage(TemplateCollage tmpl) {
        mTemplate = tmpl;
        int cellsCount = mTemplate.getCellsCount();//得到多少个块
        mCells = new Cell[cellsCount];
        for (int i = 0; i < cellsCount; ++i) {
            mCells[i] = new Cell();
        }
        mGestureDetector = new GestureDetector(mGestureListener);
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setListener(CollageListener l) {
        // Border levels are 20/8 × i, that is 2.5, 5 and 7.5 before the listener converts them,
        // and the selection frame uses 2.5. Passing null keeps the previous widths.
        mCollageListener = l;
        if (mCollageListener != null) {
            mBounderStrokeW[0] = 0;
            for (int i = 1; i < 4; ++i) { //初始化参数
                mBounderStrokeW[i] = mCollageListener.onRefreshBounderStrokeW(20.0f / 8 * (float) i);
            }
            mBounderSelect = mCollageListener.onRefreshBounderStrokeW(20.0f / 8);
        }
    }

    /**
     * 设置模板
     * 并判断是否一样
     *
     * @param tmpl 模板
     * @return 是否一样
     */
    public boolean isSameTemplate(TemplateCollage tmpl) {
        // Releases the selected cell, clears both selections and compares template paths. Any
        // exception, including the one raised while mTemplate is still null on a fresh Collage,
        // yields false.
        try {
            {
                if (mCells != null && mSelectIndex != -1 && mSelectIndex < mCells.length) {
                    mCells[mSelectIndex].onUp(true);
                }

                mSelectIndex = -1;
                mLstSelectIndex = -1;

                if (tmpl.getPath().equals(mTemplate.getPath())) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 旋转rotate
     */
    public int getRotate() {
        // With nothing selected the index -1 throws, and 0 is returned.
        try {
            return mCells[mSelectIndex].getRotate();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 设置模板
     *
     * @param tmpl 模板
     */
    public void setTemplate(TemplateCollage tmpl) {
        // The cell array is rebuilt only when the cell count changes, and old properties are
        // copied to matching indices so placed images survive. With an equal count the same cells
        // are kept. The detector is recreated on every call.
        mTemplate = tmpl;
        int cellsCount = mTemplate.getCellsCount();//得到多少个块
        if (mCells == null || (mCells != null && mCells.length != cellsCount)) {
            Cell[] tCells = new Cell[cellsCount];
            for (int i = 0; i < cellsCount; ++i) {
                tCells[i] = new Cell();
                if (mCells != null && i < mCells.length) {
                    tCells[i].setCellProperty(mCells[i].getCellProperty());
                }
            }
            mCells = tCells;
        }
        mGestureDetector = new GestureDetector(mGestureListener);
    }

    /**
     * 设置边框region
     *
     * @param region 边框
     */
    public void setRegion(RectF region) {
        //模板中的区域按比例保存，映射到当前视图区域
        float w, h; //转换目标区域的宽和高
        // The template box is ratio wide and 1 high, and CENTER scales it uniformly and centres it
        // in region. For example, ratio 1 in a 1080×1920 region scales by 1080 and gives (0, 420,
        // 1080, 1500).
        float ratio = (float) mTemplate.getAspectRatio();
        Matrix matrix = new Matrix();
        RectF srcRectF = new RectF(0, 0, ratio, 1);
        matrix.setRectToRect(srcRectF, region, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(srcRectF);
        //打印转换后的坐上角的坐标和长宽高
        Log.d("dev","setRegion = " + srcRectF);
        // This mapped box is the collage bounds used for the background, the borders, width,
        // height and region.
        mRegion.set(srcRectF);

        w = srcRectF.width();
        h = srcRectF.height();

        RectF[] cellsRect = mTemplate.getCells();//获取模板的Cells的比例坐标
        // Covers are created once and kept until release clears them.
        if (mCovers == null)
            mCovers = mTemplate.createCovers();

        // Full covers are built only while mCoversFulls is null, which release restores. Each
        // fraction is multiplied by the box size, offset by the box origin and truncated to int:
        // left 0.5 in a box 1080 wide starting at x 0 gives 540.
        if (mCoversFulls == null) {
            Map<String, RectF> coversFulls = mTemplate.getCoversFulls(); //模板中Covers的比例坐标
            if (coversFulls != null) {
                mCoversFulls = new CoversFull[coversFulls.size()];//index
                if (coversFulls != null) {
                    Set keys = coversFulls.keySet();
                    Iterator ite = keys.iterator();
                    int i = 0;

                    while (ite.hasNext()) {
                        String key = (String) ite.next();
                        RectF rectF_dst_temp = new RectF(coversFulls.get(key));//复制到一个临时的矩形
                        rectF_dst_temp.left = (int) (rectF_dst_temp.left * w + srcRectF.left);
                        rectF_dst_temp.right = (int) (rectF_dst_temp.right * w + srcRectF.left);
                        rectF_dst_temp.top = (int) (rectF_dst_temp.top * h + srcRectF.top);
                        rectF_dst_temp.bottom = (int) (rectF_dst_temp.bottom * h + srcRectF.top);
                        mCoversFulls[i] = new CoversFull();
                        mCoversFulls[i].mBmp = mTemplate.createCoverFull(key);
                        mCoversFulls[i].mRectF = rectF_dst_temp;
                        ++i;
                    }
                }
            }
        }

        // A second resize guard keyed on the template's cell rectangles; properties are copied
        // only where an old cell exists at that index.
        if (mCells == null || (mCells != null && cellsRect.length != mCells.length)) {
            Cell[] tCells = new Cell[cellsRect.length];
            for (int i = 0; i < cellsRect.length; ++i) {
                tCells[i] = new Cell();
                if (mCells != null && mCells[i] != null) {
                    tCells[i].setCellProperty(mCells[i].getCellProperty());
                }
            }
            mCells = tCells;
        }

        RectF[] mCoverRect = mTemplate.getCoversRect(); //封面区域的比例坐标
        boolean blEqual = mTemplate.IsCellsEqualsCovers(); //单元格区域与封面区域是否相同
        // Each cell fraction is mapped like the full covers: (0, 0, 0.5, 1) in the box (0, 420,
        // 1080, 1500) becomes (0, 420, 540, 1500).
        for (int i = 0; i < cellsRect.length; ++i) {
            RectF region_dst_temp = new RectF(cellsRect[i]);//复制单元格的比例坐标

            region_dst_temp.left = (int) (region_dst_temp.left * w + srcRectF.left);
            region_dst_temp.right = (int) (region_dst_temp.right * w + srcRectF.left);
            region_dst_temp.top = (int) (region_dst_temp.top * h + srcRectF.top);
            region_dst_temp.bottom = (int) (region_dst_temp.bottom * h + srcRectF.top);
            mCells[i].setRegion(region_dst_temp); //设置画面块的坐标
            // When the template says covers match cells, the cell rectangle doubles as the cover
            // rectangle; otherwise the cover fraction with the same index is mapped the same way.
            if (blEqual) {
                mCells[i].setCoverRegion(region_dst_temp); //设置RectF coverRegion= region
            } else {
                RectF coverRect_temp = new RectF(mCoverRect[i]);
                coverRect_temp.left = (int) (coverRect_temp.left * w + srcRectF.left);
                coverRect_temp.right = (int) (coverRect_temp.right * w + srcRectF.left);
                coverRect_temp.top = (int) (coverRect_temp.top * h + srcRectF.top);
                coverRect_temp.bottom = (int) (coverRect_temp.bottom * h + srcRectF.top);
                mCells[i].setCoverRegion(coverRect_temp); //设置RectF coverRegion=coverRect_temp
            }
            // Covers pair with cells by index.
            if (mCovers != null)
                mCells[i].setCover(mCovers[i]);

            DebugUtil.logV(TAG, "cell %d, region=" + region_dst_temp, i);
        }
    }

    /**
     * 添加图片
     *
     * @param bmp   图片
     * @param index 序号
     */
    public void setImage(Bitmap bmp, int index) {
        // A plain image set is not marked as a changed image.
        setImage(bmp, index, false);
    }

    public void setImage(Bitmap bmp, int index, boolean changedImage) {
        mCells[index].setImage(bmp, changedImage);
    }

    /**
     * Resets every cell and fills them cyclically: 2 bitmaps across 5 cells gives 0, 1, 0, 1, 0. A
     * null array leaves the cells as they are.
     */
    public void setImage(Bitmap[] bmp) {

        if (bmp != null) {
            for (int i = 0; i < mCells.length; ++i) {
                mCells[i].reset();
                mCells[i].setImage(bmp[i % bmp.length]);
            }
        }
    }

    public void draw(Canvas c) {
        draw(c, false);
    }

    /**
     * 画框
     *
     * @param c 画布
     */
    public void draw(Canvas c, boolean mBlSaving) {
        // Paint order is the white background over mRegion; each cell's image, cover and border at
        // the current level; full covers over all cells; selection frames unless saving; and last,
        // the drag preview.
        if (mCells != null) {
            if (mPaintBg == null) {
                mPaintBg = new Paint();
                mPaintBg.setStyle(Paint.Style.FILL);
                mPaintBg.setColor(Color.WHITE);
            }
            c.drawRect(mRegion, mPaintBg);//画背景的白色大框

            //[画画面块snap]
            for (Cell cell : mCells) {
                cell.draw(c);//画画面块
                cell.drawCover(c);//cell画覆盖层
                if (mBounderStrokeW != null && mBounderStrokeW.length > mBoundIndex){
                    cell.drawBounder(c, mBounderStrokeW[mBoundIndex], mRegion); //画边框
                }
            }
            try {
                if (mCoversFulls != null && mCoversFulls.length > 0) {//画模板的Cover
                    for (CoversFull coversFull : mCoversFulls) {
                        c.drawBitmap(coversFull.mBmp, null, coversFull.mRectF, null);
                    }
                }
            } catch (NullPointerException e) {
                Log.d("dev","Collage" + " draw(Canvas, boolean) err=" + e.toString());
            } catch (Exception e) {
            }

            if(!mBlSaving) {
                for (Cell cell : mCells) {
                    cell.drawSelect(c, mBounderSelect); //画选中边框
                }
            }
            // The preview is taken from the source cell and offset by the finger's distance from
            // the gesture start.
            if (mBlShowDragImage && mLstSelectIndex != -1)
                mCells[mLstSelectIndex].drawDragImage(c, mPointFDragImage.x, mPointFDragImage.y);
        }
    }

    /**
     * 计算选择项
     *
     * @param x
     * @param y
     * @return 获取选中对象序号
     */
    private int calculateSelect(float x, float y) {
        // Keeps the current selection while the point stays inside it. Otherwise it takes the
        // first cell in array order that contains the point, or -1 if none does.
        int index = mSelectIndex;
        if (index == -1 || (index != -1 && !mCells[index].isInRect(x, y))) {
            index = -1;
            for (int i = 0; i < mCells.length; ++i) {
                if (mCells[i].isInRect(x, y)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * touch事件
     *
     * @param event 事件
     * @return 被选中对象的序号
     */
    public int onTouchEvent(MotionEvent event) {
        // Selection is updated before the switch and before the gesture detector runs, so every
        // callback acts on the cell now under the finger.
        try {
            float x = event.getX();
            float y = event.getY();
            if (mCells != null) {
                mSelectIndex = calculateSelect(x, y);
                if (mSelectIndex != -1 && mLstSelectIndex == -1)
                    mLstSelectIndex = mSelectIndex;
            }

            if (mCollageListener != null) {
                mCollageListener.onCellIndexListen(mSelectIndex);
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the start point recorded in onDown;
                    // ensureShowDragImage turns on drag mode once the finger reaches another cell.
                    mPointFDragImage.set(x - mPointStart.x, y - mPointStart.y);//位置偏差
                    if (mBlShowDragImage && mSelectIndex != -1 && mCells != null) {//判断是否在拖动
                        mCells[mSelectIndex].onSelect();
                    }
                    ensureShowDragImage(); //判断拖拽标志位
                    break;
                case MotionEvent.ACTION_UP:
                    // The cell under the finger is released and given the chance to revert its
                    // pending operation.
                    if (mSelectIndex != -1 && mCells != null) {
                        mCells[mSelectIndex].onUp(mBlShowDragImage);
                        mCells[mSelectIndex].ensureRevertOpt(mCollageListener);
                    }

                    // --------- 编辑得到的imgae交换处理
                    if (mBlShowDragImage
                            && mLstSelectIndex != mSelectIndex
                            && mSelectIndex != -1
                            && mLstSelectIndex != -1) {
                        // In drag mode, ending over a different cell swaps the properties of the
                        // source and target cells. The listener gets (target, source) and the
                        // collage is marked edited.
                        Cell.CellProperty cellProperty = mCells[mLstSelectIndex].getCellProperty();
                        mCells[mLstSelectIndex].setCellProperty(mCells[mSelectIndex].getCellProperty());
                        mCells[mSelectIndex].setCellProperty(cellProperty);

                        if (mCollageListener != null) {
                            mCollageListener.onCellExChange(mSelectIndex, mLstSelectIndex);
                            mCollageListener.onStatusChanged(true);//编辑状态变化
                        }
                    }
                    // Drag mode and the source cell are cleared for the next gesture.
                    mBlShowDragImage = false;
                    mLstSelectIndex = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }
            mGestureDetector.onTouchEvent(event);
        } catch (Exception e) {

        }
        // Returns the selection, or -1 when no cell is hit.
        return mSelectIndex;
    }

    /**
     * When the finger leaves the source cell for another one, the source reverts its pending
     * operation and drag mode is turned on.
     */
    private void ensureShowDragImage() { //如果当前选中了不是之前图片区域
        if (mLstSelectIndex != mSelectIndex && mLstSelectIndex != -1) {
            mCells[mLstSelectIndex].ensureRevertOpt(mCollageListener);
            mBlShowDragImage = true;//确认拖拽标志位
        }
    }

    /**
     * 旋转
     *
     * @param rotate 角度
     */
    public boolean setRotate(int rotate) {
        // Returns false when no cell is selected.
        return mSelectIndex != -1 ? mCells[mSelectIndex].rotate(rotate) : false;
    }

    public void setBounder(int boundIndex) {
        mBoundIndex = boundIndex;
    }

    /**
     * 释放
     */
    public void release() {
        // Recycles cover and full-cover bitmaps and nulls both arrays, so the next setRegion
        // recreates them. Cell images are not touched here.
        if (mCovers != null && mCovers.length > 0) {
            for (int i = 0; i < mCovers.length; ++i) {
                if (mCovers[i] != null && mCovers[i].isRecycled() == false) {
                    mCovers[i].recycle();
                    mCovers[i] = null;
                }
            }
            mCovers = null;
        }

        if (mCoversFulls != null && mCoversFulls.length > 0) {
            for (int i = 0; i < mCoversFulls.length; ++i) {
                if (mCoversFulls[i].mBmp != null && mCoversFulls[i].mBmp.isRecycled() == false) {
                    mCoversFulls[i].mBmp.recycle();
                    mCoversFulls[i].mBmp = null;
                }
                mCoversFulls[i] = null;
            }
            mCoversFulls = null;
        }
    }

    /**
     * 构件宽度
     *
     * @return 得到布局的宽度
     */
    public int width() {
        return (int) mRegion.width();
    }

    /**
     * 构件高度
     *
     * @return 得到布局的高度
     */
    public int height() {
        return (int) mRegion.height();
    }

    /**
     * 构件region
     *
     * @return 得到布局的region
     */
    public Rect region() {
        // Each edge of the float bounds is truncated toward zero.
        return new Rect((int) mRegion.left, (int) mRegion.top, (int) mRegion.right, (int) mRegion.bottom);
    }

    public void setmBlShowDragImage(boolean mBlShowDragImage) {
        this.mBlShowDragImage = mBlShowDragImage;
    }

    /**
     * Releases the selected cell as if dragging had occurred and hides the options.
     */
    public void onUp() {
        try {
            if (mSelectIndex != -1 && mCells != null) {
                mCells[mSelectIndex].onUp(true);
            }
            if (mCollageListener != null) {
                mCollageListener.onCellOptionListen(false,null);
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * A template overlay bitmap, drawn stretched into the rectangle setRegion mapped for it.
     */
    class CoversFull {
        Bitmap mBmp;
        RectF mRectF;

        CoversFull() {
            mBmp = null;
            mRectF = null;
        }
    }

    /**
     * Callbacks from Collage to its host; onRefreshBounderStrokeW converts a border width and
     * returns the value draw uses.
     */
    interface CollageListener {
        void onRefreshView();

        void onCellIndexListen(int selectIndex);

        void onCellOptionListen(boolean blSelectedCell,RectF cover_region);

        float onRefreshBounderStrokeW(float pix); //边框粗细

        void onStatusChanged(boolean blUpdate);//是否需要标记修改

        void onCellExChange(int i, int lstSelectIndex);
    }

}
