/*
 * Drives MainActivity's tools tab into MyToolsActivity and from there each look-up and calculator
 * screen under Robolectric. A single LawServer serves every test in the class. home() builds
 * MainActivity and switches to the tools tab, tools() follows its more link, and follow() clicks a
 * view and builds whatever activity the started intent names. The look-up tests wait on views with
 * waitFor before checking rows, texts and toasts. The calculator tests take their inputs through
 * pickType, which runs CaseTypeActivity and hands its result back, and pickDate, which turns the
 * date popup's DatePicker; pull() fakes a finger drag for refresh and load-more.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.settle;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.shot;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.startedScreen;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import customer.lcoce.rongxinlaw.lcoce.activity.BusinessResultActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.CaseTypeActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.CourtAnnouncement;
import customer.lcoce.rongxinlaw.lcoce.activity.ExecutePersonActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.JudgeActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.JudgeDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.LitigationActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MyToolsActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.NoCredit;
import customer.lcoce.rongxinlaw.lcoce.activity.RateCalculatorActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.SelectActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.UpDataActivity;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

import lawserver.LawServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The tools menu that Home's tools tab opens, the company look-up with its change
 * records, executed persons and judgments, the court announcement and dishonest-debtor searches,
 * and the two calculators with their type picker, driven through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsLookupsTest {
    /**
     * Static and started once in startServer. Whatever a test changes on it, such as the extra
     * untrust records, stays in place for the later tests in the class.
     */
    private static LawServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LawServer(0);
        // The port returned by start() goes into the host the app's requests use.
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeToolsTabOpensTheToolsMenuWhoseRowsOpenEachTool() throws Exception {
        MainActivity main = home();
        assertEquals("工商查询", text(main, R.id.rate_calc)); // the tile opens the company look-up
        // open() only clicks and returns the started intent, without building the screen.
        assertEquals(SelectActivity.class.getName(), open(main, R.id.rate_calc).getComponent().getClassName());
        MyToolsActivity tools = (MyToolsActivity) follow(main, R.id.more);
        shot(tools, "tools-menu");
        // rows and screens are matched by index, so both arrays need the same length and order.
        // Each row is clicked on the same tools screen and the intent it started is checked.
        int[] rows = {R.id.rate_calculator, R.id.litigation_calculator, R.id.court_announcement, R.id.unbelievers, R.id.rl_bunssie};
        Class<?>[] screens = {RateCalculatorActivity.class, LitigationActivity.class, CourtAnnouncement.class, NoCredit.class, SelectActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), open(tools, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void companyLookUpShowsDetailsChangesExecutedPersonsAndJudgments() throws Exception {
        // The company look-up, reached through the tools menu's rl_bunssie row.
        Activity select = follow(tools(), R.id.rl_bunssie);
        ((EditText) select.findViewById(R.id.edtext)).setText("海川");
        BusinessResultActivity result = (BusinessResultActivity) follow(select, R.id.select);
        // The fields are read only after src turns visible, with up to 5000 ms to wait.
        waitFor(() -> result.findViewById(R.id.src).getVisibility() == View.VISIBLE ? true : null, 5000);
        shot(result, "company-result");
        assertEquals("上海海川贸易有限公司", text(result, R.id.companyName));
        assertEquals("暂无网址", text(result, R.id.webSite));
        // Tapping rl_gdxx fills ll_gdxx with one child for this company.
        result.findViewById(R.id.rl_gdxx).performClick();
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ll_gdxx)).getChildCount());

        Activity changes = follow(result, R.id.rl_bgjl);
        shot(changes, "company-changes");
        assertEquals(View.GONE, changes.findViewById(R.id.nodata).getVisibility());
        assertEquals(4, ((ListView) changes.findViewById(R.id.bgListview)).getAdapter().getCount()); // header, 2 changes, footer

        Activity executed = follow(result, R.id.rl_bzxr);
        // follow builds whatever class the intent names, so the type of the executed-persons
        // screen is checked here.
        assertEquals(ExecutePersonActivity.class, executed.getClass());
        ListView persons = (ListView) executed.findViewById(R.id.bgListview);
        waitFor(() -> persons.getAdapter().getCount() > 2 ? true : null, 5000);
        shot(executed, "company-executed");

        Activity judgments = follow(result, R.id.rl_fypjs);
        ListView judges = (ListView) judgments.findViewById(R.id.bgListview);
        waitFor(() -> judges.getAdapter().getCount() > 2 ? true : null, 5000);
        assertEquals(3, judges.getAdapter().getCount()); // header, one judgment, footer
        shot(judgments, "company-judgments");
        // A drag down from y 20 to y 320, after which the test waits for the 刷新完成 toast.
        pull(judges, 20, 30);
        waitFor(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000);
        // Still 3 rows after the refresh, so the refresh replaces the rows instead of adding to
        // them.
        assertEquals(3, judges.getAdapter().getCount());
        // Position 1 is the one judgment, after the header at 0.
        judges.performItemClick(null, 1, 1);
        Intent toDetail = startedScreen(judgments);
        assertEquals(JudgeDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail screen is built straight from the click's intent, without a settle.
        Activity detail = Robolectric.buildActivity(JudgeDetailActivity.class, toDetail).setup().get();
        shot(detail, "company-judgment-detail");
        // The content is expected with two full-width spaces before its text.
        assertEquals("　　驳回上诉，维持原判。", text(detail, R.id.content));
    }

    @Test
    public void unknownCompanyShowsNoDataAndTheBackArrowStillWorks() throws Exception {
        Activity select = follow(tools(), R.id.rl_bunssie);
        ((EditText) select.findViewById(R.id.edtext)).setText("不存在的公司");
        Activity result = follow(select, R.id.select);
        waitFor(() -> result.findViewById(R.id.nodata).getVisibility() == View.VISIBLE ? true : null, 5000);
        // rl_img is the back arrow; the test checks that it finishes the screen even in the
        // no-data state.
        result.findViewById(R.id.rl_img).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void companyWithoutExecutedPersonsShowsTheirNoDataText() throws Exception {
        Activity select = follow(tools(), R.id.rl_bunssie);
        ((EditText) select.findViewById(R.id.edtext)).setText("星辰");
        Activity result = follow(select, R.id.select);
        waitFor(() -> result.findViewById(R.id.src).getVisibility() == View.VISIBLE ? true : null, 5000);
        Activity executed = follow(result, R.id.rl_bzxr);
        waitFor(() -> executed.findViewById(R.id.nodata).getVisibility() == View.VISIBLE ? true : null, 5000);
        // The no-data text is specific to executed persons.
        assertEquals("暂无被执行人", text(executed, R.id.noDataTxt));
    }

    @Test
    public void courtAnnouncementSearchSplitsCourtTypeAndText() throws Exception {
        Activity court = follow(tools(), R.id.court_announcement);
        ((EditText) court.findViewById(R.id.name)).setText("李强");
        court.findViewById(R.id.query).performClick();
        // PullToRefreshListView wraps a ListView; getBaseListView gives the inner list whose
        // adapter holds the rows.
        ListView list = ((PullToRefreshListView) court.findViewById(R.id.noCreditList)).getBaseListView();
        waitFor(() -> list.getAdapter().getCount() > 1 ? true : null, 5000);
        settle(200);
        shot(court, "court-announcements");
        // Row 1 is the first result; its type and court are shown in separate fields, apart from
        // the text.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("开庭公告", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.court)).getText().toString().startsWith("北京市朝阳区人民法院"));
    }

    @Test
    public void dishonestDebtorSearchListsTheRecordAndPullUpShowsTheNextPage() throws Exception {
        // Records added to the array that state returns show up in the search answer, as the
        // counts below expect.
        JsonArray untrust = JobsProductsTest.state(server, "untrust");
        for (int i = 0; i < 10; i++) {
            untrust.add(untrust.get(0)); // 11 records of 李强: a page of 10 and one more
        }
        Activity debtors = follow(tools(), R.id.unbelievers);
        ((EditText) debtors.findViewById(R.id.name)).setText("李强");
        debtors.findViewById(R.id.query).performClick();
        PullToRefreshListView refresh = (PullToRefreshListView) debtors.findViewById(R.id.noCreditList);
        ListView list = refresh.getBaseListView();
        // list.getCount is one more than the records loaded: 11 after the first page of 10, and 12
        // after the next page of 1.
        waitFor(() -> list.getCount() > 1 ? true : null, 5000);
        settle(200);
        shot(debtors, "dishonest-debtors");
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("(2026)京0105执1234号", ((TextView) row.findViewById(R.id.caseNo)).getText().toString());
        TextView count = (TextView) debtors.findViewById(R.id.count);
        // count follows the records loaded so far: 10 after the first page.
        assertEquals("失信被执行10次", count.getText().toString());
        // Scrolls to the end of the list so the upward drag below is taken as load-more.
        list.setSelection(10);
        settle(200);
        // A drag up from y 400 to y 100.
        pull(refresh, 400, -30);
        waitFor(() -> list.getCount() == 12 ? true : null, 5000);
        assertEquals("失信被执行11次", count.getText().toString());
        debtors.findViewById(R.id.query).performClick(); // searched again: the first page anew
        waitFor(() -> list.getCount() == 11 ? true : null, 5000);
        assertEquals("失信被执行10次", count.getText().toString());
    }

    @Test
    public void rateCalculatorChargesTheTermsRateOverTheDays() throws Exception {
        Activity rate = follow(tools(), R.id.rate_calculator);
        ((EditText) rate.findViewById(R.id.edtext1)).setText("987654.32");
        // DatePicker months are zero-based, so 0 is January and the period runs 2025-01-01 to
        // 2026-01-01, 365 days.
        pickDate(rate, R.id.start_time, 2025, 0, 1);
        pickDate(rate, R.id.end_time, 2026, 0, 1);
        pickType(rate, R.id.standard, 2); // 一年至三年: 4.75%
        ((EditText) rate.findViewById(R.id.edtext2)).setText("1.5");
        // Expected interest is principal × rate × multiplier × days / 365: 987654.32 × 4.75% × 1.5
        // × 365/365 = 70370.37. The total adds it to the principal, giving 1058024.69.
        rate.findViewById(R.id.cal).performClick();
        rate.findViewById(R.id.rl_detail).performClick();
        shot(rate, "rate-calculator");
        assertEquals("70370.37元", text(rate, R.id.total_interest));
        assertEquals("1058024.69元", text(rate, R.id.total_amount));
        assertEquals("365天", text(rate, R.id.days));
        assertEquals("4.75%", text(rate, R.id.rate));
        ((EditText) rate.findViewById(R.id.edtext1)).setText("12345678.99"); // a large principal keeps its cents
        // Month 6 is July, so 2025-01-01 to 2025-07-18 is 198 days, and 12345678.99 × 4.35% × 2 ×
        // 198/365 = 582648.40.
        pickDate(rate, R.id.end_time, 2025, 6, 18);
        pickType(rate, R.id.standard, 0); // 4.35%
        ((EditText) rate.findViewById(R.id.edtext2)).setText("2");
        rate.findViewById(R.id.cal).performClick();
        assertEquals("582648.40元", text(rate, R.id.total_interest));
        ((EditText) rate.findViewById(R.id.edtext1)).setText("."); // the decimal field takes a lone dot
        rate.findViewById(R.id.cal).performClick();
        assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
        // An invalid amount leaves the previous result on screen.
        assertEquals("582648.40元", text(rate, R.id.total_interest));
    }

    @Test
    public void litigationCalculatorChargesPropertyCasesByBands() throws Exception {
        Activity fee = follow(tools(), R.id.litigation_calculator);
        // Type 0 with 150000 expects acceptance 50 + 2.5% of 90000 + 2% of 50000 = 3300. Execution
        // is 50 + 1.5% of 140000 = 2150, and preservation is 30 + 1% of 99000 + 0.5% of 50000 =
        // 1270.
        calc(fee, 0, "150000");
        shot(fee, "litigation-property");
        assertFees(fee, "3300.00元", "2150.00元", "1270.00元");
        calc(fee, 0, "23456789.01"); // every band, to the cent
        // At this amount preservation is expected at 5000.00, while the other two fees keep
        // growing.
        assertFees(fee, "159083.95元", "90856.79元", "5000.00元");
        calc(fee, 0, "."); // the decimal field takes a lone dot
        // The property type answers a lone dot with 请输入诉讼标的, not the rate calculator's 请输入有效数字.
        assertEquals("请输入诉讼标的", ShadowToast.getTextOfLatestToast());
    }

    /** The non-property types: each keeps its own acceptance fee, with or without property. */
    @Test
    public void litigationCalculatorKeepsEachCaseTypesOwnAcceptanceFee() throws Exception {
        Activity fee = follow(tools(), R.id.litigation_calculator);
        calc(fee, 3, "30000"); // 人格权, damages under 50000: no extra
        // fee_one is a range for this type, while the other two still follow the amount: 350 = 50
        // + 1.5% of 20000, and 320 = 30 + 1% of 29000.
        assertFees(fee, "100~500元", "350.00元", "320.00元");
        calc(fee, 3, "120000");
        // The extra 600.00 is 1% of the band from 50000 to 100000 (500) plus 0.5% of the 20000
        // above it (100).
        assertEquals("100~500 另加 600.00元", text(fee, R.id.fee_one));
        calc(fee, 2, "300000"); // 离婚, property above 200000
        // The extra 500.00 is 0.5% of the 100000 above 200000.
        assertEquals("50-300 另加 500.00元", text(fee, R.id.fee_one));
        calc(fee, 4, "150000"); // 知识产权 with a disputed amount: as a property case
        assertFees(fee, "3300.00元", "2150.00元", "1270.00元");
        // rl_no switches 知识产权 to no disputed amount, after which the three fees are fixed texts.
        fee.findViewById(R.id.rl_no).performClick();
        calc(fee, 4, "1");
        assertFees(fee, "500~1000元", "50~500元", "30元");
        String[] own = {"10元", "100元", "50元"}; // 劳动争议, 商标专利海事行政, 其他行政
        // Types 5 to 7 index into own at type - 5.
        for (int type = 5; type <= 7; type++) {
            calc(fee, type, "1");
            assertEquals(own[type - 5], text(fee, R.id.fee_one));
        }
        shot(fee, "litigation-no-property");
    }

    /**
     * Picks the type, enters the amount and taps cal; callers read the result fields right after,
     * with no settle.
     */
    private static void calc(Activity fee, int type, String amount) {
        pickType(fee, R.id.case_type, type);
        ((EditText) fee.findViewById(R.id.edtexxt)).setText(amount);
        fee.findViewById(R.id.cal).performClick();
    }

    /**
     * Reads the acceptance, execution and preservation fields in that order.
     */
    private static void assertFees(Activity fee, String accept, String execute, String preserve) {
        assertEquals(accept, text(fee, R.id.fee_one));
        assertEquals(execute, text(fee, R.id.fee_two));
        assertEquals(preserve, text(fee, R.id.fee_three));
    }

    /** Opens CaseTypeActivity from the field, taps its row and hands the answer back. */
    private static void pickType(Activity caller, int field, int position) {
        caller.findViewById(field).performClick();
        // The field click starts CaseTypeActivity, and startedScreen returns its intent.
        Intent pick = startedScreen(caller);
        assertEquals(CaseTypeActivity.class.getName(), pick.getComponent().getClassName());
        CaseTypeActivity picker = Robolectric.buildActivity(CaseTypeActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // getChildAt needs the row laid out; setup() left the picker visible, so its first rows
        // exist.
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver the picker's result by itself, so it is handed to the
        // caller here.
        shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps a date field, which opens the picker, and turns the picker to the date. */
    private static void pickDate(Activity rate, int field, int year, int month, int day) {
        rate.findViewById(field).performClick();
        DatePicker picker = (DatePicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.choseDate);
        // Moves the popup's DatePicker to the date; month is zero-based.
        picker.updateDate(year, month, day);
    }

    /** A finger pulling the list by step a move from y, down (refresh) or up (load more). */
    private static void pull(View list, int y, int step) {
        // Every event shares downTime t, and event times are spaced 16 ms apart.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            // Event 0 is DOWN, events 1 to 10 are MOVEs each one step further, and event 11 is UP,
            // so the finger travels 10 × step in total.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x stays at 100; Math.min keeps the UP at the tenth move's y.
            MotionEvent event = MotionEvent.obtain(t, t + i * 16, action, 100, y + Math.min(i, 10) * step, 0);
            list.dispatchTouchEvent(event);
            // recycle returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
    }

    /** Home's tools tab, then its "more" link. */
    private static MyToolsActivity tools() throws Exception {
        return (MyToolsActivity) follow(home(), R.id.more);
    }

    /** Home with its tools tab shown. */
    private static MainActivity home() throws Exception {
        // Granted in each call, before the new MainActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        // tools switches to the tab that holds the rate_calc tile and the more link.
        main.findViewById(R.id.tools).performClick();
        settle(500);
        return main;
    }

    private static Intent open(Activity from, int id) {
        from.findViewById(id).performClick();
        return startedScreen(from);
    }

    /** Clicks the view and builds the screen it started. */
    private static Activity follow(Activity from, int id) throws Exception {
        Intent next = open(from, id);
        // Class.forName resolves the intent's target, and asSubclass throws if it is not an
        // Activity, so one helper can build every screen; callers cast the result.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Only 100 ms; tests that need the server's answer wait on a view themselves with waitFor.
        settle(100);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
