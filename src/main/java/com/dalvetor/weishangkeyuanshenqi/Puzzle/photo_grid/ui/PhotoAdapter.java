/*
 * Binds a list of photos to square PhotoView cells in one of two modes. In TYPE_PHOTO mode each
 * cell loads a thumbnail and shows the selection state that OnPhotoListener reports. When clicked,
 * it checks that the file decodes before passing it on. In the other mode a click asks the
 * listener to delete the photo. The adapter keeps the list reference it is given and does not
 * change the list itself. When isAdsOn is set in photo mode, position 0 stays empty and the data
 * shifts by one.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.SimpleViewHolder> {
	
	private int mType = GalleryLayout.TYPE_PHOTO;
	
	private Context mContext = null;
	private Activity mActivity = null;
	private List<GalleryUtil.PhotoInfo> mDataImageList = new ArrayList<GalleryUtil.PhotoInfo>();
	private OnPhotoListener mOnPhotoListener = null;
	private int mPhotoItemWidth = 0;
	private Drawable mDrawableHolder = null;
	private boolean isAdsLoaded = false;
	private boolean isAdsOn = false;
	private Handler mHandler = new Handler();
	
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Makes each cell a square with side mPhotoItemWidth. This relies on the view already
         * having layout params, which inflating with a parent provides.
         */
        public SimpleViewHolder(View itemView, int mPhotoItemWidth) {
            super(itemView);
            ViewGroup.LayoutParams param = itemView.getLayoutParams();
			param.height = mPhotoItemWidth;
			param.width = mPhotoItemWidth;
			itemView.setLayoutParams(param);
        }
    }
    
    public PhotoAdapter(Activity activity, List<GalleryUtil.PhotoInfo> list, int pWidth, OnPhotoListener onPhotoListener) {
    	this.mActivity = activity;
    	// Resources, inflation and image loads all use the application context.
    	this.mContext = activity.getApplicationContext();
    	this.mOnPhotoListener = onPhotoListener;
    	this.mDataImageList = list;
		this.mPhotoItemWidth = pWidth;
		mDrawableHolder = mContext.getResources().getDrawable(R.drawable.image_loding_cover2);
    }
    
    public void updateData(List<GalleryUtil.PhotoInfo> list) {
    	this.mDataImageList = list;
    	notifyDataSetChanged();
    }
	
	public PhotoAdapter(Activity activity, List<GalleryUtil.PhotoInfo> list, int pWidth, int type, OnPhotoListener onPhotoListener) {
		this(activity, list, pWidth, onPhotoListener);
		this.mType = type;
	}

	@Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PhotoView photoView = (PhotoView) LayoutInflater.from(mContext).inflate(R.layout.gallery_photo_view, parent, false);
		photoView.setType(mType);
		// Photo mode marks selection with a translucent white border and a check mark; the other
		// mode shows a delete mark instead.
		if(mType == GalleryLayout.TYPE_PHOTO) {
			photoView.setBoundColor(Color.parseColor("#80ffffff"));
			photoView.setCheckedDrawable(mContext.getResources().getDrawable(R.mipmap.check));
		} else {
			photoView.setDelDrawable(mContext.getResources().getDrawable(R.mipmap.delete));
		}
        SimpleViewHolder viewHolder = new SimpleViewHolder(photoView, mPhotoItemWidth);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
    	final PhotoView photoView = (PhotoView) holder.itemView;
    	photoView.setVisibility(View.VISIBLE);
    	// With the extra first cell, position 0 binds nothing and other positions map to data
    	// index position-1, e.g. position 3 shows item 2. getItemCount adds one to match.
    	if(position == 0 && isAdsOn && mType == GalleryLayout.TYPE_PHOTO) {
    		return;
    	}
    	
    	int i = position;
    	if(isAdsOn && mType == GalleryLayout.TYPE_PHOTO) {
    		i--;
    	}
    	
    	photoView.setAds(false);
    	final GalleryUtil.PhotoInfo pi = mDataImageList.get(i);
    	final String _data = pi._data;
    	
    	if(mType == GalleryLayout.TYPE_PHOTO) {
    		photoView.setPath(_data);
    		Glide.with(mContext).load(_data).asBitmap().override(120, 120).centerCrop().placeholder(mDrawableHolder).into(photoView);
    		if(mOnPhotoListener != null) {
        		photoView.setSelect(mOnPhotoListener.onPhotoSelect(pi));
        	}
    		photoView.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// inJustDecodeBounds makes the decode read only the header. A width of 0 or
        			// less means the file cannot be decoded, so the user gets a toast and the
        			// listener is not called.
        			BitmapFactory.Options opt = new BitmapFactory.Options();
        			opt.inJustDecodeBounds = true;
        			BitmapFactory.decodeFile(_data, opt);
        			if(opt.outWidth <= 0) {
	   					ToastUtil.showShortToast(mContext, "无效文件");
	   				} else if(mOnPhotoListener != null) {
        				mOnPhotoListener.onPhotoClick(pi);
        				// Selection is read back from the listener after the click, so the
        				// listener owns the selected state.
        				photoView.setSelect(mOnPhotoListener.onPhotoSelect(pi));
        			}
        		}
        	});
    	} else {
    		photoView.setPath(_data);
    		Glide.with(mContext).load(_data).asBitmap().override(100, 100).centerCrop().placeholder(mDrawableHolder).into(photoView);
    		photoView.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if(mOnPhotoListener != null) {
        				// The refresh shows a removal only if the listener took the photo out of
        				// the list this adapter holds.
        				mOnPhotoListener.onPhotoDel(pi);
        				notifyDataSetChanged();
        			}
        		}
        	});
    	}
    }

    @Override
    public int getItemCount() {
    	if(isAdsOn && mType == GalleryLayout.TYPE_PHOTO) {
    		return mDataImageList.size()+1;
    	}
        return mDataImageList.size();
    }
    
    @Override
	public int getItemViewType(int position) {
		// Every position gets its own view type, so RecyclerView does not reuse a holder from one
		// position at another and creates a new cell for each position.
		return position;
	}

    //设置点击监听
    public interface OnPhotoListener {
    	public void onPhotoClick(GalleryUtil.PhotoInfo photoInfo);
    	public void onPhotoDel(GalleryUtil.PhotoInfo photoInfo);
    	public boolean onPhotoSelect(GalleryUtil.PhotoInfo photoInfo);
    }
    
    //销毁
	public void onDestroy() {
	}
}
