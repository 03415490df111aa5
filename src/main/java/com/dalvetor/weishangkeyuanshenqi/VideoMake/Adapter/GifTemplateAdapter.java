/*
 * Feeds a grid or list of GIF template thumbnails, highlighting whichever item has its select flag
 * set. The selection changes only through setCurrentPosition. It moves the flag from the
 * previously chosen index to the new one, redraws, then reports the newly chosen template's id to
 * the server to increase its usage count. That report is fire-and-forget: only success is logged.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.GifTemplateBean;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class GifTemplateAdapter extends BaseAdapter {
    private Context context;
    private List<GifTemplateBean.DataBean> data;
    private final LayoutInflater layoutInflater;
    /**
     * Index last passed to setCurrentPosition. It starts at 0, so the first call always clears
     * item 0's flag before setting the new one.
     */
    private int currentPosition = 0;

    public GifTemplateAdapter(Context context, List<GifTemplateBean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each scroll pass
        // rebuilds views and restarts the Glide load.
        View view = layoutInflater.inflate(R.layout.item_oneminute_videoitem, parent, false);
        ImageView img_showTemplate = (ImageView) view.findViewById(R.id.img_showTemplate);
        LinearLayout ll_templateLayout = (LinearLayout) view.findViewById(R.id.ll_templateLayout);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        // DiskCacheStrategy.SOURCE caches the original GIF bytes, so a later load of the same URL
        // is read from disk.
        Glide.with(context).load(data.get(position).getPic_min()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_showTemplate);
        if (data.get(position).isSelect()) {
            ll_templateLayout.setBackgroundResource(R.drawable.video_pic_back);
        } else {
            ll_templateLayout.setBackgroundResource(R.color.transparent);
        }
        Log.i("AAA", "getView: position" + position);
        return view;
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored entirely, with no redraw and no report. Choosing the
        // same position again still redraws and reports again. Example: with currentPosition 0,
        // calling setCurrentPosition(3) unflags item 0, flags item 3 and sends item 3's temp_id.
        if (position < data.size() && position >= 0) {
            data.get(currentPosition).setSelect(false);
            currentPosition = position;
            data.get(position).setSelect(true);
            notifyDataSetChanged();
            uploadTemplateNum(data.get(currentPosition).getTemp_id());
        }
    }

    public void uploadTemplateNum(String temp_id) {
        String url = "https://api.service.example/api/train/video/add/read/num/";
        RequestParams requestParams = new RequestParams();
        requestParams.add("temp_id", temp_id);
        // Failures are swallowed, so a lost count is never retried.
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("AAA", "onSuccess: 模板次数+1");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
