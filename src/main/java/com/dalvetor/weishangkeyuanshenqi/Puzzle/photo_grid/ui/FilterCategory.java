package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template.TemplateEncrypt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A filter category folder ("filters/sun"): each folder in it is one filter, in name order. The
 * folder is under assets, or on disk when the path starts with "/".
 */
public class FilterCategory extends TemplateEncrypt {
    private ArrayList<Filter> mFilters = null;

    public FilterCategory(Context context, String path) {
        super(context, path);
    }

    public ArrayList<Filter> getFilters() {
        if (mFilters == null) {
            mFilters = new ArrayList<>();
            String[] names = null;
            try {
                names = mRoot.startsWith("/") ? new File(mRoot).list() : mContext.getAssets().list(mRoot);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (names != null) {
                Arrays.sort(names);
                String category = mRoot.substring(mRoot.lastIndexOf('/') + 1);
                for (String name : names) {
                    Filter filter = new Filter(mContext, mRoot + "/" + name);
                    filter.setName(name, category);
                    mFilters.add(filter);
                }
            }
        }
        return mFilters;
    }
}
