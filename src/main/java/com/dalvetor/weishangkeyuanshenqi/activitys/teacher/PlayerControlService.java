package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while an answer is played or recorded on a tutor's page: when it starts it sends
 * "android.ws.train.stop", which pauses a voice course playing in the background (the course
 * screen and its mini-player bars listen for it), so the two never sound together.
 */
public class PlayerControlService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent("android.ws.train.stop"));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
