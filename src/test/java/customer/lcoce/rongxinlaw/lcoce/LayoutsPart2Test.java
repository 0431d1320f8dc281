package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts of consultation, products, orders, payment, coupons, look-ups and calculators
 * inflate, and hold what their screens' code looks up and walks.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsPart2Test {
    /** Where a cast's simple name is looked for, the app's own views first (its RatingBar). */
    private static final String[] PACKAGES = {"customer.lcoce.rongxinlaw.lcoce.view.",
            "customer.lcoce.rongxinlaw.lcoce.utils.", "android.widget.", "android.view.", "android.webkit.",
            "android.support.design.widget.", "android.support.v4.view.", "de.hdodenhof.circleimageview."};

    /** A layout, then id:Type for each view its screens look up or bind, Type being what they cast to. */
    private static final String[] LOOKUPS = {
            "activity_business_result address:TextView businessStatus:TextView clrq:TextView "
                    + "companyName:TextView creditCode:TextView djjg:TextView djxx_img:ImageView "
                    + "email:TextView faRen:TextView faren:TextView gdxx_img:ImageView gdxx_no:TextView "
                    + "gszch:TextView issueTime:TextView jgdm:TextView jyfw:TextView jyzt:TextView "
                    + "ll_djxx:LinearLayout ll_gdxx:LinearLayout loadingIco:ImageView nodata:RelativeLayout "
                    + "phone:TextView qylx:TextView regMoney:TextView rl_bgjl:RelativeLayout "
                    + "rl_bzxr:RelativeLayout rl_djxx:RelativeLayout rl_fypjs:RelativeLayout "
                    + "rl_gdxx:RelativeLayout rl_img:RelativeLayout rl_loading:RelativeLayout sbh:TextView "
                    + "src:ScrollView text_center:TextView top_djxx:RelativeLayout view:View "
                    + "webSite:TextView xxdm:TextView yyqx:TextView zczb:TextView",
            "activity_case_type listview:MyListView rl_img:RelativeLayout text_center:TextView",
            "activity_commit rl_img:RelativeLayout service_name:TextView service_time:TextView "
                    + "text:TextView text_center:TextView tv_back:TextView tv_detail:TextView",
            "activity_contract cardview:RelativeLayout commit:TextView coupons_count:TextView "
                    + "coupons_price:TextView edt_name:EditText edt_phone:EditText "
                    + "guibing_wuxian:RelativeLayout guibing_youxian:LinearLayout img1:ImageView "
                    + "img_back:ImageView img_zhekou:ImageView ll_bottom:LinearLayout "
                    + "ll_fujian:LinearLayout ll_send:LinearLayout pay_count:TextView "
                    + "putong_user:LinearLayout rl_coupons:RelativeLayout rl_send_fujian:RelativeLayout "
                    + "rl_zhekou:RelativeLayout shiji_price:TextView tv_zhekou:TextView v1:View "
                    + "yinggai_price:TextView",
            "activity_find_lawyer commit:TextView edt_name:EditText edt_phone:EditText "
                    + "feedback:EditText gridview:MyGridView img_back:ImageView img_year1:ImageView "
                    + "img_year2:ImageView img_year3:ImageView man:TextView woman:TextView year1:TextView "
                    + "year2:TextView year3:TextView",
            "activity_judge_detail content:TextView rl_img:RelativeLayout text_center:TextView "
                    + "title:TextView",
            "activity_law_product doing1:TextView done1:TextView img_back:ImageView "
                    + "rl_top1:RelativeLayout vp1:NoScrollViewPager",
            "activity_law_product_detail buyNow:TextView noDataImg:ImageView "
                    + "orderToKnow:LinearLayout pb:HorizonalProgressBar priceBefore:TextView "
                    + "priceNow:TextView rl_img:RelativeLayout rl_nodata:RelativeLayout "
                    + "rl_pb:RelativeLayout text_center:TextView v_line:View wv:WebView",
            "activity_laws_product banner:NoScrollViewPager buyNow:TextView "
                    + "head_view_left_img:ImageView head_view_title_text:TextView orderToKnow:LinearLayout "
                    + "pageIndicator:LinearLayout priceBefore:TextView priceNow:TextView "
                    + "serviceCostTimes:WebView v_line:View",
            "activity_lawy_product_list rl_img:RelativeLayout tabs:TabLayout text_center:TextView "
                    + "vp:ViewPager",
            "activity_lawyer_fee calc:Button case_type:LinearLayout fee_one:TextView "
                    + "fee_three:TextView fee_two:TextView head_view_left_bt:View "
                    + "head_view_title_text:TextView involveMoneyCheck:LinearLayout isInvolveMoney:TextView "
                    + "ll_involve_money:LinearLayout ll_result:LinearLayout money:EditText reset:Button "
                    + "rootView:LinearLayout tv_caseType:TextView",
            "activity_litigation cal:Button case_type:TextView edtexxt:EditText fee_one:TextView "
                    + "fee_three:TextView fee_two:TextView img_no:ImageView img_yes:ImageView "
                    + "ll_result:LinearLayout reset:Button rl_img:RelativeLayout rl_no:RelativeLayout "
                    + "rl_yes:RelativeLayout",
            "activity_my_consult rl_img:RelativeLayout tabs:TabLayout text_center:TextView "
                    + "vp:ViewPager",
            "activity_my_coupons head_img:ImageView rl_head_img:RelativeLayout "
                    + "rl_img:RelativeLayout tabs:TabLayout text_center:TextView vp:ViewPager",
            "activity_my_tools court_announcement:RelativeLayout "
                    + "litigation_calculator:RelativeLayout rate_calculator:RelativeLayout "
                    + "rl_bunssie:RelativeLayout rl_img:RelativeLayout text_center:TextView "
                    + "unbelievers:RelativeLayout",
            "activity_no_credit head_view_left_bt:View head_view_title_text:TextView lin1:View "
                    + "lin2:View name:EditText no:EditText noCreditList:PullToRefreshListView query:Button "
                    + "rl_img:RelativeLayout rl_one:RelativeLayout rl_two:RelativeLayout "
                    + "text_center:TextView text_one:TextView text_two:TextView",
            "activity_online_consult commit:TextView feedback:EditText gridview:MyGridView "
                    + "img_back:ImageView",
            "activity_order_comment commit:TextView feedback:EditText rating:RatingBar "
                    + "rl_img:RelativeLayout text_center:TextView text_number:TextView",
            "activity_order_enutry commit:TextView coupons_count:TextView coupons_price:TextView "
                    + "end_price:TextView imagview:ImageView img_zhekou:ImageView ll_price:TextView "
                    + "ll_service:LinearLayout price:TextView rl_coupons:RelativeLayout "
                    + "rl_img:RelativeLayout rl_zhekou:RelativeLayout text_center:TextView title:TextView "
                    + "tv_zhekou:TextView",
            "activity_pay_for rl_img:RelativeLayout tabs:TabLayout text_center:TextView "
                    + "vp:ViewPager",
            "activity_pay_for_money content:TextView img_alipay:ImageView img_sure:ImageView "
                    + "img_wechat:ImageView phone:EditText rl_alipay:RelativeLayout rl_img:RelativeLayout "
                    + "rl_servic:RelativeLayout rl_sure:RelativeLayout rl_wechat:RelativeLayout "
                    + "text_center:TextView text_price:TextView tv_pay:TextView",
            "activity_pay_money content:TextView img_alipay:ImageView img_sure:ImageView "
                    + "img_wechat:ImageView img_yuxia:ImageView ll_services:LinearLayout "
                    + "rl_alipay:RelativeLayout rl_img:RelativeLayout rl_wechat:RelativeLayout "
                    + "rl_yuxia:RelativeLayout text_center:TextView text_price:TextView tv_pay:TextView "
                    + "yuxia_money:TextView",
            "activity_pay_success number:TextView pay_type:TextView rl_img:RelativeLayout "
                    + "service_name:TextView service_time:TextView text_center:TextView tv_back:TextView "
                    + "tv_detail:TextView",
            "activity_phone_consult commit:TextView edt_name:EditText edt_phone:EditText "
                    + "gridview:MyGridView img_back:ImageView",
            "activity_rate_calculator calc:Button endTime:TextView head_view_left_bt:View "
                    + "head_view_title_text:TextView ll_end_time:LinearLayout ll_rate:LinearLayout "
                    + "ll_ratio:LinearLayout ll_result:LinearLayout ll_start_time:LinearLayout "
                    + "money:EditText rate:EditText ratio:EditText reset:Button result:TextView "
                    + "rootView:LinearLayout startTime:TextView",
            "activity_rate_calculator2 arrears_time:TextView cal:Button days:TextView "
                    + "detail:LinearLayout edtext1:EditText edtext2:EditText end_time:TextView "
                    + "interest:TextView ll_result:LinearLayout rate:TextView reset:Button "
                    + "rl_detail:RelativeLayout rl_img:RelativeLayout rootView:LinearLayout "
                    + "standard:TextView start_time:TextView total_amount:TextView total_interest:TextView "
                    + "upanddown:ImageView",
            "activity_select edtext:EditText rl_img:RelativeLayout select:TextView "
                    + "text_center:TextView",
            "activity_understand commit:TextView edt_email:EditText edt_name:EditText "
                    + "edt_phone:EditText feedback:EditText rl_img:RelativeLayout text_center:TextView "
                    + "text_number:TextView",
            "activity_up_data bgListview:XListView noDataTxt:TextView nodata:RelativeLayout "
                    + "rl_img:RelativeLayout text_center:TextView",
            "activity_use_coupons head_img:ImageView rl_head_img:RelativeLayout "
                    + "rl_img:RelativeLayout tabs:TabLayout text_center:TextView vp:ViewPager",
            "case_item case_tv:TextView",
            "casetype_list cancel:Button caseTypeList:ListView",
            "consult_by_net_layout consultFeeNet:RelativeLayout consultFeeNetCheck:ImageView "
                    + "consultFeeNetDesc:TextView consultFeeNetMoney:TextView consultFeeNetTxt:TextView "
                    + "consultFreeNet:RelativeLayout consultFreeNetCheck:ImageView "
                    + "consultFreeNetDesc:TextView consultFreeNetMoney:TextView consultFreeNetTxt:TextView "
                    + "consultLL:LinearLayout consultNetNow:Button contractQ:ImageView "
                    + "contractQIV:ImageView contractQLL:LinearLayout crimeQ:ImageView crimeQIV:ImageView "
                    + "crimeQLL:LinearLayout debtQ:ImageView debtQIV:ImageView debtQLL:LinearLayout "
                    + "labourQ:ImageView labourQIV:ImageView labourQLL:LinearLayout marriageQ:ImageView "
                    + "marriageQIV:ImageView marriageQLL:LinearLayout otherQ:ImageView otherQIV:ImageView "
                    + "otherQLL:LinearLayout questionDetail:EditText questionLL:LinearLayout",
            "consult_by_phone_layout consultByPhoneFee:RelativeLayout "
                    + "consultByPhoneFeeCheck:ImageView consultByPhoneFree:RelativeLayout "
                    + "consultByPhoneFreeCheck:ImageView consultFeePhoneDesc:TextView "
                    + "consultFeePhoneMoney:TextView consultFeePhoneTxt:TextView "
                    + "consultFreePhoneDesc:TextView consultFreePhoneMoney:TextView "
                    + "consultFreePhoneTxt:TextView consultLL:LinearLayout consultPhoneNow:Button "
                    + "name:EditTextWithDeleteButton phone:EditTextWithDeleteButton",
            "consult_item item_count:TextView item_featrue:TextView item_img:CircleImageView "
                    + "item_name:TextView item_price:TextView item_state:TextView item_time1:TextView "
                    + "item_time2:TextView",
            "coupons_item coupons_img:ImageView img_isuse:ImageView number:TextView "
                    + "price:TextView text:TextView text_name:TextView text_types:TextView time:TextView",
            "court_anno_item content:TextView court:TextView type:TextView",
            "execulte_item court:TextView date:TextView execMoney:TextView exename:TextView "
                    + "num:TextView",
            "fragment_consult listview:XListView noDataTxt:TextView nodata:RelativeLayout",
            "fragment_consult_center consultByNet:TextView consultByNetLL:LinearLayout "
                    + "consultByPhone:TextView content:View indicator:View statusBar:TextView "
                    + "titleBar:LinearLayout vpContent:NoScrollViewPager",
            "fragment_data name:EditText no:EditText noCreditList:XListView query:Button "
                    + "scrollview:ScrollView top:ImageView",
            "fragment_payfor listview:XListView noDataImg:ImageView noDataTxt:TextView "
                    + "nodata:RelativeLayout",
            "fragment_product listview:XListView",
            "fragment_usecoupons listview:XListView ll_sure:LinearLayout noDataTxt:TextView "
                    + "nodata:RelativeLayout sure:TextView text_count:TextView total_price:TextView",
            "gd_item cgbl:TextView name:TextView",
            "item_send_file img_cancle:ImageView img_file:ImageView pb:HorizonalProgressBar "
                    + "rl_file:RelativeLayout tv_file:TextView",
            "itme_consult tv:TextView",
            "judge_item ch:TextView date:TextView num:TextView title:TextView",
            "layout_pop_datepicker choseDate:DatePicker",
            "layout_quick_service close:ImageView img1:ImageView img2:ImageView img3:ImageView "
                    + "img4:ImageView ll:LinearLayout r1:RelativeLayout r2:RelativeLayout r3:RelativeLayout "
                    + "r4:RelativeLayout text:TextView text1:TextView text2:TextView text3:TextView "
                    + "text4:TextView text_find:TextView text_hetong:TextView text_online:TextView "
                    + "text_phone:TextView tv1:TextView tv2:TextView tv3:TextView tv4:TextView",
            "no_credit_list_first_item count:TextView key:TextView",
            "no_credit_list_item caseNo:TextView execCourt:TextView execDuty:TextView "
                    + "execNo:TextView execState:TextView execTime:TextView execedObject:TextView "
                    + "noCreditReason:TextView",
            "payfor_item item_cancle:TextView item_content:TextView item_img:ImageView "
                    + "item_pay:TextView item_price:TextView item_state:TextView item_time:TextView "
                    + "item_wait_payfor:TextView number:TextView",
            "pop_layout_commit_check code:EditText phone:EditText rl_canle:RelativeLayout "
                    + "sure_code:TextView text_code:TextView text_service:TextView title:TextView",
            "product_item img:ImageView price:TextView title:TextView",
            "updata_item bgh:TextView bgq:TextView num:TextView time:TextView title:TextView",
            "usecoupons_item coupons_img:ImageView img_isuse:ImageView img_sure:ImageView "
                    + "number:TextView price:TextView text:TextView text_name:TextView text_typess:TextView "
                    + "time:TextView"
    };

    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static Class<?> viewClass(String simpleName) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + simpleName);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new AssertionError("no view class " + simpleName);
    }

    @Test
    public void layoutsHoldTheViewsTheirScreensCast() {
        for (String line : LOOKUPS) {
            String[] parts = line.split(" ");
            int layout = context.getResources().getIdentifier(parts[0], "layout", context.getPackageName());
            assertNotEquals(parts[0], 0, layout);
            View root = inflate(layout);
            for (int i = 1; i < parts.length; i++) {
                String[] idType = parts[i].split(":");
                int id = context.getResources().getIdentifier(idType[0], "id", context.getPackageName());
                View v = root.findViewById(id);
                assertNotNull(parts[0] + " lacks " + idType[0], v);
                assertTrue(parts[0] + ": " + idType[0] + " is a " + v.getClass().getSimpleName(),
                        viewClass(idType[1]).isInstance(v));
            }
        }
    }

    /** The code casts these roots, and sets LayoutParams of these parents' types on their children. */
    @Test
    public void rootsAndParentsAreOfTheTypesTheCodeUses() {
        assertTrue(inflate(R.layout.gd_item) instanceof LinearLayout);
        assertTrue(inflate(R.layout.no_credit_list_first_item) instanceof LinearLayout);
        assertTrue(inflate(R.layout.casetype_list) instanceof ViewGroup);
        assertTrue(inflate(R.layout.consult_by_net_layout) instanceof ScrollView);
        assertTrue(inflate(R.layout.payfor_item).findViewById(R.id.item_img).getParent() instanceof RelativeLayout);
        assertTrue(inflate(R.layout.activity_order_enutry).findViewById(R.id.imagview).getParent()
                instanceof RelativeLayout);
        assertTrue(inflate(R.layout.layout_quick_service).findViewById(R.id.text).getParent()
                instanceof RelativeLayout);
        assertTrue(inflate(R.layout.item_send_file) instanceof RelativeLayout);
        assertTrue(inflate(R.layout.fragment_consult_center).findViewById(R.id.indicator).getParent()
                instanceof LinearLayout);
    }

    /** ContractActivity's @OnClick names ll_fujian by number. */
    @Test
    public void contractAttachmentsKeepTheNumberTheCodeGives() {
        assertEquals(2131231208, R.id.ll_fujian);
    }

    /**
     * ConsultCenter marks the chosen option as the third child of each consultLL row, and the chosen
     * question type as the second child of the first child of each questionLL entry.
     */
    @Test
    public void consultPagesHoldTheMarksTheCodeWalksTo() {
        View net = inflate(R.layout.consult_by_net_layout);
        LinearLayout options = net.findViewById(R.id.consultLL);
        assertEquals(2, options.getChildCount());
        assertEquals(R.id.consultFreeNetCheck, ((RelativeLayout) options.getChildAt(0)).getChildAt(2).getId());
        assertEquals(R.id.consultFeeNetCheck, ((RelativeLayout) options.getChildAt(1)).getChildAt(2).getId());
        LinearLayout questions = net.findViewById(R.id.questionLL);
        assertEquals(6, questions.getChildCount());
        for (int i = 0; i < questions.getChildCount(); i++) {
            View mark = ((RelativeLayout) ((LinearLayout) questions.getChildAt(i)).getChildAt(0)).getChildAt(1);
            assertEquals(View.GONE, mark.getVisibility());
        }
        assertEquals(R.id.marriageQIV,
                ((RelativeLayout) ((LinearLayout) net.findViewById(R.id.marriageQLL)).getChildAt(0)).getChildAt(1).getId());
        View phone = inflate(R.layout.consult_by_phone_layout);
        assertTrue(phone instanceof LinearLayout);
        options = phone.findViewById(R.id.consultLL);
        assertEquals(R.id.consultByPhoneFreeCheck, ((RelativeLayout) options.getChildAt(0)).getChildAt(2).getId());
        assertEquals(R.id.consultByPhoneFeeCheck, ((RelativeLayout) options.getChildAt(1)).getChildAt(2).getId());
    }

    /**
     * BusinessResultActivity starts the loading icon as an animation and opens a section by comparing
     * its arrow with down3x.
     */
    @Test
    public void businessResultHasItsAnimationAndArrows() {
        View page = inflate(R.layout.activity_business_result);
        assertTrue(((ImageView) page.findViewById(R.id.loadingIco)).getDrawable() instanceof AnimationDrawable);
        Object down = ContextCompat.getDrawable(context, R.drawable.down3x).getConstantState();
        assertEquals(down, ((ImageView) page.findViewById(R.id.djxx_img)).getDrawable().getCurrent().getConstantState());
        assertEquals(down, ((ImageView) page.findViewById(R.id.gdxx_img)).getDrawable().getCurrent().getConstantState());
    }
}
