/*
 * Robolectric tests of a tutor's page, reached through TutorFansUtil.IntoTeacherPage while
 * TutorTestBase has user 1001 logged in. Tutor 2001 must open TeacherActivity, and 1001, the
 * user's own id, must open EditableTeacherActivity. page() routes the id, checks the started
 * intent and waits until the server's data has filled the name and the question list; row() forces
 * a layout so question rows exist as views. Each action is followed by a wait for its toast, with
 * ShadowToast reset first, and reopening a page checks that the server kept a change.
 */
package com.dalvetor.weishangkeyuanshenqi.tutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.EditableTeacherActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TeacherActivity;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;

import com.tk.mediapicker.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: a tutor's page, and the tutor's own editable page with voice answers. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPageTest extends TutorTestBase {

    /**
     * A bare host Activity gives IntoTeacherPage a context to start from. getNextStartedActivity
     * takes that intent, and its class and string "tuid" extra are checked before the target is
     * built from the same intent. The wait needs both a non-empty name and at least one question,
     * so callers can read rows at once.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T page(int tutorId, Class<T> expected) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TutorFansUtil.IntoTeacherPage(prefs(), host, tutorId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(tutorId), intent.getStringExtra("tuid"));
        final T a = Robolectric.buildActivity(expected, intent).setup().get();
        StandIn.waitFor(() -> !text(a, R.id.teacher_name).isEmpty() && questions(a).getAdapter().getItemCount() > 0);
        return a;
    }

    private static RecyclerView questions(Activity a) {
        return (RecyclerView) a.findViewById(R.id.interactive_rv);
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = questions(a);
        // Nothing lays views out under Robolectric, and a RecyclerView binds no rows before a
        // layout pass, so an exact 1080 by 4000 px pass is forced here. Without it
        // findViewHolderForAdapterPosition returns null and itemView throws. Callers call row()
        // again after each change instead of keeping the view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Matches only the latest toast. Callers reset ShadowToast first, since the edit test expects
     * the same text twice.
     */
    private static void toast(String expected) throws Exception {
        StandIn.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tutorPageShowsDetailsQuestionsCoursesThenFollowAndAsk() throws Exception {
        TeacherActivity a = page(2001, TeacherActivity.class);
        assertEquals("私域营销讲师", text(a, R.id.teacher_position));
        assertEquals("wang_tutor", text(a, R.id.teacher_wx));
        // Tutor 2001 starts with one question; the reopened page below expects two, because the
        // one asked here is stored.
        assertEquals(1, questions(a).getAdapter().getItemCount());
        // The course list fills after page() returns, so it gets its own wait.
        StandIn.waitFor(() -> ((ListView) a.findViewById(R.id.fine_course_lv)).getCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.concern_layout).getVisibility());

        ShadowToast.reset();
        click(a, R.id.concern_tv);
        toast("关注成功");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ask_layout).getVisibility());
        ((EditText) a.findViewById(R.id.ask_et)).setText("怎样写文案");
        click(a, R.id.submit_ask);
        toast("提问成功");

        // A new activity is built so the question count and the hidden follow bar come from the
        // server again, not from the first screen's state.
        TeacherActivity again = page(2001, TeacherActivity.class);
        StandIn.waitFor(() -> questions(again).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.concern_layout).getVisibility());
    }

    @Test
    public void followingNeedsALogin() throws Exception {
        // An empty userId also sets MainActivity.isLogin to false, so the follow tap must start
        // LoginActivity instead of calling the server.
        login("");
        TeacherActivity a = page(2001, TeacherActivity.class);
        click(a, R.id.concern_tv);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerWhoseRecordingLeftNoFileIsNotSubmitted() throws Exception {
        final EditableTeacherActivity a = page(1001, EditableTeacherActivity.class);
        View toAnswer = row(a, 0).findViewById(R.id.to_answer);
        long t = SystemClock.uptimeMillis();
        toAnswer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 2300 ms is past the 2 s minimum noted in the other test, so the refused submit comes
        // from the absent file, not from a short recording.
        StandIn.idleFor(2300);
        // Robolectric's MediaRecorder writes no file: the upload has nothing to send
        toAnswer.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs what the touch-up posted, so the row shows its answer controls before sure_tv is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        click(row(a, 0).findViewById(R.id.sure_tv));
        toast("提交失败，请重试");
        StandIn.idleFor(300);
        // After the failure the recorded answer stays on the row for another try.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.be_answered).getVisibility());
    }

    @Test
    public void ownPageEditsTheNameAnswersByVoiceAndDeletesAQuestion() throws Exception {
        final EditableTeacherActivity a = page(1001, EditableTeacherActivity.class);
        assertEquals(2, questions(a).getAdapter().getItemCount());

        click(a, R.id.teacher_name);
        // The name dialog's view is cast to EditText; a different content view would throw here.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("李导师");
        ShadowToast.reset();
        click(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        toast("修改成功");
        // The toast comes before the header text changes, so the new name is awaited separately.
        StandIn.waitFor(() -> "李导师".equals(text(a, R.id.teacher_name)));

        // A new avatar picked from the album is uploaded, then set on the tutor.
        click(a, R.id.teacher_head);
        // The picker's result is delivered by hand with receiveResult, under the keys
        // "mediapicker.paths" and "mediapicker.single".
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        // A real 80 by 60 PNG is written to the cache dir so the upload has file content to send;
        // PNG ignores the quality argument of 100.
        File photo = new File(a.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        ShadowToast.reset();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("mediapicker.paths", paths).putExtra("mediapicker.single", true));
        toast("修改成功");

        View toAnswer = row(a, 0).findViewById(R.id.to_answer);
        long t = SystemClock.uptimeMillis();
        toAnswer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_recording).getVisibility());
        StandIn.idleFor(2200); // the answer is timed on the wall clock: at least 2 s
        // The microphone's recording: Robolectric's MediaRecorder writes no file.
        Files.write(new File(Environment.getExternalStorageDirectory(), "recorder.3gp").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'});
        toAnswer.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View recorded = row(a, 0);
        assertEquals(View.VISIBLE, recorded.findViewById(R.id.be_answered).getVisibility());
        ShadowToast.reset();
        click(recorded.findViewById(R.id.sure_tv));
        toast("感谢您的回答");
        // The answered flag is awaited rather than asserted at once, as it shows after the toast.
        StandIn.waitFor(() -> row(a, 0).findViewById(R.id.answered_flag).getVisibility() == View.VISIBLE);

        // Row 1 is the second question. Its delete asks for a confirmation, and right after the
        // toast the list is down from 2 to 1.
        click(row(a, 1).findViewById(R.id.delete_iv));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        toast("删除成功");
        assertEquals(1, questions(a).getAdapter().getItemCount());
    }
}
