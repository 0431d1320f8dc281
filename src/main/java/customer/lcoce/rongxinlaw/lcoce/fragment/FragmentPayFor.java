/*
 * Shows a paged order list fetched from "product/getOrderList" with orderType 1, a start offset,
 * and a type equal to the "type" argument plus one. The first load runs once the view exists and
 * the fragment is visible, split between onCreateView and setUserVisibleHint through the isvis
 * flag. A pull refresh clears the list and requests from offset 0. Load more requests from count,
 * the offset taken from the msg of the last successful response, and appends the new rows. fag
 * becomes -1 when a load-more returns nothing; the scroll listener then keeps load more off until
 * a refresh or adapter reload sets fag back to 0.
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
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPayFor extends Fragment {
    MyAdapter adapter ;
    /**
     * count holds the next start offset and is overwritten by each successful response's msg.
     */
    int type,count;
    /**
     * 0 means more pages may exist; -1 means the last load-more came back empty.
     */
    int fag;
    private XListView listview;
    private Dialog netDialog ;


    private RelativeLayout nodata;
    private TextView noDataTxt ;

    /**
     * Without this flag, every visibility change would reload the list.
     */
    private boolean isvis = false ;    // 是否第一次进入

    List<PayForBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payfor, null);
        type = getArguments().getInt("type");
        // e.g. argument 1 sends type 2, the only type for which row taps open the consult screen.
        type += 1 ;
        listview  = (XListView)view.findViewById(R.id.listview);

        nodata = (RelativeLayout)view.findViewById(R.id.nodata);
        noDataTxt= (TextView)view.findViewById(R.id.noDataTxt);
        noDataTxt.setText("暂无相关订单");

        listview.setPullRefreshEnable(true);
        listview.setFooterTextStr("上拉查看更多", "正在加载...");

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // When every row fits on screen there is nothing to page past, so the footer stays
                // off. Otherwise fag decides, and this is re-evaluated on each scroll callback.
                if (visibleItemCount >= totalItemCount ) {
                    listview.setPullLoadEnable(false);
                    return;
                }

                if (fag == -1){
                    listview.setPullLoadEnable(false);
                }else {
                    listview.setPullLoadEnable(true);
                }
            }
        });

        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Clearing here, and not in onSuccess, lets load-more responses append while a
                // refresh still starts from an empty list.
                data.clear();
                adapter.notifyDataSetChanged();
                listview.setPullLoadEnable(true);
                fag = 0 ;
                getData(false,0);
            }
            @Override
            public void onLoadMore() {

                // Uses the offset reported by the previous response, e.g. count 10 asks for
                // start=10.
                getData(false, count);

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (type == 2){
                    // Positions are one ahead of data indices, so position 1 reads data.get(0).
                    String content = data.get(position - 1).getContent();

                    // Only these two order titles open the consult conversation; other rows ignore
                    // the tap.
                    if ("免费在线咨询".equals(content) || "付费在线咨询".equals(content)){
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

        isvis = true ;
        if (this.getUserVisibleHint() && isvis) {
            getData(true,0);
            isvis = false ;
        }

        return view;
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isvis && isVisibleToUser) {
            getData(true,0);
            isvis = false;
        }
    }

    private void setData(){

        // The shared adapter class gets this list, mode 0 and the order type. Its orderBack
        // callback lets row actions trigger a full reload here, while back is left empty.
        adapter = new MyAdapter(data,getActivity(),0,type, new CoupCallBack() {
            @Override
            public void back(int count, float price,ArrayList<Integer> cidList) {

            }

            @Override
            public void orderBack(int cout, int oid, int pid) {
                // Only cout 2 reloads: clear, reset fag, and fetch from offset 0 behind the
                // dialog.
                if (cout ==2){
                    data.clear();
                    adapter.notifyDataSetChanged();
                    fag = 0 ;
                    getData(true, 0);
                }
            }
        });
        listview.setAdapter(adapter);
    }


    /**
     * flag shows the loading dialog; start is the offset sent to the server, 0 for a first page or
     * refresh.
     */
    private void getData(boolean flag,int start){
        try{
            Map<String,String> param = new HashMap<>();
            param.put("orderType","1");
            param.put("start",""+start);
            param.put("type",""+type);
            if(flag){
                netDialog =  MLoadingDialog.showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getOrderList",
                    param,
                    new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray array, Object msg) {
                            // msg must be an Integer, which is unboxed into the next offset; any
                            // other type throws ClassCastException here, before the rows are
                            // parsed.
                            count = (int)msg;

                            try{
                                // Rows are appended, so pages accumulate; only refresh and
                                // orderBack clear the list.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);

                                    PayForBean bean = new PayForBean();

                                    bean.setId(json.getInt("id"));
                                    bean.setContent(json.getString("title"));
                                    bean.setPrice(json.getDouble("price"));
                                    bean.setUrlimg(json.getString("img"));
                                    bean.setTime(json.getLong("createTime"));
                                    bean.setComment(json.getString("comment"));
                                        bean.setNumber(json.getString("number"));


                                    data.add(bean);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            if(flag){
                                MLoadingDialog.closeDialog(netDialog);
                            }
                            adapter.notifyDataSetChanged();
                            listview.stopRefresh();
                            listview.stopLoadMore();

                            // An empty page turns load more off and shows the "no orders" panel. A
                            // later branch hides the panel again for load-more calls, since
                            // earlier rows are still listed.
                            if (array.length() == 0) {
                                listview.setPullLoadEnable(false);
                                nodata.setVisibility(View.VISIBLE);
                            }

                            if (array.length() > 0) {
                                nodata.setVisibility(View.GONE);
                            }


                            // Refresh (no dialog, start 0) toasts success. A load-more (start not
                            // 0) that is empty toasts "no more", e.g. 10 rows then start=10
                            // returning 0 sets fag to -1; otherwise it toasts "load complete". The
                            // initial dialog load shows no toast.
                            if(!flag && start == 0){
                                Toast.makeText(getActivity(),"刷新成功！",Toast.LENGTH_SHORT).show();
                            }
                            else if(start != 0){
                                nodata.setVisibility(View.GONE);
                                if(array.length() == 0){
                                    Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
                                    listview.setPullLoadEnable(false);

                                    fag = -1 ;
                                }else{
                                    Toast.makeText(getActivity(), "加载完成！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Expects "code;text" and shows the text after the first semicolon.
                            // The failure ends both the refresh and load-more indicators.
                            Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                            if(flag){
                                MLoadingDialog.closeDialog(netDialog);
                            }
                            listview.stopRefresh();
                            listview.stopLoadMore();
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            if(flag){
                                MLoadingDialog.closeDialog(netDialog);
                            }
                            listview.stopRefresh();
                            listview.stopLoadMore();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
