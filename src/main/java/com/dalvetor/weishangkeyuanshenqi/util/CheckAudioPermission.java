/*
 * Tests whether the microphone and the camera can actually be opened, by trying each briefly and
 * then releasing it. Both methods return false on any exception.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 试开麦克风 / 相机, 看是否真能用 (有的系统权限显示已允许却打不开).
 */
public class CheckAudioPermission {

    public static boolean isVoicePermission() {
        AudioRecord record = null;
        try {
            // Mono 16-bit PCM at 44100 Hz. The buffer is at least 2048 bytes, which also covers
            // getMinBufferSize returning a negative error code.
            int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            record.startRecording();
            // The state check catches a record that starts without error but is not recording.
            boolean ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            // Released in finally, on success and failure alike, so the microphone is freed for
            // other apps.
            if (record != null) {
                record.release();
            }
        }
    }

    public static boolean isCameraPermission() {
        Camera camera = null;
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none,
            // so such a device reports false.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Released at once, because the camera is opened only as a test.
                camera.release();
            }
        }
    }
}
