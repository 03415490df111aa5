// Stand-in for LanSoSDK's ViewLayerRelativeLayout, written for this app from its callers (not the SDK's code).
// A RelativeLayout whose children are the content of a ViewLayer; the stand-in pads record no frames,
// so binding only links the two.
package com.lansosdk.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewLayerRelativeLayout extends RelativeLayout {

    private ViewLayer viewLayer;

    public ViewLayerRelativeLayout(Context context) {
        super(context);
    }

    public ViewLayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViewLayer(ViewLayer layer) {
        viewLayer = layer;
    }
}
