/*
 * A text view that shows one of four border-style icons above its text and steps to the next icon
 * on each click, wrapping from the last back to the first. After each step it reports the new
 * index to an optional listener. reset goes back to index 1 without calling the listener.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;

public class BounderTextView extends TextView{
    /*外框样式图*/
    private int[] mImageId = new int[]{
            R.drawable.ic_collage_nobound_selector,
            R.drawable.ic_collage_bound_small_selector,
            R.drawable.ic_collage_bound_middle_selector,
            R.drawable.ic_collage_bound_large_selector,
    };
    /**
     * Index 1 is the small-border icon, so the view starts with a border rather than none.
     */
    private int mCurrIndex = 1;//当前所处的下标
    private BoundTextViewListener mBoundListener = null;
    public BounderTextView(Context context) {
        super(context);
        initControls();
    }
    public BounderTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControls();
    }

    private void initControls(){
        setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mImageId[mCurrIndex]), null, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrIndex ++;
                // The index wraps, so 3 becomes 4 and then 0.
                mCurrIndex %= mImageId.length;
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mImageId[mCurrIndex]), null, null);
                // The listener is called only after the icon has changed, and only from a click.
                if(mBoundListener != null) mBoundListener.onBoundIndexListen(mCurrIndex);
            }
        });
    }

    //--------------------------控制---------------------------
    public void reset(){
        // Unlike a click, reset does not call the listener.
        mCurrIndex = 1;
        setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mImageId[mCurrIndex]), null, null);
    }
    //--------------------------供对外使用的回调---------------------------
    public void setListener(Object listener) {
        // Any object that does not implement the interface is ignored and the previous listener
        // stays.
        if(listener instanceof BoundTextViewListener){
            mBoundListener = (BoundTextViewListener) listener;
        }
    }

    public interface BoundTextViewListener{
        void onBoundIndexListen(int nIndex);
    }
}
