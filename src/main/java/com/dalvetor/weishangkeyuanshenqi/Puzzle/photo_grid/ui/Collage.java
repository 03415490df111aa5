/*
 * Describes one collage template whose layout comes from a config.json under its root: cell
 * rectangles, optional per-cell cover images, an optional emoji source and a share lock. Getters
 * that need layout data call loadConfig first, which parses the file once and then returns early
 * because mCells is set. Cell x-coordinates are multiplied by the aspect ratio, so all rectangles
 * share one space in which the height is 1. A static flag set by openFacebookLock stops later
 * loads from locking collages; CollageFactory clears the lock on collages already loaded.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean.EmojiFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collage extends TemplateEncrypt
{
    public static final int LOCK_TYPE_NONE = 0;
    public static final int LOCK_TYPE_FB = 1;
    
    /**
     * Shared by every Collage; once true it stays true for the life of the process.
     */
    private static boolean isFacebookUnlock = false;

    private double mAspectRatio = 0;
    private RectF[] mCells = null;
    private String[] mCovers = null;
    private EmojiFactory mEmojiFactory = null;
    private String[] mEmojis = null;
    
    public int lockType = LOCK_TYPE_NONE;

    public Collage(Context context, String path)
    {
        super(context, path);
    }
    
    static void openFacebookLock()
    {
        isFacebookUnlock = true;
    }

    public double getAspectRatio()
    {
        loadConfig();
        return mAspectRatio;
    }

    public double getAspectRatio(int cellIndex)
    {
        loadConfig();
        if (mCells != null && cellIndex >= 0 && cellIndex < mCells.length)
        {
            // Example: aspect ratio 1.5 and JSON cell [0, 0, 0.5, 1] give left 0, right 0.75, top
            // 0 and bottom 1, so this returns 0.75.
            return mCells[cellIndex].width() / mCells[cellIndex].height();
        }
        return -1;
    }

    public int getCellsCount()
    {
        loadConfig();
        if (mCells == null)
        {
            // -1 means the config was not loaded: no root, no readable file, or a parse failure
            // before the cells were built.
            return -1;
        }
        return mCells.length;
    }
    
    public RectF[] getCells()
    {
        loadConfig();
        return mCells;
    }

    public boolean hasMask()
    {
        // Does not call loadConfig, so it reports false until another getter has loaded the
        // config.
        return mCovers != null;
    }
    
    public Bitmap[] createCovers()
    {
        Bitmap[] res = null;
        
        if (mCovers != null)
        {
            res = new Bitmap[mCovers.length];
            for (int i = 0; i < mCovers.length; ++i)
            {
                // reuse the bitmap of an earlier cell with the same cover
                for (int j = 0; j < i; ++j)
                {
                    // Example: covers ["a.png", "b.png", "a.png"] make cell 2 share the bitmap
                    // built for cell 0.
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
        }
        
        return res;
    }

    public Bitmap createCellCover(int index)
    {
        Bitmap bmp = null;
        loadConfig();
        // An empty cover name means that cell has no cover, and the result is null.
        if (mCovers != null && !mCovers[index].isEmpty())
        {
            bmp = createBitmap(mRoot + "/" + mCovers[index]);
        }
        return bmp;
    }

    public Bitmap createCellThumb(int cellIndex)
    {
        // The thumbnail file is named by index, e.g. cell2.png for cell 2.
        return createBitmapScaledByDPI("cell" + cellIndex + ".png");
    }

    public Bitmap createCellEmoji(int cellIndex)
    {
        Bitmap bmp = null;
        loadConfig();
        if (mEmojiFactory != null)
        {
            if (mEmojis == null)
            {
                // Emojis are picked lazily, one per cell, on the first request.
                resetEmojis();
            }
            
            // cellIndex must be below the emoji count, which equals the cell count when the emojis
            // were picked.
            bmp = createBitmap(mEmojis[cellIndex]);
        }
        return bmp;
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
    
    /**
     * Loads first because lockType is only set during loading; getLockType skips this, so it
     * returns LOCK_TYPE_NONE until some loading call has run.
     */
    public boolean isLock()
    {
    	loadConfig();
    	return lockType != LOCK_TYPE_NONE;
    }
    
    public int getLockType()
    {
        return lockType;
    }

    private static final String CONFIG_FILE = "config.json";

    private synchronized void loadConfig()
    {
        // A missing or unreadable file leaves mCells null, so loading is tried again on the next
        // call.
        if (mRoot == null || mCells != null)
        {
            return;
        }

        String text = loadStringFile(CONFIG_FILE);
        if (text != null)
        {
            try
            {
                JSONObject jobj = new JSONObject(text);
                mAspectRatio = jobj.getDouble("aspect_ratio");
                JSONArray arr = jobj.getJSONArray("cells");
                int count = arr.length();
                mCells = new RectF[count];
                for (int i = 0; i < count; i++)
                {
                    JSONArray cellar = arr.getJSONArray(i);
                    mCells[i] = new RectF();
                    mCells[i].left = (float) (cellar.getDouble(0) * mAspectRatio);
                    mCells[i].top = (float) cellar.getDouble(1);
                    mCells[i].right = (float) (cellar.getDouble(2) * mAspectRatio);
                    mCells[i].bottom = (float) cellar.getDouble(3);
                }

                if (jobj.has("covers"))
                {
                    JSONArray covers = jobj.getJSONArray("covers");
                    // The covers array must hold at least one entry per cell, or getString throws;
                    // mCells is already set by then, so loading is not retried.
                    mCovers = new String[count];
                    for (int i = 0; i < count; ++i)
                    {
                        mCovers[i] = covers.getString(i);
                    }
                }

                if (jobj.has("emoji"))
                {
                    boolean emoji = jobj.getBoolean("emoji");
                    if (emoji)
                    {
                        mEmojiFactory = new EmojiFactory(mContext);
                    }
                }
                
                if (jobj.has("fb_share_lock") && !isFacebookUnlock)
                {
                    boolean fb = jobj.getBoolean("fb_share_lock");
                	// A false flag keeps the current lockType rather than clearing it.
                	lockType = fb ? LOCK_TYPE_FB : lockType;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
