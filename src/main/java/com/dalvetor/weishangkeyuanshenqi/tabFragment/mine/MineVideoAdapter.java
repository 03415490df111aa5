/*
 * Shows a user's own videos as a grid of cards, where each card can be opened, flagged with a
 * toast or deleted on the server. The owner supplies the list through setVideoBeen and appends
 * pages with addVideoBeen. The adapter keeps that list object and edits it in place. Binding a
 * card wires three taps: the card goes to the registered listener, and the small icon shows a
 * fixed toast. The delete icon opens a confirm dialog whose positive button posts the delete
 * request and, on status 200, drops the item and redraws.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.mine;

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

public class MineVideoAdapter extends RecyclerView.Adapter<MineVideoAdapter.ViewHolder> {
    /**
     * Rows shown. This is null until setVideoBeen runs, and it is the same list object the caller
     * passed, so appends and deletes here change the caller's list too.
     */
    private List<ShortVideoBean.DataBean> mVideoBeen;

    private Context mContext;
    private LayoutInflater mInflater;
    private MyItemClickListener mListener;
    /**
     * Default preferences, read only for the stored user id sent with delete requests.
     */
    private SharedPreferences sp;

    public MineVideoAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setListener(MyItemClickListener aListener) {
        mListener = aListener;
    }

    /**
     * Replaces the list and redraws all rows. Passing null makes getItemCount return 0.
     */
    public void setVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;
        notifyDataSetChanged();
    }

    /**
     * Requires setVideoBeen to have run with a mutable list, since addAll is called on the held
     * list.
     */
    public void addVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen.addAll(aVideoBeen);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View convertView = mInflater.inflate(R.layout.new_mine_video_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ShortVideoBean.DataBean videoBean = mVideoBeen.get(position);

        // Odd and even positions get the spacer on opposite sides. In the two-column grid the
        // activity uses, odd positions fall in the right column. Position 1 gets a top gap and
        // position 0 a bottom gap, which staggers the two columns.
        if (position % 2 != 0) {
            viewHolder.mTopEmptyView.setVisibility(View.VISIBLE);
            viewHolder.mBottomEmptyView.setVisibility(View.GONE);
        } else {
            viewHolder.mTopEmptyView.setVisibility(View.GONE);
            viewHolder.mBottomEmptyView.setVisibility(View.VISIBLE);
        }
        // Glide loads the cover and the avatar asynchronously into the holder's image views.
        Glide.with(mContext).load(videoBean.getPic_url()).into(viewHolder.mVideoBg);
        Glide.with(mContext).load(videoBean.getHead_portrait()).into(viewHolder.mHeadImage);

        // String.valueOf turns the praise value into text, so setText gets a string even when the
        // value is numeric.
        viewHolder.mPraiseCount.setText(String.valueOf(videoBean.getPraise()));
        viewHolder.mUserName.setText(videoBean.getName());

        viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener is set, taps are ignored. The bean and position passed on are the
                // ones captured at bind time.
                if (mListener != null) mListener.onItemClick(videoBean, position);
            }
        });

        viewHolder.mToastIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "投稿成功，优质视频将获得首页推荐，并有现金红包奖励。", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion always goes through a confirmation dialog first.
                showSureDialog(videoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list, otherwise the list's size.
        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
    }

    /**
     * The generated binding fills these fields when ButterKnife.bind runs in the constructor. They
     * must stay non-private so the binding can assign them.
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
        @BindView(R.id.toast_iv)
        ImageView mToastIv;
        @BindView(R.id.delete_iv)
        ImageView mDeleteIv;
        @BindView(R.id.root_layout)
        RelativeLayout mRootLayout;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface MyItemClickListener {
        void onItemClick(ShortVideoBean.DataBean aDataBean, int position);
    }

    /**
     * Builds and shows a two-button dialog on mContext. Only the positive button calls
     * deleteVideo; the negative one just dismisses.
     */
    private void showSureDialog(final ShortVideoBean.DataBean dataBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认删除当前视频？");
        // 确认
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteVideo(dataBean);
            }
        });
        // 取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void deleteVideo(final ShortVideoBean.DataBean aDataBean) {
        String url = "https://api.videoapp.example/api/train/video/delete_my_video/";
        RequestParams params = new RequestParams();
        // Falls back to "0" when no userId is stored.
        params.put("uid", sp.getString("userId", "0"));
        params.put("video_id", aDataBean.getVideo_id());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the response body with the platform default charset.
                String result = new String(bytes);
                Log.i("New_Mine", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // remove(Object) drops the first element equal to the bound bean, and then
                        // all rows are redrawn.
                        mVideoBeen.remove(aDataBean);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException aE) {
                    // A body that is not JSON, or that has no status, only logs the trace; no
                    // toast is shown in that case.
                    aE.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network or HTTP error shows the same failure toast as a non-200 status.
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
