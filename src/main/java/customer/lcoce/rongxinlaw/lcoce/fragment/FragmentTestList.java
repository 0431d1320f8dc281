/*
 * Shows a user's service orders and law cases in a pull-to-refresh list, fetched from
 * "order/getOrderList" with a page filter that setParent turns into the "type" parameter.
 * onCreateView binds the views, builds the adapter over the shared data list and starts a
 * background ticker. Each tick makes the main-thread handler recompute every row's countdown text
 * and redraw. getData clears data, refills it from the response's "order" and "lawcase" arrays,
 * and then asks the parent to refresh. Row buttons cancel or pay for unpaid orders, open feedback
 * or case screens, or place a call after a permission request; a successful cancel removes its row
 * through the callback passed to the adapter.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

/**
 * Each view lifetime loads once on becoming visible. onCreateView loads at once if the page is
 * already visible; otherwise the first setUserVisibleHint(true) after the view exists does it,
 * guarded by isvis.
 */
public class FragmentTestList extends Fragment {

    @BindView(R.id.list_view)
    XListView listView;
    @BindView(R.id.nodata)
    RelativeLayout nodata;
    Unbinder unbinder;
    MyAdapter adapter;
    /**
     * The adapter is given this same list object, so changes made here, by the handler or by
     * getData, appear once notifyDataSetChanged is called.
     */
    List<ServiceModel> data = new ArrayList<>();
    private View view;
    /**
     * Stays -1 until setParent runs. It is sent as the request's "type" parameter and also chooses
     * which count decides the empty view in onSuccess.
     */
    int type = -1;
    private Dialog netDialog;

    /**
     * Maps the page index to a request type: 0 stays 0, and any other hit is shifted up by one.
     * For example, hit 1 gives type 2 and hit 5 gives type 6, so this method never yields type 1.
     */
    public void setParent(FragmentTest parent, int hit) {
        this.parent = parent;
        if (hit == 0) {
            type = 0;
        } else {
            type = hit +1;
        }
        Log.i("ddddddd", type + "-----------------");
    }

    private FragmentTest parent;
    /**
     * Sent as the orderType parameter. When it is "2", lawcase rows are built with status 6
     * instead of 3.
     */
    String orderType = "1";

    /**
     * Does nothing until setParent has supplied a parent. It is called after each successful load
     * and after a row is removed by a cancel.
     */
    void refreshParent() {
        if (parent != null) {
            parent.onrefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doing_list, null);
        unbinder = ButterKnife.bind(this, view);
        // setData must run before any getData, because the network callbacks use adapter and
        // listView, and the ticker's handler uses adapter.
        setData();
        // isvis is set before the visibility check and cleared only when a load actually starts. A
        // page that is hidden now therefore still loads once, later, from setUserVisibleHint.
        isvis = true;
        if (getUserVisibleHint()) {
            getData(true, 1);
            isvis = false;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting the ticker ends its loop, because a sleeping thread gets
        // InterruptedException and breaks. Removing message 1 drops ticks that were already queued
        // for the old view. A recreated view starts a fresh ticker in setData.
        if (ticker != null) {
            ticker.interrupt();
        }
        handler.removeMessages(1);
    }

    private boolean isvis = false;

    /**
     * This can run before onCreateView. At that point isvis is still false, so nothing loads, and
     * onCreateView's getUserVisibleHint check covers that case instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isvis && isVisibleToUser) {
            getData(true, 1);
            isvis = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored "TYPE" value is reset to 0 by every successful load, so a positive value here
        // means something set it after the last load.
        int TYPE = Utils.getType(getActivity(), "TYPE");
        int TYPEs = Utils.getTypes(getActivity(), "TYPE");
        // Any positive TYPE reloads without a dialog. When the value also matches this page's type
        // through the ConstantUtil constants, a second identical request is sent.
        if (TYPE > 0) {
            getData(false, 1);
            if (TYPE == ConstantUtil.RUNNING_ONLINE && type == 2) {
                getData(false, 1);
            } else if (TYPE == ConstantUtil.RUNNING_PHONE && type == 3) {
                getData(false, 1);
            } else if (TYPE == ConstantUtil.RUNNING_CONTRACT && type == 4) {
                getData(false, 1);
            } else if (TYPE == ConstantUtil.RUNNING_FIND_LAWYER && type == 5) {
                getData(false, 1);
            }
        } else if (TYPEs == -1 && type == 4) {
            getData(false, 1);
        }
    }

    private void setData() {
        listView.setPullRefreshEnable(true);
        listView.setFooterTextStr("上拉查看更多", "正在加载...");
        // Load-more stays off, so only pull-to-refresh can trigger a request. Every request asks
        // for start "0".
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The current rows stay shown while the refresh request is in flight. onSuccess
                // clears the list before refilling.
                getData(false, 0);
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new MyAdapter(data, getActivity(), new CoupCallBack() {
            @Override
            public void back(int count, float price, ArrayList<Integer> cidList) {

            }

            // Removes the first row whose oid matches and notifies the parent, then redraws. If no
            // row matches, only the redraw happens. The count and pid arguments are ignored.
            @Override
            public void orderBack(int cout, int oid, int pid) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getOid() == oid) {
                        data.remove(i);
                        refreshParent();
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        // The ticker starts only after the adapter exists, because every tick calls
        // adapter.notifyDataSetChanged.
        startRun();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of data indices, so position 1 shows data.get(0);
                // this relies on a single row sitting before the items. Order type 6 marks a law
                // case and opens CaseDetail by caseId. Every other type opens the service detail
                // screen with its oid, type and title.
                if (data.get(position - 1).getOrder_type() == 6) {
                    Intent intent = new Intent(getActivity(), CaseDetail.class);
                    intent.putExtra("caseId", data.get(position - 1).getOid());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ServiceProcessDetailActivity.class);
                    intent.putExtra("oid", data.get(position - 1).getOid());
                    intent.putExtra("type", data.get(position - 1).getOrder_type());
                    intent.putExtra("title", data.get(position - 1).getOrder_text());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts one tick per second to the handler, which rewrites each row's countdown label. An
     * interrupted sleep ends the loop.
     */
    private Thread ticker;

    /**
     * Each call creates and starts a new thread and stores it in ticker. Only the most recent
     * thread can be interrupted from onDestroyView.
     */
    private void startRun() {
        ticker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The interrupt flag is checked only here, between sleeps; an interrupt that
                // arrives during the sleep leaves through the catch below. Other exceptions are
                // printed and the loop continues.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        ticker.start();

    }

    /**
     * Built with the no-argument constructor, so the handler uses the looper of the thread that
     * creates the fragment. Ticks from the background thread therefore run there, on the same
     * thread that changes data and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                for (int i = 0; i < data.size(); i++) {
                    // Status 5 rows count down 24 hours from createTime, which is read as seconds
                    // because the current time is divided by 1000. For example, a row created 5400
                    // s ago gives 24 - 1.5 = 22.5, shown as "22h". A row created 23.5 h ago gives
                    // 0.5, which becomes 30 min and is shown as "30min".
                    if (data.get(i).getOrder_zt() == 5) {
                        //倒计时
                        double djs = 24 - ((System.currentTimeMillis() / 1000 - data.get(i).getOrder_creatime()) / 3600.0);
                        if (djs >= 1) {
                            data.get(i).setOrder_djs((int) (djs) + "h");
                        } else if (djs > 0 && djs < 1) {
                            double min = djs * 60;
                            if (min >= 1 && min < 60) {
                                data.get(i).setOrder_djs((int) (min) + "min");
                            } else if (min > 0 && min < 1) {
                                double s = min * 60;
                                data.get(i).setOrder_djs((int) s + "s");
                            }
                        } else {
                            // Seconds past the 24-hour mark. For example, 90000 s elapsed gives s
                            // = 3600, which reaches the hours case and shows 1 h overdue. A
                            // createTime of 0 makes the elapsed time huge, so the row ends in the
                            // fixed "over 24h" label.
                            int s = (int) (System.currentTimeMillis() / 1000 - data.get(i).getOrder_creatime() - 86400);
                            if (s < 60) {
                                data.get(i).setOrder_djs("超时" + s + "s");
                            } else if (s >= 60 && s < 3600) {
                                data.get(i).setOrder_djs("超时" + s / 60 + "min");
                            } else if (s >= 3600 && s < 86400) {
                                data.get(i).setOrder_djs("超时" + s / 3600 + "h");
                            } else {
                                data.get(i).setOrder_djs("已超时24h");
                            }
                        }
                    } else {
                        //倒计时
                        int djs = 5 * 60 - (int) (System.currentTimeMillis() / 1000 - data.get(i).getOrder_creatime());
                        if (djs >= 0) {
                            data.get(i).setOrder_djs(djs + "s");
                        } else {
                            int s = Math.abs(djs);
                            if (s < 60) {
                                data.get(i).setOrder_djs("超时" + s + "s");
                            } else if (s >= 60 && s < 3600) {
                                data.get(i).setOrder_djs("超时" + s / 60 + "min");
                            } else if (s >= 3600 && s < 86400) {
                                data.get(i).setOrder_djs("超时" + s / 3600 + "h");
                            } else {
                                data.get(i).setOrder_djs("已超时24h");
                            }
                        }
                    }
                }
                // Runs every second while rows exist or not, so every visible row is rebound once
                // a second.
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * flag shows and later closes the blocking loading dialog. A key of 0 marks a pull-to-refresh,
     * which shows a success toast when flag is false. The callers use (true, 1) for the first
     * visible load, (false, 1) from onResume and (false, 0) from pull-to-refresh.
     */
    private void getData(final boolean flag, final int key) {

        try {

            Map<String, String> param = new HashMap<>();
            param.put("orderType", orderType);
            param.put("start", "0");
            param.put("type", type + "");

            if (flag) {
                // netDialog is a field shared with cancleOrder. A newer dialog replaces the
                // reference, and each callback closes whichever dialog is stored when it runs.
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }

            MyNetWork.getData("order/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object o) {
                    if (getActivity() != null) {
                        // Resetting TYPE to 0 stops onResume from reloading again until something
                        // stores a new value.
                        Utils.saveType(getActivity(), "TYPE", 0);
                    }
                    List<String> img = null;
                    JSONArray order = null;
                    JSONArray lawcase = null;
                    // The list is cleared before parsing, so a parse error leaves it empty rather
                    // than half old and half new.
                    data.clear();
                    try {
                        // The response must be an array whose first object holds both "order" and
                        // "lawcase" arrays. If either one is missing, the catch below runs.
                        order = array.getJSONObject(0).getJSONArray("order");
                        lawcase = array.getJSONObject(0).getJSONArray("lawcase");
                        for (int i = 0; i < order.length(); i++) {
                            JSONObject json = order.getJSONObject(i);
                            ServiceModel bean = new ServiceModel();
                            bean.setTimeStatus(json.getString("timeStatus"));
                            bean.setOid(json.getInt("id"));
                            bean.setPid(json.getInt("pid"));
                            // The server amount is divided by 100; for example, 1990 becomes 19.9,
                            // which is later passed to the pay screen as text.
                            bean.setPrice(json.getDouble("price") / 100.0);
                            bean.setOrder_text(json.getString("title"));
                            bean.setOrder_type(json.getInt("type"));
                            bean.setOrder_zt(json.getInt("status"));
                            // A null createTime becomes 0. That value makes the handler show the
                            // maximum overdue label for the row.
                            if (json.isNull("createTime")) {
                                bean.setOrder_creatime(0L);
                            } else {
                                bean.setOrder_creatime(json.getLong("createTime"));
                            }
                            img = new ArrayList<>();
                            img.add(json.getString("avatar"));
                            bean.setOrder_img(img);
                            bean.setOrder_name(json.getString("sign"));
                            bean.setOrder_phone(json.getString("account"));
                            bean.setDescribe(json.getString("describe"));
                            data.add(bean);
                        }
                        // Lawcase rows are appended after all order rows.
                        for (int i = 0; i < lawcase.length(); i++) {
                            JSONObject json = lawcase.getJSONObject(i);
                            ServiceModel bean = new ServiceModel();
                            bean.setOid(json.getInt("id"));
                            bean.setPrice(0.0);
                            bean.setOrder_text(json.getString("title"));
                            bean.setOrder_type(json.getInt("type"));
                            // Lawcase items get status 3 (6 on the finished page) and createTime 0.
                            // With status 3, the adapter shows them in the in-service layout.
                            bean.setOrder_zt("2".equals(orderType) ? 6 : 3);
                            bean.setOrder_creatime(0L);
                            JSONArray lawyerList = json.getJSONArray("lawyerList");
                            img = new ArrayList<>();
                            // Each pass replaces img and the name, so a row keeps only the last
                            // lawyer's avatar and realname. An empty lawyerList leaves an empty
                            // image list and no name.
                            for (int j = 0; j < lawyerList.length(); j++) {
                                JSONObject o1 = lawyerList.getJSONObject(j);
                                img = new ArrayList<>();
                                img.add(o1.getString("avatar"));
                                bean.setOrder_name(o1.getString("realname"));
                            }
                            bean.setOrder_img(img);
                            bean.setOrder_jindu(json.getString("flow"));
                            data.add(bean);
                        }
                    } catch (Exception e) {
                        // Shows the empty view, then hands off to this callback's own onError.
                        // That closes the dialog if one was shown and stops the refresh spinner.
                        data.clear();
                        adapter.notifyDataSetChanged();
                        nodata.setVisibility(View.VISIBLE);
                        onError(e);
                        return;
                    }

                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }

                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();

                    // The parent is told to refresh only after data has been fully replaced and
                    // redrawn.
                    refreshParent();

                    // Type 0 checks the rows of both lists, types 1 to 5 check the order count,
                    // and type 6 checks the lawcase count. Any other type leaves nodata as it was.
                    if (type == 0) {
                        if (data.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        if (data.size() > 0) {
                            nodata.setVisibility(View.GONE);
                        }
                    } else if (type == 1) {
                        if (order.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    } else if (type == 2) {
                        if (order.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    } else if (type == 3) {
                        if (order.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    } else if (type == 4) {
                        if (order.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    } else if (type == 5) {
                        if (order.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    } else if (type == 6) {
                        if (lawcase.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    }
                    // Pull-to-refresh is the only caller that passes flag false with key 0. The
                    // activity check avoids building a toast after the fragment has detached.
                    if (!flag && key == 0 && getActivity() != null) {
                        Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // msg must contain a ';', and only the text after the first one is shown; for
                    // example, "1;busy" shows "busy". The empty view and the current rows are left
                    // as they were.
                    Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }

                    listView.stopRefresh();

                }

                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    // Load-more is disabled, so only the refresh spinner needs stopping here.
                    listView.stopRefresh();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Binds ServiceModel rows to item_service views. It reads the fragment's shared list directly,
     * and it reports a successful cancel through callback.orderBack.
     */
    class MyAdapter extends BaseAdapter {

        private PopupWindow requestCallPop;
        private View requestCallPopView;
        private List<ServiceModel> list;
        private Context context;
        LayoutInflater inflater;
        CoupCallBack callback;

        public MyAdapter(List<ServiceModel> list, Context context, CoupCallBack callback) {
            this.list = list;
            this.context = context;
            this.callback = callback;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change whenever rows are removed or reordered.
            return position;
        }

        TextView isShowTitle;

        /**
         * Reuses convertView and its ViewHolder when one is given. Every bind therefore sets
         * texts, visibility, avatars and click listeners again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_service, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            final ServiceModel bean = list.get(position);
            mViewHolder.tvType.setText(bean.getOrder_text());

            mViewHolder.tvName.setText(bean.getOrder_name());
            // The countdown text computed by the handler. Status 4 rows may replace it below with
            // timeStatus.
            mViewHolder.tvDjs.setText(bean.getOrder_djs());

            // The avatar strip is rebuilt on every bind. Without this clear, a reused row would
            // keep the heads of the rows it showed before.
            mViewHolder.img_ll.removeAllViews();

            // Each status branch sets visibility for the views it uses, because a recycled row
            // keeps the previous row's state. A status outside 1 to 7 leaves that state untouched.
            final int zt = bean.getOrder_zt();

            // Status 1 is an unpaid order. It shows a cancel button on the left, a pay button on
            // the right and a fixed placeholder icon in place of avatars.
            if (zt == 1) {
                mViewHolder.tvZt.setText("待付款");
                mViewHolder.tvLeft.setText("取消订单");
                mViewHolder.tvRight.setText("去付款");

                mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                mViewHolder.tvRight.setVisibility(View.VISIBLE);
                mViewHolder.v1.setVisibility(View.VISIBLE);

                mViewHolder.ll.setVisibility(View.GONE);

                RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_head, null);
                CircleImageView img = (CircleImageView) view.findViewById(R.id.img);
                img.setImageResource(R.drawable.daifukuang3x);

                mViewHolder.img_ll.addView(view);

            } else if (zt == 2) {
                // Status 2 shows only the left button, a fixed progress text and a fixed matching
                // icon.
                mViewHolder.tvZt.setText("匹配律师中");
                mViewHolder.tvLeft.setText("服务反馈");

                mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                mViewHolder.tvRight.setVisibility(View.GONE);
                mViewHolder.v1.setVisibility(View.GONE);
                mViewHolder.rl.setVisibility(View.GONE);
                mViewHolder.ll.setVisibility(View.VISIBLE);

                mViewHolder.tvJindu.setText("预计10分钟内");

                RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_head, null);
                CircleImageView img = (CircleImageView) view.findViewById(R.id.img);
                img.setImageResource(R.drawable.pipeilvshi3x);
                mViewHolder.img_ll.addView(view);

            } else if (zt == 3 || zt == 4 || zt == 5 || zt == 6 || zt == 7) {

                // Adds one head per stored avatar. The string "null", a null value or an empty
                // string shows the default icon, and anything else is loaded with Glide.
                List<String> img_list = bean.getOrder_img();
                for (int i = 0; i < img_list.size(); i++) {
                    RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_head, null);
                    CircleImageView img = (CircleImageView) view.findViewById(R.id.img);
                    if ("null".equals(img_list.get(i)) || img_list.get(i) == null || "".equals(img_list.get(i))) {
                        img.setImageResource(R.drawable.def_head_ico);
                    } else {
                        Glide.with(context).load(img_list.get(i)).into(img);
                    }

                    mViewHolder.img_ll.addView(view);
                }


                mViewHolder.tvZt.setText("服务中");
                // Among status 3 rows, order types outside 2 to 6 set neither tvRight nor v1, so
                // those keep whatever state the reused row had.
                if (zt == 3) {

                    mViewHolder.ll.setVisibility(View.VISIBLE);
                    mViewHolder.rl.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setText("服务反馈");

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

                } else if (zt == 4) {

                    mViewHolder.ll.setVisibility(View.VISIBLE);
                    mViewHolder.rl.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvLeft.setText("服务反馈");

                    mViewHolder.tvZt.setText("服务中");
                    mViewHolder.tvJindu.setText(bean.getDescribe());

                    if (bean.getOrder_type() == 2) {
                        mViewHolder.tvRight.setVisibility(View.GONE);
                        mViewHolder.v1.setVisibility(View.GONE);
                        // For type 2, timeStatus replaces the countdown unless it is null or the
                        // string "null". Other types show timeStatus as it is.
                        if ("null".equals(bean.getTimeStatus()) || bean.getTimeStatus() == null) {
                            mViewHolder.tvDjs.setText(bean.getOrder_djs());
                        } else {
                            mViewHolder.tvDjs.setText(bean.getTimeStatus());
                        }

                    } else {
                        mViewHolder.tvRight.setText("联系律师");
                        mViewHolder.tvRight.setVisibility(View.VISIBLE);
                        mViewHolder.v1.setVisibility(View.VISIBLE);
                        mViewHolder.tvDjs.setText(bean.getTimeStatus());

                    }
                } else if (zt == 5) {
                    mViewHolder.tvLeft.setText("服务反馈");
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvRight.setVisibility(View.GONE);
                    mViewHolder.v1.setVisibility(View.GONE);
                    mViewHolder.rl.setVisibility(View.VISIBLE);
                    mViewHolder.ll.setVisibility(View.VISIBLE);
                    // Type 2 shows the order's description as progress, and all other types show a
                    // fixed text.
                    if (bean.getOrder_type() == 2) {
                        mViewHolder.tvJindu.setText(bean.getDescribe());

                    } else {
                        mViewHolder.tvJindu.setText("合同草拟/审查中");

                    }
                } else if (zt == 6 || zt == 7) {
                    // Status 6 and 7 differ only in the status label. Both hide the progress line.
                    mViewHolder.tvZt.setText(zt == 6 ? "已完成" : "已评价");
                    mViewHolder.tvLeft.setText("服务反馈");
                    mViewHolder.tvLeft.setVisibility(View.VISIBLE);
                    mViewHolder.tvRight.setVisibility(View.GONE);
                    mViewHolder.v1.setVisibility(View.GONE);
                    mViewHolder.ll.setVisibility(View.GONE);
                }
            }


            // zt and bean are captured per bind and the listener is replaced every time, so a
            // reused row always acts on the order it currently shows. Unpaid orders ask for
            // confirmation before cancelling, type 6 opens case feedback by caseId, and every
            // other row opens service feedback by oid.
            mViewHolder.tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zt == 1) {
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
                    } else if (bean.getOrder_type() == 6) {
                        Intent intent = new Intent(context, CaseBackActivity.class);
                        intent.putExtra("caseId", bean.getOid());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ServiceFeedbackActivity.class);
                        intent.putExtra("oid", bean.getOid());
                        context.startActivity(intent);
                    }
                }
            });

            // For unpaid orders this opens the pay screen. Its "type" extra is 5 when the cached
            // person has vipType 1 and a zero balance, and 4 otherwise. In any other state the
            // button calls the order's account number after READ_PHONE_STATE is granted, and a
            // refusal shows a toast.
            mViewHolder.tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zt == 1) {
                        Intent intent = new Intent(context, PayMoneyActivity.class);
                        intent.putExtra("content", bean.getOrder_text());
                        intent.putExtra("price", bean.getPrice() + "");
                        intent.putExtra("oid", bean.getOid());
                        PersonInfo personInfo = SheardPreferenceUtil.getCachePersonInfo(getActivity());
                        if (personInfo.vipType == 1 && personInfo.balance == 0) {
                            intent.putExtra("type", 5);
                        } else {
                            intent.putExtra("type", 4);
                        }
                        context.startActivity(intent);
                    } else {
                        MPermissionss.requestPermissions(null, getActivity(), 0x00, "android.permission.READ_PHONE_STATE", new MPermissionss.ICalllback() {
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
            return convertView;
        }

        /**
         * Posts the oid to "product/cancelOrder". The success callback removes the row through
         * orderBack before it closes the dialog and shows a toast.
         */
        private void cancleOrder(final int oid) {

            Map<String, String> param = new HashMap<>();
            param.put("oid", oid + "");
            netDialog = MLoadingDialog.showAndCreateDialog(context);

            MyNetWork.getData("product/cancelOrder", param, new IOnNetworkBack() {

                @Override
                public void onSuccess(JSONArray array, Object o) {
                    callback.orderBack(0, oid, 0);

                    MLoadingDialog.closeDialog(netDialog);
                    Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFail(String msg) {
                    // The error text must contain a ';' in the same way as in getData's onFail.
                    // The row stays in the list.
                    Toast.makeText(context, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    MLoadingDialog.closeDialog(netDialog);
                }

                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                    MLoadingDialog.closeDialog(netDialog);
                }
            });
        }


        /**
         * Each inflated row gets one holder, and ButterKnife binds its views once. After that the
         * holder travels with the row through setTag and getTag.
         */
        class ViewHolder {
            @BindView(R.id.img_djs)
            ImageView imgDjs;
            @BindView(R.id.img_ll)
            LinearLayout img_ll;
            @BindView(R.id.tv_type)
            TextView tvType;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_djs)
            TextView tvDjs;
            @BindView(R.id.tv_jindu)
            TextView tvJindu;
            @BindView(R.id.rl)
            RelativeLayout rl;
            @BindView(R.id.ll)
            LinearLayout ll;
            @BindView(R.id.v1)
            View v1;
            @BindView(R.id.tv_zt)
            TextView tvZt;
            @BindView(R.id.tv_left)
            TextView tvLeft;
            @BindView(R.id.tv_right)
            TextView tvRight;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }


}
