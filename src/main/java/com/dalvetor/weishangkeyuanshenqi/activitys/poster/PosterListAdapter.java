/*
 * Shows poster templates as rounded, center-cropped images, with a VIP badge on paid ones, and
 * reports taps to a listener. The list starts null and is filled only through setModelsList, which
 * swaps in the new list and redraws every row. Until then the item count is 0. A tap passes the
 * model and its bound position to the listener set with setListener, and does nothing when no
 * listener is set.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.poster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.FrameBean;

import java.util.List;

public class PosterListAdapter extends RecyclerView.Adapter<PosterListAdapter.ViewHolder>{
    private Context mContext;
    private List<FrameBean.Models> mModelsList;
    private LayoutInflater mInflater;
    private MyItemClickListener mListener;
    public void setListener(MyItemClickListener aListener) {
        mListener = aListener;
    }

    public interface MyItemClickListener{
        public void onItemClick(FrameBean.Models aModel, int position);
    }



    public PosterListAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setModelsList(List<FrameBean.Models> aModelsList) {
        mModelsList = aModelsList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.post_list_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FrameBean.Models model = mModelsList.get(position);
        // The badge is shown for "1" and hidden for "2". Other values leave the recycled badge as
        // it was.
        if (model.getFree().equals("1")){
            holder.mPosterVip.setVisibility(View.VISIBLE);
        }else if (model.getFree().equals("2")){
            holder.mPosterVip.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(model.getFrame())
                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext,10))
                .into(holder.mPosterIv);
        // The listener captures the position from bind time. setModelsList redraws every row, so
        // rows are rebound after a list swap.
        holder.mPosterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick(model,position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 while the list is still null, before setModelsList is first called.
        return (mModelsList!=null && mModelsList.size() > 0)?mModelsList.size():0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.poster_iv)
        ImageView mPosterIv;
        @BindView(R.id.poster_vip)
        ImageView mPosterVip;
        ViewHolder(View view) {
            super(view);
            // Fills mPosterIv and mPosterVip from the row view, so both ids must exist in
            // post_list_item.
            ButterKnife.bind(this, view);
        }
    }
}
