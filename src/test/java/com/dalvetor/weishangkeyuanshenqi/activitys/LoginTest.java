/*
 * Drives the login, registration and password-reset screens under Robolectric against the local
 * server that StandIn starts. Each test opens a screen with open, fills its fields with type and
 * clicks. It then waits with StandIn.waitFor until the screen finishes or shows an outcome. Last,
 * it checks the started intents, the latest toast and the default shared preferences read through
 * prefs. The server is started once for the class, before any screen sends a request.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.StandIn;
import com.dalvetor.weishangkeyuanshenqi.homepage.ForgetPassWordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset the password against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, so every request made by the screens below has a
        // server to reach.
        StandIn.start();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // With no intent given, this builds an explicit intent for cls with an empty extras
        // bundle, so the screen gets a non-null extras bundle. An intent captured with
        // getNextStartedActivity is used as it is, so the extras set by the calling screen reach
        // the new one.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(new Bundle());
        }
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be found and clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens a fresh LoginActivity, types the phone and password, clicks login and returns only
     * once the attempt has ended either way.
     */
    private static LoginActivity login(String phone, String pwd) throws Exception {
        final LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.login_phone, phone);
        type(a, R.id.login_password, pwd);
        // Clears earlier toasts, so the wait below reacts only to toasts raised by this click.
        ShadowToast.reset();
        a.findViewById(R.id.login_btn).performClick();
        // && binds tighter than ||, so the wait ends when the screen finishes, or when a toast
        // other than "登录成功" is shown; the success toast alone does not end it, so a successful
        // login is waited on until the screen finishes.
        StandIn.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null && !"登录成功".equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        // This phone and password are accepted by the server; the asserts below show that it maps
        // them to user id 1001 with isPay 0.
        LoginActivity a = login("13800000000", "123456");
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login", false));
        assertEquals("1001", prefs().getString("userId", ""));
        assertEquals(0, prefs().getInt("isPay", -1));
        assertEquals("13800000000", prefs().getString("mobile", ""));
        // The stored cookie must carry the session id from the login response, so later requests
        // can reuse it.
        assertTrue(prefs().getString("cookie", "").contains("sessionid"));
        assertTrue(MainActivity.isLogin);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        // Same phone with another password: the server's refusal text becomes the toast, the
        // screen stays open and no user id is written.
        LoginActivity a = login("13800000000", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", prefs().getString("userId", ""));
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        final RegisterActivity a = open(RegisterActivity.class, null);
        type(a, R.id.register_phone, "13900000001");
        type(a, R.id.register_name, "新用户");
        type(a, R.id.register_password, "abcdef");
        // The protocol box is ticked before the register click, as the form requires.
        a.findViewById(R.id.protocol_cb).performClick();
        a.findViewById(R.id.register_btn).performClick();
        // A successful registration finishes the screen, so finishing is the signal to stop
        // waiting.
        StandIn.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000001", prefs().getString("mobile", ""));
        // The new account's id comes from the server, so only its presence is checked, not its
        // value.
        assertFalse(prefs().getString("userId", "").isEmpty());
    }

    @Test
    public void registerRefusesAKnownPhoneAndOpensLogin() throws Exception {
        final RegisterActivity a = open(RegisterActivity.class, null);
        type(a, R.id.register_phone, "13800000000");
        type(a, R.id.register_name, "重复");
        type(a, R.id.register_password, "abcdef");
        a.findViewById(R.id.protocol_cb).performClick();
        a.findViewById(R.id.register_btn).performClick();
        // A refused registration does not finish the screen, so the register button being enabled
        // again marks the end of the request.
        StandIn.waitFor(() -> a.findViewById(R.id.register_btn).isEnabled());
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("userId", ""));
        // login_tv starts LoginActivity; opening it with that captured intent checks that it
        // accepts the extras it is given and stays open.
        a.findViewById(R.id.login_tv).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(a).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        a.findViewById(R.id.forget_password).performClick();
        // forget_password starts ForgetPassWordActivity, which is opened with the captured intent
        // so its extras carry over.
        final ForgetPassWordActivity f = open(ForgetPassWordActivity.class, shadowOf(a).getNextStartedActivity());
        type(f, R.id.forget_phone, "13800000001");
        type(f, R.id.forget_password_new, "654321");
        f.findViewById(R.id.forget_btn).performClick();
        // The reset screen finishes once the server accepts the new password.
        StandIn.waitFor(f::isFinishing);
        // A login with the new password must now succeed, and this phone maps to user id 1002.
        assertTrue(login("13800000001", "654321").isFinishing());
        assertEquals("1002", prefs().getString("userId", ""));
    }
}
