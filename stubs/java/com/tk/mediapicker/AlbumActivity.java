// Album screen of the mediapicker stand-in, written for this app; not the library's code. Lists
// the device's images (and videos if asked) from MediaStore and from the public Pictures and DCIM
// folders, newest first, in a grid. A single pick returns on the first tap; a multiple pick
// toggles up to the limit and returns on "完成". Picked images are cropped first when asked.
// The result intent carries the file paths (EXTRA_PATHS) and EXTRA_SINGLE for MediaPicker.
package com.tk.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlbumActivity extends Activity {
    static final String EXTRA_SINGLE = "mediapicker.single";
    static final String EXTRA_LIMIT = "mediapicker.limit";
    static final String EXTRA_CROP = "mediapicker.crop";
    static final String EXTRA_CROP_X = "mediapicker.cropX";
    static final String EXTRA_CROP_Y = "mediapicker.cropY";
    static final String EXTRA_VIDEO = "mediapicker.video";
    static final String EXTRA_PATHS = "mediapicker.paths";

    private boolean mSingle;
    private int mLimit;
    private final List<File> mFiles = new ArrayList<>();
    private final List<File> mChecked = new ArrayList<>();
    private Button mDone;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingle = getIntent().getBooleanExtra(EXTRA_SINGLE, true);
        mLimit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
        mFiles.addAll(listMedia(getIntent().getBooleanExtra(EXTRA_VIDEO, false)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancel);
        TextView title = new TextView(this);
        title.setText(mFiles.isEmpty() ? "相册（没有图片）" : "相册");
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mDone = new Button(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mChecked.isEmpty()) finishWith(mChecked);
            }
        });
        mDone.setVisibility(mSingle ? View.GONE : View.VISIBLE);
        bar.addView(mDone);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(mFiles.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();
    }

    private void onPick(File file) {
        if (mSingle) {
            List<File> one = new ArrayList<>();
            one.add(file);
            finishWith(one);
            return;
        }
        if (mChecked.contains(file)) {
            mChecked.remove(file);
        } else if (mChecked.size() < mLimit) {
            mChecked.add(file);
        }
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mDone.setText("完成(" + mChecked.size() + "/" + mLimit + ")");
        mDone.setEnabled(!mChecked.isEmpty());
    }

    private void finishWith(List<File> files) {
        boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            File out = crop ? crop(file, i) : null;
            paths.add((out != null ? out : file).getAbsolutePath());
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SINGLE, mSingle).putStringArrayListExtra(EXTRA_PATHS, paths));
        finish();
    }

    /** The largest centred cropX:cropY part of the image, saved as a JPEG in the cache; null if not an image. */
    private File crop(File file, int index) {
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (src == null) return null;
        int ax = getIntent().getIntExtra(EXTRA_CROP_X, 1), ay = getIntent().getIntExtra(EXTRA_CROP_Y, 1);
        int w = src.getWidth(), h = src.getHeight();
        int cw = w, ch = (int) ((long) w * ay / ax);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * ax / ay);
        }
        Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        File dir = new File(getCacheDir(), "mediapicker");
        dir.mkdirs();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, os);
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Images (and videos) known to MediaStore plus those in the public Pictures and DCIM folders. */
    private List<File> listMedia(boolean withVideo) {
        Set<File> found = new LinkedHashSet<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
        if (withVideo) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), withVideo, found);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), withVideo, found);
        List<File> files = new ArrayList<>(found);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    private void query(Uri uri, Set<File> found) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) found.add(new File(path));
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: the folders below are still listed.
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static void scan(File dir, boolean withVideo, Set<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                scan(f, withVideo, found);
            } else if (isImage(f) || (withVideo && isVideo(f))) {
                found.add(f);
            }
        }
    }

    private static boolean isImage(File f) {
        return f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)");
    }

    private static boolean isVideo(File f) {
        return f.getName().toLowerCase().matches(".*\\.(mp4|3gp|mkv|webm)");
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(AlbumActivity.this);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = mFiles.get(position);
            image.setImageBitmap(isVideo(file)
                    ? ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND)
                    : thumbnail(file, size));
            // A picked file is framed in blue.
            boolean checked = mChecked.contains(file);
            image.setPadding(8, 8, 8, 8);
            image.setBackgroundColor(checked ? Color.rgb(0x2E, 0x8A, 0xF2) : Color.TRANSPARENT);
            return image;
        }
    }

    private static Bitmap thumbnail(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
