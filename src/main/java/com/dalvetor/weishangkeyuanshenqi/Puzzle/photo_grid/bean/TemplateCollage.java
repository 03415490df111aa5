/*
 * Describes one collage layout loaded lazily from the config.json under its root: an aspect ratio,
 * a rectangle per cell, optional cover (mask) image names, cover rectangles, named full-size
 * covers and an emoji flag. Most getters first call loadConfig, which parses only while mCells is
 * still null and then leaves the arrays in place. Bitmaps for covers, thumbnails and emojis are
 * built from paths under mRoot through inherited helpers. Emoji paths come from an EmojiFactory
 * that exists only when the config sets emoji to true. isResourceFileDeleted checks whether an
 * absolute root has vanished from disk.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCollage extends TemplateEncrypt {

    private final static String CONFIG_FILE = "config.json";

    ///////////////////////////////////////////////////////////////////
    private double mAspectRatio = 0;

    /**
     * Non-null marks the config as loaded, since loadConfig parses only while this is null.
     */
    private RectF[] mCells = null;

    private String[] mCovers = null;

    /**
     * Starts as a copy of each cell and is overwritten by the coversrect entries when the config
     * has them.
     */
    private RectF[] mCoversRect = null;

    private EmojiFactory mEmojiFactory = null;

    private String[] mEmojis = null;
    private Map<String, RectF> mMapCoversFull = null;
    /**
     * Becomes false only after coversrect was read.
     */
    private boolean mCellsEqualsCovers = true;

    public TemplateCollage(Context context, String root) {
        super(context, root);
    }

    /*****************
     ***** 图集抽象参数
     ******************/

    /***
     *
     * 图集长宽比
     *
     * @return
     */
    public double getAspectRatio()
    {
        loadConfig();

        return mAspectRatio;
    }

    /***
     * 单个单元的长宽
     * @param i 第i个Cell
     * @return
     */
    public double getAspectRatio(int i) {
        loadConfig();
        // Width over height of one cell; e.g. a cell [0, 0, 0.5, 1] gives 0.5 / 1 = 0.5, and -1
        // comes back when no cells were loaded.
        return mCells == null ? -1 : mCells[i].width() / mCells[i].height();
    }

    /***
     *
     * 单元的数量 n
     *
     * @return
     */
    public int getCellsCount()
    {
        loadConfig();

        return mCells == null ? -1 : mCells.length;
    }

    /***
     *
     * 每个单元的边框　 Rect<we:[0-1], he:[0-1]>
     *
     * @return
     */
    public RectF[] getCells()
    {
        loadConfig();

        return mCells;
    }


    public RectF[] getCoversRect()
    {
        loadConfig();

        return mCoversRect;
    }
    public  Map<String, RectF> getCoversFulls(){
        loadConfig();
        return mMapCoversFull;
    }

    public boolean hasMask()
    {
        loadConfig();

        return mCovers != null;
    }

    /**
     * Does not call loadConfig, so it reports true until some other getter has loaded the config.
     */
    public boolean IsCellsEqualsCovers(){
        return mCellsEqualsCovers;
    }
    /**************************
     ****** 图集抽象参数结束 ******
     ***************************/

    public Bitmap[] createCovers()
    {
        if (mCovers == null)
        {
            return null;
        }

        Bitmap[] res = new Bitmap[mCovers.length];

        for (int i = 0; i < mCovers.length; i++)
        {
            // Covers sharing a file name share one Bitmap: the inner scan copies an earlier slot's
            // bitmap, and only a slot still unset is decoded.
            for (int j = 0; j < i; j++)
            {
                if (mCovers[i].equals(mCovers[j]))
                {
                    res[i] = res[j];
                }
            }

            if (res[i] == null)
            {
                res[i] = createCellCover(i);
            }
        }

        return res;
    }

    public Bitmap createCellCover(int i)
    {
        loadConfig();

        // An empty cover name means the cell has no mask and yields null.
        return mCovers == null || mCovers[i].isEmpty() ? null : createBitmap(mRoot + "/" + mCovers[i]);
    }

    public Bitmap createCoverFull(String str)
    {
        loadConfig();
        // str is a file name relative to mRoot, normally one of the keys of the covers_full map.
        return mMapCoversFull == null || TextUtils.isEmpty(str)? null : createBitmap(mRoot + "/" + str);
    }

    public Bitmap createCellThumb(int i)
    {
        // The file name is cell followed by the index, e.g. cell2.png for index 2.
        return createBitmapScaledByDPI("cell" + i + ".png");
    }

    public Bitmap createCellEmoji(int i)
    {
        loadConfig();

        if (mEmojiFactory == null)
        {
            return null;
        }

        // The first request draws one random emoji per cell; the same paths are reused until
        // resetEmojis draws again.
        if (mEmojis == null)
        {
            resetEmojis();
        }

        // mEmojis already holds full paths because EmojiFactory prefixes its own root.
        return createBitmap(mEmojis[i]);
    }

    public String[] getEmojis()
    {
        loadConfig();

        return mEmojis;
    }

    public void resetEmojis()
    {
        loadConfig();

        if (mEmojiFactory != null)
        {
            mEmojis = mEmojiFactory.createRandomEmojis(getCellsCount());
        }
    }

    private synchronized void loadConfig()
    {
        // Needs a root; when the config text is null, mCells stays null and the next call reads
        // the file again.
        if (mRoot != null && mCells == null)
        {
            String json = loadStringFile(CONFIG_FILE);

            if (json != null)
            {
                try {
                    JSONObject root = new JSONObject(json);

                    // Any missing key or wrong type throws JSONException, caught at the end, which
                    // stops parsing at that point.
                    mAspectRatio = root.getDouble("aspect_ratio");

                    JSONArray jaCells = root.getJSONArray("cells");
                    int count = jaCells.length();

                    mCells = new RectF[count];
                    mCoversRect = new RectF[count];
                    mCellsEqualsCovers = true;

                    for (int i = 0; i < count; i++)
                    {
                        // Each cell is a four-number array of left, top, right, bottom, e.g. [0,
                        // 0, 0.5, 1] for the left half of the collage.
                        JSONArray cell = jaCells.getJSONArray(i);
                        mCells[i] = new RectF();
                        mCells[i].left = (float) cell.getDouble(0);
                        mCells[i].top = (float) cell.getDouble(1);
                        mCells[i].right = (float) cell.getDouble(2);
                        mCells[i].bottom = (float) cell.getDouble(3);

                        mCoversRect[i] = new RectF();
                        // A separate RectF is made so that later coversrect values change only the
                        // cover rectangle, not the cell.
                        mCoversRect[i].set(mCells[i].left , mCells[i].top, mCells[i].right, mCells[i].bottom);
                    }

                    if (root.has("covers"))
                    {
                        JSONArray jaCovers = root.getJSONArray("covers");

                        // Sized by the cell count, so covers needs one entry per cell; extra
                        // entries are ignored and too few throw JSONException.
                        mCovers = new String[count];

                        for (int i = 0; i < count; i++)
                        {
                            mCovers[i] = jaCovers.getString(i);
                        }
                    }

                    if (root.has("coversrect"))
                    {
                        JSONArray jaCoverRect = root.getJSONArray("coversrect");

                        for (int i = 0; i < count; i++)
                        {
                            JSONArray coverRect = jaCoverRect.getJSONArray(i);
                            mCoversRect[i].left = (float) coverRect.getDouble(0);
                            mCoversRect[i].top = (float) coverRect.getDouble(1);
                            mCoversRect[i].right = (float) coverRect.getDouble(2);
                            mCoversRect[i].bottom = (float) coverRect.getDouble(3);
                        }
                        mCellsEqualsCovers = false;
                    }

                    if (root.has("covers_full")) {
                        // Maps a cover file name to an object with left, top, right and bottom;
                        // createCoverFull later loads a bitmap by such a name.
                        JSONObject jaCoverFull = root.getJSONObject("covers_full");
                        if (jaCoverFull.length() > 0) {
                            mMapCoversFull = new HashMap<>();
                            Iterator<String> keys = jaCoverFull.keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String name = keys.next();
                                    JSONObject jsonObject = jaCoverFull.getJSONObject(name);

                                    float left = (float) jsonObject.getDouble("left");
                                    float top = (float) jsonObject.getDouble("top");
                                    float right = (float) jsonObject.getDouble("right");
                                    float bottom = (float) jsonObject.getDouble("bottom");

                                    mMapCoversFull.put(name, new RectF(left, top, right, bottom));
                                }
                            }
                        }

                    }

                    if (root.has("emoji") && root.getBoolean("emoji"))
                    {
                        mEmojiFactory = new EmojiFactory(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isLock()
    {
        return false;
    }

    //判断资源文件是否已被删除
    public boolean isResourceFileDeleted() {
        // Only absolute roots are checked on disk, so a relative asset root such as collage/c_2_1
        // never counts as deleted; an absolute root counts as deleted only when neither the
        // directory nor its thumb.webp exists.
        if (mRoot == null ||
                (mRoot.startsWith("/") && !new File(mRoot).exists() && !new File(mRoot + "/thumb.webp").exists())
                ) {
            return true;
        } else {
            return false;
        }
    }
}
