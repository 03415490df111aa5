/*
 * Lists photo folders; each row shows a cover thumbnail, the folder name and its photo count. A
 * row is drawn pressed when OnPhotoFolderListener reports that folder as checked, and a click
 * hands the folder to onPhotoFolderClick. Covers load through Picasso, with a direct bitmap decode
 * as a fallback when Picasso fails. The adapter holds the caller's list reference, and updateData
 * only swaps it and refreshes.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.SimpleViewHolder> {
	
	private Context mContext = null;
	private List<GalleryUtil.BucketInfo> mDataImageList = new ArrayList<GalleryUtil.BucketInfo>();
	private OnPhotoFolderListener mOnPhotoFolderListener = null;
	
    private int mPhotoItemWidth = 0;
    private Drawable mDrawableHolder = null;
	
    public PhotoFolderAdapter(Context context, List<GalleryUtil.BucketInfo> list, int pWidth, OnPhotoFolderListener onPhotoFolderListener) {
    	this.mContext = context;
    	this.mOnPhotoFolderListener = onPhotoFolderListener;
    	this.mDataImageList = list;
        // Side of the square cover image; GalleryLayout passes three quarters of a grid cell.
        this.mPhotoItemWidth = pWidth;
        mDrawableHolder = mContext.getResources().getDrawable(R.drawable.image_loding_cover2);
    }
    
    public void updateData(List<GalleryUtil.BucketInfo> list) {
    	this.mDataImageList = list;
    	notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View root = LayoutInflater.from(mContext).inflate(R.layout.gallery_photofolder_item_view, parent, false);
        SimpleViewHolder viewHolder = new SimpleViewHolder(root, mPhotoItemWidth);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
    	Log.v("onBindViewHolder", "" + position);
    	holder.mIvImage.setVisibility(View.VISIBLE);
    	final GalleryUtil.BucketInfo bucketInfo = mDataImageList.get(position);
    	if(mOnPhotoFolderListener != null) {
			// The pressed state serves as the checked marker and is recomputed on every bind.
			holder.itemView.setPressed(mOnPhotoFolderListener.onPhotoFolderChecked(bucketInfo));
		}
    	final String _data = bucketInfo.thumb_data;
    	holder.mTvFolderName.setText(bucketInfo.bucket_display_name);
		// Prefixing an empty string turns the count into text. A bare int passed to setText would
		// be read as a string resource id.
		holder.mTvPhotoNum.setText(""+bucketInfo.count);
		Callback callback = new Callback() {
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onError() {
				// Fallback when Picasso cannot load the file: BitmapUtil decodes it at the same
				// 120x120 size into the same holder's image.
				Bitmap bitmap = BitmapUtil.getBitmap(_data, 120, 120);
				holder.mIvImage.setImageBitmap(bitmap);
			}
		};
		// Loads from a file Uri, scaled to 120x120 and center-cropped, with RGB_565 using two
		// bytes per pixel instead of four.
		Picasso.with(mContext).load(Uri.fromFile(new File(_data))).resize(120, 120).centerCrop().config(Bitmap.Config.RGB_565)
		.placeholder(mDrawableHolder).into(holder.mIvImage, callback);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnPhotoFolderListener != null) {
					mOnPhotoFolderListener.onPhotoFolderClick(bucketInfo);
				}
			}
		});
    }

    @Override
    public int getItemCount() {
        return mDataImageList.size();
    }
    
    @Override
	public int getItemViewType(int position) {
		// One view type per position, so holders are not reused across rows.
		return position;
	}
    
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public ImageView mIvImage = null;
		public TextView mTvFolderName = null;
		public TextView mTvPhotoNum = null;
        public SimpleViewHolder(View itemView, int mPhotoItemWidth) {
            super(itemView);
            
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_data);
			mTvFolderName = (TextView) itemView.findViewById(R.id.tv_foldername);
			mTvPhotoNum = (TextView) itemView.findViewById(R.id.tv_photonum);
			
			// Only the cover image is resized, to a square of the given width; the rest of the row
			// keeps its inflated sizes.
			ViewGroup.LayoutParams param = mIvImage.getLayoutParams();
			param.height = mPhotoItemWidth;
			param.width = mPhotoItemWidth;
			mIvImage.setLayoutParams(param);
        }
    }

    //设置点击监听
    public interface OnPhotoFolderListener {
    	public void onPhotoFolderClick(GalleryUtil.BucketInfo bucketInfo);
    	public boolean onPhotoFolderChecked(GalleryUtil.BucketInfo bucketInfo);
    }
}
