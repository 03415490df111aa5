/*
 * Keeps the process-wide list of collage templates and weakly held listeners that are told when
 * locks change. getCollages first reads a saved order from a private file of one path per line,
 * falls back to the bundled config.json list under the collage root, inserts the 16:9 template at
 * position 2 when it is missing, and drops collages whose resource files are gone. save writes the
 * current order back in the same line format, so a later getCollages restores it. openFacebookLock
 * clears share locks on loaded collages and then notifies the listeners that are still reachable.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollageFactory extends TemplateEncrypt
{
    public interface CollageFactoryRefreshListener
    {
        public void onCollageFactoryRefresh();
    }

    private static final String PATH_FILE_ROOT = "collage";
    private static final String LIST_FILE = "config.json";

    private static final String COLLAGE_LIST_FILE = "collage_list";

    private static CollageFactory sInstance = null;

    public static CollageFactory getInstance(Context context)
    {
        // Created on first call; later calls return the same instance whatever context they pass.
        if (sInstance == null)
        {
            sInstance = new CollageFactory(context);
        }
        return sInstance;
    }

    private List<Collage> mCollageList = null;
    private List<WeakReference<CollageFactoryRefreshListener>> listenerList = new LinkedList<WeakReference<CollageFactoryRefreshListener>>();

    private CollageFactory(Context context)
    {
        super(context, PATH_FILE_ROOT);
    }

    private synchronized void loadConfig()
    {
        // A non-empty list counts as loaded; a null or empty one is rebuilt.
        if (mCollageList != null && mCollageList.size() != 0)
        {
            return;
        }

        LogUtil.startLogTime("loadConfig");
        String text = loadStringFile(LIST_FILE);
        Collage temp;
        // The list is replaced before parsing, so a parse failure leaves an empty list rather than
        // null.
        mCollageList = new ArrayList<Collage>();
        try
        {
            JSONObject json = new JSONObject(text);
            JSONArray arr = json.getJSONArray("list");
            int count = arr.length();
            for (int i = 0; i < count; ++i)
            {
                String thePath = arr.getString(i);
                // Each entry in "list" is a path relative to the collage root.
                temp = new Collage(mContext, mRoot + "/" + thePath);
                mCollageList.add(temp);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        LogUtil.stopLogTime("loadConfig");
    }

    public List<Collage> getCollages()
    {
        if (mCollageList == null || mCollageList.size() == 0)
        {
            // The saved order takes precedence over the bundled list.
            mCollageList = loadCollagesFromFile(mContext, COLLAGE_LIST_FILE);
        }
        if (mCollageList == null || mCollageList.size() < 1)
        {
            loadConfig();
        }
        
        try
        {
            // Needs more than two collages so that index 2 exists; with five collages the 16:9 one
            // becomes the third of six.
            if (mCollageList != null && mCollageList.size() > 2)
            {
                Collage collage_169 = new Collage(mContext, "collage/16_9_1_1");
                if (!mCollageList.contains(collage_169))
                {
                    mCollageList.add(2, collage_169);
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
        
        // Deletions are gathered first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        final List<Collage> deletedCollageList = new LinkedList<Collage>();
        // The list is non-null here because loadConfig assigns a list whenever the saved file
        // yields none.
        for (Collage collage : mCollageList)
        {
            {
                if (collage.isResourceFileDeleted())
                {
                    deletedCollageList.add(collage);
                }
            }
        }

        mCollageList.removeAll(deletedCollageList);

        return mCollageList;
    }

    public int getCollageIndex(Collage collage)
    {
        // A collage that is not in the list (-1) maps to index 0. The list must already be loaded
        // by getCollages.
        return Math.max(mCollageList.indexOf(collage), 0);
    }

    public void save()
    {
        saveCollagesToFile(mContext, mCollageList, COLLAGE_LIST_FILE);
    }

    public void addRefreshListener(CollageFactoryRefreshListener listener)
    {
        // Weak references keep this singleton from holding listeners alive; cleared entries are
        // skipped but never removed.
        listenerList.add(new WeakReference<CollageFactoryRefreshListener>(listener));
    }
    
    public void openFacebookLock()
    {
        // Setting the static flag first keeps collages loaded later from being locked; the loop
        // below unlocks those already loaded.
        Collage.openFacebookLock();
        
        // Listeners are notified only when a list has been loaded.
        if (mCollageList != null)
        {
            for (Collage collage: mCollageList)
            {
                if (collage != null && collage.lockType == Collage.LOCK_TYPE_FB)
                {
                    collage.lockType = Collage.LOCK_TYPE_NONE;
                }
            }
            for (WeakReference<CollageFactoryRefreshListener> listener: listenerList)
            {
                if (listener != null && listener.get() != null)
                {
                    listener.get().onCollageFactoryRefresh();
                }
            }
        }
    }

    private static List<Collage> loadCollagesFromFile(Context context, String srcFile)
    {
        List<Collage> collageList = null;

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try
        {
            fis = context.openFileInput(srcFile);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String line = null;
            collageList = new ArrayList<Collage>();

            // Reading stops at end of file or at the first empty line.
            while ((line = br.readLine()) != null && !line.isEmpty())
            {

                line = line.replace("/CandySelfie/", "/.CandySelfie/");
                // map paths saved on external storage to the internal files directory
                line = line.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        context.getFilesDir().getAbsolutePath());

                Log.d("initCollageResourceList", "loadCollagesFromFile" + line);
                collageList.add(new Collage(context, line));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure discards the partial list, so getCollages falls back to the bundled
            // config.
            collageList = null;
        }
        finally
        {
            CommonUtil.closeSilently(br);
            CommonUtil.closeSilently(isr);
            CommonUtil.closeSilently(fis);
        }

        return collageList;
    }

    private static void saveCollagesToFile(Context context, List<Collage> src, String dstFile)
    {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;

        try
        {
            fos = context.openFileOutput(dstFile, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fos);
            // One path per line, the format loadCollagesFromFile reads back.
            for (Collage collage : src)
            {
                osw.write(collage.getPath());
                osw.write('\n');
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            CommonUtil.closeSilently(osw);
            CommonUtil.closeSilently(fos);
        }
    }
}
