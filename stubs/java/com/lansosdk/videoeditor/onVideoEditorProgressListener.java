// Stand-in for LanSoSDK's onVideoEditorProgressListener, written for this app from its callers (not the SDK's code).
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
    /** percent: 0 to 100 of the output written. */
    void onProgress(VideoEditor v, int percent);
}
