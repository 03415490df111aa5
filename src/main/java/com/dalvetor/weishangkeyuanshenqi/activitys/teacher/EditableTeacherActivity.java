/*
 * Shows a teacher's profile screen whose fields can be edited in place and sent back to the
 * server. getTeacherInfo fetches the profile and setTeacherInfo fills the header, tags, fan
 * avatars and counters. Each edit sets the shared type code before a dialog opens, and onCompleted
 * or showEditLabel reads it back and calls editTeacherInfo; a successful save re-fetches the
 * profile. A new avatar is picked and cropped, downsampled and scaled through the targetUri,
 * width, height and mBitmap fields, encoded to Base64 and uploaded; the returned image URL is then
 * saved as edit type 0.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.Constants;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.bean.FanBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.util.AlertdiagUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.StatusBarUtils;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.callback.Callback;
import com.tk.mediapicker.request.AlbumRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditableTeacherActivity extends BaseActivity implements AlertdiagUtil.OnAlertDiagListener {

    /**
     * Page titles for the two ViewPager tabs; their order must match the fragment order in
     * setFragment and the index switch in the title listener.
     */
    private static final String[] TITLES = {"互动问答", "优质课程"};
    /**
     * Request code given to MediaPicker; onActivityResult only handles results carrying this code.
     */
    private static final int REQ_CODE_GALLERY = 100;
    /**
     * Half of the downsampling limit: getBitmap keeps halving the decode until the image is at
     * most twice this width (1440) and twice DEFAULT_HEIGHT (2560) tall.
     */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    @BindView(R.id.teacher_refresh)
    SwipeRefreshLayout mTeacherRefresh;
    @BindView(R.id.teacher_head)
    CircleImageView mTeacherHead;
    @BindView(R.id.teacher_flag)
    ImageView mTeacherFlag;
    @BindView(R.id.teacher_name)
    TextView mTeacherName;
    @BindView(R.id.teacher_position)
    TextView mTeacherPosition;
    @BindView(R.id.teacher_wx)
    TextView mTeacherWx;
    @BindView(R.id.teacher_copy)
    ImageView mTeacherCopy;
    @BindView(R.id.teacher_intro)
    TextView mTeacherIntro;
    @BindView(R.id.teacher_tfl)
    TagFlowLayout mTeacherTfl;
    @BindView(R.id.fan_rv)
    RecyclerView mFanRv;
    @BindView(R.id.fans_number)
    TextView mFansNumber;
    @BindView(R.id.today_add)
    TextView mTodayAdd;
    @BindView(R.id.teacher_indicator)
    MagicIndicator mTeacherIndicator;
    @BindView(R.id.teacher_vp)
    ViewPager mTeacherVp;
    @BindView(R.id.teacher_appbar)
    AppBarLayout mTeacherAppbar;
    @BindView(R.id.ll_recording)
    LinearLayout mLlRecording;
    @BindView(R.id.recording_time)
    TextView mRecordingTime;
    @BindView(R.id.animation_iv)
    ImageView mAnimationIv;
    /**
     * Default preferences, read for the "userId" value sent as uid with profile and avatar
     * requests.
     */
    private SharedPreferences sp;
    /**
     * Power-of-two decode factor computed in getBitmap from width and height, which getBitmapSize
     * must set first.
     */
    private int sampleSize = 1;
    /**
     * Pixel size of the picked image from a bounds-only decode; -1 if the decode fails, which
     * leaves sampleSize at 1.
     */
    private int width;
    private int height;
    private Bitmap mBitmap;
    /**
     * File URI of the cropped avatar; read by getBitmapSize and getBitmap, so it must be set
     * before either is called.
     */
    private Uri targetUri;
    private ContentResolver mContentResolver;
    private String sourcePath;
    /**
     * Edit code shared by onViewClicked and onCompleted: 1 title, 2 WeChat id, 3 name, 5 intro;
     * editTeacherInfo also takes 0 for avatar URL and 4 for labels.
     */
    private int type;
    private String tutor_id;
    /**
     * Name shown before the name dialog opened; onCompleted compares the edited name against it.
     */
    private String mBeforeName;
    private List<String> mDataList = Arrays.asList(TITLES);
    /**
     * Tag texts behind mTagAdapter; setTagFlowLayout keeps it at exactly three entries and
     * showEditLabel edits it in place.
     */
    private List<String> mVals;
    private TagAdapter<String> mTagAdapter;
    /**
     * Last app bar position seen by the offset listener; written only when it changes.
     */
    private CollapsingToolbarLayoutState state;
    private TeacherRVAdapter mRVAdapter;
    private TrainAdapter mTrainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_editable);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        tutor_id = getIntent().getStringExtra("tuid");
        mContentResolver = getContentResolver();
        // Registers this activity through AlertdiagUtil's listener setter; onCompleted is the
        // callback it implements.
        new AlertdiagUtil().setOnAlertDiagListener(this);
        getTeacherInfo();
        setRefresh();
        setMagicIndicator();
    }

    @OnClick({R.id.back_layout, R.id.teacher_name, R.id.teacher_head, R.id.teacher_position, R.id.teacher_wx, R.id.teacher_copy, R.id.teacher_intro, R.id.to_record_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.teacher_name:
                type = 3;
                mBeforeName = mTeacherName.getText().toString().trim();
                // The current name is saved first so that onCompleted can tell whether it changed.
                AlertdiagUtil.showAlertdiag(this, mTeacherName, "请修改姓名", 20, false);
                break;
            case R.id.teacher_head:
                // Single image only, cropped, with a camera entry and no video; the result comes
                // back in onActivityResult under REQ_CODE_GALLERY.
                MediaPicker.startRequest(new AlbumRequest.Builder(this, REQ_CODE_GALLERY).needCrop(true)
                        .asSingle(true).showCameraIndex(true).setCheckLimit(1).showVideoContent(false).build());
                break;
            case R.id.teacher_position:
                type = 1;
                AlertdiagUtil.showAlertdiag(this, mTeacherPosition, "请修改头衔");
                break;
            case R.id.teacher_wx:
                type = 2;
                AlertdiagUtil.showAlertdiag(this, mTeacherWx, "请修改个人微信");
                break;
            case R.id.teacher_copy:
                // Copies whatever the WeChat label shows, including the placeholder text set when
                // the server sent no id.
                ClipBoradUtil.setInfo(context, mTeacherWx.getText().toString());
                showToast("复制成功,加我好友时请备注: 星桥好友");
                break;
            case R.id.teacher_intro:
                type = 5;
                AlertdiagUtil.showAlertdiag(this, mTeacherIntro, "请修改个人介绍", 144, true);
                break;
            case R.id.to_record_btn:
                // Opens the recording page in a web view, built from the application's base URL
                // plus the tutor course path.
                Intent intent = new Intent(this, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", MyApplication.getInstance().getUrl() + "/course/tutor/?vl=1");
                startActivity(intent);
                break;
        }
    }

    //压缩完图片后直接转成base64字符串传给后台

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; MediaPicker then gets the result code and reports the
        // cropped file through the callback.
        if (requestCode == REQ_CODE_GALLERY && null != data) {
            MediaPicker.onMediaResult(resultCode, data, new Callback() {
                @Override
                public void onComplete(File source) {
                    // Runs the avatar pipeline in a fixed order: size probe, sampled decode and
                    // transform, Base64 encode with a PNG data-URI prefix, then upload; files with
                    // other extensions are dropped silently.
                    sourcePath = source.getAbsolutePath();
                    Log.i("AAA", "onComplete: sourcePath=" + sourcePath);
                    // The extension check ignores letter case, so ".JPG" is accepted too.
                    if (sourcePath.toLowerCase().endsWith(".jpg") || sourcePath.toLowerCase().endsWith(".png") || sourcePath.toLowerCase().endsWith(".jpeg")) {
                        targetUri = Uri.fromFile(source);
                        getBitmapSize();
                        getBitmap();
                        // The prefix says PNG because bitmapToBase64 always compresses as PNG.
                        String base64 = bitmapToBase64(mBitmap);
                        base64 = "data:image/png;base64," + base64;
                        Log.d("base64", "base64:" + base64);
                        uploadAvatarImg(base64);
                    }
                }

                @Override
                public void onComplete(List<File> sourceList) {

                }
            });
        }
    }

    /**
     * 将Bitmap转换成Base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                bitmap.recycle();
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

    /**
     * Opens file-scheme URIs directly by path and anything else through the content resolver; if
     * the file is not found it returns null instead of throwing.
     */
    private InputStream getInputStream(Uri uri) throws IOException {
        InputStream inputStream = null;
        try {
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                inputStream = new FileInputStream(uri.getPath());
            } else {
                inputStream = mContentResolver.openInputStream(uri);
            }
        } catch (FileNotFoundException ignored) {
        }
        return inputStream;
    }

    /**
     * Reads only the image header (inJustDecodeBounds) so width and height are known without
     * allocating pixels; getBitmap relies on these values to pick sampleSize.
     */
    private void getBitmapSize(){
        InputStream imageIns = null;
        try {
            imageIns = getInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageIns, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (imageIns != null) {
                    imageIns.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Decodes the picked image at a reduced sample size, then either rotates it by its recorded
     * orientation or scales it so the shorter side becomes Constants.IMAGEWIDTH, and stores the
     * result in mBitmap.
     */
    private void getBitmap() {
        InputStream imageIns = null;
        try {
            try {
                imageIns = getInputStream(targetUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reset on every pick, because the field keeps the last value. Example: 4000x3000
            // gives 4000 > 1440, then 2000 > 1440, then 1000 and 750 pass, so sampleSize = 4 and
            // the decode is about 1000x750.
            sampleSize = 1;
            while (width/sampleSize>DEFAULT_WIDTH*2 || height/sampleSize>DEFAULT_HEIGHT*2){
                sampleSize *=2;
            }
            // Used only for the log line below; it does not affect the decode.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            Log.d("TAG", "Max memory is " + (maxMemory / 1024) + "MB");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            mBitmap = BitmapFactory.decodeStream(imageIns, null, options);
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            float scaleWidth;
            // The scale is taken from the shorter side. For a 1000x750 decode it is IMAGEWIDTH /
            // 750, and for a portrait image the width is used instead.
            if(w > h){
                scaleWidth = (float) Constants.IMAGEWIDTH / (float) h;
            }else{
                scaleWidth = (float) Constants.IMAGEWIDTH / (float) w;
            }
            Matrix matrix = new Matrix();

            String uriStr = targetUri.toString();
            // Media store URIs are resolved to a file path so the orientation can be read. When a
            // rotation exists, only the rotation is applied and the scale is skipped; the same
            // holds for file URIs in the next branch.
            if(uriStr.contains("media/external/")){
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(targetUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String paths = cursor.getString(column_index);

                int degree = FileUtils.getBitmapDegree(paths);
                if (degree != 0) {
                    matrix.postRotate(degree);
                }else{
                    matrix.postScale(scaleWidth, scaleWidth);
                }
            }else if ("file".equals(targetUri.getScheme()) && FileUtils.getBitmapDegree(targetUri.getPath()) != 0) {
                matrix.postRotate(FileUtils.getBitmapDegree(targetUri.getPath()));
            }else{
                matrix.postScale(scaleWidth, scaleWidth);
            }

            // Builds the final bitmap from the whole decoded image through the matrix; filtering
            // is off, so the transform uses nearest-pixel sampling.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, false);


            System.gc();
        } finally {
            try {
                if (imageIns != null) {
                    imageIns.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onCompleted() {
        String content = null;
        switch (type) {
            case 1:
                content = mTeacherPosition.getText().toString();
                break;
            case 2:
                content = mTeacherWx.getText().toString();
                break;
            case 3:
                content = mTeacherName.getText().toString().trim();
                if (content.equals(mBeforeName)) {
                    ToastUtil.showToast(this, "名字不能为空");
                    return;
                }
                break;
            case 5:
                content = mTeacherIntro.getText().toString();
                break;
        }
        editTeacherInfo(type, content);
    }

    private void setRefresh() {
        // Swipe-to-refresh is enabled only when the app bar is fully expanded (offset 0), so a
        // downward drag on a collapsed or partly collapsed header scrolls the header instead of
        // starting a refresh.
        mTeacherAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mTeacherRefresh.setEnabled(true);
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mTeacherRefresh.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                } else {
                    mTeacherRefresh.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
        mTeacherRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads this profile and broadcasts the refresh action so receivers registered
                // for it can reload as well.
                getTeacherInfo();
                Intent intent = new Intent();
                intent.setAction("android.teacher.refresh");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Normalises mVals to exactly three entries before binding: null or empty lists get three
     * placeholders, shorter lists are padded, and with three or more, empty or placeholder entries
     * are re-added at the end and their earlier copy removed; any extra is then cut from the tail.
     */
    private void setTagFlowLayout() {
        int i;
        if (mVals == null || mVals.size() == 0) {
            if (mVals == null) {
                mVals = new ArrayList<>();
            }
            for (int j = 0; j < 3; j++) {
                mVals.add("请添加标签");
            }
        } else {
            if (mVals.size() < 3) {
                int length = mVals.size();
                for (int j = 0; j < 3 - length; j++) {
                    mVals.add("请添加标签");
                }
            } else {
                for (i = 0; i < mVals.size(); i++) {
                    if (mVals.get(i).equals("请添加标签") || TextUtils.isEmpty(mVals.get(i))) {
                        mVals.add(mVals.size(), "请添加标签");
                        mVals.remove(mVals.get(i));
                    }
                }
            }
        }
        // Only reachable from the three-or-more branch; it trims, for example, five entries down
        // to the first three.
        if (mVals.size() > 3) {
            int size = mVals.size();
            int removeSize = size - 3;
            for (i = 0; i < removeSize; i++) {
                mVals.remove(mVals.size() - 1);
            }
        }
        // Colours and backgrounds cycle by position modulo 3, so each of the three tags has a
        // fixed style.
        mTagAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(EditableTeacherActivity.this).inflate(R.layout.tag_flow_layout, mTeacherTfl, false);
                tv.setText(s);
                switch (position % 3) {
                    case 0:
                        tv.setTextColor(Color.parseColor("#fa4350"));
                        tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag1));
                        break;
                    case 1:
                        tv.setTextColor(Color.parseColor("#faac6a"));
                        tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag2));
                        break;
                    case 2:
                        tv.setTextColor(Color.parseColor("#3688f9"));
                        tv.setBackground(getResources().getDrawable(R.drawable.tutor_tag3));
                        break;
                }
                return tv;
            }
        };
        mTeacherTfl.setAdapter(mTagAdapter);
        mTeacherTfl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, final int position, FlowLayout flowLayout) {
                showEditLabel(position);
                return true;
            }
        });
    }

    /**
     * Wraps each avatar URL in a FanBean and shows them in a horizontal list; a new adapter is
     * created on every profile load.
     */
    private void setRecyclerView(List<String> pics) {
        List<FanBean> fans = new ArrayList<>();
        for (String pic : pics) {
            FanBean fanBean = new FanBean();
            fanBean.setImgUrl(pic);
            fans.add(fanBean);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFanRv.setLayoutManager(manager);
        mRVAdapter = new TeacherRVAdapter(this);
        mRVAdapter.setFanBeen(fans);
        mFanRv.setAdapter(mRVAdapter);
    }

    /**
     * Builds the tab strip from mDataList in adjust mode so the titles share the width, links it
     * to the ViewPager and then creates the pages.
     */
    private void setMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.teacher_magic_item, null);
                final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                // Index 0 and 1 map to the question and course icons below; any further title
                // would keep its layout's default icon.
                titleText.setText(mDataList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#f7505a"));
                        switch (index) {
                            case 0:
                                titleImg.setImageResource(R.drawable.qanda_checked);
                                break;
                            case 1:
                                titleImg.setImageResource(R.drawable.course_checked);
                                break;
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#666666"));
                        switch (index) {
                            case 0:
                                titleImg.setImageResource(R.drawable.qanda_normal);
                                break;
                            case 1:
                                titleImg.setImageResource(R.drawable.course_normal);
                                break;
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title changes the page; ViewPagerHelper.bind keeps the
                        // indicator in step with swipes.
                        mTeacherVp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE stretches the underline to the full width of the title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setLineHeight(5);
                indicator.setColors(Color.parseColor("#f7505a"));
                return indicator;
            }
        });
        mTeacherIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mTeacherIndicator, mTeacherVp);
        setFragment();
    }

    /**
     * Both fragments get the same Bundle holding the tutor id; the order here must match TITLES.
     */
    private void setFragment() {
        List<Fragment> fragments = new ArrayList<>();

        InteractiveFragment interactiveFragment = new InteractiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tuid", tutor_id);
        interactiveFragment.setArguments(bundle);
        fragments.add(interactiveFragment);

        FineCourseFragment fineCourseFragment = new FineCourseFragment();
        fineCourseFragment.setArguments(bundle);
        fragments.add(fineCourseFragment);

        mTrainAdapter = new TrainAdapter(getSupportFragmentManager(), fragments);
        mTeacherVp.setAdapter(mTrainAdapter);
    }

    /**
     * Loads the profile for tutor_id as seen by the stored user id. The spinner stops on success
     * and on failure, and the views are updated only when the body's status is 200. It runs again
     * after every successful edit.
     */
    private void getTeacherInfo() {
        Log.i("startTime", "" + System.currentTimeMillis());
        String url = "https://api.teacher-app.example/api/v3.6/tutor/detail/";
        final RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        params.put("uid", sp.getString("userId",""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("teacher", data);
                Log.i("endTime", "" + System.currentTimeMillis());
                Gson gson = new Gson();
                // Gson parsing is not guarded, so a body that is not valid JSON for
                // TeacherInfoBean throws here.
                TeacherInfoBean teacherInfoBean = gson.fromJson(data, TeacherInfoBean.class);
                mTeacherRefresh.setRefreshing(false);
                if (teacherInfoBean.getStatus() == 200) {
                    setTeacherInfo(teacherInfoBean.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("teacher", "error");
                mTeacherRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Copies the profile into the views, using placeholder prompts for an empty title, WeChat id
     * or intro. The verified badge shows only when is_auth is 1.
     */
    private void setTeacherInfo(TeacherInfoBean.DataBean dataBean) {
        showImage.show(dataBean.getTutor_pic(), mTeacherHead,false,true, R.drawable.ksy_head);
        if (dataBean.getIs_auth() == 1) {
            mTeacherFlag.setVisibility(View.VISIBLE);
        } else {
            mTeacherFlag.setVisibility(View.GONE);
        }
        mTeacherName.setText(dataBean.getTutor_name());
        if (!TextUtils.isEmpty(dataBean.getTutor_honor())) {
            mTeacherPosition.setText(dataBean.getTutor_honor());
        } else {
            mTeacherPosition.setText("请输入头衔");
        }
        if (!TextUtils.isEmpty(dataBean.getTutor_wx())) {
            mTeacherWx.setText(dataBean.getTutor_wx());
        } else {
            mTeacherWx.setText("请输入微信号");
        }
        // The server's label list is used directly and padded or trimmed in place by
        // setTagFlowLayout.
        mVals = dataBean.getLabel();
        setTagFlowLayout();
        if (!TextUtils.isEmpty(dataBean.getIntro())) {
            mTeacherIntro.setText(dataBean.getIntro());
        } else {
            mTeacherIntro.setText("请输入个人介绍");
        }
        // At most the first three fan avatars are shown; a null list gives an empty row.
        List<String> imgs = dataBean.getFans_pic();
        List<String> pics = new ArrayList<>();
        if (imgs != null) {
            if (imgs.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    pics.add(imgs.get(i));
                }
            } else {
                pics = imgs;
            }
        }
        setRecyclerView(pics);
        int fansNumber = dataBean.getFans_count();
        setText(mFansNumber, "学员粉丝：" + fansNumber + "人");
        int todayAdd = dataBean.getNew_count();
        setText(mTodayAdd, "今日新加：" + todayAdd + "人");
    }

    /**
     * The content must start with a five-character prefix and end with a one-character unit.
     * Example: "学员粉丝：12人" has length 8, so the span covers indices 5 to 7, the "12".
     */
    private void setText(TextView textView, String content) {
        ColorStateList redColors = ColorStateList.valueOf(Color.parseColor("#333333"));
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // Enlarge the number between the 5-character prefix and the trailing unit
        builder.setSpan(new TextAppearanceSpan(null, 0, sp2px(this, 17), redColors, null), 5, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * sp转px
     *
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. Example: 17sp at
        // scaledDensity 3.0 gives 51.5, which becomes 51.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Posts the Base64 data URI with the user id using its own client. On status 200 the "msg"
     * field holds the new image URL, which is then saved to the profile as edit type 0.
     */
    public void uploadAvatarImg(String base64img) {
        final AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.teacher-app.example/api/user/change_portrait/";
        final RequestParams params = new RequestParams();
        params.put("base64", base64img);
        params.put("uid", sp.getString("userId",""));
        System.out.println("params:"+params.toString());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("uploadAvatarImg", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        String imgUrl = jsonObject.getString("msg");
                        editTeacherInfo(0, imgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });

    }

    /**
     * The type parameter hides the field of the same name. Types 0 to 3 and 5 send the object as a
     * string, while type 4 expects a List of label strings sent as a JSON array; any other code
     * sends a null content.
     */
    private void editTeacherInfo(int type, Object object) {
        String content = null;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                content = (String) object;
                break;
            case 4:
                List<String> labels = (List<String>) object;
                Gson gson = new Gson();
                content = gson.toJson(labels);
                break;
        }
        String url = "https://api.teacher-app.example/api/v3.6/update/tutor/";
        final RequestParams params = new RequestParams();
        params.put("tutor_id", tutor_id);
        params.put("type", type);
        params.put("content", content);
        Log.d("params", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("teacher", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        // The refresh and toast are posted to the UI thread before getTeacherInfo
                        // reloads the views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(EditableTeacherActivity.this, "修改成功");
                                getTeacherInfo();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("teacher", "error");
            }
        });
    }

    /**
     * Edits one tag slot, limited to 8 characters. On confirm, the entry at position is replaced
     * (an empty text becomes the placeholder) and the tag view refreshed, and then every real,
     * non-placeholder label is sent as edit type 4, so the server always receives the full set.
     */
    private void showEditLabel(final int position) {
        final EditText editText = new EditText(this);
        editText.setText(mVals.get(position));
        editText.setSelection(mVals.get(position).length());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请修改标签");
        builder.setView(editText);
        // The cancel text is attached to the positive button and the confirm text to the negative
        // one, so saving runs from the negative button.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = editText.getText().toString();
                mVals.remove(position);
                if (!TextUtils.isEmpty(content)) {
                    mVals.add(position, content);
                } else {
                    mVals.add(position, "请添加标签");
                }
                mTagAdapter.notifyDataChanged();
                List<String> labels = new ArrayList<>();
                int length = mTagAdapter.getCount();
                for (int i = 0; i < length; i++) {
                    if (!mTagAdapter.getItem(i).equals("请添加标签") && !TextUtils.isEmpty(mTagAdapter.getItem(i))) {
                        labels.add(mTagAdapter.getItem(i));
                    }
                }
                editTeacherInfo(4, labels);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Can be called from any thread: the UI work is posted to the main thread, while the drawable
     * is read on the caller's thread. Showing resets the timer label to "60s" and starts the
     * animation, and the stop or start slide broadcast is sent before the overlay changes.
     */
    public void showRecording(final boolean isShow) {
        final AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationIv.getDrawable();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    Intent intent = new Intent();
                    intent.setAction("android.interactive.stop.slide");
                    sendBroadcast(intent);
                    mRecordingTime.setText("60s");
                    mLlRecording.setVisibility(View.VISIBLE);
                    mLlRecording.setClickable(true);
                    animationDrawable.start();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.interactive.start.slide");
                    sendBroadcast(intent);
                    animationDrawable.stop();
                    mLlRecording.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts the timer text to the main thread so callers on other threads can update it.
     */
    public void showRecordingTime(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordingTime.setText(text);
            }
        });
    }

    /**
     * App bar positions tracked by the offset listener in setRefresh.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
}
