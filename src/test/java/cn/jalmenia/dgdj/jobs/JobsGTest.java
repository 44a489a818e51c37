/*
 * Robolectric tests that drive the statistics menu and each statistics screen it opens, checking
 * the rows and labels each screen shows against the test backend's data. Each test resets the
 * backend and the shared app state, logs in, and reaches the menu by tapping the home screen's
 * statistics tile. It then opens a menu row by its title and reads the screen's lists with column,
 * one text per adapter row. Choosers and month wheels are driven by pickOrg and pickMonth. A
 * calling screen is paused while its chooser is open and resumed afterwards, and the backend is
 * idled before the resumed screen is read.
 */
package cn.jalmenia.dgdj.jobs;

import static cn.jalmenia.dgdj.testing.Screens.next;
import static cn.jalmenia.dgdj.testing.Screens.start;
import static cn.jalmenia.dgdj.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.BottomCountActivity;
import cn.jalmenia.dgdj.activity.ChooseOrgActivity;
import cn.jalmenia.dgdj.activity.CountAgeActivity;
import cn.jalmenia.dgdj.activity.CountEduActivity;
import cn.jalmenia.dgdj.activity.CountNationActivity;
import cn.jalmenia.dgdj.activity.CountTimeActivity;
import cn.jalmenia.dgdj.activity.DevelopGrowCountAtivity;
import cn.jalmenia.dgdj.activity.DevelopPartyActivity;
import cn.jalmenia.dgdj.activity.GrowCountActivity;
import cn.jalmenia.dgdj.activity.GrowCountChildActivity;
import cn.jalmenia.dgdj.activity.InflowPartyActivity;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.activity.PaidUpPayStatisticsNewActivity;
import cn.jalmenia.dgdj.activity.PartyInfoCountActivity;
import cn.jalmenia.dgdj.activity.PartyNumberActivity;
import cn.jalmenia.dgdj.activity.ReadyToMainActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.StatisticsNewActivity;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Jobs G1-G7: the statistics menu and the statistics screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class JobsGTest {

    @Before
    public void server() {
        // Runs before every test, so each test starts with the backend started afresh.
        Backend.start();
        // Clears app-wide state so that a choice or role left by one test cannot show up in the
        // next.
        AppState.clear();
    }

    // logs in, taps 统计 on the home screen and returns the statistics menu with its rows loaded
    private static StatisticsNewActivity menu(String user, String password) {
        // Logs in before the home screen is built, so its setup already runs as this user.
        Backend.logIn(user, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's backend calls finish before the tile is tapped.
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_12).performClick();
        // Returns the menu the home screen started after the tap; the caller asserts on its rows.
        return next(home, StatisticsNewActivity.class);
    }

    // zhangwei: his first role may not see statistics; he switches to his second role (支部书记) on the home screen
    private static StatisticsNewActivity zhangweiAsSecretary() {
        Backend.logIn("zhangwei", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_12).performClick();
        // The first role is refused with a toast and no screen is started, which the next
        // assertion checks.
        assertEquals("您无操作权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.tv_change).performClick();
        // The role dialog is the latest one shown after tapping the change control.
        ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_change_role);
        // Row 1 is the second role in the dialog's list; the click reaches only a listener set on
        // the row view itself, not the list's item-click listener.
        roles.getAdapter().getView(1, null, roles).performClick();
        // The role switch must reach the backend before the tile is tapped again, or the old role
        // would be refused a second time.
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_12).performClick();
        return next(home, StatisticsNewActivity.class);
    }

    // the texts of one view in each row of a list
    private static List<String> column(Activity a, int listId, int textId) {
        // Cast to AdapterView rather than ListView, so grid screens such as the nation counts can
        // be read the same way.
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Each row is built fresh with getView, so every adapter row is read, not only those laid
        // out on screen; an empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Throws ClassCastException if the view with textId is not a TextView, and fails with
            // a null pointer if the row lacks it.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    // turns the wheels of the year-month dialog the screen opened last to this year and month, then taps 确定
    private static void pickMonth(int year, int month) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView years = (ListView) picker.findViewById(R.id.lv_year);
        ListView months = (ListView) picker.findViewById(R.id.lv_month);
        // The wheel positions come from fixed offsets: year 2025 selects position 123 and month 11
        // selects position 128.
        years.setSelection(year - 2 - 1900);
        months.setSelection(month - 3 + 120);
        // Lets the selections take effect on the main looper before the wheel is told it has
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads the year list's private scroll listener by reflection, since setSelection alone
        // does not report a scroll that came to rest.
        AbsListView.OnScrollListener wheel = ReflectionHelpers.getField(years, "mOnScrollListener");
        // Only the year wheel's listener is fired; the month is taken from its selection as it
        // stands.
        wheel.onScrollStateChanged(years, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        picker.findViewById(R.id.btn_sure).performClick();
        // Runs what the confirm click posted, so the screen's time label is updated before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // taps the menu row of this title
    private static void tapRow(StatisticsNewActivity menu, String title) {
        ListView list = (ListView) menu.findViewById(R.id.lv_statistics);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Titles must match exactly, including punctuation.
            if (((TextView) row.findViewById(R.id.tv_statistics)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        // Reached only when no row has this title, so a renamed or hidden row fails the test here.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void g1OrganisationCounts() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        // The committee login sees nine statistics rows.
        assertEquals(9, ((ListView) menu.findViewById(R.id.lv_statistics)).getAdapter().getCount());
        tapRow(menu, "基层组织数量统计");
        ActivityController<BottomCountActivity> controller = start(menu, BottomCountActivity.class);
        BottomCountActivity counts = controller.get();
        assertEquals("城东街道党工委", text(counts, R.id.tv_name));
        assertEquals("1", text(counts, R.id.tv_count1));
        // The committee's own counts: one in the first count column and five in total.
        assertEquals("5", text(counts, R.id.tv_total));
        assertEquals("当前组织机构:城东街道党工委", text(counts, R.id.tv_place));
        // the organisations below the committee can be chosen, each with its counts
        controller.pause();
        // Row 2 of the chooser is the committee's party office, whose name must appear after
        // resuming.
        pickOrg(counts, R.id.tv_choose_place, 2);
        controller.resume();
        // The resumed screen reloads its counts from the backend, so they are read only once it is
        // quiet.
        Backend.idleUntilQuiet();
        assertEquals("城东街道机关党总支", text(counts, R.id.tv_name));
    }

    @Test
    public void g1ChooseTheOrganisationToCount() {
        StatisticsNewActivity menu = zhangweiAsSecretary();
        tapRow(menu, "基层组织数量统计");
        ActivityController<BottomCountActivity> controller = Robolectric.buildActivity(BottomCountActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        BottomCountActivity counts = controller.get();
        Backend.idleUntilQuiet();
        // The secretary's screen opens on his own branch, not on the committee.
        assertEquals("城东街道第一党支部", text(counts, R.id.tv_name));

        counts.findViewById(R.id.tv_choose_place).performClick();
        controller.pause();
        ChooseOrgActivity chooser = next(counts, ChooseOrgActivity.class);
        ListView orgs = (ListView) chooser.findViewById(R.id.lv_org);
        // His branch has two groups below it.
        assertEquals(2, orgs.getAdapter().getCount());
        chooser.findViewById(R.id.btn_sure).performClick();
        // Confirming with nothing picked shows a toast and leaves the chooser open, so the same
        // chooser is used for the real pick.
        assertEquals("请选择组织!", ShadowToast.getTextOfLatestToast());
        View second = orgs.getAdapter().getView(1, null, orgs);
        assertEquals("第一党支部第二党小组", ((TextView) second.findViewById(R.id.tv_org)).getText().toString());
        second.performClick();
        chooser.findViewById(R.id.btn_sure).performClick();
        // A confirmed pick finishes the chooser, handing the choice back to the counts screen.
        assertTrue(chooser.isFinishing());

        controller.resume();
        Backend.idleUntilQuiet();
        // Both the place label and the counted name follow the pick.
        assertEquals("当前组织机构:第一党支部第二党小组", text(counts, R.id.tv_place));
        assertEquals("第一党支部第二党小组", text(counts, R.id.tv_name));

        // choosing again starts from his own organisation, not from the last pick
        counts.findViewById(R.id.tv_choose_place).performClick();
        controller.pause();
        chooser = next(counts, ChooseOrgActivity.class);
        // Lists the two groups of his branch again, rather than the level below the group he
        // picked.
        assertEquals(Arrays.asList("第一党支部第一党小组", "第一党支部第二党小组"), column(chooser, R.id.lv_org, R.id.tv_org));
    }

    // a pick on the next level left with back does not count: sure takes the pick of the level it is on
    @Test
    public void g1BackFromTheNextLevelKeepsThePickOfThisLevel() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "基层组织数量统计");
        ActivityController<BottomCountActivity> controller = start(menu, BottomCountActivity.class);
        BottomCountActivity counts = controller.get();
        counts.findViewById(R.id.tv_choose_place).performClick();
        controller.pause();
        ActivityController<ChooseOrgActivity> first = start(counts, ChooseOrgActivity.class);
        ListView orgs = (ListView) first.get().findViewById(R.id.lv_org);
        // Picking a row and tapping next opens the level below it.
        orgs.getAdapter().getView(2, null, orgs).performClick(); // 城东街道机关党总支
        first.get().findViewById(R.id.btn_next).performClick();
        first.pause();
        ActivityController<ChooseOrgActivity> second = start(first.get(), ChooseOrgActivity.class);
        ListView below = (ListView) second.get().findViewById(R.id.lv_org);
        // The party office has one branch below it.
        assertEquals(Arrays.asList("机关第一党支部"), column(second.get(), R.id.lv_org, R.id.tv_org));
        below.getAdapter().getView(0, null, below).performClick();
        second.get().onBackPressed();
        // The second level is taken through its whole lifecycle, so anything it does in onDestroy
        // has run before the first level resumes.
        second.pause().stop().destroy();
        first.resume();
        // Confirms on the first level after the back step.
        first.get().findViewById(R.id.btn_sure).performClick();

        controller.resume();
        Backend.idleUntilQuiet();
        // The name is still the first level's pick; the branch picked below was dropped with back.
        assertEquals("城东街道机关党总支", text(counts, R.id.tv_name));
    }

    @Test
    public void g1AnExpiredSessionLeadsToLogin() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        // Overwrites the stored session id, so the next backend call is made with a session the
        // server rejects.
        PrefsUtil.putString(menu, PrefKeys.preferenceFileName, "sessionid", "expired");
        tapRow(menu, "基层组织数量统计");
        BottomCountActivity counts = next(menu, BottomCountActivity.class);
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the timeout toast, the counts screen starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(counts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void g2MemberProfiles() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "党员信息统计");
        PartyInfoCountActivity profiles = next(menu, PartyInfoCountActivity.class);

        // This row opens the age breakdown, whatever its id suggests.
        profiles.findViewById(R.id.rlayout_time).performClick();
        CountAgeActivity age = next(profiles, CountAgeActivity.class);
        assertEquals(Arrays.asList("在职党员", "离退休党员", "合计"), column(age, R.id.lv_count_age, R.id.tv_work));
        // The third row is the sum of the first two: 12 + 0 = 12.
        assertEquals(Arrays.asList("12", "0", "12"), column(age, R.id.lv_count_age, R.id.tv_under_35));
        assertEquals(View.VISIBLE, age.findViewById(R.id.chart1).getVisibility());
        age.findViewById(R.id.tv_change).performClick();
        // Tapping the toggle hides the chart, shows the list, and relabels the toggle to switch
        // back to the chart.
        assertEquals(View.GONE, age.findViewById(R.id.chart1).getVisibility());
        assertEquals(View.VISIBLE, age.findViewById(R.id.llayout_list).getVisibility());
        assertEquals("统计图", text(age, R.id.tv_change));

        profiles.findViewById(R.id.rlayout_education).performClick();
        CountEduActivity edu = next(profiles, CountEduActivity.class);
        // The education screen reuses the age list's id; its last row again sums the first two, 3
        // + 0 = 3.
        assertEquals(Arrays.asList("3", "0", "3"), column(edu, R.id.lv_count_age, R.id.tv_graduate));

        profiles.findViewById(R.id.rlayout_nation).performClick();
        CountNationActivity nation = next(profiles, CountNationActivity.class);
        // Nations are laid out in a grid, read through the same helper.
        assertEquals(Arrays.asList("汉族", "壮族", "回族", "满族"), column(nation, R.id.gv_count_age, R.id.tv_nation));

        profiles.findViewById(R.id.rlayout_join_time).performClick();
        CountTimeActivity time = next(profiles, CountTimeActivity.class);
        // Last row sums the first two in each column: 1 + 6 = 7 before 1937, and 29 + 18 = 47 in
        // total.
        assertEquals(Arrays.asList("1", "6", "7"), column(time, R.id.lv_count_age, R.id.tv_year_before_37));
        assertEquals(Arrays.asList("29", "18", "47"), column(time, R.id.lv_count_age, R.id.tv_year_total));
    }

    @Test
    public void g3DevelopmentCounts() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "培养对象数量统计");
        GrowCountActivity grow = next(menu, GrowCountActivity.class);
        // Opens the activists' breakdown by category.
        grow.findViewById(R.id.rl_grow_positive).performClick();
        GrowCountChildActivity activists = next(grow, GrowCountChildActivity.class);
        assertEquals(Arrays.asList("在职人员", "学生"), column(activists, R.id.lv_grow_apply, R.id.tv_grow_project));
        assertEquals(Arrays.asList("4", "3"), column(activists, R.id.lv_grow_apply, R.id.tv_grow_women));
        // Totals per category: six and four, of whom four and three are women.
        assertEquals(Arrays.asList("6", "4"), column(activists, R.id.lv_grow_apply, R.id.tv_total));

        tapRow(menu, "发展培养对象统计");
        DevelopGrowCountAtivity develop = next(menu, DevelopGrowCountAtivity.class);
        // These two screens list nothing until a query is run and the backend answers.
        develop.findViewById(R.id.btn_query).performClick();
        Backend.idleUntilQuiet();
        assertEquals(Arrays.asList("在职人员", "学生"), column(develop, R.id.lv_develop_grow_count, R.id.tv_grow_project));

        tapRow(menu, "发展党员统计");
        DevelopPartyActivity party = next(menu, DevelopPartyActivity.class);
        party.findViewById(R.id.btn_query).performClick();
        Backend.idleUntilQuiet();
        assertEquals(Arrays.asList("在职人员", "农民"), column(party, R.id.lv_develop_grow_count, R.id.tv_grow_project));
    }

    // on a later visit, after the last one's onDestroy emptied the choice, each shows the user's organisation
    @Test
    public void g3g5TheOrganisationOnALaterVisit() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "培养对象数量统计");
        GrowCountActivity grow = next(menu, GrowCountActivity.class);
        grow.findViewById(R.id.rl_grow_positive).performClick();
        // Destroying the child screen runs its onDestroy, which empties the organisation choice
        // before the second visit.
        start(grow, GrowCountChildActivity.class).destroy();
        grow.findViewById(R.id.rl_grow_positive).performClick();
        assertEquals("当前组织机构:城东街道党工委", text(next(grow, GrowCountChildActivity.class), R.id.tv_place));
        tapRow(menu, "发展培养对象统计");
        // This screen has no earlier visit and also shows the committee.
        assertEquals("当前组织机构:城东街道党工委", text(next(menu, DevelopGrowCountAtivity.class), R.id.tv_place));
        tapRow(menu, "党员人数变化统计");
        start(menu, PartyNumberActivity.class).destroy();
        tapRow(menu, "党员人数变化统计");
        assertEquals("当前组织机构:城东街道党工委", text(next(menu, PartyNumberActivity.class), R.id.tv_place));
    }

    // taps the screen's place row and picks the organisation of this row in the chooser
    private static void pickOrg(Activity screen, int placeId, int row) {
        // Takes the place control's id as a parameter, since screens give it different ids.
        screen.findViewById(placeId).performClick();
        ChooseOrgActivity chooser = next(screen, ChooseOrgActivity.class);
        ListView orgs = (ListView) chooser.findViewById(R.id.lv_org);
        orgs.getAdapter().getView(row, null, orgs).performClick();
        // Confirms at once, so the chooser finishes with the row's organisation as the pick.
        chooser.findViewById(R.id.btn_sure).performClick();
    }

    // an organisation picked on one screen is left behind with it: the next starts from the user's organisation
    @Test
    public void g1g3APickedOrganisationIsNotKeptByTheNextScreen() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "基层组织数量统计");
        ActivityController<BottomCountActivity> counts = start(menu, BottomCountActivity.class);
        // Row 0 of the committee's chooser is its first branch.
        pickOrg(counts.get(), R.id.tv_choose_place, 0); // 城东街道第一党支部
        // Destroying the screen must leave its pick behind for the next screen.
        counts.destroy();
        tapRow(menu, "发展培养对象统计");
        ActivityController<DevelopGrowCountAtivity> develop = start(menu, DevelopGrowCountAtivity.class);
        assertEquals("当前组织机构:城东街道党工委", text(develop.get(), R.id.tv_place));
        // The list shows the committee's own categories, not those of the branch picked on the
        // other screen.
        assertEquals(Arrays.asList("在职人员", "学生"), column(develop.get(), R.id.lv_develop_grow_count, R.id.tv_grow_project));

        pickOrg(develop.get(), R.id.rl_choose_place, 1); // 城东街道第二党支部
        // The same holds the other way round: the pick made here is not seen by the counts screen.
        develop.destroy();
        tapRow(menu, "基层组织数量统计");
        BottomCountActivity again = next(menu, BottomCountActivity.class);
        assertEquals("当前组织机构:城东街道党工委", text(again, R.id.tv_place));
        // Both the label and the counted name are back at the committee.
        assertEquals("城东街道党工委", text(again, R.id.tv_name));
    }

    @Test
    public void g4InflowMembers() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "流入党员统计");
        InflowPartyActivity inflow = next(menu, InflowPartyActivity.class);
        // The inflow list is filled only after a search reaches the backend.
        inflow.findViewById(R.id.btn_search).performClick();
        Backend.idleUntilQuiet();
        assertEquals(Arrays.asList("城东街道第一党支部", "城东街道第二党支部"), column(inflow, R.id.lv_inflow_party, R.id.tv_project));
        // Six inflow members in the first branch, four in the second.
        assertEquals(Arrays.asList("6", "4"), column(inflow, R.id.lv_inflow_party, R.id.tv_total));
    }

    @Test
    public void g5MemberNumberChanges() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "党员人数变化统计");
        PartyNumberActivity numbers = next(menu, PartyNumberActivity.class);
        numbers.findViewById(R.id.rl_start_time).performClick();
        pickMonth(2025, 11);
        // a later year with an earlier month is a later time
        numbers.findViewById(R.id.rl_end_time).performClick();
        pickMonth(2026, 2);
        assertEquals("2025-11", text(numbers, R.id.tv_start_time));
        // Months are shown zero-padded to two digits, so February appears as 02.
        assertEquals("2026-02", text(numbers, R.id.tv_end_time));

        numbers.findViewById(R.id.btn_query).performClick();
        Backend.idleUntilQuiet();
        assertEquals(Arrays.asList("城东街道第一党支部", "城东街道第二党支部"), column(numbers, R.id.lv_develop_grow_count, R.id.tv_project));
        // The start and end columns give each branch's member count at the two ends of the range:
        // 40 to 42 and 31 to 32.
        assertEquals(Arrays.asList("40", "31"), column(numbers, R.id.lv_develop_grow_count, R.id.tv_start));
        assertEquals(Arrays.asList("42", "32"), column(numbers, R.id.lv_develop_grow_count, R.id.tv_end_time));
    }

    @Test
    public void g6PartyFeeReportOfTheCommittee() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "党费缴纳统计");
        // Lets the menu's pending backend calls finish before the fee screen is taken.
        Backend.idleUntilQuiet();
        PaidUpPayStatisticsNewActivity fees = next(menu, PaidUpPayStatisticsNewActivity.class);
        fees.findViewById(R.id.rl_choose_time).performClick();
        pickMonth(2026, 11);
        assertEquals("2026-11", text(fees, R.id.tv_time));
        fees.findViewById(R.id.btn_query).performClick();
        Backend.idleUntilQuiet();
        assertEquals(Arrays.asList("城东街道第一党支部", "城东街道第二党支部"), column(fees, R.id.lv_pay_statistics_dzb, R.id.tv_org_name));
        // Members who have not paid, per branch, for the chosen month.
        assertEquals(Arrays.asList("2", "3"), column(fees, R.id.lv_pay_statistics_dzb, R.id.tv_no_pay_count));
        // a second query shows its own month only
        fees.findViewById(R.id.rl_choose_time).performClick();
        // The dialog opened again needs to settle before pickMonth sets its wheels, or the new
        // month may not be taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // shown again, before the wheels turn
        pickMonth(2026, 10);
        fees.findViewById(R.id.btn_query).performClick();
        Backend.idleUntilQuiet();
        // Only one branch is listed for the earlier month, so the first query's rows were
        // replaced, not appended.
        assertEquals(Arrays.asList("城东街道第一党支部"), column(fees, R.id.lv_pay_statistics_dzb, R.id.tv_org_name));
    }

    @Test
    public void g6PartyFeeListOfTheBranch() {
        StatisticsNewActivity menu = zhangweiAsSecretary();
        tapRow(menu, "党费缴纳统计");
        Backend.idleUntilQuiet();
        PaidUpPayStatisticsNewActivity fees = next(menu, PaidUpPayStatisticsNewActivity.class);
        // At branch level the screen lists members, not organisations.
        assertEquals(Arrays.asList("张伟", "李娜", "赵敏"), column(fees, R.id.lv_pay_statistics_dzb, R.id.tv_name));
        // Each member's payment state for the month, paid or unpaid.
        assertEquals(Arrays.asList("已缴", "未缴", "已缴"), column(fees, R.id.lv_pay_statistics_dzb, R.id.tv_is_to_mpnth));
    }

    @Test
    public void g7ProbationaryToFullMembers() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        tapRow(menu, "预备党员转正统计");
        ReadyToMainActivity ready = next(menu, ReadyToMainActivity.class);
        assertEquals(Arrays.asList("城东街道第一党支部", "城东街道第二党支部"), column(ready, R.id.lv_statistics, R.id.tv_project));
        // Probationary members made full members, per branch: one and two.
        assertEquals(Arrays.asList("1", "2"), column(ready, R.id.lv_statistics, R.id.tv_to_main));
    }
}
