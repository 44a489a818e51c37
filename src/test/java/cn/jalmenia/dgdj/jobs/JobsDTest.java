package cn.jalmenia.dgdj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.CommentActivity;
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
        Backend.logIn("zhangwei", "123456");
    }

    // the screen the last tap started (from the activity or, for a holder's context, the application), built and loaded
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Backend.idleUntilQuiet();
        return activity;
    }

    private static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void d2MeetingsAttendanceAndComments() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        ((RadioButton) home.findViewById(R.id.radio_my)).performClick();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.btn_one).performClick();
        ThreeAndOneActivity meetings = next(home, ThreeAndOneActivity.class);
        AdapterView<?> rows = list(meetings, R.id.list_threeandone);
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("第一季度支部党员大会", text(first, R.id.tv_title));

        // the organisation name opens the attendance: who came, who was absent and why
        first.findViewById(R.id.tv_name).performClick();
        ParticipantsManageActivity participants = next(meetings, ParticipantsManageActivity.class);
        assertEquals(2, list(participants, R.id.grid_joinlist).getAdapter().getCount());
        assertEquals("原因：出差", text(row(list(participants, R.id.list_absencelist), 0), R.id.tv_reason));
        participants.findViewById(R.id.tv_all_party).performClick();
        assertEquals(3, list(next(participants, ListAllPartyActivity.class), R.id.grid_joinlist).getAdapter().getCount());
        participants.findViewById(R.id.tv_new_party).performClick();
        AdapterView<?> fresh = list(next(participants, ListNewPartyActivity.class), R.id.grid_joinlist);
        assertEquals("陈晨", text(row(fresh, 0), R.id.tv_name));

        // the title opens the details with their comments; a comment posted shows there
        first.findViewById(R.id.tv_title).performClick();
        ThreeAndOne_DetailsActivity details = next(meetings, ThreeAndOne_DetailsActivity.class);
        assertEquals("第一季度支部党员大会", text(details.getWindow().getDecorView(), R.id.tv_threeanonedetails_title));
        assertEquals(1, list(details, R.id.list_comment).getAdapter().getCount());
        details.findViewById(R.id.ll_comment).performClick();
        CommentActivity comment = next(details, CommentActivity.class);
        comment.findViewById(R.id.btn_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("认真学习，落实到位。");
        comment.findViewById(R.id.btn_comment).performClick();
        Backend.idleUntilQuiet();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(comment, R.id.list_comment).getAdapter().getCount());
        assertEquals("张伟", text(row(list(comment, R.id.list_comment), 0), R.id.tv_name));
        assertEquals("", ((EditText) comment.findViewById(R.id.et_comment_content)).getText().toString());
    }
}
