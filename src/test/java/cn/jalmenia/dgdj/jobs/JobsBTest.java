/*
 * Tests the news, notice centre, system message, work garden and embedded-page screens against the
 * Backend test server, moving from screen to screen as a user would. The Screens helpers do the
 * walking: nextAny and startAny follow the activity the previous screen started, list and row
 * reach adapter views, and scrollToEnd loads the next page. Each request is followed by
 * Backend.idleUntilQuiet before any check. Backend.more adds records to a server collection and
 * returns an AutoCloseable that the paging tests close at the end of a try block. Unread counts
 * are re-read by pausing and resuming NoticeActivity's controller.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.click;
import static cn.jalmenia.dgdj.testing.Screens.fromHome;
import static cn.jalmenia.dgdj.testing.Screens.list;
import static cn.jalmenia.dgdj.testing.Screens.nextAny;
import static cn.jalmenia.dgdj.testing.Screens.row;
import static cn.jalmenia.dgdj.testing.Screens.scrollToEnd;
import static cn.jalmenia.dgdj.testing.Screens.startAny;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.KnowledgeDetailActivity;
import cn.jalmenia.dgdj.activity.KnowledgeDetailNewActivity;
import cn.jalmenia.dgdj.activity.LetterDetailActivity;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.activity.NewsReadActivity;
import cn.jalmenia.dgdj.activity.NewsReadListActivity;
import cn.jalmenia.dgdj.activity.NoticeActivity;
import cn.jalmenia.dgdj.activity.NoticeSecondActivity;
import cn.jalmenia.dgdj.activity.NoticeSecondDetailsActivity;
import cn.jalmenia.dgdj.activity.NoticeSecondSystemActivity;
import cn.jalmenia.dgdj.activity.PartyBuildingActivity;
import cn.jalmenia.dgdj.activity.PartyKnowledgeActivity;
import cn.jalmenia.dgdj.activity.PrivateLetterActivity;
import cn.jalmenia.dgdj.activity.WorkConnectListActivity;
import cn.jalmenia.dgdj.activity.WorkConnectionActivity;
import cn.jalmenia.dgdj.activity.WorkGardenActivity;
import cn.jalmenia.dgdj.activity.WorkMessageListActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.model.NoticeItem;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Jobs B1-B5: news, the notice centre, system messages, the work garden, the embedded pages. */
@RunWith(RobolectricTestRunner.class)
public class JobsBTest {

    /**
     * Runs before each test, because the screens request their content as soon as they are built.
     */
    @Before
    public void server() {
        Backend.start();
    }

    /**
     * The search starts from the decor view, so the title bar is found wherever the activity's
     * layout puts it.
     */
    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.titlebar_title);
    }

    /**
     * The URL comes from the WebView's shadow, which records what was loaded without fetching any
     * content.
     */
    private static String page(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void b1NewsFromTheHomeRowThroughACategoryToAnArticle() {
        // No login comes first here: the news screens open and load without a stored session.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_1).performClick();
        PartyBuildingActivity building = nextAny(home, PartyBuildingActivity.class);
        assertEquals("党建聚焦", title(building));
        // the banner shows the portal's pictures; a tap opens the picture's page
        ViewGroup pager = (ViewGroup) building.findViewById(R.id.pager);
        // Child 0 of the pager is the first banner page, and tapping it opens that picture's page
        // under the section title.
        pager.getChildAt(0).performClick();
        NewsReadActivity banner = nextAny(building, NewsReadActivity.class);
        assertTrue(page(banner, R.id.web_news).contains("img/banner-"));
        assertEquals("党建聚焦", title(banner));

        building.findViewById(R.id.rl_organize_work).performClick();
        NewsReadListActivity news = nextAny(building, NewsReadListActivity.class);
        assertEquals("组织工作", title(news));
        AdapterView<?> rows = list(news, R.id.lv_news_read);
        // The 组织工作 category returns two articles, with the newest first.
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("组织工作要点发布", text(first, R.id.tv_title));
        assertEquals("2026-03-05", text(first, R.id.tv_time));

        first.performClick();
        NewsReadActivity article = nextAny(news, NewsReadActivity.class);
        // An article opened from the category keeps the section title and loads the article's
        // picture page.
        assertEquals("党建聚焦", title(article));
        assertTrue(page(article, R.id.web_news).endsWith("img/news-n201.png"));
    }

    @Test
    public void b2NoticeCentreCountsANoticeAndALetterThatReadingMarksRead() {
        Backend.logIn("zhangwei", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_5).performClick();
        // startAny returns the controller, so NoticeActivity can be paused and resumed later to
        // refresh its counts.
        ActivityController<NoticeActivity> centre = startAny(home, NoticeActivity.class);
        NoticeActivity notice = centre.get();
        // tv_news_num counts unread letters, which reading the one below brings to 0.
        assertEquals("1", text(notice.getWindow().getDecorView(), R.id.tv_news_num));
        assertEquals("1", text(notice.getWindow().getDecorView(), R.id.tv_notice_count));

        notice.findViewById(R.id.ll_notice).performClick();
        NoticeSecondActivity notices = nextAny(notice, NoticeSecondActivity.class);
        AdapterView<?> rows = list(notices, R.id.list_noticesecond);
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("关于召开三月支部党员大会的通知", text(first, R.id.tv_title));
        // The click goes to the details area inside the row, which is the view that opens the
        // notice.
        first.findViewById(R.id.rl_noticesecond_details).performClick();
        NoticeSecondDetailsActivity detail = nextAny(notices, NoticeSecondDetailsActivity.class);
        assertEquals("城东街道第一党支部", text(detail.getWindow().getDecorView(), R.id.tv_organization));
        assertTrue(page(detail, R.id.web_content).endsWith("img/notice-t001.png"));

        // the letters to me; the unread one, opened, shows who wrote it and turns read
        notice.findViewById(R.id.ll_letter).performClick();
        PrivateLetterActivity letters = nextAny(notice, PrivateLetterActivity.class);
        rows = list(letters, R.id.list_privateletter);
        assertEquals(2, rows.getAdapter().getCount());
        View letter = row(rows, 0);
        assertEquals("请报送支部工作计划", text(letter, R.id.tv_title));
        assertEquals("王强", text(letter, R.id.tv_name));
        letter.findViewById(R.id.ll_root).performClick();
        LetterDetailActivity read = nextAny(letters, LetterDetailActivity.class);
        View page = read.getWindow().getDecorView();
        assertEquals("城东街道党工委", text(page, R.id.tv_sender_unit));
        assertEquals("张伟", text(page, R.id.tv_receiver_name));
        assertEquals("请于本周五前报送支部年度工作计划。", text(page, R.id.tv_detail));
        // The month, day and minute are shown without leading zeros.
        assertEquals("2026-3-8 10:5", text(page, R.id.tv_time));
        // Pause and resume make the centre fetch its counts again, now with the letter read.
        centre.pause().resume();
        Backend.idleUntilQuiet();
        assertEquals("0", text(notice.getWindow().getDecorView(), R.id.tv_news_num));
    }

    // 25 notices: the first page shows 20, scrolling to its end brings the other 5
    @Test
    public void b2NoticesBeyondTheFirstPage() throws Exception {
        Backend.logIn("zhangwei", "123456");
        // The 23 extra notices join the 2 already there, making the 25 named above, and closing
        // more removes them again.
        try (AutoCloseable more = Backend.more("notices", 23, "title", "通知", "issueDate", "2026-02-01 09:00:00", "isRead2", "1")) {
            NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            Backend.idleUntilQuiet();
            notice.findViewById(R.id.ll_notice).performClick();
            ListView rows = (ListView) list(nextAny(notice, NoticeSecondActivity.class), R.id.list_noticesecond);
            // The first page holds 20 rows and the list counts the loading footer as well, which
            // makes 21.
            assertEquals(21, rows.getCount()); // and the footer, once
            scrollToEnd(rows);
            // The second page brings the remaining 5, and the footer is gone.
            assertEquals(25, rows.getCount()); // and no footer left
        }
    }

    @Test
    public void b4WorkGardenFromTheHomeRowNewsletterIssuesMessagesStudyAndKnowledge() {
        // fromHome opens home, taps row 17 and returns the WorkGardenActivity it starts.
        Activity garden = fromHome(R.id.llayout_17, WorkGardenActivity.class);

        garden.findViewById(R.id.rl_connection).performClick();
        WorkConnectionActivity issues = nextAny(garden, WorkConnectionActivity.class);
        AdapterView<?> grid = list(issues, R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        View issue = row(grid, 0);
        assertEquals("2026年第3期", text(issue, R.id.tv_time));
        issue.performClick();
        WorkConnectListActivity articles = nextAny(issues, WorkConnectListActivity.class);
        assertEquals("2026年第3期", text(articles.getWindow().getDecorView(), R.id.tv_time));
        AdapterView<?> groups = list(articles, R.id.expanded_work);
        // two categories, all open: 工作动态 with two articles, 经验交流 with one
        assertEquals(5, groups.getAdapter().getCount());
        assertEquals("经验交流", text(row(groups, 3), R.id.tv_title));
        View article = row(groups, 1);
        assertEquals("全市组织工作会议召开", text(article, R.id.tv_title));
        article.performClick();
        assertTrue(page(nextAny(articles, NewsReadActivity.class), R.id.web_news).endsWith("img/zgtx-za01.png"));

        garden.findViewById(R.id.rl_message).performClick();
        WorkMessageListActivity messages = nextAny(garden, WorkMessageListActivity.class);
        AdapterView<?> rows = list(messages, R.id.list_work_message);
        assertEquals(2, rows.getAdapter().getCount());
        View message = row(rows, 0);
        assertEquals("组工信息第5期：基层党建重点任务", text(message, R.id.tv_title));
        message.performClick();
        assertTrue(page(nextAny(messages, NewsReadActivity.class), R.id.web_news).endsWith("img/zgxx-x001.png"));

        garden.findViewById(R.id.rl_study_place).performClick();
        NewsReadListActivity study = nextAny(garden, NewsReadListActivity.class);
        assertEquals("学习园地", title(study));
        assertEquals("学习党章党规", text(row(list(study, R.id.lv_news_read), 0), R.id.tv_title));

        garden.findViewById(R.id.rl_party_knowledge).performClick();
        PartyKnowledgeActivity knowledge = nextAny(garden, PartyKnowledgeActivity.class);
        knowledge.findViewById(R.id.rl_charge).performClick();
        KnowledgeDetailActivity charge = nextAny(knowledge, KnowledgeDetailActivity.class);
        // The charge entry opens the shared detail screen with only the charge section visible.
        assertEquals(View.VISIBLE, charge.findViewById(R.id.llayout_charge).getVisibility());
        assertEquals(View.GONE, charge.findViewById(R.id.llayout_duty).getVisibility());
        knowledge.findViewById(R.id.rl_life).performClick();
        KnowledgeDetailNewActivity life = nextAny(knowledge, KnowledgeDetailNewActivity.class);
        // This screen loads HTML data instead of a URL, so the content is read through
        // getLastLoadDataWithBaseURL.
        assertTrue(shadowOf((WebView) life.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("组织生活"));
    }

    @Test
    public void b3SystemMessagesAllMarkedReadThenOneDeleted() {
        Backend.logIn("zhangwei", "123456");
        ActivityController<NoticeActivity> centre = Robolectric.buildActivity(NoticeActivity.class).setup();
        Backend.idleUntilQuiet();
        NoticeActivity notice = centre.get();
        // Two of the three system messages start out unread.
        assertEquals("2", text(notice.getWindow().getDecorView(), R.id.tv_system_count));
        notice.findViewById(R.id.ll_systemnews).performClick();
        NoticeSecondSystemActivity system = nextAny(notice, NoticeSecondSystemActivity.class);
        AdapterView<?> rows = list(system, R.id.list_noticesecond);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("您的党费缴纳记录已审核通过", text(row(rows, 0), R.id.tv_title));

        // nothing chosen is refused before sending
        system.findViewById(R.id.btn_delete_news).performClick();
        // This toast comes without any idleUntilQuiet, so the check for an empty selection happens
        // on the screen.
        assertEquals("还未选择待操作消息!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) system.findViewById(R.id.CheckBoxWithListVviewAll)).setChecked(true);
        system.findViewById(R.id.btn_update_status_news).performClick();
        Backend.idleUntilQuiet();
        assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            assertEquals("1", ((NoticeItem) rows.getAdapter().getItem(i)).getStatus());
        }

        ((CheckBox) row(rows, 1).findViewById(R.id.CheckBoxWithListVview_item)).performClick();
        system.findViewById(R.id.btn_delete_news).performClick();
        Backend.idleUntilQuiet();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getCount());
        // The former third row moves up to position 1 after the delete.
        assertEquals("您的个人信息已更新", ((NoticeItem) rows.getAdapter().getItem(1)).getTitle());
        centre.pause().resume();
        Backend.idleUntilQuiet();
        assertEquals("0", text(notice.getWindow().getDecorView(), R.id.tv_system_count));
    }

    // 25 more messages, two pages: 全选 marks them all read; after two are deleted, 全选 takes the 20 rows shown
    @Test
    public void b3AllSelectedOverTwoPagesAndAfterADeletion() throws Exception {
        Backend.logIn("zhangwei", "123456");
        // The 25 extra messages join the existing three and are all unread, so the list spans two
        // pages once scrollToEnd loads the second.
        try (AutoCloseable more = Backend.more("systemNews", 25, "toOperId", "u001", "remark", "系统消息", "issueDate", "2026-02-01 09:00:00", "isRead", "0")) {
            ActivityController<NoticeActivity> centre = Robolectric.buildActivity(NoticeActivity.class).setup();
            Backend.idleUntilQuiet();
            NoticeActivity notice = centre.get();
            notice.findViewById(R.id.ll_systemnews).performClick();
            NoticeSecondSystemActivity system = nextAny(notice, NoticeSecondSystemActivity.class);
            ListView rows = (ListView) list(system, R.id.list_noticesecond);
            scrollToEnd(rows);
            // all is the row count after both pages have loaded.
            int all = rows.getCount();
            CheckBox selectAll = (CheckBox) system.findViewById(R.id.CheckBoxWithListVviewAll);
            selectAll.setChecked(true);
            click(system.findViewById(R.id.btn_update_status_news));
            centre.pause().resume();
            Backend.idleUntilQuiet();
            // Marking everything read brings the centre's system count to 0 after it refreshes.
            assertEquals("0", text(notice.getWindow().getDecorView(), R.id.tv_system_count));

            // Two rows are deleted first; select-all then takes the 20 rows shown and deletes
            // them, so the list ends 2 + 20 = 22 rows shorter.
            for (int i = 0; i < 2; i++) {
                ((CheckBox) row(rows, i).findViewById(R.id.CheckBoxWithListVview_item)).performClick();
            }
            click(system.findViewById(R.id.btn_delete_news));
            selectAll.setChecked(true);
            click(system.findViewById(R.id.btn_delete_news));
            assertEquals(all - 22, rows.getCount());
        }
    }

    @Test
    public void b2AnExpiredSessionShowsTheServersWordAndOpensLogin() {
        Backend.logIn("zhangwei", "123456");
        // After a real login, the stored session id is replaced, so the notice list's first
        // request is answered as expired.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), PrefKeys.preferenceFileName, "sessionid", "expired");
        NoticeSecondActivity notices = Robolectric.buildActivity(NoticeSecondActivity.class).setup().get();
        Backend.idleUntilQuiet();
        // The toast carries the server's own message, and the screen then starts LoginActivity.
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }
}
