/*
 * Shows one tutor's profile page. On creation it reads the tutor id from the launching intent,
 * builds the bottom ask popup, ties pull-to-refresh to the app bar's position, sets up a two-tab
 * pager of fragments and fetches the profile from the detail endpoint. The fetched data fills the
 * header, tag cloud, fan avatars and counts, and decides whether the follow bar or the ask bar is
 * shown. Asking uses an inline EditText and a bottom PopupWindow that share one trimmed draft:
 * focusing the inline field swaps in the popup, and a 200 reply to the submit request clears both.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.FanBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.community.utils.CommonUtils;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.StatusBarUtils;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends BaseActivity {
    /**
     * Tab titles in pager order; index 0 must stay the Q&A tab and index 1 the course tab, because
     * setFragment adds the fragments and the title listeners pick icons in that same order.
     */
    private static final String[] TITLES = {"互动问答", "优质课程"};
    /**
     * Arrays.asList gives a fixed-size list backed by TITLES, so the navigator's item count is
     * always the array length, 2.
     */
    private List<String> mDataList = Arrays.asList(TITLES);
    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.teacher_appbar)
    AppBarLayout mTeacherAppbar;
    @BindView(R.id.teacher_vp)
    ViewPager mTeacherVp;
    @BindView(R.id.teacher_indicator)
    MagicIndicator mTeacherIndicator;
    @BindView(R.id.teacher_flag)
    ImageView mTeacherFlag;
    @BindView(R.id.teacher_head)
    CircleImageView mTeacherHead;
    @BindView(R.id.teacher_name)
    TextView mTeacherName;
    @BindView(R.id.teacher_position)
    TextView mTeacherPosition;
    @BindView(R.id.teacher_wx)
    TextView mTeacherWx;
    @BindView(R.id.teacher_tfl)
    TagFlowLayout mTeacherTfl;
    @BindView(R.id.concern_layout)
    RelativeLayout mConcernLayout;
    @BindView(R.id.teacher_intro)
    TextView mTeacherIntro;
    @BindView(R.id.fans_number)
    TextView mFansNumber;
    @BindView(R.id.fan_rv)
    RecyclerView mFanRv;
    @BindView(R.id.ask_layout)
    RelativeLayout mAskLayout;
    @BindView(R.id.teacher_refresh)
    SwipeRefreshLayout mTeacherRefresh;
    @BindView(R.id.ask_et)
    EditText mAskEt;
    @BindView(R.id.root_rl)
    RelativeLayout mRootRl;
    @BindView(R.id.today_add)
    TextView mTodayAdd;
    /**
     * Records whether the app bar was last seen fully expanded, fully collapsed or in between; it
     * is updated from the offset listener in setRefresh.
     */
    private CollapsingToolbarLayoutState state;
    private TrainAdapter mTrainAdapter;
    private TeacherRVAdapter mRVAdapter;
    private EditText mPopupAsk;
    /**
     * Trimmed draft question shared by the popup's text watcher and the handler, so reopening the
     * popup restores what was typed.
     */
    private String mQuestionContent;
    /**
     * Built once in createBottom, before any focus event can post the message that shows it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Tutor id taken from the intent extra "tuid"; it is sent with every request and handed to
     * both fragments, so it must be read before setFragment and getTeacherInfo run.
     */
    private String tutor_id;
    /**
     * Default shared preferences; the "userId" entry is sent as uid, and an empty string is sent
     * when no user id is stored.
     */
    private SharedPreferences sp;
    /**
     * Main-thread handler for UI swaps. Message 0 is posted when the inline ask field gains focus.
     */
    private Handler  mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Hides the inline ask bar so only the popup is visible while typing, then
                    // copies the draft into the popup field before showing it anchored to the
                    // bottom of the root layout.
                    mAskLayout.setVisibility(View.GONE);
                    mPopupAsk.setText(mQuestionContent);
                    mPopupWindow.showAtLocation(mRootRl, Gravity.BOTTOM, 0, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        // Must be assigned before getTeacherInfo, which reads the stored user id from it.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        tutor_id = getIntent().getStringExtra("tuid");
        // The popup and mPopupAsk have to exist before the focus listener below can fire, because
        // handling message 0 uses both.
        createBottom();
        mAskEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus opens the popup; losing focus does nothing here. submitAsk
                // clears focus so a later tap opens it again.
                if (hasFocus){
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        setRefresh();
        setMagicIndicator();
        getTeacherInfo();
    }

    @OnClick({R.id.back_layout, R.id.wx_layout, R.id.submit_ask, R.id.concern_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.wx_layout:
                // Copies whatever text mTeacherWx currently shows, so before the profile loads it
                // copies the layout's default text.
                ClipBoradUtil.setInfo(context, mTeacherWx.getText().toString());
                showToast("复制成功,加我好友时请备注: 示例云好友");
                break;
            case R.id.submit_ask:
                String content = mAskEt.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected without a request.
                if (!TextUtils.isEmpty(content)){
                    submitAsk(content);
                }else{
                    showToast("提问内容不能为空");
                }
                break;
            case R.id.concern_tv:
                // Following requires a logged-in user; otherwise LoginActivity opens with
                // "login_register" set to "login", and the follow request is not retried after
                // login.
                if (MainActivity.isLogin){
                    addConcern();
                }else{
                    Intent toLogin = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    toLogin.putExtras(bundle);
                    startActivity(toLogin);
                }
                break;
        }
    }

    private void setRefresh(){
        mTeacherAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded. Pull-to-refresh is enabled only in
                // that position, so a downward swipe while partly or fully collapsed scrolls the
                // content instead of starting a refresh.
                if (verticalOffset == 0) {
                    mTeacherRefresh.setEnabled(true);
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记成展开
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mTeacherRefresh.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    mTeacherRefresh.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });

        mTeacherRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the header data and also broadcasts the action "android.teacher.refresh"
                // for any receiver registered for it. The spinner is stopped only by the responses
                // in getTeacherInfo.
                getTeacherInfo();
                Intent intent = new Intent();
                intent.setAction("android.teacher.refresh");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Possible app bar positions stored in state by the offset listener.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开状态
        COLLAPSED,//折叠状态
        INTERNEDIATE//中间状态
    }

    /**
     * Builds six placeholder fans whose uids are 10, 20, … 60 and whose image URL is the literal
     * "error".
     */
    private List<FanBean> addFanData(){
        List<FanBean> fans = new ArrayList<>();
        for (int i=0;i<6;i++){
            FanBean fan = new FanBean();
            fan.setUid(String.valueOf((i+1)*10));
            fan.setImgUrl("error");
            fans.add(fan);
        }
        return fans;
    }


    private void setTagFlowLayout(final List<String> mVals) {
        List<String> datas = new ArrayList<>();
        // Copies the labels while dropping empty ones and the placeholder "请添加标签"; a null or empty
        // list gives an empty tag cloud.
        if (mVals != null && mVals.size() != 0) {
            for (int i = 0; i < mVals.size(); i++) {
                if (!mVals.get(i).equals("请添加标签") && !TextUtils.isEmpty(mVals.get(i))) {
                    datas.add(mVals.get(i));
                }
            }
        }
        TagAdapter<String> tagAdapter = new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView tv = (TextView) LayoutInflater.from(TeacherActivity.this).inflate(R.layout.tag_flow_layout, mTeacherTfl, false);
                tv.setText(item);
                // Colours cycle every three tags: position 0 takes the first style, 1 the second,
                // 2 the third, and 4 takes the second style again because 4 % 3 is 1.
                switch (position % 3) {
                    case 0:
                        tv.setTextColor(Color.parseColor("#fa4350"));
                        tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag1));
                        break;
                    case 1:
                        tv.setTextColor(Color.parseColor("#faac6a"));
                        tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag2));
                        break;
                    case 2:
                        tv.setTextColor(Color.parseColor("#3688f9"));
                        tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag3));
                        break;
                }
                return tv;
            }
        };
        mTeacherTfl.setAdapter(tagAdapter);
    }

    /**
     * Wraps each avatar URL in a FanBean and shows the avatars in a horizontal list. A new adapter
     * is created on every call, so each refresh replaces the previous avatars.
     */
    private void setRecyclerView(List<String> pics){
        List<FanBean> fans = new ArrayList<>();
        for (String pic : pics){
            FanBean fanBean = new FanBean();
            fanBean.setImgUrl(pic);
            fans.add(fanBean);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFanRv.setLayoutManager(manager);
        mRVAdapter = new TeacherRVAdapter(this);
        mRVAdapter.setFanBeen(fans);
        mFanRv.setAdapter(mRVAdapter);
    }

    private void setMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode splits the indicator width evenly between the titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // Each title is a custom layout holding an icon and a label; the final view
                // references let the selection listener restyle that title's own views.
                View customLayout = LayoutInflater.from(context).inflate(R.layout.teacher_magic_item, null);
                final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                titleText.setText(mDataList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#f7505a"));
                        // Only indices 0 and 1 have icon pairs, which matches the two entries in
                        // TITLES.
                        switch (index) {
                            case 0:
                                titleImg.setImageResource(R.drawable.qanda_checked);
                                break;
                            case 1:
                                titleImg.setImageResource(R.drawable.course_checked);
                                break;
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#666666"));
                        switch (index) {
                            case 0:
                                titleImg.setImageResource(R.drawable.qanda_normal);
                                break;
                            case 1:
                                titleImg.setImageResource(R.drawable.course_normal);
                                break;
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below then moves
                        // the indicator along with it.
                        mTeacherVp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE makes the underline as wide as the whole title cell; the line
                // height of 5 is in pixels.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setLineHeight(5);
                indicator.setColors(Color.parseColor("#f7505a"));
                return indicator;
            }
        });
        mTeacherIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and page-select events to the indicator so both stay in step
        // when swiping.
        ViewPagerHelper.bind(mTeacherIndicator, mTeacherVp);
        // The adapter is attached after the indicator is bound.
        setFragment();
    }

    private void setFragment(){
        List<Fragment> fragments = new ArrayList<>();
        // Both fragments receive the same Bundle holding "tuid", so they load data for the same
        // tutor as this page.
        Bundle bundle_interactive = new Bundle();
        bundle_interactive.putString("tuid", tutor_id);
        InteractiveFragment interactiveFragment = new InteractiveFragment();
        interactiveFragment.setArguments(bundle_interactive);
        fragments.add(interactiveFragment);        //互动问答
        FineCourseFragment fineCourseFragment = new FineCourseFragment();
        fineCourseFragment.setArguments(bundle_interactive);
        fragments.add(fineCourseFragment); //优质课程
        // The fragment order here must match TITLES, because the indicator labels pages by index.
        mTrainAdapter = new TrainAdapter(getSupportFragmentManager(), fragments);
        mTeacherVp.setAdapter(mTrainAdapter);
    }

    private void getTeacherInfo(){
        String url = "https://api.app.example/api/v3.6/tutor/detail/";
        RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        // The tutor id is sent together with the current user id. The is_link and count fields
        // applied in setTeacherInfo come from this response.
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("teacher", data);
                Gson gson = new Gson();
                // The whole body is parsed with Gson into TeacherInfoBean; the spinner is stopped
                // after parsing, and the view is filled only when the parsed status is 200.
                TeacherInfoBean teacherInfoBean = gson.fromJson(data, TeacherInfoBean.class);
                mTeacherRefresh.setRefreshing(false);
                if (teacherInfoBean.getStatus() == 200){
                    setTeacherInfo(teacherInfoBean.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("teacher", "error");
                // A failed request only logs and stops the refresh spinner; the views keep their
                // previous content.
                mTeacherRefresh.setRefreshing(false);
            }
        });

    }

    private void setTeacherInfo(TeacherInfoBean.DataBean dataBean){
        showImage.show(dataBean.getTutor_pic(), mTeacherHead, false, true, R.drawable.ksy_head);
        // An is_auth value of 1 shows the verification flag; any other value hides it.
        if (dataBean.getIs_auth() == 1){
            mTeacherFlag.setVisibility(View.VISIBLE);
        }else{
            mTeacherFlag.setVisibility(View.GONE);
        }
        mTeacherName.setText(dataBean.getTutor_name());
        mTeacherPosition.setText(dataBean.getTutor_honor());
        mTeacherWx.setText(dataBean.getTutor_wx());
        setTagFlowLayout(dataBean.getLabel());
        mTeacherIntro.setText(dataBean.getIntro());
        // An is_link value of 1 hides the follow bar and shows the ask bar. Otherwise the ask bar
        // is made INVISIBLE rather than GONE, so it keeps its space in the layout behind the
        // follow bar.
        if (dataBean.getIs_link() == 1){
            mConcernLayout.setVisibility(View.GONE);
            mAskLayout.setVisibility(View.VISIBLE);
        }else{
            mConcernLayout.setVisibility(View.VISIBLE);
            mAskLayout.setVisibility(View.INVISIBLE);
        }
        List<String> imgs = dataBean.getFans_pic();
        List<String> pics = new ArrayList<>();
        if (imgs != null){
            // At most three avatars are shown. For example, five URLs yield the first three, two
            // URLs are used as the same list, and a null list gives an empty list.
            if (imgs.size() > 3){
                for (int i=0;i<3;i++){
                    pics.add(imgs.get(i));
                }
            }else{
                pics = imgs;
            }
        }
        setRecyclerView(pics);
        int fansNumber = dataBean.getFans_count();
        // The label "学员粉丝：" is five characters, so setText highlights from index 5 up to the final
        // "人"; for 12 fans the text is "学员粉丝：12人" and the span covers "12".
        setText(mFansNumber, "学员粉丝：" + fansNumber +"人");
        int todayAdd = dataBean.getNew_count();
        setText(mTodayAdd, "今日新加：" + todayAdd + "人");
    }

    /**
     * Both callers pass a five-character prefix and a one-character suffix, which is why the span
     * runs from 5 to length - 1. Shorter text would make the span range invalid.
     */
    private void setText(TextView textView, String text){
        ColorStateList redColors = ColorStateList.valueOf(Color.parseColor("#333333"));
        SpannableStringBuilder spanBuilder =new SpannableStringBuilder(text);
        // TextAppearanceSpan with no family and style 0 only changes size and colour here: 17sp
        // converted to pixels, in colour #333333.
        TextAppearanceSpan span =new TextAppearanceSpan(null,0, sp2px(this,17),redColors, null);
        spanBuilder.setSpan(span, 5, spanBuilder.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel; for example, 17sp at a scaledDensity of 2.0 gives 17 * 2 +
        // 0.5 = 34.5, which truncates to 34.
        return (int) (spValue * fontScale + 0.5f);
    }

    private void addConcern(){
        String url = "https://api.app.example/api/v3.6/link/tutor/";
        RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("teacher", data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only a JSON status of 200 switches the bars. Any other status, or a body
                    // that is not JSON, leaves the page unchanged, and the JSONException is only
                    // printed.
                    if (object.getInt("status") == 200){
                        // runOnUiThread runs the view changes on the main thread, or at once when
                        // the callback is already on it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(TeacherActivity.this, "关注成功");
                                // Makes the same bar switch that setTeacherInfo makes when is_link
                                // is 1, so the page need not be reloaded after following.
                                mConcernLayout.setVisibility(View.GONE);
                                mAskLayout.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("teacher", "error");
            }
        });
    }

    private void submitAsk(String content){
        String url = "https://api.app.example/api/v3.6/tutor/question/push/";
        RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        params.put("uid", sp.getString("userId", ""));
        params.put("content", content);
        // Unlike the other two requests this one is a POST, carrying the question text together
        // with the tutor id and user id.
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("teacher", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(TeacherActivity.this, "提问成功");
                                // Clears the inline field and its focus, so the next tap gains
                                // focus again and reopens the popup. mQuestionContent is emptied
                                // so that reopening the popup shows no old text.
                                mAskEt.setText("");
                                mAskEt.clearFocus();
                                mQuestionContent = "";
                                // Dismissing triggers the popup's dismiss listener, which makes
                                // the inline ask bar visible again.
                                mPopupWindow.dismiss();
                                CommonUtils.closeSoftInput(TeacherActivity.this);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("teacher", "error");
            }
        });
    }

    private void createBottom(){
        // The popup content is inflated with no parent, because PopupWindow hosts the view itself.
        View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ask_to_teacher_layout, null);
        mPopupAsk = (EditText) view.findViewById(R.id.pop_ask_et);
        mPopupAsk.requestFocus();
        mPopupAsk.setFocusable(true);
        mPopupAsk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit in the popup stores the trimmed text and mirrors it into the inline
                // field, so both views show the same draft while the popup is open.
                mQuestionContent = mPopupAsk.getText().toString().trim();
                mAskEt.setText(mQuestionContent);
            }
        });
        TextView popupSubmit = (TextView) view.findViewById(R.id.pop_submit_ask);
        popupSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mPopupAsk.getText().toString().trim();
                // Same emptiness check as the inline submit button, so both entry points send only
                // non-blank, trimmed text.
                if (!TextUtils.isEmpty(content)){
                    submitAsk(content);
                }else{
                    showToast("提问内容不能为空");
                }
            }
        });
        // Full screen width and a fixed height of 58dp converted to pixels by CommUtils.dip2px.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dip2px(TeacherActivity.this, 58));
        // A focusable popup lets its EditText take keyboard input instead of the activity window
        // underneath.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including taps outside the popup, so the inline ask bar
                // hidden by message 0 returns.
                mAskLayout.setVisibility(View.VISIBLE);
            }
        });
        // The popup asks for the soft keyboard, and the resize mode lets the layout shrink for it,
        // keeping the ask field above the keyboard.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set because on older platform versions PopupWindow dismisses on
        // outside touches only when it has one.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
    }
}
