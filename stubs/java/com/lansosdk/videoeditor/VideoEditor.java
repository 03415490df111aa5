// Stand-in for LanSoSDK's VideoEditor, written for this app from its callers (not the SDK's code).
// The stand-in has no codec or muxer: each command checks its inputs, then writes the output as a copy of
// the input video, reporting progress. It returns 0 on success and -101 when an input is missing or the
// copy fails.
package com.lansosdk.videoeditor;

import java.io.File;

public class VideoEditor {

    private static final int FAILED = -101;

    private onVideoEditorProgressListener progressListener;

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        progressListener = listener;
    }

    /** dstPath gets the video; the audio file must exist but is not mixed in. */
    public int executeVideoMergeAudio(String videoPath, String audioPath, String dstPath) {
        return isFile(audioPath) ? copy(videoPath, dstPath) : FAILED;
    }

    /** dstPath gets the video; the image must exist but is not drawn onto it. */
    public int executeAddWaterMark(String srcPath, String imagePath, int x, int y, String dstPath, int bitrate) {
        return isFile(imagePath) ? copy(srcPath, dstPath) : FAILED;
    }

    private int copy(String srcPath, String dstPath) {
        if (!isFile(srcPath) || dstPath == null) {
            return FAILED;
        }
        boolean copied = SDKFileUtils.copyFile(new File(srcPath), new File(dstPath), new SDKFileUtils.Progress() {
            @Override
            public void onPercent(int percent) {
                if (progressListener != null) {
                    progressListener.onProgress(VideoEditor.this, percent);
                }
            }
        });
        return copied ? 0 : FAILED;
    }

    private static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }
}
