// Stand-in for LanSoSDK's onDrawPadProgressListener, written for this app from its callers (not the SDK's code).
package com.lansosdk.box;

public interface onDrawPadProgressListener {
    /** currentTimeUs: how far into the source video the output has got. */
    void onProgress(DrawPad v, long currentTimeUs);
}
