/*
 * Lays out a template's cells inside a view region, draws them, and routes touch gestures to the
 * selected cell. setTemplate or the template constructor must run before setRegion, which maps the
 * template's unit-space cell and cover rectangles to pixels scaled to fit the region. onTouchEvent
 * hit-tests to choose the selected cell and handles up and move itself. It then feeds the event to
 * a GestureDetector whose listener drags, zooms or reports taps on that cell. Dragging from one
 * cell and releasing over another, once drag mode is on, swaps the two cells' properties, and
 * CollageListener callbacks report selection, option state and changes.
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
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;

import java.util.Iterator;
import java.util.Map;

public class Collage{
	private static final String TAG = "Collage";
	private Cell[] mCells = null;
	private Bitmap[] mCovers = null;
	private TemplateCollage mTemplate = null;
	/**
	 * mSelectIndex is the cell under the latest touch event, or -1; mLstSelectIndex latches the
	 * first cell hit in the current gesture and is cleared on ACTION_UP, so the two differ once
	 * the finger crosses into another cell.
	 */
	private int mSelectIndex = -1;
	private int mLstSelectIndex = -1;
	private RectF mRegion = new RectF();
	private Paint mPaintBg = null;
	private boolean mBlShowDragImage = false;
	private CoversFull[] mCoversFulls = null;
	private GestureDetector mGestureDetector = null;
	private CollageListener mCollageListener = null;
	/**
	 * Four border widths: index 0 stays 0 and the rest come from the listener; mBoundIndex picks
	 * the one draw uses.
	 */
	private float[] mBounderStrokeW = new float[4];
	private float mBounderSelect = 10;
	private PointF mPointFDragImage = new PointF();
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public void onLongPress(MotionEvent e) {
			// Long press turns on drag mode, so a later ACTION_UP over a different cell swaps the
			// two cells.
			mBlShowDragImage = true;
			if (mCollageListener != null)
				mCollageListener.onRefreshView();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			try {
			if (mCollageListener != null) {
				if (mSelectIndex != -1 && mCells != null) {
					// Reports the selected cell's own tap result together with its region, so the
					// listener can place options next to it.
					mCollageListener.onCellOptionListen(mCells[mSelectIndex].onSingleTapUp(),mCells[mSelectIndex].getRegion());
				} else
					mCollageListener.onCellOptionListen(false,null);
			}
		}catch (Exception e1) {
		}
			return super.onSingleTapUp(e);
		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			try {
			e1.getPointerCount();
			int count1 = e2.getPointerCount();
			// GestureDetector gives the distance as previous minus current position, so negating
			// it gives the finger's movement for the drag.
			if (mSelectIndex != -1) {
				if(mCells!=null)
				switch (count1) {
				case 1:
					mCells[mSelectIndex].onDrag(-distanceX, -distanceY, mBlShowDragImage);
					break;
				case 2:
					// A pinch zooms only when both fingers hit the same cell.
					if (calculateSelect(e2.getX(0), e2.getY(0)) == calculateSelect(e2.getX(1), e2.getY(1))) {
						mCells[mSelectIndex].onZoom(e2, mBlShowDragImage);
					}
					break;
				default:
					break;
				}
			}
			// Any scroll hides the cell options and marks the collage as changed.
			if (mCollageListener != null) {
				mCollageListener.onCellOptionListen(false,null);
				mCollageListener.onStatusChanged(true);
			}
		}catch (Exception e) {
		}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		public boolean onDown(MotionEvent e) {
			try {
			if (mSelectIndex != -1) {
				if(mCells!=null){
					mCells[mSelectIndex].onDown(e.getX(), e.getY());
				if (mCollageListener != null)
					mCollageListener.onCellOptionListen(false,null);
				}
			}
			// Resets the drag offset and records the start point that ACTION_MOVE measures the
			// drag-image offset from.
			mPointFDragImage.set(0, 0);
				mPointStart.set(e.getX(), e.getY());
		} catch (Exception e1) {
		}
			return super.onDown(e);
		};
	};
	private PointF mPointStart = new PointF();
	private int mBoundIndex = 1;
	
	public Collage() {
		super();
	}
	/**
	 * Constructor used by TemplateCollage(s). Create an instance
	 * according to given TemplateCollage. Create cells after retrieving
	 * necessary information from the template.
	 * @param tmpl most information of collage comes from template
	 */
	public Collage(TemplateCollage tmpl) {
		super();

		mTemplate = tmpl;	
		int cellsCount = mTemplate.getCellsCount();
		mCells = new Cell[cellsCount];
		for (int i = 0; i < cellsCount; i++) {
			mCells[i] = new Cell();
		}
		
		mGestureDetector = new GestureDetector(mGestureListener);
	}

	/**
	 * Border widths are asked for as multiples of 2.5, so index 3 gets the listener's value for
	 * 7.5; the selection outline uses the value for 2.5.
	 */
	public void setListener(CollageListener cl) {
		this.mCollageListener = cl;
		if (mCollageListener != null) {
			mBounderStrokeW[0] = 0;
			for (int i = 1; i < mBounderStrokeW.length; i++) {
				mBounderStrokeW[i] = mCollageListener.onRefreshBounderStrokeW(i*2.5f);
			}
			mBounderSelect = mCollageListener.onRefreshBounderStrokeW(2.5f);
		}
	}
	
	/**
	 * Before comparing template paths it ends the selected cell's operation and clears both
	 * selection indices; any exception, such as a null template, gives false.
	 */
	public boolean isSameTemplate(TemplateCollage tmpl) {
		try {
			if(mCells!=null&&mSelectIndex>=0&&mSelectIndex<mCells.length)
			mCells[mSelectIndex].onUp(true);
			this.mSelectIndex = -1;
			this.mLstSelectIndex = -1;
			if (tmpl.getPath().equals(mTemplate.getPath()))
				return true;
		}catch (NullPointerException e) {
		}catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Returns 0 when there is no valid selection, because the failed array access is caught.
	 */
	public int getRotate(){
		try {
		return mCells[mSelectIndex].getRotate();
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Update information of current template
	 * @param tmpl new template, with new TemplateCollage information
	 */
	public void setTemplate(TemplateCollage tmpl) {
		mTemplate = tmpl;
		int cellsCount = mTemplate.getCellsCount();
		if (mCells == null || (mCells != null && mCells.length != cellsCount)) {
			Cell[] cells = new Cell[cellsCount];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = new Cell();
				if (mCells != null) {
					if (i < mCells.length) {
						cells[i].setCellProperty(mCells[i].getCellProperty());
					}
				}
			}
			mCells = cells;	
		}
		mGestureDetector = new GestureDetector(mGestureListener);
	}
	
	/** All cell's region contained by given region
	 *including edges if any.
	 *@param region Region of a View.
	 */
	public void setRegion(RectF region) {
		// Resize collage and center it, in order to calculate each cell's region correctly
		float ar = (float)mTemplate.getAspectRatio();
		// Fits a rectangle of the template's aspect ratio centred in the region: ratio 1.5 in a
		// 900x900 region scales by 600 and gives 900x600 with top at 150.
		Matrix m = new Matrix();
		RectF r = new RectF(0, 0, ar, 1);
		m.setRectToRect(r, region, Matrix.ScaleToFit.CENTER);
		m.mapRect(r);
		Log.d("xuan", "setRegion = "+r);

		//resize it to not over region
		mRegion.set(r);
		float width = r.width();
		float height = r.height();
		
		RectF[] regs = mTemplate.getCells();
		// Covers are created once and reused on later calls until release clears them.
		if (mCovers == null) {
			mCovers = mTemplate.createCovers();	
		}
		Map<String,RectF> covers = null;
		
		// Full covers are built only on the first call; each map rectangle is scaled into the
		// collage and truncated to whole pixels, in the map's key order.
		if (mCoversFulls == null) {
			covers = mTemplate.getCoversFulls();
			if (covers != null) {
				mCoversFulls = new CoversFull[covers.size()];
				if(covers!=null){
					Iterator<String> iterator=covers.keySet().iterator();
					int i = 0;
					while (iterator.hasNext()) {
						String key = iterator.next();
						RectF rectF = new RectF(covers.get(key));
						rectF.left = (int)(r.left + rectF.left * width);
						rectF.right = (int)(r.left + rectF.right * width);
						rectF.top = (int)(r.top + rectF.top * height);
						rectF.bottom = (int)(r.top + rectF.bottom * height);
						mCoversFulls[i] = new CoversFull();
						mCoversFulls[i].mBmp = mTemplate.createCoverFull(key);
						mCoversFulls[i].mRectF = rectF;
						i++;
					}
				}
			}
		}
		
		
		// Keeps the cell array the same length as the template's cell rectangles, carrying over
		// cell properties.
		if (mCells == null || (mCells != null && regs.length != mCells.length)) {
			Cell[] cells = new Cell[regs.length];
			for (int i = 0; i < regs.length; i++) {
				cells[i] = new Cell();
				if (mCells != null && mCells[i] != null) {
					cells[i].setCellProperty(mCells[i].getCellProperty());
				}
			}
			mCells = cells;
		}
		
		//calc covers rect
		RectF[] coversRect=mTemplate.getCoversRect();
		boolean isCellsEqualsCovers=mTemplate.IsCellsEqualsCovers();
		// Each fraction is scaled by the collage size plus its offset and truncated: left 0.5 with
		// width 900 and left edge 0 gives 450. The cover region equals the cell region unless the
		// template provides separate cover rectangles, which are scaled the same way.
		for (int i = 0; i < regs.length; i++) {
			RectF rect = new RectF(regs[i]);
			rect.left = (int)(r.left + rect.left * width);
			rect.right = (int)(r.left + rect.right * width);
			rect.top = (int)(r.top + rect.top * height);
			rect.bottom = (int)(r.top + rect.bottom * height);
			mCells[i].setRegion(rect);
			if (isCellsEqualsCovers) {
				mCells[i].setCoverRegion(rect);
			} else {
				RectF rectCover = new RectF(coversRect[i]);
				rectCover.left = (int)(r.left + rectCover.left * width);
				rectCover.right = (int)(r.left + rectCover.right * width);
				rectCover.top = (int)(r.top + rectCover.top * height);
				rectCover.bottom = (int)(r.top + rectCover.bottom * height);
				mCells[i].setCoverRegion(rectCover);	
			}
			if (mCovers != null) {
				mCells[i].setCover(mCovers[i]);
			}
			DebugUtil.logV(TAG, "cell %d, region=" + rect, i);
		}
	}
	
	/**
	 * Set a bitmap into collage, the bitmap will bind with index of cell's
	 * position in the right order.
	 * @param bmp the bitmap
	 */
	public void setImage(Bitmap bmp, int position) {
		setImage(bmp, position, false);
	}
	/**
	 * zoom2fit is handed to the cell, which decides how the bitmap is fitted.
	 */
	public void setImage(Bitmap bmp, int position, boolean zoom2fit) {
		mCells[position].setImage(bmp, zoom2fit);
	}
	/**
	 * Resets every cell and fills them cyclically, so 3 images in 5 cells go to images 0,1,2,0,1;
	 * a null array leaves the cells untouched.
	 */
	public void setImage(Bitmap[] bmps) {
		if (bmps != null) {
			for (int i = 0; i < mCells.length; i++) {
				mCells[i].reset();
				mCells[i].setImage(bmps[i % bmps.length]);
			}
		}
	}
	
	/**
	 * Drawing method. Each CCell has its correct region in coordinate, so any time
	 * when invoke the draw() method here, the Collage will be paint in the view.
	 * @param canvas given canvas with correct width and height to draw
	 */
	public void draw(Canvas canvas) {
		draw(canvas,false);
	}
	/**
	 * Paint order is white background, then each cell's image, cover and border, then full covers
	 * on top. Selection marks are skipped when blSaveing is true, so saved output has none. The
	 * drag image is drawn last so it floats above everything.
	 */
	public void draw(Canvas canvas,boolean blSaveing) {
		if (mCells == null)
			return;
		if (mPaintBg == null) {
			mPaintBg = new Paint();
			mPaintBg.setStyle(Paint.Style.FILL);
			mPaintBg.setColor(Color.WHITE);
		}
		canvas.drawRect(mRegion, mPaintBg);
		for (Cell cell : mCells) {
			cell.draw(canvas);
			cell.drawCover(canvas);
			// A border index at or past the array length skips borders.
			if (mBounderStrokeW != null && mBounderStrokeW.length > mBoundIndex)
			cell.drawBounder(canvas, mBounderStrokeW[mBoundIndex], mRegion);
		}
		
		try {
			if (mCoversFulls != null && mCoversFulls.length > 0) {
				for (CoversFull obj : mCoversFulls) {
					canvas.drawBitmap(obj.mBmp, null, obj.mRectF, null);
				}
			}
		}catch (NullPointerException e) {
			Log.d("xuan", "Collage draw(Canvas, boolean) err="+e.toString());
		}
		catch (Exception e) {
		}
		
		if (!blSaveing) {
			for (Cell cell:mCells) {
				cell.drawSelect(canvas,mBounderSelect);
			}
		}
		
		if (mBlShowDragImage&& mLstSelectIndex!=-1) {
			mCells[mLstSelectIndex].drawDragImage(canvas,mPointFDragImage.x,mPointFDragImage.y);
		}
	}
	
	/**
	 * Keeps the current selection while the point stays inside it; otherwise returns the first
	 * cell in array order that contains the point, or -1, so overlapping cells favour the lower
	 * index.
	 */
	private int calculateSelect(float x, float y) {
		int index = -1;
		if (mSelectIndex == -1 || (mSelectIndex != -1 && !mCells[mSelectIndex].isInRect(x, y))) {
			for (int i = 0; i < mCells.length; i++) {
				if (mCells[i].isInRect(x, y)) {
					index = i;
					break;
				}
			}
		} else {
			index = mSelectIndex;
		}
		return index;
	}
	
	/**
	 * Touch event listener, implemented to update the Collage when user touch it.
	 * 
	 * @param event the touch event
	 * 
	 * @return index of the selected cell, or -1 if none is selected
	 */
	public  int onTouchEvent(MotionEvent event) {
		// The selection is recomputed on every event, so it follows the finger; exceptions are
		// swallowed and the last index is returned.
		try {
			float x = event.getX();
			float y = event.getY();
			if (mCells != null) {
				mSelectIndex = calculateSelect(x, y);
				if (mSelectIndex != -1){
					if (mLstSelectIndex == -1) {
						mLstSelectIndex = mSelectIndex;
					}
				}
			}
			if (mCollageListener != null) {
				mCollageListener.onCellIndexListen(mSelectIndex);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// On release the cell ends its operation; if drag mode is on and the finger ended on a
			// different cell than it started, the two cells' properties swap through a temporary.
			// Drag mode and the start cell are then cleared.
			case MotionEvent.ACTION_UP:
				if (mSelectIndex != -1) {
					if(mCells!=null){
						mCells[mSelectIndex].onUp(mBlShowDragImage);
						mCells[mSelectIndex].ensureRevertOpt(mCollageListener);
					}
				}
				if (mBlShowDragImage && mLstSelectIndex != mSelectIndex
						&& mSelectIndex != -1 && mLstSelectIndex != -1) {
					Cell.CellProperty cell = mCells[mLstSelectIndex].getCellProperty();
					mCells[mLstSelectIndex].setCellProperty(mCells[mSelectIndex].getCellProperty());
					mCells[mSelectIndex].setCellProperty(cell);
					if (mCollageListener != null)
						mCollageListener.onCellExChange(mSelectIndex,mLstSelectIndex);
					if (mCollageListener != null) {
						mCollageListener.onStatusChanged(true);
					}
				}
				mBlShowDragImage = false;
				mLstSelectIndex = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Offset of the drag image from the down point recorded in onDown.
				mPointFDragImage.set(x - mPointStart.x, y - mPointStart.y);
				if (mBlShowDragImage&&mSelectIndex != -1) {
					if(mCells!=null)
					mCells[mSelectIndex].onSelect();
				}
				// Moving into a different cell from the start cell turns on drag mode even without
				// a long press.
				ensureShowDragImage();
				break;
			default:
				break;
			}
			// The detector runs after the selection update, so its callbacks act on the cell under
			// the current event.
			mGestureDetector.onTouchEvent(event);
		} catch (Exception e) {
		}
		return mSelectIndex;
	}
	
	/**
	 * Reverts the start cell's pending operation before switching to drag mode.
	 */
	private void ensureShowDragImage() {
		if (mLstSelectIndex != mSelectIndex && mLstSelectIndex != -1) {
			mCells[mLstSelectIndex].ensureRevertOpt(mCollageListener);
			mBlShowDragImage = true;			
		}
	}
	
	/**
	 * Returns false when no cell is selected.
	 */
	public boolean setRotate(int rotate) {
		return mSelectIndex!=-1?mCells[mSelectIndex].rotate(rotate):false;
	}

	public void setBounder(int index) {
		mBoundIndex = index;
	}
	
	/**
	 * Recycle all bitmaps of viewed Collage*/
	public void release() {
		if (mCovers != null && mCovers.length > 0) {
			for (int i = 0; i < mCovers.length; i++) {
				if (mCovers[i] != null && !mCovers[i].isRecycled()) {
					mCovers[i].recycle();
					mCovers[i] = null;
				}
			}
			mCovers = null;
		}
		
		if (mCoversFulls != null && mCoversFulls.length > 0) {
			for (int i = 0; i < mCoversFulls.length; i++) {
				if (mCoversFulls[i].mBmp != null && !mCoversFulls[i].mBmp.isRecycled()) {
					mCoversFulls[i].mBmp.recycle();
					mCoversFulls[i].mBmp = null;
				}
				mCoversFulls[i] = null;
			}
			mCoversFulls = null;
		}
		
	}
	
	/**
	 * Get the width of collage.
	 */
	public int width() {
		// Truncated to whole pixels, like height and region.
		return (int)mRegion.width();
	}
	
	/**
	 * Get the height of collage.
	 */
	public int height() {
		return (int)mRegion.height();
	}
	
	/**
	 * Get region of this collage.
	 */
	public Rect region() {
		return new Rect((int)mRegion.left, (int)mRegion.top,(int)mRegion.right, (int)mRegion.bottom);
	}
	
	/**
	 * A full-cover bitmap and the pixel rectangle it is stretched into when drawn.
	 */
	class CoversFull {
		Bitmap mBmp = null;
		RectF mRectF = null;
	}
	
	interface CollageListener {
		/**
		 * Returns the stroke width to use for the given base width.
		 */
		float onRefreshBounderStrokeW(float base);
		void onRefreshView();
		void onCellExChange(int selectIndex, int lstSelectIndex) ;
		void onCellIndexListen(int selectIndex);
		void onCellOptionListen(boolean blopt, RectF region);
		void onStatusChanged(boolean b);
	}
	
	public void setmBlShowDragImage(boolean bl){
		mBlShowDragImage = bl;
	}
	
	/**
	 * Ends the selected cell's operation as a finished touch would and hides the cell options.
	 */
	public void onUp(){
		try {
		if (mSelectIndex != -1) {
			if(mCells!=null)
			mCells[mSelectIndex].onUp(true);
		}
		if (mCollageListener != null)
			mCollageListener.onCellOptionListen(false,null);
	} catch (Exception e) {
	}
	};
}
