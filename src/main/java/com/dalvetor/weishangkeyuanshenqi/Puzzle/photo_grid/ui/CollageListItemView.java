/*
 * Shows one collage as a list cell: its thumbnail, a lock icon when it is locked, and a dot on
 * 16:9 collages until one has been clicked. onCollageClick sends the click to the listener's lock
 * or normal callback, and clicking a 16:9 collage stores false under the ratio key in the
 * COLLAGECONFIG preferences. Because that flag is shared, every 16:9 item hides its dot the next
 * time setCollage runs.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

public class CollageListItemView extends RelativeLayout
{
    public interface OnCollageClickListener
    {
        public void onNormalClick(Collage collage);

        public void onLockClick(Collage collage);
    }

    /**
     * Preference key for the 16:9 dot flag, stored in the COLLAGECONFIG preferences.
     */
    private static final String KEY_RATIO_HD = "RATIO169";

    private Context mContext;
    private OnCollageClickListener onCollageClickListener = null;

    private ImageView mIvNewDot = null;

    private Collage mCollage;
    private ImageView collageThumbImage;
    private ImageView collageLockImage;

    public CollageListItemView(Context context)
    {
        super(context);

        mContext = context;

        initControls();
    }

    public CollageListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;

        initControls();
    }

    private void initControls()
    {
        inflate(mContext, R.layout.item_collage_list, this);
        collageThumbImage = (ImageView) findViewById(R.id.collage_thumb);
        collageLockImage = (ImageView) findViewById(R.id.collage_lock);
        mIvNewDot = (ImageView) findViewById(R.id.iv_collage_dot);
    }

    /**
     * Set the collage to display.
     */
    public void setCollage(Collage collage)
    {
        // A null collage is ignored, and the view keeps showing its previous collage.
        if (collage != null)
        {
            mCollage = collage;
            collageThumbImage.setImageDrawable(mCollage.getThumbnail());
            
            if (isCollageLock()) {
            	collageLockImage.setVisibility(View.VISIBLE);
            } else {
            	collageLockImage.setVisibility(View.GONE);
            }
            
            // The new dot is shown for a 16:9 collage while the stored flag is still true.
            if (mIvNewDot != null)
            {
                boolean showDot = CommonUtil.is169Ratio((float) mCollage.getAspectRatio())
                        && getSharedPreferencesValue(KEY_RATIO_HD);
                mIvNewDot.setVisibility(showDot ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private boolean getSharedPreferencesValue(String key)
    {
        // The flag defaults to true when it was never stored, so the dot shows until the first
        // 16:9 click.
        boolean isDot = mContext.getSharedPreferences("COLLAGECONFIG", Context.MODE_PRIVATE).getBoolean(key, true);
        if (!isDot)
        {
            isDot = false;
        }
        return isDot;
    }

    private void setNewDotDisable(String key)
    {
        SharedPreferences sp = mContext.getSharedPreferences("COLLAGECONFIG", Context.MODE_PRIVATE);
        boolean isDot = sp.getBoolean(key, true);
        // Writes only while the flag is still true, so repeated clicks cause no further writes.
        if (isDot)
        {
            sp.edit().putBoolean(key, false).apply();
        }
    }

    public void setCollage(Collage collage, OnCollageClickListener collageClickListener)
    {
        onCollageClickListener = collageClickListener;
        setCollage(collage);
    }

    public boolean isCollageLock()
    {
        // A view with no collage counts as locked.
        return mCollage == null || mCollage.isLock();
    }

    public void onCollageClick()
    {
        // Clicks do nothing until the two-argument setCollage has supplied both a collage and a
        // listener.
        if (mCollage == null || onCollageClickListener == null)
        {
            return;
        }

        if (isCollageLock())
        {
            onCollageClickListener.onLockClick(mCollage);
        }
        else
        {
            onCollageClickListener.onNormalClick(mCollage);
        }

        if (CommonUtil.is169Ratio((float) mCollage.getAspectRatio()))
        {
            setNewDotDisable(KEY_RATIO_HD);
        }
    }
    
    /**
     * Gives callers the thumbnail view, for example to animate or measure it.
     */
    public ImageView asImageView()
    {
        return collageThumbImage;
    }
}
