/*
 * Hosts a two-page ViewPager under a MagicIndicator tab bar whose titles come from CHANNELS. Page
 * 0 is a TestFragment and page 1 is a ShopVPFragment given a web page address. onCreateView binds
 * the views, builds the indicator, then creates the pages and their adapter. ViewPagerHelper ties
 * the indicator to the pager so that swiping moves the tab highlight, while a title tap sets the
 * pager's current item. The titles and the page list are built separately, so their order must
 * match.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TestTrainFragment extends BaseFragment {
    /**
     * Tab titles. Their order must match the fragments added in onCreateView, because a title tap
     * selects the page at the same index.
     */
    private static final String[] CHANNELS = new String[]{"精品课程", "特聘导师"};
    @BindView(R.id.train_indicator)
    MagicIndicator mTrainIndicator;
    @BindView(R.id.train_vp)
    ViewPager mTrainVp;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;

    /**
     * Fixed-size list backed by CHANNELS; getCount and getTitleView read from it.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_test, container, false);
        // Binding must come first, because initMagicIndicator and the pager setup use the bound
        // views.
        ButterKnife.bind(this, view);
        initMagicIndicator();
        // A limit of 2 with only two pages keeps both pages alive when either is off screen.
        mTrainVp.setOffscreenPageLimit(2);

        List<Fragment> fragments = new ArrayList<>();
        TestFragment testFragment = new TestFragment();
        fragments.add(testFragment);

        ShopVPFragment shopVPFragment = new ShopVPFragment();
        Bundle bundle = new Bundle();
        // The web page address is passed to ShopVPFragment as its url argument.
        bundle.putString("url", "https://h5.app.example/teacher/team/?vl=1");
        shopVPFragment.setArguments(bundle);
        fragments.add(shopVPFragment);

        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        TrainAdapter mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mTrainVp.setAdapter(mTrainAdapter);
        return view;
    }

    private void initMagicIndicator() {
        mTrainIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's listener selects its own page.
                        mTrainVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setLineWidth(1);
                linePagerIndicator.setColors(Color.parseColor("#234970"));
                return linePagerIndicator;
            }
        });
        mTrainIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-selected events to the indicator, which is how
        // swiping moves the highlight.
        ViewPagerHelper.bind(mTrainIndicator, mTrainVp);
    }
}
