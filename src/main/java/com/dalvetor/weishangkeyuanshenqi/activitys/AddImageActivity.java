/*
 * In poster mode, onCreate wires the views and getPosters loads the template list, giving the
 * adapter the preselected index. setFrame, public for the list adapter, shows a template's
 * material and downloads its frame on a background thread. applyFrame then sizes the editing area
 * and places up to four text boxes. Tapping the photo opens the picker, whose result is
 * downsampled into photo; share makes save draw the editing area into a PNG and hands the path to
 * NewShareAction.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.ImageEdit.MyZoomImageView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.head.HeadPicAdapter;
import com.dalvetor.weishangkeyuanshenqi.bean.FrameBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片广告编辑: 海报列表 (PosterListActivity) 选中的海报 (extra "select") 作为边框, 用户放上照片
 * (点图选图, 拖动/双指缩放) 并改文字, 保存到相册并分享.
 * 它也是带边框列表的编辑界面的共同类型: HeadPicActivity (微信头像) 与 BgWallActivity (朋友圈封面)
 * 继承它并自己完成全部界面, HeadPicAdapter 把三者都当作 AddImageActivity 调用 setFrame.
 * 所以这里的界面代码只在本类自己被打开时运行 (posterMode).
 */
public class AddImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String POSTER_URL = "https://api.poster-service.example/api/get/model_and_orn/";
    /**
     * Request code passed to MediaPicker; onActivityResult ignores any other code.
     */
    private static final int REQ_CODE_GALLERY = 201;

    /**
     * True only when the running class is exactly AddImageActivity. Only poster mode assigns the
     * private view fields below, so they stay unset in subclasses.
     */
    private boolean posterMode;
    private SharedPreferences sp;
    /**
     * Filled only when the poster list loads, so setFrame must not be called before then.
     */
    private List<FrameBean.Models> models;
    private HeadPicAdapter adapter;
    /**
     * Index of the poster chosen in the list screen, default 0; it is checked against the loaded
     * list size before use.
     */
    private int select;
    private RelativeLayout layoutAddImageBackground;
    private RelativeLayout rl_loading;
    private MyZoomImageView main_image;
    private ImageView frame;
    /**
     * The four text boxes in layout order; the i-th text style of a template goes to the i-th box.
     */
    private EditText[] edits;
    /**
     * The user's picked photo; while it is null, choosing a template shows the template's material
     * picture in its place.
     */
    private Bitmap photo;
    /** 最近一次保存的图片路径 */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returns here right after BaseActivity's setup, so none of the poster views
        // are looked up for it.
        posterMode = getClass() == AddImageActivity.class;
        if (!posterMode) {
            return;
        }
        setContentView(R.layout.activity_head_pic);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView) findViewById(R.id.title_tv)).setText("图片广告");
        layoutAddImageBackground = (RelativeLayout) findViewById(R.id.layoutAddImageBackground);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        main_image = (MyZoomImageView) findViewById(R.id.main_image);
        main_image.setPicZoomHeightWidth(50, 1);
        frame = (ImageView) findViewById(R.id.frame_img);
        edits = new EditText[]{(EditText) findViewById(R.id.edit), (EditText) findViewById(R.id.edit_two),
                (EditText) findViewById(R.id.edit_three), (EditText) findViewById(R.id.edit_four)};
        // 海报已在列表里选好, 这里只显示它, 不再列出其他海报
        findViewById(R.id.frame_recyclerview).setVisibility(View.GONE);
        main_image.setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        // Read before getPosters so that the response handler can validate it.
        select = getIntent().getIntExtra("select", 0);
        getPosters();
    }

    private void getPosters() {
        RequestParams params = new RequestParams();
        params.put("mark", "ksy");
        HttpUtil.get(POSTER_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is parsed whole into FrameBean; the checks below reject a missing list,
                // a non-200 status or a select index outside the list.
                FrameBean bean = new Gson().fromJson(new String(responseBody), FrameBean.class);
                if (bean == null || bean.getStatus() != 200 || bean.getModels() == null
                        || select < 0 || select >= bean.getModels().size()) {
                    showToast("海报加载失败");
                    return;
                }
                models = bean.getModels();
                // The adapter gets its own copy of the list, while models keeps the original for
                // setFrame.
                adapter = new HeadPicAdapter(AddImageActivity.this, new ArrayList<FrameBean.Models>(models));
                RecyclerView list = (RecyclerView) findViewById(R.id.frame_recyclerview);
                list.setLayoutManager(new LinearLayoutManager(AddImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                list.setAdapter(adapter);
                // Marks the index from the list screen; the RecyclerView itself stays GONE in
                // poster mode.
                adapter.setCurrentSelect(select);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast("网络异常");
            }
        });
    }

    /**
     * 用第 position 个模板作边框; 会员模板 (free "1") 需要 isPay == 1, 否则弹出开通会员框
     */
    public void setFrame(int position) {
        // position must lie within models.
        final FrameBean.Models m = models.get(position);
        // Blocked only when free is "1" and the stored isPay is not 1; any other free value,
        // including null, passes.
        if ("1".equals(m.getFree()) && sp.getInt("isPay", 0) != 1) {
            new PayDialog(this).show();
            return;
        }
        if (photo == null) {
            // Without a user photo, the template's material image is shown in main_image; once a
            // photo is picked, it is kept across template changes.
            showImage.shows(m.getMaterial(), main_image, false, true, R.drawable.kongbai);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The frame bitmap is fetched off the UI thread, and the result goes back through
                // runOnUiThread because views can only be changed there.
                final Bitmap p = BitmapUtil.returnBitmap(m.getFrame());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap or a finishing activity leaves the current frame
                        // unchanged.
                        if (p != null && !isFinishing()) {
                            applyFrame(m, p);
                        }
                    }
                });
            }
        }).start();
    }

    /** 编辑区按海报的宽高比排开, 文字框按海报像素坐标放上去 */
    private void applyFrame(FrameBean.Models m, Bitmap p) {
        frame.setImageBitmap(p);
        // Width is taken from the background's parent; before layout it is 0, so the screen width
        // is used instead.
        int width = ((View) layoutAddImageBackground.getParent()).getWidth();
        if (width <= 0) {
            width = CommUtils.getphonewidth(this);
        }
        // Scale from poster pixels to view pixels: a 1080x1920 poster on a 720 px parent gives a
        // ratio of about 0.667 and a height of 1280.
        float ratio = (float) width / p.getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutAddImageBackground.getLayoutParams();
        lp.width = width;
        lp.height = Math.round(p.getHeight() * ratio);
        layoutAddImageBackground.setLayoutParams(lp);
        List<FrameBean.TextStyle> styles = m.getText_style();
        for (int i = 0; i < edits.length; i++) {
            // Boxes beyond the template's style count are hidden: with 2 styles, boxes 3 and 4 are
            // GONE.
            FrameBean.TextStyle s = styles != null && i < styles.size() ? styles.get(i) : null;
            edits[i].setVisibility(s == null ? View.GONE : View.VISIBLE);
            if (s != null) {
                placeText(edits[i], s, ratio);
            }
        }
    }

    private void placeText(EditText edit, FrameBean.TextStyle s, float ratio) {
        // Coordinates are integer strings in poster pixels, and an empty value means 0; x "300" at
        // ratio 0.5 puts the box at 150.
        edit.setX(TextUtils.isEmpty(s.getCoordinateX()) ? 0 : Integer.parseInt(s.getCoordinateX()) * ratio);
        edit.setY(TextUtils.isEmpty(s.getCoordinateY()) ? 0 : Integer.parseInt(s.getCoordinateY()) * ratio);
        // The literal two characters backslash and n from the server become real line breaks.
        edit.setText(s.getName() == null ? "" : s.getName().replace("\\n", "\n"));
        int color = Color.BLACK;
        if (!TextUtils.isEmpty(s.getColor())) {
            // Color is "r,g,b" in decimal, for example "255, 0, 0" for red; with no color, the
            // text is black.
            String[] c = s.getColor().split(",");
            color = Color.rgb(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
        }
        edit.setTextColor(color);
        if (!TextUtils.isEmpty(s.getSize())) {
            // Size is in poster pixels and scaled like the coordinates, so 40 at ratio 0.5 gives
            // 20 px text.
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(s.getSize()) * ratio);
        }
        if (!TextUtils.isEmpty(s.getTextbox_size())) {
            // Box size is "width:height" in poster pixels; "400:100" at ratio 0.5 gives 200 by 50.
            String[] wh = s.getTextbox_size().split(":");
            edit.setWidth((int) (Integer.parseInt(wh[0]) * ratio));
            edit.setHeight((int) (Integer.parseInt(wh[1]) * ratio));
        }
        // Alignment "1" centres the text, "2" puts it left and "3" right, both vertically centred;
        // any other value keeps the current gravity.
        if ("1".equals(s.getAlignment())) {
            edit.setGravity(Gravity.CENTER);
        } else if ("2".equals(s.getAlignment())) {
            edit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if ("3".equals(s.getAlignment())) {
            edit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    /** 清掉文字框 (换模板前) */
    public void resetEditText() {
        // Only clears the text; visibility and placement from the last template stay until
        // applyFrame runs again.
        for (EditText e : edits) {
            e.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_image:
                // Picks one image from the app's own album screen, with the camera entry shown, no
                // crop and no videos; the result comes back in onActivityResult.
                MediaPicker.startRequest(new AlbumRequest.Builder(this, REQ_CODE_GALLERY).needCrop(false).asSystem(false)
                        .asSingle(true).showCameraIndex(true).setCheckLimit(1).showVideoContent(false).build());
                break;
            case R.id.share_iv:
                // Saving and sharing need a login; otherwise the login screen opens and nothing is
                // saved.
                if (!MainActivity.isLogin) {
                    CommUtils.StartLoginActivity(this);
                    break;
                }
                // Focus is cleared first so that no cursor or focus highlight is drawn into the
                // saved image.
                for (EditText e : edits) {
                    e.clearFocus();
                }
                String path = save();
                if (path == null) {
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                NewShareAction action = new NewShareAction(this, this);
                action.setImgPath(path);
                action.shareAndroid();
                break;
            case R.id.back_layout:
                finish();
                break;
        }
    }

    /** 编辑区 (照片 + 海报 + 文字) 存为 DCIM/Camera/<时间>.png 并通知相册; 返回路径, 失败为 null */
    private String save() {
        // Renders the editing area at its current on-screen size. The area must already be laid
        // out, because a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(layoutAddImageBackground.getWidth(), layoutAddImageBackground.getHeight(),
                Bitmap.Config.ARGB_8888);
        layoutAddImageBackground.draw(new android.graphics.Canvas(shot));
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Named by the current time in milliseconds, so each save makes a new file rather than
        // replacing the last one.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws; any exception, including one
                // from close, makes save return null.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The media scanner broadcast makes the new file appear in the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        imagePath = file.getAbsolutePath();
        return imagePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses get only the superclass handling; other request codes are ignored here.
        if (!posterMode || requestCode != REQ_CODE_GALLERY) {
            return;
        }
        MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
            @Override
            public void onComplete(File file) {
                String name = file.getName().toLowerCase();
                // Only jpg, jpeg and png names are accepted, in any letter case; others show a
                // toast and keep the old photo.
                if (!(name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg"))) {
                    Toast.makeText(AddImageActivity.this, "格式不支持", Toast.LENGTH_SHORT).show();
                    return;
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without allocating pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), o);
                o.inSampleSize = 1;
                // Doubles the sample size until both sides fit 1440: a 4000x3000 image gives
                // sample size 4 and decodes to about 1000x750.
                while (o.outWidth / o.inSampleSize > 1440 || o.outHeight / o.inSampleSize > 1440) {
                    o.inSampleSize *= 2;
                }
                o.inJustDecodeBounds = false;
                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
                // A failed decode leaves the previous photo in place.
                if (b != null) {
                    photo = b;
                    main_image.setImageBitmap(photo);
                }
            }

            @Override
            public void onComplete(List<File> list) {
            }
        });
    }
}
