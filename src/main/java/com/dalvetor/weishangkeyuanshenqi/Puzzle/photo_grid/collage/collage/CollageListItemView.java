/*
 * Shows one template in a list as a thumbnail with a lock badge and download state. Cloud
 * templates (YunTemplateCollage) load their thumbnail from a URL through Picasso and show the
 * download icon once it loads; local ones show their own bitmap with the download controls hidden.
 * The onDownloading, onDownloadSucceed and onDownloadFailed callbacks switch between the download
 * icon and the progress bar.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.TemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets.YunTemplateCollage;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DensityUtil;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Item view in collage list view.
 */
public class CollageListItemView extends RelativeLayout {

    private ImageView collageLockImage;
    private ImageView collageThumbImage;
    private TemplateCollage mTemplateCollage = null;
    private OnCollageClickListener onCollageClickListener = null;
    /**
     * Replaced in initControls by 75dp in pixels; used as the square size remote thumbnails are
     * resized to.
     */
    private int mThumbW = 90;
    private Context mContext;
    private ProgressBar mYunDownProgress = null;
    private ImageView mYunDownIv = null;

    public CollageListItemView(Context context) {
        super(context);
        mContext = context;
        initControls();
    }

    public CollageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initControls();
    }

    public interface OnCollageClickListener {
        void onNormalClick(TemplateCollage template, CollageListItemView view, int t);
    }

    public void onDownloadSucceed() {
        mYunDownIv.setVisibility(GONE);
        mYunDownProgress.setVisibility(GONE);
    }

    /**
     * Restores the download icon and hides progress; the message is not shown.
     */
    public void onDownloadFailed(String msg) {
        mYunDownIv.setVisibility(VISIBLE);
        mYunDownProgress.setVisibility(GONE);
    }

    /**
     * Hides the icon and shows the progress bar only if it is not already visible, then sets the
     * value.
     */
    public void onDownloading(int progress) {
        if (mYunDownIv != null) {
            mYunDownIv.setVisibility(GONE);
        }

        if (mYunDownProgress.getVisibility() != VISIBLE) {
            mYunDownProgress.setVisibility(VISIBLE);
        }
        mYunDownProgress.setProgress(progress);
    }

    private void initControls() {
        // Inflates the item layout and looks up the child views that every other method uses, so
        // it runs from both constructors.
        inflate(mContext, R.layout.item_collage_list_new, this);
        mThumbW = DensityUtil.dip2px(getContext(), 75);
        collageThumbImage = (ImageView) findViewById(R.id.collage_thumb);
        collageLockImage = (ImageView) findViewById(R.id.collage_lock);
        mYunDownProgress = (ProgressBar) findViewById(R.id.collage_progress);
        mYunDownIv = (ImageView) findViewById(R.id.collage_down);
    }

    public void setCollage(TemplateCollage templateCollage) {
        // A null template is ignored and the previous one stays.
        if (templateCollage == null) {
            return;
        }
        mTemplateCollage = templateCollage;
        if (mTemplateCollage instanceof YunTemplateCollage) {
            Picasso.with(mContext.getApplicationContext()).load(((YunTemplateCollage) mTemplateCollage).getThumbUrl())
                    .placeholder(getResources().getDrawable(R.mipmap.ic_collage_down_placeholder))
                    .resize(mThumbW, mThumbW).centerCrop().into(collageThumbImage, new Callback() {
                @Override
                public void onSuccess() {
                    mYunDownIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            mYunDownProgress.setVisibility(GONE);
            mYunDownIv.setVisibility(GONE);
            // Cancelling matters because this view may be reused after a remote load began, and
            // that load could otherwise later replace the local thumbnail.
            Picasso.with(mContext.getApplicationContext()).cancelRequest(collageThumbImage);
            collageThumbImage.setImageBitmap(mTemplateCollage.getThumbnail());
        }

        if (isCollageLock()) {
            collageLockImage.setVisibility(View.VISIBLE);
        } else {
            collageLockImage.setVisibility(View.GONE);
        }
    }

    public void setTemplateCollage(TemplateCollage templateCollage, OnCollageClickListener collageClickListener) {
        this.onCollageClickListener = collageClickListener;
        setCollage(templateCollage);
    }

    public boolean isCollageLock() {
        // With no template set the item counts as locked.
        return mTemplateCollage == null || mTemplateCollage.isLock();
    }

    public void onCollageClick() {
        // Swaps the download icon for the progress bar as soon as the item is clicked.
        mYunDownIv.setVisibility(GONE);
        mYunDownProgress.setVisibility(VISIBLE);
    }

    public ImageView asImageView() {
        return collageThumbImage;
    }
}
