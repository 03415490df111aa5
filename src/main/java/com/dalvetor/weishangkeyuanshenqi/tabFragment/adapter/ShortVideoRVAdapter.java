/*
 * Shows short videos in a RecyclerView with the same row layout as the list adapter, and adds item
 * clicks plus a delete flow for the user's own videos. onBindViewHolder fills each row and wires
 * three taps. A root tap goes to the optional MyItemClickListener. The hint icon shows a toast.
 * The delete icon opens a confirm dialog, then deleteVideo posts the user id from default
 * SharedPreferences and the video id. Only a JSON reply whose status is 200 removes the entry from
 * the shared list and refreshes the rows.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoRVAdapter extends RecyclerView.Adapter<ShortVideoRVAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ShortVideoBean.DataBean> mVideoBeen;
    /**
     * May stay null; the root click checks it each time, so it can be set before or after rows are
     * bound.
     */
    private MyItemClickListener mListener;
    /**
     * Default preferences, read for the stored userId when a delete request is built.
     */
    private SharedPreferences sp;

    public ShortVideoRVAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setListener(MyItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Stores the caller's list itself; the delete flow later removes entries from this same list.
     */
    public void setVideoBeen(List<ShortVideoBean.DataBean> videoBeen) {
        mVideoBeen = videoBeen;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setVideoBeen with a non-null list, since it adds into mVideoBeen.
     */
    public void addVideoBeen(List<ShortVideoBean.DataBean> videoBeen) {
        mVideoBeen.addAll(videoBeen);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.short_video_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position and videoBean are captured by the click listeners below. After a delete,
        // notifyDataSetChanged rebinds the rows, so these listeners are replaced with fresh
        // positions.
        final ShortVideoBean.DataBean videoBean = mVideoBeen.get(position);
        // Odd positions show the top spacer and even positions the bottom one; for example,
        // position 0 gets top GONE and bottom VISIBLE. Both views are set each time because
        // holders are recycled.
        if (position % 2 != 0) {
            holder.mTopEmptyView.setVisibility(View.VISIBLE);
            holder.mBottomEmptyView.setVisibility(View.GONE);
        } else {
            holder.mTopEmptyView.setVisibility(View.GONE);
            holder.mBottomEmptyView.setVisibility(View.VISIBLE);
        }
        // The delete and hint icons appear only on entries marked as the user's own, so other
        // entries cannot open the delete dialog.
        if (videoBean.isMine()) {
            holder.mDeleteIv.setVisibility(View.VISIBLE);
            holder.mToastIv.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteIv.setVisibility(View.GONE);
            holder.mToastIv.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(videoBean.getPic_url()).into(holder.mVideoBg);
        Glide.with(mContext).load(videoBean.getHead_portrait()).into(holder.mHeadImage);
        holder.mPraiseCount.setText(String.valueOf(videoBean.getPraise()));
        holder.mUserName.setText(videoBean.getName());
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(videoBean, position);
                }
            }
        });
        holder.mToastIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "投稿成功，优质视频将获得首页推荐，并有现金红包奖励。", Toast.LENGTH_SHORT).show();
            }
        });
        holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureDialog(videoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView can be attached before data is set.
        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
    }

    /**
     * Row views bound by ButterKnife once per holder; RecyclerView reuses the holder across
     * positions.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_empty_view)
        View mTopEmptyView;
        @BindView(R.id.video_bg)
        RoundImageView mVideoBg;
        @BindView(R.id.praise_count)
        TextView mPraiseCount;
        @BindView(R.id.head_image)
        CircleImageView mHeadImage;
        @BindView(R.id.bottom_empty_view)
        View mBottomEmptyView;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.mine_video_tv)
        TextView mMineVideo;
        @BindView(R.id.play_icon)
        ImageView mPlayIcon;
        @BindView(R.id.root_layout)
        RelativeLayout mRootLayout;
        @BindView(R.id.toast_iv)
        ImageView mToastIv;
        @BindView(R.id.delete_iv)
        ImageView mDeleteIv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the tapped entry and the adapter position it had when the row was last bound.
     */
    public interface MyItemClickListener {
        void onItemClick(ShortVideoBean.DataBean videoBean, int position);
    }

    /**
     * Asks before deleting. Only the positive button calls deleteVideo, and the negative button
     * just dismisses the dialog.
     */
    private void showSureDialog(final ShortVideoBean.DataBean aDataBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认删除当前视频？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteVideo(aDataBean);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts a delete request and, on a 200 status in the JSON reply, removes aDataBean from
     * mVideoBeen and redraws. Every other outcome, such as another status, unparsable JSON or a
     * transport failure, only shows a failure toast and leaves the list as it is.
     */
    private void deleteVideo(final ShortVideoBean.DataBean aDataBean) {
        String url = "https://api.vendor.example/api/train/video/delete_my_video/";
        RequestParams params = new RequestParams();
        // Sends "0" as uid when no userId has been stored in preferences.
        params.put("uid", sp.getString("userId", "0"));
        params.put("video_id", aDataBean.getVideo_id());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before parsing it as JSON.
                String response = new String(responseBody);
                Log.i("New_Mine", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 200) {
                        // List.remove(Object) drops the first element that equals aDataBean, and
                        // the full refresh then rebinds every visible row.
                        mVideoBeen.remove(aDataBean);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException aE) {
                    aE.printStackTrace();
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
