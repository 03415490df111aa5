// Stand-in for the Pili RTC streaming SDK's RTCMediaStreamingManager, written for this app from its callers (not the SDK's code).
// startCapture() opens the camera that the settings name (android.hardware.Camera) with their focus mode;
// nothing is previewed, encoded or streamed.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class RTCMediaStreamingManager {

    private CameraStreamingSetting cameraSetting;
    private Camera camera;

    /** The stand-in needs no set-up. */
    public static void init(Context context) {
    }

    public RTCMediaStreamingManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewView,
                                    AVCodecType codecType) {
    }

    /** microphoneSetting: the app passes null (no microphone settings). */
    public boolean prepare(CameraStreamingSetting cameraSetting, Object microphoneSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        return cameraSetting != null;
    }

    /** Opens the camera; false when there is none of the kind asked for. */
    public boolean startCapture() {
        if (cameraSetting == null) {
            return false;
        }
        if (camera != null) {
            return true;
        }
        int index = CameraStreamingSetting.cameraIndex(cameraSetting.getCameraFacingId());
        if (index < 0) {
            return false;
        }
        try {
            camera = Camera.open(index);
            String focusMode = cameraSetting.getFocusMode();
            Camera.Parameters parameters = camera.getParameters();
            if (focusMode != null && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(focusMode)) {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
            }
            return true;
        } catch (RuntimeException e) {
            Log.w("RTCMediaStreaming", "camera " + index + " cannot be opened", e);
            camera = null;
            return false;
        }
    }
}
