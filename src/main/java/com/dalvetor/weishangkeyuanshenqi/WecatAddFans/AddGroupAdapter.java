/*
 * Shows a list of group entries, each as a row with a QR code image and the group owner, and lets
 * an approve or delete action be sent for an entry. The caller supplies the list through
 * setDataBeen or addDataBeen, and each of these redraws the whole list. onBindViewHolder fills a
 * row and wires three click handlers. The pass and delete clicks go to adminOperation, which posts
 * to a review endpoint. On a 200 status it removes the entry locally and sends message 4 to the
 * caller's Handler; otherwise it sends message 3. Row clicks go to the listener given to
 * setListener, if there is one.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.Bean.GroupBean;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupAdapter extends RecyclerView.Adapter<AddGroupAdapter.ViewHolder> {

    private Context mContext;
    private SharedPreferences sp;
    /**
     * Receives only the empty messages 3 and 4 from adminOperation.
     */
    private Handler mHandler;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows read this list by position, and adminOperation removes entries from it.
     */
    private List<GroupBean.DataBean> mDataBeen;

    public void setListener(MyItemClickListener listener) {
        mListener = listener;
    }

    private MyItemClickListener mListener;

    public AddGroupAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mLayoutInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Keeps the caller's list reference without copying it, so the adapter and the caller share
     * one list.
     */
    public void setDataBeen(List<GroupBean.DataBean> dataBeen) {
        mDataBeen = dataBeen;
        notifyDataSetChanged();
    }

    /**
     * Needs setDataBeen to have been called first with a list that supports addAll.
     */
    public void addDataBeen(List<GroupBean.DataBean> dataBeen) {
        mDataBeen.addAll(dataBeen);
        notifyDataSetChanged();
    }

    @Override
    public AddGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mLayoutInflater.inflate(R.layout.add_group_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddGroupAdapter.ViewHolder holder, int position) {
        // The handlers below capture this entry rather than the position, because positions shift
        // when entries are removed.
        final GroupBean.DataBean dataBean = mDataBeen.get(position);
        Glide.with(mContext)
                .load(dataBean.getQrcode())
                .into(holder.mQrCodeIv);
        holder.mGroupOwnerTv.setText("群主：" + dataBean.getMaster_number());
        // The approve and delete controls show only when the saved userId is exactly "102"; a
        // missing userId hides them.
        if (sp.getString("userId", "").equals("102")) {
            holder.mManagerShow.setVisibility(View.VISIBLE);
        } else {
            holder.mManagerShow.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, which replaces those left from the entry a reused
        // holder showed before.
        holder.mPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1为审核通过，2为删除
                adminOperation(dataBean, 1);
            }
        });
        holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adminOperation(dataBean, 2);
            }
        });
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(dataBean);
                }
            }
        });
    }

    public interface MyItemClickListener {
        void onItemClick(GroupBean.DataBean dataBean);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set, so the adapter shows nothing until setDataBeen is
        // called.
        return mDataBeen != null && mDataBeen.size() > 0 ? mDataBeen.size() : 0;
    }

    /**
     * The ButterKnife bind call fills the annotated fields once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.qrCode_iv)
        ImageView mQrCodeIv;
        @BindView(R.id.pass_tv)
        TextView mPassTv;
        @BindView(R.id.delete_tv)
        TextView mDeleteTv;
        @BindView(R.id.manager_show)
        RelativeLayout mManagerShow;
        @BindView(R.id.root_layout)
        RelativeLayout mRootLayout;
        @BindView(R.id.group_owner_tv)
        TextView mGroupOwnerTv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Sends type and qrcode_id as parameters and checks only the integer status field of the JSON
     * reply.
     */
    private void adminOperation(final GroupBean.DataBean dataBean, final int type) {
        String url = "https://api.groupreview.example/api/review/wechat_group/qrcode/";
        RequestParams params = new RequestParams();
        params.put("type", type);//1为审核通过，2为删除
        params.put("qrcode_id", dataBean.getQrcode_id());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.d("adminOperation", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // Removes the first element equal to dataBean, so a repeated success for
                        // the same entry removes nothing more.
                        mDataBeen.remove(dataBean);
                        notifyDataSetChanged();
                        mHandler.sendEmptyMessage(4);

                    } else {
                        // Any status other than 200 is reported the same way as a network failure.
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no integer status ends here, and no message
                    // is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // The list stays unchanged on this path.
                mHandler.sendEmptyMessage(3);
            }
        });
    }
}
