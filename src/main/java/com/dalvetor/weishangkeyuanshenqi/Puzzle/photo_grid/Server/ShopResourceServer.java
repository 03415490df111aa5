package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import android.content.Context;

/**
 * The resource shop's server: the list of downloadable template packages. Called off the main
 * thread (it blocks while the request runs).
 */
public class ShopResourceServer {
    private static final String URL_LIST = "https://shop.app.example/api/resource/list";
    private final Context mContext;

    public ShopResourceServer(Context context) {
        mContext = context;
    }

    /** One page of packages: page from 1, size packages a page. */
    public ResListsResponse getList(int page, int size) {
        String json = NetworkUtil.HTTPRequest(mContext, URL_LIST, "page=" + page + "&size=" + size, null);
        return new ResListsResponse(json);
    }
}
