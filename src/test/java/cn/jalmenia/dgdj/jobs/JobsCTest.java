/*
 * Drives the forum screens end to end under Robolectric against the test Backend, with a fresh
 * login before each test. Each test opens the forum from the home screen, then moves screen by
 * screen: it reads the intent the previous screen started, builds that activity from it, and waits
 * for Backend to go quiet so that loaded lists are on screen. Assertions read the shown TextViews
 * by walking the view tree, the latest toast for validation and server replies, and isFinishing
 * for a screen that closes after success. Gallery and camera picks are faked by answering the
 * screen's pending activity-for-result with a result intent.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.activity.MyBbsActivity;
import cn.jalmenia.dgdj.activity.MyCollectBbsActivity;
import cn.jalmenia.dgdj.activity.MyCollectBbsDetailActivity;
import cn.jalmenia.dgdj.activity.MyCollectPlateActivity;
import cn.jalmenia.dgdj.activity.MyJoinArticleActivity;
import cn.jalmenia.dgdj.activity.PostActivity;
import cn.jalmenia.dgdj.activity.ReplyForumActivity;
import cn.jalmenia.dgdj.activity.VanguardForumActivity;
import cn.jalmenia.dgdj.activity.VanguardForumSecondActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Jobs C1-C4: the forum, my posts and favourites, posting a topic with a picture, replying. */
@RunWith(RobolectricTestRunner.class)
public class JobsCTest {

    @Before
    public void logIn() {
        // Runs before every test so each one starts with a valid session; c4 later overwrites that
        // session in the preferences.
        Backend.logIn("zhangwei", "123456");
    }

    @Test
    public void c1BrowseTheForumABlockAndAThread() {
        Activity forum = forum();
        List<String> seen = texts(forum);
        // texts gathers every shown text in tree order, and passing the list as the message prints
        // everything seen when an expected text is missing.
        assertTrue(seen.toString(), seen.containsAll(List.of("党建交流", "学习心得", "主题党日活动怎么开展", "三会一课记录规范", "读原著学原文体会")));

        // The first visible more control opens that block's own screen, which lists only its
        // threads; that is why a thread from another block must be absent.
        Activity block = next(forum, clickMore(forum, 0), VanguardForumSecondActivity.class);
        seen = texts(block);
        assertTrue(seen.toString(), seen.containsAll(List.of("党建交流", "三会一课记录规范")));
        assertFalse(seen.contains("读原著学原文体会"));

        // click finds the title text, then climbs to its nearest clickable ancestor, the row.
        Activity thread = next(block, click(block, "三会一课记录规范"), MyJoinArticleActivity.class);
        seen = texts(thread);
        // Floor labels and author names appear alongside reply bodies, so all are plain shown
        // texts.
        assertTrue(seen.toString(), seen.containsAll(List.of("楼主", "王强", "沙发", "张伟", "板凳", "李娜", "学习了，会议记录要写清议题。")));
    }

    @Test
    public void c2MyPostsJoinedPostsAndFavourites() {
        Activity forum = forum();
        // menu opens the 我的 popup and taps one of its rows; the three rows used here all open
        // MyBbsActivity or a sibling screen, told apart only by their titles and rows.
        Activity mine = next(forum, menu(forum, R.id.tv_receive_article), MyBbsActivity.class);
        List<String> seen = texts(mine);
        assertTrue(seen.toString(), seen.containsAll(List.of("我的帖子", "读原著学原文体会")));
        assertFalse(seen.contains("三会一课记录规范"));
        assertTrue(texts(next(mine, click(mine, "读原著学原文体会"), MyJoinArticleActivity.class)).contains("坚持读原著、学原文、悟原理。"));

        // The same activity class as for my posts, so the title and the absent thread are what
        // prove which list loaded.
        Activity joined = next(forum, menu(forum, R.id.tv_myjoin_article), MyBbsActivity.class);
        seen = texts(joined);
        assertTrue(seen.toString(), seen.containsAll(List.of("我参与的帖子", "三会一课记录规范")));
        assertFalse(seen.contains("读原著学原文体会"));

        Activity favourites = next(forum, menu(forum, R.id.tv_checkuser), MyCollectBbsActivity.class);
        seen = texts(favourites);
        assertTrue(seen.toString(), seen.containsAll(List.of("我的收藏", "帖子", "主题党日活动怎么开展", "三会一课记录规范", "版块", "党建交流")));
        assertFalse(seen.contains("读原著学原文体会"));
        // Index 0 is the first visible more control on the favourites screen, the one under the
        // posts heading.
        Activity posts = next(favourites, clickMore(favourites, 0), MyCollectBbsDetailActivity.class);
        assertTrue(texts(posts).containsAll(List.of("帖子", "主题党日活动怎么开展", "三会一课记录规范")));
        Activity board = next(favourites, click(favourites, "党建交流"), MyCollectPlateActivity.class);
        seen = texts(board);
        assertTrue(seen.toString(), seen.containsAll(List.of("党建交流", "主题党日活动怎么开展", "三会一课记录规范")));
        assertTrue(texts(next(board, click(board, "主题党日活动怎么开展"), MyJoinArticleActivity.class)).contains("请大家分享主题党日的好做法。"));
    }

    @Test
    public void c3PostATopicWithAPicture() throws Exception {
        Activity forum = forum();
        Activity block = next(forum, clickMore(forum, 0), VanguardForumSecondActivity.class);
        // The block's title-bar button starts the posting screen; the click result only orders the
        // tap before next reads the started intent.
        Activity post = next(block, block.findViewById(R.id.titlebar_right).performClick(), PostActivity.class);
        // Submitting an empty form must be refused, and the title is the first field checked.
        post.findViewById(R.id.titlebar_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gelley).performClick();
        // The gallery choice started an activity for result; answering it with RESULT_OK and a
        // file Uri to a freshly written PNG stands in for a picked picture.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        // The upload runs in the background, so the success toast only exists once Backend is
        // quiet.
        Backend.idleUntilQuiet();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.edit_title)).setText("支部书记讲党课心得");
        ((EditText) post.findViewById(R.id.edit_content)).setText("党课讲稿和现场照片。");
        post.findViewById(R.id.titlebar_right).performClick();
        Backend.idleUntilQuiet();
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // A successful post closes the posting screen.
        assertTrue(post.isFinishing());

        // A newly built forum reloads its list, so the new topic can be found by its title.
        forum = forum();
        Activity thread = next(forum, click(forum, "支部书记讲党课心得"), MyJoinArticleActivity.class);
        // The body is followed by U+FFFC, the placeholder character an ImageSpan covers, so this
        // exact match proves one image sits right after the text.
        TextView content = (TextView) find(thread.getWindow().getDecorView(), "党课讲稿和现场照片。\uFFFC");
        // The span's source is the address the uploaded picture is shown from.
        String picture = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getSource();
        HttpURLConnection served = (HttpURLConnection) new URL(picture).openConnection();
        // Fetching that address over HTTP checks that the server actually serves the picture, not
        // just that a URL was stored.
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void cameraClosedWithoutAPhotoLeavesThePictureButton() {
        Activity forum = forum();
        Activity block = next(forum, clickMore(forum, 0), VanguardForumSecondActivity.class);
        // The posting screen and the reply screen share the picture button behaviour, so both are
        // checked with the same cancelled camera.
        cancelCamera(next(block, block.findViewById(R.id.titlebar_right).performClick(), PostActivity.class));
        Activity thread = next(forum, click(forum, "三会一课记录规范"), MyJoinArticleActivity.class);
        // Row 0 is the opening post; its reply button opens ReplyForumActivity.
        cancelCamera(next(thread, row(thread, 0).findViewById(R.id.img_reply).performClick(), ReplyForumActivity.class));
    }

    // 拍照 chosen from the picture button, then the camera closed without a photo: the screen stays, its button shown
    private static void cancelCamera(Activity a) {
        a.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cammer).performClick();
        // A cancelled result with null data checks that the screen copes with no data intent at
        // all.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_add).getVisibility());
    }

    @Test
    public void c4ReplyToAPostAndToAFloor() {
        Activity forum = forum();
        Activity thread = next(forum, click(forum, "三会一课记录规范"), MyJoinArticleActivity.class);
        Activity reply = next(thread, row(thread, 0).findViewById(R.id.img_reply).performClick(), ReplyForumActivity.class);
        // The double spaces are part of the title as the reply screen builds it.
        assertEquals("回复楼主  王强  的帖子", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());
        reply.findViewById(R.id.rllayout_submit).performClick();
        // An empty reply is refused before any request; a text or a photo is enough.
        assertEquals("请输入正文内容或选择一张照片", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_reply_cotent)).setText("按要求整改。");
        reply.findViewById(R.id.rllayout_submit).performClick();
        Backend.idleUntilQuiet();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());

        thread = next(forum, click(forum, "三会一课记录规范"), MyJoinArticleActivity.class);
        // Rows 0 to 2 are the three seeded floors, so the first new reply lands in row 3.
        assertEquals("按要求整改。", ((TextView) row(thread, 3).findViewById(R.id.tv_cotent)).getText().toString());
        // Row 1 is floor 2; replying to it makes the reply quote that floor.
        reply = next(thread, row(thread, 1).findViewById(R.id.img_reply).performClick(), ReplyForumActivity.class);
        assertEquals("回复  2  楼  张伟  的帖子", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_reply_cotent)).setText("补充一点。");
        reply.findViewById(R.id.rllayout_submit).performClick();
        Backend.idleUntilQuiet();
        assertTrue(reply.isFinishing());

        thread = next(forum, click(forum, "三会一课记录规范"), MyJoinArticleActivity.class);
        // The second reply goes after the first one at row 3, so it sits in row 4, labelled 5楼.
        View floor = row(thread, 4);
        assertEquals("5楼", ((TextView) floor.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("补充一点。", ((TextView) floor.findViewById(R.id.tv_cotent)).getText().toString());
        assertEquals("张伟", ((TextView) floor.findViewById(R.id.tv_name_parent)).getText().toString());
        assertEquals("2楼", ((TextView) floor.findViewById(R.id.tv_type_parent)).getText().toString());
        // The parent fields quote floor 2's author, label and content, as seeded and as shown in
        // c1.
        assertEquals("学习了，会议记录要写清议题。", ((TextView) floor.findViewById(R.id.tv_cotent_parent)).getText().toString());

        // a session the server no longer knows: its msg, then the login screen
        PrefsUtil.putString(thread, PrefKeys.preferenceFileName, "sessionid", "expired");
        // A session id the server does not know, written to the same preferences file and key the
        // app reads, makes the next request fail as expired.
        reply = next(thread, row(thread, 0).findViewById(R.id.img_reply).performClick(), ReplyForumActivity.class);
        ((EditText) reply.findViewById(R.id.et_reply_cotent)).setText("再补充。");
        reply.findViewById(R.id.rllayout_submit).performClick();
        Backend.idleUntilQuiet();
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the timeout toast, the reply screen starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers (JobsJTest uses them too)

    // a row of the thread, as the list shows it when scrolled to
    private static View row(Activity thread, int position) {
        ListView list = (ListView) thread.findViewById(R.id.list_myjoinacticle);
        // getView with a null convertView inflates a new row on each call, so repeated calls give
        // distinct views. The row is not attached to the window, so isShown is false for it, and
        // tests read it by id instead of through find or texts.
        return list.getAdapter().getView(position, null, list);
    }

    // a picture in the gallery: a small PNG file
    private static File picture() throws Exception {
        // A 40 by 30 RGB image with one pixel set, so the file is a real, decodable PNG.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xcc0000);
        // The temp file is left on disk after the test.
        File file = File.createTempFile("gallery", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    // taps a row of the forum's 我的 menu
    private static Object menu(Activity forum, int row) {
        forum.findViewById(R.id.rl_my).performClick();
        // The popup is taken as the application's latest popup window, so this must run right
        // after rl_my opens it. The click result is returned so it can be passed to next.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    private static Activity forum() {
        return fromHome(R.id.llayout_9, VanguardForumActivity.class);
    }

    // the screen from builds the started activity, after the click that started it
    static Activity next(Activity from, Object click, Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the intent, so each started screen can be read once. The
        // click argument is unused, and exists only so the click is evaluated before this line
        // runs.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the real intent, then
        // idling Backend lets its requests complete.
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        Backend.idleUntilQuiet();
        return a;
    }

    // taps the row showing text (the nearest clickable view holding it)
    static Object click(Activity a, String text) {
        // find returns the first shown TextView whose whole text matches, searching depth first.
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs until it reaches a view with a click listener, typically the list row or block
        // that holds the text.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v.performClick();
    }

    private static Object clickMore(Activity a, int group) {
        List<View> more = new ArrayList<>();
        // Only visible ll_more views are collected, in tree order, so group counts the groups the
        // user sees from the top.
        collect(a.getWindow().getDecorView(), R.id.ll_more, more);
        return more.get(group).performClick();
    }

    private static void collect(View v, int id, List<View> out) {
        // Only the view's own visibility is checked, not its ancestors', and the recursion goes
        // into children either way.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collect(((ViewGroup) v).getChildAt(k), id, out);
            }
        }
    }

    static View find(View v, String text) {
        // The whole text must match exactly, and the view must be shown, so hidden duplicates are
        // skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) {
                    return f;
                }
            }
        }
        // null means no shown TextView carries that text anywhere below v.
        return null;
    }

    // the texts shown on the screen
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // EditTexts and Buttons are TextViews too, so their texts are collected alongside the
        // labels, in depth-first order.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                texts(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }
}
