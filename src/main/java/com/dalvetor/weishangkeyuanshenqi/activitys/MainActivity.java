/*
 * Hosts four bottom tabs as fragments kept in one array, tagged "tab0" to "tab3", and switched by
 * hide and show. onCreate derives the login state from the stored userId, removes any tab
 * fragments the system restored, shows tab 0 and starts fetching the MarketBean. Tab 2 can only be
 * built once that bean exists. Until then, newTab marks the tab as pending and refetches, and the
 * success callback opens it only if the user is still asking for it. Activity results are
 * forwarded down the fragment tree to the visible web page fragment.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangkeyuanshenqi.bean.MarketBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.ActivityListFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.FindFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.MarketFragment;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.TestTrainFragment;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.List;

/**
 * 首页: 底部四个标签 发现 / 活动 / 私域营销 / 学院, 用 hide/show 切换.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and public; set in onCreate to whether a non-empty userId is stored.
     */
    public static boolean isLogin = false;
    public static boolean isRefreshDate = false;

    /**
     * The position in this array ties each tab's view id to its fragment slot and its tag number.
     */
    private final int[] tabIds = {R.id.tab_find, R.id.tab_activity, R.id.tab_market, R.id.tab_train};
    private final Fragment[] fragments = new Fragment[4];
    private MarketBean marketBean;
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;
    /** 在 MarketBean 到达之前点了私域营销 */
    private boolean pendingMarket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        isLogin = !TextUtils.isEmpty(sp.getString("userId", ""));
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // After recreation the array starts empty, so restored tab fragments would be orphaned and
        // stay in the container. They are removed synchronously before any new ones are added.
        for (int i = 0; i < tabIds.length; i++) {
            Fragment old = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (old != null) {
                getSupportFragmentManager().beginTransaction().remove(old).commitNow();
            }
        }
        showTab(0);
        getMarketInfo(sp.getString("userId", ""));
    }

    @Override
    public void onClick(View v) {
        // Tab ids are distinct, so at most one index matches even without a break.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /** 标签里的网页 (BaseJsOperation) 从本页选的照片 / 视频, 交给显示着的那个网页 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliverToWebPage(getSupportFragmentManager().getFragments(), requestCode, resultCode, data);
    }

    /** 网页在标签页的子 FragmentManager 里, 逐层找显示着的那个 */
    private void deliverToWebPage(List<Fragment> list, int requestCode, int resultCode, Intent data) {
        for (Fragment f : list) {
            // A match must be an AddGroupFragmentCopy that is user-visible and whose view is
            // actually shown, which excludes pages in hidden tabs. Any other added fragment is
            // searched recursively. A matching fragment's own children are not searched.
            if (f instanceof AddGroupFragmentCopy && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) {
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f != null && f.isAdded()) {
                deliverToWebPage(f.getChildFragmentManager().getFragments(), requestCode, resultCode, data);
            }
        }
    }

    private void showTab(int index) {
        // Switching to any other tab cancels the pending request, so market data that arrives late
        // will not pull the user back to tab 2.
        pendingMarket = pendingMarket && index == 2;
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // Only tab 2 without data lands here. The current tab stays shown and the selection
            // does not change.
            if (fragments[index] == null) {
                return;
            }
            // The fragment is added hidden and synchronously, so the transaction below can show it
            // at once.
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragments[index], "tab" + index).hide(fragments[index]).commitNow();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            ft.hide(fragments[current]);
        }
        ft.show(fragments[index]).commit();
        for (int i = 0; i < tabIds.length; i++) {
            // Highlights only the chosen tab.
            findViewById(tabIds[i]).setSelected(i == index);
        }
        current = index;
    }

    /** 每个标签的页面; 私域营销需要先取到 MarketBean */
    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new FindFragment();
            case 1:
                return new ActivityListFragment();
            case 2:
                if (marketBean == null) {
                    // 私域营销的数据还没到: 再取一次, 到了再建 (getMarketInfo)
                    pendingMarket = true;
                    // Every tap on tab 2 before the data arrives starts another request, even if
                    // the one from onCreate is still running.
                    getMarketInfo(PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
                    return null;
                }
                MarketFragment market = new MarketFragment();
                Bundle args = new Bundle();
                // Passed as a Serializable argument, which the putSerializable signature requires
                // MarketBean to be.
                args.putSerializable("data", marketBean);
                market.setArguments(args);
                return market;
            case 3:
                return new TestTrainFragment();
            default:
                return null;
        }
    }

    private void getMarketInfo(String uid) {
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", uid);
        params.put("version", NetWorkUtil.getVersionName(this));
        HttpUtil.get("https://api.appvendor.example/api/weishangbao36/info/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MarketBean bean = new Gson().fromJson(new String(responseBody), MarketBean.class);
                // Success is judged by the status field in the body, not by the HTTP code; any
                // other status leaves marketBean unset.
                if (bean != null && bean.getStatus() == 200) {
                    marketBean = bean;
                    // The pending flag is cleared first, so the showTab call below builds tab 2
                    // with the bean now stored.
                    if (pendingMarket && !isFinishing()) {
                        pendingMarket = false;
                        showTab(2);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The error is shown only to a user who is waiting for tab 2; a failure of the
                // background fetch is silent.
                if (pendingMarket && !isFinishing()) {
                    Toast.makeText(MainActivity.this, "网络错误, 请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
