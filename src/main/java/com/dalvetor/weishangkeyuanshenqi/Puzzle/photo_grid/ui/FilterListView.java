/*
 * Wraps a horizontal RecyclerView of filter items with two arrow buttons and optional long-press
 * detection. A scroll listener measures each drag. When a fling settles fast enough away from
 * either end, it flashes the arrow for that direction through a shared show/hide animation whose
 * end hides both arrows. Tapping an arrow jumps to the first or last item. Long presses are caught
 * by a touch interceptor that feeds events to LongPressHelper, which posts a delayed callback and
 * cancels it on lift or large movement. The adapter comes from outside through setAdapter, and
 * arrow display also reads and writes stored config values.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.AppStampConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

public class FilterListView extends FrameLayout implements View.OnClickListener,
		Animation.AnimationListener {

    public interface OnFilterItemLongClickListener {

        void onFilterItemLongClick();

    }

    private Context mContext = null;
    private RecyclerView mRecyclerView = null;

    private ImageView mLeftArrow = null;
    private ImageView mRightArrow = null;

    /**
     * Holds only the runnable from the latest handleFilterListViewPosition call.
     */
    private Runnable mScrollRunnable;
    /**
     * One Animation instance is shared by both arrows and the favorite flash, and its end callback
     * hides both arrows.
     */
    private Animation mAnimShowHide = null;

    private LongPressHelper mLongPressHelper = null;

    /**
     * Bound to the constructing thread's looper; used only for the delayed scrolls.
     */
    private Handler mHandler = new Handler();

    private AppStampConfig mAppConfig;

	public FilterListView(Context context) {
		super(context);
		initControls();
	}

	public FilterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls();
	}

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    private void initControls() {
		mContext = getContext();
        // Fetched before the scroll listener is added, because that listener reads and writes it.
        mAppConfig = AppStampConfig.getInstance(mContext);
		inflate(mContext, R.layout.filter_list, this);
		mRecyclerView = (RecyclerView) findViewById(R.id.filter_list_recycler_view);
		mLeftArrow = (ImageView) findViewById(R.id.filter_list_left_arrow);
		mRightArrow = (ImageView) findViewById(R.id.filter_list_right_arrow);

		mAnimShowHide = AnimationUtils.loadAnimation(mContext, R.anim.show_hide);
		mAnimShowHide.setAnimationListener(this);

		mLeftArrow.setOnClickListener(this);
		mRightArrow.setOnClickListener(this);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            // mStartTime and mDx are reset at each DRAGGING state and mDx is summed in onScrolled,
            // so SETTLING measures the whole drag up to the fling.
            private long mStartTime;
            private int mDx = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState){
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mAppConfig.setPreferenceBooleanValue("arrow", false);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mStartTime = System.nanoTime();
                        mDx = 0;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        // An empty list gives -1 here, so both lookups find no view and the end
                        // check below is skipped.
                        int lastItem = layoutManager.getItemCount() - 1;
                        View fistItem = layoutManager.findViewByPosition(0);
                        View lastItem1 = layoutManager.findViewByPosition(lastItem);
                        // 已滚到头或尾时不显示箭头
                        if(fistItem != null && fistItem.getLeft() >= 0 || lastItem1 != null && lastItem1.getRight() <= layoutManager.getWidth()){
                            return;
                        }
                        // Elapsed time in tenths of a second (1e8 ns), clamped at zero.
                        int elapse = (int)((System.nanoTime() - mStartTime) / 100000000);
                        if(elapse < 0){
                            elapse = 0;
                        }
                        int dx = DensityUtil.px2dip(mContext, mDx);
                        // Speed in dp per tenth of a second; the +1 avoids division by zero.
                        // Example: 200 dp over 0.35 s gives elapse 3 and speed 50, so the right
                        // arrow flashes; -200 dp gives -50 and the left arrow.
                        int speedX = dx / (elapse + 1);
                        System.out.println("Scroll Changed.elapse=" + elapse + " dx=" + dx);
                        if(speedX > 30 && dx > 50){
                            // The arrow shows only while this config value is false.
                            if(!mAppConfig.getBooleanOfFilterArrowValue()) {
                                showRightArrow();
                            }
                        } else if(speedX < -30 && dx < -50){
                            if(!mAppConfig.getBooleanOfFilterArrowValue()) {
                                showLeftArrow();
                            }
                        }
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                // dx is signed, so drags back and forth cancel out in the total.
                mDx += dx;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.filter_list_left_arrow) {
			mRecyclerView.scrollToPosition(0);

		} else if (id == R.id.filter_list_right_arrow) {
			// Both arrows jump without animation; the right one needs an adapter already set.
			mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);

		}
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setOnItemLongClickListener(final OnFilterItemLongClickListener listener){
        if(listener != null){
            // Each non-null call replaces the helper; a null listener leaves any earlier setup in
            // place.
            mLongPressHelper = new LongPressHelper(getHandler(), listener);
            mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    LogUtil.logV("RecyclerViewItemTouch", "action:" + e.getAction() + ";x:" + e.getX() + ";y:" + e.getY());
                    if(mLongPressHelper != null) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                mLongPressHelper.startPress(e);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                mLongPressHelper.stopPress();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Movement is checked against the down position so a drag cancels
                                // the pending long press.
                                mLongPressHelper.checkPosition((int)e.getX(), (int)e.getY());
                                break;
                        }
                    }
                    // Returning false never claims the gesture, so item clicks and scrolling still
                    // reach the RecyclerView.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }
    }

    public void scrollToPosition(int position) {
        // Targets below 3 snap to the start, e.g. 2 becomes 0 while 5 stays 5.
        if (position < 3) {
            position = 0;
        }
        mRecyclerView.scrollToPosition(position);
    }

	private void showLeftArrow() {
		mLeftArrow.setVisibility(VISIBLE);
		// The normal image is set again because onFavoriteAdded may have left the light variant on
		// this arrow.
		mLeftArrow.setImageResource(R.drawable.filter_list_left);
		mLeftArrow.startAnimation(mAnimShowHide);
	}

	private void showRightArrow() {
		mRightArrow.setVisibility(VISIBLE);
		mRightArrow.startAnimation(mAnimShowHide);
	}

	public void onFavoriteAdded() {
		mLeftArrow.setVisibility(VISIBLE);
		mLeftArrow.setImageResource(R.drawable.filter_list_left_light);
		mLeftArrow.startAnimation(mAnimShowHide);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The shared animation ends the same way for every caller, so both arrows hide together.
		mLeftArrow.setVisibility(GONE);
		mRightArrow.setVisibility(GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

    /**
     * [返回可见项数目]
     *
     * @return int
     * [返回可见项数目]
     */
    public int getVisibleItemCount() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Difference of positions, e.g. first 2 and last 6 give 4. With nothing visible, both
            // are NO_POSITION and the result is 0. Other layout managers return 0.
            return (lastItemPosition - firstItemPosition);
        }
        return 0;
    }

    public int getFirstVisibleItemPosition() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            return linearLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    public int getLastVisibleItemPosition() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            return linearLayoutManager.findLastVisibleItemPosition();
        }
        return 0;
    }

    /**
     * 搭建一个长按辅助工具
     *
     */
    private static class LongPressHelper {
        // 最大移动的距离
        private static final int MAX_MOVE_DISTANCE = 100;
        //多长时长定位长按
        private static final int LONG_PRESS_TIME = 700;

        private Handler mHandler = null;
        private OnFilterItemLongClickListener mLongClickListener = null;

        private int mStartX = 0;
        private int mStartY = 0;
        /**
         * Fires LONG_PRESS_TIME ms after startPress unless stopPress or checkPosition removes it
         * first.
         */
        private Runnable mCallbackRunnable = new Runnable() {

            @Override
            public void run() {
                if (mLongClickListener != null) {
                    mLongClickListener.onFilterItemLongClick();
                }
            }

        };

        protected LongPressHelper(Handler handler, OnFilterItemLongClickListener listener) {
            // Delayed posts go to a Handler made here on the constructing thread's looper.
            mHandler = new Handler();
            mLongClickListener = listener;
        }

        /**
         * 开始捕获长按
         * @param event
         * @return void
         */
        public void startPress(MotionEvent event) {
            // The start point is kept for the distance check in checkPosition.
            mStartX = (int) event.getX();
            mStartY = (int) event.getY();
            if (mHandler != null) {
                mHandler.postDelayed(mCallbackRunnable, LONG_PRESS_TIME);
                }
        }

        /**
         * 触摸处理
         * @param x
         * @param y
         * @return void
         */
        public void checkPosition(int x, int y) {
            // Cancels once movement passes 100 px on either axis: from (10,10), a move to (120,15)
            // cancels, while (90,80) keeps the press pending.
            if (Math.abs(mStartX - x) > MAX_MOVE_DISTANCE
                    || Math.abs(mStartY - y) > MAX_MOVE_DISTANCE) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(mCallbackRunnable);
                }
            }
        }

        /**
         * 取消长按监听器
         *
         * @return void
         */
        public void stopPress() {
            // Clears the start point and removes the pending callback, so a lift before 700 ms
            // never fires it.
            mStartX = 0;
            mStartY = 0;
            if (mHandler != null) {
                mHandler.removeCallbacks(mCallbackRunnable);
            }
        }

    }

    public void handleFilterListViewPosition(boolean isLeft, int position) {
        int dx = position;
        // isLeft keeps the value positive; otherwise it is negated. position is a pixel distance
        // here, since smoothScrollBy takes pixels: 120 with isLeft false scrolls by -120 px.
        if (isLeft) {
            dx = position;
        } else {
            dx = -position;
        }
        final int finalDx = dx;
        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollBy(finalDx, 0);
            }
        };
        // Runs 50 ms later; earlier posts are not removed, so calls in quick succession each
        // scroll.
        mHandler.postDelayed(mScrollRunnable, 50);

    }

}
