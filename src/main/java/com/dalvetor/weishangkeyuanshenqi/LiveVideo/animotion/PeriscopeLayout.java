package com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * A layer of floating hearts ("likes"): each addHeart() puts a coloured dot at the bottom centre
 * that rises, drifts sideways and fades out, then is removed.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFF74A58, 0xFFEFA132, 0xFF2E8AF2, 0xFFF749C0, 0xFF49C25A};
    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(COLORS[random.nextInt(COLORS.length)]);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        heart.setImageDrawable(dot);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        float rise = -Math.max(getHeight(), size * 6);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, (random.nextFloat() - 0.5f) * size * 4),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
