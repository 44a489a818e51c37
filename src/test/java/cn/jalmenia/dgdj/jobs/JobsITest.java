/*
 * Walks the education and participation features as a logged-in member, and in places as a guest
 * or as a second member, under Robolectric against the test Backend. The features covered are
 * video lists with ratings, comments, replies and paging; the timed knowledge quiz and its review;
 * questionnaires; and the meeting QR scan. Screens are opened with fromHome and next, and after
 * each action the Backend is idled before toasts or lists are read. Tests that change stored data
 * wrap the change in Backend.more so that it is undone on close. The helpers at the bottom read
 * texts from list rows, pick quiz options and build camera frames that contain a QR code.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.fromHome;
import static cn.jalmenia.dgdj.testing.Screens.next;
import static cn.jalmenia.dgdj.testing.Screens.scrollToEnd;
import static cn.jalmenia.dgdj.testing.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.AllReplyActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.KnowledgeContestAnswerActivity;
import cn.jalmenia.dgdj.activity.KnowledgeContestTestQuestionsActivity;
import cn.jalmenia.dgdj.activity.KnowledgecontestActivity;
import cn.jalmenia.dgdj.activity.MarvellousVideoActivity;
import cn.jalmenia.dgdj.activity.MarvellousvideoReplyActivity;
import cn.jalmenia.dgdj.activity.QuestionNaireDetailsActivity;
import cn.jalmenia.dgdj.activity.QuestionnaireActivity;
import cn.jalmenia.dgdj.activity.VideoActivity;
import cn.jalmenia.dgdj.activity.ZxingActivity;
import cn.jalmenia.dgdj.camera.CameraManager;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Jobs I1-I4: education videos with rating, comments and replies; the knowledge quiz; questionnaires; the meeting QR scan. */
@RunWith(RobolectricTestRunner.class)
public class JobsITest {

    /**
     * Runs before every test, so each test starts as the default member. The guest and
     * second-member cases log in again or clear the preference file inside the test.
     */
    @Before
    public void logIn() {
        Backend.logIn("zhangwei", "123456");
    }

    @Test
    public void i1WatchRateCommentReplyAndDelete() {
        Activity videos = fromHome(R.id.llayout_14, VideoActivity.class);
        ListView list = (ListView) videos.findViewById(R.id.lv_video);
        // rows skips header and footer rows, so these are the three data rows in order.
        assertEquals(List.of("党史学习第一讲", "党章微课堂", "外链视频：初心故事"), rows(list, R.id.tv_video));
        // an external video opens in the browser
        list.performItemClick(null, 2, 2);
        assertEquals(Intent.ACTION_VIEW, shadowOf(videos).getNextStartedActivity().getAction());

        list.performItemClick(null, 0, 0);
        Activity video = next(videos, MarvellousVideoActivity.class);
        assertEquals(View.VISIBLE, video.findViewById(R.id.jc_video).getVisibility());
        ListView comments = (ListView) video.findViewById(R.id.list_message);
        // containsAll lets other comments sit alongside the expected two, and the message prints
        // the actual rows if the check fails.
        assertTrue(rows(comments, R.id.tv_marvellousvideo_list_content).toString(), rows(comments, R.id.tv_marvellousvideo_list_content).containsAll(List.of("讲得很透彻", "受益匪浅")));

        // rate: no star is refused, four stars are kept and shown read-only next time
        video.findViewById(R.id.tv_submit_pjValue).performClick();
        assertEquals("请选择评价等级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) video.findViewById(R.id.bar_star)).setRating(4);
        video.findViewById(R.id.tv_submit_pjValue).performClick();
        Backend.idleUntilQuiet();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // comment: empty text is refused, the posted one heads the list
        video.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) video.findViewById(R.id.et_videoassess)).setText("我要认真学习");
        video.findViewById(R.id.tv_submit).performClick();
        Backend.idleUntilQuiet();
        // The new comment heads the data rows, ahead of the older ones.
        assertEquals("我要认真学习", rows(comments, R.id.tv_marvellousvideo_list_content).get(0));

        // reply to it
        View mine = comments.getAdapter().getView(1, null, comments);
        mine.findViewById(R.id.tv_marvellousvideo_list).performClick();
        Activity reply = next(video, MarvellousvideoReplyActivity.class);
        ((EditText) reply.findViewById(R.id.et_replycontent)).setText("互相学习");
        reply.findViewById(R.id.titlebar_right).performClick();
        Backend.idleUntilQuiet();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());

        // back on the video the comment counts its reply; all replies: the reply shows and is deleted, then the comment
        video = Robolectric.buildActivity(MarvellousVideoActivity.class, video.getIntent()).setup().get();
        Backend.idleUntilQuiet();
        comments = (ListView) video.findViewById(R.id.list_message);
        mine = comments.getAdapter().getView(1, null, comments);
        assertEquals("查看回复(1)", ((TextView) mine.findViewById(R.id.tv_ReplyNum)).getText().toString());
        mine.findViewById(R.id.tv_ReplyNum).performClick();
        Activity all = next(video, AllReplyActivity.class);
        ListView replies = (ListView) all.findViewById(R.id.lv_allreply);
        assertEquals(List.of("互相学习"), rows(replies, R.id.tv_allreply_content));
        // Deleting the only reply and idling leaves the reply list empty.
        replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_allreply).performClick();
        Backend.idleUntilQuiet();
        assertEquals(List.of(), rows(replies, R.id.tv_allreply_content));
        // This view deletes the comment itself, after which the replies screen finishes.
        all.findViewById(R.id.tv_volunteerservicedetails).performClick();
        Backend.idleUntilQuiet();
        assertTrue(all.isFinishing());

        // a later visit: the rating is read-only at four stars, the comment is gone
        Activity again = Robolectric.buildActivity(VideoActivity.class, videos.getIntent()).setup().get();
        Backend.idleUntilQuiet();
        ((ListView) again.findViewById(R.id.lv_video)).performItemClick(null, 0, 0);
        video = next(again, MarvellousVideoActivity.class);
        RatingBar stars = (RatingBar) video.findViewById(R.id.bar_star);
        assertEquals(4f, stars.getRating(), 0f);
        // A stored rating comes back as an indicator-only bar, so it cannot be changed.
        assertTrue(stars.isIndicator());
        assertFalse(rows((ListView) video.findViewById(R.id.list_message), R.id.tv_marvellousvideo_list_content).contains("我要认真学习"));

        // another user: not zhangwei's rating but her own to give, and no 删除 on his comment
        Backend.logIn("lina", "654321");
        // The same intent is rebuilt after switching accounts, so the screen loads with the second
        // member's data.
        again = Robolectric.buildActivity(VideoActivity.class, videos.getIntent()).setup().get();
        Backend.idleUntilQuiet();
        ((ListView) again.findViewById(R.id.lv_video)).performItemClick(null, 0, 0);
        video = next(again, MarvellousVideoActivity.class);
        assertEquals(View.VISIBLE, video.findViewById(R.id.tv_submit_pjValue).getVisibility());
        comments = (ListView) video.findViewById(R.id.list_message);
        // The delete control on the other member's comment is hidden for this user.
        assertEquals(View.GONE, comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_marvellousvideo_delete).getVisibility());
    }

    @Test
    public void i1AGuestWatchesAndReadsButMayNotComment() {
        // Clearing the preference file removes the login that @Before made, so the screen runs as
        // a guest.
        PrefsUtil.clear(RuntimeEnvironment.getApplication(), PrefKeys.preferenceFileName);
        Activity videos = fromHome(R.id.llayout_14, VideoActivity.class);
        // The home tile launches the list with type "1"; i1MoreVideosAndTheListAfterAVideo adds
        // its extra videos with the same type.
        assertEquals("1", videos.getIntent().getStringExtra("type"));
        ListView list = (ListView) videos.findViewById(R.id.lv_video);
        assertEquals(3, rows(list, R.id.tv_video).size());
        list.performItemClick(null, 1, 1);
        Activity video = next(videos, MarvellousVideoActivity.class);
        assertEquals(List.of("值得反复学习"), rows((ListView) video.findViewById(R.id.list_message), R.id.tv_marvellousvideo_list_content));
        ((EditText) video.findViewById(R.id.et_videoassess)).setText("游客评论");
        video.findViewById(R.id.tv_submit).performClick();
        // The guest's comment is refused with a toast before anything is posted.
        assertEquals("尚未登录，请登录", ShadowToast.getTextOfLatestToast());
    }

    // a plain comment on a video she has not rated leaves the stars hers to give
    @Test
    public void i1ACommentLeavesTheRatingOpen() throws Exception {
        Backend.logIn("lina", "654321");
        // the video's comments are put back afterwards
        try (AutoCloseable comments = Backend.more("videoComments", 0)) {
            Activity videos = fromHome(R.id.llayout_14, VideoActivity.class);
            ((ListView) videos.findViewById(R.id.lv_video)).performItemClick(null, 1, 1);
            Activity video = next(videos, MarvellousVideoActivity.class);
            assertEquals(View.VISIBLE, video.findViewById(R.id.tv_submit_pjValue).getVisibility());
            ((EditText) video.findViewById(R.id.et_videoassess)).setText("值得一看");
            video.findViewById(R.id.tv_submit).performClick();
            Backend.idleUntilQuiet();
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, video.findViewById(R.id.tv_submit_pjValue).getVisibility());
            // Posting a comment alone does not lock the stars: the submit button stays visible and
            // the bar stays editable.
            assertFalse(((RatingBar) video.findViewById(R.id.bar_star)).isIndicator());
        }
    }

    // 25 videos: scrolling to the end adds the last 5 to the first 20; back from a video, the list starts again at the first
    @Test
    public void i1MoreVideosAndTheListAfterAVideo() throws Exception {
        // Adds 22 videos to the 3 already served, making 25; pages hold 20, so the first load
        // shows 20 and scrolling to the end adds the last 5.
        try (AutoCloseable more = Backend.more("videos", 22, "title", "学习视频", "type", "1", "createDate", "2024-02-01")) {
            // HomeActivity is built directly because @Before has already logged in.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Backend.idleUntilQuiet();
            home.findViewById(R.id.llayout_14).performClick();
            ActivityController<VideoActivity> videos = start(home, VideoActivity.class);
            ListView list = (ListView) videos.get().findViewById(R.id.lv_video);
            scrollToEnd(list);
            assertEquals(25, rows(list, R.id.tv_video).size());
            assertEquals("党史学习第一讲", rows(list, R.id.tv_video).get(0));
            list.performItemClick(null, 0, 0);
            // Leaving for a video and coming back reloads from the first page, so only 20 rows
            // show until the list is scrolled again.
            videos.pause().resume();
            Backend.idleUntilQuiet();
            assertEquals(20, rows(list, R.id.tv_video).size());
            assertEquals("党史学习第一讲", rows(list, R.id.tv_video).get(0));
            scrollToEnd(list);
            assertEquals(25, rows(list, R.id.tv_video).size());
        }
    }

    @Test
    public void i2TakeTheTimedQuizAndReviewTheAnswers() {
        Activity contests = fromHome(R.id.llayout_13, KnowledgecontestActivity.class);
        ListView list = (ListView) contests.findViewById(R.id.lv_knowledgecontest_list);
        assertEquals(List.of("党章党规知识竞赛", "网上答题：党史知识"), rows(list, R.id.tv_contest));
        assertEquals(List.of("参加考试", "参加考试"), rows(list, R.id.tv_test));
        // a quiz held on the web opens in the browser
        list.performItemClick(null, 1, 1);
        // The web quiz opens its page by URL instead of the in-app test.
        assertTrue(shadowOf(contests).getNextStartedActivity().getDataString().endsWith("exam/q002.html"));

        list.performItemClick(null, 0, 0);
        Dialog start = ShadowDialog.getLatestDialog();
        // The first quiz asks for confirmation in a dialog that states the time limit before the
        // test screen opens.
        assertEquals("本次考试限时30分钟，不可重复参加考试", text(start, R.id.tv_duration));
        start.findViewById(R.id.tv_Knowledgecontest_test).performClick();
        Activity test = next(contests, KnowledgeContestTestQuestionsActivity.class);
        assertEquals("党章党规知识竞赛", text(test, R.id.tv_subject_title));
        ViewGroup questions = (ViewGroup) test.findViewById(R.id.llayout_subject_root);
        assertEquals(2, questions.getChildCount());
        // single choice: the second pick replaces the first (1921 is right); of the two right principles one is chosen
        choose(questions.getChildAt(0), 0);
        // Option 1 replaces option 0 on the single-choice question; on the second question only
        // option 0 of its two right answers is chosen.
        choose(questions.getChildAt(0), 1);
        choose(questions.getChildAt(1), 0);
        test.findViewById(R.id.tv_submit).performClick();
        // Submitting asks for confirmation in a dialog, and that dialog's confirm view sends the
        // answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_submission).performClick();
        Backend.idleUntilQuiet();
        assertTrue(test.isFinishing());

        Activity answers = next(test, KnowledgeContestAnswerActivity.class);
        // The full mark is 20 and the score is 10: the right single-choice answer scores, and the
        // incomplete multiple choice does not.
        assertEquals("本次考试满分为20分，您的得分为10分", text(answers, R.id.tv_subject_result));
        // The time taken is shown as hh:mm:ss and is under an hour here.
        assertTrue(text(answers, R.id.tv_subject_time).matches("00:\\d\\d:\\d\\d"));
        ViewGroup reviewed = (ViewGroup) answers.findViewById(R.id.llayout_subject_root);
        assertEquals("正确答案：B", ((TextView) reviewed.getChildAt(0).findViewById(R.id.tv_subject_right_answer)).getText().toString());
        assertEquals("正确答案：A、C", ((TextView) reviewed.getChildAt(1).findViewById(R.id.tv_subject_right_answer)).getText().toString());

        // the list now offers the finished quiz's review, not a second attempt
        contests = Robolectric.buildActivity(KnowledgecontestActivity.class).setup().get();
        Backend.idleUntilQuiet();
        list = (ListView) contests.findViewById(R.id.lv_knowledgecontest_list);
        assertEquals("答题详情", rows(list, R.id.tv_test).get(0));
        list.performItemClick(null, 0, 0);
        assertEquals("q001", shadowOf(contests).getNextStartedActivity().getStringExtra("quizId"));
    }

    @Test
    public void i3AnswerAQuestionnaire() {
        Activity all = fromHome(R.id.llayout_11, QuestionnaireActivity.class);
        ListView list = (ListView) all.findViewById(R.id.lv_questionnaire);
        assertEquals(List.of("党员学习需求调查", "支部活动满意度调查"), rows(list, R.id.tv_title));
        assertEquals("2024-04-01至2024-04-30", rows(list, R.id.tv_time).get(0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        Activity form = next(all, QuestionNaireDetailsActivity.class);
        assertEquals("党员学习需求调查", text(form, R.id.tv_subject));
        // The name field is filled in with the logged-in member's name.
        assertEquals("张伟", text(form, R.id.et_name));

        // Each question type sits in its own ListView, so each list holds one question here.
        ListView radios = (ListView) form.findViewById(R.id.list_RadioButtonList);
        ListView checks = (ListView) form.findViewById(R.id.list_CheckBoxList);
        ListView texts = (ListView) form.findViewById(R.id.list_EditTextList);
        assertEquals(List.of("1、您每周学习多长时间？"), rows(radios, R.id.tv_tm_name));
        assertEquals(List.of("2、您喜欢哪些学习方式？"), rows(checks, R.id.tv_tm_name));
        assertEquals(List.of("3、您的其他建议"), rows(texts, R.id.tv_tm_name));

        // a single-choice question left open is refused before sending
        form.findViewById(R.id.btn_submit).performClick();
        // With no single choice picked, submitting is refused before any request is sent.
        assertEquals("某些单选题未选,请检查!", ShadowToast.getTextOfLatestToast());

        // getChildAt reaches the laid-out views that the form reads back; a view fresh from
        // getView, as rows uses, would not carry the choice.
        GridView radioGrid = (GridView) radios.getChildAt(0).findViewById(R.id.grid_RadioButtonList);
        radioGrid.performItemClick(radioGrid.getChildAt(1), 1, 1);
        GridView checkGrid = (GridView) checks.getChildAt(0).findViewById(R.id.grid_RadioButtonList);
        ((CheckBox) checkGrid.getChildAt(0).findViewById(R.id.checkbox_subject)).setChecked(true);
        ((CheckBox) checkGrid.getChildAt(2).findViewById(R.id.checkbox_subject)).setChecked(true);
        ((EditText) texts.getChildAt(0).findViewById(R.id.et_edittextcontent)).setText("多组织红色参观");
        form.findViewById(R.id.btn_submit).performClick();
        Backend.idleUntilQuiet();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    // a remark with & and + reaches the server whole
    @Test
    public void i3ARemarkWithAmpersandAndPlusIsStoredWhole() throws Exception {
        // the answers are put back afterwards
        try (AutoCloseable answers = Backend.more("questionnaireAnswers", 0)) {
            Activity all = fromHome(R.id.llayout_11, QuestionnaireActivity.class);
            ListView list = (ListView) all.findViewById(R.id.lv_questionnaire);
            list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
            Activity form = next(all, QuestionNaireDetailsActivity.class);
            GridView radioGrid = (GridView) ((ListView) form.findViewById(R.id.list_RadioButtonList)).getChildAt(0).findViewById(R.id.grid_RadioButtonList);
            // The single choice is answered first so that the remark, not a missing answer,
            // decides the outcome.
            radioGrid.performItemClick(radioGrid.getChildAt(0), 0, 0);
            ListView texts = (ListView) form.findViewById(R.id.list_EditTextList);
            ((EditText) texts.getChildAt(0).findViewById(R.id.et_edittextcontent)).setText("A&B 1+1");
            form.findViewById(R.id.btn_submit).performClick();
            Backend.idleUntilQuiet();
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            Map<String, Object> answer = Backend.stored("questionnaireAnswers").get(0);
            // Reads the stored row rather than the screen, to prove that & and + survived the
            // request encoding.
            assertEquals(answer.toString(), "A&B 1+1", answer.get("xxms"));
        }
    }

    @Test
    public void i4ScanAMeetingsQrCode() throws Exception {
        Activity scanner = fromHome(R.id.llayout_6, ZxingActivity.class);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        // Calls each registered callback's surfaceCreated by hand, standing in for the surface
        // appearing on a device, so that the scanner sets up its camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }

        // an unknown code is refused with the server's word and the camera goes on scanning
        showToCamera("m-ewm-404");
        // the points the decoding thread finds reach the viewfinder on the main thread, which draws them
        shadowOf(((HandlerThread) ReflectionHelpers.getField(scanner, "decodeThread")).getLooper()).idle();
        View viewfinder = scanner.findViewById(R.id.viewfinder_view);
        assertEquals(0, ((Collection<?>) ReflectionHelpers.getField(viewfinder, "possibleResults")).size());
        // Waiting for the server's toast also lets the main thread add the three points to the
        // viewfinder.
        Backend.idleUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ((Collection<?>) ReflectionHelpers.getField(viewfinder, "possibleResults")).size());
        // An unknown code leaves the scanner open, so the next frame is still decoded.
        assertFalse(scanner.isFinishing());
        showToCamera("m-ewm-001");
        // A known meeting code checks in, and the scanner finishes.
        Backend.idleUntil(scanner::isFinishing);
        assertEquals("签到成功，积分已记录", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    // hands the scanner's camera one preview frame (NV21) showing a QR code of text, as the camera does
    private static void showToCamera(String text) throws Exception {
        // Reads the camera that CameraManager opened when surfaceCreated ran, and takes its
        // preview size from it.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is half the preview height. For example, a 640x480 preview gives a
        // 240x240 matrix placed at left 200, top 120.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // size, so it takes width*height*3/2 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xff luma is white, so the frame is a white background around the code.
        java.util.Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luma plane is written, one byte per pixel: black where the matrix bit
                // is set, white elsewhere.
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        // Hands the frame to whatever preview callback the scanner registered, as one camera
        // frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    // taps option i of a quiz question's view
    private static void choose(View question, int i) {
        ListView options = (ListView) question.findViewById(R.id.list_option);
        // The view from getView is passed as the clicked item, so the option listener receives a
        // real row view along with the position.
        options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
    }

    private static String text(Object screen, int id) {
        // Accepts an Activity or a Dialog; any other object fails the Dialog cast.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    // the text of the view id in each data row of a list (header and footer rows left out)
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Starts at the header count and stops before the footer rows. Each row view comes fresh
        // from getView, so it shows adapter data, not what is on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
