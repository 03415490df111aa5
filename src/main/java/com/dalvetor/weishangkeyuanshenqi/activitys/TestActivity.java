/*
 * Lets the user pick up to nine images, shows them in a ViewPager and draws a watermark into the
 * bottom-right corner of chosen pages. The picker is started in onCreate with request code 6, and
 * only that code's result fills mlist and installs a new adapter. mlist is shared by the activity
 * and the adapter and holds a File for each unstamped page or the stamped Bitmap that replaced it.
 * hashmap records the same bitmaps by position. The save button passes every bitmap in hashmap to
 * BitmapUtil.savePicture, so only stamped pages are saved.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.OperateUtils;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.OperateView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.BitmapUtil;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.callback.Callback;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestActivity extends Activity {
    private ViewPager viewPager;
    private Button baocun;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Selection cap passed to setCheckLimit.
     */
    private int MAX_PIC_NUM = 9;
    /**
     * Raw list whose entries are File or Bitmap; every reader checks the type with instanceof
     * before casting.
     */
    private List mlist;
    OperateUtils operateUtils;
    OperateView operateView;
    private CheckBox cb;
    private final int CHECK_STATE = 101;
    private boolean ischeck;
    /**
     * Stamped bitmaps keyed by page position, filled by the stamp handlers and read by the save
     * button.
     */
    private HashMap<Integer, Bitmap> hashmap = new HashMap<>();
    /**
     * Twenty watermark drawables; the stamp handlers always draw index 1, the second entry.
     */
    int[] watermark = {R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4, R.drawable.image5,
            R.drawable.image6, R.drawable.image7, R.drawable.image8, R.drawable.image9, R.drawable.image10,
            R.drawable.image11, R.drawable.image12, R.drawable.image13, R.drawable.image14, R.drawable.image15,
            R.drawable.image16, R.drawable.image17, R.drawable.image18, R.drawable.image19, R.drawable.image20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        operateUtils = new OperateUtils(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        baocun = (Button) findViewById(R.id.btn_store);
        cb = (CheckBox) findViewById(R.id.cb);
        mlist = new ArrayList<>();
        // Request code 6 must match the case in onActivityResult that loads the selection; the
        // builder enables cropping, multi-select and a camera entry, and hides video.
        MediaPicker.startRequest(new AlbumRequest.Builder(this, 6)
                .needCrop(true)
                .asSystem(false)
                .asSingle(false)
                .showCameraIndex(true)
                .setCheckLimit(MAX_PIC_NUM)
                .showVideoContent(false)
                .build());

        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every page position is probed, and unstamped (null) entries are skipped.
                for (int k = 0; k < mlist.size(); k++) {
                    if (hashmap.get(k) != null) {
                        BitmapUtil.savePicture(hashmap.get(k));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4, 5, 7 and 8 hand the result to MediaPicker with empty callbacks, so those
        // results change nothing here.
        switch (requestCode) {
            case 4:
            case 5:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                    }
                });
                break;
            case 6:
                // 多张图片选择完成后展示到ViewPager
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {

                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                        // The new selection replaces the old list, and a fresh adapter is
                        // installed instead of notifying the old one.
                        mlist.clear();
                        mlist.addAll(sourceList);
                        viewPagerAdapter = new ViewPagerAdapter();
                        viewPager.setAdapter(viewPagerAdapter);
                    }
                });
                break;
            case 7:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                    }
                });
                break;
            case 8:
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(File source) {
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {
                    }
                });
                break;
        }
    }

    /**
     * Pager adapter over mlist; each page has its own stamp button, and the checkbox cb decides
     * whether a tap stamps that page or every page.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private boolean isAllSelect = false;
        private Bitmap waterMaskCenter;


        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // so stamped bitmaps also appear on pages that were already built.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without a parent and added to the container below; the click
            // listener captures this page's position.
            View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.show, null);
            final ImageView img = (ImageView) v.findViewById(R.id.id_showImage);
            ImageView wartermark_pic = (ImageView) v.findViewById(R.id.wartermark_pic);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_rl);
            Button btn_yin = (Button) v.findViewById(R.id.btn_yin);

            btn_yin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!cb.isChecked()) {
                        // Stamping replaces the File at this position in mlist with the resulting
                        // Bitmap; a page already stamped is left as it is.
                        if (!(mlist.get(position) instanceof File)) return; // already stamped
                        File flie = (File) mlist.get(position);
                        // String.valueOf on a File yields its path, which decodeFile reads.
                        Bitmap srcbmp = BitmapFactory.decodeFile(String.valueOf(flie));
                        Bitmap waterbmp = BitmapFactory.decodeResource(getResources(), watermark[1]);
                        Bitmap bitmap = createBitmap(srcbmp, waterbmp);
                        img.setImageBitmap(bitmap);
                        hashmap.put(position, bitmap);
                        mlist.remove(position);
                        mlist.add(position, bitmap);
                        // getItemPosition returns POSITION_NONE, so existing pages are rebuilt;
                        // img is also set directly.
                        viewPagerAdapter.notifyDataSetChanged();
                    } else {
                        // remove(i) followed by add(i, ...) keeps the list's size and order, so
                        // the index stays valid: for [File, Bitmap, File], entries 0 and 2 are
                        // stamped and entry 1 is left as it is.
                        for (int i = 0; i < mlist.size(); i++) {
                            if (!(mlist.get(i) instanceof File)) continue; // already stamped
                            File flie = (File) mlist.get(i);
                            Bitmap srcbmp = BitmapFactory.decodeFile(String.valueOf(flie));
                            Bitmap waterbmp = BitmapFactory.decodeResource(getResources(), watermark[1]);
                            Bitmap bitmap = createBitmap(srcbmp, waterbmp);
                            hashmap.put(i, bitmap);
                            mlist.remove(i);
                            mlist.add(i, bitmap);
                        }
                        viewPagerAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The entry may be a File (loaded with a 10% thumbnail first) or a stamped Bitmap, which
            // Glide 3 cannot load, so it is set directly.
            if (mlist.get(position) instanceof Bitmap) img.setImageBitmap((Bitmap) mlist.get(position));
            else Glide.with(getBaseContext()).load(mlist.get(position)).thumbnail(0.1f).into(img);
            if (isAllSelect) {
                wartermark_pic.setImageBitmap(waterMaskCenter);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view returned by instantiateItem, so removing it from the
            // container is enough.
            container.removeView((View) object);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_STATE:
                    cb.isChecked();
                    break;
            }
        }
    };


    /**
     * Returns a new ARGB_8888 bitmap the size of src, with src drawn at the origin and the
     * watermark placed flush with the bottom-right corner; for a 1080x1920 photo and a 200x100
     * mark, the mark is drawn at (880, 1820). A null src returns null before the watermark is
     * touched.
     */
    private Bitmap createBitmap(Bitmap src, Bitmap watermark) {
        Log.d("createBitmap", "create a new bitmap");
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        // A watermark larger than src gives negative offsets, and the part outside the new bitmap
        // is clipped.
        int wh = watermark.getHeight();
        //create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        //draw src into , 在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);
        //draw watermark into , 在src的右下角画入水印
        cv.drawBitmap(watermark, w - ww, h - wh, null);
        //save all clip
        cv.save(Canvas.ALL_SAVE_FLAG);//保存所有图层
        cv.restore();
        return newb;
    }


}
