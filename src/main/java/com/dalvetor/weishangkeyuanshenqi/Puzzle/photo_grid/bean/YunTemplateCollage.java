/*
 * Describes a downloadable collage template by title, archive URL and thumbnail URL, with setters
 * that return this for chaining. Mask and cell count come from the title rather than a config:
 * hasMask is true for titles starting with f, and getCellsCount parses the number after the first
 * underscore and caches it. trans2Template maps the title to a TemplateCollage rooted in the
 * downloaded folder.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean;

import android.content.Context;
import android.util.Log;

public class YunTemplateCollage extends TemplateCollage {

    private static final String TAG = YunTemplateCollage.class.getName();
    private String mTitle = null;
    private String mZipUrl = null;
    private String mThumbUrl = null;
    private int mCellsCount = 0;

    public YunTemplateCollage(Context context, String root) {
        super(context, root);
    }

    public String getTitle() {
        return mTitle;
    }

    public YunTemplateCollage setTitle(String title) {
        mTitle = title;

        return this;
    }

    public String getZipUrl() {
        return mZipUrl;
    }

    public YunTemplateCollage setZipUrl(String zipUrl) {
        mZipUrl = zipUrl;
        return this;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public YunTemplateCollage setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
        return this;
    }

    @Override
    public boolean hasMask() {
        return mTitle.startsWith("f");
    }

    @Override
    public int getCellsCount() {
        try {
            // A count set through setCellsCount or parsed earlier is kept; e.g. f_6_5 gives 6,
            // while a title without the prefix leaves 0.
            if (mCellsCount == 0 && (mTitle.startsWith("f_") || mTitle.startsWith("c_"))) {
                String countStr = mTitle.split("_")[1];
                mCellsCount = Integer.valueOf(countStr);
            }
        } catch (NumberFormatException e) {
            Log.d("xuan", TAG + "getCellsCount NumberFormatException");
        } catch (Exception e) {

        }
        return mCellsCount;
    }

    public YunTemplateCollage setCellsCount(int cellsCount) {
        mCellsCount = cellsCount;
        return this;
    }

    public TemplateCollage trans2Template() {
        return new TemplateCollage(mContext, mContext.getFilesDir().getAbsolutePath() + TemplateCollageCategory.NEW_COLLAGE_LIST_FILE + mTitle);
    }
}
