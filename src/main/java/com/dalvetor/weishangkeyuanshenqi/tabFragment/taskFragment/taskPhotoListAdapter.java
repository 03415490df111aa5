/*
 * A RecyclerView adapter that shows one image per photo URL string, loading each with Glide and
 * center-cropping it into the row's view.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.List;

/**
 * 任务图片的横向缩略图
 */
public class taskPhotoListAdapter extends RecyclerView.Adapter<taskPhotoListAdapter.Holder> {

    private Context context;
    /**
     * Kept by reference; a null list gives zero items.
     */
    private List<String> photos;

    public taskPhotoListAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must itself be an ImageView, because Holder casts itemView
        // directly.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_task_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Rebinding a recycled holder starts a new Glide load into the same ImageView, replacing
        // any earlier load into it.
        Glide.with(context).load(photos.get(position)).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
