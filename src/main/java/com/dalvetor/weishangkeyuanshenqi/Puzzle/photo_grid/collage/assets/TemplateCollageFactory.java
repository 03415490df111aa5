/*
 * Keeps one process-wide category rooted at "collage", created on first use with the first
 * caller's Context, and returns its template list for a given photo count.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets;

import android.content.Context;

import java.util.List;

public class TemplateCollageFactory {
    private static TemplateCollageCategory sCate = null;

    public static List<TemplateCollage> getTemplateCollages(Context context, int cellCount) {
        if (sCate == null) {
            sCate = new TemplateCollageCategory(context, "collage");
        }
        return sCate.getCollageList(cellCount);
    }
}
