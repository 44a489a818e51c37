/*
 * Exercises the volunteer service hall, the claimed-services list, publishing a hall service and
 * the household visit records under Robolectric. Each test logs in and opens home through homeRow,
 * picks up started screens with Screens.next or start, and asserts on texts, visibility, toasts
 * and, for a visit, the rows Backend stores. Several tests change data and read it back from a
 * reloaded or newly built screen, sometimes under another account. There is no @Before login; each
 * test gives its own account through homeRow or Backend.logIn.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.click;
import static cn.jalmenia.dgdj.testing.Screens.next;
import static cn.jalmenia.dgdj.testing.Screens.row;
import static cn.jalmenia.dgdj.testing.Screens.start;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static cn.jalmenia.dgdj.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.PublishingServicesActivity;
import cn.jalmenia.dgdj.activity.ServiceActivity;
import cn.jalmenia.dgdj.activity.ServiceFillInformationActivity;
import cn.jalmenia.dgdj.activity.ServiceRecordActivity;
import cn.jalmenia.dgdj.activity.ServicehallActivity;
import cn.jalmenia.dgdj.activity.VolunteerServiceRootActivity;
import cn.jalmenia.dgdj.activity.VolunteerServiceTwoActivity;
import cn.jalmenia.dgdj.activity.VolunteerServicedetalisActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Group F: the volunteer service hall, my claimed services, the household visits. */
@RunWith(RobolectricTestRunner.class)
public class JobsFTest {

    private static void tapRow(ListView list, int position) {
        // Clicks the adapter's row at this position, with the position also as the row id, then
        // idles Backend before the caller asserts.
        list.performItemClick(row(list, position), position, position);
        Backend.idleUntilQuiet();
    }

    /** Taps the hall's row of the service of this name (a published one comes first). */
    private static void tapService(ListView rows, String name) {
        // Walks positions from 0 until a row's tv_name equals the name, so the first match is
        // tapped; the name must be present in the list.
        int k = 0;
        while (!name.equals(text(row(rows, k), R.id.tv_name))) {
            k++;
        }
        tapRow(rows, k);
    }

    /** Logs in, opens home and taps one of its menu rows. */
    private static HomeActivity homeRow(String user, String password, int id) {
        // Logs in first so the new home screen is built under this account; the screen the clicked
        // row starts is left for the caller to pick up with next.
        Backend.logIn(user, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        click(home.findViewById(id));
        return home;
    }

    private static ActivityController<VolunteerServicedetalisActivity> openHallService(String user, String password, String name) {
        // llayout_2 leads to the volunteer root for these accounts, while
        // f1ANonVolunteerOpensTheHallReadOnly shows it starting the hall directly for another.
        VolunteerServiceRootActivity root = next(homeRow(user, password, R.id.llayout_2), VolunteerServiceRootActivity.class);
        click(root.findViewById(R.id.llayout_volunteer_Servicehall));
        ServicehallActivity hall = next(root, ServicehallActivity.class);
        tapService((ListView) hall.findViewById(R.id.lv_Servicehall), name);
        // start is used so tests can pause and resume the detail to reload it.
        return start(hall, VolunteerServicedetalisActivity.class);
    }

    @Test
    public void f1ReadAHallServiceCommentDeleteTheCommentAndApply() {
        ActivityController<VolunteerServicedetalisActivity> screen = openHallService("zhangwei", "123456", "社区交通疏导");
        VolunteerServicedetalisActivity detail = screen.get();
        ListView list = (ListView) detail.findViewById(R.id.lv_volunteerservicedetails_list);
        // Row 0 of the detail list is the service's information row, holding the title, place,
        // comment box and sign-up button.
        View info = row(list, 0);
        assertEquals("社区交通疏导", text(info, R.id.tv_activitytitle));
        assertEquals("东湖社区", text(info, R.id.tv_EventLocation));
        // Three rows before commenting; the new comment makes four and appears at position 1,
        // right under the information row.
        assertEquals(3, list.getAdapter().getCount());

        // an empty comment is refused before sending
        click(info.findViewById(R.id.tv_SubmitButton));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_Comment)).setText("我也报名参加");
        click(info.findViewById(R.id.tv_SubmitButton));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
        View mine = row(list, 1);
        assertEquals("我也报名参加", text(mine, R.id.tv_volunteerservicedetails_content));
        assertEquals("张伟", text(mine, R.id.tv_volunteerservicedetails_name));
        // The delete action is hidden on a comment that is not this member's.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_volunteerservicedetails).getVisibility());

        // another user: her delete from the screen left open is refused, and the screen reloaded shows her no 删除
        Backend.logIn("lina", "654321");
        // mine is still the view fetched under the first account, so its delete can be tried as
        // the second user, and the refusal comes with 只能删除自己的评论.
        click(mine.findViewById(R.id.tv_volunteerservicedetails));
        // The confirmation is a support-library AlertDialog, hence this cast rather than
        // android.app.AlertDialog.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("只能删除自己的评论", ShadowToast.getTextOfLatestToast());
        screen.pause().resume();
        Backend.idleUntilQuiet();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_volunteerservicedetails).getVisibility());
        // Switching back and reloading again gives the first account's view before its own delete.
        Backend.logIn("zhangwei", "123456");
        screen.pause().resume();
        Backend.idleUntilQuiet();

        // the own comment can be deleted
        click(mine.findViewById(R.id.tv_volunteerservicedetails));
        // The positive button deletes the comment, and the count returns to 3.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());

        TextView signUp = (TextView) info.findViewById(R.id.tv_SignupButton);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        click(signUp);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        click(signUp);
        // A second sign-up from the same screen is refused with 您已报名该服务.
        assertEquals("您已报名该服务", ShadowToast.getTextOfLatestToast());

        // a later read shows the sign-up
        VolunteerServicedetalisActivity again = Robolectric.buildActivity(VolunteerServicedetalisActivity.class,
                detail.getIntent()).setup().get();
        // A new detail built from the same intent reads the sign-up back: its button is gone and
        // tv_changename says 您已报名.
        Backend.idleUntilQuiet();
        View info2 = row((ListView) again.findViewById(R.id.lv_volunteerservicedetails_list), 0);
        assertEquals(View.GONE, info2.findViewById(R.id.tv_SignupButton).getVisibility());
        assertEquals("您已报名", text(info2, R.id.tv_changename));

        // the sign-up is his own: it heads his claimed services, and another volunteer may still sign up
        VolunteerServiceRootActivity root = next(homeRow("zhangwei", "123456", R.id.llayout_2), VolunteerServiceRootActivity.class);
        // homeRow logs in again and builds a new home; the claimed list puts this sign-up at
        // position 0.
        click(root.findViewById(R.id.llayout_volunteer_claimed));
        ListView claimed = (ListView) next(root, VolunteerServiceTwoActivity.class).findViewById(R.id.lv_news_read);
        assertEquals("社区交通疏导", text(row(claimed, 0), R.id.tv_service_name));
        // Another account opening the same service still gets the sign-up button.
        View theirs = row((ListView) openHallService("wangqiang", "111111", "社区交通疏导").get().findViewById(R.id.lv_volunteerservicedetails_list), 0);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.tv_SignupButton).getVisibility());
    }

    @Test
    public void f1ANonVolunteerOpensTheHallReadOnly() {
        HomeActivity home = homeRow("lina", "654321", R.id.llayout_2);
        // For this account llayout_2 starts the hall directly, and the detail hides the sign-up
        // button.
        ServicehallActivity hall = next(home, ServicehallActivity.class);
        tapService((ListView) hall.findViewById(R.id.lv_Servicehall), "社区交通疏导");
        VolunteerServicedetalisActivity detail = next(hall, VolunteerServicedetalisActivity.class);
        View info = row((ListView) detail.findViewById(R.id.lv_volunteerservicedetails_list), 0);
        assertEquals("社区交通疏导", text(info, R.id.tv_activitytitle));
        assertEquals(View.GONE, info.findViewById(R.id.tv_SignupButton).getVisibility());
    }

    @Test
    public void f2MyClaimedServicesLeadToTheirDetails() {
        VolunteerServiceRootActivity root = next(homeRow("wangqiang", "111111", R.id.llayout_2), VolunteerServiceRootActivity.class);
        // For this account the publishing row is hidden, and its claimed list holds one ended
        // service with status 通过 and a rating of 4.0.
        assertEquals(View.GONE, root.findViewById(R.id.llayout_volunteer_Publishing).getVisibility());
        click(root.findViewById(R.id.llayout_volunteer_claimed_1));
        VolunteerServiceTwoActivity claimed = next(root, VolunteerServiceTwoActivity.class);
        ListView rows = (ListView) claimed.findViewById(R.id.lv_news_read);
        assertEquals(1, rows.getAdapter().getCount());
        View row = row(rows, 0);
        assertEquals("敬老院探访", text(row, R.id.tv_service_name));
        assertEquals("通过", text(row, R.id.tv_service_status));
        assertEquals("4.0", text(row, R.id.tv_evaluate));

        // Tapping the service name opens its detail, whose tv_changename says the service has
        // ended and was signed up for.
        click(row.findViewById(R.id.tv_service_name));
        VolunteerServicedetalisActivity detail = next(claimed, VolunteerServicedetalisActivity.class);
        View info = row((ListView) detail.findViewById(R.id.lv_volunteerservicedetails_list), 0);
        assertEquals("敬老院探访", text(info, R.id.tv_activitytitle));
        assertEquals("服务已结束，您已报名", text(info, R.id.tv_changename));
    }

    @Test
    public void f2PublishAServiceAndFindItInTheHall() {
        VolunteerServiceRootActivity root = next(homeRow("zhangwei", "123456", R.id.llayout_2), VolunteerServiceRootActivity.class);
        click(root.findViewById(R.id.llayout_volunteer_Publishing));
        PublishingServicesActivity form = next(root, PublishingServicesActivity.class);
        type(form, R.id.et_service_name, "社区义诊");
        type(form, R.id.et_service_content, "为社区老人免费量血压。");
        click(form.findViewById(R.id.btn_submit));
        // With name and content typed, submitting reports the missing place first.
        assertEquals("请填写服务地点", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_service_place, "东湖社区活动中心");
        type(form, R.id.et_start_date, "2026-12-05");
        type(form, R.id.et_end_date, "2026-12-06");
        type(form, R.id.et_deadline_date, "2026-12-03");
        type(form, R.id.et_connection_people, "张伟");
        type(form, R.id.et_connection_type, "13800000001");
        click(form.findViewById(R.id.tv_release_center));
        // Both pickers are alert dialogs and item 0 is chosen in each; the published service's
        // detail later shows 城东街道第一党支部 as its release centre.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.idleUntilQuiet();
        assertEquals("城东街道党工委", text(form, R.id.tv_release_center));
        click(form.findViewById(R.id.tv_release_organ));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(form.findViewById(R.id.btn_submit));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        click(root.findViewById(R.id.llayout_volunteer_Servicehall));
        ServicehallActivity hall = next(root, ServicehallActivity.class);
        ListView rows = (ListView) hall.findViewById(R.id.lv_Servicehall);
        // The new service heads the hall list, and its detail keeps the typed description and
        // deadline.
        assertEquals("社区义诊", text(row(rows, 0), R.id.tv_name));
        tapRow(rows, 0);
        VolunteerServicedetalisActivity detail = next(hall, VolunteerServicedetalisActivity.class);
        View info = row((ListView) detail.findViewById(R.id.lv_volunteerservicedetails_list), 0);
        assertEquals("为社区老人免费量血压。", text(info, R.id.tv_ActivityDescription));
        assertEquals("城东街道第一党支部", text(info, R.id.tv_ReleaseCenter));
        assertEquals("2026-12-03", text(info, R.id.tv_Deadline));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_SignupButton).getVisibility());
    }

    @Test
    public void f3RecordAVisitThenEditItFromTheRecords() {
        ServiceActivity service = next(homeRow("zhangwei", "123456", R.id.llayout_10), ServiceActivity.class);
        click(service.findViewById(R.id.ll_sign));
        // ll_sign asks through a dialog, and its tv_yes opens the blank visit form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        ServiceFillInformationActivity form = next(service, ServiceFillInformationActivity.class);

        // the required fields are checked before sending
        click(form.findViewById(R.id.btn_submit));
        // The first missing field reported is the team.
        assertEquals("请选择所属团队!", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.rlayout_team));
        ListView teams = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_education);
        click(row(teams, 0));
        assertEquals("东湖社区驻点工作队", text(form, R.id.tv_team));
        click(form.findViewById(R.id.rlayout_time));
        // The time dialog is dismissed without a choice; the time the form then shows is compared
        // with the record's below.
        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.tv_main_name, "林阿婆");
        click(form.findViewById(R.id.rlayout_sex));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_women));
        type(form, R.id.et_phone, "12345");
        type(form, R.id.et_people_count, "4");
        type(form, R.id.et_income, "1800");
        click(form.findViewById(R.id.btn_submit));
        // A five-digit phone fails the phone check, and the next step replaces it with an
        // eleven-digit one.
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone, "13900000021");
        type(form, R.id.et_problem_one, "屋顶漏雨");
        click(form.findViewById(R.id.mCheckSwithcButton_child_school));
        click(form.findViewById(R.id.cb_school_one));
        click(form.findViewById(R.id.btn_submit));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        click(service.findViewById(R.id.ll_sign_record));
        ServiceRecordActivity records = next(service, ServiceRecordActivity.class);
        ListView rows = (ListView) records.findViewById(R.id.list_servicerecord);
        // Two records, the new one at position 0 with the member's branch as tv_address and the
        // time the form showed.
        assertEquals(2, rows.getAdapter().getCount());
        View newest = row(rows, 0);
        assertEquals("城东街道第一党支部", text(newest, R.id.tv_address));
        assertEquals(text(form, R.id.tv_time), text(newest, R.id.tv_time));

        // tv_operation opens the record in the same form screen, with its fields loaded for
        // editing.
        click(newest.findViewById(R.id.tv_operation));
        ServiceFillInformationActivity edit = next(records, ServiceFillInformationActivity.class);
        assertEquals("林阿婆", text(edit, R.id.tv_main_name));
        assertEquals("女", text(edit, R.id.tv_sex));
        assertEquals("东湖社区驻点工作队", text(edit, R.id.tv_team));
        assertEquals("屋顶漏雨", text(edit, R.id.et_problem_one));
        type(edit, R.id.et_people_count, "5");
        click(edit.findViewById(R.id.btn_submit));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // the school box loaded ticked is saved once, as it was
        Object schools = null;
        // Scans the stored visits for the one whose uuid equals the edit intent's "id" extra; with
        // several matches the last wins, and with none schools stays null and the assertion fails.
        for (Map<String, Object> visit : Backend.stored("visits")) {
            if (visit.get("uuid").equals(edit.getIntent().getStringExtra("id"))) {
                schools = visit.get("ywznsx");
            }
        }
        // "2," is the stored value for the one ticked school box.
        assertEquals("2,", schools);

        ServiceFillInformationActivity reread = Robolectric.buildActivity(ServiceFillInformationActivity.class,
                edit.getIntent()).setup().get();
        // A new form built from the edit's intent reloads the record and shows the saved count 5.
        Backend.idleUntilQuiet();
        assertEquals("5", text(reread, R.id.et_people_count));
    }

    @Test
    public void f3ANonMemberIsToldSoAndStaysHome() {
        HomeActivity home = homeRow("lina", "654321", R.id.llayout_10);
        // For this account the services row starts no screen and leaves a dialog showing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
