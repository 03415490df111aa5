/*
 * RecyclerView adapter that shows local image files by path, loading each with Glide and centre
 * cropping it.
 */
package com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片的网格 (本地文件路径)
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context mContext;
    /**
     * Stored by reference, so when the caller changes this list it must notify the adapter to keep
     * counts and items in step.
     */
    private ArrayList<String> photoPaths;

    public PhotoAdapter(Context context, ArrayList<String> photoPaths) {
        this.mContext = context;
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be an ImageView, since the holder casts the whole item view
        // to one.
        return new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_publish_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Each path is wrapped in a File, so Glide reads it from local storage.
        Glide.with(mContext).load(new File(photoPaths.get(position))).centerCrop().into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView;
        }
    }
}
