/*
 * Shows a CustomVideo_List_Fragment inside fl_fLayout, with a back button that finishes the
 * activity. Other methods build a two-column staggered template list filled from one paged HTTP
 * request, and set up camera capture with a beauty filter through RTCMediaStreamingManager. The
 * list and its adapter share one ArrayList, so rows appear only after items are appended to that
 * list and the adapter is notified.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Adapter.CustomVideo_List_Adapter;
import com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean.CV_List_Bean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CustomVideo_List_Activity extends BaseActivity {

    private CustomVideo_List_Fragment video_list_fragment;
    private FragmentManager supportFragmentManager;
    private FrameLayout fl_fLayout;
    private RecyclerView rl_cvList;
    private CustomVideo_List_Adapter adapter;
    /**
     * Backing list shared with the adapter; loadData appends to this same instance.
     */
    private ArrayList<CV_List_Bean.DataBean> data;
    private AspectFrameLayout afl;
    private GLSurfaceView mCameraPreviewFrameView;
    private RTCMediaStreamingManager mRTCStreamingManager;
    private StreamingProfile mStreamingProfile;
    /**
     * Ordinal of the chosen camera facing id.
     */
    private int mCurrentCamFacingIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customvideo_list);

        video_list_fragment = new CustomVideo_List_Fragment();
        fl_fLayout = (FrameLayout) findViewById(R.id.fl_fLayout);
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The transaction attaches the fragment to fl_fLayout; commit is asynchronous, so the
        // fragment is attached after this method returns.
        fragmentTransaction.add(R.id.fl_fLayout, video_list_fragment).show(video_list_fragment).commit();

        RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        rl_cvList = (RecyclerView) findViewById(R.id.rl_cvList);
        //设置布局管理器
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
                (2, StaggeredGridLayoutManager.VERTICAL);
        // Two columns, scrolling vertically, with items of varying height.
        rl_cvList.setLayoutManager(staggeredGridLayoutManager);

        data = new ArrayList<>();

        // The adapter receives this same list, so later addAll calls become visible after
        // notifyDataSetChanged.
        adapter = new CustomVideo_List_Adapter(data, context);
        rl_cvList.setAdapter(adapter);
    }


    private void loadData() {
        String url = "https://api.videoapp.example/api/v36/diyminivideo/videolist/";
        RequestParams params = new RequestParams();
        // Asks for the first page only, with at most 10 items.
        params.put("page", 1);
        params.put("limit", 10);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // A missing or empty body leaves the list unchanged.
                if (null == bytes || bytes.length == 0) {
                    return;
                }

                // Body is decoded with the platform default charset and parsed by Gson into
                // CV_List_Bean.
                String str = new String(bytes);
                CV_List_Bean cv_list_bean = new Gson().fromJson(str, CV_List_Bean.class);

                List<CV_List_Bean.DataBean> dataBeen = cv_list_bean.getData();
                // New items are added after the existing ones; a null or empty list triggers no
                // refresh.
                if (null != dataBeen && dataBeen.size() != 0) {
                    data.addAll(dataBeen);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void LiveWheatConfigure() {
        // Initialises the streaming manager, requests portrait orientation, configures the camera,
        // prepares the manager and starts capture right away.
        RTCMediaStreamingManager.init(getApplicationContext());
        afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        mCameraPreviewFrameView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);

        // isLandscape is fixed to false, so portrait orientation is always requested.
        boolean isLandscape = false;
        // Set screen orientation
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Picking a camera
        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacingId();
        mCurrentCamFacingIndex = facingId.ordinal();

        // CameraStreamingSetting setting
        CameraStreamingSetting setting = new CameraStreamingSetting();
        // Continuous picture focus, medium preview size at 16:9, and the built-in beauty filter
        // with the given FaceBeautySetting values.
        setting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.5f)) // sdk built in face beauty settings
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY); // set the beauty on/off

        boolean isSwCodec = true;
        // isSwCodec is fixed to true, which selects software video and audio codecs.
        AVCodecType codecType = isSwCodec ? AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC : AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        mRTCStreamingManager = new RTCMediaStreamingManager(getApplicationContext(), afl, mCameraPreviewFrameView, codecType);

        mStreamingProfile = new StreamingProfile();

        // Capture starts right after prepare has received the camera setting and the default
        // profile.
        mRTCStreamingManager.prepare(setting, null, mStreamingProfile);
        //开始采集
        mRTCStreamingManager.startCapture();
    }

    /**
     * Prefers a third camera when one exists, then the front camera; the back camera is returned
     * without a check.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }
}
