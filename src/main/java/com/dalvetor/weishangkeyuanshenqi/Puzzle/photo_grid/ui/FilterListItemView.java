/*
 * Builds one filter thumbnail cell: a thumbnail image, a scrolling name label, and overlay views
 * for the pressed cover, a lock, a favorite mark, a divider and a new badge, all looked up once
 * from the inflated layout. The cover view doubles as the pressed state, because isPressed reads
 * its visibility. For setFavorite to repaint the cover, showPressedImage or hidePressedImage must
 * run before it. A favorite set on a pressed cell can play a frame animation, driven by a Handler
 * that posts its next frame every 50 ms.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

public class FilterListItemView extends RelativeLayout {
    /**
     * Message code for animation frames; the handler ignores any other what value.
     */
    private static final int MSG_ANIMATION = 4097;
    private Context mContext = null;
    private Handler mHandler = null;
    private ImageView mImage = null;
    private TextView mText = null;
    private Filter mFilter = null;
    protected ImageView mCoverView = null;
    //私有滤镜的“锁”
    private ImageView mLockView = null;
    private ImageView mFavView = null;
    private ImageView mDevider = null;

	private boolean mIsSelected = false;
	private boolean mIsFavorite = false;
	private boolean isNew = false;

	public FilterListItemView(Context context) {
		super(context);
		mContext = context;
		initControls();
	}

	public FilterListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControls();
	}

    public ImageView getmDevider() {
        return mDevider;
    }

    /**
     * Must run from a constructor before any setter, because the other methods use the views found
     * here without null checks.
     */
    protected void initControls() {
    	// 先Inflate布局
    	inflate(mContext, R.layout.item_filter_list, this);
        mImage = (ImageView) findViewById(R.id.iv_magic_cate_bk);
        mText = (TextView)findViewById(R.id.tv_magic_cate_text);
        mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without limit.
        mText.setMarqueeRepeatLimit(-1);

        mCoverView = (ImageView)findViewById(R.id.iv_magic_cate_cover);
        mLockView = (ImageView)findViewById(R.id.iv_magic_cate_lock);
        mFavView = (ImageView)findViewById(R.id.filter_item_favorite);
        mDevider = (ImageView)findViewById(R.id.filter_item_devider);
    }

	public void setFilterThumb(Bitmap bitmap) {
		// A null bitmap leaves the current thumbnail and the cover tint unchanged.
		if (bitmap != null) {
			mImage.setImageBitmap(bitmap);
			mCoverView.setBackgroundColor(Color.parseColor("#b0ff3c5e"));
		}
	}

	public void setFilterName(String filterName) {
		mText.setText(filterName);
	}

	public void setFilterName(String filterName, String color) {
		// parseColor throws IllegalArgumentException for an unrecognised string before the text is
		// set, so a bad color leaves the old name showing.
		mText.setTextColor(Color.parseColor(color));
		mText.setText(filterName);
	}

	public String getFilterName() {
		return mText != null ? mText.getText().toString() : null;
	}

	public void setFilter(Filter filter) {
		mFilter = filter;
	}

	public Filter getFilter() {
		return mFilter;
	}

	public void setFavorite(boolean isFavorite) {
		setFavorite(isFavorite, false);
	}

	public void setFavorite(boolean isFavorite, boolean animation) {
		mIsFavorite = isFavorite;
		// The mark's visibility follows the flag whether or not the cell is pressed; the cover
		// below changes only when pressed.
		mFavView.setVisibility(isFavorite ? VISIBLE : GONE);

		if (isPressed()) {
			if (mIsFavorite) {
				if (animation) {
					startFavoriteAnimation();
				} else {
					// Without animation, the final favorite image is shown at once.
					mCoverView.setImageResource(R.mipmap.filter_item_fav9);
				}
			} else {
				mCoverView.setImageResource(R.mipmap.filter_item_select);
			}
		}
	}

    private void startFavoriteAnimation() {
    	if (mHandler == null) {
    		// Created on first use and then kept, bound to the looper of the thread that first
    		// calls this.
    		mHandler = new Handler() {

    			@Override
    			public void handleMessage(Message msg) {
    				if (msg.what != MSG_ANIMATION) return;
    				// Clearing the favorite flag mid-run stops the chain at the next message,
    				// since no further frame is posted.
    				if (mIsFavorite) {
    					// 逐帧切换收藏动画图片，每帧间隔50ms
    					int resId = 2130903046 + msg.arg1;
    					mCoverView.setImageResource(resId);
    					if (resId < 2130903053) {
    						Message animMsg = Message.obtain(mHandler, MSG_ANIMATION, msg.arg1 + 1, 0);
    						mHandler.sendMessageDelayed(animMsg, 50);
    					}
    				}
    			}

    		};
    	}
    	mHandler.sendEmptyMessage(MSG_ANIMATION);
    }

    /**
     * 显示被点击图片
     */
    public void showPressedImage() {
    	// Shows the cover with no image first, then sets the image for the current favorite state.
    	showPressedBtnBg();
    	if (mIsFavorite) {
    		mCoverView.setImageResource(R.mipmap.filter_item_fav9);
    	} else {
    		mCoverView.setImageResource(R.mipmap.filter_item_select);
    	}
    }

    public void showPressedBtnBg(){
    	mCoverView.setVisibility(VISIBLE);
    	mCoverView.setImageDrawable(null);
    }

    @Override
    public boolean isPressed() {
    	// Pressed means the cover is visible, not the View pressed flag, so setPressed does not
    	// change this result.
    	return mCoverView.getVisibility() == VISIBLE;
    }

    public void showNoneSeekBarPressedImage(){
        mCoverView.setImageBitmap(null);
        mCoverView.setVisibility(VISIBLE);
    }
    public void showFilterStoreImage(){
    	mImage.setImageResource(R.drawable.store_filter_selector);
    }

    /**
     * 隐藏被点击图片
     */
    public void hidePressedImage() {
    	mCoverView.setVisibility(GONE);
    }

    public void showDevider() {
    	mDevider.setVisibility(VISIBLE);
    	// With the divider shown, the right padding is 0; hideDevider sets it to 12 dp. Both keep
    	// the left padding and zero the top and bottom.
    	setPadding(getPaddingLeft(),
    			0,
    			0,
    			0);
    }

    public void hideDevider() {
    	mDevider.setVisibility(GONE);
    	setPadding(getPaddingLeft(),
    			   0,
    			   DensityUtil.dip2px(mContext, 12),
    			   0);
    }
    /**
     * 滤镜加锁
     */
    public void showItemLock(){
        mLockView.setVisibility(VISIBLE);
    }
    /**
     * 滤镜解锁
     */
    public void hideItemLock(){
        mLockView.setVisibility(GONE);
    }

    /**
     * 商店新上
     * */
	public void setAsNew(){
		this.isNew = true;
		findViewById(R.id.iv_new_filter).setVisibility(VISIBLE);
	}

	/**
	 * @return boolean
	 * @notice 取消新上属性 如原为新上则取消并返回true 否则返回false
	 * */
	public boolean clearNew(){
		// The return value tells whether the badge was showing, so a second call in a row returns
		// false.
		if(isNew){
			isNew = false;
			findViewById(R.id.iv_new_filter).setVisibility(GONE);
			return true;
		}else{
			return false;
		}
	}
}
