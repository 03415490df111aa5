/*
 * Hosts a three-page ViewPager under a MagicIndicator title strip, with a header that shows the
 * user's avatar and VIP badge. onCreate registers a receiver for "android.main.edit" and loads
 * default shared preferences, which onCreateView needs before it calls setPersonMsg. onCreateView
 * then builds the header, the pages and the indicator, and opens on the middle page. Two header
 * buttons, rl_click1 and rl_click4, are shown only while page 1 or page 2 is current; both the
 * page-change listener and the title taps keep this in step. Hiding or showing the fragment stops
 * or starts the middle page's video.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.UpLoadVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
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
public class FindFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_head;
    private RelativeLayout rl_click1;
    private RelativeLayout rl_click4;//群聊
    private View v;
    private TrainAdapter mTrainAdapter;
    private Context context;
    private ViewPager viewPager;
    private ImageView iv_p_vip;
    private ImageView iv_normal_vip;
    private FragmentManager fragmentManager;
    private RelativeLayout rl_user_head;
    /**
     * Kept as a field, apart from mFragments, so onHiddenChanged can reach the middle page's video
     * controls.
     */
    private SelectFragment selectFragment;
    /**
     * Set in onCreate; setPersonMsg reads it from onCreateView, so it must be assigned before the
     * view is built.
     */
    private SharedPreferences sp;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same activity, so the receiver lives from
        // onCreate to onDestroy rather than with the view.
        getActivity().unregisterReceiver(mborcast);
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MagicIndicator magicIndicator;
    private String mParam1;
    private String mParam2;
    /**
     * Event id sent to MobclickAgent on every onResume.
     */
    private String faxian = "faxian";
    /**
     * Tab titles; entry i labels page i of mFragments, so the two lists must stay the same length
     * and order.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    public static FindFragment newInstance(String param1, String param2) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FindFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.main.edit");
        // Lets another screen push a new portrait to this header without a reload; see mborcast.
        getActivity().registerReceiver(mborcast, intentFilter);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied from
        // container.
        v = View.inflate(getActivity(), R.layout.fragment_find, null);
        context = getActivity();
        magicIndicator = (MagicIndicator) v.findViewById(R.id.magicIndicator);

        // The pager adapter is given this fragment's child fragment manager, so the tab pages are
        // held by this fragment.
        fragmentManager = getChildFragmentManager();
        Button btn_testBtn = (Button) v.findViewById(R.id.btn_testBtn);
        btn_testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  测试  发送到服务器界面
                Intent intent = new Intent(context, UpLoadVideoActivity.class);
                context.startActivity(intent);

            }
        });

        Button btn_testtttt = (Button) v.findViewById(R.id.btn_testtttt);
        btn_testtttt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  测试  一键合成视频的功能页面
                Intent intent = new Intent(context, OneKeyVideoActivity.class);
                context.startActivity(intent);
            }
        });


        rl_user_head = (RelativeLayout) v.findViewById(R.id.rl_user_head);
        iv_head = (ImageView) v.findViewById(R.id.iv_head);
        iv_p_vip = (ImageView) v.findViewById(R.id.iv_p_vip);
        iv_normal_vip = (ImageView) v.findViewById(R.id.iv_normal_vip);
        rl_click1 = (RelativeLayout) v.findViewById(R.id.rl_click1);

        rl_click4 = (RelativeLayout) v.findViewById(R.id.rl_click4);
        // Both buttons start hidden; onPageSelected and the title taps reveal the one that matches
        // the current page.
        rl_click1.setVisibility(View.GONE);
        rl_click4.setVisibility(View.GONE);
        setPersonMsg();

        iv_head.setOnClickListener(this);
        rl_click1.setOnClickListener(this);
        rl_click4.setOnClickListener(this);


        // Cleared first so a recreated view does not append a second set of titles and pages to
        // the same fields.
        mDataList.clear();
        mFragments.clear();
        mDataList.add("自拍");
        mDataList.add("活动");
        mDataList.add("群聊");

        // The third page is a web page whose address goes in through the "url" argument.
        WebFragment kanHuoWebFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://h5.app.example/chat/list/?vl=1");
        kanHuoWebFragment.setArguments(bundle);

        selectFragment = new SelectFragment();
        // Order here sets page indices: 0 short video, 1 selectFragment, 2 web chat list, matching
        // the three titles above.
        mFragments.add(new NewShortVideoFragment());
        mFragments.add(selectFragment);
        mFragments.add(kanHuoWebFragment);

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);

        mTrainAdapter = new TrainAdapter(fragmentManager, mFragments);
        viewPager.setAdapter(mTrainAdapter);
        // Maps the current page to the header buttons: page 0 shows neither, page 1 shows only
        // rl_click1, page 2 shows only rl_click4.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    rl_click1.setVisibility(View.VISIBLE);

                } else {
                    rl_click1.setVisibility(View.GONE);

                }
                if (position == 2) {
                    rl_click4.setVisibility(View.VISIBLE);
                } else {
                    rl_click4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last because the indicator binds to viewPager, which must already have its adapter.
        initMagicIndicator1();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // selectFragment is null until onCreateView runs, so a hidden change before that does
        // nothing.
        if (selectFragment != null) {
            if (hidden) {
                selectFragment.stopVideoView();
            } else {
                selectFragment.startVideoView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("cvsvsv", "hidden:onpause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the faxian event each time the fragment resumes, including returns from the
        // activities it starts.
        MobclickAgent.onEvent(context, faxian);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads the "portrait" extra and reloads it into iv_head, passing default_image as the
     * placeholder, as setPersonMsg does.
     */
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.main.edit".equals(intent.getAction())) {
                String portrait = intent.getStringExtra("portrait");
                Log.e("csvgdfd", "portrait:" + portrait);
                showImage.show(portrait, iv_head, false, true, R.drawable.default_image);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The avatar opens the user-center web page when logged in, or the login screen with
        // "login_register" set to "login"; the two buttons open their own web pages in the same
        // web view activity under the "posturl" extra.
        switch (v.getId()) {
            case R.id.iv_head:

                // Static flag on MainActivity; this fragment reads it but never sets it.
                if (MainActivity.isLogin) {
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", "https://h5.app.example/user/center/?vl=1");
                    startActivity(intent);
                } else {
                    Intent intent4 = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent4.putExtras(bundle);
                    startActivity(intent4);
                }

                break;
            case R.id.rl_click1:
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.app.example/juhe/?vl=1");

                startActivity(intent);
                break;
            case R.id.rl_click4:
                Intent intent2 = new Intent(context, KSYCoreWebViewActivity.class);
                intent2.putExtra("posturl", "https://h5.app.example/chat/create/?vl=1");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void setPersonMsg() {
        // "isPay" defaults to 0 when never stored, so a missing key shows the normal badge; any
        // nonzero value shows the paid badge.
        int pay = sp.getInt("isPay", 0);
        if (pay == 0) {
            iv_p_vip.setVisibility(View.GONE);
            iv_normal_vip.setVisibility(View.VISIBLE);
        } else {
            iv_p_vip.setVisibility(View.VISIBLE);
            iv_normal_vip.setVisibility(View.GONE);
        }
        // The stored portrait goes through the same showImage call as the broadcast path, so both
        // show the avatar alike.
        String portrait = sp.getString("portrait", "");
        showImage.show(portrait, iv_head, false, true, R.drawable.default_image);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };


    /**
     * Builds the title strip from mDataList, with one title per page and a white line under the
     * selected one, then binds it to viewPager.
     */
    private void initMagicIndicator1() {

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Count follows mDataList, so titles and pages stay matched only while it has the
                // same size as mFragments.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are both white, so the color transition shows no
                // change; the line indicator marks the selection.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the buttons here as well because setCurrentItem on the page already
                        // showing does not fire onPageSelected, so a tap on the current title
                        // still leaves the right button visible.
                        if (index == 1) {
                            rl_click1.setVisibility(View.VISIBLE);
                        } else {
                            rl_click1.setVisibility(View.GONE);
                        }
                        if (index == 2) {
                            rl_click4.setVisibility(View.VISIBLE);
                        } else {
                            rl_click4.setVisibility(View.GONE);
                        }
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.white));
                // The indicator line is 2dp tall, converted to pixels for this context.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                return linePagerIndicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Dividers go only between titles, so three titles get two gaps.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A plain ColorDrawable has color 0, which is transparent, so the divider only adds 15dp
        // of empty space between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 15);
            }
        });
        // Binding makes the indicator follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Opens on page 1 with no animation; moving from page 0 fires onPageSelected, which shows
        // rl_click1.
        viewPager.setCurrentItem(1, false);
    }
}
