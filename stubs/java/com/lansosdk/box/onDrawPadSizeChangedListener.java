// Stand-in for LanSoSDK's onDrawPadSizeChangedListener, written for this app from its callers (not the SDK's code).
package com.lansosdk.box;

public interface onDrawPadSizeChangedListener {
    /** The size the view shows the pad at (the pad's aspect ratio, fitted into the view). */
    void onSizeChanged(int viewWidth, int viewHeight);
}
