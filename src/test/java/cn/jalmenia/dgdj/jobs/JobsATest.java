package cn.jalmenia.dgdj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.BindingPhoneActivity;
import cn.jalmenia.dgdj.activity.FrogetPasswordActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Jobs A2-A7 (account, home, settings, personal information) and D1 (branch members). */
@RunWith(RobolectricTestRunner.class)
public class JobsATest {

    @Before
    public void server() {
        Backend.start();
    }

    // ------------------------------------------------------------------ helpers

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String pref(Activity a, String key) {
        return PrefsUtil.getString(a, PrefKeys.preferenceFileName, key);
    }

    /** The screen the activity started, built; fails when it started another. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        Backend.idleUntilQuiet();
        return c;
    }

    private static LoginActivity logIn(String code, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, code);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        Backend.idleUntilQuiet();
        return login;
    }

    /** The code the stand-in server "texted": its answer's msg, shown as the toast. */
    private static String textedCode() {
        Matcher m = Pattern.compile("(\\d{6})$").matcher(toast());
        assertTrue(toast(), m.find());
        return m.group(1);
    }

    // ------------------------------------------------------------------ A2

    @Test
    public void logInKeepsTheSessionAndExitLogsOut() {
        LoginActivity login = logIn("", "123456");
        assertEquals("请输入账号", toast());
        login = logIn("zhangwei", "wrong1");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());

        login = logIn("zhangwei", "123456");
        assertTrue(login.isFinishing());
        assertEquals("登录成功", toast());
        assertFalse(pref(login, "sessionid").isEmpty());
        assertEquals("zhangwei", pref(login, "user"));

        // the stored session works: home shows who is logged in
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        assertEquals("张伟", text(home, R.id.tv_name));
        assertEquals("党员", text(home, R.id.tv_role));

        tap(home, R.id.img_exit);
        assertEquals("", pref(home, "sessionid"));
        assertFalse(PrefsUtil.getBoolean(home, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ A3

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget_password);
        FrogetPasswordActivity forget = next(login, FrogetPasswordActivity.class).get();

        type(forget, R.id.et_phone, "13800000004");
        tap(forget, R.id.btn_get_code);
        Backend.idleUntilQuiet();
        String code = textedCode();

        type(forget, R.id.et_idf, "11010519491231002X");
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password_again, "newpass1");
        type(forget, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        tap(forget, R.id.btn_sure);
        Backend.idleUntilQuiet();
        assertEquals("验证码错误", toast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_code, code);
        tap(forget, R.id.btn_sure);
        Backend.idleUntilQuiet();
        assertEquals("密码重置成功", toast());
        assertTrue(forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

        // the new password logs in, the old one no longer does
        assertFalse(logIn("zhaomin", "222222").isFinishing());
        assertTrue(logIn("zhaomin", "newpass1").isFinishing());
    }

    // ------------------------------------------------------------------ A4

    @Test
    public void aFirstLoginBindsAPhoneThenGoesHome() {
        LoginActivity login = logIn("sunlei", "333333");
        BindingPhoneActivity bind = next(login, BindingPhoneActivity.class).get();

        type(bind, R.id.et_phone, "13800000005");
        tap(bind, R.id.tv_get_code);
        Backend.idleUntilQuiet();
        String code = textedCode();

        // the code is checked before anything is sent
        type(bind, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        tap(bind, R.id.btn_next);
        assertEquals("请输入正确的验证码", toast());

        type(bind, R.id.et_code, code);
        tap(bind, R.id.btn_next);
        Backend.idleUntilQuiet();
        assertEquals("登录成功", toast());
        assertTrue(bind.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // bound once: the next login goes straight on
        login = logIn("sunlei", "333333");
        assertTrue(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
