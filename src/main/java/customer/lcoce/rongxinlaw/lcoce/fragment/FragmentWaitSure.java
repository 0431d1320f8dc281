/*
 * Shows a paged list of orders fetched from "product/getOrderList" with orderType 3, in an
 * XListView that supports pull-to-refresh and load-more. The data list is shared by the adapter
 * and the network callbacks, and count carries the next start offset between requests. The first
 * load runs once, when the fragment has its views and is visible to the user; the isvis flag
 * coordinates onCreateView and setUserVisibleHint for this. When the adapter reports a confirmed
 * order, the list is reloaded through getNewData. A dialog then offers to open the comment screen
 * for that order.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.CoupCallBack;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.ConsultWordActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.OrderCommentActivity;
import customer.lcoce.rongxinlaw.lcoce.adapter.MyAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.PayForBean;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.CommomDialogNew;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentWaitSure extends Fragment {
    private XListView listview;
    /**
     * Backing list held by the adapter; it is cleared before every full reload, and each
     * successful response appends to it.
     */
    List<PayForBean> data = new ArrayList<PayForBean>();
    MyAdapter adapter;
    /**
     * Set from the msg of the last successful response and passed unchanged as the start offset of
     * the next load-more request.
     */
    int count;
    private TextView noDataTxt;
    private Dialog netDialog;
    /**
     * True only between building the views and the first load, so that onCreateView and
     * setUserVisibleHint start it once between them.
     */
    private boolean isvis = false;
    private RelativeLayout nodata;
    // -1 once a load-more returned no further rows
    int loadEnded;
    /**
     * Argument "type" plus one, so an argument of 1 gives 2; it is sent as the request's "type"
     * and passed to the adapter, and only the value 2 makes rows clickable.
     */
    int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payfor, null);
        // Expects the fragment to be created with an arguments bundle; without one this line
        // throws.
        type = getArguments().getInt("type") + 1;
        listview = (XListView) view.findViewById(R.id.listview);
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        noDataTxt = (TextView) view.findViewById(R.id.noDataTxt);
        noDataTxt.setText("暂无确认的订单");
        listview.setPullRefreshEnable(true);//设置支持刷新
        listview.setFooterTextStr("上拉查看更多", "正在加载...");
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Load-more is off when every row already fits on screen or after loadEnded is -1;
                // otherwise each scroll turns it back on, even after an empty page turned it off.
                if (visibleItemCount >= totalItemCount) {
                    listview.setPullLoadEnable(false);
                } else if (loadEnded == -1) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
            }


        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting loadEnded lets onScroll enable load-more again;
                // fetching with flag false and start 0 shows no dialog and ends with the refresh
                // toast.
                data.clear();
                adapter.notifyDataSetChanged();
                listview.setPullLoadEnable(true);
                loadEnded = 0;
                getData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // Uses the offset the server returned last time, not the current list size.
                getData(false, count);

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of data indexes, so position 1 reads data.get(0);
                // only rows whose title matches one of the two consult strings open
                // ConsultWordActivity, and other taps do nothing.
                if (type == 2) {
                    String content = data.get(position - 1).getContent();
                    if ("免费在线咨询".equals(content)) {
                        Intent intent = new Intent(getActivity(), ConsultWordActivity.class);
                        intent.putExtra("oid", data.get(position - 1).getId());
                        intent.putExtra("comment", data.get(position - 1).getComment());
                        intent.putExtra("createTime", data.get(position - 1).getTime());
                        intent.putExtra("title", data.get(position - 1).getContent());
                        startActivity(intent);
                    } else if ("付费在线咨询".equals(content)) {
                        Intent intent = new Intent(getActivity(), ConsultWordActivity.class);
                        intent.putExtra("oid", data.get(position - 1).getId());
                        intent.putExtra("comment", data.get(position - 1).getComment());
                        intent.putExtra("createTime", data.get(position - 1).getTime());
                        intent.putExtra("title", data.get(position - 1).getContent());
                        startActivity(intent);
                    }
                }
            }
        });
        // The adapter must exist before any request, because every success callback calls
        // adapter.notifyDataSetChanged.
        setData();
        isvis = true;
        // If the fragment is already visible, load now with the dialog; otherwise
        // setUserVisibleHint does it later.
        if (getUserVisibleHint()) {
            getData(true, 0);
            isvis = false;
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView finds isvis false and is ignored; onCreateView
        // then checks getUserVisibleHint itself.
        if (isvis & isVisibleToUser) {
            getData(true, 0);
            isvis = false;
        }
    }

    private void setData() {
        // back is left empty; orderBack with cout 1 clears the list and reloads from offset 0 with
        // the dialog through getNewData, carrying the order's oid and pid.
        adapter = new MyAdapter(data, getActivity(), 1, type, new CoupCallBack() {
            @Override
            public void back(int count, float price, ArrayList<Integer> cidList) {

            }

            @Override
            public void orderBack(int cout, int oid, int pid) {
                if (cout == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    loadEnded = 0;
                    getNewData(true, 0, oid, pid);
                }
            }
        });
        listview.setAdapter(adapter);

    }

    /**
     * flag true shows the loading dialog and is used for the initial load; false is used for
     * refresh and load-more; start is the row offset sent to the server.
     */
    private void getData(final boolean flag, final int start) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("orderType", "3");
            param.put("start", start + "");
            param.put("type", type + "");
            if (flag) {
                netDialog = MLoadingDialog
                        .showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    count = (Integer) msg;
                    // A row missing any field throws and ends the loop; rows parsed before it stay
                    // in the list and are still shown.
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            PayForBean bean = new PayForBean();
                            bean.setId(json.getInt("id"));
                            bean.setContent(json.getString("title"));
                            bean.setPrice(json.getDouble("price"));
                            bean.setUrlimg(json.getString("img"));
                            bean.setTime(json.getLong("createTime"));
                            bean.setPid(json.getInt("pid"));
                            bean.setState(json.getInt("status"));
                            bean.setComment(json.getString("comment"));
                            bean.setNumber(json.getString("number"));
                            data.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    // An empty page disables load-more and shows the no-data view; for start other
                    // than 0 that view is hidden again below, so it stays visible only when the
                    // first page is empty.
                    if (array.length() == 0) {
                        listview.setPullLoadEnable(false);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    if (array.length() > 0) {
                        nodata.setVisibility(View.GONE);
                    }
                    // Chooses the toast: flag false with start 0 is a pull refresh, start other
                    // than 0 is a load-more, and the initial load with flag true and start 0 shows
                    // none.
                    if (flag == false & start == 0) {
                        Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT)
                                .show();
                    } else if (start != 0) {
                        nodata.setVisibility(View.GONE);
                        if (array.length() == 0) {
                            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT)
                                    .show();
                            listview.setPullLoadEnable(false);
                            // Marks the end of the list so onScroll stops re-enabling load-more
                            // until the next refresh resets this to 0.
                            loadEnded = -1;
                        } else {
                            Toast.makeText(getActivity(), "加载完成！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Expects messages shaped like "code;text" and shows everything after the
                    // first semicolon, so "a;b;c" shows "b;c".
                    Toast.makeText(getActivity(),
                            msg.split(";", 2)[1],
                            Toast.LENGTH_SHORT).show();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    // Both indicators are stopped on every outcome so the header and footer do not
                    // stay in their loading state.
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request and parses it the same way as getData, but does not touch the no-data
     * view or loadEnded, and ends by showing the completion dialog for oid and pid.
     */
    private void getNewData(final boolean flag, final int start,final int oid,final int pid) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("orderType", "3");
            param.put("start", start + "");
            param.put("type", type + "");
            if (flag) {
                netDialog = MLoadingDialog
                        .showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    // As in getData, the server's msg becomes the offset for the next load-more.
                    count = (Integer) msg;
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            PayForBean bean = new PayForBean();
                            bean.setId(json.getInt("id"));
                            bean.setContent(json.getString("title"));
                            bean.setPrice(json.getDouble("price"));
                            bean.setUrlimg(json.getString("img"));
                            bean.setTime(json.getLong("createTime"));
                            bean.setPid(json.getInt("pid"));
                            bean.setState(json.getInt("status"));
                            bean.setComment(json.getString("comment"));
                            bean.setNumber(json.getString("number"));
                            data.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    // With an empty result the no-data view keeps its previous visibility, since
                    // only getData changes it.
                    if (array.length() == 0) {
                        listview.setPullLoadEnable(false);
                    }
                    // orderBack calls this with flag true and start 0, so neither toast branch
                    // fires on that path.
                    if (flag == false & start == 0) {
                        Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT)
                                .show();
                    } else if (start != 0) {
                        if (array.length() == 0) {
                            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT)
                                    .show();
                            listview.setPullLoadEnable(false);
                        } else {
                            Toast.makeText(getActivity(), "加载完成！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    // Shown after every successful reload, whether or not any rows came back; the
                    // positive button starts the comment screen.
                    new CommomDialogNew(getActivity(), R.style.dialog, "确认完成成功", new CommomDialogNew.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent it = new Intent(getActivity(), OrderCommentActivity.class);
                                // The oid and pid come from the adapter's orderBack call, not from
                                // the reloaded rows.
                                it.putExtra("oid", oid);
                                it.putExtra("pid", pid);
                                getActivity().startActivity(it);
                                // Also closes the hosting activity once the comment screen has
                                // been started.
                                getActivity().finish();
                                dialog.dismiss();
                            } else {
                                // Closing the dialog leaves the reloaded list in place.
                                dialog.dismiss();
                            }
                        }
                    }).setIcoBefVisible(R.drawable.success_3x).setNegativeButton("关闭").setPositiveButton("立即评价")
                            .show();
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(getActivity(),
                            msg.split(";", 2)[1],
                            Toast.LENGTH_SHORT).show();
                    // On failure the list stays as cleared by orderBack, and no completion dialog
                    // is shown.
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onError(Exception e) {
                    // On an error only the dialog and the indicators are closed; the list stays
                    // empty until the next refresh.
                    e.printStackTrace();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
