/*
 * RecyclerView adapter for the day's task feed, with a welcome row at position 0 whenever welcome
 * is non-empty. offset() shifts task positions past that row, and getItemViewType picks one of two
 * layouts. Each task row shows the poster, time, title, a horizontal strip of pictures, a line of
 * red-packet claims and the names of those who completed it. Forward copies the title to the
 * clipboard and shares the pictures on a background thread while the Handler shows and hides a
 * loading state. Delete, shown only for the stored user's own tasks, asks for confirmation and
 * posts a request that ends in a list-refresh broadcast.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment.taskPhotoListAdapter;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.yunJob.FragmentTodayJob;
import com.dalvetor.weishangkeyuanshenqi.yunJob.bean.TaskBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 今日任务: 第一行为公司的欢迎语 (有时), 之后每行一条任务 (发布者, 时间, 内容, 图片,
 * 领到的红包, 评论者). 转发: 复制文字并分享图片; 自己发布的任务可删除 (删除后通知列表刷新).
 */
public class TodayJobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_WELCOME = 0;
    private static final int TYPE_TASK = 1;

    private Context context;
    private Activity activity;
    /**
     * Receives FragmentTodayJob.LOADING and LOADING_HIDE from forward; messages sent from the
     * worker thread are handled on the handler's own thread.
     */
    private Handler handler;
    /**
     * An empty or null welcome removes the first row.
     */
    private String welcome;
    private List<TaskBean> list;

    public TodayJobListAdapter(Context context, Activity activity, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public void setListData(List<TaskBean> list) {
        // Stored by reference without notifying, so the caller refreshes the adapter after setting
        // it.
        this.list = list;
    }

    private int offset() {
        // For example a welcome text with 5 tasks gives 6 items, with task i at position i+1;
        // without it there are 5 items starting at 0.
        return TextUtils.isEmpty(welcome) ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? TYPE_WELCOME : TYPE_TASK;
    }

    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size()) + offset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // On bind the welcome layout's root is cast to TextView, so item_today_welcome must be a
        // plain TextView.
        int layout = viewType == TYPE_WELCOME ? R.layout.item_today_welcome : R.layout.item_today_job;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (getItemViewType(position) == TYPE_WELCOME) {
            ((TextView) v).setText(welcome);
            return;
        }
        // position - offset() turns an adapter position into a list index; with a welcome row,
        // position 1 reads list.get(0).
        final TaskBean task = list.get(position - offset());
        ((TextView) v.findViewById(R.id.tv_job_name)).setText(task.getUser_name());
        ((TextView) v.findViewById(R.id.tv_job_time)).setText(task.getPub_time_show());
        ((TextView) v.findViewById(R.id.tv_job_title)).setText(task.getTitle());
        Glide.with(context).load(task.getUser_portrait()).into((ImageView) v.findViewById(R.id.iv_job_head));
        RecyclerView photos = (RecyclerView) v.findViewById(R.id.rv_job_photos);
        // A new layout manager and picture adapter are set on every bind because the row may have
        // been recycled from another task.
        photos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        photos.setAdapter(new taskPhotoListAdapter(context, task.getPicList()));
        StringBuilder red = new StringBuilder();
        // Each record appends its name, the claim text, its price and currency, then a full-width
        // semicolon; with no records the builder stays empty and the view is hidden.
        for (TaskBean.RedRecord r : task.getRed_task()) {
            red.append(r.getName()).append(" 领取了").append(r.getPrice()).append(r.getCurrency()).append("；");
        }
        TextView tvRed = (TextView) v.findViewById(R.id.tv_job_red);
        tvRed.setText(red);
        tvRed.setVisibility(red.length() == 0 ? View.GONE : View.VISIBLE);
        StringBuilder names = new StringBuilder();
        for (TaskBean.Comments c : task.getComments()) {
            // The separator goes before every name except the first, so names A, B and C read
            // A、B、C, followed by the completed text; no completers leave the line empty.
            names.append(names.length() == 0 ? "" : "、").append(c.getName());
        }
        ((TextView) v.findViewById(R.id.tv_job_comments)).setText(names.length() == 0 ? "" : names + " 已完成");
        v.findViewById(R.id.tv_job_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forward(task);
            }
        });
        // Read on each bind, so a change of stored user shows once rows are bound again.
        String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        View delete = v.findViewById(R.id.tv_job_delete);
        // Delete is shown only when the task's user_id equals the stored userId.
        delete.setVisibility(uid.equals(task.getUser_id()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setMessage("确认删除吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // task is captured per bind, so the dialog deletes the task of the
                                // row that opened it.
                                delete(task.getTask_id());
                            }
                        }).show();
            }
        });
    }

    /**
     * The clipboard copy and toast happen on the calling thread, and LOADING is sent before the
     * thread starts, so the loading state appears before the share work begins.
     */
    private void forward(final TaskBean task) {
        ClipBoradUtil.setInfo(context, task.getTitle());
        ToastUtil.showToast(context, "内容复制到剪切版");
        handler.sendEmptyMessage(FragmentTodayJob.LOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; LOADING_HIDE is sent once this call returns.
                new NewShareAction(context, activity).getMorePicWithBack(task.getTitle(), task.getPicList());
                handler.sendEmptyMessage(FragmentTodayJob.LOADING_HIDE);
            }
        }).start();
    }

    /**
     * Sends the stored uid with task_id; on status 200 it broadcasts android.yunjob_list_updata
     * and leaves list unchanged, so the row goes away only when the data is reloaded.
     */
    private void delete(int task_id) {
        RequestParams params = new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        params.put("task_id", task_id);
        HttpUtil.post("https://api.taskcloud.example/api/cloud/work/delete/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (object.getInt("status") == 200) {
                        context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                    } else {
                        ToastUtil.showToast(context, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks status, is only logged and shows no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(context, "网络请求失败！");
            }
        });
    }
}
