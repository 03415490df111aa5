/*
 * Hosts a two-page tabbed screen: a ViewPager holding a CloudWorkMainFragment and an
 * AddGroupFragmentCopy, with a MagicIndicator title bar above it. onCreate saves the hosting
 * activity as context and reads the factory arguments. onCreateView inflates the layout, finds
 * both views and calls initView, which builds the pages and adapter and then calls
 * initMagicIndicator to create the titles and tie them to the pager. currentPosition keeps a
 * one-based copy of the page shown and is updated by both swipes and title taps.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.yunJob.CloudWorkMainFragment;
import com.umeng.analytics.MobclickAgent;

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

public class YunJobFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ViewPager yunjob_vp;

    /**
     * Title order must match the page order built in initView, index 0 then index 1, because the
     * indicator's count and tap targets come from this list. mDataList is a fixed-size view from
     * Arrays.asList, so add or remove throws UnsupportedOperationException.
     */
    private String[] CHANNELS = new String[]{"企业列表", "云工作介绍"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private MagicIndicator yunJob_indicator;
    private TrainAdapter yunjobAdapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private int contract_type;
    private int company_id;
    private String company_name;
    private String company_pub_time;
    private String contract_time;
    private int is_owner;
    private int is_contract1;
    private int contract_id;
    private Context context;
    private String url;
    private String xueyuan = "xueyuan";

    /**
     * Use this factory rather than the bare constructor. Android recreates fragments through the
     * public no-argument constructor and restores the arguments Bundle, so values passed this way
     * survive recreation.
     */
    public static YunJobFragment newInstance(String param1, String param2) {
        YunJobFragment fragment = new YunJobFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onPause and onResume send the same event key, so one visit normally logs it twice. context
     * comes from onCreate, which runs before either callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        //统计自定义事件
        MobclickAgent. onEvent(context,xueyuan);
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计自定义事件
        MobclickAgent. onEvent(context,xueyuan);
    }

    public YunJobFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // url comes from a separate "url" argument key, not param1 or param2, and stays null when
        // no Bundle was set.
        Bundle bundle = getArguments();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        View v = inflater.inflate(R.layout.activity_yunjob, container, false);
        yunjob_vp = (ViewPager) v.findViewById(R.id.yunjob_vp);
        yunJob_indicator = (MagicIndicator) v.findViewById(R.id.yunjob_indicator);
        ButterKnife.bind(getActivity());
        initView();
        return v;
    }

    /**
     * One-based: page index 0 is stored as 1, so the starting value 1 matches the first page
     * before any selection event.
     */
    private int currentPosition = 1;

    private void initView() {
        yunjob_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to the second page, position 1, sets currentPosition to 2.
                currentPosition = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        List<Fragment> fragments = new ArrayList<Fragment>();
        CloudWorkMainFragment mainFragment = new CloudWorkMainFragment();
        fragments.add(mainFragment);
        AddGroupFragmentCopy btFragment = new AddGroupFragmentCopy();
        Bundle bundle = new Bundle();
        // The second page gets a fixed address under the "url" key, the same key this fragment
        // reads in onCreateView.
        bundle.putString("url", "https://h5.m.cloudapp.example/cloudwork/introduce/?vl=1");
        btFragment.setArguments(bundle);
        fragments.add(btFragment);

        // getChildFragmentManager makes the pages children of this fragment, so their lifecycle
        // follows this fragment rather than the activity.
        yunjobAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        yunjob_vp.setAdapter(yunjobAdapter);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        yunJob_indicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends its text between black and the selected
                // color as the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yunjob_vp.setCurrentItem(index);
                        // Tapping title 0 sets 1. The direct assignment repeats what
                        // onPageSelected would do, and it also covers a tap on the page that is
                        // already shown.
                        currentPosition = index + 1;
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
        yunJob_indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so swipes move
        // the line and recolor the titles.
        ViewPagerHelper.bind(yunJob_indicator, yunjob_vp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新页面消息
     */
    private Handler mHandler = new Handler() {
        // Only LOAD_TYPE does work: it reruns initView, which makes new page fragments and a new
        // adapter and rebinds the indicator. REFRESH_COMPLETE and any other code are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    break;
                case LOAD_TYPE:
                    initView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Message codes for mHandler; they must stay distinct, since duplicate case labels would not
     * compile.
     */
    private static final int REFRESH_COMPLETE = 4;
    private static final int LOAD_TYPE = 0X7a;
}
