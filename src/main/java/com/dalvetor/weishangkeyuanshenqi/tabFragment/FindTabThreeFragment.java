/*
 * Builds a tab page whose indicator titles and swipeable pages come from a label list fetched over
 * HTTP, plus a mini-player bar for a training course. onCreateView inflates the layout, registers
 * a receiver for play and stop broadcasts, starts getTagList, and restores the bar from
 * SharedPreferences. On a successful fetch, the parsed TagListBean entries are announced to
 * handler with message 121. handler then builds one ClearFragment per label, sets the ViewPager
 * adapter and calls initMagicIndicator1. The receiver saves each play broadcast's course details
 * into SharedPreferences and onClick reads them back to open VoicePlayDanmuActivity, so those
 * stored keys are the state that links playback events to the bar.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.TagListBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FindTabThreeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View rootView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private Context context;
    private RelativeLayout train_course_info;
    private ImageView animation_voice,stop;
    private CircleImageView head_image;
    private AnimationDrawable animationDrawable;
    private FragmentManager fragmentManager;
    private TextView course_name,teacher_name;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private String mParam1;
    private String mParam2;

    /**
     * Event id reported to analytics on every onResume.
     */
    private String faxiantab= "faxiantab";

    /**
     * Tab titles and their pages share indexes: handler case 121 rebuilds both lists together, so
     * indicator title i always belongs to page i.
     */
    private ArrayList<String> mDataList = new ArrayList<String>();
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Filled by getTagList's success callback and consumed by handler. It is cleared before each
     * refill, so a repeated response replaces the labels instead of appending to them.
     */
    private List<TagListBean> tagListBeanList = new ArrayList<TagListBean>();
    /**
     * Hold the ids from the latest play broadcast. onClick uses the persisted copies in
     * SharedPreferences, not these fields.
     */
    private String courseId = "";
    private String teachId = "";
    private TrainAdapter mTrainAdapter;

    /**
     * A play broadcast persists every course extra and refreshes the bar. A stop broadcast shows
     * the bar in its stopped state.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.ws.train.play":
                    // The bar becomes visible on any play broadcast. If trainPlaying is false it
                    // shows the stopped icon instead of the animation.
                    train_course_info.setVisibility(View.VISIBLE);
                    String name = intent.getStringExtra("teacherName");
                    String title = intent.getStringExtra("title");
                    String link = intent.getStringExtra("imageLink");
                    courseId = intent.getStringExtra("courseId");
                    teachId = intent.getStringExtra("teachId");
                    // Integer extras fall back to 0 when absent. Missing string extras come back
                    // null, and putString with null removes the key, so later reads get their ""
                    // default.
                    int tutor_id = intent.getIntExtra("tutor_id", 0);
                    String pro_id = intent.getStringExtra("pro_id");
                    String price_free = intent.getStringExtra("price_free");
                    int isPayContent = intent.getIntExtra("isPayContent", 0);
                    String fy_fx_free = intent.getStringExtra("fy_fx_free");
                    String fy_fx_vip = intent.getStringExtra("fy_fx_vip");
                    String fy_sell_free = intent.getStringExtra("fy_sell_free");
                    String fy_sell_vip = intent.getStringExtra("fy_sell_vip");
                    int praise = intent.getIntExtra("praise", 0);
                    String default_img = intent.getStringExtra("default_img");
                    editor.putString("tab_ws_train_name", name);
                    editor.putString("tab_ws_train_title", title);
                    editor.putString("tab_ws_train_image_link", link);
                    editor.putString("tab_ws_train_courseId", courseId);
                    editor.putString("tab_ws_train_teachId", teachId);
                    editor.putInt("tab_ws_voice_tutor_id", tutor_id);
                    editor.putString("tab_ws_voice_pro_id", pro_id);
                    editor.putString("tab_ws_voice_price_free", price_free);
                    editor.putInt("tab_ws_voice_isPayContent", isPayContent);
                    editor.putString("tab_ws_voice_fy_fx_free", fy_fx_free);
                    editor.putString("tab_ws_voice_fy_fx_vip", fy_fx_vip);
                    editor.putString("tab_ws_voice_fy_sell_free", fy_sell_free);
                    editor.putString("tab_ws_voice_fy_sell_vip", fy_sell_vip);
                    editor.putInt("tab_ws_voice_praise", praise);
                    editor.putString("tab_ws_voice_default_img", default_img);
                    // commit writes synchronously, so an onClick right after this broadcast
                    // already sees the new course details.
                    editor.commit();
                    // The playing flag is read from preferences, not from the broadcast. No code
                    // in this class writes it.
                    if (sp.getBoolean("trainPlaying",false)) {
                        showImage.show(link, head_image, false, true, R.drawable.kongbai);
                        // Shows at most 10 characters of the title and teacher name;
                        // simpleSubString appends "..." to anything longer.
                        course_name.setText(""+simpleSubString(title,10));
                        teacher_name.setText(""+simpleSubString(name,10));
                        changeStatus(1);
                    }else{
                        changeStatus(2);
                    }
                    break;
                case "android.ws.train.stop":
                    train_course_info.setVisibility(View.VISIBLE);
                    changeStatus(2);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView. Each view creation registers the
        // receiver again, so each view teardown must unregister it.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FindTabThreeFragment.
     */
    public static FindTabThreeFragment newInstance(String param1, String param2) {
        FindTabThreeFragment fragment = new FindTabThreeFragment();
        // The arguments bundle is kept by the framework across fragment recreation, and onCreate
        // reads it back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor is created once here and reused by the receiver for every play broadcast.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_find_tab_three,null);
        context = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ws.train.play");
        filter.addAction("android.ws.train.stop");
        // A receiver registered without a Handler runs on the main thread, so onReceive cannot
        // fire before this method returns and the views below are assigned.
        getActivity().registerReceiver(myBroadcastReceiver, filter);
        magicIndicator = (MagicIndicator)rootView.findViewById(R.id.magicIndicator_tab);
        fragmentManager = getChildFragmentManager();
        course_name = (TextView)rootView.findViewById(R.id.course_name);
        teacher_name = (TextView)rootView.findViewById(R.id.teacher_name);
        head_image = (CircleImageView)rootView.findViewById(R.id.head_image);
        stop = (ImageView)rootView.findViewById(R.id.stop);
        animation_voice = (ImageView)rootView.findViewById(R.id.animation_voice);
        train_course_info = (RelativeLayout)rootView.findViewById(R.id.train_course_info);
        // The layout must give animation_voice an AnimationDrawable or this cast fails.
        // changeStatus starts and stops that drawable.
        animationDrawable = (AnimationDrawable)animation_voice.getDrawable();
        train_course_info.setOnClickListener(this);
        // This only starts the request. viewPager is assigned later inside handler, so nothing
        // that touches it may run before message 121 arrives.
        getTagList();
        // Rebuilds the bar from the last persisted course when the view is recreated during
        // playback. Otherwise the bar stays hidden until a broadcast arrives.
        if(sp.getBoolean("trainPlaying",false)) {
            showImage.show(sp.getString("tab_ws_train_image_link",""), head_image, false, true, R.drawable.kongbai);
            course_name.setText(""+simpleSubString(sp.getString("tab_ws_train_title",""),10));
            teacher_name.setText(""+simpleSubString(sp.getString("tab_ws_train_name",""),10));
            train_course_info.setVisibility(View.VISIBLE);
            changeStatus(1);
        }else{
            train_course_info.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, faxiantab);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Creates one title per mDataList entry, where tapping a title switches viewPager to that
     * index. Needs viewPager already set, which handler does just before calling this.
     */
    private void initMagicIndicator1() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                // Normal and selected colours are both white, so only the line indicator marks the
                // current tab.
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.white));
                // The line height is 2dp, converted to pixels for the current screen density.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set is transparent. Overriding its width turns it into a
        // 15dp gap between neighbouring titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 15);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator so the line follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    //获取标签列表
    private void getTagList() {
        String url = "https://api.service.example/api/v3.6/home/product/label/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                if (bytes != null) {
                    String getTagList = new String(bytes);
                    try {
                        JSONObject jsG = new JSONObject(getTagList);
                        // For example, a body with status 500 leaves tagListBeanList untouched and
                        // the tabs empty.
                        if (jsG.getInt("status") == 200) {
                            tagListBeanList.clear();
                            JSONArray tm = jsG.getJSONArray("data");
                            for (int j = 0; j < tm.length(); j++) {
                                JSONObject tL = tm.getJSONObject(j);
                                TagListBean tagListBean = new TagListBean();
                                // getString throws if a key is missing, which ends the loop. Beans
                                // added before that stay in the list, but message 121 is never
                                // sent.
                                tagListBean.setOrder_name(tL.getString("order_name"));
                                tagListBean.setPic(tL.getString("pic"));
                                tagListBean.setName(tL.getString("name"));
                                tagListBeanList.add(tagListBean);
                            }
                            // 121 is the only message code that handler acts on.
                            handler.sendEmptyMessage(121);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures are only logged, and the page keeps no tabs.
                throwable.printStackTrace();
            }
        });

    }


    /**
     *标签列表解析完成后，创建各标签页面并绑定指示器
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what)
            {

                // Clearing both lists first keeps titles and pages aligned. An empty label list
                // produces an adapter with zero pages and an indicator with zero titles.
                case 121://标签列表加载完成
                    mDataList.clear();
                    mFragments.clear();

                    if (tagListBeanList != null && tagListBeanList.size() >= 1) {
                        for (int i = 0; i < tagListBeanList.size(); i++) {
                            TagListBean tagListBean = tagListBeanList.get(i);
                            mDataList.add(tagListBean.getName());
                            ClearFragment worksFragment = new ClearFragment();
                            Bundle bundleSort = new Bundle();
                            bundleSort.putString("order_name", tagListBean.getOrder_name());
                            worksFragment.setArguments(bundleSort);
                            mFragments.add(worksFragment);
                        }
                    }
                    // The first assignment of viewPager. Title clicks and ViewPagerHelper.bind in
                    // initMagicIndicator1 depend on it.
                    viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_tab);
                    // Uses the child fragment manager from onCreateView, so the label pages are
                    // owned by this fragment rather than the activity.
                    mTrainAdapter = new TrainAdapter(fragmentManager, mFragments);
                    viewPager.setAdapter(mTrainAdapter);
                    initMagicIndicator1();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        // Only train_course_info is given this listener in onCreateView.
        switch (view.getId()){
            case R.id.train_course_info:
                Log.i("trainPlaying----", sp.getBoolean("trainPlaying",false) + "11");
                Log.i("tab_teachId----", sp.getString("tab_ws_train_teachId","") + "22");
                Log.i("courseId----",sp.getString("tab_ws_train_courseId","") + "33");
                // A toast is shown only when both stored ids are empty. If either one is set, the
                // player opens, for example with teachId "" and courseId "12".
                if(TextUtils.isEmpty(sp.getString("tab_ws_train_teachId",""))&&TextUtils.isEmpty(sp.getString("tab_ws_train_courseId",""))){
                    Toast.makeText(getActivity(),"请选择课程",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    Intent intent1 = new Intent(getActivity(), VoicePlayDanmuActivity.class);
                    // Every extra comes from SharedPreferences, which the last play broadcast
                    // wrote, so the bar opens the last course even after the view has been
                    // recreated.
                    intent1.putExtra("teachId", sp.getString("tab_ws_train_teachId", ""));
                    intent1.putExtra("courserId", sp.getString("tab_ws_train_courseId", ""));
                    intent1.putExtra("tutor_id", sp.getInt("tab_ws_voice_tutor_id", 0));
                    intent1.putExtra("pro_id", sp.getString("tab_ws_voice_pro_id", ""));
                    intent1.putExtra("price_free", sp.getString("tab_ws_voice_price_free", ""));
                    // The stored isPayContent value is passed under the key "vip".
                    intent1.putExtra("vip", sp.getInt("tab_ws_voice_isPayContent", 0));
                    intent1.putExtra("fy_fx_free", sp.getString("tab_ws_voice_fy_fx_free", ""));
                    intent1.putExtra("fy_fx_vip", sp.getString("tab_ws_voice_fy_fx_vip", ""));
                    intent1.putExtra("fy_sell_free", sp.getString("tab_ws_voice_fy_sell_free", ""));
                    intent1.putExtra("fy_sell_vip", sp.getString("tab_ws_voice_fy_sell_vip", ""));
                    intent1.putExtra("praise", sp.getInt("tab_ws_voice_praise", 0));
                    intent1.putExtra("default_img", sp.getString("tab_ws_voice_default_img", ""));
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * 简单字符串截取
     */
    public String simpleSubString(String str, int size) {

        if (str.length() > size) {
            return str.substring(0, size) + "...";
        } else {
            return str;
        }

    }

    /**
     * A flag of 1 shows the running voice animation. Any other value shows the stop icon and halts
     * the animation.
     */
    public void changeStatus(int flag){
        if(flag == 1){
            stop.setVisibility(View.GONE);
            animation_voice.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }else{
            stop.setVisibility(View.VISIBLE);
            animation_voice.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }
}
