/*
 * Adds a portrait click to the rows of MyListAdapter. It keeps its own reference to the list given
 * to setListData and to the handler. After the parent binds a row, it sets the portrait's click to
 * post a message carrying that row's poster info.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.List;

/**
 * 任务列表的行: 与 MyListAdapter 相同 (删除, 转发, 评论, 红包), 另外点发布者头像时
 * 发消息 NewTaskListFragment.ENTRY_TASK_HOME (obj 为发布者信息), 打开该发布者的任务页
 */
public class taskListAdapter extends MyListAdapter {

    /**
     * The same list that is handed to the parent; setListData must run before any row binds,
     * because onBindViewHolder reads from it.
     */
    private List<NewTaskBean.Data> list;
    private Handler mhandler;

    public taskListAdapter(Context context, Activity activity, Handler mhandler) {
        super(context, activity, mhandler);
        this.mhandler = mhandler;
    }

    @Override
    public void setListData(List<NewTaskBean.Data> list) {
        super.setListData(list);
        this.list = list;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        View head = holder.itemView.findViewById(R.id.iv_portical);
        if (head != null) {
            // The poster is captured at bind time, and each bind replaces the listener, so a
            // recycled row always posts its current poster.
            final NewTaskBean.Poster_Info poster = list.get(position).poster_info;
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message goes to the handler given to the constructor.
                    mhandler.obtainMessage(NewTaskListFragment.ENTRY_TASK_HOME, poster).sendToTarget();
                }
            });
        }
    }
}
