package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.video.play.TutorVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: a tutor video opened through JumpLink. */
@RunWith(RobolectricTestRunner.class)
public class TutorVideoTest extends TutorTestBase {

    @Test
    public void videoPlaysWithItsDanmakuTutorCardAndCourses() throws Exception {
        media("https://api.sample.example/media/v301.mp4", 20000);
        Intent intent = jump("TutorVideoPlay&v301", 2001, "p101", 0);
        assertEquals(TutorVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        final TutorVideoPlayActivity a = Robolectric.buildActivity(TutorVideoPlayActivity.class, intent).setup().get();
        final File xml = new File(Environment.getExternalStorageDirectory(), "danmu/v301.xml");
        StandIn.waitFor(() -> "朋友圈引流三步法".equals(text(a, R.id.tvTitle)) && "王导师".equals(text(a, R.id.tv_tutor_name))
                && ((ListView) a.findViewById(R.id.fine_course_lv)).getCount() > 0 && xml.exists());
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("讲得好"));
        System.out.println(StandIn.screen(a.getWindow().getDecorView()));
    }
}
