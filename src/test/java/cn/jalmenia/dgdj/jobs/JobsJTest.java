/*
 * These tests walk two jobs through the app's screens, end to end against the server that
 * Backend.start brings up before each test. Each job starts at a row of the home screen's menu,
 * picks the district 惠城区 and then a studio, and fills in a form. The form is sent with the code
 * that tapping 获取验证码 stores on the form activity, which is read back by reflection. Each job ends
 * on the result screen, which must show a booking number that begins with DDB.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.jobs.JobsCTest.click;
import static cn.jalmenia.dgdj.jobs.JobsCTest.next;
import static cn.jalmenia.dgdj.jobs.JobsCTest.texts;
import static cn.jalmenia.dgdj.testing.Screens.fromHome;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static cn.jalmenia.dgdj.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PartyRoomItemListActivity;
import cn.jalmenia.dgdj.activity.PartyRoomListActivity;
import cn.jalmenia.dgdj.activity.PartyRoomOrderOneActivity;
import cn.jalmenia.dgdj.activity.PartyRoomOrderResultActivity;
import cn.jalmenia.dgdj.activity.PartyRoomOrderTwoActivity;
import cn.jalmenia.dgdj.activity.PartyRoomPersonListActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Job J1: book a representatives' studio, or report a problem to a representative; no login needed. */
@RunWith(RobolectricTestRunner.class)
public class JobsJTest {

    /**
     * Backend.start brings the server up once per JVM. It also gives each test a fresh request
     * queue, so a request left in flight by an earlier test cannot hold up this one.
     */
    @Before
    public void server() {
        Backend.start();
    }

    @Test
    public void j1BookAStudioWithTheCodeSentToThePhone() throws Exception {
        // fromHome builds the home screen, waits for its requests, taps this menu row, and fails
        // unless the screen it starts is the district list.
        Activity districts = fromHome(R.id.llayout_15, PartyRoomListActivity.class);
        assertTrue(texts(districts).containsAll(List.of("党代表工作室", "市直机关", "惠城区")));
        Activity studios = next(districts, click(districts, "惠城区"), PartyRoomItemListActivity.class);
        List<String> seen = texts(studios);
        assertTrue(seen.toString(), seen.containsAll(List.of("惠城区工作室", "江北街道党代表工作室", "桥东街道党代表工作室")));
        // The list shows only the studios of the district tapped, so a studio of another district
        // must be absent.
        assertFalse(seen.contains("市直机关党代表工作室"));
        // a network change leaves the user on the list
        studios.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled on the main looper. Without idling it first, the null check
        // below would pass before the receiver had run at all.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(studios).getNextStartedActivity());

        Activity form = next(studios, click(studios, "江北街道党代表工作室"), PartyRoomOrderOneActivity.class);
        assertEquals("江北街道党代表工作室", text(form, R.id.tv_partyroom_name));
        form.findViewById(R.id.tv_date).performClick();
        // The date dialog is closed without a choice, so the form goes on with whatever date it
        // already showed.
        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.edit_name, "赵敏");
        form.findViewById(R.id.llayout_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
        type(form, R.id.edit_age, "35");
        type(form, R.id.edit_plitical_landscape, "群众");
        type(form, R.id.edit_phone, "13800000004");
        type(form, R.id.edit_problem, "小区停车难");
        // choose taps the field, taps row 6 (counting from 0) of the dialog's list, and checks
        // that the field now reads 交通运输.
        choose(form, R.id.tv_problem_type, 6, "交通运输");
        choose(form, R.id.tv_problem_sort, 0, "建议");
        // The code sits in a field whose name differs between the two forms: verifyCode here and
        // expectedCode on the other one.
        String code = codeSent(form, "verifyCode");

        // This is a code that surely differs from the one sent. If the code sent is 000000 the
        // test types 111111, and for any other code it types 000000.
        type(form, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_code, code);
        form.findViewById(R.id.btn_commit).performClick();
        // This waits until the server has no open request and the main looper has been idle for
        // 300 ms, so the commit's answer has been handled before the next screen is read.
        Backend.idleUntilQuiet();
        Activity result = next(form, null, PartyRoomOrderResultActivity.class);
        // The booking number must be DDB followed by one or more word characters. For example,
        // DDB20A1 matches, but a bare DDB does not.
        assertTrue(text(result, R.id.tv_number).matches("本次生成的预约编号为 : DDB\\w+"));
    }

    @Test
    public void j1ReportAProblemToARepresentative() throws Exception {
        Activity districts = fromHome(R.id.llayout_16, PartyRoomListActivity.class);
        Activity studios = next(districts, click(districts, "惠城区"), PartyRoomItemListActivity.class);
        // A studio chosen from this menu row opens its list of representatives rather than the
        // booking form.
        Activity people = next(studios, click(studios, "江北街道党代表工作室"), PartyRoomPersonListActivity.class);
        List<String> seen = texts(people);
        assertTrue(seen.toString(), seen.containsAll(List.of("江北街道党代表工作室", "陈明", "市党代表", "刘芳")));
        assertFalse(seen.contains("黄海"));

        // This form shows the representative's name in tv_partyroom_name and their position beside
        // it.
        Activity form = next(people, click(people, "陈明"), PartyRoomOrderTwoActivity.class);
        assertEquals("陈明", text(form, R.id.tv_partyroom_name));
        assertEquals("市党代表", text(form, R.id.tv_partyroom_position));
        type(form, R.id.edit_title, "老旧小区加装电梯");
        type(form, R.id.edit_name, "孙磊");
        type(form, R.id.edit_phone, "13800000005");
        type(form, R.id.edit_problem, "希望推动加装电梯。");
        type(form, R.id.edit_code, codeSent(form, "expectedCode"));
        form.findViewById(R.id.btn_commit).performClick();
        Backend.idleUntilQuiet();
        Activity result = next(form, null, PartyRoomOrderResultActivity.class);
        assertTrue(text(result, R.id.tv_number).matches("本次生成的预约编号为 : DDB\\w+"));
    }

    // taps 获取验证码 and reads the code the SMS brings (the server answers it to the screen)
    private static String codeSent(Activity form, String field) throws Exception {
        // The tap sends the code request. Backend.idleUntilQuiet then waits until its answer has
        // been handled and the field filled in.
        form.findViewById(R.id.btn_get_code).performClick();
        Backend.idleUntilQuiet();
        // getDeclaredField looks only at the form's own class. A field declared in a superclass
        // would throw NoSuchFieldException here.
        java.lang.reflect.Field f = form.getClass().getDeclaredField(field);
        f.setAccessible(true);
        String code = (String) f.get(form);
        // The code must be exactly six digits. The failure message shows what was read.
        assertTrue(code, code.matches("\\d{6}"));
        return code;
    }

    // picks a row of the option dialog the view opens
    private static void choose(Activity form, int id, int row, String name) {
        form.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.lv_change_role);
        // getView builds a fresh row view, so performClick runs only a click listener that the
        // adapter set on the row itself. A ListView item-click listener would not be called this
        // way.
        options.getAdapter().getView(row, null, options).performClick();
        assertEquals(name, text(form, id));
    }
}
