// Stand-in for LanSoSDK's DrawPadUpdateMode, written for this app from its callers (not the SDK's code).
package com.lansosdk.box;

public enum DrawPadUpdateMode {
    /** The pad takes a frame at its own frame rate. */
    AUTO_FLUSH
}
