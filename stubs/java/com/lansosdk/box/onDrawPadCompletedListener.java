// Stand-in for LanSoSDK's onDrawPadCompletedListener, written for this app from its callers (not the SDK's code).
package com.lansosdk.box;

public interface onDrawPadCompletedListener {
    /** The pad has written its output file. */
    void onCompleted(DrawPad v);
}
