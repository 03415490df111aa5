/*
 * Binds a list of task entries into a RecyclerView with two row layouts: entries whose
 * task_type.task_type is 4 get the red-packet row (MyHolder2), all others get the normal task row
 * (MyHolder1). The normal row shows poster, reward and completer details and wires three buttons:
 * delete, forward and comment. Delete goes through a confirm dialog to deleteMessage, which posts
 * to the server and drops the row on status 200. Forward copies the text, then shareOnClick either
 * builds share images at once or first fetches share settings, and reports to the owning screen's
 * Handler with empty messages 124 and 123. The login, admin, user id and red_send values come from
 * the default SharedPreferences, and a separate path, WeChatShare to getMorePicWithBack to
 * shareMoreImageAndroid, saves task images to files and opens a multi-image send chooser.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.common.NetWorkUtil;
import com.dalvetor.weishangkeyuanshenqi.community.HomePageActivity;
import com.dalvetor.weishangkeyuanshenqi.community.widgets.ExpandTextView;
import com.dalvetor.weishangkeyuanshenqi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangkeyuanshenqi.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.RoundImageview;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.TimeShowUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, but its onClick switch has no cases, so clicks routed to the
 * adapter itself do nothing; every row button gets its own anonymous listener in onBindViewHolder.
 */
public class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Backing data, set only by setListData and shrunk by deleteMessage; it is held by reference,
     * so the caller's list object and this adapter see the same removals.
     */
    private List<NewTaskBean.Data> list;
    private LayoutInflater inflater;
    /**
     * Overwritten on every bind of a normal row, so it refers only to the photo adapter of the row
     * bound most recently.
     */
    private taskPhotoListAdapter photoListAdapter;
    private SharedPreferences sp;
    /**
     * One editor created in the constructor and reused by the click handlers, each of which calls
     * commit itself.
     */
    private SharedPreferences.Editor edit;
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_RED = 2;
    private int type = 1;
    private Activity mActivity;
    /**
     * Handler of the owning screen; the adapter sends it empty message 124 before sharing and 123
     * when share work ends or the share-settings request returns a non-200 status.
     */
    private Handler mhandler;
    private ArrayList<String> picFilePaths;
    private String welcome;
    /**
     * Set by getMorePicWithBack and read again, through filePaths, by shareMoreImageAndroid once
     * the posted runnable runs.
     */
    private ArrayList<String> imageList;
    private ArrayList<String> filePaths;
    /**
     * Created when a user whose red_send flag is not 1 taps a red-packet row; HideRed dismisses
     * it, so HideRed expects such a tap to have come first.
     */
    private GiftMoneyDialog giftMoneyDialog;
    /**
     * Caption for shareMoreImageAndroid: set by getMorePicWithBack, replaced by a default prompt
     * when empty, and set to null after each send.
     */
    private String shareStr = "";

    /**
     * Stores the context, the activity used to start share screens and dialogs, and the handler
     * that receives share messages; preferences come from the app's default file.
     */
    public MyListAdapter(Context context, Activity activity, Handler mhandler) {
        this.context = context;
        this.mActivity = activity;
        this.mhandler = mhandler;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        edit = sp.edit();

    }

    /**
     * Replaces the list without notifying, so the caller must call a notify method itself, and
     * must call this before the RecyclerView asks for the item count, since getItemCount reads
     * list directly.
     */
    public void setListData(List<NewTaskBean.Data> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        System.out.println("dsdsd:" + list.size());
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any view type other than the two constants, but getItemViewType
        // only ever returns those two.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_DEFAULT:
                view = inflater.inflate(R.layout.list_task_normal_item, parent, false);
                holder = new MyHolder1(view);
                break;
            case TYPE_RED:
                view = inflater.inflate(R.layout.task_item_red, parent, false);
                holder = new MyHolder2(view);
                break;
        }
        return holder;

    }

    @Override
    public int getItemViewType(int position) {
        // Picks the layout from the nested task_type field: 4 gives TYPE_RED and any other value
        // TYPE_DEFAULT, so for example type 51 still gets a normal row.
        return list.get(position).task_type.task_type == 4 ? TYPE_RED : TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Re-derives the view type from the position, so the cast below matches the holder that
        // onCreateViewHolder made for that same type.
        switch (getItemViewType(position)) {
            case TYPE_DEFAULT:
                MyHolder1 myHolder1 = (MyHolder1) holder;
                final NewTaskBean.Data data = list.get(position);
                final int uid1 = data.poster_info.uid;
                myHolder1.tv_desc.setText(data.task_info.task_desc);
                ((MyHolder1) holder).iv_portical.setRoundRadius(10);
                // TimeShowUtil writes a display form of pub_time into tv_show.
                TimeShowUtil.loadTime(data.task_info.pub_time, myHolder1.tv_show);
                myHolder1.tv_top.setText(data.poster_info.name);
                // Shows the poster's exchanged total between the label and the yuan unit, e.g.
                // exchange_money 12 gives 已兑换12元.
                myHolder1.tv_bottom.setText("已兑换" + data.poster_info.exchange_money + "元");
                myHolder1.tv_finish.setText(data.finish_nums + "人已完成");
                myHolder1.tv_amount.setText("" + data.reward_info.t_amount);
                // Every visibility is set in both branches because holders are recycled; setting
                // it in only one branch would carry a badge over from a previously bound row.
                if (data.poster_info.vip == 1) {
                    myHolder1.task_vip.setVisibility(View.VISIBLE);
                } else {
                    myHolder1.task_vip.setVisibility(View.GONE);
                }
                ((MyHolder1) holder).iv_portical.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Loads the avatar cropped to fill the view, showing a one-tenth-size thumbnail
                // while the full image loads.
                Glide.with(context).load(data.poster_info.avatar).centerCrop().thumbnail(0.1f).into(myHolder1.iv_portical);
                List<NewTaskBean.Actor_info> actor_info = data.actor_info;
                // With no completers the whole record block is hidden; otherwise each completer
                // becomes "name+price元；", appended with no separator.
                if (actor_info != null && actor_info.size() > 0) {
                    myHolder1.ll_finsh.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int y = 0; y < actor_info.size(); y++) {
                        String des = actor_info.get(y).actor_name + "+" + actor_info.get(y).price + "元；";
                        stringBuilder.append(des);
                    }
                    // Matches decimal numbers with an optional leading plus: a number starting 1
                    // to 9 that contains a decimal point, or 0. followed by at least one nonzero
                    // digit. For "A+1.5元；B+0.05元；" it colors "+1.5" and "+0.05"; a price printed
                    // without a decimal point, such as +3, or +0.0 stays uncolored.
                    Pattern pattern = Pattern.compile("\\+?[1-9]\\d*\\.\\d*|\\+?0\\.\\d*[1-9]\\d*");
                    //创建给定输入序列和模式的匹配器
                    Matcher matcher2 = pattern.matcher(stringBuilder);
                    // style1 copies the same characters the matcher scans, so the match offsets
                    // map directly onto the spannable text.
                    SpannableStringBuilder style1 = new SpannableStringBuilder(stringBuilder);
                    while (matcher2.find()) {//while循环得到所有的匹配组
                        // One color span per match, covering exactly the matched start to end
                        // range.
                        style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    myHolder1.tv_comment.setText(style1);
                } else {
                    myHolder1.ll_finsh.setVisibility(View.GONE);
                }
                final List<String> task_imag = data.task_info.task_img;
                // A fresh horizontal layout manager and photo adapter are made on every bind,
                // because a layout manager can serve only one RecyclerView and each row has its
                // own images.
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                myHolder1.rv_photo_list.setLayoutManager(linearLayoutManager);
                photoListAdapter = new taskPhotoListAdapter(context, task_imag);
                myHolder1.rv_photo_list.setAdapter(photoListAdapter);
                final String is_time_task = data.task_type.is_time_task;
                final int task_type = data.task_type.task_type;
                // Type 51 hides the forward button and shows the step-by-step heading; every other
                // type shows forward and the forward-this-content heading.
                if (task_type == 51) {
                    myHolder1.iv_forward.setVisibility(View.GONE);
                    myHolder1.tv_type.setText("请按以下步骤完成");
                } else {
                    myHolder1.iv_forward.setVisibility(View.VISIBLE);
                    myHolder1.tv_type.setText("请转发以下内容");
                }
                // A null or empty is_time_task hides the schedule bar; any other value is shown
                // followed by 开始, so a value X is displayed as X开始.
                if (TextUtils.isEmpty(is_time_task)) {
                    myHolder1.rl_order_time.setVisibility(View.GONE);
                } else {
                    myHolder1.rl_order_time.setVisibility(View.VISIBLE);
                    myHolder1.iv_tasktime.setText("" + is_time_task + "开始");
                }
                // Defaults are admin 0 and an empty user id, and since String.valueOf of an int is
                // never empty, a user with no stored id matches no poster and sees delete only
                // when admin is 1.
                int admin = sp.getInt("admin", 0);
                final String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(data.poster_info.uid);
                Log.i("delete---", "" + admin);
                Log.i("delete---", userId + "," + itemId);
                // The delete button shows for the row's own poster or for an admin; the poster uid
                // is turned into a string so it can be compared with the stored id.
                if (userId.equals(itemId) || admin == 1) {
                    ((MyHolder1) holder).delete_logo.setVisibility(View.VISIBLE);
                    ((MyHolder1) holder).delete_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = data.msg_id;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the index captured at bind time; deleteMessage
                                    // removes that index and then redraws every row.
                                    deleteMessage(msg_id, position);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });
                } else {
                    ((MyHolder1) holder).delete_logo.setVisibility(View.GONE);
                }
                // Copies the description to the clipboard, sends 124 to the handler, then passes
                // text, images and the whole entry to shareOnClick, which picks the local or
                // server-backed share path.
                myHolder1.iv_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipBoradUtil.setInfo(context, data.task_info.task_desc);
                        ToastUtil.showToast(context, "内容复制到剪切版");
                        mhandler.sendEmptyMessage(124);
                        shareOnClick(data.task_info.task_desc, data.task_info.task_img, data);
                    }
                });
                myHolder1.iv_commint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity.isLogin is a static flag; without login the tap opens
                        // LoginActivity with login_register set to login instead.
                        if (MainActivity.isLogin) {
                            // commit writes synchronously, so SHowHead false and entry_id 8 are
                            // stored before HomePageActivity is started.
                            MyListAdapter.this.sp.edit().putBoolean("SHowHead", false).commit();
                            edit.putString("entry_id", "8").commit();
                            Intent intent = new Intent(context, HomePageActivity.class);
                            final String msg_id = data.msg_id;
                            int uid = data.poster_info.uid;
                            System.out.println("sds:" + msg_id);
                            System.out.println("sds:" + uid);
                            // HomePageActivity gets the poster uid, the message id and TYPE "task"
                            // as extras.
                            intent.putExtra("Task_uid", uid);
                            intent.putExtra("Task_msg_id", msg_id);
                            intent.putExtra("TYPE", "task");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("login_register", "login");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_RED:
                //抢红包
                final MyHolder2 myHolder2 = (MyHolder2) holder;
                final NewTaskBean.Data data1 = list.get(position);
                // Shows the number of red packets followed by the 个 counter.
                myHolder2.tv_count.setText(data1.reward_info.red_count + "个");
                if (data1.poster_info.vip == 1) {
                    myHolder2.iv_vip.setVisibility(View.VISIBLE);
                } else {
                    myHolder2.iv_vip.setVisibility(View.GONE);
                }
                Glide.with(context).load(data1.poster_info.avatar).centerCrop().thumbnail(0.1f).into(myHolder2.iv_head_red);
                myHolder2.tv_name.setText(data1.poster_info.name);
                List<NewTaskBean.Actor_info> actor_info1 = data1.actor_info;
                if (actor_info1 != null && actor_info1.size() > 0) {
                    myHolder2.ll_red_record.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int y = 0; y < actor_info1.size(); y++) {
                        String des = actor_info1.get(y).actor_name + "+" + actor_info1.get(y).price + "元；";
                        stringBuilder.append(des);
                    }
                    Pattern pattern = Pattern.compile("\\+?[1-9]\\d*\\.\\d*|\\+?0\\.\\d*[1-9]\\d*");
                    //创建给定输入序列和模式的匹配器
                    Matcher matcher1 = pattern.matcher(stringBuilder);
                    SpannableStringBuilder style1 = new SpannableStringBuilder(stringBuilder);
                    while (matcher1.find()) {//while循环得到所有的匹配组
                        style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher1.start(), matcher1.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    myHolder2.tv_red.setText(style1);
                } else {
                    myHolder2.ll_red_record.setVisibility(View.GONE);
                }
                // A red_send flag of 1 opens the grab dialog for this msg_id with code 51;
                // otherwise entry_id 8 is stored, a toast says new users must send one first, and
                // the send dialog opens and is kept in giftMoneyDialog so HideRed can close it.
                myHolder2.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyListAdapter.this.sp.getInt("red_send", 0) == 1) {
                            String msg_id = data1.msg_id;
                            RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, msg_id, 51);
                            // Neither dialog is dismissed by a touch outside it.
                            t_get_red.setCanceledOnTouchOutside(false);
                            t_get_red.show();
                        } else {
                            MyListAdapter.this.edit.putString("entry_id", "8").commit();
                            ToastUtil.showToast(context, "亲,新用户请先发红包，以后就能抢红包了哦～");
                            MyListAdapter.this.giftMoneyDialog = new GiftMoneyDialog(MyListAdapter.this.context, MyListAdapter.this.mActivity);
                            MyListAdapter.this.giftMoneyDialog.setCanceledOnTouchOutside(false);
                            MyListAdapter.this.giftMoneyDialog.show();
                        }
                    }
                });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Caches the normal-row views looked up once per inflated item, so each bind only sets content
     * and listeners.
     */
    class MyHolder1 extends RecyclerView.ViewHolder {

        private final TextView tv_top;
        private final TextView tv_bottom;
        private final TextView tv_amount;
        private final TextView delete_logo;
        private final ImageView iv_commint;
        private final ImageView iv_forward;
        private final ExpandTextView tv_desc;
        private final RecyclerView rv_iv_list;
        private final RecyclerView rv_photo_list;
        private LinearLayout ll_delect;
        private final RoundImageview iv_portical;
        private final TextView tv_comment;
        private final TextView tv_show;
        private final LinearLayout ll_finsh;
        private final RelativeLayout rl_order_time;
        /**
         * Carries the scheduled-start text, though it is typed as a Button.
         */
        private final Button iv_tasktime;
        private final ImageView task_vip;
        private final TextView tv_finish;
        private final TextView tv_type;

        public MyHolder1(View itemView) {
            super(itemView);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            delete_logo = (TextView) itemView.findViewById(R.id.delete_logo);
            iv_commint = (ImageView) itemView.findViewById(R.id.iv_commint);
            iv_forward = (ImageView) itemView.findViewById(R.id.iv_forward);
            rv_iv_list = (RecyclerView) itemView.findViewById(R.id.rv_iv_list);
            rv_photo_list = (RecyclerView) itemView.findViewById(R.id.rv_photo_list);
            tv_desc = (ExpandTextView) itemView.findViewById(R.id.tv_desc);
            iv_portical = (RoundImageview) itemView.findViewById(R.id.iv_portical);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_show = (TextView) itemView.findViewById(R.id.tv_show);
            ll_finsh = (LinearLayout) itemView.findViewById(R.id.ll_finsh);
            rl_order_time = (RelativeLayout) itemView.findViewById(R.id.rl_order_time);
            iv_tasktime = (Button) itemView.findViewById(R.id.iv_tasktime);
            task_vip = (ImageView) itemView.findViewById(R.id.task_vip);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_finish = (TextView) itemView.findViewById(R.id.tv_finish);
        }
    }

    /**
     * Caches the red-packet row views; the avatar view is looked up under the id task_red_head.
     */
    class MyHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CircleImageView iv_head_red;
        private final ImageView iv_vip;
        private final TextView tv_count;
        private final TextView tv_name;
        private final TextView tv_red;
        private final ImageView iv_pic;
        private final LinearLayout ll_red_record;

        public MyHolder2(View itemView) {
            super(itemView);
            iv_head_red = (CircleImageView) itemView.findViewById(R.id.task_red_head);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
            ll_red_record = (LinearLayout) itemView.findViewById(R.id.ll_red_record);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_red = (TextView) itemView.findViewById(R.id.tv_red);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Posts uid and task_id to the work-delete endpoint; status 200 sends the broadcast action
     * android.yunjob_list_updata instead of editing the list here, any other status toasts the
     * server msg, JSON errors are only printed and a network failure only prints its stack trace.
     */
    private void DelectTask(String uid, int task_id) {
        String url = "https://api.taskcloud.example/api/cloud/work/delete/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("task_id", task_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("sdsd:" + data);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String msg = object.getString("msg");
                        int status = object.getInt("status");
                        if (status == 200) {
                            context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 弹窗确认是否删除任务
     */
    private void AlertDialog(final int task_id) {
        // Confirm passes the stored user id and task_id to DelectTask; the cancel button only
        // dismisses. Button placement follows the negative and positive roles, not the order of
        // the calls.
        new AlertDialog.Builder(context).setTitle("确定删除？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DelectTask(sp.getString("userId", ""), task_id);
            }
        }).show();
    }

    /**
     * 微信分享监听事件
     */
    private void shareOnClick(final String str, final List<String> photos, final NewTaskBean.Data data) {
        // An empty photo list only toasts that the image is missing; nothing is shared and no 123
        // message is sent. photos must not be null.
        if (photos.size() == 0) {
            Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            final NewShareAction newShareAction = new NewShareAction(context, mActivity);
            System.out.println("dsdsdsfffgre:" + data.has_share_url);
            // has_share_url 0 builds share images from the task photos alone; any other value
            // first fetches share settings for this task from the server.
            if (data.has_share_url == 0) {
                // NewShareAction.getMorePicWithBack runs on a new thread, and 123 is sent after it
                // returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        newShareAction.getMorePicWithBack(str, photos);
                        mhandler.sendEmptyMessage(123);
                    }
                }).start();
            } else {
                String url = "https://api.taskcloud.example/api/get/task_share_v36/";
                Log.i("AAA", "shareOnClick: url=" + url);
                // The request carries the stored user id, the entry's msg_id as task_id, the app's
                // mark from MyApplication and the installed version name.
                RequestParams params = new RequestParams();
                params.put("uid", sp.getString("userId", ""));
                params.put("task_id", data.msg_id);
                params.put("oem_mark", MyApplication.getInstance().getMark());
                params.put("version", NetWorkUtil.getVersionName(mActivity));
                HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String json = new String(responseBody);
                            Log.i("AAA", "onSuccess: onSuccess:" + json);
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            // A non-200 status sends 123 without sharing; a JSON error or a
                            // network failure sends no message at all.
                            if (status != 200) {
                                mhandler.sendEmptyMessage(123);
                            } else {
                                // share_info supplies the background picture, link, QR code size
                                // and x and y position, all read as strings and passed unchanged
                                // to getMorePicWithLastBack.
                                JSONObject share_info = jsonObject.getJSONObject("share_info");
                                // Final copies so the background Runnable can capture them.
                                final String share_str = str;
                                final String back_url = share_info.getString("share_pic");
                                final String share_url = share_info.getString("share_url");
                                final String qrcode_size = share_info.getString("qrcode_size");
                                final String qrX = share_info.getString("qrcode_x");
                                final String qrY = share_info.getString("qrcode_y");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        newShareAction.getMorePicWithLastBack(share_str, back_url, photos, share_url,
                                                qrcode_size, qrX, qrY);
                                        mhandler.sendEmptyMessage(123);
                                    }
                                }).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.i("AAA", "onFailure: aaa");
                    }
                });
            }
        }
    }


    /**
     * Dismisses the send dialog opened from a red-packet row; it relies on that dialog having been
     * created by an earlier tap.
     */
    public void HideRed() {
        System.out.println("sdsds34567");
        giftMoneyDialog.dismiss();
    }


    /**
     * 微信分享
     */
    public void WeChatShare(int Position) {
        // The cast requires task_img to be an ArrayList at runtime.
        ArrayList<String> task_img = (ArrayList<String>) list.get(Position).task_info.task_img;
        // 检测微信客户端是否安装
        if (isWeixinAvilible(mActivity)) {
            getMorePicWithBack(list.get(Position).task_info.task_desc, task_img);
        } else {
            ToastUtil.showToast(mActivity, "请您安装最新的微信");
        }
    }

    /**
     * 判断是否安装微信
     */
    public boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the id com.tencent.mm; a null list or no match gives
        // false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean share(Uri imageUri) {
        boolean shared = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // 查找微信的图片分享界面
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage(info.activityInfo.packageName);
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    shared = true;
                    break;
                }
            }
            if (shared) {
                context.startActivity(shareIntent);
            }
        }
        return shared;
    }

    /**
     * Turns each path into a bitmap and saves it on the calling thread, in order, so filePaths
     * lines up with paths. The send screen is then posted to the UI thread and the saved list is
     * returned right away.
     */
    public ArrayList<String> getMorePicWithBack(String shareStr, List<String> paths) {
        this.shareStr = shareStr;
        // The cast requires paths to be an ArrayList at runtime.
        imageList = (ArrayList<String>) paths;
        Log.i("AAA", "getMorePicWithBack: paths.size=" + paths.size());
        filePaths = new ArrayList<>();
        for (String s : imageList) {
            Log.i("AAA", "getMorePicWithBack: " + s);
            Bitmap bitmap = BitmapUtil.returnBitmap(s);
            String picture = BitmapUtil.savePicture(bitmap);
            filePaths.add(picture);
        }
        // The new thread only forwards to runOnUiThread, so shareMoreImageAndroid runs on the main
        // thread after this method has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareMoreImageAndroid(filePaths);
                    }
                });
            }
        }).start();
        return filePaths;
    }

    /**
     * 分享多张图片
     */
    @SuppressWarnings("deprecation")
    public void shareMoreImageAndroid(ArrayList<String> filePaths) {
        // A null or empty caption becomes the default prompt 来说点什么吧.
        if (TextUtils.isEmpty(shareStr)) {
            shareStr = "来说点什么吧";
        }
        if (filePaths != null && filePaths.size() != 0) {
            // SDK levels above 11 use the content ClipboardManager and older ones the text one;
            // both place the caption on the clipboard before the chooser opens.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager cm;
                cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareStr);
            } else {
                android.text.ClipboardManager c;
                c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(shareStr);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE); // 发送多张图片
            sendIntent.setType("image/*"); // 分享图片
            ArrayList<Uri> imageUris = new ArrayList<>();
            // Each saved file path becomes a file Uri, in the same order as filePaths.
            for (String fileName : filePaths) {
                imageUris.add(Uri.fromFile(new File(fileName)));
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // The caption also travels in the intent under the extra key Kdescription.
            sendIntent.putExtra("Kdescription", shareStr);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setClassName pins the intent to the ShareToTimeLineUI screen of package
            // com.tencent.mm, and the chooser wraps that pinned intent.
            sendIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            mActivity.startActivity(Intent.createChooser(sendIntent, "发送至"));
            // Caption and image list are cleared after launch so the next share starts from fresh
            // values.
            shareStr = null;
            filePaths.remove(filePaths);
            imageList = null;
        } else {
            // A null or empty list of saved files only toasts that the share image paths are
            // empty.
            Toast.makeText(mActivity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 删除item
     */
    public void deleteMessage(String msg_Id, final int positoons) {
        // Posts msg_id and the stored user id; status 200 removes index positoons from list, other
        // statuses toast the server msg, a network failure toasts a generic error and JSON errors
        // are only printed.
        String url = "https://api.taskcloud.example/api/delete/message/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("msg_id", msg_Id);
        requestParams.put("uid", sp.getString("userId", ""));

        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");

                    if (status == 200) {

                        // notifyDataSetChanged rebinds every row, so each delete listener captures
                        // its new position after the removal shifts the indexes.
                        list.remove(positoons);notifyDataSetChanged();

                    } else {
                        ToastUtil.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
