/*
 * Shows a list of frame thumbnails and keeps one of them highlighted as the current choice. The
 * selected index starts at 0 and lives only in this adapter. Taps, selectPrevious, selectNext and
 * setCurrentSelect all move it the same way: redraw the old row, store the new index, then redraw
 * the new row. Taps pass the index to the host's setFrame only when the context is a
 * HeadPicActivity or BgWallActivity, while setCurrentSelect always casts the context to
 * AddImageActivity.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.head;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.AddImageActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.FrameBean;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;

import java.util.ArrayList;

public class HeadPicAdapter extends RecyclerView.Adapter<HeadPicAdapter.MyViewHolder> {
    private ArrayList<FrameBean.Models> models;
    private Context context;
    /**
     * Index of the highlighted row. It is 0 on creation, so the first item shows its background
     * before any tap.
     */
    private int select_position=0;

    public HeadPicAdapter(Context context, ArrayList<FrameBean.Models> models) {
        this.context=context;
        this.models=models;

    }

    @Override
    public HeadPicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HeadPicAdapter.MyViewHolder holder =new HeadPicAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.head_pic_item,parent,false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final HeadPicAdapter.MyViewHolder holder, final int position) {
        showImage.show(models.get(position).getThumbnail(),holder.tv,false,true,R.drawable.frame);
        // Only the selected row shows the bg overlay. The else branch is needed because holders
        // are recycled and may still show the overlay from another row.
        if(select_position==position){
            holder.bg.setVisibility(View.VISIBLE);
        }else {
            holder.bg.setVisibility(View.GONE);
        }
        // A free value of "1" shows the VIP badge and "2" hides it. Any other value leaves the
        // badge as this holder last had it.
        if (models.get(position).getFree().equals("1")){
            holder.vip.setVisibility(View.VISIBLE);
        }else if (models.get(position).getFree().equals("2")){
            holder.vip.setVisibility(View.GONE);
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these two hosts react to a tap, and for any other context the click does
                // nothing. The old row is notified before the index changes so it redraws without
                // the highlight, then the new row redraws with it.
                if(context instanceof HeadPicActivity){
                    HeadPicActivity editImageActivity= (HeadPicActivity) context;
                    editImageActivity.resetEditText();
                    editImageActivity.setFrame(position);
                    notifyItemChanged(select_position);
                    select_position=position;
                    notifyItemChanged(select_position);
                }
                else if (context instanceof BgWallActivity){
                    BgWallActivity editImageActivity= (BgWallActivity) context;
                    editImageActivity.resetEditText();
                    editImageActivity.setFrame(position);
                    notifyItemChanged(select_position);
                    select_position=position;
                    notifyItemChanged(select_position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return models.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView tv;
        ImageView bg,vip;
        public MyViewHolder(View view){

            super(view);
            tv=(ImageView) view.findViewById(R.id.recycler_img);
            bg=(ImageView) view.findViewById(R.id.recycler_bg);
            vip = (ImageView) view.findViewById(R.id.img_vipmoban);

        }

    }
    /**
     * Moves the highlight one step back unless it is already at 0, and returns the resulting
     * index. Unlike a tap, it does not call setFrame.
     */
    public int selectPrevious(){
        if(select_position!=0)
            selectPosition(select_position-1);
        return select_position;
    }
    /**
     * Moves one step forward unless the index is already models.size()-1, so with 5 items index 4
     * stays 4. Returns the index after the move.
     */
    public int selectNext(){
        if(select_position!=models.size()-1) {
            selectPosition(select_position + 1);
        }
        return select_position;
    }
    private void selectPosition(int position){
        notifyItemChanged(select_position);
        select_position=position;
        notifyItemChanged(select_position);
    }

    //点击图片换边框
    public void setCurrentSelect(int position){
            // The cast is unconditional, so this method needs the adapter to have been created
            // with an AddImageActivity context.
            AddImageActivity editImageActivity= (AddImageActivity) context;
            editImageActivity.setFrame(position);
            notifyItemChanged(select_position);
            select_position=position;
            notifyItemChanged(select_position);
    }
}
