/*
 * Shows one task's detail and its paged progress timeline. onCreate reads the task id and binds
 * the views. initView builds the list adapter and the refresh listeners, then initData fetches the
 * detail. Only once that reply yields caseId does getProgressData fetch timeline page 0, so one
 * loading dialog covers both requests. getProgressData serves the first load, both pull-to-refresh
 * views and load-more: page 0 replaces mData and switches between the list and the empty page,
 * while later pages append. The next start index comes back from the network layer as an Integer
 * and is stored in page.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.jpush.reflect.TypeToken;

import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.TaskProgressAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.ProgressBean;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshLayout;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailActivity extends BaseActivity {
/**
 * Case of this task, read from the detail reply. 0 means not yet known, and getProgressData sends
 * nothing while it is 0.
 */
int caseId=0;

    @BindView(R.id.head_view_left_img)
    ImageView headViewLeftImg;
    @BindView(R.id.head_view_title_text)
    TextView headViewTitleText;
    @BindView(R.id.taskName)
    TextView taskName;
    @BindView(R.id.isFinishIco)
    ImageView isFinishIco;
    @BindView(R.id.subTaskName)
    TextView subTaskName;
    @BindView(R.id.lawyerTV)
    TextView lawyerTV;
    @BindView(R.id.lawyersLayout)
    LinearLayout lawyersLayout;
    @BindView(R.id.finishTime)
    TextView finishTime;
    @BindView(R.id.finishDate)
    TextView finishDate;
    @BindView(R.id.finishTimeLayout)
    LinearLayout finishTimeLayout;
    @BindView(R.id.elvContent)
    PullableExpandableListView elvContent;
    @BindView(R.id.refreshLayout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.finishLawyerLayout)
    LinearLayout finishLawyerLayout;
    @BindView(R.id.lawyerIco)
    CircleImageView lawyerIco;
    @BindView(R.id.lawyerTxt)
    TextView lawyerTxt;
    @BindView(R.id.dividerOne)
    View dividerOne;
    @BindView(R.id.noDataTxt)
    TextView noDataTxt;
    @BindView(R.id.srlayout)
    SwipeRefreshLayout srlayout;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    @BindView(R.id.noDataImg)
    ImageView noDataImg;
    /**
     * First object of the detail reply. It stays null when reading it fails, and then the
     * view-filling step is skipped.
     */
    private JSONObject jsonData;
    private Dialog netDialog;
    private TaskProgressAdapter adapter;
    /**
     * Start index for the next load-more request. It changes only when a callback receives an
     * Integer, so failed loads keep the old value.
     */
    int page;
    TaskDetailActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent has no extra; it is sent as flowChartId in both requests.
        taskId = getIntent().getIntExtra("taskId", 0);
        mContext = this;
        // The layout must be set before binding, because binding looks each id up in it and fails
        // on a missing view.
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);
        // initView must come first: it creates the adapter and listeners that the timeline reply
        // updates.
        initView();
        initData();
    }

    /**
     * Requests one timeline page for this task and case, updates mData and the adapter, then hands
     * the outcome to iDoSomething so the caller can stop its indicator and pick up the next page
     * index.
     */
    private void getProgressData(int page, IDoSomething iDoSomething) {
        // caseId is still 0 until the detail request has parsed it. This path sends no request
        // and calls iDoSomething with null, so the caller's indicator still stops.
        if(caseId==0){
            Toast.makeText(mContext,"当前任务数据异常",Toast.LENGTH_SHORT).show();
            if (iDoSomething != null) iDoSomething.doSomething(null);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Sent as decimal text; "start" is the page value the caller passed, not necessarily the
        // field.
        map.put("start", page + "");
        map.put("flowChartId", taskId + "");
        map.put("caseId",caseId+"");
        MyNetWork.getData("Customer/getTimeline", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object o) {
                // This page is the parameter; 0 means a full reload rather than an append.
                if (page == 0) {
                    // Replaces the whole list with the parsed groups, each inner list being one
                    // group of ProgressBean rows.
                    mData = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<List<ProgressBean>>>() {
                    }.getType());
                    adapter.setmData(mData);
                    // An empty first page hides the list and shows srlayout holding the empty
                    // page, whose own pull-to-refresh still reloads page 0.
                    if(jsonArray.length()==0){
                        refreshLayout.setVisibility(View.GONE);
                        srlayout.setVisibility(View.VISIBLE);
                        noDataPage.setVisibility(View.VISIBLE);
                    }else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        srlayout.setVisibility(View.GONE);
                        noDataPage.setVisibility(View.GONE);
                    }
                } else {
                    // Later pages are added after the existing groups. For example, 3 groups plus
                    // a reply of 2 gives 5.
                    List<List<ProgressBean>> temp = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<List<ProgressBean>>>() {
                    }.getType());
                    for (List<ProgressBean> d : temp) {
                        mData.add(d);
                    }
                }
                adapter.notifyDataSetChanged();
                // The network layer's extra object is passed on; the listeners treat it as the
                // next page index when it is an Integer.
                if (iDoSomething != null) iDoSomething.doSomething(o);
            }

            @Override
            public void onFail(String s) {
                // A String or Exception is never an Integer, so the callers stop their indicator
                // but leave page unchanged.
                if (iDoSomething != null) iDoSomething.doSomething(s);
            }

            @Override
            public void onError(Exception e) {
                if (iDoSomething != null) iDoSomething.doSomething(e);
            }
        });
    }

    /**
     * Shows the loading dialog and fetches the task detail. On success it stores caseId, starts
     * timeline page 0, and fills the header from the reply.
     */
    private void initData() {
        netDialog = MLoadingDialog.showAndCreateDialog(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("flowChartId", taskId + "");
        MyNetWork.getData("Customer/getTaskdetail", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray jsonArray, Object o) {
                try {
                    // Only the first element is read. An empty array raises JSONException, which
                    // the catch handles by closing the dialog.
                    jsonData = jsonArray.getJSONObject(0);
                    caseId=jsonData.getInt("caseId");
                    // The dialog is dismissed in this callback, so it stays up until the timeline
                    // request ends or is refused for a 0 caseId.
                    getProgressData(0, new IDoSomething() {
                        @Override
                        public void doSomething(Object o) {
                            netDialog.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    netDialog.dismiss();
                }
                if (jsonData == null) return;
                // This block runs even if the first one threw, once jsonData was read. Missing or
                // empty fields are shown as "无".
                try {
                    String taskNameS;
                    if (jsonData.isNull("comment")||jsonData.getString("comment").isEmpty())
                        taskNameS = "无";
                    else
                        taskNameS = jsonData.getString("comment");
                    taskName.setText(taskNameS);
                    // A missing status or 0 takes the unfinished branch; any other number counts
                    // as finished.
                    if (!jsonData.isNull("status") && jsonData.getInt("status") != 0) {
                        dividerOne.setVisibility(View.VISIBLE);
                        isFinishIco.setImageResource(R.drawable.task_finished);
                        lawyerTV.setText("完成律师");
                        finishTimeLayout.setVisibility(View.VISIBLE);
                        if (jsonData.isNull("handleTime")) {
                            finishTime.setText("无");
                            finishDate.setText("无");
                        } else {
                            // handleTime is formatted twice from the same value, once as
                            // hours:minutes and once as year.month.day.
                            finishTime.setText(Utils.timestampToDate(jsonData.getLong("handleTime"), false, "HH:mm"));
                            finishDate.setText(Utils.timestampToDate(jsonData.getLong("handleTime"), false, "yyyy.MM.dd"));
                        }
                        finishLawyerLayout.setVisibility(View.VISIBLE);
                        if (jsonData.isNull("handleAvatar")||jsonData.getString("handleAvatar").isEmpty()) {
                            lawyerIco.setVisibility(View.GONE);
                            lawyerTxt.setVisibility(View.VISIBLE);
                            String handle;
                            if (jsonData.isNull("handleName") || jsonData.getString("handleName").isEmpty())
                                handle = "无";
                            else
                                handle = jsonData.getString("handleName");
                            // Shows only the last character as a text badge in place of an avatar:
                            // "ABC" shows "C", and the fallback "无" shows itself.
                            lawyerTxt.setText(handle.charAt(handle.length() - 1) + "");
                        } else {
                            lawyerTxt.setVisibility(View.GONE);
                            lawyerIco.setVisibility(View.VISIBLE);
                            // dontAnimate stops Glide fading into the circular view, and the head
                            // drawable shows until the image arrives.
                            Glide.with(lawyerIco.getContext()).load(jsonData.getString("handleAvatar") + "").dontAnimate().placeholder(R.drawable.head).into(lawyerIco);
                        }

                    } else {
                        dividerOne.setVisibility(View.GONE);
                        isFinishIco.setImageResource(R.drawable.undone);
                        finishLawyerLayout.setVisibility(View.GONE);
                        finishTimeLayout.setVisibility(View.GONE);
                    }
                    // A non-empty node is preferred for the subtitle, then title, then "无".
                    if (!jsonData.isNull("node")&&!jsonData.getString("node").isEmpty())
                        subTaskName.setText(jsonData.getString("node"));
                    else
                        subTaskName.setText(jsonData.isNull("title")?"无":jsonData.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String s) {
                netDialog.dismiss();
                // Shows the text after the first semicolon: "code;message" shows "message".
                Toast.makeText(mContext, s.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                netDialog.dismiss();
                Toast.makeText(mContext, "当前任务数据异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Initialised when the object is built, so it already exists when initView hands it to the
     * adapter despite its later position.
     */
    private List<List<ProgressBean>> mData = new ArrayList<>();

    private void initView() {
        headViewTitleText.setText("任务详情");
        headViewLeftImg.setVisibility(View.VISIBLE);
        headViewLeftImg.setImageResource(R.drawable.back3x);
        // The adapter starts with the empty mData; page 0 later swaps in a new list through
        // setmData.
        adapter = new TaskProgressAdapter(mData, elvContent);
        elvContent.setAdapter(adapter);
        elvContent.setFunction(PullableExpandableListView.ALL);
        // null removes the list's default expand arrow.
        elvContent.setGroupIndicator(null);
        noDataImg.setImageResource(R.drawable.no_new_state);
        noDataTxt.setText("暂无相关动态");
        noDataPage.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Hidden until a first page comes back empty.
        noDataPage.setVisibility(View.GONE);
        // Pull on the empty-page view reloads page 0 and always stops its spinner, whatever the
        // outcome.
        srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProgressData(0, new IDoSomething() {
                    @Override
                    public void doSomething(Object o) {
                        if (o instanceof Integer) {
                            page = (int) o;
                        }
                        srlayout.setRefreshing(false);
                        Toast.makeText(mContext, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The list's own pull-down reloads page 0, and its pull-up loads the page stored in page.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getProgressData(0, new IDoSomething() {
                    @Override
                    public void doSomething(Object o) {
                        if (o instanceof Integer) {
                            page = (int) o;
                        }
                        refreshLayout.stopRefresh(0);
                        Toast.makeText(mContext, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Uses the field page, which the previous successful reply set.
                getProgressData(page, new IDoSomething() {
                    @Override
                    public void doSomething(Object o) {
                        if (o instanceof Integer) {
                            page = (int) o;
                            Toast.makeText(mContext,"new page:"+page,Toast.LENGTH_SHORT).show();
                        }
                        refreshLayout.stopLoadmore(0);
                        Toast.makeText(mContext, "加载完成", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Cleared so no placeholder text shows until the detail reply arrives.
        taskName.setText("");
        subTaskName.setText("");
    }

    private int taskId;

    /**
     * The back arrow in the header closes the screen.
     */
    @OnClick(R.id.head_view_left_img)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_view_left_img:
                finish();
                break;
        }
    }
}
