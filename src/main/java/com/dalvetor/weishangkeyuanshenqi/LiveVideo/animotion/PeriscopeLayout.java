/*
 * Each addHeart call adds its own ImageView at the bottom center and runs a 1.5 second animator
 * set on it that rises, drifts sideways and fades at once. The end listener removes the view, so
 * finished hearts do not pile up and several can float together.
 */
package com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.Random;

/**
 * 点赞时从底部飘起的小红心: addHeart() 加一颗, 上浮并淡出后移除.
 */
public class PeriscopeLayout extends RelativeLayout {

    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.periscope_heart);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // Rises 60% of the layout height, such as 600 px in a 1000 px layout, or 300 px before the
        // layout has been measured.
        float rise = getHeight() > 0 ? getHeight() * 0.6f : 300;
        AnimatorSet set = new AnimatorSet();
        // nextInt(120) - 60 gives a sideways drift from -60 to 59 px.
        set.playTogether(ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, -rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, random.nextInt(120) - 60),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
