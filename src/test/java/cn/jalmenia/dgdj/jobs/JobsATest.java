/*
 * Exercises the account, home, settings and personal-information screens and the branch member
 * list through Robolectric, against the Backend test server started before each test. Each test
 * either logs in through the login screen with logIn, or logs in on the server with Backend.logIn
 * and then builds HomeActivity with home(). After each tap that sends a request, the test calls
 * Backend.idleUntilQuiet, so the answer has reached the main looper before anything is asserted.
 * Results are read from views, the latest toast or dialog, shared preferences read through
 * PrefsUtil, and the intents recorded as started by the shadowed activities.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.next;
import static cn.jalmenia.dgdj.testing.Screens.start;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static cn.jalmenia.dgdj.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.BindingPhoneActivity;
import cn.jalmenia.dgdj.activity.FontActivity;
import cn.jalmenia.dgdj.activity.FrogetPasswordActivity;
import cn.jalmenia.dgdj.activity.HelpActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.activity.NewsReadActivity;
import cn.jalmenia.dgdj.activity.PartyDutyActivity;
import cn.jalmenia.dgdj.activity.PersonalActivity;
import cn.jalmenia.dgdj.activity.ServicehallActivity;
import cn.jalmenia.dgdj.activity.SetEmailActivity;
import cn.jalmenia.dgdj.activity.SetHeadActivity;
import cn.jalmenia.dgdj.activity.SetPasswordActivity;
import cn.jalmenia.dgdj.activity.SetPhoneActivity;
import cn.jalmenia.dgdj.activity.StatisticsNewActivity;
import cn.jalmenia.dgdj.banner.SliderBanner;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.ServerUrls;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Jobs A2-A7 (account, home, settings, personal information) and D1 (branch members). */
@RunWith(RobolectricTestRunner.class)
public class JobsATest {

    /**
     * Runs before each test, because most screens send requests as soon as setup builds them.
     */
    @Before
    public void server() {
        Backend.start();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Idles until the app's request queue holds nothing waiting, sent or being handled (a chain of requests holds
     * its first until the next is added), then until the server is quiet: on a loaded machine an answer can take
     * longer than Backend's quiet spell to come back to the main looper.
     */

    private static String toast() {
        // Robolectric keeps only the latest toast text, so each check must follow the action
        // expected to produce that message.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * performClick runs the listener at once, but any request it sends still needs
     * Backend.idleUntilQuiet before its answer shows.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads the single preference file named by PrefKeys.preferenceFileName, which is where the
     * login and exit paths below are checked.
     */
    private static String pref(Activity a, String key) {
        return PrefsUtil.getString(a, PrefKeys.preferenceFileName, key);
    }

    /**
     * A new LoginActivity is built on each call, and the caller gets it back so it can check
     * isFinishing, which these tests expect only after a successful login.
     */
    private static LoginActivity logIn(String code, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, code);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        // Without this wait, the toast and the finishing state would still reflect the moment
        // before the answer arrived.
        Backend.idleUntilQuiet();
        return login;
    }

    /** The code the stand-in server "texted": its answer's msg, shown as the toast. */
    private static String textedCode() {
        // The code is taken as the six digits that end the toast; the $ anchor ignores any digits
        // earlier in the message.
        Matcher m = Pattern.compile("(\\d{6})$").matcher(toast());
        // Passing the toast as the failure message shows what came back when it does not end in
        // six digits.
        assertTrue(toast(), m.find());
        return m.group(1);
    }

    // ------------------------------------------------------------------ A2

    @Test
    public void logInKeepsTheSessionAndExitLogsOut() {
        // An empty account is refused with the account prompt, and a wrong password leaves the
        // login screen open.
        LoginActivity login = logIn("", "123456");
        assertEquals("请输入账号", toast());
        login = logIn("zhangwei", "wrong1");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());

        // A successful login finishes the screen and stores both the session id and the account
        // name.
        login = logIn("zhangwei", "123456");
        assertTrue(login.isFinishing());
        assertEquals("登录成功", toast());
        assertFalse(pref(login, "sessionid").isEmpty());
        assertEquals("zhangwei", pref(login, "user"));

        // the stored session works: home shows who is logged in
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity's request uses the stored session, so the name and role shown prove that
        // the session works.
        Backend.idleUntilQuiet();
        assertEquals("张伟", text(home, R.id.tv_name));
        assertEquals("党员", text(home, R.id.tv_role));

        // Exit empties the session id, clears the logged-in flag and starts LoginActivity.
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
        FrogetPasswordActivity forget = next(login, FrogetPasswordActivity.class);

        // The code is requested for a phone number, and the reset is later proven by logging in
        // with the account tied to that number.
        type(forget, R.id.et_phone, "13800000004");
        tap(forget, R.id.btn_get_code);
        Backend.idleUntilQuiet();
        String code = textedCode();

        type(forget, R.id.et_idf, "11010519491231002X");
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password_again, "newpass1");
        // This always types a code that differs from the texted one: if the texted code is 111111,
        // it types 222222, otherwise 111111.
        type(forget, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        tap(forget, R.id.btn_sure);
        Backend.idleUntilQuiet();
        assertEquals("验证码错误", toast());
        assertFalse(forget.isFinishing());

        // The same screen is reused with only the code corrected, so every other field keeps the
        // value typed above.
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
        // This account has no bound phone yet, so a successful login starts BindingPhoneActivity
        // instead of going home.
        LoginActivity login = logIn("sunlei", "333333");
        BindingPhoneActivity bind = next(login, BindingPhoneActivity.class);

        type(bind, R.id.et_phone, "13800000005");
        tap(bind, R.id.tv_get_code);
        Backend.idleUntilQuiet();
        String code = textedCode();

        // the code is checked before anything is sent
        type(bind, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        tap(bind, R.id.btn_next);
        // No idleUntilQuiet comes between the tap and this check, so the refusal comes from the
        // screen's own comparison.
        assertEquals("请输入正确的验证码", toast());

        type(bind, R.id.et_code, code);
        tap(bind, R.id.btn_next);
        Backend.idleUntilQuiet();
        assertEquals("登录成功", toast());
        assertTrue(bind.isFinishing());
        // After binding, the screen logs in by itself and starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // bound once: the next login goes straight on
        login = logIn("sunlei", "333333");
        assertTrue(login.isFinishing());
        // The second login starts no other screen, which shows the binding was kept by the server.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ A5

    // the home screen, once the screens started before it are out of the way
    private static HomeActivity home() {
        // getNextStartedActivity removes each intent as it returns it, so the empty loop drains
        // every screen started so far and later checks see only new ones.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // The session must already be stored by Backend.logIn, since home's requests use it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        return home;
    }

    /**
     * Consumes the next started intent and returns its class name, or null when nothing was
     * started.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // a row of the list the latest dialog shows, tapped
    private static void pickInDialog(int listId, int position) {
        // getView with a null convertView builds a fresh row for the position, so only click
        // listeners the adapter sets on the row itself are reached, not the ListView's item
        // listener.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
        list.getAdapter().getView(position, null, list).performClick();
        // A row pick can send a request, so the server is waited on before returning.
        Backend.idleUntilQuiet();
    }

    @Test
    public void homeShowsWhoIAmAndTheRoleDecidesTheGatedRows() {
        Backend.logIn("zhangwei", "123456");
        HomeActivity home = home();
        assertEquals("城东街道第一党支部", text(home, R.id.tv_department));
        assertEquals("党员", text(home, R.id.tv_role));
        SliderBanner banner = (SliderBanner) home.findViewById(R.id.slider_banner);
        // The banner holds the two pictures the server returned, and tapping the first opens its
        // page through the dirUrl extra.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsReadActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra("dirUrl").endsWith("img/banner-1.png"));

        // 党员: no statistics; the party-duty post as a member
        tap(home, R.id.llayout_12);
        // The statistics row refuses this role with a toast and starts nothing.
        assertEquals("您无操作权限", toast());
        assertEquals(null, started(home));
        tap(home, R.id.llayout_8);
        Backend.idleUntilQuiet();
        assertEquals(PartyDutyActivity.class.getName(), started(home));
        // Opening the party-duty row records the role in AppState.userRole: 1 here as a member,
        // and 2 below after the switch.
        assertEquals(1, AppState.userRole);

        // 切换身份 to 支部书记: statistics open, the party-duty post as an organisation
        tap(home, R.id.tv_change);
        // Row 1 of the role list picks the branch secretary role, which also stores "1" under
        // canStatisticsKey and so opens the statistics row.
        pickInDialog(R.id.lv_change_role, 1);
        assertEquals("支部书记", text(home, R.id.tv_role));
        assertEquals("1", pref(home, PrefKeys.canStatisticsKey));
        tap(home, R.id.llayout_12);
        assertEquals(StatisticsNewActivity.class.getName(), started(home));
        tap(home, R.id.llayout_8);
        Backend.idleUntilQuiet();
        assertEquals(PartyDutyActivity.class.getName(), started(home));
        assertEquals(2, AppState.userRole);
    }

    @Test
    public void withoutThePermissionsTheRowsRefuseOrOpenTheVisitorsPages() {
        // 孙磊: a 党员 who is neither a 驻点 member nor a volunteer (logged in, whether bound yet or not)
        Backend.logIn("sunlei", "333333");
        HomeActivity home = home();
        tap(home, R.id.llayout_12);
        assertEquals("您无操作权限", toast());
        // This row first asks the server, then shows an alert instead of opening a screen.
        tap(home, R.id.llayout_10);
        Backend.idleUntilQuiet();
        assertEquals(null, started(home));
        assertEquals("您还不是驻点会员!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The service hall row opens the hall with type "3", the visitors' pages named in the
        // test.
        tap(home, R.id.llayout_2);
        Backend.idleUntilQuiet();
        Intent hall = shadowOf(home).getNextStartedActivity();
        assertEquals(ServicehallActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("3", hall.getStringExtra("type"));
    }

    // ------------------------------------------------------------------ A6

    @Test
    public void settingsChangeTheFontSizeCheckForUpdatesAndShowHelp() {
        // Only the logged-in flag is set, with no login request, which is enough for home to open
        // the settings tab.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Backend.idleUntilQuiet();
        tap(home, R.id.radio_setting);
        // The tab switch posts its work to the main looper, and idling it lets the settings page
        // show before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中", text(home, R.id.tv_font_size));

        tap(home, R.id.rlayout_font_size);
        FontActivity font = next(home, FontActivity.class);
        View slider = font.findViewById(R.id.rl_font_size);
        // A touch down at the last pixel of the slider's width, at half its height, picks the
        // rightmost size, which shows as 特大 on return.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        tap(font, R.id.btn_sure);
        assertTrue(font.isFinishing());
        // The size label changes only once home passes through pause and resume.
        controller.pause().resume();
        assertEquals("特大", text(home, R.id.tv_font_size));
        // the home tab is built anew in that size
        tap(home, R.id.radio_main);
        Backend.idleUntilQuiet();
        // Every fragment is checked, and the TextView is kept from whichever one is visible; if
        // none is visible, name stays null and the assertion throws.
        TextView name = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            name = f.isVisible() ? (TextView) f.getView().findViewById(R.id.tv_name) : name;
        }
        // The 0.5 px tolerance compares the float text size with the integer pixel size of
        // too_big_text_size.
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.too_big_text_size), name.getTextSize(), 0.5f);

        // the switch is kept
        ((CompoundButton) home.findViewById(R.id.mCheckSwithcButton)).setChecked(true);
        assertTrue(PrefsUtil.getBoolean(home, PrefKeys.preferenceFileName, PrefKeys.saveGprsKey));

        // the server has 2.1.0, this is 1.0: the update is offered and downloads in the browser
        tap(home, R.id.rl_check_update);
        Backend.idleUntilQuiet();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V2.1.0", shadowOf(offer).getTitle().toString());
        // The positive button leads to an ACTION_VIEW intent on the apk URL, which hands the
        // download to the browser.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("files/dgdj.apk"));

        tap(home, R.id.rl_help);
        HelpActivity help = next(home, HelpActivity.class);
        // The help screen loads ServerUrls.appHelpUrl into its WebView; the shadow records the URL
        // instead of fetching it.
        assertEquals(ServerUrls.appHelpUrl, shadowOf((WebView) help.findViewById(R.id.web_help)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ A7

    @Test
    public void personalInformationIsEditedAndReadBack() throws Exception {
        Backend.logIn("zhouting", "444444");
        HomeActivity home = home();
        tap(home, R.id.radio_personal);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周婷", text(home, R.id.tv_name));
        tap(home, R.id.rl_personal_info);
        // start follows the started PersonalActivity and returns its controller, which newIntent
        // needs later to hand back the edited values.
        ActivityController<PersonalActivity> controller = start(home, PersonalActivity.class);
        PersonalActivity personal = controller.get();
        // Values are masked: the name keeps its first character, the phone its first 3 and last 4
        // digits, and the email the first and last characters before the @, so 13900000016 shows
        // as 139****0016.
        assertEquals("周*", text(personal, R.id.tv_name));
        assertEquals("138****0006", text(personal, R.id.tv_phone));
        assertEquals("z****g@dgdj.cn", text(personal, R.id.tv_email));
        assertEquals("女", text(personal, R.id.tv_sex));

        // a new phone and e-mail come back from their screens and are saved
        tap(personal, R.id.ll_phone);
        SetPhoneActivity setPhone = next(personal, SetPhoneActivity.class);
        // A seven-digit number is refused by the screen before anything is sent.
        type(setPhone, R.id.et_phone, "1390000");
        tap(setPhone, R.id.btn_save);
        assertEquals("请输入正确的手机号码", toast());
        type(setPhone, R.id.et_phone, "13900000016");
        tap(setPhone, R.id.btn_save);
        // The edit screen returns its value by starting another intent, and controller.newIntent
        // delivers that intent to the open PersonalActivity through onNewIntent.
        controller.newIntent(shadowOf(setPhone).getNextStartedActivity());
        tap(personal, R.id.ll_email);
        SetEmailActivity setEmail = next(personal, SetEmailActivity.class);
        type(setEmail, R.id.et_email, "zhout@party.cn");
        tap(setEmail, R.id.btn_save);
        controller.newIntent(shadowOf(setEmail).getNextStartedActivity());
        assertEquals("139****0016", text(personal, R.id.tv_phone));
        // The new phone and email reach the server only when this screen saves them.
        tap(personal, R.id.btn_save);
        Backend.idleUntilQuiet();
        assertEquals("保存成功", toast());
        assertTrue(personal.isFinishing());

        // the password: the old one is checked
        personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Backend.idleUntilQuiet();
        assertEquals("139****0016", text(personal, R.id.tv_phone));
        assertEquals("z****t@party.cn", text(personal, R.id.tv_email));
        tap(personal, R.id.ll_password);
        SetPasswordActivity setPassword = next(personal, SetPasswordActivity.class);
        type(setPassword, R.id.et_old_pass, "999999");
        // The new password holds + and &, and the login at the end shows they reached the server
        // unchanged.
        type(setPassword, R.id.et_new_pass, "55+55&5");
        type(setPassword, R.id.et_pass_again, "55+55&5");
        tap(setPassword, R.id.btn_save);
        Backend.idleUntilQuiet();
        assertEquals("原密码错误", toast());
        type(setPassword, R.id.et_old_pass, "444444");
        tap(setPassword, R.id.btn_save);
        Backend.idleUntilQuiet();
        assertEquals("密码修改成功", toast());
        assertTrue(setPassword.isFinishing());
        // kept for the next login, encrypted
        assertEquals("55+55&5", PrefsUtil.getString(setPassword, PrefKeys.preferenceFileName, "password"));
        assertFalse(setPassword.getSharedPreferences(PrefKeys.preferenceFileName, Context.MODE_PRIVATE).getAll().toString()
                .contains("55+55&5"));

        // the head picture: picked from the gallery, uploaded, then shown by the server
        tap(personal, R.id.ll_head);
        SetHeadActivity setHead = next(personal, SetHeadActivity.class);
        tap(setHead, R.id.btn_commit);
        // tv_gelley in the dialog the commit button opens starts the gallery pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gelley).performClick();
        Intent pick = shadowOf(setHead).getNextStartedActivityForResult().intent;
        File picture = new File(setHead.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 40 PNG is written to the cache, so the screen has a decodable file
            // behind the returned uri.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's uri as if the gallery had returned it, which starts the upload.
        shadowOf(setHead).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.idleUntilQuiet();
        assertEquals("头像上传成功", toast());
        assertTrue(setHead.isFinishing());

        // Backend.logIn gives a non-empty result for the new password, showing that the change
        // reached the server.
        assertTrue(Backend.logIn("zhouting", "55+55&5").length() > 0);
    }

    // ------------------------------------------------------------------ D1

    @Test
    public void branchMembersAreListedFilteredAndCalled() {
        Backend.logIn("zhangwei", "123456");
        HomeActivity home = home();
        tap(home, R.id.radio_my);
        // the list loads 700 ms after the tab opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.idleUntilQuiet();
        ListView list = (ListView) home.findViewById(R.id.list_mybranch);
        // Six branch members are returned for this account.
        assertEquals(6, list.getAdapter().getCount());

        // 预备党员 only
        tap(home, R.id.tv_sort);
        // Row 4 of the filter dialog keeps only 预备党员, and one member here has that status.
        pickInDialog(R.id.lv_change_role, 4);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("赵敏", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // The phone area of a row opens a dialog in which tv_gelley dials the number and tv_cammer
        // opens a text message to it.
        row.findViewById(R.id.rlayout_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gelley).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
        row.findViewById(R.id.rlayout_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cammer).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000004", sms.getDataString());
    }
}
