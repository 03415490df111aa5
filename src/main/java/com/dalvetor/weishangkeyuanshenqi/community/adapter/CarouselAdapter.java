/*
 * Feeds a RecyclerView with one page per image link, drawn with rounded corners, and shows the
 * contact id from a shared Activityinfo on every page. Tapping a page's text row copies
 * Activityinfo's copy_msg to the clipboard and shows a confirmation toast. The list is kept as
 * passed, not copied, so the adapter reflects whatever the caller's list holds at bind time.
 */
package com.dalvetor.weishangkeyuanshenqi.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bean.NewRedRainBean;
import com.dalvetor.weishangkeyuanshenqi.ui.RoundImageview;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;

import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.MyHolder> {
    private List<String> mDataBeen;
    private Context mContext;
    private LayoutInflater mInflater;
    private NewRedRainBean.Activityinfo activityinfo;

    /**
     * activityinfo must be non-null, since every bind and every click reads its fields; datas may
     * be null, which getItemCount treats as an empty list.
     */
    public CarouselAdapter(Context mContext, List<String> datas, NewRedRainBean.Activityinfo activityinfo) {

        this.mContext = mContext;
        this.mDataBeen = datas;
        this.activityinfo = activityinfo;
        mInflater = LayoutInflater.from(mContext);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        public RoundImageview screen;
        public LinearLayout ll_shuoshuo;
        public TextView tv_wx;

        public MyHolder(View itemView) {
            super(itemView);
            screen = (RoundImageview) itemView.findViewById(R.id.screen);
            ll_shuoshuo = (LinearLayout) itemView.findViewById(R.id.ll_shuoshuo);
            tv_wx = (TextView) itemView.findViewById(R.id.tv_wx);
        }
    }

    @Override
    public CarouselAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the inflated view to the RecyclerView rather than adding
        // it to parent here.
        View view = mInflater.inflate(R.layout.top_vp_item, parent, false);
        CarouselAdapter.MyHolder myHolder = new CarouselAdapter.MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        String link = mDataBeen.get(position);
        System.out.println("link:" + link);
        // Visibility is set on every bind because a recycled holder keeps whatever state an
        // earlier bind left on it.
        holder.ll_shuoshuo.setVisibility(View.VISIBLE);
        showImage.show(link, holder.screen, true, true, 0);
        // Concatenating with an empty string turns a null activity_wx into the text "null" instead
        // of throwing.
        holder.tv_wx.setText(activityinfo.activity_wx + "");
        holder.screen.setRoundRadius(10);
        // A fresh listener is set on each bind, and it reads activityinfo.copy_msg when tapped,
        // not when bound.
        holder.ll_shuoshuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipBoradUtil.setInfo(mContext, activityinfo.copy_msg);
                ToastUtil.showToast(mContext, "复制成功，加我好友时请备注：扩散云好友");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0; otherwise the count is the list size, so
        // three links give three pages.
        return mDataBeen == null || mDataBeen.size() <= 0 ? 0 : mDataBeen.size();
    }

}
