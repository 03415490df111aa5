/*
 * Shows a paged three-column grid of group QR codes loaded from a server, lets the user save one
 * code or the first page's codes to the gallery, and lets the user pick and crop a local image to
 * submit with a group number. Network callbacks post message codes to mHandler, which stops the
 * refresh spinner and then updates the adapter or shows a toast. One overlay, infoLayout, serves
 * two modes: setSave prepares it for viewing a tapped item and setUpload prepares it for
 * submitting a picked image. onClick tells the modes apart by uploadTv's current text. Submitting
 * is two chained requests: uploadImg sends the Base64 image, its returned value goes to
 * uploadCodeData, and success reloads the list from page 1.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.Constants;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WecatAddFans.Bean.GroupBean;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddGroupFragment extends Fragment implements View.OnClickListener {


    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private Context mContext;

    private SharedPreferences sp;
    private RelativeLayout downLoadLayout;
    private RelativeLayout uploadLayout;

    private RelativeLayout infoLayout;
    private ImageView codeIv;
    private ImageView cancelIv;
    private EditText codeWx;
    private TextView uploadTv;
    private TextView info0;
    private TextView info1;
    private TextView info2;
    private RelativeLayout loadingLayout;

    /**
     * Page number sent with each list request. Pull-to-refresh and a successful upload reset it to
     * 1, and the scroll listener increments it before loading the next page.
     */
    private int page = 1;
    /**
     * True while a list request is in flight, so the scroll listener won't start a second one. It
     * is cleared on LOAD_SUCCESS or in the request's onFailure.
     */
    private boolean isLoading;

    /**
     * Message codes handled by mHandler. The two public ones can be posted by anything holding
     * mHandler, and the adapter is given mHandler.
     */
    private static final int LOAD_SUCCESS = 0x00;
    private static final int UPLOAD_FAIL = 0x01;
    private static final int UPLOAD_SUCCESS = 0x02;
    public static final int OPERATION_FAIL = 0x03;
    public static final int OPERATION_SUCCESS = 0x04;
    public static final int REQ_CODE_GALLERY = 0x000000c9;
    public static final int REQ_CODE_CAMERA = 0x000000ca;
    /**
     * Request code passed to the AlbumRequest and matched again in onActivityResult.
     */
    public static final int CROP_REQUEST = 5;
    /**
     * Not a URL: holds "data:image/png;base64," followed by the Base64 PNG of the picked image,
     * built in onActivityResult and sent by uploadImg.
     */
    private String imgUrl;
    private AddGroupAdapter mAdapter;
    private Bitmap mBitmap;
    /**
     * Holds at most the first ten items of page 1. downLoad saves only these, not what later pages
     * appended to the adapter.
     */
    private List<GroupBean.DataBean> mDataBeen;
    private Uri targetUri;
    private String sourcePath;

    private ContentResolver mContentResolver;

    /**
     * getBitmap picks a sample size that keeps each decoded side at most twice these values, that
     * is 1440 pixels.
     */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 720;
    /**
     * Original pixel size of the picked image, filled by getBitmapSize and read by getBitmap to
     * choose the sample size.
     */
    private int width;
    private int height;

    /**
     * Item last tapped in the grid. Its QR code is what "save to album" downloads.
     */
    private GroupBean.DataBean currentData;
    /**
     * Number taken from the tapped item's getMaster_number. It is shown in info2 and copied to the
     * clipboard from there.
     */
    private String wx_num;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Every message first stops the refresh spinner, even for toast-only codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case LOAD_SUCCESS:
                    isLoading = false;
                    GroupBean groupBean = (GroupBean) msg.obj;
                    // Page 1 replaces the content. For example, with 25 items returned, mDataBeen
                    // keeps 10 and the adapter shows all 25.
                    if (page == 1) {
                        mDataBeen = new ArrayList<>();
                        if (groupBean.getData() != null) {
                            for (int i = 0; i < Math.min(10, groupBean.getData().size()); i++) {
                                mDataBeen.add(groupBean.getData().get(i));
                            }
                        }
                        mAdapter.setDataBeen(groupBean.getData());

                    } else {
                        // Later pages are appended to the adapter only, so mDataBeen keeps its
                        // page-1 items.
                        mAdapter.addDataBeen(groupBean.getData());
                    }
                    break;
                case UPLOAD_FAIL:
                    ToastUtil.showToast(mContext, "提交失败，请稍后重试");
                    break;
                case UPLOAD_SUCCESS:
                    ToastUtil.showToast(mContext, "提交成功，请等待审核");
                    // After a successful submit the list is reloaded from the first page.
                    page = 1;
                    getCodeData();
                    break;
                case OPERATION_FAIL:
                    ToastUtil.showToast(mContext, "操作失败，请稍后重试");
                    break;
                case OPERATION_SUCCESS:
                    ToastUtil.showToast(mContext, "操作成功");
                    break;
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity serves as the context for preferences, toasts, Glide and broadcasts
        // for the fragment's whole life.
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mContentResolver = getActivity().getContentResolver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_group, container, false);

        // initView must run before getCodeData, because the handler's LOAD_SUCCESS path uses
        // mAdapter and mRefreshLayout.
        initView(view);

        getCodeData();
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getCodeData();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.added_group_rv);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the next page loads if the last visible position is
                    // within the last three items, which is one grid row. For example, with 30
                    // items, position 27 triggers the load.
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!isLoading && lastVisiblePosition >= layoutManager.getItemCount() - 3) {
                        page++;
                        getCodeData();
                    }
                }

            }
        });

        // The adapter receives mHandler, so it can report results through the same message codes.
        mAdapter = new AddGroupAdapter(mContext, mHandler);

        // Tapping an item switches the overlay to save mode and loads the item's QR image into
        // codeIv with Glide.
        mAdapter.setListener(new AddGroupAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(GroupBean.DataBean data) {
                currentData = data;
                setSave(data);
                Glide.with(mContext).load(data.getQrcode())
                        .into(codeIv);
                infoLayout.setVisibility(View.VISIBLE);
            }
        });

        mRecyclerView.setAdapter(mAdapter);


        downLoadLayout = (RelativeLayout) view.findViewById(R.id.down_load_imgs);
        downLoadLayout.setOnClickListener(this);

        uploadLayout = (RelativeLayout) view.findViewById(R.id.upload_img);
        uploadLayout.setOnClickListener(this);

        infoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
        codeIv = (ImageView) view.findViewById(R.id.qrCode_iv);
        cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
        cancelIv.setOnClickListener(this);
        codeWx = (EditText) view.findViewById(R.id.code_wx);
        uploadTv = (TextView) view.findViewById(R.id.upload_tv);
        uploadTv.setOnClickListener(this);
        info0 = (TextView) view.findViewById(R.id.info_0);
        info0.setOnClickListener(this);

        info1 = (TextView) view.findViewById(R.id.info_1);

        info2 = (TextView) view.findViewById(R.id.info_2);
        info2.setOnClickListener(this);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_load_imgs:
                // Bulk saving requires the preference "isPay" to equal 1. Any other value,
                // including when it is absent (default 0), opens PayDialog instead.
                if(sp.getInt("isPay",0) ==1 ){
                    downLoad();
                }else {
                    new PayDialog(mContext).show();
                }
                break;
            case R.id.upload_img:
                //裁剪大小
                Bundle bundle = new Bundle();
                bundle.putInt("aspectX", 13);
                bundle.putInt("aspectX", 17);
                // Opens the picker for one image, with a camera entry, no videos and cropping at a
                // 13:17 ratio. The result returns to onActivityResult under CROP_REQUEST.
                MediaPicker.startRequest(new AlbumRequest.Builder(getActivity(), CROP_REQUEST)
                        .needCrop(true)
                        .cropX(13)
                        .cropY(17)
                        .needCrop(true)
                        .asSystem(false)
                        .asSingle(true)
                        .showCameraIndex(true)
                        .setCheckLimit(1)
                        .showVideoContent(false)
                        .build());
                break;
            case R.id.cancel_iv:
                infoLayout.setVisibility(View.GONE);
                break;
            case R.id.upload_tv:
                // uploadTv's text doubles as the mode flag: setSave sets "保存到系统相册" and setUpload
                // sets "保存". Changing either string means changing both the setter and these
                // comparisons.
                if (uploadTv.getText().toString().equals("保存到系统相册")) {
                    // The QR image is downloaded and written on a background thread. The overlay
                    // is hidden and the toast shown right away, without waiting for the save to
                    // finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String file = BitmapUtil.savePicture(BitmapUtil.returnBitmap(currentData.getQrcode()));
                            scannerScanFile(file);


                        }
                    }).start();
                    infoLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(mContext, "已存入相册中");
                    return;
                }
                if (uploadTv.getText().toString().equals("保存")) {
                    String wx = codeWx.getText().toString().trim();
                    if (!TextUtils.isEmpty(wx)) {
                        // The loading overlay stays up until a callback in uploadImg or
                        // uploadCodeData hides it; each outcome of the chain hides it.
                        loadingLayout.setVisibility(View.VISIBLE);
                        uploadImg(imgUrl, wx);
                    } else {
                        ToastUtil.showToast(mContext, "请填写群号码");
                    }

                }
                break;
            case R.id.info_0:
                // info_0 and info_2 react only in save mode. In upload mode the same views show
                // instructions.
                if (uploadTv.getText().toString().equals("保存到系统相册")) {
                    openWX();
                }
                break;
            case R.id.info_2:
                if (uploadTv.getText().toString().equals("保存到系统相册")) {
                    ClipBoradUtil.setInfo(mContext, wx_num);
                    ToastUtil.showToast(mContext, "复制成功，添加时请备注：示例好友");
                }
                break;

        }
    }

    //获取群二维码信息
    private void getCodeData() {
        // Set before the request so a scroll during the call can't trigger another load.
        isLoading = true;

        String url = "https://api.groupapp.example/api/get/wechat_groups/";

        RequestParams params = new RequestParams();
        // The user id comes from the "userId" preference, or an empty string if it was never
        // stored.
        params.put("uid", sp.getString("userId", ""));
        params.put("page", page);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.d("addGroup", data);
                Gson gson = new Gson();
                // The parsed bean is not applied here. It travels to mHandler, which decides
                // between replacing and appending based on page.
                GroupBean groupBean = gson.fromJson(data, GroupBean.class);

                Message message = new Message();
                message.what = LOAD_SUCCESS;
                message.obj = groupBean;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No LOAD_SUCCESS will arrive, so the flag is cleared here. Otherwise infinite
                // scroll would stay blocked.
                isLoading = false;
                mHandler.sendEmptyMessage(OPERATION_FAIL);
            }
        });
    }

    //上传二维码和群号
    private void uploadCodeData(final String number, final String imgUrl) {
        // Second step of a submit. Its imgUrl parameter is the value returned by uploadImg, and it
        // shadows the field of the same name.
        String url = "https://api.groupapp.example/api/upload/wechat_group/qrcode/";

        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("qrcode", imgUrl);
        params.put("master_number", number);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                // Both overlays close as soon as any response arrives, before the body is checked.
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                Log.d("uploadGroup", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Success is judged by the "status" field of the JSON body, not by the HTTP
                    // status code. A body that isn't JSON counts as a failure.
                    if (jsonObject.getInt("status") == 200) {
                        mHandler.sendEmptyMessage(UPLOAD_SUCCESS);

                    } else {
                        mHandler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(UPLOAD_FAIL);

            }
        });

    }

    //上传图片
    public void uploadImg(final String base64img, final String number) {
        // First step of a submit: posts the data-URI string under "base64", then chains to
        // uploadCodeData with the group number.
        String url = "https://api.groupapp.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img", base64img);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        // On status 200 the "msg" field carries the stored image reference. The
                        // loading overlay stays visible here, because uploadCodeData's callbacks
                        // hide it.
                        String imgUrl = jsonObject.getString("msg");
                        uploadCodeData(number, imgUrl);

                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(UPLOAD_FAIL);
            }
        });
    }

    //下载，将集合中的图片存入相册中
    private void downLoad() {

        // Only mDataBeen is saved, so at most ten codes from page 1. Each is downloaded and
        // written in turn on one background thread, and each file is announced to the media
        // scanner.
        if (mDataBeen != null && mDataBeen.size() > 0) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (GroupBean.DataBean data : mDataBeen) {
                        String file = BitmapUtil.savePicture(BitmapUtil.returnBitmap(data.getQrcode()));
                        scannerScanFile(file);
                    }
                }
            }).start();
            ToastUtil.showToast(mContext, "已存入相册中");
        } else {
            ToastUtil.showToast(mContext, "暂无数据");

        }

    }


    /**
     * Broadcasts the file URI so the media scanner indexes the new image and the gallery shows it.
     * It is called from the background save threads.
     */
    public void scannerScanFile(String file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(file);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only CROP_REQUEST is handled. MediaPicker turns the result into a callback, and because
        // the request used asSingle(true), the single-file onComplete is the one that carries
        // data.
        switch (requestCode) {
            case CROP_REQUEST:
                MediaPicker.onMediaResult(resultCode,data, new  com.tk.mediapicker.callback.Callback() {
                    @Override
                    public void onComplete(File source) {//不裁剪
                        sourcePath = source.getAbsolutePath();

                        // The extension check ignores case. For example, "IMG_1.JPG" and "a.jpeg"
                        // pass, while "a.webp" only gets the unsupported-format toast.
                        if (!(sourcePath.toLowerCase().endsWith(".jpg") || sourcePath.toLowerCase().endsWith(".png")
                                || sourcePath.toLowerCase().endsWith(".jpeg"))) {
                            Toast.makeText(getActivity(), "格式不支持", Toast.LENGTH_SHORT).show();
                        } else {
                            targetUri = Uri.fromFile(source);
                            // The order matters: getBitmapSize fills width and height, getBitmap
                            // uses them for the sample size and sets mBitmap, and only then can
                            // mBitmap be encoded.
                            getBitmapSize();
                            getBitmap();
                            imgUrl = bitmapToBase64(mBitmap);
                            // The PNG prefix matches the format bitmapToBase64 compresses to.
                            imgUrl = "data:image/png;base64,"+imgUrl;
                            setUpload();
                            codeIv.setImageBitmap(mBitmap);
                            infoLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    @Override
                    public void onComplete(List<File> sourceList) {//不裁剪

                    }

                });

                break;

        }


    }

    /**
     * 将Bitmap转换成Base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Returns null when the bitmap is null or compression throws. Otherwise it returns PNG
        // bytes in Base64 with the DEFAULT flag, which inserts line breaks.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    private void getBitmapSize() {

        InputStream is = null;
        try {
            is = getInputStream(targetUri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //只是读取图片的基本信息，比如宽和高，避免加载内存

            // With inJustDecodeBounds set, no pixels are allocated. Only outWidth and outHeight
            // are filled.
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // 图片解码时的采样率，压缩用到
    private int sampleSize = 1;

    private void getBitmap() {

        InputStream is = null;
        try {
            is = getInputStream(targetUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The size doubles until both sides fit within 1440. For example, 4000x3000 gives
        // 4000>1440, then 2000>1440, then 1000 and 750 both fit, so sampleSize is 4.
        sampleSize = 1;
        while (width / sampleSize > DEFAULT_WIDTH * 2 || height / sampleSize > DEFAULT_HEIGHT * 2)
            sampleSize *= 2;

        // The heap limit is only logged and does not affect decoding.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        Log.d("TAG", "Max memory is " + maxMemory / 1024 + "MB");

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize; //设置缩放
            mBitmap = BitmapFactory.decodeStream(is, null, options);

            int ww = mBitmap.getWidth();
            int wh = mBitmap.getHeight();
            // The factor is Constants.IMAGEWIDTH divided by the shorter decoded side, so scaling
            // makes the shorter side IMAGEWIDTH. A 1000x750 bitmap is scaled by IMAGEWIDTH/750.
            float scaleWidth = ww > wh ? Constants.IMAGEWIDTH / (float) wh : Constants.IMAGEWIDTH / (float) ww;
            Matrix matrix = new Matrix();
            String uriStr = targetUri.toString();
            // MediaStore content URIs carry no file path, so the DATA column is queried to get one
            // for reading the rotation with FileUtils.getBitmapDegree.
            if (uriStr.contains("media/external/")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().managedQuery(targetUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String paths = cursor.getString(column_index);
                int degree = FileUtils.getBitmapDegree(paths);
                Log.i("degree", degree + "");
                // Rotation and scaling are exclusive: a rotated image is turned but keeps its
                // sampled size.
                if (degree != 0) {
                    matrix.postRotate(degree); // 旋转到合适角度
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            } else if ("file".equals(targetUri.getScheme()) && FileUtils.getBitmapDegree(targetUri.getPath()) != 0) {
                matrix.postRotate(FileUtils.getBitmapDegree(targetUri.getPath()));
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            // The matrix is applied to the whole bitmap without filtering, and the result replaces
            // mBitmap.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
            System.gc();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据Uri获取输入流
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        // File URIs open as a FileInputStream and anything else goes through the ContentResolver.
        // A FileNotFoundException becomes a null return rather than an exception.
        InputStream is = null;
        try {
            if (mUri.getScheme().equals("file")) {
                is = new FileInputStream(mUri.getPath());
                Log.i("mUri---", is + "");
            } else {
                is = mContentResolver.openInputStream(mUri);
                Log.i("nUri------", is + "");
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        return is;
    }

    /**
     * Puts the overlay in upload mode: it clears and shows the number field and sets the "保存" text
     * that onClick checks.
     */
    private void setUpload() {
        codeWx.setText("");
        codeWx.setVisibility(View.VISIBLE);
        uploadTv.setText("保存");
        info0.setText("请上传完整群二维码");
        info1.setText("人工审核后即发布生效");
        info2.setText("请您每隔七天重新上传群二维码");
    }

    /**
     * Puts the overlay in save mode and stores the item's number for the info_2 copy action.
     */
    private void setSave(GroupBean.DataBean data) {
        codeWx.setVisibility(View.GONE);
        uploadTv.setText("保存到系统相册");
        info0.setText("打开微信扫一扫加群");
        info1.setText("然后从相册选择二维码即可加群");
        wx_num = data.getMaster_number();


        String text = "也可 添加群主微信："+wx_num+" ，直接进群";

        info2.setText(text);

        // The span offsets assume the surrounding wording exactly. With a 6-character number the
        // length is 22: white covers 0–1, the hex-colour span covers 3–15 (the label and number),
        // and white covers 17–20. Editing the text shifts these spans.
        int length=info2.length();
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(info2.getText().toString());
        ForegroundColorSpan redColor=new ForegroundColorSpan(Color.parseColor("#1CDC34"));
        ForegroundColorSpan whiteColor=new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(whiteColor,0,2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(redColor,3,length-1-5,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),length-5,length-1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        info2.setText(spannableStringBuilder);
    }

    /**
     * Launches the launcher activity of the package named in cmp as a new task. If that activity
     * isn't installed, the catch shows a long install prompt instead.
     */
    private void openWX() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }
}
