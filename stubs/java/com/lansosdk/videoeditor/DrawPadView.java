// Stand-in for LanSoSDK's DrawPadView, written for this app from its callers (not the SDK's code).
// A FrameLayout standing for a pad that records its layers to a video file; see Recording for what the
// stand-in writes. It draws no frames, so the update mode has no effect.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.ViewLayer;
import com.lansosdk.box.onDrawPadSizeChangedListener;

public class DrawPadView extends FrameLayout {

    private final Recording recording = new Recording();
    private int padWidth;
    private int padHeight;
    private boolean recordMic;
    private onDrawPadSizeChangedListener sizeListener;

    public DrawPadView(Context context) {
        super(context);
    }

    public DrawPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The recording's size and output file. */
    public void setRealEncodeEnable(int width, int height, int bitRate, int frameRate, String path) {
        recording.setOutput(width, height, path);
        if (padWidth == 0 || padHeight == 0) {
            padWidth = width;
            padHeight = height;
        }
    }

    public void setRecordMic(boolean record) {
        recordMic = record;
    }

    public void setUpdateMode(DrawPadUpdateMode mode, int frameRate) {
    }

    /** The listener hears, once the view has a size, the size the pad is shown at. */
    public void setDrawPadSize(int width, int height, onDrawPadSizeChangedListener listener) {
        padWidth = width;
        padHeight = height;
        sizeListener = listener;
        reportSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reportSize();
    }

    private void reportSize() {
        if (sizeListener == null || getWidth() == 0 || getHeight() == 0 || padWidth == 0 || padHeight == 0) {
            return;
        }
        onDrawPadSizeChangedListener listener = sizeListener;
        sizeListener = null;
        float scale = Math.min(getWidth() / (float) padWidth, getHeight() / (float) padHeight);
        listener.onSizeChanged(Math.round(padWidth * scale), Math.round(padHeight * scale));
    }

    /** Starts the pad, recording; false if it already runs. */
    public boolean startDrawPad() {
        if (recording.isRunning()) {
            return false;
        }
        recording.start();
        return true;
    }

    public void pauseDrawPadRecord() {
        recording.setRecordPaused(true);
    }

    public void resumeDrawPadRecord() {
        recording.setRecordPaused(false);
    }

    public void pauseDrawPad() {
        recording.setPadPaused(true);
    }

    public void resumeDrawPad() {
        recording.setPadPaused(false);
    }

    public ViewLayer addViewLayer() {
        return new ViewLayer(padWidth, padHeight);
    }

    /** Stops and writes the output file. */
    public void stopDrawPad() {
        recording.stop(recordMic);
    }
}
