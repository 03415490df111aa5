package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.AllVideoActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.homepage.PayDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangkeyuanshenqi.video.play.PLVideoPlayActivity;

import org.afinal.simplecache.ACache;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 学院 tab from MainActivity: carousel, recommended videos, course tabs, sort, mini bar. */
@RunWith(RobolectricTestRunner.class)
public class AcademyTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private MainActivity main;
    private View root;

    @Before
    public void openAcademy() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_train).performClick();
        root = main.findViewById(R.id.main_content);
        StandIn.waitFor(() -> grid() != null && grid().getCount() > 0 && courses() != null && courses().getCount() > 0);
    }

    private GridView grid() {
        return (GridView) root.findViewById(R.id.video_gv);
    }

    /** The course list of the page shown in the course tabs. */
    private ListView courses() {
        return findCourseList(root);
    }

    private static ListView findCourseList(View v) {
        if (v instanceof ListView && v.getId() == R.id.course_lv && v.isShown()) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findCourseList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void academyTabShowsCarouselVideosAndCourses() throws Exception {
        System.out.println(StandIn.screen(root));
        assertEquals("推荐视频", ((TextView) root.findViewById(R.id.video_name)).getText().toString());
        assertEquals(4, grid().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_pager_box).getVisibility());
        assertEquals(10, courses().getCount());
        assertTrue(((CourseBean.DataBean) courses().getItemAtPosition(0)).getTitle().startsWith("拓客课 第1讲"));
        assertNotNull(ACache.get(main).getAsJSONObject("videos"));
    }
}
