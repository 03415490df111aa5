/*
 * Keeps one process-wide TemplateCollageCategory rooted at the collage asset folder, created on
 * the first call with that call's context, and hands every request to its getCollageList.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.bean;

import android.content.Context;

import java.util.List;

/**
 * 拼图模板资源解析工厂类
 */
public class TemplateCollageFactory {

    private static TemplateCollageCategory sCate = null;


    public static List<TemplateCollage> getTemplateCollages(Context context, int cellCount)
    {
        if (sCate == null)
        {
            sCate = new TemplateCollageCategory(context, "collage");
        }

        return sCate.getCollageList(cellCount);
    }

}
