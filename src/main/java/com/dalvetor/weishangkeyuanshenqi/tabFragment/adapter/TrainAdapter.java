/*
 * Supplies a fixed list of fragments as pages of a ViewPager, titled from a five-entry array.
 * getItem records the last position the pager asked it to create, and getCurrentPosition returns
 * that value. destroyItem is overridden to do nothing, so fragments that leave the pager are not
 * detached.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TrainAdapter extends FragmentPagerAdapter {
    private int position = 0;
    private List<Fragment> mFragments;
    /**
     * Titles exist for positions 0 to 4 only; getPageTitle on a larger position throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] TITLES = {"第一个", "第二个", "第三个", "第四个", "第五个"};

    public TrainAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public int getCurrentPosition() {
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs when the pager creates a page, so this stores the last page created, which
        // can be a neighbour of the page on screen rather than the page itself.
        this.position = position;
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null && mFragments.size() > 0 ? mFragments.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { /* do nothing */ }
}
