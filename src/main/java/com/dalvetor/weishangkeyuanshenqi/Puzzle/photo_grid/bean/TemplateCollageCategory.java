/*
 * Builds the list of collage templates offered for a given photo count. loadConfig fills
 * mCollageList either with the fixed single-photo directories or with entries from config_new.json
 * whose cell count matches. getCollageList clears that list, rebuilds it, appends downloaded
 * templates found in the new_collage_list folder of the app files directory, and drops templates
 * whose resource files are gone. getCellCountFromTitle reads the number after the first underscore
 * of an f_ or c_ name and is shared by the asset and download paths.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean;

import android.content.Context;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCollageCategory extends TemplateEncrypt {

    private final static String LIST_FILE = "config_new.json";
    public static final String OLD_COLLAGE_LIST_FILE = "/collage_list/";
    public static final String NEW_COLLAGE_LIST_FILE = "/new_collage_list/";


    /**
     * Relative template directories offered when only one photo is chosen; their names follow the
     * pattern getCellCountFromTitle parses.
     */
    private String[] mTempForOne = {"collage/c_2_1", "collage/c_4_2",
            "collage/c_5_1", "collage/c_8_3", "collage/c_9_2",


            "collage/f_2_2", "collage/f_3_3", "collage/f_4_2",
            "collage/f_5_4", "collage/f_6_5", "collage/f_7_5",
            "collage/f_8_5", "collage/f_9_1"};

    protected List<TemplateCollage> mCollageList = null;

    public TemplateCollageCategory(Context context, String root) {
        super(context, root);
    }

    protected synchronized void loadConfig(int cellCount) {
        // A list with zero or one entry is rebuilt, and getCollageList empties the list before
        // calling, so its calls always rebuild.
        if (mCollageList == null || mCollageList.size() <= 1) {
            mCollageList = new ArrayList<>();

            if (cellCount == 1) {  //单张图片
                for (String dir : mTempForOne) {
                    TemplateCollage tc = new TemplateCollage(mContext, dir);
                    mCollageList.add(tc);
                }
            } else {
                DebugUtil.startLogTime("loadConfig");
                String json = loadStringFile(LIST_FILE);
                if (json != null) {
                    try {
                        JSONObject root = new JSONObject(json);
                        JSONArray jaList = root.getJSONArray("list");
                        final int len = jaList.length();
                        for (int i = 0; i < len; i++) {
                            String name = jaList.getString(i);
                            boolean isScale = false;
                            try {
                                int count = getCellCountFromTitle(name);
                                // A name like f_4_2 gives 4; entries for other counts are skipped
                                // before any TemplateCollage is made.
                                if(count != cellCount)continue;
                            } catch (Exception e) { //异常的mTilte格式需要从config_new.json中读取配置信息
                                isScale = true;
                            }
                            TemplateCollage tc = new TemplateCollage(mContext, mRoot + "/" + name);
                            // When isScale is unset the name already matched; otherwise the
                            // template's own loaded cell count must match.
                            if (!isScale || tc.getCellsCount() == cellCount) {
                                mCollageList.add(tc);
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
            // Clearing lets loadConfig rebuild for the requested cellCount, since the cached list
            // may hold templates for another count.
            mCollageList.clear();
        }
        if (mCollageList == null || mCollageList.size() < 1) {
            loadConfig(cellCount);
        }

        List<TemplateCollage> newAddNetCollages = loadCollagesFromFile(mContext, NEW_COLLAGE_LIST_FILE, cellCount);
        if (newAddNetCollages != null && newAddNetCollages.size() > 0) {
            if (mCollageList != null) {
                mCollageList.addAll(newAddNetCollages);
            } else {
                mCollageList = newAddNetCollages;
            }
        }
        //删除已被删除的资源
        List<TemplateCollage> deleteCollages = new LinkedList<>();
        // Relative asset roots never count as deleted, so only downloaded templates whose
        // directory and thumbnail are both missing are removed.
        for (TemplateCollage t : mCollageList) {
            if (t.isResourceFileDeleted()) {
                deleteCollages.add(t);
            }
        }
        mCollageList.removeAll(deleteCollages);

        return mCollageList;
    }

    private static List<TemplateCollage> loadCollagesFromFile(Context context, String srcFile, int cellCount) {
        List<TemplateCollage> collageList = null;
        // Returns null for a single photo, a missing folder or any exception, and an empty list
        // when no entry matches.
        if (cellCount == 1) {
            //模板不支持单张图片
        } else {
            try {
                collageList = new ArrayList<TemplateCollage>();

                context.getFilesDir();
                // srcFile starts and ends with a slash, so it joins the files directory path
                // directly, giving files/new_collage_list/ under the app data.
                File ff = new File(context.getFilesDir().getAbsolutePath() + srcFile);

                if (ff != null && !ff.exists()) {
                    return null;
                }

                //读取子文件
                String currentDocumentPath = ff.getAbsolutePath(); //该目录的路径
                if (ff.isDirectory()) { //如果是文件夹类型读取其中的文件
                    String[] fileArray = ff.list();
                    // Each child name is a template title such as f_4_2 and becomes an absolute
                    // template root.
                    for (String str : fileArray) {
                        int count = getCellCountFromTitle(str);
                        if(count != cellCount){
                            continue;
                        }
                        Log.d("xuan", "download  str=" + currentDocumentPath + "/" + str);
                        collageList.add(new TemplateCollage(context, currentDocumentPath + "/" + str));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                collageList = null;
            }
        }

        return collageList;
    }

    public static int getCellCountFromTitle(String name) {
        try {
            if (name.startsWith("f_") || name.startsWith("c_")) {
                // e.g. c_5_1 splits into c, 5 and 1 and returns 5; any other prefix, a non-number
                // or a missing part returns 0.
                String countStr = name.split("_")[1];
                return Integer.valueOf(countStr);
            }
        } catch (NumberFormatException e) {
            return 0;
        } catch (Exception e) {

        }
        return 0;
    }

    public static boolean isResourceExist(Context context, String title){
        // The title is joined directly after new_collage_list/, the same path trans2Template
        // builds.
        File ff = new File(context.getFilesDir().getAbsolutePath() + NEW_COLLAGE_LIST_FILE + title);
        if (ff != null && ff.exists()) {
            return true;
        }else{
            return false;
        }
    }
}
