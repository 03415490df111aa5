/*
 * Admin screen with two pages, ungrouped and grouped videos, each shown as a two-column grid over
 * its own CourseAdapter. onCreate builds both adapters, the pager and the tab strip, then fetches
 * both lists. Every successful fetch fills adapters[grouped] and replaces the shared group list.
 * Tapping a video opens a dialog of those groups; choosing one posts the move and, on status 200,
 * fetches both lists again so the video appears on its new page.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * 学院视频管理 (管理员): 两页 未分组 / 已分组, 每个视频的 "分组" 按钮把它放进一个分组
 * (服务端的分组, 全部视频页按组显示). 服务端只允许管理员改分组.
 */
public class AdminVideoActivity extends BaseActivity {
    /**
     * The index matches both the pager page and the grouped value sent to the server.
     */
    private static final String[] TITLES = {"未分组", "已分组"};

    MagicIndicator mTabIndicator;
    ViewPager mMineVideoVp;
    TextView mTitleTv;

    /**
     * One adapter per page, indexed by the grouped flag 0 or 1. The adapters live as long as the
     * activity, so pages the pager rebuilds keep their data.
     */
    private final CourseAdapter[] adapters = new CourseAdapter[2];
    /**
     * Group choices for the dialog. Null until a list fetch succeeds, then replaced by each later
     * successful fetch.
     */
    private List<ShortVideoBean.GroupListBean> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_video);
        ButterKnife.bind(this);
        mTitleTv.setText("视频管理");
        // Both adapters route a tapped video to the same group picker.
        for (int i = 0; i < adapters.length; i++) {
            adapters[i] = new CourseAdapter(this);
            adapters[i].setOnItemClickListener(new CourseAdapter.MyClickListener() {
                @Override
                public void onClick(ShortVideoBean.DataBean bean) {
                    chooseGroup(bean);
                }
            });
        }
        mMineVideoVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapters.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the grid itself as the key, so the key and the view are
                // the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new grid is made each time the pager instantiates a page. Only the adapter
                // carries the data.
                GridView grid = new GridView(AdminVideoActivity.this);
                grid.setNumColumns(2);
                grid.setAdapter(adapters[position]);
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the grid the pager no longer keeps. The adapter stays in the array.
                container.removeView((View) object);
            }
        });
        initIndicator();
        // Both pages are fetched up front, so switching tabs does not trigger a load.
        loadVideos(0);
        loadVideos(1);
    }

    public void onClick() {
        finish();
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.parseColor("#234970"));
                title.setText(TITLES[index]);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the binding below moves the
                        // indicator along with it.
                        mMineVideoVp.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#234970"));
                return indicator;
            }
        });
        mTabIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and page changes to the indicator, so its line and title
        // colors follow swipes.
        ViewPagerHelper.bind(mTabIndicator, mMineVideoVp);
    }

    private String uid() {
        // Empty when no user id is stored. The request is still sent with the empty value.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
    }

    /** grouped 0 = 未分组, 1 = 已分组 */
    private void loadVideos(final int grouped) {
        RequestParams params = new RequestParams();
        params.put("uid", uid());
        params.put("grouped", grouped);
        HttpUtil.get("https://api.app.example/api/train/video/admin_list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform charset. Gson yields null for an empty body, which the
                // check below covers.
                ShortVideoBean bean = new Gson().fromJson(new String(responseBody), ShortVideoBean.class);
                if (bean != null && bean.getStatus() == 200) {
                    // Whichever page answers last sets the group list that the dialog uses.
                    groups = bean.getGroup_list();
                    // grouped selects the page, so it must be 0 or 1 to index the array.
                    adapters[grouped].setVideoBeen(bean.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only shows a toast. The page keeps whatever it showed before.
                ToastUtil.showToast(AdminVideoActivity.this, "网络不给力");
            }
        });
    }

    private void chooseGroup(final ShortVideoBean.DataBean video) {
        // With no groups loaded yet, the tap does nothing: for example, before either fetch has
        // answered.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // names follows groups index for index, so the dialog's which selects groups.get(which).
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle(video.getTitle()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toGroup(video, groups.get(which).getGroup_id());
            }
        }).show();
    }

    private void toGroup(ShortVideoBean.DataBean video, String groupId) {
        RequestParams params = new RequestParams();
        params.put("uid", uid());
        params.put("video_id", video.getVideo_id());
        params.put("group_id", groupId);
        HttpUtil.post("https://api.app.example/api/train/video/to_group/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // The server's msg is shown whether or not the move succeeded.
                    ToastUtil.showToast(AdminVideoActivity.this, object.optString("msg"));
                    // getInt throws when status is missing or not a number. The catch below then
                    // skips the reload.
                    if (object.getInt("status") == 200) {
                        // Both pages reload because a moved video may leave one list and join the
                        // other.
                        loadVideos(0);
                        loadVideos(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(AdminVideoActivity.this, "网络不给力");
            }
        });
    }
}
