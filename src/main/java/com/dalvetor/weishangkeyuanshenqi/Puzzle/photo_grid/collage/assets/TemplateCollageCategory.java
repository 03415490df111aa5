/*
 * Builds the list of collage templates that fit a given number of photos. For one photo it uses a
 * fixed set of template paths. Otherwise it reads names from config_new.json under its root and
 * keeps those whose f_N or c_N prefix matches the count. It then adds matching templates found in
 * the app's files/new_collage_list directory. getCollageList rebuilds the shared mCollageList on
 * every call and drops templates whose files are gone, so it returns the same list object each
 * time, with new contents.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;

import android.content.Context;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCollageCategory extends TemplateEncrypt {
    private static final String LIST_FILE = "config_new.json";
    public static final String NEW_COLLAGE_LIST_FILE = "/new_collage_list/";
    public static final String OLD_COLLAGE_LIST_FILE = "/collage_list/";
    /**
     * These paths are used only when a single photo is requested, whatever counts their names
     * carry.
     */
    private String[] mTempForOne = {"collage/c_2_1", "collage/c_4_2", "collage/c_5_1", "collage/c_8_3", "collage/c_9_2", "collage/f_2_2",
            "collage/f_3_3", "collage/f_4_2", "collage/f_5_4", "collage/f_6_5", "collage/f_7_5", "collage/f_8_5", "collage/f_9_1"};


    /**
     * Rebuilt on each getCollageList call and returned directly, so a list held by a caller
     * changes when another count is requested.
     */
    protected List<TemplateCollage> mCollageList = null;

    public TemplateCollageCategory(Context context, String path) {
        super(context, path);
    }

    protected synchronized void loadConfig(int cellCount) {
        // Reloads when the list is null or holds at most one entry. getCollageList clears it
        // first, so each call rebuilds it.
        if (mCollageList == null || mCollageList.size() <= 1) {
            mCollageList = new ArrayList<TemplateCollage>();
            if (cellCount == 1) {
                for (String path : mTempForOne) {
                    TemplateCollage collage = new TemplateCollage(mContext, path);
                    mCollageList.add(collage);
                }
            } else {
                DebugUtil.startLogTime("loadConfig");
                String json = loadStringFile(LIST_FILE);
                if (json != null) {
                    try {
                        JSONArray array = new JSONObject(json).getJSONArray("list");
                        final int len = array.length();
                        for (int i = 0; i < len; ++i) {
                            String filter = array.getString(i);
                            boolean exception = false;
                            try {
                                // A name is kept only when its prefix gives the requested count:
                                // with cellCount 4, "c_4_2" is kept and "f_3_1" is skipped.
                                if (getCellCountFromTitle(filter) != cellCount) {
                                    continue;
                                }
                            } catch (Exception e) {
                                exception = true;
                            }
                            // Each config entry is a template directory name relative to this
                            // category's root.
                            TemplateCollage collage = new TemplateCollage(mContext, mRoot + "/" + filter);
                            if (!exception || collage.getCellsCount() == cellCount) {
                                mCollageList.add(collage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DebugUtil.stopLogTime("loadConfig");
                }
            }
        }
    }

    public List<TemplateCollage> getCollageList(int cellCount) {
        if (mCollageList != null) {
            // Clearing forces loadConfig to rebuild for the new cellCount, since it only reloads a
            // null or nearly empty list.
            mCollageList.clear();
        }
        if (mCollageList == null || mCollageList.size() < 1) {
            loadConfig(cellCount);
        }

        //解析 files/new_collage_list/ 目录下按图片个数匹配的模板
        List<TemplateCollage> templateCollages = loadCollagesFromFile(mContext,
                NEW_COLLAGE_LIST_FILE, cellCount);
        // Templates from the files directory are appended after the config ones; a null or empty
        // result adds nothing.
        if (templateCollages != null && templateCollages.size() > 0) {
            if (mCollageList != null) {
                mCollageList.addAll(templateCollages);
            } else {
                mCollageList = templateCollages;
            }
        }
        //去除不存在的
        List<TemplateCollage> deletedCollageList = new LinkedList<TemplateCollage>();
        // Entries to drop are gathered first and removed afterwards, because removing inside a
        // for-each would throw ConcurrentModificationException.
        for (TemplateCollage collage : mCollageList) {
            if (collage.isResourceFileDeleted()) {
                deletedCollageList.add(collage);
            }
        }
        mCollageList.removeAll(deletedCollageList);
        return mCollageList;
    }

    /**
     * 解析路径下的模板资源
     */
    private static List<TemplateCollage> loadCollagesFromFile(Context context, String srcFile,
                                                              int cellCount) {
        // Single-photo layouts come only from the fixed list, so the files directory is not
        // scanned.
        if (cellCount == 1) {
            return null;
        }
        List<TemplateCollage> lists = null;
        try {
            lists = new ArrayList<TemplateCollage>();
            File collageDir = new File(context.getFilesDir().getAbsolutePath() + srcFile);
            // A missing directory returns null, which getCollageList treats the same as no
            // matches.
            if (collageDir != null && !collageDir.exists()) {
                return null;
            }
            String str = collageDir.getAbsolutePath();
            if (collageDir.isDirectory()) {
                String[] files = collageDir.list();
                for (String file : files) {
                    // Entries are matched by name prefix only; their contents are not checked
                    // here.
                    if (getCellCountFromTitle(file) == cellCount) {
                        Log.d("collage", "download  str=" + str + "/" + file);
                        lists.add(new TemplateCollage(context, str + "/" + file));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partial results and returns null.
            lists = null;
        }
        return lists;
    }

    //解析模板 cellcount
    public static int getCellCountFromTitle(String title) {
        // The count is the text between the first and second underscore after an f_ or c_ prefix,
        // so "c_4_2" gives 4. Other prefixes, a missing part or non-numeric text give 0.
        try {
            if (title.startsWith("f_") || title.startsWith("c_")) {
                String count = title.split("_")[1];
                return Integer.valueOf(count);
            }
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean isResourceExist(Context context, String title) {
        // Checks only that a file or directory named title exists under files/new_collage_list.
        File collageDir = new File(context.getFilesDir().getAbsolutePath()
                + NEW_COLLAGE_LIST_FILE + title);
        if (collageDir != null && collageDir.exists()) {
            return true;
        } else {
            return false;
        }
    }
}
