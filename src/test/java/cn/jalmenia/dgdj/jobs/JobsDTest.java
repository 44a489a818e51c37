/*
 * Drives the meeting, to-do, talk record, cultivator and relation transfer screens under
 * Robolectric against the test Backend, after logging in before each test. Each scenario starts
 * from a newly built HomeActivity, either through its to-do entry or through its tabs. From there,
 * Screens.nextAny moves to each screen that was started, and Screens.list, row and text read the
 * lists and fields. Date wheels and chooser dialogs are driven through
 * ShadowDialog.getLatestDialog, so each picker step must come right after the click that opened
 * its dialog. Success is shown by the toast text, by the screen finishing, and by reopening it to
 * find the saved values.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.list;
import static cn.jalmenia.dgdj.testing.Screens.nextAny;
import static cn.jalmenia.dgdj.testing.Screens.row;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.CommentActivity;
import cn.jalmenia.dgdj.activity.GrowOpinionActivity;
import cn.jalmenia.dgdj.activity.GrowTestActivity;
import cn.jalmenia.dgdj.activity.IntroduceOpinionActivity;
import cn.jalmenia.dgdj.activity.PointGrowActivity;
import cn.jalmenia.dgdj.activity.PointGrowDetailActivity;
import cn.jalmenia.dgdj.activity.RelationActivity;
import cn.jalmenia.dgdj.activity.RelationNewActivity;
import cn.jalmenia.dgdj.activity.TalkRecordDetailActivity;
import cn.jalmenia.dgdj.activity.TalkRecordListActivity;
import cn.jalmenia.dgdj.activity.WaitTodoActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.ListAllPartyActivity;
import cn.jalmenia.dgdj.activity.ListNewPartyActivity;
import cn.jalmenia.dgdj.activity.ParticipantsManageActivity;
import cn.jalmenia.dgdj.activity.ThreeAndOneActivity;
import cn.jalmenia.dgdj.activity.ThreeAndOne_DetailsActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Jobs D2-D5: meetings, talk records and opinions, cultivators and introducers, relation transfer. */
@RunWith(RobolectricTestRunner.class)
public class JobsDTest {

    @Before
    public void logIn() {
        // Every test works as the same seeded user, whose name appears in the lists and forms
        // below.
        Backend.logIn("zhangwei", "123456");
    }

    // the home screen's to-do entry (MainFragment's llayout_7) opened and its row of this title tapped
    private static Activity todo(String title) {
        // A new home screen on each call, with Backend idled so the entry's screen has what it
        // needs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_7).performClick();
        WaitTodoActivity todo = nextAny(home, WaitTodoActivity.class);
        AdapterView<?> rows = list(todo, R.id.lv_wait_todo);
        // Scans every to-do row and compares tv_title exactly; the first match is tapped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = row(rows, i);
            if (text(row, R.id.tv_title).equals(title)) {
                row.performClick();
                // The to-do screen is returned because the tapped row's screen is started from it,
                // and callers read it from there.
                return todo;
            }
        }
        // Fails the test, naming the title, when no row carries it.
        throw new AssertionError("no to-do " + title);
    }

    // the date wheel just opened, closed on its date
    private static void pickDate() {
        // The dialog must be the one the previous click opened; dismissing it is what hands its
        // date to the screen.
        ShadowDialog.getLatestDialog().dismiss();
        // Idling the main looper runs what the dismissal posted, so the date is set before the
        // next click or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the row of the chooser dialog just opened, tapped
    private static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The row is tapped by position in lv_education of the latest dialog, so this must follow
        // the click that opened it.
        row((AdapterView<?>) dialog.findViewById(R.id.lv_education), position).performClick();
    }

    @Test
    public void d2MeetingsAttendanceAndComments() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        ((RadioButton) home.findViewById(R.id.radio_my)).performClick();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.btn_one).performClick();
        ThreeAndOneActivity meetings = nextAny(home, ThreeAndOneActivity.class);
        AdapterView<?> rows = list(meetings, R.id.list_threeandone);
        // Two meetings are seeded on the first tab; the first one carries the attendance and the
        // comment.
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("第一季度支部党员大会", text(first, R.id.tv_title));

        // the organisation name opens the attendance: who came, who was absent and why
        first.findViewById(R.id.tv_name).performClick();
        ParticipantsManageActivity participants = nextAny(meetings, ParticipantsManageActivity.class);
        // Two attendees in the grid, and one absentee whose reason appears with a 原因： prefix.
        assertEquals(2, list(participants, R.id.grid_joinlist).getAdapter().getCount());
        assertEquals("原因：出差", text(row(list(participants, R.id.list_absencelist), 0), R.id.tv_reason));
        participants.findViewById(R.id.tv_all_party).performClick();
        // The whole party list has three members.
        assertEquals(3, list(nextAny(participants, ListAllPartyActivity.class), R.id.grid_joinlist).getAdapter().getCount());
        participants.findViewById(R.id.tv_new_party).performClick();
        AdapterView<?> fresh = list(nextAny(participants, ListNewPartyActivity.class), R.id.grid_joinlist);
        assertEquals("陈晨", text(row(fresh, 0), R.id.tv_name));

        // the title opens the details with their comments; a comment posted shows there
        first.findViewById(R.id.tv_title).performClick();
        ThreeAndOne_DetailsActivity details = nextAny(meetings, ThreeAndOne_DetailsActivity.class);
        assertEquals("第一季度支部党员大会", text(details.getWindow().getDecorView(), R.id.tv_threeanonedetails_title));
        // One comment exists before this test adds another.
        assertEquals(1, list(details, R.id.list_comment).getAdapter().getCount());
        details.findViewById(R.id.ll_comment).performClick();
        CommentActivity comment = nextAny(details, CommentActivity.class);
        comment.findViewById(R.id.btn_comment).performClick();
        // An empty comment is refused before any request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("认真学习，落实到位。");
        comment.findViewById(R.id.btn_comment).performClick();
        Backend.idleUntilQuiet();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After posting, the list on the comment screen holds both comments, with the new one
        // first under the user's name.
        assertEquals(2, list(comment, R.id.list_comment).getAdapter().getCount());
        assertEquals("张伟", text(row(list(comment, R.id.list_comment), 0), R.id.tv_name));
        // The input is cleared after a successful post.
        assertEquals("", ((EditText) comment.findViewById(R.id.et_comment_content)).getText().toString());

        // the other tabs list their own kind of meeting
        ((RadioButton) meetings.findViewById(R.id.radio_four)).performClick();
        Backend.idleUntilQuiet();
        // Switching tabs swaps fragments, so the list is read from whichever fragment is now
        // visible.
        for (Fragment f : meetings.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                rows = (AdapterView<?>) f.getView().findViewById(R.id.list_threeandone);
            }
        }
        // The radio_four tab lists its own single meeting.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("七一专题党课", text(row(rows, 0), R.id.tv_title));
    }

    @Test
    public void d4CultivatorOpinionsAndAssigningIntroducers() {
        // a cultivator's opinions: the first is on file, the second is written and saved
        Activity todo = todo("培养人意见");
        GrowOpinionActivity opinions = nextAny(todo, GrowOpinionActivity.class);
        AdapterView<?> rows = list(opinions, R.id.lv_grow_opinion);
        // Two opinion rows; the first names both its cultivators.
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("张伟 李娜", text(first, R.id.tv_grow_name));
        first.findViewById(R.id.tv_test1).performClick();
        GrowTestActivity test = nextAny(opinions, GrowTestActivity.class);
        assertEquals("学习积极，表现良好。", text(test.getWindow().getDecorView(), R.id.et_opinion));
        assertEquals("张伟", text(test.getWindow().getDecorView(), R.id.tv_grow_name));
        // The second opinion is not yet written, so its screen opens empty.
        first.findViewById(R.id.tv_test2).performClick();
        test = nextAny(opinions, GrowTestActivity.class);
        test.findViewById(R.id.btn_sure).performClick();
        // Validation checks the opinion text before the time.
        assertEquals("请输入意见!", ShadowToast.getTextOfLatestToast());
        ((EditText) test.findViewById(R.id.et_opinion)).setText("思想进步，按期考察。");
        test.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        test.findViewById(R.id.tv_time).performClick();
        pickDate();
        test.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntilQuiet();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes the opinion screen.
        assertTrue(test.isFinishing());
        first.findViewById(R.id.tv_test2).performClick();
        test = nextAny(opinions, GrowTestActivity.class);
        // Reopening the second opinion shows the text just saved.
        assertEquals("思想进步，按期考察。", text(test.getWindow().getDecorView(), R.id.et_opinion));

        // an introducer's list: a probationary member's row offers the four quarters
        IntroduceOpinionActivity intro = nextAny(todo("介绍人意见"), IntroduceOpinionActivity.class);
        // The first quarter is on tv_test1 of the first row.
        assertEquals("第一季度", text(row(list(intro, R.id.lv_grow_opinion), 0), R.id.tv_test1));

        // assigning two cultivators and a date to an applicant; reopened, the assignment shows
        PointGrowActivity point = nextAny(todo("指定培养人"), PointGrowActivity.class);
        AdapterView<?> people = list(point, R.id.lv_grow_opinion);
        assertEquals(2, people.getAdapter().getCount());
        View applicant = row(people, 0);
        applicant.findViewById(R.id.tv_point).performClick();
        PointGrowDetailActivity detail = nextAny(point, PointGrowDetailActivity.class);
        assertEquals("吴昊", text(detail.getWindow().getDecorView(), R.id.tv_name));
        detail.findViewById(R.id.btn_sure).performClick();
        // The first cultivator is checked before the second and the date.
        assertEquals("请选择培养人1", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rl_grow1).performClick();
        choose(0);
        detail.findViewById(R.id.rl_grow2).performClick();
        // Row 0 of each picker gives two different people, because the second picker leaves out
        // the first pick.
        choose(0);
        detail.findViewById(R.id.rl_time).performClick();
        pickDate();
        assertEquals("张伟", text(detail.getWindow().getDecorView(), R.id.tv_grow1));
        assertEquals("李娜", text(detail.getWindow().getDecorView(), R.id.tv_grow2));
        // the second picker opened again offers each person once, the first pick left out
        detail.findViewById(R.id.rl_grow2).performClick();
        // Four entries: everyone once, minus the person in picker 1.
        assertEquals(4, ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_education)).getAdapter().getCount());
        // Row 0 is still the same person chosen before, which the reopened screen confirms.
        choose(0);
        detail.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntilQuiet();
        assertEquals("指定成功", ShadowToast.getTextOfLatestToast());
        // A successful assignment closes the detail screen.
        assertTrue(detail.isFinishing());
        applicant.findViewById(R.id.tv_point).performClick();
        detail = nextAny(point, PointGrowDetailActivity.class);
        // Reopened from the same applicant row, the saved second cultivator shows.
        assertEquals("李娜", text(detail.getWindow().getDecorView(), R.id.tv_grow2));
        // confirmed again with only the date chosen anew, the assignment stays
        detail.findViewById(R.id.rl_time).performClick();
        pickDate();
        detail.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntilQuiet();
        applicant.findViewById(R.id.tv_point).performClick();
        // The second cultivator is unchanged after saving a new date only.
        assertEquals("李娜", text(nextAny(point, PointGrowDetailActivity.class).getWindow().getDecorView(), R.id.tv_grow2));
    }

    // the cultivator picker dialog just opened, its rows
    private static AdapterView<?> picker() {
        // Reads the latest dialog on each call, so it must follow the click that opened the
        // picker.
        return (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_education);
    }

    @Test
    public void cultivatorPickerReopensAfterTheOtherTookTheFirstPerson() {
        PointGrowActivity point = nextAny(todo("指定培养人"), PointGrowActivity.class);
        View applicant = row(list(point, R.id.lv_grow_opinion), 0);
        // one picker takes the last person, the other then the first; the first picker opened again
        // offers everyone but the other's pick, its own pick still among them
        for (int[] pickers : new int[][]{{R.id.rl_grow1, R.id.rl_grow2}, {R.id.rl_grow2, R.id.rl_grow1}}) {
            applicant.findViewById(R.id.tv_point).performClick();
            // Nothing is submitted in the loop, so each pass starts from a newly built detail
            // screen.
            PointGrowDetailActivity detail = nextAny(point, PointGrowDetailActivity.class);
            detail.findViewById(pickers[0]).performClick();
            // The first picker opens with no other pick made, so it lists everyone.
            int people = picker().getAdapter().getCount();
            String last = text(row(picker(), people - 1), R.id.tv_name);
            choose(people - 1);
            detail.findViewById(pickers[1]).performClick();
            // Row 0 of the other picker is the first person, since the last person is already
            // taken.
            choose(0);
            detail.findViewById(pickers[0]).performClick();
            // Reopened, the first picker drops the other's pick but keeps its own. With five
            // people, for example, it chose index 4, the other took index 0, and the reopened list
            // has four rows with the chosen person at index 3.
            assertEquals(people - 1, picker().getAdapter().getCount());
            assertEquals(last, text(row(picker(), people - 2), R.id.tv_name));
        }
    }

    @Test
    public void d3TalkRecordsAndFormalOpinions() {
        // a talk with an applicant: every field is asked for, then the record is saved
        TalkRecordListActivity talks = nextAny(todo("谈话记录"), TalkRecordListActivity.class);
        AdapterView<?> rows = list(talks, R.id.lv_talk_record_list);
        // Two applicants are listed, the first one being the one talked to here.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("吴昊", text(row(rows, 0), R.id.tv_name));
        row(rows, 0).performClick();
        TalkRecordDetailActivity talk = nextAny(talks, TalkRecordDetailActivity.class);
        ((EditText) talk.findViewById(R.id.et_title)).setText("入党动机谈话");
        ((EditText) talk.findViewById(R.id.et_content)).setText("了解入党动机，提出努力方向。");
        talk.findViewById(R.id.btn_sure).performClick();
        // With a title and content filled, the development stage is the first field still missing.
        assertEquals("请选择发展过程", ShadowToast.getTextOfLatestToast());
        talk.findViewById(R.id.et_develop).performClick();
        choose(0);
        // Choosing row 0 writes 申请人 into et_develop.
        assertEquals("申请人", text(talk.getWindow().getDecorView(), R.id.et_develop));
        talk.findViewById(R.id.et_time).performClick();
        pickDate();
        talk.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntilQuiet();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes the record screen.
        assertTrue(talk.isFinishing());

        // the branch's opinion on a probationary member becoming full: a condition is chosen, saved, read again
        TalkRecordListActivity formal = nextAny(todo("转正支部意见"), TalkRecordListActivity.class);
        View member = row(list(formal, R.id.lv_talk_record_list), 0);
        member.performClick();
        TalkRecordDetailActivity opinion = nextAny(formal, TalkRecordDetailActivity.class);
        View screen = opinion.getWindow().getDecorView();
        // tv_object names the member the opinion is about.
        assertEquals("赵敏", text(screen, R.id.tv_object));
        ((EditText) opinion.findViewById(R.id.et_content)).setText("同意按期转正。");
        opinion.findViewById(R.id.et_time).performClick();
        pickDate();
        opinion.findViewById(R.id.btn_sure).performClick();
        // With content and date set, the missing condition is reported.
        assertEquals("请选择转正情况", ShadowToast.getTextOfLatestToast());
        opinion.findViewById(R.id.ll_positive_situation).performClick();
        choose(0);
        // Choosing row 0 fills the condition field with 按期转正.
        assertEquals("按期转正", text(screen, R.id.tv_formal_condition));
        opinion.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntilQuiet();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(opinion.isFinishing());
        member.performClick();
        opinion = nextAny(formal, TalkRecordDetailActivity.class);
        // Reopening the same row shows the saved content.
        assertEquals("同意按期转正。", text(opinion.getWindow().getDecorView(), R.id.et_content));
    }

    @Test
    public void d5RelationTransferAppliedFromThePersonalTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        ((RadioButton) home.findViewById(R.id.radio_personal)).performClick();
        Backend.idleUntilQuiet();
        // The personal tab holds rl_relation, which opens the transfer list.
        home.findViewById(R.id.rl_relation).performClick();
        RelationActivity relations = nextAny(home, RelationActivity.class);
        AdapterView<?> rows = list(relations, R.id.list_relation);
        assertEquals(1, rows.getAdapter().getCount());
        // One earlier transfer is already approved.
        assertEquals("已审核", text(row(rows, 0), R.id.tv_submit_state));

        relations.findViewById(R.id.titlebar_right).performClick();
        RelationNewActivity apply = nextAny(relations, RelationNewActivity.class);
        View screen = apply.getWindow().getDecorView();
        assertEquals("张伟", text(screen, R.id.tv_name));
        // The name and pay date arrive filled in, so only the target branch is asked for.
        assertEquals("2026-06", text(screen, R.id.tv_pay_date));
        apply.findViewById(R.id.btn_sure).performClick();
        // The target branch must be filled before anything is sent.
        assertEquals("还未填写目标党支部!", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_point_party)).setText("城北街道第三党支部");
        apply.findViewById(R.id.btn_sure).performClick();
        // Submitting asks for confirmation in a dialog, and only its confirm button sends the
        // application.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_submission).performClick();
        Backend.idleUntilQuiet();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());

        home.findViewById(R.id.rl_relation).performClick();
        rows = list(nextAny(home, RelationActivity.class), R.id.list_relation);
        assertEquals(2, rows.getAdapter().getCount());
        // Reopened, the list has two transfers, with the new one on top in the submitted state.
        assertEquals("已提交", text(row(rows, 0), R.id.tv_submit_state));
    }
}
