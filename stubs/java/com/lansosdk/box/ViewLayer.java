// Stand-in for LanSoSDK's ViewLayer, written for this app from its callers (not the SDK's code).
// A pad-sized layer whose content is the views of the ViewLayerRelativeLayout bound to it.
package com.lansosdk.box;

public class ViewLayer extends Layer {

    public ViewLayer(int padWidth, int padHeight) {
        super(padWidth, padHeight, padWidth, padHeight);
    }
}
