/*
 * Hosts a two-tab screen, today's jobs and staff collection, whose pages are fragments added
 * lazily to one container and then only hidden or shown, plus a bottom action sheet whose items
 * open web pages, a live room, a red-packet dialog or photo selection. company_id arrives in the
 * arguments, is saved to preferences and handed to both tab fragments. A receiver registered in
 * onCreate and removed in onDestroy hides the loading overlay and reacts to red-packet results.
 * The overlay is toggled only through the handler, so click and broadcast paths both set it on the
 * same looper. onCreateView must assign the views and fragment manager before any tab is selected.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.AddGroupFragment;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.BaseFragment;
import com.dalvetor.weishangkeyuanshenqi.util.LiveUtil;
import com.umeng.analytics.MobclickAgent;

public class CloudWorkListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The hosting activity, captured in onCreate and used for preferences, analytics, starting
     * activities and removing the receiver.
     */
    private Context context;
    private TextView staff_coll, today_job;
    private FragmentTodayJob fragmentTodayJob;
    private AddGroupFragment addGroupFragment;
    private FragmentManager fragmentManager;
    private RelativeLayout rl_today_job, rl_staff_coll, rl_live_commu, rl_sucaiku, loading;
    private View inflate;
    private RelativeLayout rl_chit_friends, rl_feed_back, rl_exit_company, rl_send_red, rl_create_task;
    private Dialog dialog;
    private SharedPreferences sp;
    /**
     * Stays 0 unless the arguments supply it; read once per onCreateView and copied into both tab
     * fragments and the create-task intent.
     */
    private int company_id;
    /**
     * The last red-packet dialog shown, from the menu or from the broadcast; result broadcasts
     * dismiss whichever one this holds.
     */
    private GiftMoneyDialog giftMoneyDialog;
    private View view_tj, view_sc;
    private RelativeLayout video_help_id;

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume log the same event name, so one visible period records two events.
        MobclickAgent.onEvent(context, yunjob);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, yunjob);
    }

    private String yunjob = "yunjoblist";

    /**
     * Message 111 shows the loading overlay and 222 hides it; any other code is ignored. The
     * handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    loading.setVisibility(View.VISIBLE);
                    break;
                case 222:
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("into_hide_yun_live_loading");
        filter.addAction("android.yunjob.red.success");
        filter.addAction("android.yunjob.red.fail");
        filter.addAction("android.yunjob.red.xinyonghu");
        // The four actions must match the string comparisons in mborcast, or those broadcasts are
        // never delivered to it.
        getActivity().registerReceiver(mborcast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments company_id keeps its current value (0 on first creation) and
        // preferences are untouched; otherwise it is stored as text, e.g. 42 becomes "42", and
        // commit writes it synchronously.
        if (bundle != null) {
            company_id = bundle.getInt("company_id");
            sp.edit().putString("company_id", company_id + "").commit();
        }

        View v = inflater.inflate(R.layout.cloud_work_list_frg, container, false);
        //布局的初始化
        rl_today_job = (RelativeLayout) v.findViewById(R.id.rl_today_job);
        rl_staff_coll = (RelativeLayout) v.findViewById(R.id.rl_staff_coll);
        rl_live_commu = (RelativeLayout) v.findViewById(R.id.rl_live_commu);
        rl_sucaiku = (RelativeLayout) v.findViewById(R.id.rl_sucaiku);
        rl_today_job.setOnClickListener(this);
        rl_staff_coll.setOnClickListener(this);
        rl_live_commu.setOnClickListener(this);
        rl_sucaiku.setOnClickListener(this);
        today_job = (TextView) v.findViewById(R.id.today_job);
        staff_coll = (TextView) v.findViewById(R.id.staff_coll);
        view_tj = v.findViewById(R.id.view_tj);
        view_sc = v.findViewById(R.id.view_sc);
        loading = (RelativeLayout) v.findViewById(R.id.loading_yun_live);
        video_help_id = (RelativeLayout) v.findViewById(R.id.video_help_id);
        video_help_id.setOnClickListener(this);
        // The activity's fragment manager is used, so the tab pages become siblings of this
        // fragment rather than children; it must be set before setDefaultFragment runs.
        fragmentManager = getActivity().getFragmentManager();
        setDefaultFragment();
        return v;
    }

    private void setDefaultFragment() {
        setTabSelection(2);
    }

    //广播:监听直播加载和红包结果
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Actions are matched in order; any other action does nothing.
            if ("into_hide_yun_live_loading".equals(intent.getAction())) {
                handler.sendEmptyMessage(222);
            } else if ("android.yunjob.red.success".equals(intent.getAction())) {
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                    // red_send is raised to 1 only when a dialog was open, while the list-update
                    // broadcast is sent on every success.
                    if (sp.getInt("red_send", 0) == 0) {
                        sp.edit().putInt("red_send", 1).commit();
                    }
                }
                context.sendBroadcast(new Intent("android.yunjob_list_updata"));
            } else if ("android.yunjob.red.fail".equals(intent.getAction())) {
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                }
            } else if ("android.yunjob.red.xinyonghu".equals(intent.getAction())) {
                System.out.println("Sdsd: xinyonghua");
                // Dismisses any earlier dialog before replacing the reference.
                if (giftMoneyDialog != null) {
                    giftMoneyDialog.dismiss();
                }
                giftMoneyDialog = new GiftMoneyDialog(context, getActivity(), 23);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate and done before super so no broadcast arrives
        // after the fragment is torn down.
        context.unregisterReceiver(mborcast);
        super.onDestroy();
    }


    /**
     * Hides every tab page that exists, then adds or shows the chosen one, all in one committed
     * transaction. Index 1 selects staff collection and 2 today's jobs, swapping the title colours
     * and indicator; any other index only hides both pages.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:
                today_job.setTextColor(getResources().getColor(R.color.wc_un_select));
                staff_coll.setTextColor(getResources().getColor(R.color.wc_select));
                view_sc.setVisibility(View.VISIBLE);
                view_tj.setVisibility(View.GONE);
                // The page is created only on first selection, with its arguments set before add;
                // later selections show the same instance, so its state is kept.
                if (addGroupFragment == null) {
                    addGroupFragment = new AddGroupFragment();
                    setArguments();
                    transaction.add(R.id.real_fragment_yun, addGroupFragment, "mystraff");
                } else {
                    transaction.show(addGroupFragment);
                }
                break;
            case 2:
                today_job.setTextColor(getResources().getColor(R.color.wc_select));
                staff_coll.setTextColor(getResources().getColor(R.color.wc_un_select));
                view_sc.setVisibility(View.GONE);
                view_tj.setVisibility(View.VISIBLE);
                if (fragmentTodayJob == null) {
                    fragmentTodayJob = new FragmentTodayJob();
                    // company_id is copied at creation only, so a later change does not reach an
                    // existing page.
                    Bundle bundle = new Bundle();
                    System.out.println("sasa:" + company_id);
                    bundle.putInt("company_id", company_id);
                    fragmentTodayJob.setArguments(bundle);
                    transaction.add(R.id.real_fragment_yun, fragmentTodayJob, "todayjob");
                } else {
                    transaction.show(fragmentTodayJob);
                }
                break;


        }
        transaction.commit();
    }

    /**
     * Each page exists only after its first selection, hence the null checks.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragmentTodayJob != null) {
            transaction.hide(fragmentTodayJob);
        }
        if (addGroupFragment != null) {
            transaction.hide(addGroupFragment);
        }
    }

    /**
     * Overloads the framework setArguments(Bundle); it builds the staff-page URL from is_owner (0
     * if never saved) and company_id, e.g. 1 and 42 end the query with is_owner=1&company_id=42.
     * addGroupFragment must already be assigned.
     */
    public void setArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://h5.app.example/cloudwork/staff/?vl=1&is_owner=" + sp.getInt("is_owner", 0) + "&company_id=" + company_id);
        addGroupFragment.setArguments(bundle);
    }


    @Override
    public void onClick(View view) {
        // Serves both the tab bar and the action-sheet items; the sheet cases use dialog, which is
        // set before those views can be tapped because showNewDialog creates both.
        switch (view.getId()) {
            case R.id.video_help_id:
                showNewDialog();
                break;
            case R.id.rl_staff_coll://员工采集
                setTabSelection(1);
                break;
            case R.id.rl_today_job:
                setTabSelection(2);
                break;
            case R.id.rl_live_commu:
                // The overlay stays visible until the live-loading broadcast arrives.
                handler.sendEmptyMessage(111);
                String live_url = sp.getString("live_url", "");
                LiveUtil liveUtil = new LiveUtil(context, getActivity());
                liveUtil.startIntoLiveActivity(live_url, false);
                break;
            case R.id.rl_sucaiku:
                Intent sucaiIntent = new Intent(context, KSYCoreWebViewActivity.class);
                String yunjob_entryid = sp.getString("yunjob_entryid", "");
                // An entry id that was never saved yields an empty suffix after the path.
                sucaiIntent.putExtra("posturl", "/community/push&" + yunjob_entryid);
                context.startActivity(sucaiIntent);
                break;
            case R.id.rl_create_task:
                // The static Status on FragmentTodayJob is set to 3 even when the user is not the
                // owner and nothing opens.
                FragmentTodayJob.Status = 3;
                dialog.dismiss();
                int is_owner = sp.getInt("is_owner", 0);
                // Only an is_owner value of 1 opens photo selection; anyone else just sees the
                // sheet close.
                if (is_owner == 1) {   //此处是公司的所有人
                    Intent photoIntent = new Intent(context, SelectPhotoActivity.class);
                    photoIntent.putExtra("company_id", company_id);
                    context.startActivity(photoIntent);
                }
                break;
            case R.id.rl_send_red:
                dialog.dismiss();
                giftMoneyDialog = new GiftMoneyDialog(context, getActivity(), 23);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
                break;
            case R.id.rl_chit_friends:
                dialog.dismiss();
                Intent recommendIntent = new Intent(context, KSYCoreWebViewActivity.class);
                recommendIntent.putExtra("posturl", "https://h5.app.example/cloudwork/recommend/?vl=1");
                context.startActivity(recommendIntent);
                break;
            case R.id.rl_feed_back:
                dialog.dismiss();
                Intent feedbackIntent = new Intent(context, KSYCoreWebViewActivity.class);
                feedbackIntent.putExtra("posturl", "https://h5.app.example/feedback/?vl=1");
                context.startActivity(feedbackIntent);
                break;
            case R.id.rl_exit_company:
                // cancel also dismisses, so the dismiss listener still restores the window alpha.
                if (dialog != null) {
                    dialog.cancel();
                }
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.app.example/cloudwork/more/?vl=1");
                context.startActivity(intent);
                break;
        }
    }

    //切换显示菜单
    private void showNewDialog() {
        //先创建对话框
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //设置item内容
        inflate = LayoutInflater.from(context).inflate(R.layout.show_menu, null);
        rl_chit_friends = (RelativeLayout) inflate.findViewById(R.id.rl_chit_friends);
        rl_feed_back = (RelativeLayout) inflate.findViewById(R.id.rl_feed_back);
        rl_exit_company = (RelativeLayout) inflate.findViewById(R.id.rl_exit_company);
        rl_send_red = (RelativeLayout) inflate.findViewById(R.id.rl_send_red);
        rl_create_task = (RelativeLayout) inflate.findViewById(R.id.rl_create_task);
        rl_chit_friends.setOnClickListener(this);
        rl_feed_back.setOnClickListener(this);
        rl_exit_company.setOnClickListener(this);
        rl_send_red.setOnClickListener(this);
        rl_create_task.setOnClickListener(this);
        //设置背景的透明程度
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window to 60% opacity while the sheet is up; the dismiss listener sets
        // it back to 1.
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
        dialog.setContentView(inflate);
        //获得当前窗体
        Window dialogWindow = dialog.getWindow();
        // Sheet spans the full width at the bottom with height wrapping its content.
        dialogWindow.setGravity(Gravity.BOTTOM);//设置窗口的底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
        //监听Dialog得消失
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

}
