/*
 * FrameLayout button that inflates layout_drag_button and holds a text label and an arrow image.
 * expand rotates the arrow about its center over 200 ms, 0° to 180° in one direction and 180° to
 * 360° in the other. Any running rotation is cancelled first, and fill-after keeps the arrow at
 * its final angle.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;

public class DragButton extends FrameLayout {

    private TextView mTextView = null;
    private ImageView mImageView = null;

    public DragButton(Context context) {
        super(context);
        initControls();
    }

    public DragButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControls();
    }

    private void initControls() {
        inflate(getContext(), R.layout.layout_drag_button, this);

        mTextView = (TextView) findViewById(R.id.textview);
        mImageView = (ImageView) findViewById(R.id.imageview);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adds no behavior; touch handling is FrameLayout's own.
        return super.onTouchEvent(event);
    }

    public void setText(String text) {
        // Must run after construction, when initControls has found the views.
        mTextView.setText(text);
    }

    /**
     * 箭头指向
     */
    public void expand(boolean tofolder) {
        animation(tofolder);
    }

    private void animation(boolean tofolder) {
        Animation animation = mImageView.getAnimation();
        if (animation != null) {
            // Stops the old rotation before starting the new one, so two animations never run on
            // the arrow at once.
            animation.cancel();
        }

        if (tofolder) {
            animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        } else {
            // Ends at 360°, which looks the same as the starting 0°, so the arrow returns to its
            // first direction.
            animation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        }

        animation.setDuration(200);
        // Without this, the arrow would jump back to 0° when the animation ends.
        animation.setFillAfter(true);
        mImageView.startAnimation(animation);
    }
}
