// Stand-in for LanSoSDK's VideoLayer, written for this app from its callers (not the SDK's code).
// The layer of the video a pad works on.
package com.lansosdk.box;

public class VideoLayer extends Layer {

    public VideoLayer(int padWidth, int padHeight, int videoWidth, int videoHeight) {
        super(padWidth, padHeight, videoWidth, videoHeight);
    }
}
