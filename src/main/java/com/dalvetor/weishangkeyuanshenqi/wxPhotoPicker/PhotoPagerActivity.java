/*
 * Pages through the chosen photos at full size, deletes the one shown and hands back the paths
 * that remain. The list comes from the KEY_SELECTED_PHOTOS extra and the start page from
 * EXTRA_CURRENT_ITEM. Deletes change that list in place, and the pager rebuilds from it. Done,
 * Back and deleting the last photo all return the list with RESULT_OK, so the caller gets the same
 * kind of result in each case.
 */
package com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片的大图预览: 左右翻看, 删除当前张; 完成或返回时交回留下的图片
 */
public class PhotoPagerActivity extends Activity {

    private ArrayList<String> photos;
    private ViewPager pager;
    private TextView index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        photos = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        // A missing extra becomes an empty list, so later code can use photos without a null
        // check.
        if (photos == null) {
            photos = new ArrayList<String>();
        }
        index = (TextView) findViewById(R.id.pager_index);
        pager = (ViewPager) findViewById(R.id.pager_photos);
        pager.setAdapter(new ImagePagerAdapter());
        // Set without animation, and before the listener is added, so this jump does not fire it;
        // that is why updateIndex runs at the end of onCreate.
        pager.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        findViewById(R.id.pager_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photos, getCurrentItem is 0 and remove(0) would throw, so the click does
                // nothing.
                if (photos.isEmpty()) {
                    return;
                }
                photos.remove(pager.getCurrentItem());
                // Works with getItemPosition returning POSITION_NONE, which makes the pager drop
                // and rebuild every page instead of keeping the removed one.
                pager.getAdapter().notifyDataSetChanged();
                // Deleting the last photo closes the page at once and returns an empty list.
                if (photos.isEmpty()) {
                    finishWithResult();
                } else {
                    updateIndex();
                }
            }
        });
        findViewById(R.id.pager_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        updateIndex();
    }

    private void updateIndex() {
        // Shows a one-based position, so current item 1 of 5 photos reads 2/5. It is blank when
        // the list is empty.
        index.setText(photos.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoPagerActivity.this);
            Glide.with(PhotoPagerActivity.this).load(new File(photos.get(position))).fitCenter().into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
