/*
 * Shows a local photo picker as two full-size RecyclerViews stacked in this FrameLayout: a
 * fixed-column grid of photos and, on top of it, a list of folders. updateFolders fills the folder
 * list and slides it down into view. updateData fills the grid with one folder's photos and slides
 * the folder list back up, hiding it when the animation ends. Each adapter takes the listeners
 * when it is first built, so setListener has to come before the first data call. getType tells
 * callers which list is showing.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;

import java.util.List;

/**
 * 本地相册
 */
public class GalleryLayout extends FrameLayout {
	public static final String TAG = GalleryLayout.class.getName();
	
	public static final int TYPE_PHOTO = 1;//相册
	public static final int TYPE_PHOTO_FOLDER = 2;//文件夹
	
	/**
	 * Shared by every instance and overwritten by each one in initControls with the screen width
	 * divided by mPhotoColumn, e.g. 1080 px / 4 = 270 px. The grid uses it as the square cell
	 * side.
	 */
	public static int mPhotoItemWidth = 0;
	public static int mPhotoColumn = 4;
	
	private Context mContext = null;
	private Activity mActivity = null;
	private RecyclerView mRecyclerViewPhotoFolder = null;
	private RecyclerView mRecyclerViewPhoto = null;
	private PhotoAdapter mPhotoAdapter = null;
	private PhotoFolderAdapter mPhotoFolderAdapter = null;
	
	private PhotoAdapter.OnPhotoListener mOnPhotoListener = null;
	private PhotoFolderAdapter.OnPhotoFolderListener mOnPhotoFolderListener = null;
	
	private Animation mAnimIn = null, mAnimOut = null;
	
	public GalleryLayout(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException; the photo
		// adapter is later built from it.
		this.mActivity = (Activity) context;
		mContext = context;
		
		initControls();
	}

	public GalleryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mActivity = (Activity) context;
		mContext = context;
		
		initControls();
	}

	public GalleryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	//初始化照片列表、文件夹列表和动画
	private void initControls() {
		int parW = getResources().getDisplayMetrics().widthPixels;
		mPhotoItemWidth = parW / mPhotoColumn;
		
		mRecyclerViewPhoto = new RecyclerView(mContext);
		mRecyclerViewPhoto.setBackgroundColor(Color.WHITE);
		mRecyclerViewPhoto.setLayoutDirection(LAYOUT_DIRECTION_LTR);
		
		mRecyclerViewPhotoFolder = new RecyclerView(mContext);
		mRecyclerViewPhotoFolder.setBackgroundColor(Color.WHITE);
		
		mRecyclerViewPhoto.setLayoutManager(new GridLayoutManager(mContext, mPhotoColumn));
		mRecyclerViewPhotoFolder.setLayoutManager(new LinearLayoutManager(mContext));
		addView(mRecyclerViewPhoto, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the grid, so the folder list covers the grid whenever it is visible.
		addView(mRecyclerViewPhotoFolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mRecyclerViewPhoto.setVisibility(VISIBLE);
		mRecyclerViewPhotoFolder.setVisibility(GONE);
		
		// Slides in from one own height above (Y from -1 to 0), and mAnimOut slides back up. Only
		// the end of mAnimOut hides the list, so during the 200 ms exit the list still reports
		// VISIBLE.
		mAnimIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		mAnimOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
		mAnimIn.setDuration(200);
		mAnimOut.setDuration(200);
		mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	if(mRecyclerViewPhotoFolder != null) {
            		mRecyclerViewPhotoFolder.setVisibility(GONE);
            	}
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
	}
	
	//设置监听
	public void setListener(Object object) {
		// Both checks run, so one object that implements both interfaces becomes both listeners.
		// Adapters that already exist keep the listener they were built with.
		if(object instanceof PhotoAdapter.OnPhotoListener) {
			mOnPhotoListener = (PhotoAdapter.OnPhotoListener) object;
		}
		if(object instanceof PhotoFolderAdapter.OnPhotoFolderListener) {
			mOnPhotoFolderListener = (PhotoFolderAdapter.OnPhotoFolderListener) object;
		}
	}
	
	//更新数据
	public void updateData(GalleryUtil.BucketInfo bi) {
		// A null bucket keeps the current photos but still closes the folder list. The first
		// non-null bucket creates the adapter; later ones swap its list.
		if(bi != null) {
			if(mPhotoAdapter == null) {
				mPhotoAdapter = new PhotoAdapter(mActivity, bi.innerItem, mPhotoItemWidth, TYPE_PHOTO, mOnPhotoListener);
				mRecyclerViewPhoto.setAdapter(mPhotoAdapter);
			} else {
				mPhotoAdapter.updateData(bi.innerItem);
			}
		}
		
		// Any state other than GONE starts the slide-out, including an exit that is already
		// running.
		if(mRecyclerViewPhotoFolder.getVisibility() != View.GONE) {
			mRecyclerViewPhotoFolder.startAnimation(mAnimOut);
		}
	}
	
	//更新文件夹列表
	public void updateFolders(List<GalleryUtil.BucketInfo> bucketInfoList) {
		if(bucketInfoList != null) {
			if(mPhotoFolderAdapter == null) {
				// Cover size is three quarters of a grid cell, e.g. 270*3/4 = 202 with integer
				// division.
				mPhotoFolderAdapter = new PhotoFolderAdapter(mContext, bucketInfoList, mPhotoItemWidth*3/4, mOnPhotoFolderListener);
				mRecyclerViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
			} else {
				mPhotoFolderAdapter.updateData(bucketInfoList);
			}
		}
		
		// Slides in only when not already visible, so repeated calls just refresh the folders.
		if(mRecyclerViewPhotoFolder.getVisibility() != VISIBLE) {
			mRecyclerViewPhotoFolder.setVisibility(VISIBLE);
			mRecyclerViewPhotoFolder.startAnimation(mAnimIn);
		}
	}
	
	//刷新
	public void notifyDataSetChanged(int type) {
		switch(type) {
		case TYPE_PHOTO:
			if(mPhotoAdapter != null) {
				mPhotoAdapter.notifyDataSetChanged();
			}
			break;
		case TYPE_PHOTO_FOLDER:
			break;
		}
	}
	
	//退出清空
	public void onDetach() {
		mOnPhotoListener = null;
		mOnPhotoFolderListener = null;

		if(mPhotoAdapter != null) {
			 mPhotoAdapter.onDestroy();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding the whole layout closes the folder list at once, without the slide-out. The null
		// check covers any call made before initControls creates the list.
		if(visibility != View.VISIBLE && mRecyclerViewPhotoFolder != null && mRecyclerViewPhotoFolder.getVisibility() != View.GONE) {
			mRecyclerViewPhotoFolder.setVisibility(GONE);
		}
	}
	
	public int getType() {
		// Reports folders even while the exit animation is still running.
		return mRecyclerViewPhotoFolder.getVisibility() == View.VISIBLE ? TYPE_PHOTO_FOLDER : TYPE_PHOTO;
	}
	
	public boolean ismPhotoAdapterNull(){
		if(mPhotoAdapter!=null)
			return false;
		else {
			return true;
		}
	}
}
