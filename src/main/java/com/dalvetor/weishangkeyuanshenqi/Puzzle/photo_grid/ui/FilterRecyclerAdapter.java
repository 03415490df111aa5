/*
 * Drives a horizontal filter strip with one combined index space: favourite filters come first,
 * then every filter from FilterFactory, then one trailing store item. Each bound item view's id
 * holds its adapter position. Click handling and toogleFavorite read that id, and toogleFavorite
 * renumbers the bound views in mItemPool when favourites change. mCurrentIndex is the selected
 * position in that same combined space. A click either selects a filter or toggles it as a
 * favourite, reports to the OnFilterSelectedListener, and calls toMove, which asks FilterListView
 * to shift the list so items near the visible edges come into view.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.AppStampConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CameraConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.FilterRecyclerViewHolder> {
    /**
     * Favourites shown at the head of the strip; a filter in it also stays in mFilterList, so it
     * can appear twice.
     */
    private List<Filter> mFavorList = null;
    private List<Filter> mFilterList = null;
    /**
     * Selected adapter position, already offset by the favourite count.
     */
    private int mCurrentIndex = 0;
    /**
     * Names marked as new, separated by ";". Matching uses String.contains, so it is a substring
     * test; the token "Store" flags the store item.
     */
    private String newFilterNameList;
    private final OnFilterSelectedListener selectedListener;
    private final LayoutInflater mLayoutInflater;
    /**
     * Views bound now: added in onBindViewHolder and removed in onViewRecycled. toogleFavorite
     * walks this set to shift ids, because notifyItemInserted/Removed do not rebind the views that
     * stay on screen.
     */
    private LinkedHashSet<FilterListItemView> mItemPool = new LinkedHashSet<>();
    private static final int DELAY = 500;
    private Object mDelayLock = new Object();
    /**
     * Guarded by mDelayLock; true during the 500 ms window opened by isDelayLocked.
     */
    private boolean isDelayLocking = false;
    private Activity mActivity;
    /**
     * Categories not yet drawn by getRandoemFilter; built on first use.
     */
    private LinkedList<String> mRandomCats = null;
    private int mCaller;
    private RecyclerView.ViewHolder lastViewHolderForAdapterPosition, firstViewHolderForAdapterPosition;
    private FilterListView mFilterListView;
    /**
     * Set after a favourite is added and read once by the delayed toMove step, which then resets
     * it.
     */
    private boolean mIsAddmFavor;  //判断是否添加
    private AppStampConfig mAppConfig;

    public interface OnFilterSelectedListener {
        void onFilterSelectedListener(int pos, Filter filter);

        void onFavoriteAdded();
    }

    public FilterRecyclerAdapter(Activity activity, String newFilterNameList,
                                 OnFilterSelectedListener listener, int caller, FilterListView mFilterListView) {
        this.mFilterListView = mFilterListView;
        mFilterList = FilterFactory.getFilters();
        mCaller = caller;
        this.newFilterNameList = newFilterNameList;
        selectedListener = listener;
        mActivity = activity;
        mAppConfig = AppStampConfig.getInstance(mActivity);
        mLayoutInflater = LayoutInflater.from(activity.getApplicationContext());
        mFavorList = FilterFactory.getFavoriteFilters();
    }

    public int getFavorListCount() {
        return mFavorList == null ? 0 : mFavorList.size();
    }

    @Override
    public FilterRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterRecyclerViewHolder(mLayoutInflater.inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterRecyclerViewHolder holder, final int position) {
        // Only position 0 also gets a 12dp left margin; every item gets 12dp on the right.
        if (position == 0) {
            holder.mFilterListItemView.setPadding(DensityUtil.dip2px(mActivity, 12f), 0, DensityUtil.dip2px(mActivity, 12f), 0);
        } else {
            holder.mFilterListItemView.setPadding(0, 0, DensityUtil.dip2px(mActivity, 12f), 0);
        }
        // getItemCount adds one slot past all filters, so the last position is always the store
        // item.
        if (position == getItemCount() - 1) {
            onBindFilterStore(holder);
        } else {
            final Filter filter = getFilter(position);
            // Names are drawn white when the last collage index is 2 and the host activity's class
            // name lacks "GalleryCollageActivity"; otherwise they are grey.
            if (CameraConfig.getInstance(mActivity).getLastCollageIndex() == 2 && !mActivity.getClass().toString().contains("GalleryCollageActivity")) {
                holder.mFilterListItemView.setFilterName(filter.getName(), "#ffffff");
            } else {
                holder.mFilterListItemView.setFilterName(filter.getName(), "#7d7d7d");
            }
            holder.mFilterListItemView.setFilterThumb(filter.getThumbnail());
            holder.mFilterListItemView.setTag(filter);//Tag作为标记使用
            // The id stands in for the position; the click handler and toogleFavorite read it
            // back, and toogleFavorite may shift it later without a rebind.
            holder.mFilterListItemView.setId(position);
            holder.mFilterListItemView.setFilter(filter);
            holder.mFilterListItemView.setFavorite(mFavorList.contains(filter));

            if (mCurrentIndex == position) {
                holder.mFilterListItemView.showPressedImage();
            } else {
                holder.mFilterListItemView.hidePressedImage();
            }

            // Draws the divider after the last favourite. With no favourites, size - 1 is -1 and
            // no item matches.
            if (position == mFavorList.size() - 1) {
                holder.mFilterListItemView.showDevider();
            } else {
                holder.mFilterListItemView.hideDevider();
            }

            // Type 1 filters show a lock. Their click only reports and scrolls; it leaves
            // mCurrentIndex and favourites unchanged.
            if (filter.getType() == 1) {
                holder.mFilterListItemView.showItemLock();
            } else {
                holder.mFilterListItemView.hideItemLock();
            }

            if (newFilterNameList != null && filter.getEnglishName() != null) {
                if (newFilterNameList.contains(filter.getEnglishName())) {
                    holder.mFilterListItemView.setAsNew();
                } else {
                    holder.mFilterListItemView.clearNew();
                }

            } else {
                holder.mFilterListItemView.clearNew();
            }

            // The handler reads the filter from the view tag and the position from the view id.
            // toMove uses the position captured at bind time.
            holder.mFilterListItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAppConfig.setPreferenceBooleanValue("arrow", true);
                    FilterListItemView item = (FilterListItemView) v;
                    Filter filter = (Filter) item.getTag();
                    if (filter.getType() == 0) {
                        // When clearNew reports true, the name is removed from the in-memory list
                        // and from CommonConfig.
                        if (item.clearNew()) {
                            clearNewFilter(filter.getEnglishName());
                            CommonConfig.clearNewFilter(mActivity, filter.getEnglishName());
                        }
                        // When the view reports pressed, the click toggles the favourite instead
                        // of moving the selection.
                        if (item.isPressed()) {
                            toogleFavorite(item, filter);
                        } else {
                            mCurrentIndex = getItemIndex(item);
                            selectedListener.onFilterSelectedListener(v.getId(), filter);
                            notifyDataSetChanged();
                            toMove(position, filter);
                        }
                    } else {
                        selectedListener.onFilterSelectedListener(v.getId(), filter);
                        toMove(position, filter);
                    }
                    // Saves the combined index, favourite offset included.
                    CameraConfig.getInstance(mActivity).setLastFilterIndex(getCurrentIndex());
                }
            });

            if (!mItemPool.contains(holder.mFilterListItemView)) {
                mItemPool.add(holder.mFilterListItemView);
            }
        }
    }

    /**
     * Throttle. The first call opens a 500 ms window on a background thread and returns false;
     * calls inside the window return true.
     */
    private boolean isDelayLocked() {
        synchronized (mDelayLock) {
            if (!isDelayLocking) {
                isDelayLocking = true;
                Thread locker = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(DELAY);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (mDelayLock) {
                            isDelayLocking = false;
                        }
                    }
                });
                locker.setName("DelayLockThread");
                locker.start();
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * index counts within mFilterList only. For example, 3 favourites and index 2 give
     * mCurrentIndex 5, while the listener and notifyItemChanged get 2. An out-of-range index still
     * sets mCurrentIndex but skips the callback.
     */
    public void setFilterIndex(final int index) {
        mCurrentIndex = (mFavorList == null ? 0 : mFavorList.size()) + index;
        if (index >= 0 && index <= mFilterList.size() - 1) {
            selectedListener.onFilterSelectedListener(index, mFilterList.get(index));
            notifyItemChanged(index);
        }
    }

    @Override
    public void onViewRecycled(FilterRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        // Keeps the pool to views still bound, so renumbering in toogleFavorite touches only live
        // items.
        mItemPool.remove(holder.mFilterListItemView);
    }

    public static class FilterRecyclerViewHolder extends RecyclerView.ViewHolder {
        FilterListItemView mFilterListItemView;

        FilterRecyclerViewHolder(View view) {
            super(view);
            view.setLongClickable(true);
            mFilterListItemView = (FilterListItemView) view.findViewById(R.id.item_filter_list);
        }
    }

    /**
     * A holder may come back from a filter row, so every filter-specific state is reset here. The
     * empty click listener also replaces the old selection handler.
     */
    private void onBindFilterStore(FilterRecyclerViewHolder holder) {
        holder.mFilterListItemView.setId(getItemCount() - 1);
        holder.mFilterListItemView.hideDevider();
        holder.mFilterListItemView.setFavorite(false);
        holder.mFilterListItemView.hidePressedImage();
        if (CameraConfig.getInstance(mActivity).getLastCollageIndex() == 2 && !mActivity.getClass().toString().contains("GalleryCollageActivity")) {
            holder.mFilterListItemView.setFilterName(mActivity.getResources().getString(R.string.filter_shop_more), "#ffffff");
        } else {
            holder.mFilterListItemView.setFilterName(mActivity.getResources().getString(R.string.filter_shop_more), "#7d7d7d");
        }
        holder.mFilterListItemView.showFilterStoreImage();
        holder.mFilterListItemView.hideItemLock();

        if (newFilterNameList != null && newFilterNameList.contains("Store")) {
            holder.mFilterListItemView.setAsNew();
        } else {
            holder.mFilterListItemView.clearNew();
        }

        holder.mFilterListItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * When the filter is already a favourite, this removes it: every bound id at or past its slot
     * drops by one. Otherwise it appends the filter at slot favSize and shifts every later id up
     * by one.
     */
    private void toogleFavorite(FilterListItemView item, Filter filter) {
        int index = mFavorList.indexOf(filter);
        int favSize = mFavorList.size();
        mIsAddmFavor = false;
        if (index > -1) {
            boolean needAddDevider, needDelFav;

            // Removing the last favourite means the one before it must now draw the divider; for
            // example, with favSize 3 and index 2, the view with id 1 gets it.
            needAddDevider = index == favSize - 1 ? true : false;
            // True when the tapped view sits in the favourite section; then the copy of this
            // filter further down loses its star.
            needDelFav = item.getId() < favSize ? true : false;

            for (FilterListItemView i : mItemPool) {
                int pos = i.getId();
                if (pos >= index) {
                    if (needDelFav && pos > favSize - 1) {
                        if (filter.equals(i.getTag())) {
                            i.setFavorite(false);
                        }
                    }
                    --pos;
                    i.setId(pos);
                } else {
                    if (needAddDevider && pos == index - 1 && pos >= 0) {
                        i.showDevider();
                    }
                }
            }

            mFavorList.remove(filter);
            // Read after the loop, so it is the renumbered id.
            mCurrentIndex = getItemIndex(item);
            item.hideDevider();
            item.setFavorite(false);

            notifyItemRemoved(index);
            // Position 0 is rebound so it picks up the first-item padding if the first row
            // changed.
            notifyItemChanged(0);

            // After removal from the favourite section, selection resets to the first regular
            // filter. The view whose id equals the new favourite count gets the pressed image at
            // once.
            if (needDelFav) {
                setFilterIndex(0);
                for (final FilterListItemView i : mItemPool) {
                    if (i.getId() == mFavorList.size()) {
                        i.showPressedImage();
                        break;
                    }
                }
            }
        } else {
            for (FilterListItemView i : mItemPool) {
                int pos = i.getId();
                if (pos >= favSize) {
                    ++pos;
                    i.setId(pos);
                } else {
                    // The old last favourite hides its divider, because the new favourite is
                    // appended after it. For example, with favSize 2, id 1 hides it, ids 2 and up
                    // become 3 and up, and the new row lands at 2.
                    if (pos == favSize - 1) {
                        i.hideDevider();
                    }
                }
            }
            mFavorList.add(filter);
            mCurrentIndex = getItemIndex(item);
            item.setFavorite(true, true);

            notifyItemInserted(favSize);
            // With the first favourite, the old first item moves to position 1 and is rebound,
            // dropping its left padding.
            if (mFavorList.size() == 1) {
                notifyItemChanged(1);
            }
            selectedListener.onFavoriteAdded();
            mIsAddmFavor = true;
            HashMap<String, String> args = new HashMap<>();
            args.put("filter_name", filter.getName());
        }
    }

    /**
     * The view id serves as the adapter position.
     */
    private int getItemIndex(View item) {
        final int orgin = item.getId();
        return orgin;
    }

    @Override
    public int getItemCount() {
        return mFavorList.size() + mFilterList.size() + 1/*store*/;
    }

    public int getFavorateCount() {
        return mFavorList.size();
    }

    public int getFilterCount() {
        return mFavorList.size() + mFilterList.size();
    }

    /**
     * Clamps into [0, favourites + filters - 1]. For example, with 2 favourites and 10 filters, 15
     * becomes 11, which gives mFilterList.get(9).
     */
    public Filter getFilter(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= mFavorList.size() + mFilterList.size()) {
            index = mFavorList.size() + mFilterList.size() - 1;
        }

        int favSize = mFavorList.size();
        return index < favSize ? mFavorList.get(index) : mFilterList.get(index - favSize);
    }

    /**
     * Draws random indices until one falls in a category not yet used, then removes that category.
     * Once every category is used, the list stays empty and any index is accepted. The result
     * includes the favourite offset.
     */
    public int getRandoemFilter() {
        if (mRandomCats == null) {
            mRandomCats = new LinkedList<>();
            for (Filter filter : mFilterList) {
                String cate = filter.getParentName();
                if (!mRandomCats.contains(cate)) {
                    mRandomCats.add(cate);
                }
            }
        }

        while (true) {
            int random = new Random().nextInt(mFilterList.size());
            if (!mRandomCats.isEmpty()) {
                Filter filter = mFilterList.get(random);
                String cate = filter.getParentName();
                if (!mRandomCats.contains(cate)) {
                    continue;
                }
                mRandomCats.remove(cate);
            }

            return mFavorList.size() + random;
        }
    }

    public Filter getCurrentFilter() {
        return getFilter(getCurrentIndex());
    }

    public void setNewFilterNameList(String newFilterNameList) {
        this.newFilterNameList = newFilterNameList;
        notifyDataSetChanged();
    }

    /**
     * Takes a combined adapter position, not an mFilterList index.
     */
    public void setCurrentFilter(int id) {
        this.mCurrentIndex = id;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Rebuilds the list with ";" after each kept name; for example, "A;B;C" without B becomes
     * "A;C;".
     */
    private void clearNewFilter(String englishName) {
        String[] newFilterNameArray = newFilterNameList.split(";");
        String nextFilterNameList = "";
        for (int i = 0; i < newFilterNameArray.length; i++) {
            if (!newFilterNameArray[i].equals(englishName)) {
                nextFilterNameList += newFilterNameArray[i] + ";";
            }
        }
        this.newFilterNameList = nextFilterNameList;
    }

    public boolean isContainFilter(Filter filter) {
        return mFilterList.contains(filter);
    }

    /**
     * 滑动处理
     *
     * @param position
     */
    private void toMove(final int position, final Filter filter) {
        // Item width is taken as 60dp. The edge-scroll arithmetic runs only in the 100 ms delayed
        // task, which is posted when either edge holder is missing at call time.
        final int width = DensityUtil.dip2px(mActivity, 60);
        final int itemCount = getItemCount();
        final int firstItemPosition = mFilterListView.getFirstVisibleItemPosition();
        final int lastVisibleItemPosition = mFilterListView.getLastVisibleItemPosition();
        lastViewHolderForAdapterPosition = mFilterListView.
                getmRecyclerView().findViewHolderForAdapterPosition(lastVisibleItemPosition);
        firstViewHolderForAdapterPosition = mFilterListView.
                getmRecyclerView().findViewHolderForAdapterPosition(firstItemPosition);

        if (lastViewHolderForAdapterPosition == null || firstViewHolderForAdapterPosition == null) {
            mFilterListView.getmRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastViewHolderForAdapterPosition = mFilterListView.getmRecyclerView().findViewHolderForAdapterPosition(lastVisibleItemPosition);
                    firstViewHolderForAdapterPosition = mFilterListView.getmRecyclerView().findViewHolderForAdapterPosition(firstItemPosition);
                    if (lastViewHolderForAdapterPosition != null && firstViewHolderForAdapterPosition != null) {
                        View firstItemView = firstViewHolderForAdapterPosition.itemView;
                        int firstLeft = firstItemView.getLeft();
                        int firstRight = firstItemView.getRight();
                        View lastItemView = lastViewHolderForAdapterPosition.itemView;
                        int lastLeft = lastItemView.getLeft();
                        int leftlast = lastItemView.getLeft();
                        Log.e("guochao", "leftlast=" + leftlast + "rightla="+lastItemView.getRight());

                        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

                        int mWidth = wm.getDefaultDisplay().getWidth();

                        // Space from the last visible item's left edge to the right edge of the
                        // display.
                        int lastW = mWidth - lastLeft;

                        /**
                         * 第一条数据
                         */
                        if (firstItemPosition >= 0) {
                            // When the first visible item is tapped, the call uses false with
                            // width - firstLeft, plus 16dp when it is the first regular filter and
                            // its divider is hidden. When the second visible item is tapped, it
                            // shifts only if the first item's right edge is within one width.
                            if (position == firstItemPosition) {
                                if (filter == mFilterList.get(0) && ((FilterRecyclerViewHolder) firstViewHolderForAdapterPosition).mFilterListItemView.getmDevider().getVisibility() != View.VISIBLE) {
                                    mFilterListView.handleFilterListViewPosition(false, width - firstLeft + DensityUtil.dip2px(mActivity, 16));
                                } else {
                                    mFilterListView.handleFilterListViewPosition(false, width - firstLeft );
                                }
                            } else if ((position - 1) == firstItemPosition) {
                                if (firstRight <= width) {
                                    mFilterListView.handleFilterListViewPosition(false, width - firstRight);
                                }
                            }
                        }
                        /**
                         * 最后一条数据
                         */
                        if (lastVisibleItemPosition < itemCount) {
                            // When the last visible item is tapped, the call uses true with 2 *
                            // width - lastW - 9dp, plus 16dp when it is the last favourite showing
                            // the divider. For example, width 180, lastW 100 and 9dp = 27 give
                            // 233.
                            if (position == lastVisibleItemPosition) {
                                if (mFavorList.size() > 0 && filter == mFavorList.get(mFavorList.size() - 1)
                                        && ((FilterRecyclerViewHolder) lastViewHolderForAdapterPosition).mFilterListItemView.getmDevider().getVisibility() == View.VISIBLE) {
                                    mFilterListView.handleFilterListViewPosition(true,width + DensityUtil.dip2px(mActivity, 16) - lastW + width - DensityUtil.dip2px(mActivity,9));
                                } else {
                                    mFilterListView.handleFilterListViewPosition(true, width - lastW + width - DensityUtil.dip2px(mActivity,9));
                                }
                            } else if ((position + 1) == lastVisibleItemPosition) {
                                if (lastW <= width) {
                                    if (!mIsAddmFavor) {
                                        mFilterListView.handleFilterListViewPosition(true, width - lastW - DensityUtil.dip2px(mActivity, 9));
                                    }
                                }
                                if (mIsAddmFavor) {
                                    mFilterListView.handleFilterListViewPosition(true, width - lastW + width - DensityUtil.dip2px(mActivity, 9));
                                    mIsAddmFavor = false;
                                }
                            } else if ((position - 1) == lastVisibleItemPosition) {
                                mFilterListView.handleFilterListViewPosition(true, width - lastW + width - DensityUtil.dip2px(mActivity, 9));
                            }
                        }
                    }
                }
            }, 100);
        }
    }
}
