// Part of the stand-in for LanSoSDK, written for this app from its callers (not the SDK's code).
// A layer of a draw pad: its size, the pad's size, and where and how large it is placed.
package com.lansosdk.box;

public abstract class Layer {

    private final int padWidth;
    private final int padHeight;
    private final int layerWidth;
    private final int layerHeight;
    private float scale = 1f;
    private float centerX;
    private float centerY;

    protected Layer(int padWidth, int padHeight, int layerWidth, int layerHeight) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
        this.layerWidth = layerWidth;
        this.layerHeight = layerHeight;
        this.centerX = padWidth / 2f;
        this.centerY = padHeight / 2f;
    }

    public int getPadWidth() {
        return padWidth;
    }

    public int getPadHeight() {
        return padHeight;
    }

    public int getLayerWidth() {
        return layerWidth;
    }

    public int getLayerHeight() {
        return layerHeight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Places the layer's centre at (x, y) in pad pixels. */
    public void setPosition(float x, float y) {
        centerX = x;
        centerY = y;
    }
}
