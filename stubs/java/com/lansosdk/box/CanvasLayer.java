// Stand-in for LanSoSDK's CanvasLayer, written for this app from its callers (not the SDK's code).
// The app only declares a field of this type; nothing creates or draws on one.
package com.lansosdk.box;

public class CanvasLayer {
}
