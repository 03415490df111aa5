/*
 * Base for server replies: subclasses parse mJson in load() and set mRc, mMsg and mIsLoaded. mRc
 * stays -1 if rc is never read, so isSuccess returns false.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

public abstract class Response {

    protected String mJson = null;
    protected int mRc = -1;
    protected String mMsg = "";
    protected boolean mIsLoaded = false;

    protected Response(String json) {
        mJson = json;
    }

    protected abstract void load();

    public boolean isSuccess() {
        load();
        return mRc == 0;
    }

    public String getMsg() {
        return mMsg;
    }
}
