/*
 * Shows only the question and reply entries of a ServiceDetail passed as the serializable "data"
 * extra, adding one inflated row per kept entry to processContent. onCreate binds the views, then
 * initData reads the extra. initViewWithData then walks serviceDetail.list in order. Status 0
 * entries become the user's question, using serviceDetail.comment. Status 4 entries with a
 * non-empty remark become the user's follow-up or a lawyer reply, and every other entry is
 * skipped. Each row's arrow toggles its text between shown and hidden, keeping the state in the
 * arrow's tag. initViewWithData must run after initData, which sets serviceDetail.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;

import java.util.ArrayList;
import java.util.List;

public class JustSeeRepliedActivity extends BaseActivity {


    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleCenter)
    TextView titleCenter;
    @BindView(R.id.processContent)
    LinearLayout processContent;
    /**
     * Null until initData reads the extra. The log call and initViewWithData both dereference it.
     */
    private ServiceDetail serviceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_see_replied);
        ButterKnife.bind(this);
        initView();
        initData();
        initViewWithData(serviceDetail);
    }

    private void initView() {

    }

    private void initData() {
        // The "data" extra must be present, because the next line calls toString on the result.
        serviceDetail = (ServiceDetail) getIntent().getSerializableExtra("data");
        Log.d("JustSeeRepliedActivity",serviceDetail.toString());
        titleCenter.setText("只看回复");
    }

    @OnClick(R.id.titleLeft)
    public void onViewClicked() {
        finish();
    }

    /**
     * Maps statuses 0, 1, 2, 3, 4 and 6 to themselves and anything else, such as 5, to -1.
     * initViewWithData acts only on 0 and 4.
     */
    private int getDataType(ServiceDetail.ListBean data){
        switch (data.status){
            case 0:return 0;
            case 1:return 1;
            case 2:return 2;
            case 3:return 3;
            case 4:return 4;
            case 6:return 6;
            default:return -1;
        }
    }

    private void initViewWithData(ServiceDetail serviceDetail){
        final int size = serviceDetail.list.size();

        for(int i = 0;i<size;i++){
            final ServiceDetail.ListBean data = serviceDetail.list.get(i);
            final int type = getDataType(data);
            // Types 1, 2, 3, 6 and -1 produce no row. A type 4 entry with an empty remark is
            // inflated but never added, so it is skipped as well.
            if (type == 0 || type == 4){
                final ViewGroup itemRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_ques_ans_item,null);
                final TextView quesOrAnsContent = (TextView) itemRoot.findViewById(R.id.quesOrAnsContent);
                final TextView whoseQueOrAns = (TextView) itemRoot.findViewById(R.id.whoseQueOrAns);
                ImageView expandIco = (ImageView) itemRoot.findViewById(R.id.expandIco);
                // Tag 1 means expanded: text visible, arrow at 0°. Tag 0 means collapsed: text
                // gone, arrow at 180°.
                expandIco.setTag(1);

                expandIco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text view is found through the arrow's own parent, so each click
                        // affects only its own row. This relies on expandIco and quesOrAnsContent
                        // sharing a parent in the layout.
                        Integer expanded = (Integer) v.getTag();
                        if (expanded == 1){
                            v.setRotation(180);
                            ((ViewGroup)v.getParent()).findViewById(R.id.quesOrAnsContent).setVisibility(View.GONE);
                            v.setTag(0);
                        }else {
                            v.setRotation(0);
                            ((ViewGroup)v.getParent()).findViewById(R.id.quesOrAnsContent).setVisibility(View.VISIBLE);
                            v.setTag(1);
                        }
                    }
                });

                //4 类型的要看 remark 是否为空 是空的跳过，否则正常显示
                if (type == 4 && data.remark != null && !data.remark.isEmpty()){
                    if (data.remark != null && !data.remark.isEmpty()){
                        quesOrAnsContent.setText(data.remark);
                    }else{
                        quesOrAnsContent.setText("暂无");
                    }

                    // Drops the layout's own background before a flat color is applied below.
                    itemRoot.setBackground(null);

                    // userType 1 is treated as the lawyer; any other value is treated as the
                    // user's follow-up.
                    if (data.userType !=1){
//                        用户的追问
                        whoseQueOrAns.setText("我的追问");
                        itemRoot.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    }else {
//                        律师回复，律师回复可能有一次两次，所以这里要遍历一下
                        itemRoot.setBackgroundColor(Color.WHITE);
                        // Recomputed for each lawyer row. It holds the indexes of all userType 1
                        // entries with a non-empty remark, whatever their status. With lawyer
                        // entries at indexes 3 and 7, locas is [3,7], so row 3 is labelled
                        // "律师追问回复" and row 7 "律师回复". With three or more, the label keeps the
                        // inflated text.
                        List<Integer> locas = getLocaOfLawyerReply(serviceDetail.list);
                        if (locas.size() == 1){
                            whoseQueOrAns.setText("律师回复");
                        }else if(locas.size() == 2){
                            // locas.get returns an Integer, which is unboxed for the comparison
                            // with int i, so this compares numbers.
                            if (i == locas.get(0)){
                                whoseQueOrAns.setText("律师追问回复");
                            }else if(i == locas.get(1)){
                                whoseQueOrAns.setText("律师回复");
                            }

                        }
                    }
                    // Rows are appended in the order of serviceDetail.list.
                    processContent.addView(itemRoot);
                }else if(type == 0){
                    whoseQueOrAns.setText("我的提问");
                    // The question text comes from serviceDetail.comment, not from the entry, so
                    // every status 0 entry shows that same text.
                    quesOrAnsContent.setText(serviceDetail.comment);
                    itemRoot.setBackground(null);
                    itemRoot.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    processContent.addView(itemRoot);
                }
            }

        }


    }

    //律师回复（remark 不为空）在列表中的位置
    private List<Integer> getLocaOfLawyerReply(List<ServiceDetail.ListBean> list){
        List<Integer> locas = new ArrayList<>();
        for (int i = 0 ;i<list.size();i++){
            ServiceDetail.ListBean data = list.get(i);
            // Unlike initViewWithData, this check ignores status, so a lawyer entry with any
            // status and a remark counts toward the label choice.
            if (data.userType == 1){
                if (data.remark != null && !data.remark.isEmpty()){
                    locas.add(i);
                }
            }
        }
        return locas;
    }
}
