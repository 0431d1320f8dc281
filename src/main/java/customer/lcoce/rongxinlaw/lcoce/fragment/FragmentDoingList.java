/*
 * Shows one tab of in-progress service orders and law cases, fetched from "order/getOrderList" and
 * shown in a pull-to-refresh list with a live countdown on each row. The "type" argument becomes
 * the request's type filter and picks the empty-state rule. The first fetch waits until the view
 * exists and the tab is visible; onResume fetches again when the shared "TYPE" flags say so. A
 * background thread posts a tick each second, and the handler rewrites each row's countdown text
 * before redrawing. The adapter edits the same list the fragment fills: cancelling an order
 * removes its row through CoupCallBack and sets those flags.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.CoupCallBack;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.CaseBackActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.CaseDetail;
import customer.lcoce.rongxinlaw.lcoce.activity.PayMoneyActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceFeedbackActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ServiceProcessDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceModel;
import customer.lcoce.rongxinlaw.lcoce.utils.ConstantUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MPermissionss;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.SheardPreferenceUtil;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.CommomDialogNew;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDoingList extends Fragment {
    @BindView(R.id.list_view)
    XListView listView;
    Unbinder unbinder;
    private View view;
    MyAdapter adapter;
    /**
     * The adapter is given this same list object, so clearing or refilling it here only shows up
     * after notifyDataSetChanged.
     */
    List<ServiceModel> data = new ArrayList<>();
    private boolean isvis = false;//视图已创建但尚未加载数据
    @BindView(R.id.nodata)
    RelativeLayout nodata;

    /**
     * Mapped tab value, not the raw argument: it is sent as the request's "type" parameter and
     * picks which array decides the empty-state layout.
     */
    int type = -1;
    /**
     * Loading dialog handle, shared by getData and the adapter's cancleOrder; each call overwrites
     * it with the dialog it opened.
     */
    private Dialog netDialog;
    private FragmentDoing parent;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment. Each what==1 message recomputes every row's countdown text from the current clock.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getOrder_zt() == 5) {
                        // Hours left in a 24-hour window for status 5: elapsed seconds divided by
                        // 3600.0, taken from 24. Created 9000 s ago gives 24 - 2.5 = 21.5, shown
                        // as "21h".
                        double djs = 24 - ((System.currentTimeMillis() / 1000) - data.get(i).getOrder_creatime()) / 3600.0;
                        if (djs >= 1) {
                            data.get(i).setOrder_djs((int) djs + "h");
                        } else {
                            // Under one hour left, it switches to minutes, then seconds under one
                            // minute: 0.5 h becomes 30 min, and 0.01 h becomes 0.6 min, which
                            // shows as "36s".
                            if (djs > 0 && djs < 1) {
                                double min = djs * 60;
                                if (min >= 1 && min < 60) {
                                    data.get(i).setOrder_djs((int) min + "min");
                                } else if (min > 0 && min < 1) {
                                    data.get(i).setOrder_djs((int) (min * 60) + "s");
                                }
                            } else {
                                // Past the 24 hours, the overrun in seconds is bucketed as
                                // seconds, minutes or hours. An overrun of 86400 s or more shows a
                                // fixed "over 24h" label. An exact 0.0 result lands here and shows
                                // an overrun of 0 s.
                                int time = (int) ((System.currentTimeMillis() / 1000) - data.get(i).getOrder_creatime() - 24 * 3600);
                                if (time < 60) {
                                    data.get(i).setOrder_djs("超时" + time + "s");
                                } else if (time >= 60 && time < 60 * 60) {
                                    data.get(i).setOrder_djs("超时" + time / 60 + "min");
                                } else if (time >= 60 * 60 && time < 24 * 60 * 60) {
                                    data.get(i).setOrder_djs("超时" + time / 3600 + "h");
                                } else {
                                    data.get(i).setOrder_djs("已超时24h");
                                }
                            }
                        }
                    } else {
                        // Every status other than 5 uses a 300-second window. Created 400 s ago
                        // gives -100, so the else branch shows an overrun of 100/60 = 1 min. Rows
                        // with creation time 0 have an overrun near the full epoch-seconds value,
                        // so they get the over-24h label.
                        int djs = 300 - (int) ((System.currentTimeMillis() / 1000) - data.get(i).getOrder_creatime());
                        if (djs >= 0) {
                            data.get(i).setOrder_djs(djs + "s");
                        } else {
                            int time = Math.abs(djs);
                            if (time < 60) {
                                data.get(i).setOrder_djs("超时" + time + "s");
                            } else if (time >= 60 && time < 60 * 60) {
                                data.get(i).setOrder_djs("超时" + time / 60 + "min");
                            } else if (time >= 60 * 60 && time < 24 * 60 * 60) {
                                data.get(i).setOrder_djs("超时" + time / 3600 + "h");
                            } else {
                                data.get(i).setOrder_djs("已超时24h");
                            }
                        }
                    }
                }
                // The adapter rebinds every visible row once per tick. Other text set in getView,
                // such as timeStatus, is also reapplied on each tick.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Must be called before any fetch succeeds, because refreshParent dereferences parent without
     * a null check.
     */
    public void setParent(FragmentDoing fd) {
        this.parent = fd;
    }

    String orderType = "1";

    void refreshParent() {
        parent.onrefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doing_list, null);
        unbinder = ButterKnife.bind(this, view);
        // A missing argument defaults to -1, and the else branch turns that into 0. Argument 0
        // stays 0, and any other n becomes n+1, so 1 becomes 2.
        type = getArguments().getInt("type", -1);
        if (type == 0) type = 0;
        else type += 1;

        setData();
        // Marks that the view exists but has not loaded yet. If the tab is already visible, it
        // loads now with a dialog and clears the mark, so setUserVisibleHint will not load again.
        isvis = true;
        if (getUserVisibleHint()) {
            getData(true, 1);
            isvis = false;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints can arrive before onCreateView. The flag makes sure the first visible hint after
        // the view exists triggers exactly one load.
        if (isvis && isVisibleToUser) {
            getData(true,1);
            isvis = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two flags read under the same key through separate getters. saveType and saveTypes write
        // them elsewhere, for example after a cancel, to ask this tab to reload. The argument
        // mapping is redone because onResume can run without a fresh onCreateView.
        int TYPE = Utils.getType(getActivity(), "TYPE");
        int TYPEs = Utils.getTypes(getActivity(), "TYPE");
        type = getArguments().getInt("type", -1);
        if (type == 0) type = 0;
        else type += 1;
        // Any positive TYPE triggers one silent fetch. When TYPE matches this tab's mapped type, a
        // second identical fetch follows, so a matching tab sends two requests.
        if (TYPE > 0) {
            getData(false,1);
            if (TYPE == ConstantUtil.RUNNING_ONLINE && type == 2) {
                getData(false,1);
            } else if (TYPE == ConstantUtil.RUNNING_PHONE && type == 3) {
                getData(false,1);
            } else if (TYPE == ConstantUtil.RUNNING_CONTRACT && type == 4) {
                getData(false,1);
            } else if (TYPE == ConstantUtil.RUNNING_FIND_LAWYER && type == 5) {
                getData(false,1);
            }
        }else if(TYPEs==-1&&type==4){
            getData(false,1);
        }
    }

    private void setData() {
        listView.setPullRefreshEnable(true);
        listView.setFooterTextStr("上拉查看更多", "正在加载...");
        // Load-more stays disabled; every fetch asks from start 0 and replaces the whole list, so
        // onLoadMore has nothing to do.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The current rows stay shown while the refresh request is in flight. onSuccess
                // clears the list before refilling.
                getData(false,0);
            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter = new MyAdapter(data, getActivity(), new CoupCallBack() {
            @Override
            public void back(int count, float price, ArrayList<Integer> couponID) {

            }

            @Override
            public void orderBack(int cout, int oid, int pid) {
                // Removes only the first row whose oid matches, then sets both flags so onResume
                // reloads. If nothing matches, the list and flags are unchanged, but the adapter
                // is still notified.
                for (int i = 0; i <data.size(); i++) {
                    if(data.get(i).getOid()==oid){
                        data.remove(i);
                        Utils.saveType(getActivity(),"TYPE",ConstantUtil.RUNNING_CONTRACT);
                        Utils.saveTypes(getActivity(),"TYPE",-1);
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        // Starts the one-second ticker each time the view is created. onDestroyView stops it by
        // clearing timerThread.
        startRun();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are offset by one because the list's first row is its header, so data
                // row k arrives as k+1. Type 6 rows are law cases and open the case screen; the
                // rest open the service detail.
                if (data.get(i - 1).getOrder_type() == 6) {//案件
                    Intent intent = new Intent(getActivity(), CaseDetail.class);
                    intent.putExtra("caseId", data.get(i-1).getOid());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ServiceProcessDetailActivity.class);
                    intent.putExtra("oid", data.get(i-1).getOid());
                    intent.putExtra("type", data.get(i - 1).getOrder_type());
                    intent.putExtra("title", data.get(i-1).getOrder_text());
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    /**
     * The ticker thread keeps running only while it is the thread stored here. Clearing or
     * replacing this field ends the old loop, and volatile makes that write visible to it.
     */
    private volatile Thread timerThread;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the ticker loop after its current sleep and drops any queued ticks, so the handler
        // stops touching the adapter of a destroyed view.
        timerThread = null;
        handler.removeMessages(1);
    }

    /**
     * Drives the countdown with one tick per second. Every call starts a new background thread
     * that loops until the view is destroyed or a later call replaces it.
     */
    private void startRun() {
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The check runs once per tick. A thread whose field was replaced by a newer
                // startRun call exits at its next check, leaving only one ticker looping.
                while (timerThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        timerThread.start();
    }

    /**
     * Fetches the full list and replaces data. flag=true shows and later closes a loading dialog.
     * key=0 marks a pull-to-refresh, which shows a success toast when flag is false.
     */
    private void getData(boolean flag,int key) {
        try {
            Map<String, String> param = new HashMap<>();
            // orderType is always "1" and start is always "0"; only the mapped type differs
            // between tabs.
            param.put("orderType", orderType);
            param.put("start", "0");
            param.put("type", type + "");
            if(flag) {
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("order/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray jsonArray, Object o) {
                    if (getActivity() != null) {
                        // Clears the reload flag that onResume checks, so a later resume does not
                        // fetch again until something sets it.
                        Utils.saveType(getActivity(),"TYPE",0);
                    }
                    JSONArray order = null;
                    JSONArray lawcase = null;
                    // The old rows are cleared before parsing. If parsing throws, the rows added
                    // before the error stay and the rest are lost.
                    data.clear();
                    List<String> img = null;
                    try {

                       // The response's first element is expected to hold two arrays: "order" for
                       // service orders and "lawcase" for cases. Orders are appended first, so
                       // they always come before cases in the list.
                       order = jsonArray.getJSONObject(0).getJSONArray("order");
                       lawcase = jsonArray.getJSONObject(0).getJSONArray("lawcase");
                        for (int i = 0; i < order.length(); i++) {
                            JSONObject json = order.getJSONObject(i);
                            ServiceModel bean = new ServiceModel();
                            bean.setTimeStatus(json.getString("timeStatus"));
                            bean.setOid(json.getInt("id"));
                            bean.setPid(json.getInt("pid"));
                            // Price arrives as an integer in hundredths, for example 1990, and is
                            // stored as 19.9.
                            bean.setPrice(json.getDouble("price") / 100);
                            bean.setOrder_text(json.getString("title"));
                            bean.setOrder_type(json.getInt("type"));
                            bean.setOrder_zt(json.getInt("status"));
                            // A null createTime is stored as 0, which makes the countdown show the
                            // over-24h label.
                            if(json.isNull("createTime")){
                                bean.setOrder_creatime(0L);
                            }else {
                                bean.setOrder_creatime(json.getLong("createTime"));
                            }
                            img = new ArrayList<>();
                            // Orders carry exactly one avatar string, which may be the text
                            // "null"; getView treats that as missing.
                            img.add(json.getString("avatar"));
                            bean.setOrder_img(img);
                            bean.setOrder_name(json.getString("sign"));
                            bean.setOrder_phone(json.getString("account"));
                            bean.setDescribe(json.getString("describe"));
                            data.add(bean);


                        }
                        for (int i = 0; i <lawcase.length(); i++) {
                            JSONObject json = lawcase.getJSONObject(i);
                            ServiceModel bean = new ServiceModel();
                            bean.setOid(json.getInt("id"));
                            bean.setPrice(0);
                            bean.setOrder_text(json.getString("title"));
                            bean.setOrder_type(json.getInt("type"));
                            // Cases get fixed values: status 3 so they show as in service, price
                            // 0, and creation time 0.
                            bean.setOrder_zt(3);
                            bean.setOrder_creatime(0L);
                            JSONArray lawyerList = json.getJSONArray("lawyerList");
                            img = new ArrayList<>();
                            // The image list is recreated on each pass, so only the last lawyer's
                            // avatar and realname remain. An empty lawyerList leaves an empty
                            // list, and no heads are drawn.
                            for (int y = 0; y < lawyerList.length(); y++) {
                                JSONObject o1 = lawyerList.getJSONObject(y);
                                img = new ArrayList<>();
                                img.add(o1.getString("avatar"));
                                bean.setOrder_name(o1.getString("realname"));
                            }
                            bean.setOrder_img(img);
                            bean.setOrder_jindu(json.getString("flow"));
                            data.add(bean);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // Lets the parent fragment refresh as well. This is the call that needs
                    // setParent to have run.
                    refreshParent();
                    //无数据布局
                    if(type==0){
                        // For type 0 the test is on the outer response array's length, the count
                        // of top-level elements, not on how many orders or cases it holds.
                        if(jsonArray.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }
                        if(jsonArray.length()>0){
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    else if(type==1){
                        // Types 1 to 5 decide the empty state only from the order array; type 6
                        // decides it only from lawcase. Any other type leaves the empty layout as
                        // it was.
                        if(order == null || order.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    else if(type==2){
                        if(order == null || order.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    else if(type==3){
                        if(order == null || order.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    else if(type==4){
                        if(order == null || order.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    else if(type==5){
                        if(order == null || order.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    else if(type==6){
                        if(lawcase == null || lawcase.length()==0){
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            nodata.setVisibility(View.GONE);
                        }
                    }

                    // The toast only shows for a silent pull-to-refresh while still attached;
                    // onResume fetches pass key 1 and stay quiet.
                    if(!flag && key ==0 && getActivity() != null) {
                        Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String s) {
                    // The failure text must contain a ';'. Only the part after the first one is
                    // shown, and a text without it throws here.
                    Toast.makeText(getActivity(), s.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    if(flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listView.stopRefresh();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if(flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listView.stopRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each ServiceModel to an item_service row. The status decides labels, heads and
     * buttons, and the two buttons start cancel, pay, feedback or call actions. Cancel results
     * come back through CoupCallBack.orderBack.
     */
    class MyAdapter extends BaseAdapter {
        TextView isShowTitle;
        private PopupWindow requestCallPop;
        private View requestCallPopView;
        private List<ServiceModel> list;
        private Context context;
        LayoutInflater inflater;
        CoupCallBack callback;

        public MyAdapter(List<ServiceModel> list, Context context, CoupCallBack callBack) {
            // Keeps the caller's list reference instead of a copy; the fragment relies on this to
            // add, clear and remove rows.
            this.list = list;
            this.context = context;
            this.callback = callBack;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids change whenever rows are removed or
            // reordered.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // Recycled row views reuse their ViewHolder from the tag. Each status branch below
            // sets only some views, so any view a branch leaves alone keeps what an earlier
            // binding set.
            if (view == null) {
                view = inflater.inflate(R.layout.item_service, null);
                mViewHolder = new ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            final ServiceModel bean = list.get(i);
            mViewHolder.tvType.setText(bean.getOrder_text());
            mViewHolder.tvName.setText(bean.getOrder_name());//名字
            mViewHolder.tvDjs.setText(bean.getOrder_djs());//倒计时
            // Head images are added fresh on each bind, so the container is emptied first to avoid
            // stacking heads from a recycled row.
            mViewHolder.img_ll.removeAllViews();
            final int zt = bean.getOrder_zt();
            // Status 1 (awaiting payment): cancel on the left, pay on the right, and one fixed
            // placeholder head.
            if (zt == 1) {//待付款
                mViewHolder.tvZt.setText("待付款");
                mViewHolder.tvLeft.setText("取消订单");
                mViewHolder.tvRight.setText("去付款");
                mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                mViewHolder.tvRight.setVisibility(View.VISIBLE);
                mViewHolder.v1.setVisibility(View.VISIBLE);
                mViewHolder.ll.setVisibility(View.GONE);
                RelativeLayout view2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_head, null);
                CircleImageView img = view2.findViewById(R.id.img);
                img.setImageResource(R.drawable.daifukuang3x);
                mViewHolder.img_ll.addView(view2);
            } else if (zt == 2) {//匹配中
                mViewHolder.tvZt.setText("匹配律师中");
                mViewHolder.tvLeft.setText("服务反馈");
                mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                mViewHolder.tvRight.setVisibility(View.GONE);
                mViewHolder.v1.setVisibility(View.GONE);
                mViewHolder.rl.setVisibility(View.GONE);
                mViewHolder.ll.setVisibility(View.VISIBLE);
                mViewHolder.tvJindu.setText("预计10分钟内");
                RelativeLayout view2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_head, null);
                CircleImageView img = view2.findViewById(R.id.img);
                img.setImageResource(R.drawable.pipeilvshi3x);
                mViewHolder.img_ll.addView(view2);
            } else if (zt == 3 || zt == 4 || zt == 5) {//服务中
                List<String> img_list = bean.getOrder_img();
                for (int j = 0; j < img_list.size(); j++) {
                    RelativeLayout view2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_head, null);
                    CircleImageView img = view2.findViewById(R.id.img);
                    // The literal text "null", a null value and an empty string all fall back to
                    // the default head; anything else is loaded with Glide.
                    if (!"null".equals(img_list.get(j)) && img_list.get(j) != null && !"".equals(img_list.get(j))) {
                        Glide.with(context).load(img_list.get(j)).into(img);
                    } else {
                        img.setImageResource(R.drawable.def_head_ico);
                    }
                    mViewHolder.img_ll.addView(view2);
                }
                mViewHolder.tvZt.setText("服务中");
                if (zt == 3) {
                    mViewHolder.ll.setVisibility(View.VISIBLE);
                    mViewHolder.rl.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setText("服务反馈");
                    // Status 3 with order type 2 hides the right button. Type 6, the case rows,
                    // shows the case's flow text as progress. Types 3 to 5 show a contact-lawyer
                    // button.
                    if (bean.getOrder_type() == 2) {
                        mViewHolder.tvRight.setVisibility(View.GONE);
                        mViewHolder.v1.setVisibility(View.GONE);
                        mViewHolder.tvJindu.setText("律师回复中");
                    } else if (bean.getOrder_type() == 6) {
                        mViewHolder.tvZt.setText("服务中");
                        mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                        mViewHolder.tvRight.setVisibility(View.GONE);
                        mViewHolder.v1.setVisibility(View.GONE);
                        mViewHolder.ll.setVisibility(View.VISIBLE);
                        mViewHolder.rl.setVisibility(View.GONE);
                        mViewHolder.tvJindu.setText(bean.getOrder_jindu());
                    } else if (bean.getOrder_type() == 3 || bean.getOrder_type() == 4 || bean.getOrder_type() == 5) {
                        mViewHolder.tvRight.setText("联系律师");
                        mViewHolder.tvRight.setVisibility(View.VISIBLE);
                        mViewHolder.v1.setVisibility(View.VISIBLE);
                        mViewHolder.tvJindu.setText("马上回电你");
                    }
                } else if (zt == 4) {//服务中
                    mViewHolder.ll.setVisibility(View.VISIBLE);
                    mViewHolder.rl.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setText("服务反馈");
                    mViewHolder.tvZt.setText("服务中");
                    mViewHolder.tvJindu.setText(bean.getDescribe());
                    if (bean.getOrder_type() == 2) {
                        mViewHolder.tvRight.setVisibility(View.GONE);
                        mViewHolder.v1.setVisibility(View.GONE);
                        // For status 4, order type 2, a server timeStatus replaces the ticking
                        // countdown unless it is null or the text "null".
                        if(!"null".equals(bean.getTimeStatus()) && bean.getTimeStatus()!= null){
                            mViewHolder.tvDjs.setText(bean.getTimeStatus());
                        }else {
                            mViewHolder.tvDjs.setText(bean.getOrder_djs());
                        }
                    } else {
                        mViewHolder.tvRight.setText("联系律师");
                        mViewHolder.tvRight.setVisibility(View.VISIBLE);
                        mViewHolder.v1.setVisibility(View.VISIBLE);
                        // Other status 4 types always show timeStatus, even when it is null, and
                        // the per-second rebind keeps overriding the countdown.
                        mViewHolder.tvDjs.setText(bean.getTimeStatus());
                    }
                } else if (zt == 5) {//服务中
                    mViewHolder.tvLeft.setText("服务反馈");
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvRight.setVisibility(View.GONE);
                    mViewHolder.v1.setVisibility(View.GONE);
                    mViewHolder.rl.setVisibility(View.VISIBLE);
                    mViewHolder.ll.setVisibility(View.VISIBLE);
                    // Status 5 order type 2 shows the order description as progress; other types
                    // show a fixed drafting-or-review label.
                    if (bean.getOrder_type() == 2) {
                        mViewHolder.tvJindu.setText(bean.getDescribe());

                    }else {
                        mViewHolder.tvJindu.setText("合同草拟/审查中");
                    }

                }
            }
            // Listeners are set again on every bind so a recycled row acts on its current bean. zt
            // and bean are captured as final values for the click handlers.
            mViewHolder.tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (zt == 1) {//取消
                        // Cancelling asks for confirmation first; only a confirm calls the server.
                        // Both answers dismiss the dialog.
                        new CommomDialogNew(context, R.style.dialog, "您确定取消该订单？", new CommomDialogNew.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    cancleOrder(bean.getOid());
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setIcoBefVisible(R.drawable.wrong_1206_3x).show();
                    } else if (bean.getOrder_type() == 6) {//反馈案件跳转
                        Intent intent = new Intent(context, CaseBackActivity.class);
                        intent.putExtra("caseId",bean.getOid());
                        context.startActivity(intent);
                    } else {//反馈
                        Intent intent = new Intent(context, ServiceFeedbackActivity.class);
                        intent.putExtra("oid", bean.getOid());
                        context.startActivity(intent);
                    }
                }
            });
            mViewHolder.tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any status other than 1 reaches the call branch if the right button is
                    // clicked; it is hidden in several of those layouts.
                    if (zt == 1) {//支付
                        Intent intent = new Intent(context, PayMoneyActivity.class);
                        intent.putExtra("content", bean.getOrder_text());
                        intent.putExtra("price", bean.getPrice() + "");
                        intent.putExtra("oid", bean.getOid());
                        PersonInfo person = SheardPreferenceUtil.getCachePersonInfo(getActivity());
                        // Payment type 5 is sent only when the cached profile has vipType 1 and a
                        // zero balance; every other case sends 4.
                        if(person.vipType == 1 && person.balance == 0){
                            intent.putExtra("type",5);
                        }else{
                            intent.putExtra("type",4);
                        }
                        context.startActivity(intent);
                    } else {//律师拨打电话
                        // Calls the order's account number only after READ_PHONE_STATE is granted;
                        // a refusal shows a toast and does not dial.
                        MPermissionss.requestPermissions(null, getActivity(), 0, Manifest.permission.READ_PHONE_STATE, new MPermissionss.ICalllback() {
                            @Override
                            public void onSuccess() {
                                Utils.call(bean.getOrder_phone(), context);
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(context, "app缺少必要权限，无法拨打电话", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }
            });
            return view;
        }

        //取消订单接口
        private void cancleOrder(final int oid) {
            // Sends oid to "product/cancelOrder" with a loading dialog. On success it notifies the
            // fragment through orderBack, which removes the row and sets the reload flags.
            Map<String, String> params = new HashMap<>();
            params.put("oid", oid + "");
            // Writes the fragment's netDialog field, the same one getData uses, so the dialog
            // closed later is the one most recently stored there.
            netDialog = MLoadingDialog.showAndCreateDialog(context);
            MyNetWork.getData("product/cancelOrder", params, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray jsonArray, Object o) {
                    // The count and pid arguments are passed as 0; the fragment's orderBack only
                    // uses oid.
                    callback.orderBack(0, oid,0);
                    MLoadingDialog.closeDialog(netDialog);
                    Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(String s) {
                    // As in getData's onFail, the text must contain a ';', and only the part after
                    // it is shown.
                    Toast.makeText(context, s.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    MLoadingDialog.closeDialog(netDialog);
                }
            });
        }

        /**
         * Binds the item_service child views once per inflated row; getView stores it in the row's
         * tag for reuse.
         */
        class ViewHolder {
            @BindView(R.id.img_ll)
            LinearLayout img_ll;
            @BindView(R.id.tv_zt)
            TextView tvZt;
            @BindView(R.id.img_djs)
            ImageView imgDjs;
            @BindView(R.id.tv_djs)
            TextView tvDjs;
            @BindView(R.id.rl)
            RelativeLayout rl;
            @BindView(R.id.tv_right)
            TextView tvRight;
            @BindView(R.id.v1)
            View v1;
            @BindView(R.id.tv_jindu)
            TextView tvJindu;
            @BindView(R.id.tv_left)
            TextView tvLeft;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_type)
            TextView tvType;
            @BindView(R.id.ll)
            LinearLayout ll;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
