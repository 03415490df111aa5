/*
 * Holds the metadata of a downloadable collage template: a title, a zip URL, a thumbnail URL and a
 * cell count, each set through setters that return this so they can be chained. The title drives
 * the behaviour. hasMask and getCellsCount read its prefix and its number. trans2Template uses it
 * as a file name under the app's files directory and builds a plain TemplateCollage from that
 * path.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets;

import android.content.Context;
import android.util.Log;

public class YunTemplateCollage extends TemplateCollage {

    private static final String TAG = YunTemplateCollage.class.getName();
    private String mTitle = null;
    private String mZipUrl = null;
    private String mThumbUrl = null;
    private int mCellsCount = 0;

    public YunTemplateCollage(Context context, String resoureFile) {
        super(context, resoureFile);
    }

    public String getTitle() {
        return mTitle;
    }

    public YunTemplateCollage setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public String getZipUrl() {
        return mZipUrl;
    }

    public YunTemplateCollage setZipUrl(String zipUrl) {
        this.mZipUrl = zipUrl;
        return this;
    }

    public String getThumbUrl() {
        return this.mThumbUrl;
    }

    public YunTemplateCollage setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
        return this;
    }

    /**
     * TODO 当文件名前缀是f时但是实际不存在mask文件
     */
    @Override
    public boolean hasMask() {
        // True for any title starting with "f" (for example "f_4"). The title must be set before
        // this is called.
        return this.mTitle.startsWith("f");
    }

    /**
     * TODO 根据文件名判断，需逐个排查
     */
    @Override
    public int getCellsCount() {
        // The count is parsed once and then cached. With the title "c_6" and a count of 0, split
        // gives ["c", "6"], so the count becomes 6. A nonzero count set through setCellsCount is
        // returned as is. A title such as "f_x" or a null title is caught below and leaves 0.
        try {
            // 只适用 f_数字, 或 c_数字
            if (mCellsCount == 0 &&
                    (this.mTitle.startsWith("f_") ||
                            this.mTitle.startsWith("c_"))) {
                String[] segs = this.mTitle.split("_");
                String strNum = segs[1];
                mCellsCount = Integer.valueOf(strNum);
            }
        } catch (NumberFormatException e) {
            Log.d("xuan", TAG + "getCellsCount NumberFormatException");
        } catch (Exception e) {
        }
        return mCellsCount;
    }

    public YunTemplateCollage setCellsCount(int cellCounts) {
        this.mCellsCount = cellCounts;
        return this;
    }

    public TemplateCollage trans2Template() {
        // The template is loaded from <files dir>/new_collage_list/<title>, so the title set
        // earlier decides which file is read.
        String audioPath = mContext.getFilesDir().getAbsolutePath()
                + "/new_collage_list/" + mTitle;
        TemplateCollage templateCollage = new TemplateCollage(
                mContext,
                audioPath);
        return templateCollage;
    }
}
