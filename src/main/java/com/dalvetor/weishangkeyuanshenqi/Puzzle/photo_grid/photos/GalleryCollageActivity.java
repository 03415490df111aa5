/*
 * Hosts a photo-picking gallery screen and, once photos are chosen, a collage editor stacked over
 * it. It relays callbacks between the two fragments and the filter list. The gallery reports
 * buckets and the chosen photos, and a new collage fragment receives them. That fragment then
 * calls back here for popup placement, background work, cloud templates and saving. Filters run on
 * the GL thread of a hidden GLSurfaceView while the calling thread waits for them. Locked filters
 * go through a share-to-unlock dialog whose pending state, held in lockState and lockType, is
 * settled in onResume; a filter shop result is applied once the GL surface exists.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server.ResListsResponse;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server.ResourcePackage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server.ShopResourceServer;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server.Util;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollageCategory;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.YunTemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.ConfigChooser;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.Filter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterEngine;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterFactory;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterListView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.FilterRecyclerAdapter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CameraConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CameraUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.ExifUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.MoveResHelper;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.StorageUtil;
import com.dalvetor.weishangkeyuanshenqi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Handles clicks on the three buttons of the cell action panel, callbacks from the gallery and
 * collage fragments, and selections from the filter list.
 */
public class GalleryCollageActivity extends BaseActivity implements
        View.OnClickListener, GalleryFragment.GalleryFragmentListener,
        CollageFragment.CollageFragmentListener, FilterRecyclerAdapter.OnFilterSelectedListener {

    private static final String TAG = GalleryCollageActivity.class.getName();
    private FragmentManager mFragmentManager = null;
    /**
     * Created in onCreate and cleared in onDestroy; the other callbacks still null-check it.
     */
    private GalleryFragment mGalleryFragment = null;
    /**
     * Null until the first onBtnCollageClick, and each such call replaces it with a new instance,
     * so every popup, filter and save path checks it before use.
     */
    private CollageFragment mCollageFragment = null;

    /**
     * Last bucket list reported through onGalleryDataRefresh. It is passed unchanged to each new
     * collage fragment, so it is still null there if no refresh came first.
     */
    public ArrayList<GalleryUtil.BucketInfo> mListBuckets = null;

    private View mViewRoot = null;
    /**
     * Hidden view that supplies a GL thread and EGL context for FilterEngine; its renderer only
     * logs and draws nothing.
     */
    private GLSurfaceView mGLView = null;
    /**
     * True from surface creation on the GL thread until the next onPause.
     */
    private boolean mIsGLViewCreated = false;
    /**
     * Set by onActivityResult when the filter shop returns with use_filter. It is consumed and
     * cleared by useFilterBackFromShop, which runs once the GL surface has been created.
     */
    private boolean mUseFilterBackFromShop = false;
    private FilterListView mFilterRecyclerView = null;
    private FilterRecyclerAdapter mFilterRecyclerAdapter = null;
    /**
     * Path and file Uri of the last saved collage, written from the background save job in
     * onSaveBmp.
     */
    private String mSavePath = null;
    private Uri mSaveUri = null;

    /**
     * In-layout panel with exchange, rotate and filter actions, placed over the selected cell by
     * margins.
     */
    private View mViewCollagePop = null;
    /**
     * Built lazily on the first show, then reused.
     */
    private PopupWindow mPopwindowFilter = null;

    /**
     * Top-left position of the action panel. The filter popup reuses locationY, so it opens at the
     * same height. Both keep their last values when a show request comes without a cell region.
     */
    int locationX = 300;
    int locationY = 300;

    /**
     * Both dialogs are dismissed and dropped in onResume, so returning from sharing never leaves
     * them open.
     */
    private Dialog mUnlockDialog;
    private Dialog mFacebookConnectDialog;
    private CameraConfig mCameraConfig;
    /**
     * Default preferences; onSaveBmp stores the last save_path here.
     */
    private SharedPreferences sp;
    private int mReturnType = 0;

    /**
     * Given to the filter adapter for starting the shop, and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_FILTER_SHOP = 100;

    /**
     * Adds the gallery fragment as the first screen, then sets up the action panel, the hidden GL
     * view and the filter list. The null check sees the field's initial null, so each new activity
     * instance creates a new fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_collage);

        mViewRoot = (View) findViewById(R.id.activity_gallery_collage);
        mFragmentManager = getSupportFragmentManager();
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mGalleryFragment == null) {
            mGalleryFragment = new GalleryFragment();
            mGalleryFragment.setActivity(this);
        }
        // commit is asynchronous, so the fragment attaches after onCreate has returned.
        transaction.add(R.id.activity_gallery_collage, mGalleryFragment)
                .commit();
        mCameraConfig = CameraConfig.getInstance(getApplicationContext());
        initContorls();
    }

    /**
     * Wires the action panel buttons to onClick, configures the hidden GL view and builds the
     * filter strip. If MoveResHelper reports a running move task, it then blocks the calling UI
     * thread until that task is done; an interruption is only printed.
     */
    private void initContorls() {
        mViewCollagePop = findViewById(R.id.collage_popwindow);
        mViewCollagePop.findViewById(R.id.tv_exchange).setOnClickListener(this);
        mViewCollagePop.findViewById(R.id.tv_rotate).setOnClickListener(this);
        mViewCollagePop.findViewById(R.id.tv_filter).setOnClickListener(this);

        mGLView = (GLSurfaceView) findViewById(R.id.collage_dummy_glview);
        // Requests an OpenGL ES 2.0 context; GLSurfaceView requires this and the config chooser to
        // be set before setRenderer.
        mGLView.setEGLContextClientVersion(2);
        // Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. The else branch
        // uses the project's ConfigChooser with the same sizes.
        if (Build.VERSION.SDK_INT >= 8) {
            mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        } else {
            mGLView.setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 16, 0));
        }

        // onSurfaceCreated runs on the GL thread, so the shop follow-up is posted to the UI
        // thread. A flag set while paused is handled when the surface is recreated after onResume.
        mGLView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				Log.v(TAG, "onSurfaceCreated");
				mIsGLViewCreated = true;
				if (mUseFilterBackFromShop) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							useFilterBackFromShop();
						}
					});
				}
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				Log.v(TAG, "onSurfaceChanged");
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				Log.v(TAG, "onDrawFrame");
			}
        });
        // Frames render only on request, so the empty onDrawFrame is not driven continuously; the
        // view exists for queueEvent.
        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mFilterRecyclerView = new FilterListView(
                getApplicationContext());
        // The adapter gets the stored new-filter names, this activity as selection listener, the
        // shop request code and the list it fills.
        mFilterRecyclerAdapter = new FilterRecyclerAdapter(this,
                getNewFilterNameList(), this, REQUEST_CODE_FILTER_SHOP,
                mFilterRecyclerView);
        if(MoveResHelper.getInstance(getApplicationContext()).isMoveTaskRunnig()){
            try {
                MoveResHelper.getInstance(getApplicationContext()).waitForMoveWorkDone();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads newFilterNameList from the private isFilterUnlocked preferences file, returning an
     * empty string when the key was never written.
     */
    protected String getNewFilterNameList() {
		SharedPreferences sp = getSharedPreferences(
				"isFilterUnlocked",
				0);
		return sp.getString("newFilterNameList", "");
	}


    /**
     * Resumes the GL thread, then settles a pending share unlock. If the flow left lockState at
     * UNLOCK_PREPARED with the filter type, the resource lock is opened and the adapter selects
     * the filter that was tapped. For example, tapping a locked filter at index 5 stores 5 in
     * lockFilterIndex, and setFilterIndex(5) runs here. Every path resets lockState to INIT and
     * lockType to 0 before the dialogs are closed.
     */
    @Override
    protected void onResume() {

        mGLView.onResume();

        switch (lockState) {
            case LOCK_STATE_UNLOCK_PREPARED:
                switch (lockType) {
                    case UNLOKC_TYPE_FILTER: {
                        Util.openResourceLock(this, 2);
                        mFilterRecyclerAdapter.setFilterIndex(lockFilterIndex);
                        mFilterRecyclerAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                lockState = LOCK_STATE_INIT;
                lockType = 0;
                break;
            default:
                lockState = LOCK_STATE_INIT;
                lockType = 0;
                break;
        }
        // Closed only after the switch above, so the connecting dialog's dismiss listener cannot
        // reset UNLOCK_PREPARED before it is used.
        if (mUnlockDialog != null) {
            if (mUnlockDialog.isShowing()) {
                mUnlockDialog.dismiss();
            }
            mUnlockDialog = null;
        }
        if (mFacebookConnectDialog != null) {
            if (mFacebookConnectDialog.isShowing()) {
                mFacebookConnectDialog.dismiss();
            }
            mFacebookConnectDialog = null;
        }
        super.onResume();
    }

    /**
     * Pauses the GL thread; the flag is cleared because the surface is created again after
     * onResume.
     */
    @Override
    protected void onPause() {
        mGLView.onPause();
        mIsGLViewCreated = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mGalleryFragment = null;
        super.onDestroy();
    }

    /**
     * Back first hides both popups, then acts on the innermost level. That is the gallery's folder
     * view, then the collage fragment's folder view, then a confirm dialog when the collage has
     * changed, and otherwise default handling. Exceptions are printed instead of propagating.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.e("xuan", "onBackPressed");
            onCollagePopWindow(View.GONE, null);
            if (null != mGalleryFragment) {
                if (mGalleryFragment.isPhotoFolderType()) {
                    mGalleryFragment.onGalleryBackPressed();
                    return;
                } else {
                    // Not in folder view: the photo list is refreshed and handling falls through
                    // to the collage checks.
                    mGalleryFragment.refreshPhotoList();
                }
            }
            if (null != mCollageFragment) {
                // Makes sure a cell is selected before the collage fragment decides how to handle
                // back.
                mCollageFragment.ensureCellSelect();
                if (mCollageFragment.isPhotoFolderType()) {
                    mCollageFragment.onGalleryBackPressed();
                } else if (mCollageFragment.mStatusChanged) {
                    mCollageFragment.showBackDialog();
                } else {
                    // Default handling pops the "collage" back stack entry, which shows the hidden
                    // gallery fragment again.
                    super.onBackPressed();
                }
            } else {
                // With no collage fragment the back stack is empty, because the gallery was added
                // without addToBackStack, so default handling finishes the activity.
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Exchange and rotate forward to the collage fragment, and only when it exists. Filter
        // swaps the action panel for the filter strip, which opens at the panel's locationY.
        switch (v.getId()) {
            case R.id.tv_exchange:
                if(mCollageFragment != null) {
                    mCollageFragment.onClickExChangePhoto();
                }
                break;
            case R.id.tv_rotate:
                if(mCollageFragment != null) {
                    mCollageFragment.onClickRotate();
                }
                break;
            case R.id.tv_filter:
                showFilterPopWindow(mViewCollagePop.VISIBLE);
                showCollagePopWindow(mViewCollagePop.GONE, null);
                break;
        }
    }

    /**
     * Builds a new collage fragment for the chosen photos. The cast needs the caller to pass an
     * ArrayList; any other List throws ClassCastException. The gallery is hidden rather than
     * removed, so popping the "collage" entry brings it back with its state.
     */
    @Override
    public void onBtnCollageClick(List<GalleryUtil.PhotoInfo> photoInfos) {
        if (photoInfos != null) {
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            mCollageFragment = new CollageFragment();
            mCollageFragment.setActivity(this);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list_photoinfos",
                    (ArrayList<GalleryUtil.PhotoInfo>) photoInfos);
            bundle.putParcelableArrayList("list_bucketinfos", mListBuckets);
            // Same id as getDefaultBucketId: the hashCode of the lower-cased
            // StorageUtil.DIRECTORY.
            bundle.putInt("key_bucketid", StorageUtil.DIRECTORY.toLowerCase()
                    .hashCode());
            mCollageFragment.setArguments(bundle);
            transaction.hide(mGalleryFragment)
                    .add(R.id.activity_gallery_collage, mCollageFragment)
                    .addToBackStack("collage").commit();
        }
    }

    @Override
    public void onGalleryDataRefresh(List<GalleryUtil.BucketInfo> bucketInfos) {
        // Stored by reference; the cast needs an ArrayList, as in onBtnCollageClick.
        mListBuckets = (ArrayList<GalleryUtil.BucketInfo>) bucketInfos;
    }

    @Override
    public int getDefaultBucketId() {
        return StorageUtil.DIRECTORY.toLowerCase().hashCode();
    }

    /**
     * Called by the collage fragment when a cell's action panel should show or hide; the filter
     * strip is closed in both cases.
     */
    @Override
    public void onCollagePopWindow(int visibility, RectF mCellRegion) {
        showCollagePopWindow(visibility, mCellRegion);
        showFilterPopWindow(View.GONE);
    }

    /**
     * Works in a background job started through Util.startBackgroundJob with mHandler. When
     * nothing changed, it writes nothing and only shows the success toast. Otherwise it renders
     * the collage, writes a JPEG at a time-based path, inserts it into the media store and
     * broadcasts a media scan. blJumptoShare suppresses the success toast on both paths, and UI
     * calls go through runOnUiThread.
     */
    @Override
    public void onSaveBmp(final boolean blJumptoShare, final boolean mStatusChanged) {
        showFilterPopWindow(View.GONE);
        Util.startBackgroundJob(this, new Runnable() {
            public void run() {
                if (!mStatusChanged){
                    if (mCollageFragment != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (!blJumptoShare) {
                                    mCollageFragment.showSaveToast(true);
                                }
                            }
                        });
                    }
                    return;
                }
                if (mCollageFragment != null) {
                    // A null bitmap means rendering failed: the failure toast is shown and no file
                    // is written.
                    final Bitmap bmp = mCollageFragment.saveBmp();
                    if (bmp == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCollageFragment.showSaveToast(false);
                            }
                        });
                        return;
                    }
                    StorageUtil.ensureOSXCompatible();
                    final long time = System.currentTimeMillis();
                    mSavePath = CameraUtil.createJpegPath(time);
                    // commit writes synchronously, which is allowed here because this runs off the
                    // UI thread.
                    sp.edit().putString("save_path", mSavePath).commit();
                    int rotate = ExifUtil.getOrientation(mSavePath);
                    StorageUtil.saveImageToStorage(mSavePath, bmp);
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    try {
                        // On IllegalArgumentException the method returns before the scan
                        // broadcast, leaving mSaveUri at its previous value.
                        StorageUtil.insertImageToMediaStore(mSavePath, time,
                                rotate, width * height, null, getContentResolver());
                    } catch (IllegalArgumentException e) {
                        mCollageFragment.showSaveToast(false);
                        return;
                    }
                    Intent mediaScanIntent = new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    File f = new File(mSavePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    mSaveUri = contentUri;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!blJumptoShare) {
                                mCollageFragment.showSaveToast(true);
                            }
                        }
                    });
                }
            }
        }, mHandler);
    }

    /**
     * Lets the fragment run its own work through the same background job helper and handler; a
     * null runnable is ignored.
     */
    @Override
    public void startBackRunnable(final Runnable  runnable) {
        if (runnable != null) {
            Util.startBackgroundJob(this, runnable, mHandler);
        }
    }

    /**
     * Called with the cell count as the first argument; the (int) cast unboxes an Integer and
     * throws for any other type. It fetches one shop listing through getList(1, 9) and turns
     * entries into cloud templates under files/new_collage_list/<title>. For one cell it picks up
     * to five random entries. Otherwise it keeps titles starting with f whose parsed cell count
     * matches and that are not yet present locally.
     */
    @Override
    public Object getObject(Object... values) {
        int cellCount = (int) values[0];
        ShopResourceServer server = new ShopResourceServer(getApplicationContext());
        ResListsResponse list = server.getList(1, 9);
        List<ResourcePackage> shopResourceList = list.getShopResourceList();
        List<TemplateCollage> tYunTempLists = new ArrayList<>();
        if (cellCount == 1) {
            List<Integer> mRandomIndex = new ArrayList<Integer>();
            for (int i = 0; i < Math.min(5, list.getTotalCount()); ) {
                // Draws five distinct indices (all of them when there are fewer) in the range 0 to
                // getTotalCount() - 1. For example, a total of 9 gives indices 0 to 8.
                int index = (int) (Math.random() * list.getTotalCount());
                // A duplicate draw does not advance i, so the loop repeats until it has enough
                // distinct indices. For example, a total of 3 gives min(5, 3) = 3, so 0, 1 and 2
                // all end up in random order.
                if (!mRandomIndex.contains(index)) {
                    mRandomIndex.add(index);
                    i++;
                }
            }
            for (int i = 0; i < mRandomIndex.size(); i++) {
                // The indices are drawn from getTotalCount() but used to index shopResourceList.
                ResourcePackage resourcePackage = shopResourceList.get(mRandomIndex.get(i));
                String title = resourcePackage.getTitle();
                YunTemplateCollage templateCollage = new YunTemplateCollage(getApplicationContext(), getFilesDir()
                        .getAbsolutePath() + "/new_collage_list/" + title);
                templateCollage.setCellsCount(cellCount).setThumbUrl(resourcePackage.getOriginalThumburl())
                        .setTitle(title)
                        .setZipUrl(resourcePackage.getPackageurl());
                tYunTempLists.add(templateCollage);
            }
        } else {
            for(ResourcePackage resourcePackage : shopResourceList) {
                String title = resourcePackage.getTitle();
                // For example, with cellCount 4, an uninstalled title starting with f whose parsed
                // cell count is 4 is offered, and every other entry is skipped.
                if (!TemplateCollageCategory.isResourceExist(getApplicationContext(), title) && title.startsWith("f") && TemplateCollageCategory.getCellCountFromTitle(title) == cellCount){
                    YunTemplateCollage templateCollage = new YunTemplateCollage(getApplicationContext(), getFilesDir()
                            .getAbsolutePath() + "/new_collage_list/" + title);
                        templateCollage.setCellsCount(cellCount).setThumbUrl(resourcePackage.getOriginalThumburl()).setTitle(title)
                                .setZipUrl(resourcePackage.getPackageurl());
                        tYunTempLists.add(templateCollage);
                }
            }
        }
        Log.d("xuan", "shopResourceList.size()="+shopResourceList.size());
        return tYunTempLists;
    }

    /**
     * Measures the panel without constraints, centres it on the cell horizontally and places it
     * below the cell. A show request while the panel is already visible does nothing, so the panel
     * only moves after it has been hidden.
     */
    private void showCollagePopWindow(int visibility, RectF mCellRegion) {
        if (visibility == View.VISIBLE) {
            if (mViewCollagePop.getVisibility() != View.VISIBLE) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                mViewCollagePop.measure(w, h);
                if (mCellRegion != null) {
                    int popWindowW = mViewCollagePop.getMeasuredWidth();
                    Log.e("xu", "popWindowW:" + popWindowW);
                    int offset = DensityUtil.dip2px(getApplicationContext(),
                            1.25f);
                    int topbarHeight = DensityUtil.dip2px(
                            getApplicationContext(), 56.25f);
                    // 计算popWindow左上角X、Y
                    locationX = (int) (mCellRegion.centerX() - popWindowW / 2);
                    // Example, with a 300 px panel on a 1080 px screen. Cell centre 500 gives 350.
                    // Centre 100 gives -50, so X becomes offset, which is 1.25 dp in pixels. A 200
                    // px cell, narrower than the panel, whose left edge is 850 px exceeds 1080 -
                    // 300 = 780, so X becomes 780 minus offset and the panel stays on screen.
                    locationX = locationX < 0 ? (offset + 0) : locationX;
                    locationX = mCellRegion.width() < popWindowW ? (mConfig.screenWidth
                            - popWindowW < mCellRegion.left ? mConfig.screenWidth
                            - popWindowW - offset
                            : locationX)
                            : locationX;
                    // Adds the 56.25 dp top bar height to the cell's bottom edge; for example,
                    // bottom 600 px with a 150 px bar gives 750.
                    locationY = (int) (mCellRegion.bottom + topbarHeight);
                }
                // The cast requires the panel's parent to be a RelativeLayout. The size is pinned
                // to the measured size and the position comes from the margins.
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mViewCollagePop
                        .getLayoutParams());
                layoutParams.width = mViewCollagePop.getMeasuredWidth();
                layoutParams.height = mViewCollagePop.getMeasuredHeight();
                Log.e("xu", "layoutParams:" + layoutParams.width + "x"
                        + layoutParams.height);
                layoutParams.leftMargin = locationX;
                layoutParams.topMargin = locationY;
                mViewCollagePop.setLayoutParams(layoutParams);
                mViewCollagePop.setVisibility(visibility);
                // Raises the panel above its siblings so the collage views don't cover it.
                mViewCollagePop.bringToFront();
            }
        } else {
            if (mViewCollagePop != null) {
                if (mViewCollagePop.getVisibility() == View.VISIBLE) {
                    mViewCollagePop.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the filter popup lazily, screen-wide and 85 dp tall with a white background,
     * attaching the adapter on first use. It shows at the root's left edge at locationY, then
     * highlights the filter currently applied to the collage.
     */
    private void showFilterPopWindow(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mPopwindowFilter == null) {
                if (mFilterRecyclerAdapter != null) {
                    mFilterRecyclerView.setAdapter(mFilterRecyclerAdapter);
                }
                mPopwindowFilter = new PopupWindow(mFilterRecyclerView,
                        mConfig.screenWidth, DensityUtil.dip2px(
                        getApplicationContext(), 85));
                mPopwindowFilter
                        .setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
            mPopwindowFilter.showAtLocation(mViewRoot, Gravity.NO_GRAVITY, 0,
                    locationY);
            if (mCollageFragment != null) {
                Filter filter = mCollageFragment.getFilter();
                filterSelect(filter);
            }
        } else {
            if (mPopwindowFilter != null) {
                if (mPopwindowFilter.isShowing()) {
                    mPopwindowFilter.dismiss();
                }
            }
        }
    }

    /**
     * Queues FilterEngine work on the hidden view's GL thread and blocks the caller until it
     * reports done. The filtered pixels are saved back into bmp, which goes to the collage
     * fragment together with the filter. done is set inside the same synchronized block as notify
     * and tested in a while loop, so an early notify or a spurious wakeup is not lost. Errors are
     * logged and still release the waiter.
     */
    private void processFilters(final Filter filter, final Bitmap bmp) {
        final Object mLock = new Object();
        // A one-element array, because the anonymous Runnable can capture only effectively final
        // locals yet must write the flag.
        final boolean[] done = new boolean[1];
        mGLView.queueEvent(new Runnable() {
            public void run() {
                try {
                    FilterEngine eng = new FilterEngine(
                            mConfig.appContext);
                    eng.setImage(bmp);
                    eng.setFilter(filter, 0);
                    eng.setPreviewRotate(0);
                    eng.process();
                    eng.save(bmp);
                    // The engine is recycled right after saving into bmp, so each call builds a
                    // fresh one.
                    eng.recycle();
                    if (mCollageFragment != null) {
                        mCollageFragment.setOutFilterImage(bmp, filter);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "processFilters failed", e);
                }
                synchronized (mLock) {
                    done[0] = true;
                    mLock.notify();
                }
            }
        });
        try {
            synchronized (mLock) {
                while (!done[0]) {
                    mLock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A filter of type 1 opens the share-to-unlock dialog with the tapped index. Any other
     * non-null filter is applied to a mutable ARGB_8888 copy of the collage's input image, so that
     * image itself stays unfiltered. A null filter is ignored.
     */
    @Override
    public void onFilterSelectedListener(int index, Filter filter) {
        if (filter != null && filter.getType() == 1) {
            Activity context = this;
            showShareUnlockDialog(context, R.string.share_to_unlock_filter_hint, index);
        }else if (filter != null) {
            if (null != mCollageFragment) {
                Bitmap temp = mCollageFragment.getInFilterImage();
                Bitmap bmp = temp.copy(Bitmap.Config.ARGB_8888, true);
                if (null != bmp && !bmp.isRecycled()) {
                    processFilters(filter, bmp);
                }
            }
        }
    }

    @Override
    public void onFavoriteAdded(){
        if (mFilterRecyclerView != null) {
            mFilterRecyclerView.onFavoriteAdded();
        }
    }

    /**
     * With data and request 0 carrying toback: if it names another class, the same toback result
     * is passed on and this activity finishes. If it names this class, the gallery's photo list is
     * cleared instead. A filter shop result with data sets the flag when use_filter is true or
     * absent. A shop result without data refreshes the list and selects the last filter index
     * minus the favourites count, e.g. 12 - 3 = 9.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null){
            if (requestCode == 0 && data != null && data.hasExtra("toback")){
                if (!getClass().getCanonicalName().equals(data.getStringExtra("toback"))){
                    Intent intent = new Intent();
                    intent.putExtra("toback", data.getStringExtra("toback"));
                    setResult(RESULT_OK,intent);
                    finish();
                    return;
                }else{
                    mGalleryFragment.mListPhotos.clear();
                }
            }
            if (requestCode == REQUEST_CODE_FILTER_SHOP &&
                    data.getBooleanExtra("use_filter", true)) {
                mUseFilterBackFromShop = true;
            }
        } else if (requestCode == REQUEST_CODE_FILTER_SHOP) {
            mFilterRecyclerAdapter.notifyDataSetChanged();
            int index = mCameraConfig.getLastFilterIndex()
                    - mFilterRecyclerAdapter.getFavorListCount();
            mFilterRecyclerAdapter.setFilterIndex(index);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * INIT means no pending unlock. UNLOCK_PREPARED means the share was started and the preference
     * written, and onResume still has to complete it.
     */
    protected static final int LOCK_STATE_INIT = 0;
    protected static final int LOCK_STATE_UNLOCK_PREPARED = 1;
    protected static final int LOCK_STATE_UNLOCKED = 2;

    /**
     * 当前解锁状态
     */
    protected int lockState = LOCK_STATE_INIT;

    /**
     * lockType holds one of these, or 0 when no unlock is pending.
     */
    protected static final int UNLOCK_TYPE_COLLAGE = 1;
    protected static final int UNLOKC_TYPE_FILTER = 2;

    protected int lockType = 0;
    /**
     * Filter list index tapped when the unlock dialog opened; onResume selects it again after a
     * completed unlock.
     */
    private int lockFilterIndex = 0;

    /**
     * Replaces any open unlock dialog with a new one. The share button proceeds only when the
     * network is available: it shows the connecting dialog, records the unlock locally and closes
     * this dialog. Without a network it only shows a short toast.
     */
    protected void showShareUnlockDialog(final Activity context, final int hintStringId, int filterIndex) {
        lockFilterIndex = filterIndex;
        if (mUnlockDialog != null) {
            if (mUnlockDialog.isShowing()) {
                mUnlockDialog.dismiss();
            }
            mUnlockDialog = null;
        }
        // Reset so that a prepared state from an earlier dialog cannot complete on the next
        // onResume.
        lockState = LOCK_STATE_INIT;
        mUnlockDialog = new Dialog(context, R.style.Theme_dialog);
        mUnlockDialog.setContentView(R.layout.dialog_share_app_unlock_collage);
        mUnlockDialog.findViewById(R.id.dialog_unlock_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnlockDialog.dismiss();
            }
        });

        TextView hintText = (TextView) mUnlockDialog.findViewById(R.id.dialog_text_share_to_unlock_hint);
        if (hintText != null) {
            hintText.setText(hintStringId);
        }

        // Only the filter hint switches the image and sets the filter type; any other hint id
        // counts as a collage unlock.
        if (hintStringId == R.string.share_to_unlock_filter_hint) {
            ((ImageView) mUnlockDialog.findViewById(R.id.share_unlock_main_image)).setImageResource(R.drawable.share_unlock_filter_main);
            lockType = UNLOKC_TYPE_FILTER;
        } else {
            lockType = UNLOCK_TYPE_COLLAGE;
        }

        mUnlockDialog.findViewById(R.id.dialog_btn_facebook_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetworkAvailable(context)) {
                    showFacebookConnectDialog();

                    HashMap<String, String> args = new HashMap<String, String>();
                    switch (hintStringId) {
                        case R.string.share_to_unlock_collage_hint:
                            args.put("event_name", "share on facebook");
                            break;
                        case R.string.share_to_unlock_filter_hint:
                            args.put("event_name", "share on facebook to unlock filter");
                            break;
                    }
                    // Runs after the connecting dialog is shown, leaving lockState at
                    // UNLOCK_PREPARED for the next onResume.
                    openLocalLock();
                    mUnlockDialog.dismiss();
                } else {
                    ToastUtil.showShortToast(context, "网络连接失败");
                }
            }
        });
        mUnlockDialog.show();
    }

    /**
     * Shows a connecting dialog in place of any earlier one. Dismissing it cancels a prepared
     * unlock by returning lockState to INIT, unless onResume has already settled the unlock.
     */
    private void showFacebookConnectDialog() {
        if (mFacebookConnectDialog != null) {
            if (mFacebookConnectDialog.isShowing()) {
                mFacebookConnectDialog.dismiss();
            }
            mFacebookConnectDialog = null;
        }
        mFacebookConnectDialog = new Dialog(this, R.style.Theme_dialog);
        mFacebookConnectDialog.setContentView(R.layout.dialog_facebook_connecting);
        mFacebookConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (lockState == LOCK_STATE_UNLOCK_PREPARED) {
                    lockState = LOCK_STATE_INIT;
                }
            }
        });
        mFacebookConnectDialog.show();
    }

    /**
     * Marks the unlock as prepared and records it in the private isCollageUnlocked preferences
     * under a key chosen by lockType; apply writes asynchronously. With lockType 0, or any other
     * unknown value, nothing is written and the state returns to INIT.
     */
    private void openLocalLock() {
        lockState = LOCK_STATE_UNLOCK_PREPARED;
        SharedPreferences sp = getSharedPreferences("isCollageUnlocked", 0);
        switch (lockType) {
            case UNLOCK_TYPE_COLLAGE:
                sp.edit().putBoolean("isCollageFaceBookUnlocked", true).apply();
                break;
            case UNLOKC_TYPE_FILTER:
                sp.edit().putBoolean("filterShareToUnlock", true).apply();
                break;
            default:
                lockState = LOCK_STATE_INIT;
                break;
        }
    }

    /**
     * Finds the filter's position in FilterFactory's list, using 0 when it is not found. Only the
     * visible rows are redrawn, so the highlight moves without rebinding the whole list.
     */
    private void filterSelect(Filter filter) {
        int index = FilterFactory.getFilters().indexOf(filter);

        if (index < 0) {
            index = 0;
        }
        mFilterRecyclerAdapter.setFilterIndex(index);

        for (int i = mFilterRecyclerView.getFirstVisibleItemPosition(); i <= mFilterRecyclerView
                .getLastVisibleItemPosition(); ++i) {
            mFilterRecyclerAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Selects the last used filter, offset by the favourites count as in onActivityResult. It
     * scrolls first to getFilterCount() and, 50 ms later, to the last filter index. When the
     * activity is finishing nothing runs and the flag stays set.
     */
    private void useFilterBackFromShop() {
        if (!isFinishing()) {
            int index = mCameraConfig.getLastFilterIndex()
                    - mFilterRecyclerAdapter.getFavorListCount();
            mFilterRecyclerAdapter.setFilterIndex(index);
            mFilterRecyclerAdapter.notifyDataSetChanged();
            mFilterRecyclerView.scrollToPosition(mFilterRecyclerAdapter.getFilterCount());

            // need delay here
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFilterRecyclerView.scrollToPosition(mCameraConfig.getLastFilterIndex());
                }
            }, 50);
            mUseFilterBackFromShop = false;
        }
    }
}
