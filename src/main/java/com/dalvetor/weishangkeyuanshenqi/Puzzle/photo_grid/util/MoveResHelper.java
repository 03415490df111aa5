package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;

/**
 * The task that moves the app's resource files into place at start. This build has no such files
 * to move (the template and filter files are not shipped), so no task is ever started: it is never
 * running, and waiting for it returns at once.
 */
public class MoveResHelper {
    private static MoveResHelper sInstance;
    private Thread mTask;

    public static synchronized MoveResHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MoveResHelper();
        }
        return sInstance;
    }

    public boolean isMoveTaskRunnig() {
        return mTask != null && mTask.isAlive();
    }

    public void waitForMoveWorkDone() throws InterruptedException {
        if (mTask != null) {
            mTask.join();
        }
    }
}
