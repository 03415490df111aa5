/*
 * Builds a photo collage from the photos passed in the fragment arguments. initTemplateCollage
 * decodes each photo into mBmpCells on a host-supplied background runnable, then splits the
 * unlocked local templates into a masked list and an unmasked list, and the template strip shows
 * one of them. Choosing a template loads the cell bitmaps, or their filtered copies, into
 * CollageView. CollageView reports the selected cell index, and that index drives replace, filter,
 * rotate and the gallery overlay. mBmpCells, mListPhotos, mFilterBmps and mFilterPreference are
 * all keyed by cell index and must be kept in step: swaps and replacements update them together,
 * and onDetach recycles the bitmaps. Remote templates come from the host listener on a worker
 * thread, and downloading one replaces it in place with a local template.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.photos;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.AppConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollageCategory;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollageFactory;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.YunTemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage.CollageListItemView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage.CollageView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.Filter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.GalleryLayout;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.PhotoAdapter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.PhotoFolderAdapter;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.collage.BounderTextView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.collage.CollageListView;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.Downloader;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.GalleryUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own child views: border control, template strip, collage view,
 * photo grid and folder list. The host must implement CollageFragmentListener, which onAttach
 * captures, for templates, saving and the cell popup to work.
 */
public class CollageFragment extends Fragment implements View.OnClickListener, BounderTextView.BoundTextViewListener, CollageListItemView.OnCollageClickListener, CollageView.CellListener, PhotoAdapter.OnPhotoListener, PhotoFolderAdapter.OnPhotoFolderListener {
    /**
     * Default shared preferences; only "save_path" is read from it, when sharing.
     */
    private SharedPreferences sp;
    /**
     * Argument keys that onCreate reads: the photo list, the starting bucket id and the cached
     * bucket list.
     */
    public static final String KEY_PHOTO_INFOS = "list_photoinfos";
    public static final String KEY_BUCKET_ID = "key_bucketid";
    public static final String KEY_BUCKET_INFOS = "list_bucketinfos";
    public static final int COLLAGE_DORGE = 1;
    private static final String TAG = CollageFragment.class.getName();
    public static final int COLLAGE_CUTE = 1;
    /**
     * Preference key whose value stays true, the default, until the masked-template button is
     * first tapped; it controls the "new" badge.
     */
    private static final String SP_KEY_CUTE_BTN_FIRST = "cute_btn_first2";
    private static final String SP_NAME = "config_pref";
    private Bitmap outFilterImage;
    /**
     * Cute holds templates that have a mask, Dorge those without. Both are filled from background
     * threads, first by initTemplateCollage and later by initYunTemplateCollage.
     */
    private List<TemplateCollage> mListDorgeCollage = new ArrayList<>(), mListCuteCollage = new ArrayList<>();
    private Context mContext = null;
    private View mViewRoot = null, mViewTop = null;
    /**
     * Photo i backs mBmpCells[i]; replacing or swapping a cell keeps the two aligned.
     */
    private List<GalleryUtil.PhotoInfo> mListPhotos = null;
    private CollageListView mCollageListView = null;
    private CollageView mCollageView = null;
    /**
     * One decoded bitmap per photo, so its length is the photo count. Templates can have more
     * cells than photos, so reads use index % length; with 2 photos, cell 3 reads slot 1.
     */
    private Bitmap[] mBmpCells = null;
    /**
     * Cell last reported by CollageView through onCellIndexListen; -1 until then, and most cell
     * actions do nothing at -1.
     */
    private int mCollageCellsIndex = -1;
    private View mGalleryLayoutContainer = null;
    private GalleryLayout mGalleryLayout = null;
    private List<GalleryUtil.BucketInfo> mListBuckets = null;
    /**
     * 1 while the gallery shows the photos of one bucket, 2 while it shows the folder list;
     * showPhoto and showPhotoFolder set it.
     */
    private int BTN_STATE = 1;
    /**
     * refreshPhotoList uses this display name to find the current bucket again after reloading.
     */
    private String mBucketName = "Camera";
    private CollageFragmentListener mCollageFragmentListener = null;
    private BounderTextView mBounderTextView = null;
    private TextView mBtnDorge = null, mBtnCute = null;
    private ImageView mBtnCuteNewIcon = null;
    /**
     * Filtered bitmaps keyed by cell index. The fragment owns them and recycles one when it is
     * replaced, when its cell is dropped or reset, and in onDetach.
     */
    private Map<Integer, Bitmap> mFilterBmps = new HashMap<>();
    /**
     * Set by any edit and cleared by saving; while true, the back button asks for confirmation.
     */
    public boolean mStatusChanged = false;
    /**
     * Photo count at decode time; when it is 1, switching templates drops filters for cells the
     * new template lacks.
     */
    private int mIntOrgBmpNumber = 0;
    /**
     * Filter last applied to each cell, keyed like mFilterBmps so the filter screen can start from
     * it.
     */
    private Map<Integer, Filter> mFilterPreference = new HashMap<>();
    private Downloader mDownloader = null;
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Stores a filtered result for the selected cell and does nothing if no cell is selected. The
     * previous filtered bitmap of that cell is recycled, the new one is kept in mFilterBmps (so it
     * is recycled later by this class), and the cell is redrawn with its position and scale kept
     * (false).
     */
    public void setOutFilterImage(Bitmap outFilterImage, Filter filter) {
        if (mCollageCellsIndex != -1) {
            Bitmap bmpFilterOut = mFilterBmps.remove(mCollageCellsIndex);
            if (bmpFilterOut != null && !bmpFilterOut.isRecycled()) {
                bmpFilterOut.recycle();
            }
            mFilterBmps.put(mCollageCellsIndex, outFilterImage);
            exchangeBmp(outFilterImage, false);

            if (filter != null && mCollageCellsIndex != -1) {
                mFilterPreference.put(mCollageCellsIndex, filter);
            }
            // Any applied filter flips the "Specialeffect" entry from its default "0".
            mMapParams.put("Specialeffect", "1");
        }
    }
    /**
     * Null when the selected cell has no stored filter; no entry is ever stored under -1.
     */
    public Filter getFilter() {
        return mFilterPreference.get(mCollageCellsIndex);
    }
    private int mBucketId = 0;
    /**
     * Returns the unfiltered source for the selected cell, wrapping the index: with 1 photo every
     * cell maps to slot 0.
     */
    public Bitmap getInFilterImage() {
        return mCollageCellsIndex == -1 ? null : mBmpCells[mCollageCellsIndex % mBmpCells.length];
    }
    /**
     * Applies the border choice and records it in both parameter maps. Values outside 0..3 are
     * recorded as "1"; index 5, for example, becomes "1".
     */
    @Override
    public void onBoundIndexListen(int index) {
        if (mCollageView != null) {
            mCollageView.setBounder(index);
            mStatusChanged = true;

            String strIndex = "1";
            if (index >= 0 && index <= 3)
                strIndex = Integer.toString(index);

            mMapParams.put("Border", strIndex);
            mMap_Params_2_18.put("Border", strIndex);

            Map<String, String> params = new HashMap<String, String>();
            params.put("Border", strIndex);


        }
    }
    /**
     * Hands CollageView the same onUp call made after saving, before the back dialog opens.
     */
    public void ensureCellSelect() {
        if (mCollageView != null) {
            mCollageView.onUp();
        }
    }

    /**
     * Message 2345, sent 1000 ms after a save tap, shares whatever path "save_path" holds at that
     * moment; if the key is missing, "" reaches shareMoreImageAndroid, which shows its empty-path
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2345:
                    shareMoreImageAndroid(sp.getString("save_path", ""));
                    break;
            }
        }
    };
    /**
     * onAttach runs before onCreate, so mContext is already set here. Null photo entries are
     * dropped while copying; without arguments the photo and bucket lists stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        LogUtil.startLogTime("getParcelableArrayList");
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(bundle != null) {
            mListPhotos = new ArrayList<GalleryUtil.PhotoInfo>();
            ArrayList<GalleryUtil.PhotoInfo> parcelableArrayList = bundle.getParcelableArrayList(KEY_PHOTO_INFOS);
            mBucketId = bundle.getInt(KEY_BUCKET_ID);
            for (GalleryUtil.PhotoInfo photoInfo : parcelableArrayList) {
                if (photoInfo != null)
                    mListPhotos.add(photoInfo);
            }
            mListBuckets = bundle.getParcelableArrayList(KEY_BUCKET_INFOS);
        }
        LogUtil.stopLogTime("getParcelableArrayList");
    }

    /**
     * Wires the views and starts template loading. The load has to start after the list view and
     * the category buttons are assigned, because its UI-thread step uses them. It also seeds both
     * parameter maps with defaults that later actions overwrite.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDownloader = new Downloader();
        mViewRoot = inflater.inflate(R.layout.fragment_collage, container, false);
        mViewTop = (View) mViewRoot.findViewById(R.id.rl_topbar_layout);
        tv_title = (TextView) mViewRoot.findViewById(R.id.tv_title);
        mBtnDorge = (TextView) mViewRoot.findViewById(R.id.btn_dorge);
        mBtnDorge.setOnClickListener(this);
        mBtnCute = (TextView) mViewRoot.findViewById(R.id.btn_cute);
        mBtnCute.setOnClickListener(this);
        mBtnCuteNewIcon = (ImageView) mViewRoot.findViewById(R.id.btn_cute_new_icon);
        // The badge shows until the masked-template button is first tapped (see onClick).
        mBtnCuteNewIcon.setVisibility(getCutNewFlag() ? View.VISIBLE : View.GONE);
        ImageView backImage = (ImageView) mViewRoot.findViewById(R.id.iv_topbar_back);
        backImage.setOnClickListener(this);
        mIvShare = (ImageView) mViewRoot.findViewById(R.id.iv_topbar_jump);
        mIvShare.setOnClickListener(this);
        mIvSave = (ImageView) mViewRoot.findViewById(R.id.iv_save_img);
        mIvSave.setOnClickListener(this);
        // Ripple drawables need API 21, so older devices keep the layout's backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            backImage.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
            mIvShare.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
            mIvSave.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
        }
        mBounderTextView = (BounderTextView) mViewRoot.findViewById(R.id.btn_bounder);
        mBounderTextView.setListener(this);
        mCollageView = (CollageView) mViewRoot.findViewById(R.id.collage_view);
        mCollageView.invalidate();
        mCollageView.setOnCellListener(this);
        mViewRoot.findViewById(R.id.iv_topbar_left).setOnClickListener(this);
        mViewRoot.findViewById(R.id.top_other_bucket).setOnClickListener(this);
        mGalleryLayoutContainer = mViewRoot.findViewById(R.id.include_gallery_viewgroup);
        mGalleryLayout = (GalleryLayout) mViewRoot.findViewById(R.id.layout_content_gallery);
        mGalleryLayout.setListener(this);
        mCollageListView = (CollageListView) mViewRoot.findViewById(R.id.layout_dorgelayout);
        mCollageListView.setListener(this);
        initTemplateCollage();
        mSaveTips = (TextView) mViewRoot.findViewById(R.id.gallery_collage_save_toast_text);
        mAnimUpIn = AnimationUtils.loadAnimation(mContext, R.anim.push_in);
        mAnimDownOut = AnimationUtils.loadAnimation(mContext, R.anim.push_out);
        // Hiding the save text waits for the push-out animation to end; setting GONE at once would
        // cut the animation off.
        mAnimDownOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSaveTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Checks visibility again so that a toast already hidden is not animated out a second
        // time.
        hideSaveToastRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSaveTips.getVisibility() == View.VISIBLE)
                    mSaveTips.startAnimation(mAnimDownOut);
            }
        };
        // Defaults: nothing replaced, rotated or filtered yet, border 1, and the first two-cell
        // template.
        mMapParams.put("Replace", "0");
        mMapParams.put("Rotate", "0");
        mMapParams.put("Specialeffect", "0");
        mMapParams.put("Border", "1");
        mMapParams.put("TemplateClass", "Gridcollage");
        mMapParams.put("TemplateName", "collage/c_2_1");

        mMap_Params_2_18.put("TemplateClass", "Multi-Gridcollage");
        mMap_Params_2_18.put("TemplateName", "collage/c_2_1");

        Map<String, String> params = new HashMap<String, String>();
        params.put("Border", "1");
        return mViewRoot;
    }

    /**
     * Loads remote templates once per fragment. The worker passes the photo count to the host's
     * getObject and treats the result as a template list, then sorts its entries into the two
     * lists by mask. On the UI thread it marks loading done and refreshes the chosen category at
     * mCurrentTempPosition, keeping the scroll offset. Every exception is caught and dropped; if
     * that happens before the UI step, mBoolYunTempLoaded stays false and a later call tries
     * again.
     */
    private void initYunTemplateCollage(final boolean isCuteTemplate) {
    	Log.e("ABC","wwwww1098");
        // Skips work once loading has finished or while a worker is still running.
        if(!mBoolYunTempLoaded && !(mThreadYunTemp != null && mThreadYunTemp.isAlive())) {
            // A thread is created while the field is null or holds a finished thread. onDetach
            // resets it to null only if the thread is still alive.
            if (mThreadYunTemp == null || !mThreadYunTemp.isAlive()) {
                mThreadYunTemp = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mCollageFragmentListener != null) {
                                // The template cell count to match is the number of selected
                                // photos.
                                int tCellsCount = mListPhotos.size();
                                List<TemplateCollage> tYunTempLists = (List<TemplateCollage>) mCollageFragmentListener.getObject(tCellsCount);
                                int yunLen = tYunTempLists.size();
                                // With one photo every remote entry is used, whatever its cell
                                // count. Entries whose resources are already stored locally
                                // (looked up by title) become local templates first.
                                if (tCellsCount == 1) {
                                    // templates whose resources are already present are converted to local ones and taken out of the list
                                    int i = 0;
                                    // i advances only when an entry stays, because remove shifts
                                    // the next entry into slot i. Example: [A local, B remote, C
                                    // local]: A is removed, leaving [B, C]; B stays and i becomes
                                    // 1; C is removed, leaving [B]. The size check bounds i after
                                    // removals.
                                    while (i < yunLen && i < tYunTempLists.size()) {
                                        YunTemplateCollage templateCollage = (YunTemplateCollage) tYunTempLists.get(i);
                                        if (TemplateCollageCategory.isResourceExist(mContext, templateCollage.getTitle())) {
                                            if (templateCollage.hasMask()) {
                                                TemplateCollage templateCollage1 = ((YunTemplateCollage) tYunTempLists.remove(i)).trans2Template();
                                                mListCuteCollage.add(templateCollage1);
                                            } else {
                                                TemplateCollage templateCollage1 = ((YunTemplateCollage) tYunTempLists.remove(i)).trans2Template();
                                                mListDorgeCollage.add(templateCollage1);
                                            }
                                        } else {
                                            i++;
                                        }
                                    }
                                    // Entries still here have no local resources; they stay remote
                                    // and are downloaded when tapped.
                                    for (TemplateCollage templateCollage : tYunTempLists) {
                                        if (templateCollage.hasMask())
                                            mListCuteCollage.add(templateCollage);
                                        else
                                            mListDorgeCollage.add(templateCollage);
                                    }
                                } else {
                                    // With several photos, only templates whose cell count equals
                                    // the photo count are kept, and zero-cell templates are
                                    // skipped.
                                    for (int i = 0; i < yunLen && tYunTempLists.size() > 0 && i < tYunTempLists.size(); i++) {
                                        TemplateCollage templateCollage = tYunTempLists.get(i);
                                        if(templateCollage.getCellsCount() == tCellsCount || (tCellsCount==1)) {
                                            if (templateCollage.getCellsCount() != 0) {
                                                if (templateCollage.hasMask())
                                                    mListCuteCollage.add(templateCollage);
                                                else
                                                    mListDorgeCollage.add(templateCollage);
                                            }
                                        }
                                    }

                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mBoolYunTempLoaded = true;
                                            // Reading the offset before updateData and scrolling
                                            // back to it afterwards keeps the strip where the user
                                            // left it.
                                            int scrollX = mCollageListView.getScrollX();
                                            if (isCuteTemplate) {
                                                mCollageListView.updateData(mListCuteCollage, mCurrentTempPosition);
                                                mBtnDorge.setSelected(false);
                                                mBtnCute.setSelected(true);
                                            } else {
                                                mCollageListView.updateData(mListDorgeCollage, mCurrentTempPosition);
                                                mBtnDorge.setSelected(true);
                                                mBtnCute.setSelected(false);
                                            }
                                            mCollageListView.scrollTo(scrollX, 0);
                                        } catch (NullPointerException e) {
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        } catch (NullPointerException e) {
                        } catch (Exception e) {
                        }
                    }
                });
                mThreadYunTemp.start();
            }
        }
    }

    /**
     * Does nothing unless a host listener is attached; the work runs through its
     * startBackRunnable. The runnable decodes every photo, then loads the local templates for the
     * photo count, skips locked ones and splits the rest by mask. If any templates remain, it
     * shows the unmasked list at position 0 on the UI thread.
     */
    private void initTemplateCollage() {
        Log.e("ABC", "wwwww1234565");
        if (mCollageFragmentListener != null)
            mCollageFragmentListener.startBackRunnable(new Runnable() {
                @Override
                public void run() {
                    LogUtil.startLogTime("getImageBmp");
                    try {
                        if (mListPhotos != null) {
                            mIntOrgBmpNumber = mListPhotos.size();
                            // The array is allocated before decoding so that getBitmap sees its
                            // length and picks the smaller 800-pixel bound for more than two
                            // photos.
                            mBmpCells = new Bitmap[mListPhotos.size()];
                            // With zero photos the runnable returns here, so no templates are
                            // loaded and the list stays empty.
                            if (mBmpCells == null || mIntOrgBmpNumber == 0) {
                                return;
                            }
                            int j= 0;
                            for (GalleryUtil.PhotoInfo photoInfo : mListPhotos) {
                                if(photoInfo!=null){
                                    Log.e("AAA","path:" +photoInfo._data);}
                                // getBitmap returns null for a null path, which leaves that slot
                                // empty.
                                mBmpCells[j++] = getBitmap(photoInfo._data);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }
                    LogUtil.stopLogTime("getImageBmp");
                    int tCellsCount = mListPhotos.size();
                    LogUtil.startLogTime("getTemplateCollages");
                    List<TemplateCollage> templateCollages = TemplateCollageFactory.getTemplateCollages(mContext, tCellsCount);
                    // An empty template result skips the UI update completely.
                    if(templateCollages.size() != 0) {
                        for (TemplateCollage templateCollage : templateCollages) {
                            if (!templateCollage.isLock()) { // isUnLock
                                if (templateCollage.hasMask()) {
                                    if (mListCuteCollage == null)
                                        mListCuteCollage = new ArrayList<>();
                                    mListCuteCollage.add(templateCollage);
                                } else {
                                    if (mListDorgeCollage == null)
                                        mListDorgeCollage = new ArrayList<>();
                                    mListDorgeCollage.add(templateCollage);
                                }
                            }
                        }
                        LogUtil.stopLogTime("getTemplateCollages");

                        // getActivity is null once the fragment is detached, so the list is then
                        // left as it is.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCollageListView.updateData(mListDorgeCollage, 0);
                                    mBtnDorge.setSelected(true);
                                    mBtnCute.setSelected(false);
                                    // While the "dorge20161208" preference is 0, the strip plays
                                    // its scroll-and-return hint.
                                    if (AppConfig.getInstance().getPreference("dorge20161208") == 0)
                                        handleCollageListViewPosition(true);
                                }
                            });
                        }
                    }
                }
            });
    }
    /**
     * Strip position of the last applied template; remote refreshes reselect it.
     */
    private int mCurrentTempPosition = 0;

    /**
     * Worker for initYunTemplateCollage; onDetach interrupts it if it is still alive.
     */
    private Thread mThreadYunTemp = null;
    private boolean mBoolYunTempLoaded = false;

    /**
     * Opened lazily from the "config_pref" file in private mode, separate from sp.
     */
    private SharedPreferences mPref = null;

    private boolean getCutNewFlag() {
        if (mPref == null)
            mPref = mContext.getSharedPreferences(SP_NAME, 0);
        return mPref.getBoolean(SP_KEY_CUTE_BTN_FIRST, true);
    }

    /**
     * apply() writes to disk asynchronously; the in-memory value changes at once.
     */
    private void setPreferenceValue(String key, boolean isOn) {
        if (mPref == null)
            mPref = mContext.getSharedPreferences(SP_NAME, 0);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, isOn);
        editor.apply();
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it runs the toast-hide and
     * scroll-hint runnables.
     */
    private Handler mHandler = new Handler();
    protected Animation mAnimUpIn = null;
    protected Animation mAnimDownOut = null;
    private TextView mSaveTips;
    private Runnable hideSaveToastRunnable;
    /**
     * Ignored while the text is already visible. Otherwise it animates in, and any pending hide is
     * cancelled and rescheduled for 2000 ms later.
     */
    public void showSaveToast(boolean isSucceed) {
        if (mSaveTips.getVisibility() != View.VISIBLE) {
            mSaveTips.setVisibility(View.VISIBLE);
            mSaveTips.startAnimation(mAnimUpIn);
            mSaveTips.setText(isSucceed ? "SUCCESS" : "FAIL");
            if (mHandler != null) {
                mHandler.removeCallbacks(hideSaveToastRunnable);
                mHandler.postDelayed(hideSaveToastRunnable, 2000);
            }
        }
    }

    /**
     * Decodes with a 1024-pixel bound, or 800 when mBmpCells has more than two slots; 3 photos
     * therefore decode within 800x800. It relies on mBmpCells being allocated before the call.
     */
    private Bitmap getBitmap(String _data) {
        if (_data == null)
            return null;
        int targetSize = 1024;
        try {
            if (mBmpCells != null && mBmpCells.length > 2) {
                targetSize = 800;
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        return BitmapUtil.getBitmap(_data, targetSize, targetSize);
    }

    /**
     * Off the UI thread it loads the bucket list if none is cached, then looks for a bucket whose
     * display name matches (null means "Camera"). It shows that bucket's photos, or calls
     * updateData(null) if none match. BTN_STATE becomes 1 at once, before the worker finishes.
     */
    public void showPhoto(final String bucketName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mListBuckets = mListBuckets == null ? GalleryUtil.test(mContext.getContentResolver()) : mListBuckets;
                boolean findBucket = false;
                for (final GalleryUtil.BucketInfo bucketInfo : mListBuckets) {
                    if (bucketInfo.bucket_display_name.equals(bucketName == null ? "Camera" : bucketName)) {
                        findBucket = true;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBucketName = bucketInfo.bucket_display_name;
                                mGalleryLayout.updateData(bucketInfo);
                            }
                        });
                        break;
                    }
                }
                if (!findBucket) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGalleryLayout.updateData(null);
                        }
                    });
                }
            }
        }, "showPhotoThreadCollage").start();
        BTN_STATE = 1;
    }

    /**
     * Same search by bucket id instead of name; a match also updates mBucketId, so later returns
     * from the folder view reopen this bucket.
     */
    public void showPhoto(final int bucketId) {
        Log.e("ABC","wwww678");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mListBuckets = mListBuckets == null ? GalleryUtil.test(mContext.getContentResolver()) : mListBuckets;
                boolean findBucket = false;
                for (final GalleryUtil.BucketInfo bucketInfo : mListBuckets) {
                    if (bucketInfo.bucket_id == bucketId) {
                        findBucket = true;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBucketId = bucketInfo.bucket_id;
                                mBucketName = bucketInfo.bucket_display_name;
                                mGalleryLayout.updateData(bucketInfo);
                            }
                        });
                        break;
                    }
                }
                if (!findBucket) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGalleryLayout.updateData(null);
                        }
                    });
                }
            }
        }, "showPhotoThreadCollage").start();
        BTN_STATE = 1;
    }

    /**
     * The parameter hides the field of the same name; a null list changes neither the view nor
     * BTN_STATE.
     */
    private void showPhotoFolder(List<GalleryUtil.BucketInfo> mListBuckets) {
        if (mListBuckets != null) {
            mGalleryLayout.updateFolders(mListBuckets);
            BTN_STATE = 2;
        }
    }

    /**
     * A host that is not a CollageFragmentListener leaves the listener null, which turns off
     * template loading, saving and the cell popup.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.e("ABC", "wwwww123456");
        if (context instanceof CollageFragmentListener)
            mCollageFragmentListener = (CollageFragmentListener) context;
    }

    /**
     * Stops the remote-template worker, forgets pending downloads, and frees every bitmap this
     * fragment owns. Exceptions during the cell-bitmap cleanup are swallowed so that the filtered
     * bitmaps below are still recycled.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mThreadYunTemp != null && mThreadYunTemp.isAlive()) {
                mThreadYunTemp.interrupt();
                mThreadYunTemp = null;
            }
        } catch (Exception e) {
        }
        // Downloads already running still call back later, but their URLs are no longer tracked,
        // so a new tap can start the same download again.
        mDownloadList.clear();
        Log.d("dev", TAG + " onDetach");
        if (mCollageView != null)
            mCollageView.onDestroy();
        int length = 0;
        try {
            length = mBmpCells.length;
            mCollageListView.onDetach();
            for (int i = 0; i < length; i++) {
                if (mBmpCells[i] != null && !mBmpCells[i].isRecycled()) {
                    mBmpCells[i].recycle();
                }
            }
            // Cleared so that later index reads fail instead of reaching recycled bitmaps.
            mBmpCells = null;
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        // Every filtered bitmap is recycled here, whatever its cell index.
        for (Bitmap bmp : mFilterBmps.values()) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        mFilterBmps.clear();
    }

    /**
     * True in folder mode, or whenever the gallery container is VISIBLE or GONE rather than
     * INVISIBLE.
     */
    public boolean isPhotoFolderType() {
        return BTN_STATE == 2 || mGalleryLayoutContainer.getVisibility() != View.INVISIBLE;
    }

    /**
     * From the folder list it goes back to the current bucket's photos; from the photo grid it
     * closes the overlay and turns save and share back on.
     */
    public void onGalleryBackPressed() {
        if (BTN_STATE == 2) {
            showPhoto(mBucketId);
        } else {
            mViewTop.setVisibility(View.VISIBLE);
            mGalleryLayoutContainer.setVisibility(View.INVISIBLE);
            mIvSave.setEnabled(true);
            mIvShare.setEnabled(true);
        }
    }
    /**
     * Records the collage's current settings (replace, rotate, effect, border, template class and
     * name); actions only write these entries.
     */
    private Map<String, String> mMapParams = new HashMap<>();
    /**
     * Second record with its own class names for template choice and border, without the edit
     * flags.
     */
    private Map<String, String> mMap_Params_2_18 = new HashMap<>();
    /**
     * Routes every click registered in onCreateView by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_topbar_back) {
            // Unsaved edits: the popup is hidden and the cell released before the confirm dialog;
            // without edits, back goes straight to the activity.
            if (mStatusChanged) {
                showPopWindow(View.GONE, null);
                ensureCellSelect();
                showBackDialog();
            } else
                getActivity().onBackPressed();

        } else if (id == R.id.iv_topbar_jump || id == R.id.iv_save_img) {
            // The toast shows before the host performs the save; the jump icon asks the host to
            // share, the save icon only to save.
            ToastUtil.showToast(mContext,"成功保存至您的相册");

            if (mCollageFragmentListener != null) {
                mCollageFragmentListener.onSaveBmp(id == R.id.iv_topbar_jump, mStatusChanged);
                mCollageView.onUp();
            }
            // Runs for both buttons and whether or not a listener exists; see the handler field
            // for what happens after the delay.
            handler.sendEmptyMessageDelayed(2345, 1000);

        } else if (id == R.id.btn_dorge) {
            // Switches to the unmasked list at position 0; only this category shows the border
            // control.
            tv_title.setText("多格拼图");
            mCollageListView.updateData(mListDorgeCollage, 0);
            mBtnDorge.setSelected(true);
            mBtnCute.setSelected(false);
            mBounderTextView.setVisibility(View.VISIBLE);
            mMapParams.put("TemplateClass", "Gridcollage");
            mMap_Params_2_18.put("TemplateClass", "Multi-Gridcollage");

        } else if (id == R.id.btn_cute) {
            // Hiding the badge also stores false, so it never comes back. The masked category
            // hides the border control and triggers the one-time remote template load.
            tv_title.setText("趣味拼图");
            if (mBtnCuteNewIcon.getVisibility() == View.VISIBLE) {
                mBtnCuteNewIcon.setVisibility(View.GONE);
                setPreferenceValue(SP_KEY_CUTE_BTN_FIRST, false);
            }
            mBounderTextView.setVisibility(View.GONE);
            mCollageListView.updateData(mListCuteCollage, 0);
            mBtnDorge.setSelected(false);
            mBtnCute.setSelected(true);
            mMapParams.put("TemplateClass", "Funnycollage");
            mMap_Params_2_18.put("TemplateClass", "Funnycollage");
            initYunTemplateCollage(true);
        } else if (id == R.id.iv_topbar_left) {
            // In photo mode the left button closes the gallery overlay; in folder mode it returns
            // to the current bucket's photos.
            switch (BTN_STATE) {
                case 1:
                    mGalleryLayoutContainer.setVisibility(View.INVISIBLE);
                    mViewTop.setVisibility(View.VISIBLE);
                    mIvSave.setEnabled(true);
                    mIvShare.setEnabled(true);
                    break;

                case 2:
                    showPhoto(mBucketId);
                    break;
            }
        } else if (id == R.id.three_btn_right || id == R.id.top_other_bucket) {

            // Toggles the gallery by its current type: 1 (photos) opens the folder list if buckets
            // are known, 2 (folders) goes back to photos.
            switch (mGalleryLayout.getType()) {
                case 1:
                    if (mListBuckets != null) {
                        showPhotoFolder(mListBuckets);
                    }
                    break;

                case 2:
                    showPhoto(mBucketId);
                    break;
            }
        }
    }

    /**
     * Confirm discards the edits: it clears the change flag, runs the activity's back handling and
     * closes the dialog. Cancel only closes it.
     */
    public void showBackDialog() {
        final Dialog builder = new Dialog(mContext, R.style.Theme_dialog);
        builder.setContentView(R.layout.dialog_back);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.ripple_bg);
            builder.findViewById(R.id.back_dialog_cancel).setBackgroundResource(R.drawable.ripple_bg);
        } else {
            builder.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.dialog_text_black_selector);
            builder.findViewById(R.id.back_dialog_cancel).setBackgroundResource(R.drawable.dialog_text_black_selector);
        }
        builder.findViewById(R.id.back_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatusChanged = false;
                if (getActivity() != null)
                    getActivity().onBackPressed();
                builder.dismiss();
            }
        });
        builder.findViewById(R.id.back_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Clears the change flag before rendering, so the back dialog will not appear again until the
     * next edit.
     */
    public Bitmap saveBmp() {
        mStatusChanged = false;
        return mCollageView.save();
    }

    /**
     * Opens the gallery overlay for replacing the selected cell and disables save and share while
     * it is open. It starts in the bucket of that cell's photo; with no selection, -1 % size is
     * -1, get throws, and the catch falls back to mBucketId.
     */
    public void onClickExChangePhoto() {
        Log.e("ABC","wwwww123");
        mGalleryLayoutContainer.setVisibility(View.VISIBLE);
        mViewTop.setVisibility(View.INVISIBLE);
        mIvSave.setEnabled(false);
        mIvShare.setEnabled(false);
        try {
            showPhoto(mListPhotos.get(mCollageCellsIndex % mListPhotos.size())._bucket_id);
        } catch (Exception e) {
            showPhoto(mBucketId);
        }
        if (mCollageFragmentListener != null) {
            mCollageFragmentListener.onCollagePopWindow(View.GONE, null);
        }
    }

    /**
     * With resetCellProperty true, CollageView first runs its image-exchange handling for the cell
     * before setImage; with false, only setImage runs. Null or recycled bitmaps are ignored and do
     * not mark the collage as changed.
     */
    private void exchangeBmp(Bitmap bmp, boolean resetCellProperty) {
        if (bmp != null && !bmp.isRecycled() && mCollageView != null) {
            if (resetCellProperty) {
                Log.e("AAAAAA","sdsd");
                mCollageView.onExChangeImage(bmp, mCollageCellsIndex);
            }
            else{
                Log.e("AAAAAA","sdsd" + mCollageCellsIndex);
            }
            Log.e("AAAAAA","sdsd" + bmp);
            mCollageView.setImage(bmp, mCollageCellsIndex);

            mStatusChanged = true;
        }
    }

    /**
     * Rotates in 90-degree steps that wrap at 360: from 270, adding 90 gives 360 % 360 = 0.
     */
    public void onClickRotate() {
        if (mCollageView != null) {
            int tOrientation = mCollageView.getRotate();
            tOrientation += 90;
            tOrientation %= 360;
            mCollageView.setRotate(tOrientation);
            mStatusChanged = true;

            mMapParams.put("Rotate", "1");
        }
    }

    /**
     * Synchronized because download callbacks and UI clicks can both reach the lists. The list is
     * chosen by src's mask, and the first equal entry is replaced at the same index so strip
     * positions stay valid. If nothing matches, nothing changes.
     */
    private synchronized void changeYun2LocalTemplate(TemplateCollage src, TemplateCollage dst) {
        Log.e("ABC","wwwww123");
        if (src == null || dst == null)
            return;
        int len;
        List<TemplateCollage> list;
        if (src.hasMask()){
            len = mListCuteCollage.size();
            list = mListCuteCollage;
        }else{
            len = mListDorgeCollage.size();
            list = mListDorgeCollage;
        }
        for (int i = 0; i < len; i++) {
            if (list.get(i).equals(src)) {
                list.remove(i);
                list.add(i, dst);
                return;
            }
        }
    }

    /**
     * URLs of downloads in progress; a second tap on the same remote template is ignored while its
     * URL is listed.
     */
    private List<String> mDownloadList = new ArrayList<String>();

    /**
     * A remote template is downloaded as a zip into new_collage_list under the app files dir,
     * named by the template title. On success it replaces the remote entry with its local form. A
     * local template is applied at once, filling each cell with its filtered bitmap or its wrapped
     * source bitmap. All exceptions are swallowed.
     */
    @Override
    public void onNormalClick(final TemplateCollage templateCollage, final CollageListItemView view, final int position) {
        Log.e("ABC","wwwww456");
        try{
            if(Build.VERSION.SDK_INT >= 21){
                view.setBackgroundResource(R.drawable.ripple_bg);
            }
            if (templateCollage instanceof YunTemplateCollage) {
                final YunTemplateCollage yunTemplateCollage = (YunTemplateCollage) templateCollage;

                final String zipUrl = yunTemplateCollage.getZipUrl();
                File dir = new File(getContext().getFilesDir().getAbsolutePath() + "/new_collage_list/");
                try {
                    // A plain file at the folder's path is deleted so that mkdir can create the
                    // directory; when nothing exists, delete just returns false.
                    if (!dir.isDirectory()) {
                        boolean res = dir.delete();
                        Log.d("dev", "del file /collage_list/ res=" + res);
                    }
                    if (!dir.exists()) {
                        boolean res = dir.mkdir();
                        Log.d("dev", "mkdir /collage_list/ res=" + res);
                    }
                } catch (Exception e) {
                }
                final String outPath = dir.getAbsolutePath() + "/" + yunTemplateCollage.getTitle();

                // Without a network only a toast appears; the item shows no progress.
                if (!CommonUtil.isNetworkAvailable(mContext)) {
                    com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.ToastUtil.showShortToast(getContext(), "网络连接失败");
                } else if (!mDownloadList.contains(zipUrl)) {
                    Log.d("dev", "download " + yunTemplateCollage.getTitle());
                    view.onDownloading(0);
                    mDownloader.downloadResource(getContext().getApplicationContext(), new Downloader.ResourceDownloadListener() {
                        @Override
                        public void onDownloadSucceed() {
                            view.onDownloadSucceed();
                            mDownloadList.remove(zipUrl);
                            TemplateCollage dst = yunTemplateCollage.trans2Template();
                            changeYun2LocalTemplate(templateCollage, dst);
                            // The strip is rebuilt only when no other download is pending, then
                            // scrolled to the tapped position.
                            if (mDownloadList.size() == 0) {
                                mCollageListView.updateData(templateCollage.hasMask() ? mListCuteCollage : mListDorgeCollage, position);
                                mCollageListView.scrollToPosition(position);
                            }
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            view.onDownloadFailed(msg);
                            mDownloadList.remove(zipUrl);
                            Log.d("dev", "onDownloadFailed " + msg);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            view.onDownloading(progress);
                        }
                    }, zipUrl, outPath + ".zip");
                    // The URL is recorded after the download starts; a tap on the same URL after
                    // this line is ignored.
                    mDownloadList.add(zipUrl);
                }
            } else {

                int cellsCount = templateCollage.getCellsCount();
                // Only with a single photo: filters and filtered bitmaps for cells the new
                // template lacks are dropped, scanning indices 8 down to 0. A 4-cell template, for
                // example, clears indices 8 to 4.
                if(mIntOrgBmpNumber==1)
                for (int i = 8; i >= 0; i--) {
                    if (i >= cellsCount) {
                        mFilterPreference.remove(i);
                        Bitmap bmp = mFilterBmps.remove(i);
                        if (bmp != null && !bmp.isRecycled())
                            bmp.recycle();
                    }
                }
                showPopWindow(View.GONE, null);
                if (templateCollage != null) {

                    Log.d("dev", "onNormalClick");
                    mBounderTextView.reset();
                    // Cells are filled only when CollageView accepts the template.
                    if (mCollageView.setCollage(templateCollage)) {
                        if (mBmpCells != null && mBmpCells.length != 0) {
                            // Cells without a filter reuse photos by wrapping: with 1 photo and 4
                            // cells, all four show mBmpCells[0] unless a cell has its own filtered
                            // copy.
                            for (int i = 0; i < cellsCount; i++) {
                                Bitmap bmp = mFilterBmps.get(i);
                                if (bmp == null) {
                                    bmp = mBmpCells[i % mBmpCells.length];
                                }
                                mCollageView.setImage(bmp, i, false);
                            }
                            // Masked templates start with border 0, others with 1.
                            mCollageView.setBounder(templateCollage.hasMask() ? 0 : 1);
                            mStatusChanged = true;
                            mMapParams.put("TemplateName", templateCollage.getPath());
                            mCurrentTempPosition = position;

                            mMap_Params_2_18.put("TemplateName", templateCollage.getPath());

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("TemplateClass", mMap_Params_2_18.get("TemplateClass"));
                            params.put("TemplateName", templateCollage.getPath());
                        }
                    }
                }
            }
        }catch (Exception e) {
        }
    }

    /**
     * Linear equals() search over [start, end) of mListPhotos; returns -1 for a null photo or no
     * match.
     */
    private int findIndexByPhotoInfo(GalleryUtil.PhotoInfo photoInfo, int start, int end) {
        int index = -1;
        if (photoInfo != null) {
            for (int i = start; i < end; i++) {
                if (mListPhotos.get(i).equals(photoInfo)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    @Override
    public void onCellIndexListen(int index) {
    	Log.e("ABC","wwwww");
        mCollageCellsIndex = index;
    }

    /**
     * A selected cell shows the host popup at the cell's bounds; a deselected one hides it.
     */
    @Override
    public void onCellOptionListen(boolean isSelect, RectF mCellRegion) {
        showPopWindow(isSelect ? View.VISIBLE : View.GONE, mCellRegion);
    	Log.e("ABC","wwwww");
    }

    @Override
    public void onStatusChanged(boolean bl) {
        mStatusChanged = bl;
    }
    /**
     * Keeps the per-index state aligned when CollageView swaps two cells. Source bitmaps and
     * photos are swapped only if there is more than one photo, because with one photo every cell
     * shares slot 0. Filtered bitmaps and filters always move with their cells: a filter on cell 0
     * ends up on cell 2 after swapping 0 and 2. Recycled filtered bitmaps are dropped.
     */
    @Override
    public void onCellExChange(int index01, int index02) {
    	Log.e("ABC","wwwww");
        try{
            if (mBmpCells != null) {
                if (mBmpCells.length != 1) {
                    Bitmap bmp = mBmpCells[index01];
                    mBmpCells[index01] = mBmpCells[index02];
                    mBmpCells[index02] = bmp;
                    GalleryUtil.PhotoInfo photo = mListPhotos.get(index01);
                    mListPhotos.set(index01, mListPhotos.get(index02));
                    mListPhotos.set(index02, photo);
                }
                Bitmap temp = mFilterBmps.remove(index01);
                Bitmap temp2 = mFilterBmps.remove(index02);
                if (temp2 != null && !temp2.isRecycled()) {
                    mFilterBmps.put(index01, temp2);
                }
                if (temp != null && !temp.isRecycled()) {
                    mFilterBmps.put(index02, temp);
                }

                Filter filter = mFilterPreference.remove(index01);
                Filter filter2 = mFilterPreference.remove(index02);
                if (filter2 != null) {
                    mFilterPreference.put(index01, filter2);
                }
                if (filter != null) {
                    mFilterPreference.put(index02, filter);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Without a host listener the popup request is dropped.
     */
    private void showPopWindow(int visibility, RectF mCellRegion) {
        if (mCollageFragmentListener != null)
            mCollageFragmentListener.onCollagePopWindow(visibility, mCellRegion);
    }

    /**
     * Replaces the selected cell's photo with the one picked in the gallery and closes the
     * overlay. The old source bitmap in that slot is recycled first. With one photo, all filtered
     * bitmaps are recycled and the whole collage is reloaded, since every cell shows the same
     * source. Otherwise only this cell's filter state is reset. Without a selection only the
     * overlay closes.
     */
    @Override
    public void onPhotoClick(GalleryUtil.PhotoInfo photoInfo) {
        mGalleryLayoutContainer.setVisibility(View.INVISIBLE);
        mViewTop.setVisibility(View.VISIBLE);
        mIvSave.setEnabled(true);
        mIvShare.setEnabled(true);
        showPopWindow(View.VISIBLE, null);
        if (mCollageCellsIndex != -1) {
            try {
                if (mBmpCells[mCollageCellsIndex % mBmpCells.length] != null && !mBmpCells[mCollageCellsIndex % mBmpCells.length].isRecycled()) {
                    mBmpCells[mCollageCellsIndex % mBmpCells.length].recycle();
                }
            } catch (Exception e) {
            }
            // The slot wraps like the reads: with 1 photo, cell 3 replaces slot 0.
            mListPhotos.remove(mCollageCellsIndex % mBmpCells.length);
            mListPhotos.add(mCollageCellsIndex % mBmpCells.length, photoInfo);
            if(mBmpCells.length==1){
                Bitmap bmp;
                int len = mFilterBmps.size();
                for (Bitmap filterBmp : mFilterBmps.values()) {
                    bmp = filterBmp;
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                mFilterBmps.clear();
                mBmpCells[0] = getBitmap(photoInfo._data);
                mCollageView.setImage(mBmpCells);
            }
            else {
                mBmpCells[mCollageCellsIndex] = getBitmap(photoInfo._data);
                Bitmap bitmap = mFilterBmps.remove(mCollageCellsIndex);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                mFilterPreference.remove(mCollageCellsIndex);
                exchangeBmp(mBmpCells[mCollageCellsIndex], true);
            }
            mMapParams.put("Replace","1");
        }
    }

    /**
     * Always answers false; this screen does not track selected photos.
     */
    @Override
    public boolean onPhotoSelect(GalleryUtil.PhotoInfo photoInfo) {
        return false;
    }

    @Override
    public void onPhotoDel(GalleryUtil.PhotoInfo photoInfo) {
    }

    /**
     * Tapping a folder shows its photos; the name is stored at once, the id when the worker finds
     * it.
     */
    @Override
    public void onPhotoFolderClick(GalleryUtil.BucketInfo bucketInfo) {
        if (bucketInfo != null) {
            mBucketName = bucketInfo.bucket_display_name;
            showPhoto(bucketInfo.bucket_id);
        }
    }
    /**
     * Marks the bucket currently shown as the checked folder.
     */
    @Override
    public boolean onPhotoFolderChecked(GalleryUtil.BucketInfo bucketInfo) {
        return mBucketId == bucketInfo.bucket_id;
    }

    /**
     * Reloads the current bucket's photos when returning to the screen, in case the media store
     * has changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPhotoList();
    }

    /**
     * Cancels a pending scroll hint. Only the latest runnable is tracked, so cancelling it also
     * stops the return scroll it would post.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mScrollRunnable != null) {
            mHandler.removeCallbacks(mScrollRunnable);
            mScrollRunnable = null;
        }
    }

    private Runnable mScrollRunnable = null;

    /**
     * Scroll hint for the unmasked strip. Content width is item count times item width. If it
     * reaches the screen width, the strip scrolls by the overflow plus the border control's width
     * after 300 ms, then back by the same amount 600 ms after that. Example: 1080 screen, 10 items
     * of 150 and a 120 border: 1500 + 120 - 1080 = 540.
     */
    private void handleCollageListViewPosition(boolean isLTR) {// left/right to right/left
        int photoItemWidth = mCollageListView.getPhotoItemWidth();
        int viewW = mListDorgeCollage.size() * photoItemWidth;
        if (AppConfig.getInstance().screenWidth <= viewW) {
            int outScreenW = mBounderTextView.getWidth() + viewW - AppConfig.getInstance().screenWidth;
            final int i1 = isLTR ? outScreenW : -outScreenW;
            mScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    mCollageListView.smoothScrollBy(i1, 0);
                    if (isLTR) {
                        handleCollageListViewPosition(false);
                    }
                }
            };
            mHandler.postDelayed(mScrollRunnable, isLTR ? 300 : 600);
        }
    }

    /**
     * Runs only with cached buckets, the gallery in photo mode (type 1) and a photo adapter in
     * place. It reloads buckets from the media store and shows the one whose name equals
     * mBucketName; if none matches, the view is left as it is.
     */
    private void refreshPhotoList() {
        if (mListBuckets != null && mGalleryLayout.getType() == 1 && !mGalleryLayout.ismPhotoAdapterNull()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mListBuckets = GalleryUtil.test(mContext.getContentResolver());
                    for (final GalleryUtil.BucketInfo bucketInfo : mListBuckets) {
                        if (bucketInfo.bucket_display_name.equals(mBucketName)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBucketName = bucketInfo.bucket_display_name;
                                    mGalleryLayout.updateData(bucketInfo);
                                }
                            });
                            break;
                        }
                    }
                }
            }, "refreshPhotoList").start();
        }
    }

    /**
     * Host contract. getObject receives the photo count and must return a List of TemplateCollage;
     * with one photo, every entry must be a YunTemplateCollage. startBackRunnable receives work
     * that posts its UI updates through runOnUiThread.
     */
    public interface CollageFragmentListener {

        Object getObject(Object... args);

        void onSaveBmp(boolean isShare, boolean statusChanged);

        void onCollagePopWindow(int visability, RectF cellRegion);

        void startBackRunnable(Runnable runnable);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CollageFragment() {
    }

    private ImageView mIvShare, mIvSave;
    private String shareStr;
    private Activity mActivity;
    private TextView tv_title;

    /**
     * mActivity is set only here and is used for the share toast and for starting the chooser, so
     * it must be set before sharing.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With an empty path only a toast appears. Otherwise the share text (a fixed default when
     * shareStr is empty) goes to the clipboard, and a chooser opens with an ACTION_SEND intent
     * carrying the image as a file URI plus the same text under "Kdescription".
     */
    public void shareMoreImageAndroid(final String image) {
        if (TextUtils.isEmpty(shareStr)) {
            shareStr = "来说点什么吧";
        }

        if (TextUtils.isEmpty(image)) {
            Toast.makeText(mActivity, "分享图片地址为空", Toast.LENGTH_SHORT).show();
        } else {
            // Above API 11 the content ClipboardManager is used; older devices get the
            // text-package class, which has the same setText.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareStr);
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(shareStr);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            Uri uri = Uri.fromFile(new File(image));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra("Kdescription", shareStr);
            // NEW_TASK lets the chooser start even when the context is not an activity.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(Intent.createChooser(sendIntent, "发送至"));
        }
    }

}
