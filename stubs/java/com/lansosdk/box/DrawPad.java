// Stand-in for LanSoSDK's DrawPad, written for this app from its callers (not the SDK's code).
// What the draw-pad listeners are handed; DrawPadVideoExecute is one.
package com.lansosdk.box;

public abstract class DrawPad {
}
