package com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 点赞时飘起的爱心: addHeart() 在底部中间放一颗心, 向上飘并淡出后移除
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] COLORS = {Color.RED, Color.rgb(255, 128, 0), Color.MAGENTA, Color.rgb(0, 160, 255)};
    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(COLORS[random.nextInt(COLORS.length)]);
        heart.setImageDrawable(shape);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);
        heart.animate().translationY(-getHeight() * 0.8f).translationX((random.nextFloat() - 0.5f) * size * 3)
                .alpha(0f).setDuration(2000).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                }).start();
    }
}
