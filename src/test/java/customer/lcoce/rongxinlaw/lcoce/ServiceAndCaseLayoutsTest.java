package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import customer.lcoce.rongxinlaw.lcoce.utils.NoScrollViewPager;
import customer.lcoce.rongxinlaw.lcoce.view.HorizonalProgressBar;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;
import customer.lcoce.rongxinlaw.lcoce.view.RatingBar;
import customer.lcoce.rongxinlaw.lcoce.view.SwitchView;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts of the service, service-progress and case screens inflate, and each holds the views
 * its code looks up, under those ids and of the types the code casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndCaseLayoutsTest {
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    /** Inflates the layout without a parent, as the code does, and checks each (id, type) pair. */
    private View check(int layout, Object... idsAndTypes) {
        View root = inflater.inflate(layout, null);
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            int id = (Integer) idsAndTypes[i];
            View v = root.findViewById(id);
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
            assertNotNull(name + " missing", v);
            assertTrue(name + " is a " + v.getClass().getSimpleName(),
                    ((Class<?>) idsAndTypes[i + 1]).isInstance(v));
        }
        return root;
    }

    /** The code finds {@code child} through the parent of the view it was handed ({@code clicked}). */
    private static void assertSibling(View root, int clicked, int child) {
        ViewGroup parent = (ViewGroup) root.findViewById(clicked).getParent();
        assertSame(root.findViewById(child), parent.findViewById(child));
    }

    @Test
    public void layoutsHoldTheViewsTheirCodeLooksUp() {
        check(R.layout.activity_case_detail, R.id.head_view_left_img, ImageView.class,
                R.id.head_view_title_text, TextView.class, R.id.unreadCount, TextView.class,
                R.id.upreadLayout, RelativeLayout.class, R.id.lawyersLayout, LinearLayout.class,
                R.id.lastUpdate, TextView.class, R.id.moreLawyers, ImageView.class,
                R.id.titleTab, TabLayout.class, R.id.vpContent, ViewPager.class, R.id.title, TextView.class);
        View justSee = check(R.layout.activity_just_see_replied, R.id.titleLeft, ImageView.class,
                R.id.titleCenter, TextView.class, R.id.processContent, LinearLayout.class);
        assertTrue(justSee instanceof ViewGroup);
        assertTrue(check(R.layout.case_list_pop, R.id.head_label, TextView.class,
                R.id.head_image, ImageView.class, R.id.name, TextView.class,
                R.id.phone_normal, View.class, R.id.chat, View.class) instanceof LinearLayout);
        check(R.layout.default_task_group_name, R.id.taskName, TextView.class,
                R.id.expandIco, ImageView.class, R.id.groupLayout, LinearLayout.class);
        check(R.layout.default_task_child_name, R.id.urgencyLevel, View.class,
                R.id.isFinish, ImageView.class, R.id.subTaskName, TextView.class, R.id.divider, View.class);
        check(R.layout.service_content_group_item, R.id.taskName, TextView.class,
                R.id.expandIco, ImageView.class, R.id.dividerBottom, View.class);
        check(R.layout.service_content_child_item, R.id.subTaskName, TextView.class,
                R.id.childItemIco, ImageView.class);
        check(R.layout.fragment_complaints, R.id.feedback, EditText.class,
                R.id.phone, EditText.class, R.id.commit, TextView.class);
        assertTrue(check(R.layout.layout_nodata, R.id.rl_nodata, RelativeLayout.class) instanceof RelativeLayout);
        check(R.layout.layout_nodata_page, R.id.noDataImg, ImageView.class, R.id.noDataTxt, TextView.class);
        check(R.layout.layout_service_feedback_submit_success);
        assertTrue(check(R.layout.item_head, R.id.img, CircleImageView.class) instanceof RelativeLayout);
        check(R.layout.item_service, R.id.img_ll, LinearLayout.class, R.id.tv_zt, TextView.class,
                R.id.img_djs, ImageView.class, R.id.tv_djs, TextView.class, R.id.rl, RelativeLayout.class,
                R.id.tv_right, TextView.class, R.id.v1, View.class, R.id.tv_jindu, TextView.class,
                R.id.tv_left, TextView.class, R.id.tv_name, TextView.class, R.id.tv_type, TextView.class,
                R.id.ll, LinearLayout.class);
        check(R.layout.layout_ask_lawyer_again, R.id.submitTheAgainQue, TextView.class,
                R.id.cancel, View.class, R.id.queAskAgainContent, EditText.class);

        View quesAns = check(R.layout.layout_ques_ans_item, R.id.quesOrAnsContent, TextView.class,
                R.id.whoseQueOrAns, TextView.class, R.id.expandIco, ImageView.class);
        assertSibling(quesAns, R.id.expandIco, R.id.quesOrAnsContent);

        // The progress rows: every one holds itemTitle, time and topLine, which the fragments
        // fill or hide on each row they add.
        Object[] row = {R.id.itemTitle, TextView.class, R.id.time, TextView.class, R.id.topLine, View.class};
        check(R.layout.layout_serv_detail_submit_success_item, row);
        check(R.layout.layout_serv_detail_online_consult_success_item, row);
        check(R.layout.layout_serv_detail_wait_to_pay_item, row);
        check(R.layout.layout_serv_detail_wait_to_pay_item, R.id.serviceFee, TextView.class);
        check(R.layout.layout_serv_detail_match_lawyer_runing_item, row);
        check(R.layout.layout_serv_detail_match_lawyer_runing_item, R.id.timeCostPredict, TextView.class);
        check(R.layout.layout_serv_detail_match_lawyer_complete_item, row);
        check(R.layout.layout_serv_detail_match_lawyer_complete_item, R.id.lawyerIco, ImageView.class,
                R.id.lawyerName, TextView.class, R.id.callPhone, ViewGroup.class,
                R.id.callBackCountDownLayout, ViewGroup.class, R.id.callBackCountDown, TextView.class,
                R.id.clockIco, ImageView.class);
        check(R.layout.layout_serv_detail_lawyer_has_handle_item, row);
        check(R.layout.layout_serv_detail_lawyer_has_handle_item, R.id.timeStatus, TextView.class,
                R.id.timeCost, TextView.class);
        check(R.layout.layout_serv_detail_contract_examing_item, row);
        check(R.layout.layout_serv_detail_contract_examing_item, R.id.lawyerIco, ImageView.class,
                R.id.lawyerName, TextView.class, R.id.lawyerLayout, View.class,
                R.id.callBackCountDownLayout, ViewGroup.class, R.id.callBackCountDown, TextView.class);
        check(R.layout.layout_serv_detail_contract_examine_success_item, row);
        check(R.layout.layout_serv_detail_contract_examine_success_item, R.id.docuFileLayout, ViewGroup.class,
                R.id.contractList, RecyclerView.class, R.id.timeStatus, TextView.class, R.id.timeCost, TextView.class);
        View mine = check(R.layout.layout_serv_detail_ques_submit_success_item, row);
        check(R.layout.layout_serv_detail_ques_submit_success_item, R.id.myQueCont, TextView.class,
                R.id.myQueIco, ImageView.class);
        assertSibling(mine, R.id.myQueIco, R.id.myQueCont);
        View answer = check(R.layout.layout_serv_detail_new_ques_or_ans_item, row);
        check(R.layout.layout_serv_detail_new_ques_or_ans_item, R.id.quesOrAnsContent, TextView.class,
                R.id.timeStatusLayout, LinearLayout.class, R.id.timeStatus, TextView.class,
                R.id.timeCost, TextView.class, R.id.whoseQueOrAns, TextView.class,
                R.id.expandIco, ImageView.class, R.id.askTheQueAgain, View.class);
        assertSibling(answer, R.id.expandIco, R.id.quesOrAnsContent);

        check(R.layout.activity_doc_viewer, R.id.titleLeft, ImageView.class, R.id.titleCenter, TextView.class,
                R.id.webView, WebView.class, R.id.photoView, PhotoView.class, R.id.titleRight, TextView.class,
                R.id.noDataPage, RelativeLayout.class, R.id.loadingImg, ImageView.class,
                R.id.loadingPage, LinearLayout.class);

        // The progress pages: one head, and the fragments set the header image's margin params.
        Object[] page = {R.id.titleLeft, ImageView.class, R.id.title, TextView.class, R.id.titleRight, TextView.class,
                R.id.titleLayout, LinearLayout.class, R.id.headBackground, ImageView.class,
                R.id.serviceName, TextView.class, R.id.submit, TextView.class,
                R.id.refreshLayout, SmartRefreshLayout.class, R.id.loadingImg, ImageView.class,
                R.id.loadingPageLayout, FrameLayout.class, R.id.noDataPage, RelativeLayout.class};
        for (int layout : new int[]{R.layout.fragment_contract_examine_service_process,
                R.layout.fragment_online_service_process, R.layout.fragment_service_process}) {
            View root = check(layout, page);
            assertTrue(root.findViewById(R.id.headBackground).getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        }
        check(R.layout.fragment_contract_examine_service_process, R.id.processContent, LinearLayout.class);
        check(R.layout.fragment_online_service_process, R.id.processContent, LinearLayout.class);
        check(R.layout.fragment_service_process, R.id.processRecyView, RecyclerView.class);

        check(R.layout.activity_case_back, R.id.activity_case_back, LinearLayout.class,
                R.id.rl_img, RelativeLayout.class, R.id.text_center, TextView.class, R.id.title, TextView.class,
                R.id.upreadLayout, RelativeLayout.class, R.id.unreadCount, TextView.class,
                R.id.lawyersLayout, LinearLayout.class, R.id.lastUpdate, TextView.class,
                R.id.rl_complaints, RelativeLayout.class, R.id.rl_scoring, RelativeLayout.class,
                R.id.text1, TextView.class, R.id.text2, TextView.class, R.id.v1, View.class, R.id.v2, View.class,
                R.id.vp, NoScrollViewPager.class);
        check(R.layout.fragment_scoring, R.id.src, ScrollView.class, R.id.rl_nodata, RelativeLayout.class,
                R.id.rating1, RatingBar.class, R.id.rating2, RatingBar.class, R.id.rating3, RatingBar.class,
                R.id.feedback, EditText.class, R.id.commit, TextView.class);
        check(R.layout.activity_service_feedback, R.id.titleLeft, ImageView.class, R.id.titleCenter, TextView.class,
                R.id.titleRight, TextView.class, R.id.titleLayout, ConstraintLayout.class,
                R.id.serviceName, TextView.class, R.id.serviceLawyerIco, CircleImageView.class,
                R.id.serviceLawyerName, TextView.class, R.id.serviceStatus, TextView.class,
                R.id.complaintContent, EditText.class, R.id.changeLawyerSwitch, SwitchView.class,
                R.id.changeLawyerLayout, RelativeLayout.class, R.id.serviceSpeedScore, RatingBar.class,
                R.id.serviceAttitudeScore, RatingBar.class, R.id.caseResultScore, RatingBar.class,
                R.id.serviceRatingLayout, LinearLayout.class, R.id.titleLayoutRoot, LinearLayout.class,
                R.id.comment, TextView.class);
        check(R.layout.activity_task_detail, R.id.head_view_left_img, ImageView.class,
                R.id.head_view_title_text, TextView.class, R.id.taskName, TextView.class,
                R.id.isFinishIco, ImageView.class, R.id.subTaskName, TextView.class, R.id.lawyerTV, TextView.class,
                R.id.lawyersLayout, LinearLayout.class, R.id.finishTime, TextView.class,
                R.id.finishDate, TextView.class, R.id.finishTimeLayout, LinearLayout.class,
                R.id.elvContent, PullableExpandableListView.class, R.id.refreshLayout, PullToRefreshLayout.class,
                R.id.finishLawyerLayout, LinearLayout.class, R.id.lawyerIco, CircleImageView.class,
                R.id.lawyerTxt, TextView.class, R.id.dividerOne, View.class, R.id.noDataTxt, TextView.class,
                R.id.srlayout, SwipeRefreshLayout.class, R.id.noDataPage, RelativeLayout.class,
                R.id.noDataImg, ImageView.class);
        Object[] pulledList = {R.id.elvContent, PullableExpandableListView.class,
                R.id.refreshLayout, PullToRefreshLayout.class, R.id.noDataPage, RelativeLayout.class,
                R.id.noDataTxt, TextView.class};
        check(R.layout.fragment_case_default_task, pulledList);
        check(R.layout.fragment_case_progress, pulledList);
        check(R.layout.fragment_case_progress, R.id.loadingPage, LinearLayout.class, R.id.noDataImg, ImageView.class);
        check(R.layout.case_documents_item, R.id.fileType, TextView.class, R.id.fileName, TextView.class,
                R.id.lookFile, ImageView.class, R.id.fileNetAction, ImageView.class, R.id.divider, View.class,
                R.id.docuDownProg, HorizonalProgressBar.class);
        assertTrue(check(R.layout.layout_contract_file_item, R.id.docuDownCount, TextView.class,
                R.id.docuDownProg, HorizonalProgressBar.class, R.id.fileNameLayout, ConstraintLayout.class,
                R.id.docuOpt, FrameLayout.class, R.id.docuOptTxt, TextView.class, R.id.docuOptIco, ImageView.class,
                R.id.docuName, TextView.class, R.id.docuTypeIco, ImageView.class) instanceof ViewGroup);
        check(R.layout.fragment_doing, R.id.tabs, TabLayout.class, R.id.vp, NoScrollViewPager.class);
        check(R.layout.fragment_doing_list, R.id.list_view, XListView.class, R.id.nodata, RelativeLayout.class);
        check(R.layout.fragment_law_service, R.id.doing1, TextView.class, R.id.done1, TextView.class,
                R.id.vp1, NoScrollViewPager.class, R.id.rl_top1, RelativeLayout.class);
        View service = check(R.layout.fragment_service, R.id.rl_top, RelativeLayout.class,
                R.id.doing, TextView.class, R.id.done, TextView.class, R.id.vp, NoScrollViewPager.class,
                R.id.haveLogin, ViewGroup.class, R.id.needLogin, ViewGroup.class, R.id.login, View.class);
        View needLogin = service.findViewById(R.id.needLogin);
        assertTrue(needLogin.findViewById(R.id.titleCenter) instanceof TextView);
        assertNotNull(needLogin.findViewById(R.id.titleLayout));
        assertTrue(needLogin.findViewById(R.id.needLoginStatusBar).getParent() instanceof LinearLayout);
        check(R.layout.fragment_test, R.id.t1, TextView.class, R.id.r1, RelativeLayout.class, R.id.lin1, View.class,
                R.id.t2, TextView.class, R.id.r2, RelativeLayout.class, R.id.lin2, View.class,
                R.id.t3, TextView.class, R.id.r3, RelativeLayout.class, R.id.lin3, View.class,
                R.id.t4, TextView.class, R.id.r4, RelativeLayout.class, R.id.lin4, View.class,
                R.id.t5, TextView.class, R.id.r5, RelativeLayout.class, R.id.lin5, View.class,
                R.id.t6, TextView.class, R.id.r6, RelativeLayout.class, R.id.lin6, View.class,
                R.id.vps, NoScrollViewPager.class);

        // The process adapters' rows: one row holds every step, shown one at a time.
        Object[] steps = {R.id.dateTime, TextView.class, R.id.bottomLine, View.class, R.id.dot, View.class,
                R.id.topLine, View.class, R.id.lawyerName, TextView.class, R.id.lawyerIco, CircleImageView.class,
                R.id.matchLawyerLayout, LinearLayout.class, R.id.matchLawyerTxt, TextView.class,
                R.id.matchLawyerIco, CircleImageView.class, R.id.submitSuccessIcoTxt, TextView.class,
                R.id.submitSuccessIco, CircleImageView.class};
        Object[] callSteps = {R.id.lawyerHasCallBackLayout, LinearLayout.class,
                R.id.soonCallbackLayout, LinearLayout.class, R.id.lawyerLayout, LinearLayout.class,
                R.id.submitSuccessLayout, LinearLayout.class};
        check(R.layout.layout_phone_consult_process_item, steps);
        check(R.layout.layout_phone_consult_process_item, callSteps);
        check(R.layout.layout_find_lawyer_process_item, steps);
        check(R.layout.layout_find_lawyer_process_item, callSteps);
        check(R.layout.layout_find_lawyer_process_item, R.id.callBackStatusTime, TextView.class,
                R.id.callBackStatus, TextView.class, R.id.hasCallBackTxt, TextView.class,
                R.id.callLawyer, LinearLayout.class, R.id.countDownLayout, LinearLayout.class,
                R.id.countDownTxt, TextView.class, R.id.soonCallbackTxt, TextView.class,
                R.id.predictTime, TextView.class);
        check(R.layout.layout_online_consult_process_item, steps);
        check(R.layout.layout_online_consult_process_item, R.id.submitSuccessLayout, ConstraintLayout.class,
                R.id.lawyerReplyAgainLayout, LinearLayout.class, R.id.lawyerReplyAgainContent, TextView.class,
                R.id.lawyerReplyAgainExpandIco, ImageView.class, R.id.myQusAgainLayout, LinearLayout.class,
                R.id.myQusAgainCont, TextView.class, R.id.myQusAgainIco, ImageView.class,
                R.id.lawyerHasRepliedLayout, LinearLayout.class, R.id.lawyerReplyContent, TextView.class,
                R.id.lawyerReplyExpandIco, ImageView.class, R.id.repliedTimeCost, TextView.class,
                R.id.repliedTimeCostStatus, TextView.class, R.id.lawyerReplyingLayout, LinearLayout.class,
                R.id.replyingCountDown, TextView.class, R.id.lawyerReplyClockIco, ImageView.class,
                R.id.timeCostPredict, TextView.class, R.id.myQueCont, TextView.class,
                R.id.myQueIco, ImageView.class, R.id.askTheQueAgain, TextView.class);
    }
}
