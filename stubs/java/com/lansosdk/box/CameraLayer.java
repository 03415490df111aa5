// Stand-in for LanSoSDK's CameraLayer, written for this app from its callers (not the SDK's code).
// Holds the open android.hardware.Camera (front or back); the stand-in draws no preview from it.
package com.lansosdk.box;

import android.hardware.Camera;
import android.util.Log;

public class CameraLayer extends Layer {

    private boolean front;
    private Camera camera;
    private String tag;

    public CameraLayer(int padWidth, int padHeight, boolean front) {
        super(padWidth, padHeight, padWidth, padHeight);
        this.front = front;
        camera = open(front);
    }

    /** Switches between the front and the back camera. */
    public void changeCamera() {
        release();
        front = !front;
        camera = open(front);
    }

    /** The open camera, or null when the device has none of the kind in use. */
    public Camera getCamera() {
        return camera;
    }

    public void setTAG(String tag) {
        this.tag = tag;
    }

    public String getTAG() {
        return tag;
    }

    /** Closes the camera (the pad calls this when it stops). */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private static Camera open(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    Log.w("CameraLayer", "camera " + i + " cannot be opened", e);
                    return null;
                }
            }
        }
        return null;
    }
}
