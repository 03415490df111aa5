package com.dalvetor.weishangkeyuanshenqi;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: mvn test -Dtest=Start [-Dactivity=activitys.LoginActivity]
 * opens the activity (MainActivity by default) with the stand-in server running and prints what
 * its screen shows. Not part of the test run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandIn.start();
        String name = System.getProperty("activity", "activitys.MainActivity");
        Class<? extends Activity> cls = Class.forName("com.dalvetor.weishangkeyuanshenqi." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(new android.os.Bundle());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.idleFor(3000);
        System.out.println("=== " + cls.getName() + " ===");
        System.out.println(StandIn.screen(activity.getWindow().getDecorView()));
    }
}
