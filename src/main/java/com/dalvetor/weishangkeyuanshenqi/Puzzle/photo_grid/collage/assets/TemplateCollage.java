/*
 * Describes one collage layout read lazily from a JSON config in its root: aspect ratio, per-cell
 * rectangles, optional cover (mask) image names and rectangles, optional full-cover images keyed
 * by file name, and an emoji flag. Most getters call the synchronized loadConfig first, which
 * parses only while mCells is still null. Bitmaps for covers, thumbnails and emojis come from
 * inherited helpers, using paths joined to mRoot. Emoji paths come from an EmojiFactory only when
 * the config enables it.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCollage extends TemplateEncrypt {
    private static final String CONFIG_FILE = "config.json";
    private double mAspectRatio = 0;
    private RectF[] mCells = null;
    private String[] mCovers = null;
    private RectF[] mCoversRect = null;
    private EmojiFactory mEmojiFactory = null;
    private String[] mEmojis = null;
    private Map<String, RectF> mMapCoversFull = null;
    /**
     * Stays true unless the config has a coversrect array, in which case mCoversRect holds bounds
     * that differ from mCells.
     */
    private boolean mCellsEqualsCovers = true;

    public TemplateCollage(Context context, String path) {
        super(context, path);
    }

    public double getAspectRatio() {
        loadConfig();
        return mAspectRatio;
    }

    /**
     * Returns the width over height of one cell in config units, so a cell [0,0,0.5,0.25] gives
     * 2.0. Returns -1 when mCells was never created; cellIndex must be 0 to count-1.
     */
    public double getAspectRatio(int cellIndex) {
        loadConfig();
        return mCells == null ? -1 : mCells[cellIndex].width() / mCells[cellIndex].height();
    }

    public int getCellsCount() {
        loadConfig();
        // A return of -1 means no cells array was created (no root, no config file, or a parse
        // failure before cells).
        return mCells == null ? -1 : mCells.length;
    }

    public RectF[] getCells() {
        loadConfig();
        return mCells;
    }

    public RectF[] getCoversRect() {
        loadConfig();
        return mCoversRect;
    }

    public Map<String, RectF> getCoversFulls() {
        loadConfig();
        return mMapCoversFull;
    }

    public boolean hasMask() {
        loadConfig();
        return mCovers != null;
    }

    /**
     * Reads the field directly, so the value reflects the config only after another call has
     * loaded it; before that it is the initial true.
     */
    public boolean IsCellsEqualsCovers() {
        return mCellsEqualsCovers;
    }

    /**
     * Creates one bitmap per cover name. A name equal to an earlier one reuses that bitmap instead
     * of decoding again, so covers [a,b,a] decode a and b once each. Returns null when the config
     * has no covers.
     */
    public Bitmap[] createCovers() {
        Bitmap[] res = mCovers == null ? null : new Bitmap[mCovers.length];
        if (mCovers != null) {
            for (int i = 0; i < mCovers.length; ++i) {
                for (int j = 0; j < i; ++j) {
                    if (mCovers[i].equals(mCovers[j])) res[i] = res[j];
                }
                // Still null when no earlier name matched, or when the matching name was empty.
                if (res[i] == null) res[i] = createCellCover(i);
            }
        }
        return res;
    }

    public Bitmap createCellCover(int index) {
        loadConfig();
        // An empty cover name means the cell has no mask and yields null.
        return mCovers == null || mCovers[index].isEmpty() ? null : createBitmap(mRoot + "/" + mCovers[index]);
    }

    public Bitmap createCoverFull(String fileName) {
        loadConfig();
        // fileName is resolved under mRoot; the rectangle for it comes separately from the map
        // returned by getCoversFulls.
        return mMapCoversFull != null && !TextUtils.isEmpty(fileName) ? createBitmap(mRoot + "/" + fileName) : null;
    }

    public Bitmap createCellThumb(int cellIndex) {
        // The file name is built from the index, so cell 2 reads "cell2.png"; this needs no config
        // load.
        return createBitmapScaledByDPI("cell" + cellIndex + ".png");
    }

    public Bitmap createCellEmoji(int cellIndex) {
        loadConfig();
        if (mEmojiFactory == null) {
            return null;
        } else {
            // Emojis are picked on first request, so all cells share one random set until
            // resetEmojis draws a new one.
            if (mEmojis == null) resetEmojis();
            return createBitmap(mEmojis[cellIndex]);
        }
    }

    public String[] getEmojis() {
        loadConfig();
        return mEmojis;
    }

    public void resetEmojis() {
        loadConfig();
        // Draws one distinct emoji path per cell.
        if (mEmojiFactory != null) mEmojis = mEmojiFactory.createRandomEmojis(getCellsCount());
    }

    private synchronized void loadConfig() {
        // Without a root nothing loads, and getters keep their defaults. After a successful parse,
        // mCells is non-null and later calls return at once.
        if ((mRoot != null) && (mCells == null)) {
            String json = loadStringFile(CONFIG_FILE);
            if (json != null) {
                try {
                    JSONObject root = new JSONObject(json);
                    mAspectRatio = root.getDouble("aspect_ratio");
                    JSONArray cellsArray = root.getJSONArray("cells");
                    int cellCount = cellsArray.length();
                    mCells = new RectF[cellCount];
                    // Cover rectangles start as copies of the cells, so they are valid when
                    // coversrect is absent.
                    mCoversRect = new RectF[cellCount];
                    mCellsEqualsCovers = true;
                    for (int i = 0; i < cellCount; ++i) {
                        JSONArray cell = cellsArray.getJSONArray(i);
                        mCells[i] = new RectF();
                        mCells[i].left = (float) cell.getDouble(0);
                        mCells[i].top = (float) cell.getDouble(1);
                        mCells[i].right = (float) cell.getDouble(2);
                        mCells[i].bottom = (float) cell.getDouble(3);
                        mCoversRect[i] = new RectF();
                        mCoversRect[i].set(mCells[i].left, mCells[i].top, mCells[i].right, mCells[i].bottom);
                    }
                    if (root.has("covers")) {
                        JSONArray masks = root.getJSONArray("covers");
                        // covers needs at least cellCount entries, one file name per cell, read by
                        // index.
                        mCovers = new String[cellCount];
                        for (int i = 0; i < cellCount; ++i) {
                            mCovers[i] = masks.getString(i);
                        }
                    }

                    if (root.has("coversrect")) {
                        JSONArray coversArray = root.getJSONArray("coversrect");
                        // Overwrites the copied cell bounds in place with explicit cover bounds.
                        for (int i = 0; i < cellCount; ++i) {
                            JSONArray covers = coversArray.getJSONArray(i);
                            mCoversRect[i].left = (float) covers.getDouble(0);
                            mCoversRect[i].top = (float) covers.getDouble(1);
                            mCoversRect[i].right = (float) covers.getDouble(2);
                            mCoversRect[i].bottom = (float) covers.getDouble(3);
                        }
                        //有coversrect元素的时候，设置成false;
                        mCellsEqualsCovers = false;
                    }
                    //处理全覆盖图
                    if (root.has("covers_full")) {
                        JSONObject covers_full = root.getJSONObject("covers_full");
                        if (covers_full.length() > 0) {
                            // The map is created only for a non-empty covers_full object;
                            // otherwise getCoversFulls stays null and createCoverFull returns
                            // null.
                            mMapCoversFull = new HashMap<String, RectF>();
                            Iterator<String> keys = covers_full.keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // Each key is an image file name, mapped to its
                                    // left/top/right/bottom bounds.
                                    JSONObject jsonObject = covers_full.getJSONObject(key);
                                    float left = (float) jsonObject.getDouble("left");
                                    float top = (float) jsonObject.getDouble("top");
                                    float right = (float) jsonObject.getDouble("right");
                                    float bottom = (float) jsonObject.getDouble("bottom");
                                    RectF rec = new RectF(left, top, right, bottom);
                                    mMapCoversFull.put(key, rec);
                                }
                            }
                        }
                    }
                    // The factory exists only when emoji is true; without it createCellEmoji
                    // returns null and resetEmojis does nothing.
                    if (root.has("emoji") && root.getBoolean("emoji"))
                        mEmojiFactory = new EmojiFactory(mContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public boolean isLock() {
        return false;
    }

    public boolean isResourceFileDeleted() {
        // A null root counts as deleted. Relative paths always report false. An absolute path
        // counts as deleted only when the directory and its thumb.png are both missing.
        if (mRoot == null) {
            return true;
        } else if (!mRoot.startsWith("/")) {
            return false;
        }
        File rootDirFile = new File(mRoot);
        if (!rootDirFile.exists()) {
            File thumbFile = new File(mRoot + "/thumb.png");
            if (!thumbFile.exists()) {
                return true;
            }
        }
        return false;
    }
}
