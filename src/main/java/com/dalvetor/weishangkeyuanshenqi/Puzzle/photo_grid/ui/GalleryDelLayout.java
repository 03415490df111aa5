/*
 * Shows photos as a horizontal RecyclerView row. The item size starts as screen width divided by
 * mPhotoColumn and is replaced by the view's own layout_height when that is written in dp, dip or
 * px. The size and the stored listener are passed to a PhotoAdapter at creation, so setListener
 * must come before the adapter is created to reach it.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;

import java.util.List;

public class GalleryDelLayout extends RecyclerView {
	public final static String TAG = GalleryDelLayout.class.getName();
	private Context mContext = null;
	private Activity mActivity = null;
	private PhotoAdapter mPhotoAdapter = null;
	public int mPhotoItemWidth;
	private PhotoAdapter.OnPhotoListener mOnPhotoListener = null;
	/**
	 * Static, so a change affects every instance created afterwards.
	 */
	public static int mPhotoColumn = 5;
	
	public GalleryDelLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		mContext = context;
		initControls(null);
	}

	public GalleryDelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (Activity) context;
		mContext = context;
		initControls(attrs);
	}

	public GalleryDelLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initControls(AttributeSet attrs) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 1080 px across and 5 columns give 216.
		mPhotoItemWidth = dm.widthPixels / mPhotoColumn;
		this.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

		try {
			if (attrs != null) {
				// Reads the raw XML string. Values such as "48dp" are converted to pixels;
				// "match_parent", resource references and unparsable numbers leave the
				// screen-based size, since parse errors are caught and ignored.
				String textSize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
				//单位转换为PX
				if (textSize != null) {
					if (textSize.contains("dp")) {
						String[] arr = textSize.split("dp");
						if (arr != null) {
							if (arr[0] != null) {
								mPhotoItemWidth = DensityUtil.dip2px(getContext(), Float.valueOf(arr[0]));
							}
						}
					} else if (textSize.contains("dip")) {
						String[] arr = textSize.split("dip");
						if (arr != null) {
							if (arr[0] != null) {
								mPhotoItemWidth = DensityUtil.dip2px(getContext(), Float.valueOf(arr[0]));
							}
						}
					} else if (textSize.contains("px")) {
						String[] arr = textSize.split("px");
						if (arr != null) {
							if (arr[0] != null) {
								mPhotoItemWidth = Float.valueOf(arr[0]).intValue();
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {

		} catch (NullPointerException e) {

		} catch (Exception e) {

		}


	}

	//设置高度
	public void setLayoutParams() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = mPhotoItemWidth;
		setLayoutParams(layoutParams);
	}

	public int getPhotoItemWidth() {
		return mPhotoItemWidth;
	}

	/**
	 * 照片代理的回调接口
	 *
	 * @param object
	 */
	public void setListener(Object object) {
		if (object instanceof PhotoAdapter.OnPhotoListener) {
			mOnPhotoListener = (PhotoAdapter.OnPhotoListener) object;
		}
	}

	public void updateData(GalleryUtil.BucketInfo object) {
		if (object != null) {
			//判断图片适配器是否为空,为空则赋值，不为空则调用相关方法刷新数据
			if (mPhotoAdapter == null) {
				mPhotoAdapter = new PhotoAdapter(mActivity, object.innerItem, mPhotoItemWidth, 2, mOnPhotoListener);
				setAdapter(mPhotoAdapter);
			} else {
				mPhotoAdapter.updateData(object.innerItem);
			}
		}
	}

	public void updateData(List<GalleryUtil.PhotoInfo> photoInfos) {
		if (photoInfos != null) {
			// This overload always builds a new adapter.
			mPhotoAdapter = new PhotoAdapter(mActivity, photoInfos, mPhotoItemWidth, 2, mOnPhotoListener);
			setAdapter(mPhotoAdapter);
		}
	}

	public void onDetach() {
		// Only later adapter creations are affected; they then receive a null listener.
		mOnPhotoListener = null;
	}
}
