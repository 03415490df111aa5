/*
 * Shows a grid of poster templates, each loaded by Glide from its big-picture URL with a
 * placeholder, and marks VIP items with a badge. Tapping an image opens EditArticleActivity with
 * the holder's position and a select flag. If the item is VIP and the stored isPay preference is
 * not 1, a PayDialog appears instead. The adapter reads the same list the caller passes in, so the
 * items and the count stay tied to that list.
 */
package com.dalvetor.weishangkeyuanshenqi.marketing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.SendCircleBean;
import com.dalvetor.weishangkeyuanshenqi.beautyArticle.EditArticleActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemBeingbeautifulAdapter extends RecyclerView.Adapter<ItemBeingbeautifulAdapter.MyHolder>{
    private Context context;
    private ArrayList<SendCircleBean.RootBean.BeingBeautiful.DataBean> data;
    private final LayoutInflater inflater;
    private SharedPreferences sp;

    public ItemBeingbeautifulAdapter(Context context, List<SendCircleBean.RootBean.BeingBeautiful.DataBean> datas) {
        this.context = context;
        // The caller must pass an ArrayList, because any other List type fails this cast with a
        // ClassCastException.
        this.data = (ArrayList<SendCircleBean.RootBean.BeingBeautiful.DataBean>) datas;
        inflater = LayoutInflater.from(context);
        // Default preferences hold the isPay flag that each tap on a VIP item reads.
        sp= PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemBeingbeautifulAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_poster_item, parent, false);
        ItemBeingbeautifulAdapter.MyHolder myHolder = new ItemBeingbeautifulAdapter.MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final ItemBeingbeautifulAdapter.MyHolder holder, final int position) {
        // The more-options area and the make button are hidden for every item, so the image itself
        // is the only tap target.
        holder.rl_more.setVisibility(View.GONE);
        Glide.with(context).load(data.get(position).getBigpic()).placeholder(R.drawable.zhan_meitu).into(holder.imgPic);
        // Only the exact string 0 counts as a free item; null, empty or any other value shows the
        // VIP badge.
        if("0".equals(data.get(position).getVip())){
            holder.rl_vip.setVisibility(View.GONE);
        }else{
            holder.rl_vip.setVisibility(View.VISIBLE);
        }
        holder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("0".equals(data.get(position).getVip())){//非会员模板直接跳转编辑页
                    // The holder's current position at tap time, not the bound position, goes to
                    // the editor as select_position.
                    int select_position = holder.getPosition();
                    Intent intent=new Intent(context,EditArticleActivity.class);
                    intent.putExtra("select_position",select_position);
                    intent.putExtra("select",true);
                    context.startActivity(intent);
                }else{
                    // A VIP item opens only when isPay is 1; a missing key defaults to 0 and shows
                    // the pay dialog.
                    if(sp.getInt("isPay",0)==1){
                        int select_position = holder.getPosition();
                        Intent intent=new Intent(context,EditArticleActivity.class);
                        intent.putExtra("select_position",select_position);
                        intent.putExtra("select",true);
                        context.startActivity(intent);
                    }else{
                        PayDialog payDialog = new PayDialog(context);
                        payDialog.show();
                    }
                }
            }
        });
        holder.btn_toMake.setVisibility(View.GONE);
    }



    /**
     * Keeps the four views found in item_poster_item so that each bind does not search the layout
     * again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public Button btn_toMake;
        public RelativeLayout rl_more, rl_vip;

        public MyHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
            btn_toMake = (Button) itemView.findViewById(R.id.btn_toMake);
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            rl_vip = (RelativeLayout) itemView.findViewById(R.id.rl_vip);
        }
    }
}
