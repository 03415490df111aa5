/*
 * Feeds a looping banner with one full-size ImageView per entry, loading each entry's icon URL
 * through Picasso without a fade, or a fixed drawable when the icon is empty. getRealCount gives
 * the list size as the real number of pages.
 */
package com.dalvetor.weishangkeyuanshenqi.rollviewpager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.HomeActivityBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageLoopAdapter extends LoopPagerAdapter {

    private List<HomeActivityBean.Info7> list = new ArrayList<HomeActivityBean.Info7>();
    private Context context;
    public ImageLoopAdapter(RollPagerView viewPager, List<HomeActivityBean.Info7> list,Context context) {
        super(viewPager);
        this.list=list;
        this.context=context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TextUtils.isEmpty treats null and empty alike, so both fall back to the local drawable,
        // which also serves as the placeholder while a URL loads.
        if(TextUtils.isEmpty(list.get(position).icon)){
            Picasso.with(context).load(R.drawable.achce_fouce).noFade().into(view);
        }else {
            Picasso.with(context).load(list.get(position).icon).noFade().placeholder(R.drawable.achce_fouce).into(view);
        }
        return view;
    }

    @Override
    public int getRealCount() {
        return list.size();
    }
}
