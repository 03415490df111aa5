/*
 * Lists poster templates in a two-column grid fetched from a remote service, and opens a preview
 * dialog for the one tapped. The fetch runs on creation and on every pull-to-refresh, and a
 * successful reply replaces the adapter's whole list. Tapping a paid template ("1") needs the
 * stored isPay flag to be 1, or a PayDialog is shown instead, while free ones ("2") go straight to
 * the preview. The preview's use button starts AddImageActivity with the tapped position as the
 * "select" extra. The preview image is sized from the screen width read when the window gains
 * focus.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.poster;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.AddImageActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.FrameBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PosterListActivity extends BaseActivity {
    @BindView(R.id.poster_list_rv)
    RecyclerView mPosterListRv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private PosterListAdapter mAdapter;
    private SharedPreferences sp;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Preview image width, equal to screen width minus 128dp. It is zero until the window first
     * gains focus.
     */
    private int mWidth;
    /**
     * Position of the last template accepted for preview, read later by the dialog's use button.
     */
    private int mPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_list);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        mAdapter = new PosterListAdapter(this);
        mAdapter.setListener(new PosterListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(FrameBean.Models aModel, int position) {
                // A free value other than "1" or "2" matches neither branch, so the tap opens
                // nothing.
                if (aModel.getFree().equals("1")){
                    // isPay defaults to 0 when never stored. An unpaid user therefore sees the
                    // PayDialog, and mPosition is left unchanged.
                    if (sp.getInt("isPay",0) == 1){

                        mPosition = position;
                        showDialog(aModel);
                    }else {
                        new PayDialog(PosterListActivity.this).show();
                    }
                }else if (aModel.getFree().equals("2")){
                    mPosition = position;
                    showDialog(aModel);
                }

            }


        });
        mPosterListRv.setAdapter(mAdapter);
        setRefresh();
        initRecyclerView();
        getPosterList();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputed each time focus returns. showDialog sizes its image from the mWidth set here.
        if (hasFocus) {
            mScreenWidth = CommUtils.getphonewidth(this);
            mScreenHeight = CommUtils.getphoneheight(this);
            mWidth = mScreenWidth - CommUtils.dip2px(this, 128);
        }

    }

    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPosterList();
            }
        });
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        mPosterListRv.setLayoutManager(layoutManager);
    }

    public void getPosterList() {
        String url = "https://api.poster-service.example/api/get/model_and_orn/";
        RequestParams params = new RequestParams();
        params.put("mark", "ksy");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The refresh spinner is stopped on both success and failure, so a pull-to-refresh
                // never stays spinning.
                mRefreshLayout.setRefreshing(false);
                String data = new String(responseBody);
                Log.i("posterList", data);
                Gson gson = new Gson();
                FrameBean frameBean = gson.fromJson(data, FrameBean.class);

                // Any status other than 200 keeps the current list on screen.
                if (frameBean.getStatus() == 200) {
                    mAdapter.setModelsList(frameBean.getModels());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mRefreshLayout.setRefreshing(false);
                error.printStackTrace();

            }
        });
    }


    @OnClick(R.id.back_layout)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDialog(FrameBean.Models aModel) {
        final Dialog dialog = new Dialog(this, R.style.Poster_Dialog);
        dialog.setContentView(R.layout.poster_list_dialog);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.use_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This layout only closes the dialog. Starting the editor is done by the separate
                // use_tv.
                dialog.dismiss();
                dialog.cancel();
            }
        });

        ImageView imageView = (ImageView) dialog.findViewById(R.id.poster_iv);
        Glide.with(this)
                .load(aModel.getFrame())
                .into(imageView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = mWidth;
        // Keeps a 9:16 portrait shape using integer math. A width of 725 gives 725 / 9 = 80, then
        // 80 * 16 = 1280, so the height is rounded down to a multiple of 16.
        params.height = mWidth / 9 * 16;
        imageView.setLayoutParams(params);

        TextView useTv = (TextView) dialog.findViewById(R.id.use_tv);
        useTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PosterListActivity.this, AddImageActivity.class);
                // mPosition is passed, not the showDialog argument. It holds the index stored just
                // before this dialog opened.
                intent.putExtra("select", mPosition);
                startActivity(intent);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        //设置dialog的显示效果
        Window dialogWindow = dialog.getWindow();
        // A fully transparent window background, so only the dialog layout itself is visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置dialog以外的区域是否可点击
        dialog.setCanceledOnTouchOutside(true);
        //显示dialog
        dialog.show();
    }


}
