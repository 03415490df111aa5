// Stand-in for LanSoSDK's LanSoEditorBox, written for this app from its callers (not the SDK's code).
package com.lansosdk.box;

public class LanSoEditorBox {

    public static final String VERSION_BOX = "stand-in";
}
