// Stand-in for LanSoSDK's DrawPadCameraView, written for this app from its callers (not the SDK's code).
// A FrameLayout standing for a camera pad: starting it opens the camera (CameraLayer) and keeps the layers
// in order; stopping writes the recording (see Recording for what the stand-in writes). It draws no frames,
// so filters have no effect.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.ViewLayer;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class DrawPadCameraView extends FrameLayout {

    public interface onViewAvailable {
        void viewAvailable(DrawPadCameraView v);
    }

    private final Recording recording = new Recording();
    private final List<Layer> layers = new ArrayList<>();
    private int padWidth;
    private int padHeight;
    private boolean recordMic;
    private boolean frontCamera;
    private CameraLayer cameraLayer;
    private onViewAvailable availableListener;
    private String micTrack;

    public DrawPadCameraView(Context context) {
        super(context);
    }

    public DrawPadCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pad's (and recording's) size and output file. */
    public void setRealEncodeEnable(int width, int height, int bitRate, int frameRate, String path) {
        recording.setOutput(width, height, path);
        padWidth = width;
        padHeight = height;
    }

    public void setRecordMic(boolean record) {
        recordMic = record;
    }

    /** front: start on the front camera. The filter and the last flag have no effect in the stand-in. */
    public void setCameraParam(boolean front, GPUImageFilter filter, boolean flag) {
        frontCamera = front;
    }

    /** The listener hears once the view has a size. */
    public void setOnViewAvailable(onViewAvailable listener) {
        availableListener = listener;
        notifyAvailable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyAvailable();
    }

    private void notifyAvailable() {
        if (availableListener != null && getWidth() > 0 && getHeight() > 0) {
            onViewAvailable listener = availableListener;
            availableListener = null;
            listener.viewAvailable(this);
        }
    }

    /** Opens the camera and starts recording; false if the pad already runs. */
    public boolean startDrawPad() {
        if (recording.isRunning()) {
            return false;
        }
        cameraLayer = new CameraLayer(padWidth, padHeight, frontCamera);
        layers.clear();
        layers.add(cameraLayer);
        micTrack = null;
        recording.start();
        return true;
    }

    public void pauseDrawPadRecord() {
        recording.setRecordPaused(true);
    }

    public void resumeDrawPadRecord() {
        recording.setRecordPaused(false);
    }

    public CameraLayer getCameraLayer() {
        return cameraLayer;
    }

    public void switchFilterTo(Layer layer, GPUImageFilter filter) {
    }

    public GifLayer addGifLayer(String path) {
        GifLayer layer = new GifLayer(path, padWidth, padHeight);
        layers.add(layer);
        return layer;
    }

    public ViewLayer addViewLayer() {
        ViewLayer layer = new ViewLayer(padWidth, padHeight);
        layers.add(layer);
        return layer;
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
    }

    /** Moves the layer to that place in the stack (0 is the bottom). */
    public void changeLayerLayPosition(Layer layer, int position) {
        if (layers.remove(layer)) {
            layers.add(Math.max(0, Math.min(position, layers.size())), layer);
        }
    }

    public boolean isRunning() {
        return recording.isRunning();
    }

    /** Stops, closes the camera and writes the recording. */
    public void stopDrawPad() {
        if (recording.isRunning()) {
            micTrack = recording.stop(recordMic);
            cameraLayer.release();
            layers.clear();
        }
    }

    /** Stops like stopDrawPad and returns the microphone track's path (null when the microphone was off). */
    public String stopDrawPad2() {
        stopDrawPad();
        return micTrack;
    }
}
