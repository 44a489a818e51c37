/*
 * Drives the party-duty area of the app end to end under Robolectric: publishing, tracking,
 * signing up for and closing services, filing, claiming, reporting and rating resident appeals,
 * and picking a point on the map. Each test logs in through Backend and opens screens by clicking
 * rows and buttons. It follows the screens those clicks start with Screens.next or start, then
 * asserts on view text, visibility and the latest toast. Changes one screen makes are read back by
 * pausing and resuming another or building a new one, sometimes after switching to the publisher's
 * or an organisation's account.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.next;
import static cn.jalmenia.dgdj.testing.Screens.start;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static cn.jalmenia.dgdj.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.AccecpEvaluateCompleteActivity;
import cn.jalmenia.dgdj.activity.AccecpEvaluateDetailActivity;
import cn.jalmenia.dgdj.activity.AccecpEvaluateListActivity;
import cn.jalmenia.dgdj.activity.AccecpSearchActivity;
import cn.jalmenia.dgdj.activity.AlreadyCompleteActivity;
import cn.jalmenia.dgdj.activity.AlreadyCompleteDetailActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.ISendAndNeedActivity;
import cn.jalmenia.dgdj.activity.MyAppealDetailActivity;
import cn.jalmenia.dgdj.activity.MyAppealSendActivity;
import cn.jalmenia.dgdj.activity.PartyDutyActivity;
import cn.jalmenia.dgdj.activity.PartyDutyDetailActivity;
import cn.jalmenia.dgdj.activity.PartyDutyProvideActivity;
import cn.jalmenia.dgdj.activity.PartyDutyProvideDetailActivity;
import cn.jalmenia.dgdj.activity.PartyDutyTrackActivity;
import cn.jalmenia.dgdj.activity.PartyEvaluateActivity;
import cn.jalmenia.dgdj.activity.PartyEvaluateCantEditActivity;
import cn.jalmenia.dgdj.activity.PartyPeopleListActivity;
import cn.jalmenia.dgdj.activity.PeopleAppealActivity;
import cn.jalmenia.dgdj.activity.PeopleAppealCompleteActivity;
import cn.jalmenia.dgdj.activity.PeopleEvaluateActivity;
import cn.jalmenia.dgdj.activity.TxMapActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Group E: party duty services, resident appeals, evaluations, the map pick. */
@RunWith(RobolectricTestRunner.class)
public class JobsETest {

    /**
     * Runs before each test, so each test begins logged in as the default member account; tests
     * that need the publisher's or an organisation's view call Backend.logIn again part way
     * through.
     */
    @Before
    public void logIn() {
        Backend.logIn("zhangwei", "123456");
    }

    /**
     * Clicks the view with this id on the given screen, then idles Backend so the toast, dialog or
     * started screen the click causes is in place for the next assertion. The id must exist on
     * that screen, or findViewById returns null and the click throws.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Backend.idleUntilQuiet();
    }

    /**
     * Measures and lays the list out at 600 by 2000 before the item click. The view passed in is a
     * fresh one built by the adapter, not a row attached to the list, and the position doubles as
     * the row id.
     */
    private static void tapRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Backend.idleUntilQuiet();
    }

    private static void closeLatestDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        Backend.idleUntilQuiet();
    }

    /** The row of a list whose view with the given id shows the text, or null. */
    private static View row(ListView list, int id, String text) {
        // Builds a fresh view for each adapter position in order and compares its text exactly, so
        // the first match wins and a later duplicate is never returned. Each call asks the adapter
        // anew, so calling row after an action reads the list's current data; a deleted service
        // gives null. Every row must hold a TextView with this id, or the cast or getText fails.
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View v = list.getAdapter().getView(k, null, list);
            if (((TextView) v.findViewById(id)).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    private static void swipeLeft(View v) {
        // A drag from x=300 to x=200 along y=10, all with one timestamp: a 100-pixel move to the
        // left, after which e2 finds the row's close action visible.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 10, 0));
    }

    /** Confirms the latest alert with the given button. */
    private static void confirm(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // which is one of the DialogInterface.BUTTON_ constants, and the latest dialog must be an
        // android.app.AlertDialog or the cast throws. In this file the close and delete prompts
        // are confirmed with BUTTON_NEGATIVE.
        Backend.idleUntilQuiet();
    }

    /** Home, the 党员责任岗 row, the duty screen. */
    private static PartyDutyActivity partyDuty() {
        // Each call builds a new home screen, so a test that calls partyDuty twice holds two
        // separate duty screens; llayout_8 is the home row whose click starts the duty screen that
        // next returns.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        click(home, R.id.llayout_8);
        return next(home, PartyDutyActivity.class);
    }

    /** The map: a tap where the location fix put it hands "lat,lng" back and closes. */
    private static void pickOnMap(Activity from) {
        // x=200 is the middle of the 400-pixel-wide overlay that tapMap lays out, so the tap lands
        // on the fix itself and the form gets back exactly "23.1,114.4".
        tapMap(from, 200);
    }

    private static TxMapActivity tapMap(Activity from, int x) {
        // The property gives the fix as latitude, longitude and accuracy, which the status line
        // echoes as (纬度=23.1,经度=114.4,精度=30.0); it is set before next builds the map screen.
        System.setProperty("tencent.location", "23.1,114.4,30");
        TxMapActivity map = next(from, TxMapActivity.class);
        assertTrue(text(map, R.id.status).contains("(纬度=23.1,经度=114.4,精度=30.0)"));
        View view = map.findViewById(R.id.mapviewOverlay);
        // Lays the overlay out at 400 by 400 so taps at (x, 200) fall inside it on its middle
        // line; x=200 is the centre and x=300 is 100 pixels east of it, which is why e8 gets the
        // same latitude and a larger longitude.
        view.layout(0, 0, 400, 400);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, with no move between, make a tap; the map must
        // finish on it, and the returned screen lets callers check more.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 200, 0));
        assertTrue(map.isFinishing());
        return map;
    }

    /** The form the publish and appeal screens share: name, content, type, dates, hours, place, map point, district. */
    private static void fillServiceForm(Activity a, String name, String content) {
        // Fills the fields in screen order and checks each picker's effect before moving on: row 1
        // of the lv_month dialog gives 助老助残, the map tap at the fix gives "23.1,114.4", and the
        // first district then the first street give the full place text. Callers add their own
        // count field and submit afterwards.
        type(a, R.id.et_service_name, name);
        type(a, R.id.et_service_content, content);
        click(a, R.id.rl_service_type);
        Dialog types = ShadowDialog.getLatestDialog();
        tapRow((ListView) types.findViewById(R.id.lv_month), 1);
        assertEquals("助老助残", text(a, R.id.tv_service_type));
        click(a, R.id.tv_start_time);
        // Both date dialogs are closed without a choice; the submits in e1 and e5 still succeed
        // with the dates the fields already showed.
        closeLatestDialog();
        click(a, R.id.tv_end_time);
        closeLatestDialog();
        type(a, R.id.et_service_time, "2");
        type(a, R.id.et_service_place, "桥东社区");
        click(a, R.id.rl_location);
        pickOnMap(a);
        assertEquals("23.1,114.4", text(a, R.id.tv_location));
        click(a, R.id.rl_choose_place);
        Dialog district = ShadowDialog.getLatestDialog();
        ListView districts = (ListView) district.findViewById(R.id.lv_district);
        // District and street lists sit in the same dialog; the street list is read only after the
        // district click, each choice is a performClick on a fresh adapter view, and one idle
        // follows both.
        districts.getAdapter().getView(0, null, districts).performClick();
        ListView streets = (ListView) district.findViewById(R.id.lv_street);
        streets.getAdapter().getView(0, null, streets).performClick();
        Backend.idleUntilQuiet();
        assertEquals("广东省惠州市惠城区桥东街道", text(a, R.id.tv_choose_place));
    }

    @Test
    public void e1PublishAServiceThatTheTrackListThenShows() {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.rl_send_i_send);
        ISendAndNeedActivity send = next(duty, ISendAndNeedActivity.class);
        assertEquals("张伟", text(send, R.id.et_connection_people));
        // The contact field is already filled with the logged-in member's name when the screen
        // opens, and the screen's lookup leaves 查询成功 as the latest toast.
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());

        // Submitting the empty form first checks that validation names the missing service name.
        click(send, R.id.btn_submit);
        assertEquals("请填写服务名称", ShadowToast.getTextOfLatestToast());

        fillServiceForm(send, "陪老人散步", "每周陪伴社区老人散步");
        type(send, R.id.et_people_count, "3");
        click(send, R.id.btn_submit);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());

        click(duty, R.id.rl_send_service_trace);
        PartyDutyTrackActivity track = next(duty, PartyDutyTrackActivity.class);
        ListView rows = (ListView) track.findViewById(R.id.lv_news_read);
        // The newly published service sits at position 0 of the track list, ahead of the seeded
        // ones.
        assertEquals("陪老人散步", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name)).getText().toString());
        // tv_date begins with the service type followed by a space, so its first space-separated
        // word is the type picked in fillServiceForm.
        assertEquals("助老助残", text(row(rows, R.id.tv_name, "陪老人散步"), R.id.tv_date).split(" ")[0]);
        row(rows, R.id.tv_name, "陪老人散步").findViewById(R.id.llayout_name).performClick();
        PartyDutyDetailActivity detail = next(track, PartyDutyDetailActivity.class);
        assertEquals("党员发布", text(detail, R.id.tv_privide));
        // A new service gets a number starting with SL and has no sign-ups yet.
        assertTrue(text(detail, R.id.tv_number).startsWith("SL"));
        assertEquals("0", text(detail, R.id.tv_num));

        // The rl_get_ rows are tapped after llayout_get in each test that uses them; here the
        // browse list also offers the new service.
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_party_send);
        assertTrue(row((ListView) next(duty, PartyDutyProvideActivity.class).findViewById(R.id.lv_party_provide), R.id.tv_name, "陪老人散步") != null);
    }

    @Test
    public void e2TrackMyServicesReadOneCloseOneDeleteOne() {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_party_send);
        PartyDutyProvideActivity browse = next(duty, PartyDutyProvideActivity.class);
        // before stays open through the steps below; the closed-service check later clicks its
        // button.
        row((ListView) browse.findViewById(R.id.lv_party_provide), R.id.tv_name, "义务理发").performClick();
        PartyDutyProvideDetailActivity before = next(browse, PartyDutyProvideDetailActivity.class);
        click(duty, R.id.rl_send_service_trace);
        PartyDutyTrackActivity track = next(duty, PartyDutyTrackActivity.class);
        ListView rows = (ListView) track.findViewById(R.id.lv_news_read);
        // The track list holds this member's services, and 家电维修 is not among them; e3 finds it in
        // another publisher's track list.
        assertNull(row(rows, R.id.tv_name, "家电维修"));

        row(rows, R.id.tv_name, "义务理发").findViewById(R.id.llayout_name).performClick();
        PartyDutyDetailActivity detail = next(track, PartyDutyDetailActivity.class);
        assertEquals("义务理发", text(detail, R.id.tv_titlename));
        assertEquals("SL20261120001", text(detail, R.id.tv_number));
        // The seeded service's detail lists three sign-up rows.
        assertEquals(3, ((ListView) detail.findViewById(R.id.lv_party_join_msg)).getAdapter().getCount());

        View served = row(rows, R.id.tv_name, "义务理发");
        swipeLeft(served.findViewById(R.id.llayout_base));
        assertEquals(View.VISIBLE, served.findViewById(R.id.tv_close).getVisibility());
        served.findViewById(R.id.tv_close).performClick();
        // The confirming choice of the close prompt is the negative button, not the positive one.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        // closed: a sign-up from a screen opened before is refused, and the browse list no longer offers it
        click(before, R.id.btn_status);
        assertEquals("该服务已关闭", ShadowToast.getTextOfLatestToast());
        click(duty, R.id.rl_get_party_send);
        assertNull(row((ListView) next(duty, PartyDutyProvideActivity.class).findViewById(R.id.lv_party_provide), R.id.tv_name, "义务理发"));

        // row re-reads the adapter, so the null after the delete proves the row is gone from the
        // data, while the closed service is still listed.
        View old = row(rows, R.id.tv_name, "旧衣回收");
        swipeLeft(old.findViewById(R.id.llayout_base));
        old.findViewById(R.id.tv_delete).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(rows, R.id.tv_name, "旧衣回收"));
        assertTrue(row(rows, R.id.tv_name, "义务理发") != null);
    }

    @Test
    public void e3BrowseMembersServicesAndSignUp() {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_party_send);
        // start returns the controller rather than the screen, so the list can later be paused and
        // resumed to reload it after the sign-up.
        ActivityController<PartyDutyProvideActivity> list = start(duty, PartyDutyProvideActivity.class);
        ListView rows = (ListView) list.get().findViewById(R.id.lv_party_provide);
        // The organisation's seeded service is not in the member's browse list.
        assertNull(row(rows, R.id.tv_name, "政策宣讲进社区"));
        View repair = row(rows, R.id.tv_name, "家电维修");
        assertEquals("未报名", ((TextView) repair.findViewById(R.id.tv_status)).getText().toString());

        repair.performClick();
        PartyDutyProvideDetailActivity detail = next(list.get(), PartyDutyProvideDetailActivity.class);
        assertEquals("家电维修", text(detail, R.id.tv_title));
        assertEquals("上门维修小家电", text(detail, R.id.tv_content));
        assertEquals("党员发布", text(detail, R.id.tv_privide));
        assertEquals("我要报名", text(detail, R.id.btn_status));
        click(detail, R.id.btn_status);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // Pausing and resuming reloads the list; rows is the same ListView, whose adapter then
        // yields the new status and a sign-up count of 2.
        list.pause().resume();
        Backend.idleUntilQuiet();
        repair = row(rows, R.id.tv_name, "家电维修");
        assertEquals("服务中", ((TextView) repair.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("2", text(repair, R.id.tv_service_count));

        // its publisher finds the member among those signed up, and has not signed up herself
        Backend.logIn("zhouting", "444444");
        duty = partyDuty();
        click(duty, R.id.rl_send_service_trace);
        PartyDutyTrackActivity track = next(duty, PartyDutyTrackActivity.class);
        View mine = row((ListView) track.findViewById(R.id.lv_news_read), R.id.tv_name, "家电维修");
        // tv_party_sign shows the number signed up, the member just added plus one more, matching
        // the detail's count and its two join rows.
        assertEquals("2", text(mine, R.id.tv_party_sign));
        mine.findViewById(R.id.llayout_name).performClick();
        PartyDutyDetailActivity counted = next(track, PartyDutyDetailActivity.class);
        assertEquals("2", text(counted, R.id.tv_num));
        assertEquals(2, ((ListView) counted.findViewById(R.id.lv_party_join_msg)).getAdapter().getCount());
        mine.findViewById(R.id.tv_party_sign).performClick();
        PartyPeopleListActivity people = next(track, PartyPeopleListActivity.class);
        // her confirmation of his service (one of the two unconfirmed, as in e4) will put it among his finished ones
        ((CheckBox) row((ListView) people.findViewById(R.id.lv_party_people), R.id.tv_name, "张伟").findViewById(R.id.checkBox)).setChecked(true);
        // Confirming the checked person opens the evaluation screen; only a start time is set
        // before submitting.
        click(people, R.id.tv_sure);
        PartyEvaluateActivity evaluate = next(people, PartyEvaluateActivity.class);
        click(evaluate, R.id.tv_start_time);
        closeLatestDialog();
        click(evaluate, R.id.btn_sure);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // duty is now the publisher's screen, and for her own browse list the service still reads
        // 未报名.
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_party_send);
        rows = (ListView) next(duty, PartyDutyProvideActivity.class).findViewById(R.id.lv_party_provide);
        assertEquals("未报名", text(row(rows, R.id.tv_name, "家电维修"), R.id.tv_status));
        Backend.logIn("zhangwei", "123456");
        // After switching back, finished opens a new home under the member's account, where the
        // confirmed service is listed.
        assertTrue(row(finished(), R.id.tv_name, "家电维修") != null);
    }

    /** Home, 党员责任岗, the rows of 已完成. */
    private static ListView finished() {
        // Each call starts from a new home screen under whichever account is logged in at that
        // moment.
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_my_claim);
        return (ListView) next(duty, AlreadyCompleteActivity.class).findViewById(R.id.lv_news_read);
    }

    /** The photo slot's dialog, 相册, and a picture the gallery hands back. */
    private static void pickPhoto(Activity a, int slot) throws Exception {
        // The slot's dialog entry tv_gelley starts a screen for result, and the test answers that
        // request itself. A 40 by 40 PNG is written to the screen's cache directory, the request
        // is taken off the started-activity queue, and its file Uri is sent back with RESULT_OK.
        click(a, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gelley).performClick();
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Backend.idleUntilQuiet();
    }

    @Test
    public void e4ClaimAResidentAppealThenReportTheService() throws Exception {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_people_beg);
        ActivityController<PeopleAppealActivity> list = start(duty, PeopleAppealActivity.class);
        ListView rows = (ListView) list.get().findViewById(R.id.lv_party_provide);
        View lamp = row(rows, R.id.tv_name, "楼道灯坏了");
        // The claim status reads 未报名 before signing up and 已报名 once the list is reloaded.
        assertEquals("未报名", ((TextView) lamp.findViewById(R.id.tv_service_status)).getText().toString());

        lamp.performClick();
        PeopleAppealCompleteActivity appeal = next(list.get(), PeopleAppealCompleteActivity.class);
        assertEquals("3栋2单元楼道灯不亮", text(appeal, R.id.tv_content));
        click(appeal, R.id.btn_join);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(appeal.isFinishing());

        list.pause().resume();
        Backend.idleUntilQuiet();
        lamp = row(rows, R.id.tv_name, "楼道灯坏了");
        assertEquals("已报名", ((TextView) lamp.findViewById(R.id.tv_service_status)).getText().toString());
        lamp.performClick();
        appeal = next(list.get(), PeopleAppealCompleteActivity.class);
        assertEquals(View.VISIBLE, appeal.findViewById(R.id.llayout_already_join).getVisibility());
        assertEquals("张伟", text(appeal, R.id.tv_claim_name));
        // The appeal now shows this member as its one claimant.
        assertEquals("1", text(appeal, R.id.tv_num));

        click(appeal, R.id.btn_sure);
        PeopleEvaluateActivity report = next(appeal, PeopleEvaluateActivity.class);
        click(report, R.id.btn_sure);
        // Submitting the report with no start time is refused first.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        click(report, R.id.tv_start_time);
        closeLatestDialog();
        type(report, R.id.et_describe, "已更换灯泡");
        pickPhoto(report, R.id.rl_send_pic_1);
        // Clears the started-activity queue so the check after submitting sees only what the
        // submit itself started.
        shadowOf(report).clearNextStartedActivities();
        click(report, R.id.btn_sure);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // back on the appeal it was reported from, not on a new empty one
        assertNull(shadowOf(report).getNextStartedActivity());
        assertFalse(appeal.isFinishing());

        // the appeal's detail lists the claimant and the report
        click(duty, R.id.llayout_my_appeal);
        click(duty, R.id.rl_query);
        // The seeded appeal is looked up by the resident's name, phone and appeal number through
        // the search helper.
        AccecpEvaluateListActivity found = search(duty, "陈阿婆", "13900000001", "QZ20261118001").get();
        View resident = row((ListView) found.findViewById(R.id.lv_news_read), R.id.tv_name, "陈阿婆");
        // tv_service_provider counts claimants: 1 here, against 0 for the new appeal in e5.
        assertEquals("1", text(resident, R.id.tv_service_provider));
        resident.findViewById(R.id.llayout_name).performClick();
        MyAppealDetailActivity detail = next(found, MyAppealDetailActivity.class);
        assertEquals("1", text(detail, R.id.tv_num));
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_party_join_msg)).getAdapter().getCount());
        // The detail lists one claimant and one party report, the one just submitted.
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_party_evaluate)).getAdapter().getCount());

        // the resident's rating finishes it: it reaches the claimant's 已完成
        click(found, R.id.btn_evauate);
        AccecpEvaluateCompleteActivity rate = next(found, AccecpEvaluateCompleteActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        type(rate, R.id.et_describe, "灯亮了");
        // Submitting the resident's rating puts the appeal in the claimant's finished list, which
        // finished reads under the member still logged in.
        click(rate, R.id.btn_sure);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(finished(), R.id.tv_name, "楼道灯坏了") != null);
    }

    @Test
    public void e4ConfirmAndEvaluateTheMembersWhoServed() throws Exception {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.rl_send_service_trace);
        PartyDutyTrackActivity track = next(duty, PartyDutyTrackActivity.class);
        // Tapping tv_party_sign starts the people list, picked up with start so it can be reloaded
        // after the evaluation.
        row((ListView) track.findViewById(R.id.lv_news_read), R.id.tv_name, "义务理发").findViewById(R.id.tv_party_sign).performClick();
        ActivityController<PartyPeopleListActivity> people = start(track, PartyPeopleListActivity.class);
        ListView rows = (ListView) people.get().findViewById(R.id.lv_party_people);
        // One person starts out confirmed, and only an unconfirmed one is checked.
        assertEquals("已确认", ((TextView) row(rows, R.id.tv_name, "赵敏").findViewById(R.id.tv_center)).getText().toString());
        // one of the two unconfirmed (choosing all would clear the list the unparcelled test intent still holds)
        ((CheckBox) row(rows, R.id.tv_name, "李娜").findViewById(R.id.checkBox)).setChecked(true);
        click(people.get(), R.id.tv_sure);

        PartyEvaluateActivity evaluate = next(people.get(), PartyEvaluateActivity.class);
        // The evaluation screen shows the chosen name after two leading spaces.
        assertEquals("  李娜", text(evaluate, R.id.tv_join_people));
        click(evaluate, R.id.tv_start_time);
        closeLatestDialog();
        type(evaluate, R.id.et_describe, "服务认真");
        pickPhoto(evaluate, R.id.rl_send_pic_1);
        click(evaluate, R.id.btn_sure);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(evaluate.isFinishing());

        // Reloading the people list shows the chosen person confirmed and the other still
        // unconfirmed.
        people.pause().resume();
        Backend.idleUntilQuiet();
        assertEquals("已确认", ((TextView) row(rows, R.id.tv_name, "李娜").findViewById(R.id.tv_center)).getText().toString());
        assertEquals("未确认", ((TextView) row(rows, R.id.tv_name, "孙磊").findViewById(R.id.tv_center)).getText().toString());
        // track is still open; its row opens the service detail, whose party evaluation list now
        // holds the one evaluation just submitted.
        row((ListView) track.findViewById(R.id.lv_news_read), R.id.tv_name, "义务理发").findViewById(R.id.llayout_name).performClick();
        assertEquals(1, ((ListView) next(track, PartyDutyDetailActivity.class).findViewById(R.id.lv_party_evaluate)).getAdapter().getCount());
    }

    @Test
    public void e5FileAnAppealThatTheAppealListThenShows() {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_my_appeal);
        click(duty, R.id.rl_submit);
        MyAppealSendActivity send = next(duty, MyAppealSendActivity.class);
        click(send, R.id.btn_submit);
        // Validation names the missing appeal name before any field is filled.
        assertEquals("请填写诉求名称", ShadowToast.getTextOfLatestToast());
        fillServiceForm(send, "小区路面积水", "雨后路面积水需要疏通");
        type(send, R.id.et_allow_count, "2");
        click(send, R.id.btn_submit);
        // The success toast carries the new appeal number after its full-width colon; the text is
        // kept to search for the appeal below.
        String said = ShadowToast.getTextOfLatestToast();
        assertTrue(said.startsWith("提交成功，诉求编号："));
        assertTrue(send.isFinishing());

        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_people_beg);
        PeopleAppealActivity list = next(duty, PeopleAppealActivity.class);
        View filed = row((ListView) list.findViewById(R.id.lv_party_provide), R.id.tv_name, "小区路面积水");
        // The new appeal is offered in the members' appeal list, with its type as the first word
        // of tv_classes.
        assertEquals("助老助残", text(filed, R.id.tv_classes).split(" ")[0]);

        click(duty, R.id.llayout_my_appeal);
        click(duty, R.id.rl_query);
        // The number is the toast text after its '：'; for "提交成功，诉求编号：X" the substring is "X".
        AccecpEvaluateListActivity found = search(duty, "张伟", "13800000001", said.substring(said.indexOf('：') + 1)).get();
        View mine = row((ListView) found.findViewById(R.id.lv_news_read), R.id.tv_name, "张伟");
        // tv_classes shows the appeal name, three spaces and 2小时, and with no claimant yet
        // tv_service_provider reads 0.
        assertEquals("小区路面积水   2小时", text(mine, R.id.tv_classes));
        assertEquals("0", text(mine, R.id.tv_service_provider));
        mine.findViewById(R.id.llayout_name).performClick();
        MyAppealDetailActivity detail = next(found, MyAppealDetailActivity.class);
        assertEquals("群众诉求", text(detail, R.id.tv_privide));
        assertEquals("0", text(detail, R.id.tv_num));
    }

    private static ActivityController<AccecpEvaluateListActivity> search(Activity from, String name, String phone, String number) {
        // Each search is first tried without its number and must be refused with 请输入诉求编号. Only
        // then is the number typed and the search repeated, and the list it starts is returned as
        // a controller so callers can reload it.
        AccecpSearchActivity search = next(from, AccecpSearchActivity.class);
        type(search, R.id.et_name, name);
        type(search, R.id.et_phone, phone);
        click(search, R.id.btn_search);
        assertEquals("请输入诉求编号", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_appeal_number, number);
        click(search, R.id.btn_search);
        return start(search, AccecpEvaluateListActivity.class);
    }

    @Test
    public void e6LookUpAnAppealRateItAndReadTheEvaluations() throws Exception {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_my_appeal);
        click(duty, R.id.rl_query);
        search(duty, "刘大爷", "13900000002", "QZ000");
        // A number that matches nothing gives 未查询到该诉求, and the returned controller is not used.
        assertEquals("未查询到该诉求", ShadowToast.getTextOfLatestToast());

        click(duty, R.id.rl_query);
        ActivityController<AccecpEvaluateListActivity> list = search(duty, "刘大爷", "13900000002", "QZ20261118002");
        AccecpEvaluateListActivity found = list.get();
        ListView rows = (ListView) found.findViewById(R.id.lv_news_read);
        assertEquals("未完成", ((TextView) row(rows, R.id.tv_name, "刘大爷").findViewById(R.id.tv_complete_status)).getText().toString());
        click(found, R.id.btn_evauate);
        AccecpEvaluateCompleteActivity rate = next(found, AccecpEvaluateCompleteActivity.class);
        ((CheckBox) rate.findViewById(R.id.mCheckSwithcButton)).setChecked(true);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        // The switch is on, the rating is 4 stars, and a description and one photo are added; the
        // detail below shows 4星 and only the first photo slot.
        type(rate, R.id.et_describe, "服务很周到");
        pickPhoto(rate, R.id.rl_send_pic_1);
        click(rate, R.id.btn_sure);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());

        list.pause().resume();
        Backend.idleUntilQuiet();
        // After the reload the appeal reads 已完成 and the rating button is hidden.
        assertEquals("已完成", ((TextView) row(rows, R.id.tv_name, "刘大爷").findViewById(R.id.tv_complete_status)).getText().toString());
        assertEquals(View.GONE, found.findViewById(R.id.btn_evauate).getVisibility());

        row(rows, R.id.tv_name, "刘大爷").findViewById(R.id.llayout_name).performClick();
        MyAppealDetailActivity detail = next(found, MyAppealDetailActivity.class);
        assertEquals("QZ20261118002", text(detail, R.id.tv_number));
        ListView people = (ListView) detail.findViewById(R.id.lv_people_evaluate);
        // The resident's rating is the first row of lv_people_evaluate, and its button opens the
        // read-only view.
        View mine = people.getAdapter().getView(0, null, people);
        assertEquals("4星", ((TextView) mine.findViewById(R.id.tv_rating)).getText().toString());
        mine.findViewById(R.id.btn_evaluate).performClick();
        AccecpEvaluateDetailActivity rating = next(detail, AccecpEvaluateDetailActivity.class);
        assertEquals("服务很周到", text(rating, R.id.et_describe));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.rl_send_pic_1).getVisibility());
        assertEquals(View.GONE, rating.findViewById(R.id.rl_send_pic_2).getVisibility());

        ListView party = (ListView) detail.findViewById(R.id.lv_party_evaluate);
        // The seeded party report is row 0 of lv_party_evaluate and opens in the screen that can't
        // be edited.
        party.getAdapter().getView(0, null, party).findViewById(R.id.btn_evaluate).performClick();
        PartyEvaluateCantEditActivity served = next(detail, PartyEvaluateCantEditActivity.class);
        assertEquals("药已送到老人家中", text(served, R.id.et_describe));
        assertEquals("2026-12-03", text(served, R.id.tv_start_time));
    }

    @Test
    public void e7FinishedServicesFilteredByPublisherAndOneRead() {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_get);
        click(duty, R.id.rl_get_my_claim);
        AlreadyCompleteActivity done = next(duty, AlreadyCompleteActivity.class);
        ListView rows = (ListView) done.findViewById(R.id.lv_news_read);
        assertTrue(row(rows, R.id.tv_name, "帮忙修水管") != null);

        click(done, R.id.rl_choos_send_people);
        ListView filters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_change_role);
        // Filter entry 1 of lv_change_role is 党员; after it both rows are absent, one of which the
        // unfiltered list showed.
        filters.getAdapter().getView(1, null, filters).performClick();
        Backend.idleUntilQuiet();
        assertEquals("党员", text(done, R.id.tv_choose_send_people));
        assertNull(row(rows, R.id.tv_name, "帮忙修水管"));
        assertNull(row(rows, R.id.tv_name, "社区环境整治"));

        // A row that passes the filter opens its detail with the service's content.
        row(rows, R.id.tv_name, "敬老院义诊").findViewById(R.id.llayout_name).performClick();
        AlreadyCompleteDetailActivity detail = next(done, AlreadyCompleteDetailActivity.class);
        assertEquals("为敬老院老人测血压", text(detail, R.id.tv_content));
    }

    @Test
    public void e8APlaceTappedEastOfTheFixComesBackToTheAppealForm() {
        PartyDutyActivity duty = partyDuty();
        click(duty, R.id.llayout_my_appeal);
        click(duty, R.id.rl_submit);
        MyAppealSendActivity send = next(duty, MyAppealSendActivity.class);
        click(send, R.id.rl_location);
        // x=300 taps 100 pixels east of the overlay centre, on the same line as the fix.
        tapMap(send, 300);
        String[] picked = text(send, R.id.tv_location).split(",");
        // Latitude is unchanged within 1e-9 because the tap is on the centre line; only the
        // longitude grows.
        assertEquals(23.1, Double.parseDouble(picked[0]), 1e-9);
        assertTrue(Double.parseDouble(picked[1]) > 114.4);
    }

    @Test
    public void anOrganisationTracksItsOwnServicesAndClaimsAnAppealInItsName() {
        // Replaces the member login from logIn with an organisation account for the whole test.
        Backend.logIn("wangqiang", "111111");
        PartyDutyActivity duty = partyDuty();
        // For the organisation the appeal section is hidden and the publishing row reads 组织发布.
        assertEquals(View.GONE, duty.findViewById(R.id.llayout_my_appeal).getVisibility());
        assertEquals("组织发布", text(duty, R.id.tv_send));
        click(duty, R.id.rl_send_i_send);
        ISendAndNeedActivity send = next(duty, ISendAndNeedActivity.class);
        fillServiceForm(send, "冬季送温暖", "为困难群众送棉被");
        type(send, R.id.et_people_count, "3");
        click(send, R.id.btn_submit);
        // The submit's toast is not checked; the track list shows the new service next to the
        // organisation's seeded one and without the member's service.
        click(duty, R.id.rl_send_service_trace);
        ListView services = (ListView) next(duty, PartyDutyTrackActivity.class).findViewById(R.id.lv_news_read);
        assertTrue(row(services, R.id.tv_name, "政策宣讲进社区") != null);
        assertTrue(row(services, R.id.tv_name, "冬季送温暖") != null);
        assertNull(row(services, R.id.tv_name, "义务理发"));

        click(duty, R.id.llayout_get);
        // The finished-services row is hidden for the organisation.
        assertEquals(View.GONE, duty.findViewById(R.id.rl_get_my_claim).getVisibility());
        click(duty, R.id.rl_get_people_beg);
        ActivityController<PeopleAppealActivity> list = start(duty, PeopleAppealActivity.class);
        ListView rows = (ListView) list.get().findViewById(R.id.lv_party_provide);
        row(rows, R.id.tv_name, "垃圾分类宣传").performClick();
        click(next(list.get(), PeopleAppealCompleteActivity.class), R.id.btn_join);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

        list.pause().resume();
        Backend.idleUntilQuiet();
        row(rows, R.id.tv_name, "垃圾分类宣传").performClick();
        // After the reload the appeal's claimant is the organisation's name.
        assertEquals("城东街道党工委", text(next(list.get(), PeopleAppealCompleteActivity.class), R.id.tv_claim_name));
    }
}
