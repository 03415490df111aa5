/*
 * Hosts a three-page ViewPager of child fragments (cloud work, a web page with a preset URL, and a
 * task list) under a tab strip whose titles are kept in a list with the same order. onCreateView
 * rebuilds both lists, sets the pager adapter on the child fragment manager, and calls initTab,
 * which binds the indicator to the pager and opens page 1. A publish button, rl_click3, is shown
 * only while page 2 is selected. Both the page-change listener and the tab click handler enforce
 * this. onResume reports an analytics event, and onClick opens either a web view activity or the
 * publish screen, which requires login.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment.NewPublishActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment.NewTaskListFragment;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.yunJob.CloudWorkMainFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ActivityListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View v;
    private Context context;
    private TrainAdapter mTrainAdapter;
    private ImageView tv_partner_apply;
    //训练列表
    private ViewPager mViewPager;
    /**
     * Event id reported to the analytics agent on each onResume.
     */
    private String huodong = "huodong";
    /**
     * Pages for the ViewPager. Index i here must match title i in mDataList.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private KanHuoWebFragment kanHuoWebFragment;
    private ArrayList<String> mDataList = new ArrayList<>();
    private RelativeLayout rl_click;
    private SharedPreferences sp;
    MagicIndicator magicIndicator;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ActivityListFragment.
     */
    public static ActivityListFragment newInstance(String param1, String param2) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments are attached before the fragment is added, so they are available in onCreate
        // and are kept when the system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    private RelativeLayout rl_click3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Null when the fragment was created without newInstance. The two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so any layout params on the layout's root are not applied.
        v = View.inflate(getActivity(), R.layout.fragment_activity_list, null);
        context = getActivity();
        tv_partner_apply = v.findViewById(R.id.tv_partner_apply);
        rl_click = v.findViewById(R.id.rl_click);
        rl_click3 = v.findViewById(R.id.rl_click3);
        // Hidden from the start, and nothing in this class makes it visible again. Its click case
        // in onClick can only run if other code shows it.
        rl_click.setVisibility(View.GONE);
        rl_click.setOnClickListener(this);
        rl_click3.setOnClickListener(this);
        // Both lists are cleared first, so a recreated view does not get duplicate tabs or pages.
        mDataList.clear();
        mFragments.clear();
        mDataList.add("云工作");
        mDataList.add("货源");
        mDataList.add("小任务");

        // The web page fragment reads its address from the "url" argument.
        KanHuoWebFragment kanHuoWebFragment = new KanHuoWebFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("url", "https://h5.m.appvendor.example/spgs/list2/?vl=1");
        kanHuoWebFragment.setArguments(bundle3);

        // Order matters: 0 is cloud work, 1 is the web page, 2 is the task list. That matches the
        // three titles above and the index 2 checks for the publish button.
        mFragments.add(new CloudWorkMainFragment());
        mFragments.add(kanHuoWebFragment);
        mFragments.add(new NewTaskListFragment());
        mViewPager = v.findViewById(R.id.view_pager_list);
        // The child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mTrainAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the task list page, the only page where the publish button appears.
                if (position ==2){
                    rl_click3.setVisibility(View.VISIBLE);
                }else{
                    rl_click3.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initTab(v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts one event for each resume, including returns from other screens.
        MobclickAgent.onEvent(context, huodong);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_click:
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.m.appvendor.example/activities/apply/?vl=1");
                startActivity(intent);
                break;
            case R.id.rl_click3:
                // Publishing needs a logged-in user. Otherwise the login screen is opened instead.
                if (MainActivity.isLogin) {
                    Intent intent1 = new Intent(context, NewPublishActivity.class);
                    intent1.putExtra("posturl", "https://h5.m.appvendor.example/activities/apply/?vl=1");
                    startActivity(intent1);
                } else {
                    CommUtils.StartLoginActivity(context);
                }

                break;

        }
    }

    private void initTab(View v) {
        magicIndicator = v.findViewById(R.id.train_tab_list);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mDataList, giving three tabs here.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are both white, so the title color never changes.
                // Only the indicator line marks the selected tab.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the same visibility rule as onPageSelected right when a tab is
                        // tapped, then moves the pager to that page.
                        if (index == 2)
                            rl_click3.setVisibility(View.VISIBLE);
                        else
                            rl_click3.setVisibility(View.GONE);
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.white));
                // The underline under the selected tab is 2dp high.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Adds dividers only between titles. The divider's intrinsic width puts 15dp between tabs,
        // and a ColorDrawable with no color set is transparent.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 15);
            }
        });
        // Links indicator and pager so that swiping moves the underline and tapping a tab changes
        // the page.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // Opens on index 1, the web page, without animation. Because 1 is not 2, the page listener
        // keeps the publish button hidden at start.
        mViewPager.setCurrentItem(1,false);
    }



}
