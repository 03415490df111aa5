/*
 * Lets the user browse the device's photo buckets and pick up to nine photos for a collage. When
 * the view is created, the fragment asks the host (a GalleryFragmentListener) for a starting
 * bucket id. A worker thread loads the buckets through GalleryUtil.test and posts the button text,
 * grid contents, empty-state panel and host refresh back to the UI thread. The grid and the bottom
 * delete strip call back into this fragment through the adapter listener interfaces, and the
 * selection kept in mListPhotos drives the count badge, the collage button and the strip. The
 * listener is captured in onAttach, which the fragment lifecycle runs before onCreateView reads
 * it.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.DragButton;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.GalleryDelLayout;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.GalleryLayout;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.PhotoAdapter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.PhotoFolderAdapter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil.BucketInfo;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil.PhotoInfo;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements View.OnClickListener, PhotoAdapter.OnPhotoListener,
        PhotoFolderAdapter.OnPhotoFolderListener {
    private static final String TAG = GalleryFragment.class.getName();
    private Context mContext = null;
    /**
     * Cached bucket list, null until the first showPhoto load assigns it; later loads reuse it,
     * and only refreshPhotoList re-queries and replaces it.
     */
    private List<BucketInfo> mListBuckets = null;
    /**
     * Selected photos in click order, capped at nine by onPhotoClick; this same list object is
     * handed to the host on collage click.
     */
    public List<PhotoInfo> mListPhotos = new ArrayList<PhotoInfo>();
    /**
     * Written only on the UI thread after a bucket matches; refreshPhotoList reuses it for the
     * button text.
     */
    private String mBucketName = "Camera";// 当前相册名字

    private DragButton mBtnFolder = null;
    private TextView mTvSelecNum = null;//显示选择的图片数
    private TextView mTvCollageBtn = null;
    private GalleryLayout mGalleryLayout = null;
    private GalleryDelLayout mGalleryDelLayout = null;

    private GalleryFragmentListener mGalleryFragmentListener = null;
    /**
     * 1 while a bucket's photos are shown, 2 while the folder list is shown; showPhoto resets it
     * to 1 and showPhotoFolder sets 2 only for a non-null list.
     */
    private int BTN_STATE = 1;
    /**
     * Seeded from the host in onCreateView, then overwritten on the UI thread whenever a load
     * finds a matching bucket.
     */
    private int mBucketId = 0;// 当前相册ID
    private View mRootView;
    private Activity mActivity;
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper; initAdsOff uses
     * it.
     */
    private Handler mHandler=new Handler();
    private RelativeLayout mNullDataLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        mTvSelecNum = (TextView) mRootView.findViewById(R.id.tv_select_num);
        mBtnFolder = (DragButton) mRootView.findViewById(R.id.three_btn_right);
        mBtnFolder.setOnClickListener(this);
        ImageView mBtnOtherBucket = (ImageView) mRootView.findViewById(R.id.top_other_bucket);
        mBtnOtherBucket.setOnClickListener(this);
        ImageView mIvBack = (ImageView) mRootView.findViewById(R.id.iv_topbar_left);
        mIvBack.setOnClickListener(this);
        mTvCollageBtn = (TextView) mRootView.findViewById(R.id.two_btn_right);
        // Starts disabled; refreshTvSelectNumber enables it once at least one photo is selected.
        mTvCollageBtn.setEnabled(false);
        mTvCollageBtn.setOnClickListener(this);

        mGalleryLayout = (GalleryLayout) mRootView.findViewById(R.id.layout_content_gallery);
        mGalleryDelLayout = (GalleryDelLayout) mRootView
                .findViewById(R.id.layout_bottom_del_gallery);
        mGalleryLayout.setListener(this);
        mGalleryDelLayout.setListener(this);
        mGalleryDelLayout.setLayoutParams();
        // If the host does not implement GalleryFragmentListener, the listener is still null here
        // and this call throws NullPointerException.
        mBucketId = mGalleryFragmentListener.getDefaultBucketId();
        // The load runs on a worker thread and posts its UI work back, so those runnables run
        // after this method returns, by which time mNullDataLayout below is assigned.
        showPhoto(mBucketId);
        mNullDataLayout=(RelativeLayout) mRootView.findViewById(R.id.null_data_rl);

        return mRootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof GalleryFragmentListener) {
            mGalleryFragmentListener = (GalleryFragmentListener) context;
        }
    }
    @Override
    public void onDetach() {
        // A NullPointerException or any other exception from releasing the layouts is swallowed so
        // super.onDetach still runs.
        try {
            mGalleryDelLayout.onDetach();
            mGalleryLayout.onDetach();
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        super.onDetach();
    }

    public boolean isPhotoFolderType() {
        return (BTN_STATE == 2);
    }

    /**
     * showPhoto sets BTN_STATE to 1 before returning, so expand here always receives false.
     */
    public void onGalleryBackPressed() {
        showPhoto(mBucketId);
        mBtnFolder.expand(BTN_STATE == 2);
    }

    /**
     * The host is told the bucket list after every load and receives the selection on collage
     * click; its default id picks the first bucket shown.
     */
    public interface GalleryFragmentListener {
        void onGalleryDataRefresh(List<BucketInfo> listBucketInfos);

        void onBtnCollageClick(List<PhotoInfo> listPhotoInfos);

        int getDefaultBucketId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_topbar_left) {
            // While the grid reports type 2, back returns to the current bucket instead of leaving
            // the screen.
            if (mGalleryLayout.getType() == 2) {
                showPhoto(mBucketId);
                mBtnFolder.expand(mGalleryLayout.getType() == 2);
            } else {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.two_btn_right) {
            // The button is disabled when nothing is selected, so this toast only covers a click
            // that slips through.
            if (mListPhotos.size() == 0) {
                ToastUtil.showShortToast(mContext, "must be > 0 pictures !");
            } else {//跳转至拼图
                showPhoto(mBucketId);
                mGalleryFragmentListener.onBtnCollageClick(mListPhotos);
            }
        } else if (id == R.id.three_btn_right || id == R.id.top_other_bucket) {
            // In state 1 the folder list opens, but only once buckets have loaded; if mListBuckets
            // is still null nothing changes and the state stays 1. In state 2 the current bucket's
            // photos are reloaded.
            switch (BTN_STATE) {
                case 1:
                    //显示相册列表
                    if (mListBuckets != null) {
                        showPhotoFolder(mListBuckets);
                    }
                    break;
                case 2:
                    //显示当前相册的图片
                    showPhoto(mBucketId);
                    break;
            }
            mBtnFolder.expand(mGalleryLayout.getType() == 2);
        }
    }

    /**
     * Matches by display name, with null treated as "Camera"; the first bucket whose name is equal
     * wins.
     */
    public void showPhoto(final String bucketName) {
        new Thread(new Runnable() {
            public void run() {
                // Queries the content resolver only on the first call; later calls reuse the
                // cached list.
                mListBuckets = mListBuckets == null ? GalleryUtil.test(mContext.getContentResolver())
                        : mListBuckets;
                //找出指定文件夹
                boolean findBucket = false;
                for (BucketInfo bucketinfo : mListBuckets) {
                    if (bucketinfo.bucket_display_name
                            .equals(bucketName == null ? "Camera" : bucketName)) {
                        findBucket = true;
                        final BucketInfo finalBucketinfo1 = bucketinfo;
                        // Views may only be touched on the UI thread, so the match's effects are
                        // posted there from the worker.
                        getActivity().runOnUiThread(new Runnable() { // ui thread to run
                            public void run() {
                                mBucketId = bucketinfo.bucket_id;
                                mBucketName = finalBucketinfo1.bucket_display_name;
                                setBucketBtnText(mBucketName);
                                mGalleryLayout.updateData(finalBucketinfo1);
                            }
                        });
                        break;
                    }
                }
                // Runs when no bucket matches, including an empty list: the grid is cleared and
                // the no-data panel is shown.
                if (!findBucket) {//不存在时显示无数据提示
                    getActivity().runOnUiThread(new Runnable() { // ui thread to run
                        public void run() {
                            mGalleryLayout.updateData(null);
                            mNullDataLayout.setVisibility( View.VISIBLE);
                        }
                    });
                }
                // The host is notified after every load, whether or not a bucket matched.
                if (mGalleryFragmentListener != null) {
                    getActivity().runOnUiThread(new Runnable() { // ui thread to run
                        public void run() {
                            mGalleryFragmentListener.onGalleryDataRefresh(mListBuckets);
                        }
                    });
                }
            }

        },"showPhotoThread").start();
        // Set on the calling thread right after the worker starts, so the state is 1 before the
        // load completes.
        BTN_STATE = 1;
    }



    /**
     * Same flow as the name-based overload but matches on bucket_id.
     */
    public void showPhoto(final int bucketId) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    mListBuckets = mListBuckets == null ? GalleryUtil.test(mContext
                            .getContentResolver()) : mListBuckets;
                    boolean findBucket=false;
                    for (BucketInfo bucketinfo : mListBuckets) {
                        if (bucketinfo.bucket_id == bucketId) {
                            findBucket=true;
                            final BucketInfo finalBucketinfo1 = bucketinfo;
                            getActivity().runOnUiThread(new Runnable() { // ui thread to run
                                public void run() {
                                    mBucketId = bucketinfo.bucket_id;
                                    mBucketName = finalBucketinfo1.bucket_display_name;
                                    setBucketBtnText(mBucketName);
                                    mGalleryLayout.updateData(finalBucketinfo1);
                                }
                            });
                            break;
                        }
                    }
                    if (!findBucket) {//不存在时显示无数据提示
                        getActivity().runOnUiThread(new Runnable() { // ui thread to run
                            public void run() {
                                mGalleryLayout.updateData(null);
                                mNullDataLayout.setVisibility( View.VISIBLE);
                            }
                        });
                    }
                    if (mGalleryFragmentListener != null) {
                        getActivity().runOnUiThread(new Runnable() { // ui thread to run
                            public void run() {
                                mGalleryFragmentListener.onGalleryDataRefresh(mListBuckets);
                            }
                        });
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            }
        },"showPhotoThread").start();
        BTN_STATE = 1;


    }


    /**
     * Keeps the button's expanded look in step with the grid's current type whenever the label
     * changes.
     */
    private void setBucketBtnText(String bucketName) {
        mBtnFolder.setText(bucketName);
        mBtnFolder.expand(mGalleryLayout.getType() == 2);
    }

    /**
     * A null list changes nothing. Otherwise the no-data panel that showPhoto may have shown is
     * hidden so it does not cover the folder list.
     */
    private void showPhotoFolder(List<BucketInfo> listBucketinfos) {
        if (listBucketinfos != null) {
            mGalleryLayout.updateFolders(listBucketinfos);
            if(mNullDataLayout.getVisibility()==View.VISIBLE){
                mNullDataLayout.setVisibility( View.GONE);
            }
            BTN_STATE = 2;
        }
    }

    /**
     * With 3 selected the badge shows "3" and the collage button is enabled; with 0 the badge is
     * gone and the button is disabled.
     */
    private void refreshTvSelectNumber() {
        int size = mListPhotos.size();
        if (mTvSelecNum != null) {
            mTvSelecNum.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            mTvSelecNum.setText(size + "");
        }
        mTvCollageBtn.setEnabled(size > 0);
    }

    @Override
    public void onPhotoClick(PhotoInfo photoinfo) {
        if (mListPhotos.contains(photoinfo)) {
            mListPhotos.remove(photoinfo);
        } else {
            if (mListPhotos.size() >= 9) {
                ToastUtil.showShortToast(mContext, "最多九个");
                return;
            }
            mListPhotos.add(photoinfo);
        }

        // The delete strip mirrors the selection after every change.
        if (mGalleryDelLayout != null)
            mGalleryDelLayout.updateData(mListPhotos);
        refreshTvSelectNumber();
    }

    @Override
    public boolean onPhotoSelect(PhotoInfo photoinfo) {
        return mListPhotos.contains(photoinfo);
    }

    @Override
    public void onPhotoDel(PhotoInfo photoinfo) {
        if (mListPhotos.contains(photoinfo)) {
            mListPhotos.remove(photoinfo);
        }
        if (mGalleryLayout != null) {
            mGalleryLayout.notifyDataSetChanged(1);
        }

        refreshTvSelectNumber();
    }

    @Override
    public void onPhotoFolderClick(BucketInfo bucketInfo) {

        showPhoto(bucketInfo.bucket_id);
        setBucketBtnText(bucketInfo.bucket_display_name);
    }

    @Override
    public boolean onPhotoFolderChecked(BucketInfo bucketInfo) {
        return mBucketId == bucketInfo.bucket_id;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPhotoList();

    }

    /**
     * Does nothing before the first load has filled mListBuckets or while the grid type is not 1.
     * The bucket query itself runs on the calling thread, and only the view updates are posted.
     */
    public void refreshPhotoList() {
        if (mListBuckets != null && mGalleryLayout.getType() == 1) {
            mListBuckets = GalleryUtil.test(mContext.getContentResolver());
            for (final BucketInfo bucketinfo : mListBuckets) {
                // A bucket that has disappeared leaves the grid unchanged, since there is no
                // not-found branch here.
                if (bucketinfo.bucket_id == mBucketId) {
                    getActivity().runOnUiThread(new Runnable() { // ui thread to run
                        public void run() {
                            setBucketBtnText(mBucketName);
                            mGalleryLayout.updateData(bucketinfo);
                        }
                    });
                    break;
                }
            }
            if (mGalleryFragmentListener != null) {
                getActivity().runOnUiThread(new Runnable() { // ui thread to run
                    public void run() {
                        mGalleryFragmentListener.onGalleryDataRefresh(mListBuckets);
                    }
                });
            }
            if (mGalleryDelLayout != null) {
                //重新检测图片是否被删
                if (mListPhotos != null && mListPhotos.size() > 0) {
                    // Drops selections whose _data file no longer exists. For example, with three
                    // selected and one file deleted elsewhere, the list becomes two, and the strip
                    // and badge then show two.
                    List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
                    for (PhotoInfo photoInfo : mListPhotos) {
                        if (new File(photoInfo._data).exists()) {
                            photoInfoList.add(photoInfo);
                        }
                    }
                    // The old list is emptied and replaced by the filtered one, so mListPhotos
                    // refers to a new object from here on.
                    mListPhotos.clear();
                    mListPhotos = photoInfoList;
                }
                mGalleryDelLayout.updateData(mListPhotos);
            }
            refreshTvSelectNumber();
        }


    }



    /**
     * Posts through mHandler to hide both ad boxes; mRootView must already be inflated when the
     * runnable runs.
     */
    protected void initAdsOff() {
        if (mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRootView.findViewById(R.id.box_ad).setVisibility(View.INVISIBLE);
                    mRootView.findViewById(R.id.box_ad_background).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void setActivity(Activity child) {
        mActivity = child;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
