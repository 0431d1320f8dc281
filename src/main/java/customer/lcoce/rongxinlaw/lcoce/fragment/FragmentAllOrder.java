/*
 * Shows a paged list of orders in an XListView, fetched from product/getOrderList with the
 * fragment's type argument plus one. The first fetch runs once per view, from onCreateView if the
 * fragment is already visible or else from setUserVisibleHint. Pull-to-refresh and load-more reuse
 * getData, with the count returned by the server as the next offset. Every fetch appends to the
 * data list that the adapter reads. The adapter's orderBack callback clears the list and fetches
 * it again, and onResume updates the row whose id was stored under the "oid" preference.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import customer.lcoce.rongxinlaw.lcoce.adapter.AllOrderAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.PayForBean;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.CommomDialogNew;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAllOrder extends Fragment
{
    private XListView listview;
    List<PayForBean> data = new ArrayList<PayForBean>();
    AllOrderAdapter adapter;
    /**
     * type is the "type" argument plus one and is sent with each request; count is the offset
     * returned by the last successful fetch and is where the next load-more starts; fag becomes -1
     * once a load-more page comes back empty, which stops the scroll listener from turning
     * load-more back on, and it is reset to 0 by every refresh.
     */
    int type, count, fag;
    private Dialog netDialog;
    private RelativeLayout nodata; // 没有数据的时候
    private TextView noDataTxt;
    /**
     * True only while the first fetch is pending because the view was built before the fragment
     * became visible; setUserVisibleHint consumes it.
     */
    private boolean isvis = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_payfor, null);
        Log.i("time", "执行fragment");
        // getArguments() must hold a "type" int; for example an argument of 1 gives type 2, the
        // only value for which row clicks do anything.
        type = getArguments().getInt("type") + 1;
        // Resetting "oid" means onResume only reacts to an id written after this view was created.
        Utils.savePreference(getActivity(),"oid","-1");
        listview = (XListView) view.findViewById(R.id.listview);
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        noDataTxt=(TextView)view.findViewById(R.id.noDataTxt);
        noDataTxt.setText("暂无相关订单");
        listview.setPullRefreshEnable(true);
        listview.setFooterTextStr("上拉查看更多", "正在加载...");

        listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // When all rows fit on screen there is nothing to scroll to, so load-more stays
                // off; otherwise it is on unless fag marks the end of the data.
                if (visibleItemCount >= totalItemCount)
                {
                    listview.setPullLoadEnable(false);
                }
                else
                {
                    if (fag == -1)
                    {
                        listview.setPullLoadEnable(false);
                    }
                    else
                    {
                        listview.setPullLoadEnable(true);
                    }
                }
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // The old rows are dropped first because getData only appends; the refresh then
                // starts again at offset 0.
                data.clear();
                adapter.notifyDataSetChanged();
                listview.setPullLoadEnable(true);
                fag = 0;
                getData(false, 0);
            }

            @Override
            public void onLoadMore()
            {
                // The count value sent back with the last page is used directly as the start
                // offset.
                getData(false, count);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only type 2 rows titled with one of the two consultation titles open a screen;
                // other rows do nothing. The data index is one less than the list position, so
                // position 1 opens data.get(0).
                if (type == 2)
                {
                    String ftitle = data.get(position - 1).getContent();
                    if ("免费在线咨询".equals(ftitle) || "付费在线咨询".equals(ftitle))
                    {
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
        // The adapter must exist before any fetch, because getData's callback notifies it.
        setData();
        data.clear();

        // If the fragment is visible now, the fetch runs at once with a loading dialog; otherwise
        // isvis stays set so that setUserVisibleHint fetches on first visibility. Either way the
        // flag ends up cleared, so this first fetch runs once.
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
        // The first loaded row whose id matches the stored one is set to state 7 in place, and the
        // preference goes back to "-1" so the change is applied only once; with no rows or no
        // match nothing changes.
        String OID= Utils.getPreference(getActivity(),"oid");

        if(data.size()>0) {
            for (int i = 0; i < data.size(); i++) {
                if (("" + data.get(i).getId()).equals(OID)) {
                    data.get(i).setState(7);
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
        // Runs the deferred first fetch. A call made before onCreateView finds isvis false and
        // does nothing, and onCreateView then loads by itself.
        if(isvis&&isVisibleToUser){
            getData(true, 0);
            isvis=false;
        }
    }

    private void setData()
    {
        // The adapter reads the data list by reference, so appended rows show after
        // notifyDataSetChanged. In orderBack, cout 1 reloads from offset 0 through getNewData with
        // the order and product ids, cout 2 reloads through getData, and any other value is
        // ignored. Both paths reset fag.
        adapter = new AllOrderAdapter(data, getActivity(), type, new CoupCallBack()
        {
            @Override
            public void back(int coup_number, float price, ArrayList<Integer> idList)
            {

            }

            @Override
            public void orderBack(int cout, int oid, int pid) {
                if (cout == 1)
                {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    fag = 0;
                    getNewData(true, 0, oid, pid);
                }
                else if (cout == 2)
                {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    fag = 0;
                    getData(true, 0);
                }
            }
        });
        listview.setAdapter(adapter);
    }

    /*
     * 获取数据
     */
    private void getData(final boolean flag, int start)
    {
        // When flag is true a loading dialog opens, and every callback closes it. start is the row
        // offset sent to the server. Results are appended, so callers clear data before starting
        // again from 0.
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            // orderType -1 is sent for this list and by getNewData; FragmentAppraise sends 6.
            param.put("orderType", -1 + "");
            param.put("start", start + "");
            param.put("type", type + "");
            if (flag)
            {
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getOrderList", param, new IOnNetworkBack()
            {
                @Override
                public void onSuccess(JSONArray result, Object other)
                {
                    // The extra callback value must be an Integer; it becomes the offset for the
                    // next load-more.
                    count = (Integer) other;
                    try
                    {
                        // A row missing any of these keys throws out of the loop: rows parsed
                        // before it stay in data, the rest of the page is skipped, and the UI
                        // updates below still run.
                        for (int i = 0, j = result.length(); i < j; i++)
                        {
                            JSONObject obj = result.getJSONObject(i);
                            PayForBean bean = new PayForBean();
                            bean.setId(obj.getInt("id"));
                            bean.setContent(obj.getString("title"));
                            bean.setPrice(obj.getDouble("price"));
                            bean.setUrlimg(obj.getString("img"));
                            bean.setTime(obj.getLong("createTime"));
                            bean.setState(obj.getInt("status"));
                            bean.setPid(obj.getInt("pid"));
                            bean.setComment(obj.getString("comment"));
                            bean.setNumber(obj.getString("number"));
                            data.add(bean);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (flag)
                    {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    if (result.length() == 0)
                    {
                        listview.setPullLoadEnable(false);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    if (result.length() > 0)
                    {
                        nodata.setVisibility(View.GONE);
                    }
                    // A pull refresh (no dialog, offset 0) reports success. A load-more (offset
                    // not 0) hides the empty view again, because earlier rows are still listed,
                    // and on an empty page sets fag to -1. A dialog fetch at offset 0 shows no
                    // toast. Duration 0 is Toast.LENGTH_SHORT.
                    if (!flag && start == 0)
                    {
                        Toast.makeText(getActivity(), "刷新成功！", 0).show();
                    }
                    else if (start != 0)
                    {
                        nodata.setVisibility(View.GONE);
                        if (result.length() == 0)
                        {
                            Toast.makeText(getActivity(), "没有更多数据了！", 0).show();
                            listview.setPullLoadEnable(false);
                            fag = -1;
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "加载完成！", 0).show();
                        }
                    }
                }

                @Override
                public void onFail(String error)
                {
                    // Shows only the text after the first ';' of the error, so "500;busy" shows
                    // "busy". The dialog and both list indicators are then stopped.
                    Toast.makeText(getActivity(), error.split(";", 2)[1], 0).show();
                    if (flag)
                    {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onError(Exception e)
                {
                    e.printStackTrace();
                    if (flag)
                    {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * 获取数据后弹出评价提示
     */
    private void getNewData(final boolean flag, int start, final int masterid, final int pid)
    {
        // Sends the same request and parses rows the same way as getData. Unlike getData, it
        // leaves the empty view and fag alone, and once the list updates it always opens a dialog
        // offering to comment on order masterid for product pid.
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("orderType", "-1");
            param.put("start", start + "");
            param.put("type", type + "");
            if (flag)
            {
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getOrderList", param, new IOnNetworkBack()
            {
                @Override
                public void onSuccess(JSONArray result, Object other)
                {
                    count = (Integer) other;
                    try
                    {
                        for (int i = 0, j = result.length(); i < j; i++)
                        {
                            JSONObject obj = result.getJSONObject(i);
                            PayForBean bean = new PayForBean();
                            bean.setId(obj.getInt("id"));
                            bean.setContent(obj.getString("title"));
                            bean.setPrice(obj.getDouble("price"));
                            bean.setUrlimg(obj.getString("img"));
                            bean.setTime(obj.getLong("createTime"));
                            bean.setState(obj.getInt("status"));
                            bean.setPid(obj.getInt("pid"));
                            bean.setComment(obj.getString("comment"));
                            bean.setNumber(obj.getString("number"));
                            data.add(bean);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (flag)
                    {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    if (!flag && start == 0)
                    {
                        Toast.makeText(getActivity(), "刷新成功！", 0).show();
                    }
                    else if (start != 0)
                    {
                        if (result.length() == 0)
                        {
                            Toast.makeText(getActivity(), "没有更多数据了！", 0).show();
                            listview.setPullLoadEnable(false);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "加载完成！", 0).show();
                        }
                    }
                    // Confirming starts OrderCommentActivity with both ids and then finishes the
                    // hosting activity; closing only dismisses the dialog. The dialog appears even
                    // when the reloaded page is empty.
                    new CommomDialogNew(getActivity(), R.style.dialog, "确认完成成功", new CommomDialogNew.OnCloseListener()
                    {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm)
                        {
                            if (confirm)
                            {
                                Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
                                intent.putExtra("oid", masterid);
                                intent.putExtra("pid", pid);
                                getActivity().startActivity(intent);

                                getActivity().finish();
                                dialog.dismiss();
                            }
                            else
                            {
                                dialog.dismiss();
                            }
                        }
                    }).setIcoBefVisible(R.drawable.success_3x).setNegativeButton("关闭").setPositiveButton("立即评价").show();
                }

                @Override
                public void onFail(String error)
                {
                    Toast.makeText(getActivity(), error.split(";", 2)[1], 0).show();
                    if (flag)
                    {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onError(Exception e)
                {
                    e.printStackTrace();
                    if (flag)
                    {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
