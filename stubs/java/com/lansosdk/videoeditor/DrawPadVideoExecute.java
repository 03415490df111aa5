// Stand-in for LanSoSDK's DrawPadVideoExecute, written for this app from its callers (not the SDK's code).
// Renders a video through a pad into a new file. The stand-in has no codec: startDrawPad() copies the source
// video to the output on a worker thread, reports progress (as a time into the source) and then completion
// on the main looper. Added bitmap layers are not drawn into the copy.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadProgressListener;

import java.io.File;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class DrawPadVideoExecute extends DrawPad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File source;
    private final File output;
    private final VideoLayer mainVideoLayer;
    private final long durationUs;
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;
    private boolean started;

    public DrawPadVideoExecute(Context context, String srcPath, int padWidth, int padHeight, int bitRate,
                               GPUImageFilter filter, String dstPath) {
        source = new File(srcPath);
        output = new File(dstPath);
        MediaInfo info = new MediaInfo(srcPath);
        boolean known = info.prepare();
        mainVideoLayer = new VideoLayer(padWidth, padHeight, known ? info.vCodecWidth : padWidth,
                known ? info.vCodecHeight : padHeight);
        durationUs = known ? info.durationMs * 1000 : 0;
    }

    /** The output keeps the source's timing in any case: it is a copy of it. */
    public void setUseMainVideoPts(boolean use) {
    }

    public void setDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
    }

    public void setDrawPadCompletedListener(onDrawPadCompletedListener listener) {
        completedListener = listener;
    }

    public VideoLayer getMainVideoLayer() {
        return mainVideoLayer;
    }

    public void addBitmapLayer(Bitmap bitmap) {
    }

    /** Starts writing the output; false when it already started or the source is missing. */
    public boolean startDrawPad() {
        if (started || !source.isFile()) {
            return false;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied = SDKFileUtils.copyFile(source, output, new SDKFileUtils.Progress() {
                    @Override
                    public void onPercent(final int percent) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressListener != null) {
                                    progressListener.onProgress(DrawPadVideoExecute.this, durationUs * percent / 100);
                                }
                            }
                        });
                    }
                });
                if (!copied) {
                    Log.w("DrawPadVideoExecute", "cannot write " + output);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completedListener != null) {
                            completedListener.onCompleted(DrawPadVideoExecute.this);
                        }
                    }
                });
            }
        }, "DrawPadVideoExecute").start();
        return true;
    }
}
