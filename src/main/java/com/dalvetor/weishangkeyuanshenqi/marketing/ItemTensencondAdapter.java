/*
 * Lists ten-second video templates as thumbnails and, on tap, sends the user to login, to a pay
 * dialog, or into TenSecondVideoActivity. A tap first checks MainActivity.isLogin, then checks the
 * VIP flag against the stored isPay preference. An allowed tap resolves the template GIF through
 * gifTemplateJumpTo_TS_Activity and reports the use with uploadTemplateNum. The GIF is read from a
 * local template folder when it is already there; otherwise it is downloaded on a new thread, with
 * messages posted to the caller's Handler before and after the download. The activity receives the
 * template id, the GIF path and the audio link as extras.
 */
package com.dalvetor.weishangkeyuanshenqi.marketing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.TenSecondVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.SendCircleBean;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ItemTensencondAdapter extends RecyclerView.Adapter<ItemTensencondAdapter.MyHolder> {
    private Context context;
    private ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean> data;
    private final LayoutInflater inflater;
    private String gifPath;
    private final SharedPreferences sp;
    /**
     * Handler supplied by the caller; it gets one message just before and one just after a GIF
     * download.
     */
    private Handler outHandler;

    public ItemTensencondAdapter(Context context, List<SendCircleBean.RootBean.TenSeconds.DataBean> datas , Handler outHandler) {
        this.context = context;
        // The caller must pass an ArrayList, because any other List type fails this cast.
        this.data = (ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean>) datas;
        this.outHandler = outHandler;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemTensencondAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_poster_item, parent, false);
        ItemTensencondAdapter.MyHolder myHolder = new ItemTensencondAdapter.MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final ItemTensencondAdapter.MyHolder holder, final int position) {
        holder.rl_more.setVisibility(View.GONE);
        // Thumbnails use the small picture URL, while opening a template uses the full image URL.
        Glide.with(context).load(data.get(position).getPic_min()).placeholder(R.drawable.zhan_9_16).into(holder.imgPic);


        holder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the login screen opens with login_register set to login, and
                // no use is counted.
                if (MainActivity.isLogin) {
                    SendCircleBean.RootBean.TenSeconds.DataBean dataBean = data.get(position);
                    // A template is gated only when its vip value is exactly 1; any other value,
                    // null included, opens directly.
                    if ("1".equals(dataBean.getVip())) {//vip模板，先判断是否为会员
                        if (sp.getInt("isPay", 0) == 1) {//若为会员，跳转至模板页面
                            gifTemplateJumpTo_TS_Activity(dataBean);
                            // The count is sent right after the activity starts or the download
                            // thread is launched, so it does not wait for the download.
                            uploadTemplateNum(data.get(holder.getLayoutPosition()).getTempid());
                        } else {//若不是会员，即未付费，弹窗
                            new PayDialog(context).show();
                        }
                    } else {//模板非vip，直接进入模板页面
                        gifTemplateJumpTo_TS_Activity(dataBean);
                        uploadTemplateNum(data.get(holder.getLayoutPosition()).getTempid());
                    }
                } else {
                    Intent intent=new Intent(context,LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register","login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
        holder.btn_toMake.setVisibility(View.GONE);
        // The badge hides only for the string 0, so any other value, including null, shows it.
        if ("0".equals(data.get(position).getVip())) {
            holder.rl_vip.setVisibility(View.GONE);
        } else {
            holder.rl_vip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the local path as the template directory, then the file name derived from the URL,
     * then .gif; for a derived name n the file is that directory followed by n.gif.
     */
    private void gifTemplateJumpTo_TS_Activity(final SendCircleBean.RootBean.TenSeconds.DataBean dataBean){
        final String pic_url = dataBean.getImg();
        final String tempid = dataBean.getTempid();
        // gifPath is a field, so the most recent call overwrites it.
        gifPath = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(pic_url) + ".gif";
        final File gifFile = new File(gifPath);
        // When the file is missing, the download runs off the main thread, and the activity starts
        // with the path that BitmapUtil.loadGifFile returns rather than with gifPath.
        if (!gifFile.exists()) {
            // 本地无缓存时先下载gif模板再跳转
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // These two message codes bracket the blocking download; the Handler's owner
                    // decides what they mean.
                    outHandler.sendEmptyMessage(321321);
                    final String loadedGifPath = BitmapUtil.loadGifFile(pic_url);
                    outHandler.sendEmptyMessage(1001);
                    Intent intent = new Intent(context, TenSecondVideoActivity.class);
                    intent.putExtra("template_id", tempid);
                    intent.putExtra("template", loadedGifPath);
                    Log.i("AAA", "run: "+dataBean.getAudio_link());
                    intent.putExtra("template_Music", dataBean.getAudio_link());
                    context.startActivity(intent);
                }
            }).start();
        }else{
            // In the cached case the activity starts at once on the calling thread with the
            // computed path.
            Intent intent = new Intent(context, TenSecondVideoActivity.class);
            intent.putExtra("template", gifPath);
            intent.putExtra("template_id", tempid);
            Log.i("AAA", "run: "+dataBean.getAudio_link());
            intent.putExtra("template_Music", dataBean.getAudio_link());
            context.startActivity(intent);
        }
    }

    /**
     * Sends temp_id as a query parameter in a GET to the template-count endpoint. Success is only
     * logged and nothing is done on failure, so the tap flow never waits on the result.
     */
    public void uploadTemplateNum(String temp_id) {
        String uploadTempalteUrl = "https://api.example/api/train/video/add/read/num/";
        RequestParams params = new RequestParams();
        params.add("temp_id", temp_id);
        HttpUtil.get(uploadTempalteUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                //模板次数+1
                Log.i("AAA", "onSuccess: 模板次数+1");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Keeps the four views found in item_poster_item for reuse across binds.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public Button btn_toMake;
        public RelativeLayout rl_more, rl_vip;

        public MyHolder(View itemView) {
            super(itemView);
            imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
            btn_toMake = (Button) itemView.findViewById(R.id.btn_toMake);
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            rl_vip = (RelativeLayout) itemView.findViewById(R.id.rl_vip);
        }
    }
}
