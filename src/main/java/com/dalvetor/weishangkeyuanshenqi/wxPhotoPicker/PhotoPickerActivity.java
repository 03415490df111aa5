/*
 * Shows a three-column grid of image files found under the public DCIM and Pictures folders,
 * newest first, and lets the user toggle up to maxCount of them. onCreate reads the limit, the
 * camera flag and the preselection from the launching Intent, scans the disk once into photos and
 * attaches GridAdapter. Every photo tap goes through toggle, which edits the shared selected list
 * and then redraws the grid and the done label. An optional leading camera cell starts the system
 * camera into a new file whose path is kept in the saved state, and a successful shot is put first
 * in the grid and selected. The done button returns selected with RESULT_OK.
 */
package com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片选择: 列出相册 (DCIM, Pictures) 里的图片, 最新的在前, 可多选 (最多 MAX_COUNT 张);
 * 第一格可拍照. 完成时返回所选路径.
 */
public class PhotoPickerActivity extends Activity {

    /**
     * Used only to recognise the camera's answer in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final String STATE_CAMERA_FILE = "camera_file";

    private int maxCount;
    private boolean showCamera;
    /**
     * Paths in the order they were picked, which is the order the caller receives; toggle, the
     * adapter's check marks and the done label all read this one list.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    /**
     * Grid contents without the camera cell; adapter position p maps to photos.get(p - offset()).
     */
    private final List<String> photos = new ArrayList<String>();
    private Button btnDone;
    private RecyclerView grid;
    /**
     * Target file for the pending camera shot, saved in onSaveInstanceState so the path is still
     * known if the activity is recreated before the camera returns.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Restored first, because on recreation onActivityResult runs after onCreate and needs
        // this path.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
        // The fallbacks 9 and true apply when the activity is started without PhotoPicker's
        // builder.
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        showCamera = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        ArrayList<String> pre = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (pre != null) {
            selected.addAll(pre);
        }
        // Scanned once here; afterwards the list changes only when a camera shot is inserted at
        // index 0.
        photos.addAll(findPhotos());
        btnDone = (Button) findViewById(R.id.picker_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        grid = (RecyclerView) findViewById(R.id.picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new GridAdapter());
        // Sets the first label; for example 2 preselected paths with maxCount 9 show (2/9).
        updateDone();
    }

    /** 相册目录里的 jpg/png/jpeg 图片, 按修改时间从新到旧 */
    private List<String> findPhotos() {
        List<File> files = new ArrayList<File>();
        // DCIM is scanned before Pictures, but that order only matters for files with equal
        // timestamps.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        // Comparing b with a puts larger lastModified values, the newer files, first;
        // Collections.sort is stable, so ties keep their scan order.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Walks dir recursively and appends every file whose lowercased name ends with .jpg, .jpeg or
     * .png.
     */
    private void collect(File dir, List<File> out) {
        // listFiles returns null for a missing, unreadable or non-directory path, and a null dir
        // is handled the same way: nothing is added.
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            // Lowercasing lets IMG.JPG match as well as img.jpg.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(f);
            }
        }
    }

    private void updateDone() {
        btnDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    /**
     * Removes path if it is already selected, otherwise appends it unless the limit is reached.
     * With maxCount 9 and 9 selected, tapping a selected photo drops the count to 8, while tapping
     * an unselected one only shows a toast and returns early, so neither grid nor label is
     * refreshed.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtil.showToast(this, "最多选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(path);
        }
        // The whole grid is redrawn because each cell reads its check state from selected in
        // onBindViewHolder.
        grid.getAdapter().notifyDataSetChanged();
        updateDone();
    }

    private void openCamera() {
        // Checked before launching, so the camera is not opened when the new shot could not be
        // selected.
        if (selected.size() >= maxCount) {
            ToastUtil.showToast(this, "最多选择" + maxCount + "张图片");
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // If the folder already exists, mkdirs changes nothing.
        dir.mkdirs();
        // The current time in milliseconds gives each shot its own file name.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks the camera app to write the full image to cameraFile instead of returning only a
        // small image in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            // With no app to handle the capture, a toast is shown instead and no result will
            // arrive for this cameraFile.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "没有可用的相机");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending camera path is saved here.
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shot is accepted only if the camera reported success and the file really exists on
        // disk.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            // Avoids a duplicate when the scan already found the file, for example after
            // recreation rescans DCIM/Camera.
            if (!photos.contains(cameraFile.getAbsolutePath())) {
                photos.add(0, cameraFile.getAbsolutePath());
            }
            // toggle appends the new path unless maxCount has been reached in the meantime.
            toggle(cameraFile.getAbsolutePath());
        }
    }

    /**
     * Returns the selection in pick order; leaving by back instead gives the caller
     * RESULT_CANCELED.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Positions are shifted by offset(): with showCamera true, position 0 is the camera cell and
     * position 3 shows photos.get(2).
     */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_picker_photo, parent, false);
            // Empty anonymous subclass because RecyclerView.ViewHolder is abstract; the child
            // views are looked up again on every bind.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView photo = (ImageView) holder.itemView.findViewById(R.id.picker_photo);
            View check = holder.itemView.findViewById(R.id.picker_check);
            // Recycled cells can serve either kind, so each branch sets the check visibility and
            // the click listener again.
            if (position < offset()) {
                photo.setImageResource(R.drawable.photo_camera);
                check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            final String path = photos.get(position - offset());
            // Glide loads the file and center-crops it into the cell.
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(photo);
            check.setVisibility(View.VISIBLE);
            check.setSelected(selected.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            // For example 20 photos plus the camera cell give 21 items.
            return photos.size() + offset();
        }
    }
}
