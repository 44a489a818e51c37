/*
 * Drives the party-fee screens end to end under Robolectric against the test Backend. Each test
 * logs in, builds HomeActivity and idles the Backend until it is quiet, then follows taps from
 * screen to screen; Screens.start picks up the activity that the last tap launched. The helpers
 * find a to-do row by its title text, so the to-do tests depend on the titles the Backend serves.
 * Where a test checks a list after a change, it pauses and resumes the earlier screen's controller
 * and idles the Backend again before reading the refreshed values.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.click;
import static cn.jalmenia.dgdj.testing.Screens.row;
import static cn.jalmenia.dgdj.testing.Screens.start;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.BankPayActivity;
import cn.jalmenia.dgdj.activity.CheckRechargeActivity;
import cn.jalmenia.dgdj.activity.ChoosePersonActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.PaidUpRecordActivity;
import cn.jalmenia.dgdj.activity.PayInfoActivity;
import cn.jalmenia.dgdj.activity.RechargeActivity;
import cn.jalmenia.dgdj.activity.WaitTodoActivity;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.wxapi.WXPayEntryActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Group H: the to-do counts, my party fees and paying them, auditing the branch's payments. */
@RunWith(RobolectricTestRunner.class)
public class JobsHTest {

    /** The to-do row of this title, or null. */
    private static View task(WaitTodoActivity todo, String title) {
        // Scans every adapter position and compares the tv_title text with the title. It returns
        // the first matching row, or null when no row matches, which h1 uses to assert that a row
        // is absent.
        ListView list = (ListView) todo.findViewById(R.id.lv_wait_todo);
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (text(row(list, k), R.id.tv_title).equals(title)) {
                return row(list, k);
            }
        }
        return null;
    }

    /**
     * Reads the tv_number of the row found by task, so the title must be present: with no matching
     * row there is no row to read from.
     */
    private static String count(WaitTodoActivity todo, String title) {
        return text(task(todo, title), R.id.tv_number);
    }

    private static HomeActivity home(String user, String password) {
        // Logging in before the activity is built means HomeActivity's setup already runs as this
        // user.
        Backend.logIn(user, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the requests that setup started finish, so the caller reads loaded views rather
        // than empty ones.
        Backend.idleUntilQuiet();
        return home;
    }

    private static ActivityController<WaitTodoActivity> todo(String user, String password) {
        HomeActivity home = home(user, password);
        // Taps the home tile that the test expects to open the to-do screen.
        click(home.findViewById(R.id.llayout_7));
        // Returns the controller rather than the activity, so h3 can pause and resume the to-do
        // screen after an audit.
        return start(home, WaitTodoActivity.class);
    }

    @Test
    public void h1AMemberSeesTheirFeeToDoWhichLeadsToPaying() {
        WaitTodoActivity todo = todo("lina", "654321").get();
        assertEquals("0", count(todo, "我的党费"));
        // This account owes nothing and has no audit row at all, so the audit row must be missing,
        // not merely show a count of zero.
        assertEquals(null, task(todo, "党费审核"));

        click(task(todo, "我的党费"));
        RechargeActivity recharge = start(todo, RechargeActivity.class).get();
        assertEquals("0.00", text(recharge, R.id.tv_should_pay));
        // A positive balance beside a zero amount due still leads to the refusal below.
        assertEquals("10.00", text(recharge, R.id.tv_have_money));
        // nothing owed: no payment is offered
        click(recharge.findViewById(R.id.btn_pay));
        assertEquals("不用缴纳党费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h2PayMyFeesInCashFromMyFeeRecord() {
        HomeActivity home = home("wangqiang", "111111");
        click(home.findViewById(R.id.radio_personal));
        click(home.findViewById(R.id.rl_party_fee));
        ActivityController<PaidUpRecordActivity> recordController = start(home, PaidUpRecordActivity.class);
        PaidUpRecordActivity record = recordController.get();
        assertEquals("王强", text(record, R.id.tv_name));
        // The record shows the fee due, the last paid-up month and the first unpaid month.
        assertEquals("50.00元", text(record, R.id.tv_should_pay));
        assertEquals("2026-10", text(record, R.id._tv_to_month));
        assertEquals("2026-11", text(record, R.id.tv_no_pay_month));

        click(record.findViewById(R.id.btn_pay));
        RechargeActivity recharge = start(record, RechargeActivity.class).get();
        assertEquals("2026-11", text(recharge, R.id.tv_time));
        // The same fee appears here as "50.0" and on the record as "50.00元", so each screen
        // formats the amount in its own way.
        assertEquals("50.0", text(recharge, R.id.tv_real_money));
        click(recharge.findViewById(R.id.btn_pay));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The cash payment is confirmed through the dialog's negative button; the toast that
        // follows says the payment now waits for the branch audit.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("缴费成功，等待支部审核", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());

        // back on the record, nothing is owed any more
        recordController.pause().resume();
        Backend.idleUntilQuiet();
        // The paid-up month stays the same while the payment is unaudited, even though the unpaid
        // month is cleared and the pay button is hidden.
        assertEquals("2026-11", text(record, R.id._tv_to_month));
        assertEquals("", text(record, R.id.tv_no_pay_month));
        assertEquals(View.GONE, record.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void h2WeChatsPayResultClosesTheRechargeScreen() {
        Backend.logIn("zhangwei", "123456");
        // RechargeActivity is built directly, with no home screen in front of it, because only its
        // reaction to the payment result is under test.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Backend.idleUntilQuiet();

        // WeChat hands its result back as it does on a phone
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code; toBundle serialises the response the same way the
        // SDK carries it across apps.
        resp.errCode = 0;
        Bundle result = new Bundle();
        resp.toBundle(result);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = result;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // MMessageActV2.send only starts an activity, so the intent is taken back from the shadow
        // application and used to build the entry activity.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The token extra is put on the intent so that the SDK's intent handling accepts the
        // message as coming from the paying app.
        fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();

        // The recharge screen is already finishing before the success dialog is dismissed, so it
        // closes as soon as the result arrives.
        assertTrue(recharge.isFinishing());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付成功!", shadowOf(shown).getMessage().toString());
        click(shown.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void h2PayAMembersFeesByBankFromThePersonalTabUpToTheBankPage() throws Exception {
        HomeActivity home = home("zhangwei", "123456");
        click(home.findViewById(R.id.radio_personal));
        click(home.findViewById(R.id.rl_pay_other));
        ChoosePersonActivity choose = start(home, ChoosePersonActivity.class).get();
        ListView persons = (ListView) choose.findViewById(R.id.list_person);
        assertEquals(2, persons.getAdapter().getCount());
        click(choose.findViewById(R.id.txt_sure));
        // Confirming with no row chosen only shows a toast; the tap on row 0 below is what lets
        // the second confirm open PayInfoActivity.
        assertEquals("请选择人选", ShadowToast.getTextOfLatestToast());
        persons.performItemClick(row(persons, 0), 0, 0);
        click(choose.findViewById(R.id.txt_sure));

        PayInfoActivity pay = start(choose, PayInfoActivity.class).get();
        assertEquals("赵敏", text(pay, R.id.txt_name));
        assertEquals("3个月", text(pay, R.id.txt_month));
        assertEquals("75.00元", text(pay, R.id.txt_dues));
        ((EditText) pay.findViewById(R.id.edit_money)).setText("1000.5");
        click(pay.findViewById(R.id.btn_pay));
        assertEquals("多缴金额最多不能超过1000元", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.edit_money)).setText("5");
        click(pay.findViewById(R.id.btn_pay));

        BankPayActivity bank = start(pay, BankPayActivity.class).get();
        String url = shadowOf((WebView) bank.findViewById(R.id.web_tabloid)).getLastLoadedUrl();
        // The bank page URL carries the transaction, system and bill ids, an empty EXTPARAM,
        // CLIENT_TYPE=APP and UNIONPAY_FLAG=0.
        assertTrue(url.endsWith("bankpay.html?TRANS_ID=T20261103&THIRD_SYS_ID=DGDJ&BILL_ID=b003"
                + "&EXTPARAM=&CLIENT_TYPE=APP&UNIONPAY_FLAG=0"));
        // the bank's page, as the WebView would show it: the bill, unpaid
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("赵敏") && page.contains("75.00") && page.contains("未支付"));
    }

    @Test
    public void h3AuditTheBranchsPaymentsFromTheToDos() {
        ActivityController<WaitTodoActivity> todoController = todo("zhangwei", "123456");
        WaitTodoActivity todo = todoController.get();
        assertEquals("2", count(todo, "党费审核"));

        click(task(todo, "党费审核"));
        ActivityController<CheckRechargeActivity> checkController = start(todo, CheckRechargeActivity.class);
        CheckRechargeActivity check = checkController.get();
        ListView list = (ListView) check.findViewById(R.id.lv_check_recharge);
        // Both pending payments appear, matching the count of 2 on the to-do row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("赵敏", text(row(list, 0), R.id.tv_name));
        assertEquals("5.00元", text(row(list, 0), R.id.tv_balance));
        assertEquals("待审核", text(row(list, 1), R.id.tv_state));

        // nothing chosen: nothing is sent
        click(check.findViewById(R.id.btn_sure));
        assertEquals("还未选择待审核人员!", ShadowToast.getTextOfLatestToast());
        // With nothing checked, neither audit button sends anything and the screen stays open.
        assertFalse(check.isFinishing());

        // reject 孙磊's payment
        ((CheckBox) row(list, 1).findViewById(R.id.cb_check_recharge)).setChecked(true);
        // The checkbox of row 1 is ticked and btn_cancel rejects that payment; a rejected payment
        // leaves the queue, so the count drops to 1.
        click(check.findViewById(R.id.btn_cancel));
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        // The finished audit screen is destroyed before the to-do screen resumes, so the next
        // start() finds the new CheckRechargeActivity.
        checkController.pause().stop().destroy();
        todoController.pause().resume();
        Backend.idleUntilQuiet();
        assertEquals("1", count(todo, "党费审核"));

        // pass all that is left
        click(task(todo, "党费审核"));
        check = start(todo, CheckRechargeActivity.class).get();
        list = (ListView) check.findViewById(R.id.lv_check_recharge);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("赵敏", text(row(list, 0), R.id.tv_name));
        ((CheckBox) check.findViewById(R.id.cb_check_recharge)).setChecked(true);
        click(check.findViewById(R.id.btn_sure));
        assertTrue(check.isFinishing());
        todoController.pause().resume();
        Backend.idleUntilQuiet();
        // Passing the last payment empties the queue, so the count reads 0.
        assertEquals("0", count(todo, "党费审核"));
    }
}
