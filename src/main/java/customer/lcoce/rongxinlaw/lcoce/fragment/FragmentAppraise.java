/*
 * Lists the orders fetched from product/getOrderList with orderType 6 in a paged XListView. It
 * uses the same lazy first load, pull-to-refresh and count-based load-more as the all-orders list.
 * Rows live in the data list that MyAdapter reads, and each fetch appends to it. onResume removes
 * the row whose id another screen stored under the "oid" preference, and because the adapter
 * callbacks are empty, only fetches and onResume change the list.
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
import customer.lcoce.rongxinlaw.lcoce.adapter.MyAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.PayForBean;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAppraise extends Fragment
{
    private XListView listview;
    List<PayForBean> data = new ArrayList<PayForBean>();
    MyAdapter adapter;
    /**
     * type is the argument plus one; count is the offset from the last response and the start of
     * the next load-more; fag is -1 after an empty load-more page, which keeps load-more off, and
     * goes back to 0 on refresh.
     */
    int type, count, fag;
    private Dialog netDialog;
    private RelativeLayout nodata;// 没有数据的时候
    private TextView noDataTxt;
    private boolean isvis = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payfor, null);
        // Clearing "oid" here means onResume only removes an order whose id was stored after this
        // view was built.
        Utils.savePreference(getActivity(),"oid","-1");
        type = getArguments().getInt("type") + 1;
        listview = (XListView) view.findViewById(R.id.listview);
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        noDataTxt=(TextView)view.findViewById(R.id.noDataTxt);
        noDataTxt.setText("暂无评价订单");
        listview.setPullRefreshEnable(true);
        listview.setFooterTextStr("上拉查看更多", "正在加载...");
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more is off when all rows fit on screen or once the end of the data has
                // been reached.
                if (visibleItemCount >= totalItemCount) {
                    listview.setPullLoadEnable(false);
                } else {
                    if (fag == -1) {
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                }
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // getData appends, so the old rows are cleared before reloading from offset 0.
                data.clear();
                adapter.notifyDataSetChanged();
                listview.setPullLoadEnable(true);
                fag = 0;
                getData(false, 0);
            }

            @Override
            public void onLoadMore() {
                getData(false, count);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 2 rows with one of the two consultation titles open a screen; the list
                // position is one ahead of the data index, so position 1 opens data.get(0).
                if (type == 2) {
                    String ftitle = data.get(position - 1).getContent();
                    if ("免费在线咨询".equals(ftitle) || "付费在线咨询".equals(ftitle)) {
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
        setData();
        data.clear();

        // The first fetch runs here if the fragment is visible, or else from setUserVisibleHint on
        // first visibility. Clearing isvis keeps it to one run per view.
        isvis=true;
        if (getUserVisibleHint()) {//具备更新UI的条件
            getData(true, 0);
            isvis = false;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the first loaded row whose id matches the stored one and resets the preference
        // to "-1" so the removal is not repeated. The loop breaks right after the removal, so it
        // never continues over shifted indices.
        String   OID= Utils.getPreference(getActivity(),"oid");
        if(data.size()>0) {
            for (int i = 0; i < data.size(); i++) {
                if (("" + data.get(i).getId()).equals(OID)) {
                    data.remove(i);
                    adapter.notifyDataSetChanged();
                    Utils.savePreference(getActivity(), "oid", "-1");
                    break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A call made before onCreateView finds isvis false and does nothing; onCreateView then
        // loads by itself.
        if(isvis&&isVisibleToUser){
            getData(true, 0);
            isvis=false;
        }
    }

    private void setData() {
        // MyAdapter receives 2 and the type. Both callback methods are empty, so actions in the
        // adapter never reload this list.
        adapter = new MyAdapter(data, getActivity(), 2, type, new CoupCallBack() {
            @Override
            public void back(int coup_number, float price, ArrayList<Integer> idList) {

            }

            @Override
            public void orderBack(int cout, int oid, int pid) {

            }

        });
        listview.setAdapter(adapter);
    }

    /*
     * 获取数据
     */
    private void getData(final boolean flag, int start) {
        // When flag is true a loading dialog opens, and every callback closes it. Rows are
        // appended starting from offset start, so a refresh clears data first.
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("orderType", 6 + "");
            param.put("start", start + "");
            param.put("type", type + "");
            if (flag) {
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray result, Object other) {
                    // The extra callback value must be an Integer; it becomes the next load-more
                    // offset.
                    count = (Integer) other;
                    try {
                        // Unlike the all-orders list, "status" is not read, so setState is never
                        // called for these rows. A row missing a key ends parsing for the page,
                        // but earlier rows stay.
                        for (int i = 0, j = result.length(); i < j; i++) {
                            JSONObject obj = result.getJSONObject(i);
                            PayForBean bean = new PayForBean();
                            bean.setId(obj.getInt("id"));
                            bean.setContent(obj.getString("title"));
                            bean.setPrice(obj.getDouble("price"));
                            bean.setUrlimg(obj.getString("img"));
                            bean.setTime(obj.getLong("createTime"));
                            bean.setPid(obj.getInt("pid"));
                            bean.setComment(obj.getString("comment"));
                            bean.setNumber(obj.getString("number"));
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
                    // An empty page turns off load-more and shows the empty view; a non-empty page
                    // hides it.
                    if (result.length() == 0) {
                        listview.setPullLoadEnable(false);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    if (result.length() > 0) {
                        nodata.setVisibility(View.GONE);
                    }
                    // A pull refresh at offset 0 shows a success toast. A load-more hides the
                    // empty view, because earlier rows remain, and on an empty page marks the end
                    // with fag -1.
                    if (!flag && start == 0) {
                        Toast.makeText(getActivity(), "刷新成功！", 0).show();
                    } else if (start != 0) {
                        nodata.setVisibility(View.GONE);
                        if (result.length() == 0) {
                            Toast.makeText(getActivity(), "没有更多数据了！", 0).show();
                            listview.setPullLoadEnable(false);
                            fag = -1;
                        } else {
                            Toast.makeText(getActivity(), "加载完成！", 0).show();
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    // Shows the error text after its first ';', then stops the dialog and both
                    // list indicators.
                    Toast.makeText(getActivity(), error.split(";", 2)[1], 0).show();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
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
}
