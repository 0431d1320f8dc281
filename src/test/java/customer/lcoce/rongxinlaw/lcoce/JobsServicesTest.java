/*
 * Drives MainActivity's services tab as the demo user, following each click to the screen it
 * starts and checking what that screen shows or sends. A new LawServer is made before each test on
 * a free port and stopped after it. Started screens are not launched automatically, so each test
 * builds the next activity by hand from the intent that startedScreen or nextStarted returns.
 * logIn must run first: it stores the post-login MainActivity in main, and the list helpers read
 * from it. row, click and dataRows all skip header views so that data index 0 is the first real
 * row.
 */
package customer.lcoce.rongxinlaw.lcoce;

import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.settle;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.shot;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.startedScreen;
import static customer.lcoce.rongxinlaw.lcoce.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.activity.CaseBackActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.CaseDetail;
import customer.lcoce.rongxinlaw.lcoce.activity.DocViewer;
import customer.lcoce.rongxinlaw.lcoce.activity.JustSeeRepliedActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.LeaveWordActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.PayMoneyActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceFeedbackActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceProcessDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.TaskDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.fragment.CaseDocuments;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentTestList;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentTestLists;
import customer.lcoce.rongxinlaw.lcoce.service.DownloadService;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lawserver.LawServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The demo user's services and cases, reached from the services tab of MainActivity
 * after a password login, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsServicesTest {
    /**
     * Replaced before every test, so data changed by one test (a cancelled or added order) is not
     * seen by the next.
     */
    private LawServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port; start() supplies the port that goes into HOST.
        server = new LawServer(0);
        // HOST ends in "api2/"; file URLs further down are built by replacing that with "files/".
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
        // Granted up front so permission checks in the screens pass without a runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the demo user in with the password, as Login does it, and opens MainActivity. */
    private void logIn() throws Exception {
        // LOGIN_STATE is static, so it is forced back to LOGOUT so that the tools tab offers the
        // login entry no matter what an earlier test left there.
        App.LOGIN_STATE = App.LoginState.LOGOUT;
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tools tab is opened first so that its login button exists to be clicked.
        start.findViewById(R.id.toolsCenter).performClick();
        start.findViewById(R.id.login).performClick();
        // The Login screen is built from the intent MainActivity started, so it sees the same
        // extras a real launch would.
        Login login = Robolectric.buildActivity(Login.class, startedScreen(start)).setup().get();
        // Switches Login to the password form before the phone and password fields are filled.
        login.findViewById(R.id.login_normal).performClick();
        ((EditText) login.findViewById(R.id.phone_normal)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Polls for up to 5 s until Login starts a screen; that intent is the way back to
        // MainActivity.
        Intent back = waitFor(() -> startedScreen(login), 5000);
        // Kept in the field so every later step reads the logged-in instance.
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
    }

    /** The services tab's "all" in-progress list. */
    private ListView servicesList() throws Exception {
        main.findViewById(R.id.toolsCenter).performClick();
        // Gives the tab's fragment time to attach and make its first request before it is searched
        // for.
        settle(1500);
        FragmentTestList all = find(main, FragmentTestList.class);
        return (ListView) all.getView().findViewById(R.id.list_view);
    }

    private MainActivity main;

    /**
     * Searches breadth first: top-level fragments first, then each one's children appended to the
     * queue. Only a fragment with a view counts, so an instance that has no view yet is skipped.
     * Throws an AssertionError naming the type if none matches.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row view of the list's data row i, bound by its adapter as the list would. */
    private static View row(ListView list, int i) {
        // Adapter positions count header views. With one header, data row 0 is adapter position 1.
        int at = list.getHeaderViewsCount() + i;
        // A null convertView makes the adapter inflate and bind a new view that is not attached to
        // the list. Its click listeners still fire, but it is not the child the list shows.
        return list.getAdapter().getView(at, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int dataRows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Returns -1 while the list has no adapter, so a wait for a row count cannot match too
        // early. For example, 5 items with 1 header and 0 footers gives 4.
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // Fails at once if the intent targets a different screen, before an activity is built from
        // it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the screen's first load arrive before the caller reads its views.
        settle(1500);
        return act;
    }

    /** A call to the server as a screen makes it; the test's own set-up. */
    private static void post(String tail, String... kv) throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        final List<Object> got = new ArrayList<>();
        MyNetWork.getData(tail, params, new customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack() {
            @Override
            public void onSuccess(org.json.JSONArray data, Object msg) {
                got.add(msg);
            }

            @Override
            public void onFail(String msg) {
                // A failing answer becomes an assertion error instead of being silently dropped.
                throw new AssertionError(msg);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        // Waits up to 3 s for the success callback; the value is not used, only its arrival.
        waitFor(() -> got.isEmpty() ? null : got, 3000);
    }

    /**
     * Takes queued started-activity intents one by one, discarding those with another action,
     * until one with the wanted action appears. Returns null when the queue runs out.
     */
    private static Intent nextStarted(String action) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !action.equals(i.getAction()));
        return i;
    }

    @Test
    public void inProgressServicesAreCancelledPaidAndCalled() throws Exception {
        logIn();
        // Adds an unpaid consult order, so the in-progress list has 4 rows here, against the 3 the
        // other tests wait for.
        post("order/addConsultOrder", "productId", "13", "price", "30", "quesType", "1", "quesContent", "公司拖欠加班费怎么办");
        ListView list = servicesList();
        waitFor(() -> dataRows(list) == 4 ? true : null, 3000);
        shot(main, "services-in-progress");
        // The newly added unpaid order is row 0.
        View unpaid = row(list, 0);
        assertEquals("待付款", text(unpaid, R.id.tv_zt));
        unpaid.findViewById(R.id.tv_right).performClick();
        Intent pay = startedScreen(main);
        assertEquals(PayMoneyActivity.class.getName(), pay.getComponent().getClassName());
        // The posted price "30" comes back from the list data as "30.0".
        assertEquals("30.0", pay.getStringExtra("price"));

        // Before the cancel, the lawyer service sits one row below the new order.
        View lawyer = row(list, 1);
        assertEquals("找律师", text(lawyer, R.id.tv_type));
        lawyer.findViewById(R.id.tv_right).performClick();
        // The right button on a lawyer row dials the number; nextStarted skips any other queued
        // intents.
        assertEquals("tel:13900000001", nextStarted(Intent.ACTION_DIAL).getDataString());

        // Cancel is confirmed in the dialog it opens; afterwards the list drops back to 3 rows and
        // the lawyer row moves up to index 0.
        unpaid.findViewById(R.id.tv_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitFor(() -> dataRows(list) == 3 ? true : null, 3000);
        assertEquals("找律师", text(row(list, 0), R.id.tv_type));

        main.findViewById(R.id.done).performClick(); // finished: their state and feedback, no countdown
        settle(1500);
        // The finished tab holds its list in a FragmentTestLists, not in FragmentTestList.
        ListView done = (ListView) find(main, FragmentTestLists.class).getView().findViewById(R.id.list_view);
        waitFor(() -> dataRows(done) == 2 ? true : null, 3000);
        shot(main, "services-done");
        View contract = row(done, 0);
        assertEquals("已完成", text(contract, R.id.tv_zt));
        // Finished rows hide the countdown area and the right button, leaving only the left
        // feedback button.
        assertEquals(View.GONE, contract.findViewById(R.id.ll).getVisibility());
        assertEquals(View.GONE, contract.findViewById(R.id.tv_right).getVisibility());
        assertEquals("服务反馈", text(contract, R.id.tv_left));
        // The same left button leads to different screens by row kind: ServiceFeedbackActivity for
        // the contract row and CaseBackActivity for the case row.
        contract.findViewById(R.id.tv_left).performClick();
        assertEquals(ServiceFeedbackActivity.class.getName(), startedScreen(main).getComponent().getClassName());
        View lawCase = row(done, 1);
        assertEquals("已完成", text(lawCase, R.id.tv_zt));
        lawCase.findViewById(R.id.tv_left).performClick();
        assertEquals(CaseBackActivity.class.getName(), startedScreen(main).getComponent().getClassName());
    }

    /** Binds what bindService hands the screens: the DownloadService's binder for that component. */
    private void serveDownloads(Class<?> component) {
        // The "component" extra makes this intent match the one the named screen binds with. The
        // binder below is registered for exactly this intent.
        Intent bind = new Intent(app, DownloadService.class).putExtra("component", component.getName());
        // setupService creates the service, and onBind returns the binder that bindService will
        // hand back.
        IBinder binder = Robolectric.setupService(DownloadService.class).onBind(bind);
        // Registered before the screen binds; a binding attempted earlier would not receive this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class), binder);
    }

    private static void click(ListView list, int i) {
        int at = list.getHeaderViewsCount() + i;
        // Passes the header-adjusted position and that position's item id, as a real tap on the
        // list would.
        list.performItemClick(row(list, i), at, list.getAdapter().getItemId(at));
    }

    @Test
    public void serviceProgressTakesAFollowUpAndDownloadsTheOrderFiles() throws Exception {
        logIn();
        ListView list = servicesList();
        waitFor(() -> dataRows(list) == 3 ? true : null, 3000);
        // Without an extra order the rows are lawyer, consult and case, so index 1 is the online
        // consult.
        click(list, 1);
        ServiceProcessDetailActivity consult = open(ServiceProcessDetailActivity.class, startedScreen(main));
        ViewGroup steps = consult.findViewById(R.id.processContent);
        // The consult progress shows three steps once loaded; the follow-up question sent next
        // makes it four.
        waitFor(() -> steps.getChildCount() == 3 ? true : null, 3000);
        shot(consult, "online-consult-progress");
        consult.findViewById(R.id.askTheQueAgain).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.queAskAgainContent)).setText("仲裁需要准备哪些证据材料呢？");
        pop.findViewById(R.id.submitTheAgainQue).performClick();
        waitFor(() -> steps.getChildCount() == 4 ? true : null, 5000);
        consult.findViewById(R.id.titleRight).performClick();
        // titleRight opens JustSeeRepliedActivity, which is checked for its own count of three
        // entries.
        JustSeeRepliedActivity replied = open(JustSeeRepliedActivity.class, startedScreen(consult));
        shot(replied, "replied");
        assertEquals(3, ((ViewGroup) replied.findViewById(R.id.processContent)).getChildCount());

        click(list, 0);
        ServiceProcessDetailActivity lawyer = open(ServiceProcessDetailActivity.class, startedScreen(main));
        shot(lawyer, "find-lawyer-progress");

        // Registered before the finished tab's contract row is opened, since that progress screen
        // binds DownloadService for this fragment.
        serveDownloads(customer.lcoce.rongxinlaw.lcoce.fragment.FragmentContractExamineProcess.class);
        main.findViewById(R.id.done).performClick();
        settle(1500);
        ListView done = (ListView) find(main, customer.lcoce.rongxinlaw.lcoce.fragment.FragmentTestLists.class).getView().findViewById(R.id.list_view);
        waitFor(() -> dataRows(done) == 2 ? true : null, 3000);
        click(done, 0);
        ServiceProcessDetailActivity contract = open(ServiceProcessDetailActivity.class, startedScreen(main));
        // waitFor returns the view itself once it exists, so it can be clicked.
        View download = waitFor(() -> contract.findViewById(R.id.docuOptIco), 5000);
        shot(contract, "contract-progress");
        download.performClick();
        // The download URL is HOST with "api2/" replaced by "files/", and the saved file's path is
        // derived from that URL.
        File file = new File(DownloadService.getDownloadedFilePath(MyNetWork.HOST.replace("api2/", "files/") + "hetong-shencha.txt"));
        // Waits until the saved file reaches its full expected length; a partial write does not
        // match.
        waitFor(() -> file.length() == 143 ? true : null, 5000);
    }

    @Test
    public void unpaidContractOrdersProgressOffersPayment() throws Exception {
        logIn();
        // Adds an unpaid contract order; it becomes row 0 of a 4-row list.
        post("order/addConsultOrder", "productId", "3", "price", "299", "name", "张明", "phone", "13800138000");
        ListView list = servicesList();
        waitFor(() -> dataRows(list) == 4 ? true : null, 3000);
        click(list, 0);
        ServiceProcessDetailActivity contract = open(ServiceProcessDetailActivity.class, startedScreen(main));
        TextView submit = contract.findViewById(R.id.submit);
        // Waits until the submit button has been given its text by the loaded data.
        waitFor(() -> submit.getText().length() > 0 ? true : null, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the loading page's least second
        shot(contract, "contract-unpaid");
        assertEquals("立即付款", submit.getText().toString());
    }

    @Test
    public void backWhileTheProgressLoadsLeavesTheScreen() {
        // Repeats the check for order types 2 and 4. Back is pressed straight after setup, before
        // any progress data can arrive, and the screen must still finish.
        for (int type : new int[]{2, 4}) {
            Intent intent = new Intent(app, ServiceProcessDetailActivity.class).putExtra("oid", 4).putExtra("type", type);
            ServiceProcessDetailActivity act = Robolectric.buildActivity(ServiceProcessDetailActivity.class, intent).setup().get();
            act.onBackPressed();
            assertTrue(act.isFinishing());
        }
    }

    @Test
    public void serviceFeedbackComplainsAndRates() throws Exception {
        logIn();
        ListView list = servicesList();
        waitFor(() -> dataRows(list) == 3 ? true : null, 3000);
        // The left button of the consult row opens the feedback screen as a complaint.
        row(list, 1).findViewById(R.id.tv_left).performClick();
        ServiceFeedbackActivity complaint = open(ServiceFeedbackActivity.class, startedScreen(main));
        assertEquals("服务中", text(complaint.getWindow().getDecorView(), R.id.serviceStatus));
        ((EditText) complaint.findViewById(R.id.complaintContent)).setText("律师回复太慢");
        complaint.findViewById(R.id.changeLawyerSwitch).performClick();
        complaint.findViewById(R.id.titleRight).performClick();
        // After settle, the looper clock is moved on 2100 ms so that a delayed finish can run.
        settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(complaint.isFinishing());
        // Submitting the complaint with the switch toggled leaves 12 stored under "TYPE".
        assertEquals(12, customer.lcoce.rongxinlaw.lcoce.utils.Utils.getType(app, "TYPE"));

        // Order 5 opens the feedback screen for a finished service, where it rates instead of
        // complaining.
        Intent toRate = new Intent(app, ServiceFeedbackActivity.class).putExtra("oid", 5);
        ServiceFeedbackActivity rating = open(ServiceFeedbackActivity.class, toRate);
        assertEquals("已完成", text(rating.getWindow().getDecorView(), R.id.serviceStatus));
        for (int id : new int[]{R.id.serviceSpeedScore, R.id.serviceAttitudeScore, R.id.caseResultScore}) {
            View bar = rating.findViewById(id);
            // Aims 3.5 × 30 dp into the bar. At xhdpi the density is 2.0, so x = paddingLeft + 210
            // px.
            float x = bar.getPaddingLeft() + 3.5f * 30 * bar.getResources().getDisplayMetrics().density;
            // Only ACTION_DOWN is sent to each of the three bars.
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        }
        ((EditText) rating.findViewById(R.id.complaintContent)).setText("审查意见很细致");
        rating.findViewById(R.id.titleRight).performClick();
        settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Reopening with the same intent shows what the server stored: the new status and the
        // comment typed before.
        ServiceFeedbackActivity rated = open(ServiceFeedbackActivity.class, toRate);
        shot(rated, "rated");
        assertEquals("已评价", text(rated.getWindow().getDecorView(), R.id.serviceStatus));
        assertEquals("审查意见很细致", text(rated.getWindow().getDecorView(), R.id.complaintContent));
    }

    @Test
    public void caseDetailShowsTasksAndDocuments() throws Exception {
        // Registered before the case screen exists, because its CaseDocuments fragment binds
        // DownloadService for that class.
        serveDownloads(CaseDocuments.class);
        logIn();
        ListView list = servicesList();
        waitFor(() -> dataRows(list) == 3 ? true : null, 3000);
        // Index 2 is the case row, which starts CaseDetail.
        click(list, 2);
        Intent toCase = startedScreen(main);
        CaseDetail detail;
        // While the lock is held, the first tap on the badge must start nothing. After the lock is
        // released and settle runs, the same tap opens LeaveWordActivity.
        synchronized (server) { // the server answers the case only after the unread badge is tapped
            detail = Robolectric.buildActivity(CaseDetail.class, toCase).setup().get();
            detail.findViewById(R.id.upreadLayout).performClick();
            assertNull(startedScreen(detail));
        }
        settle(1500);
        shot(detail, "case-tasks");
        detail.findViewById(R.id.upreadLayout).performClick();
        Intent toWords = startedScreen(detail);
        assertEquals(LeaveWordActivity.class.getName(), toWords.getComponent().getClassName());
        // The case id handed on is 1, the case opened from the list.
        assertEquals(1, toWords.getIntExtra("caseId", 0));
        ExpandableListView tasks = detail.findViewById(R.id.elvContent);
        tasks.expandGroup(0);
        // Group 0 is expanded first so that its first child has a flat position to click.
        int at = tasks.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        tasks.performItemClick(null, at, 0);
        TaskDetailActivity task = open(TaskDetailActivity.class, startedScreen(detail));
        shot(task, "task");
        // The task screen receives the id 11 of that first task.
        assertEquals(11, task.getIntent().getIntExtra("taskId", 0));

        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vpContent)).setCurrentItem(2);
        // Lets the documents page load after the ViewPager moves to page 2.
        settle(500);
        shot(detail, "case-documents");
        // The documents fragment's second child is the pull-to-refresh wrapper; getBaseListView
        // gives the list inside it.
        ListView files = ((PullToRefreshListView) ((ViewGroup) find(detail, CaseDocuments.class).getView()).getChildAt(1)).getBaseListView();
        assertEquals(2, dataRows(files));
        row(files, 0).findViewById(R.id.lookFile).performClick();
        DocViewer viewer = open(DocViewer.class, startedScreen(detail));
        // DocViewer loads the file's URL straight into its WebView.
        assertEquals(MyNetWork.HOST.replace("api2/", "files/") + "qisuzhuang.txt",
                shadowOf((android.webkit.WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
        // Takes the list's own attached first data row rather than a row() copy. The second tap
        // then reaches the same view whose state the download changed.
        View first = files.getChildAt(files.getHeaderViewsCount());
        first.findViewById(R.id.fileNetAction).performClick();
        File file = new File(DownloadService.getDownloadedFilePath(MyNetWork.HOST.replace("api2/", "files/") + "qisuzhuang.txt"));
        // Waits for the full file, then settles so the row can switch to its downloaded state.
        waitFor(() -> file.length() == 255 ? true : null, 5000);
        settle(300);
        // Once the file is on disk, the same button shares it through a chooser that wraps an
        // ACTION_SEND intent.
        first.findViewById(R.id.fileNetAction).performClick();
        Intent share = nextStarted(Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void caseComplaintIsConfirmedBySmsCode() throws Exception {
        logIn();
        ListView list = servicesList();
        waitFor(() -> dataRows(list) == 3 ? true : null, 3000);
        // The case row's left button opens CaseBackActivity.
        row(list, 2).findViewById(R.id.tv_left).performClick();
        CaseBackActivity back = open(CaseBackActivity.class, startedScreen(main));
        shot(back, "case-feedback");
        ViewGroup pages = back.findViewById(R.id.vp);
        ((EditText) pages.getChildAt(0).findViewById(R.id.feedback)).setText("希望律师多同步案件进展");
        // Committing feedback on page 0 opens a popup that asks for an SMS code.
        pages.getChildAt(0).findViewById(R.id.commit).performClick();
        View check = shadowOf(app).getLatestPopupWindow().getContentView();
        // The person reads the SMS, which the stand-in server prints.
        java.io.PrintStream out = System.out;
        // Captures everything printed while the code is requested, with autoflush on so the wait
        // can see it.
        java.io.ByteArrayOutputStream sms = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(sms, true, "UTF-8"));
        try {
            check.findViewById(R.id.text_code).performClick();
            waitFor(() -> sms.size() > 0 ? true : null, 3000);
        } finally {
            // Restored in finally, so a timeout does not leave System.out redirected for later
            // tests.
            System.setOut(out);
        }
        String printed = sms.toString("UTF-8").trim();
        // Takes the last six characters of the trimmed output, so the printed line must end with
        // the code.
        String code = printed.substring(printed.length() - 6);
        ((EditText) check.findViewById(R.id.code)).setText(code);
        check.findViewById(R.id.sure_code).performClick();
        settle(1000);
        // The dialog text is compared exactly, including its leading space.
        assertEquals(" 提交成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
    }
}
