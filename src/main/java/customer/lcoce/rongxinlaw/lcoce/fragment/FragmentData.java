/*
 * A search screen that sends the typed name or ID (or company name and credit code) to the
 * "Customer/queryUntrust" endpoint and lists the returned records under a summary header. getData
 * starts a fresh search at server page 1 and replaces mData. getLoadData, run on pull-up, first
 * reveals buffered records ten at a time and only asks the server for the next page once every
 * buffered record is shown. MAdapter reads mData, localPage, count and keyString, which the
 * network callbacks update before calling notifyDataSetChanged. onAttach must set inflater before
 * rows are built, and setHint only works after onCreateView has bound the two inputs.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.NoCreditInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class FragmentData extends Fragment implements View.OnClickListener{
    /**
     * The two inputs are read by onClick to choose the search key and by both request builders,
     * which always send both trimmed values.
     */
    EditText name;
    EditText no;
    Button query;
    /**
     * Swaps the input hints between person mode (cur 0) and company mode (any other value); the
     * fields are null until onCreateView has run.
     */
    public  void setHint(int cur){
        if(cur==0){
            name.setHint("请输入姓名");
            no.setHint("请输入身份证");
        }else{
            name.setHint("请输入公司名");
            no.setHint("请输入企业信用统一编号");
        }
    }
    /**
     * Header row, inflated once and returned by MAdapter as list position 0; the callbacks write
     * the key and record count straight into its TextViews.
     */
    LinearLayout firstItem;
    ScrollView scrollview;
    ImageView top;
    XListView noCreditList;
    /**
     * Set in onAttach from the activity and used by MAdapter to inflate the record rows.
     */
    LayoutInflater inflater;
    /**
     * Search key chosen in onClick, shown in the header's key TextView.
     */
    String keyString;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inflater=LayoutInflater.from(getActivity());
    }
    /**
     * Binds the views, gives the list its adapter and wires pull-up loading to getLoadData; the
     * header view is kept in firstItem, not added to the list as a header.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_data,null,false);
        firstItem=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.no_credit_list_first_item,null);
        WindowManager wm=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        height=wm.getDefaultDisplay().getHeight();
        name=(EditText) view.findViewById(R.id.name);
        no=(EditText) view.findViewById(R.id.no);
        top=(ImageView)view.findViewById(R.id.top);
        scrollview=(ScrollView)view.findViewById(R.id.scrollview);
        top.setOnClickListener(this);
        name.setHint("请输入姓名");
        no.setHint("请输入身份证");
        query=(Button)view.findViewById(R.id.query);
        query.setOnClickListener(this);
        noCreditList=(XListView) view.findViewById(R.id.noCreditList);
        noCreditList.setVisibility(View.GONE);
        adapter=new MAdapter();
        noCreditList.setAdapter(adapter);
        noCreditList.setNeedCalaHeight(true);
        noCreditList.setPullRefreshEnable(false);
        // count lives on the fragment, so a recreated view re-enables pull-up loading only if an
        // earlier search returned records.
        if(count==0){
            noCreditList.setPullLoadEnable(false);
        }else{
            noCreditList.setPullLoadEnable(true);
        }
        // Pull-to-refresh is disabled above, so onRefresh only clears the refresh state.
        noCreditList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                noCreditList.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                getLoadData();
            }
        });
        return view;
    }
    MAdapter adapter;
    /**
     * Records received for the current query: set to the first page's size by getData and raised
     * by each later page in getLoadData; shown in the header.
     */
    int count=0;
    /**
     * Last server page fetched; getLoadData asks for the next one.
     */
    int requestPage=1;
    /**
     * Number of listLimit-sized blocks MAdapter reveals; 3 blocks of 10 show up to 30 records.
     */
    int localPage=1;
    int listLimit=10;
    /**
     * Raised by one on each getView call, and getLoadData scrolls to one past it after loading.
     */
    private int lastPosition;
    int height;
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.query:
                keyString=name.getText().toString().trim().isEmpty()?no.getText().toString().trim():name.getText().toString().trim();
                if(keyString.isEmpty()){
                    Toast.makeText(getActivity(),"请先输入查询关键字",Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
                break;
            case R.id.top:
                scrollview.smoothScrollTo(0,0);
                top.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Every record fetched for the current query, including those MAdapter has not revealed yet.
     */
    ArrayList<NoCreditInfo> mData=new ArrayList<>();
    /**
     * Loads one more block, from the local buffer when it has unrevealed records and from the next
     * server page otherwise.
     */
    private void getLoadData() {
        try{
        // adapter.getCount()-1 is the number of records shown, min(localPage*10, mData.size()).
        // With 25 buffered and localPage 2 it is 20, below 25, so localPage becomes 3 and all 25
        // show with no request.
        if(adapter.getCount()-1<mData.size()){
            localPage++;
        }else{
            Map<String,String> param=new HashMap<>();
            param.put("name",name.getText().toString().trim());
            param.put("carName",no.getText().toString().trim());
            // Requests one page past requestPage; requestPage itself only moves once a non-empty
            // page has been parsed.
            param.put("page",(requestPage+1)+"");
            MyNetWork.getData("Customer/queryUntrust", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray data, Object obj) {
                    noCreditList.setVisibility(View.VISIBLE);
                    try {
                        // The records sit in a "Result" array inside the first object of data; a
                        // missing key or a non-string field throws into the catch below.
                        JSONArray jsonArray=data.getJSONObject(0).getJSONArray("Result");
                        int len=jsonArray.length();
                        // An empty page leaves count, both page counters and the list unchanged.
                        if(len==0)return;
                        count+=len;
                        for(int i=0;i<len;i++){
                            JSONObject temp=jsonArray.getJSONObject(i);
                            NoCreditInfo info=new NoCreditInfo();
                            info.execTime=temp.getString("Publicdate");
                            info.noCreditReason=temp.getString("Actionremark");
                            info.execState=temp.getString("Executestatus");
                            info.execNo=temp.getString("Anno");
                            info.execedMan=temp.getString("Name");
                            info.caseNo=temp.getString("Executeno");
                            info.execCourt=temp.getString("Executegov");
                            info.execDuty=temp.getString("Yiwu");
                            mData.add(info);
                        }
                        // Both counters move together, so the new server page is revealed straight
                        // away as the next local block.
                        localPage++;
                        requestPage++;
                        adapter.notifyDataSetChanged();
                        ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure drops every record, including earlier pages, and the
                        // header shows zero.
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                        ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                    }
                }

                @Override
                public void onFail(String info) {
                    // The toast shows the text after the first semicolon, so info is expected as
                    // two parts joined by ';'; here the records already loaded are kept.
                    Toast.makeText(getActivity(),info.split(";",2)[1],Toast.LENGTH_SHORT).show();
                    noCreditList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    noCreditList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                }
            });
        }
        // Runs in both branches: it refreshes the list, ends the load-more state and scrolls using
        // lastPosition.
        adapter.notifyDataSetChanged();
        noCreditList.stopLoadMore();
        noCreditList.smoothScrollToPosition(lastPosition+1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private Dialog netDialog;
        /**
         * Starts a new search at page 1, replacing mData and count and showing a loading dialog
         * that each callback and the catch below close.
         */
        private void getData() {
            try{
                Map<String,String> param=new HashMap<>();
                param.put("name",name.getText().toString().trim());
                param.put("carName",no.getText().toString().trim());
                // Both counters go back to 1, so only the first ten records of the new result are
                // revealed.
                requestPage=1;
                localPage=1;
                param.put("page",""+requestPage);
                netDialog= MLoadingDialog.showAndCreateDialog(getActivity());
                MyNetWork.getData("Customer/queryUntrust", param, new IOnNetworkBack() {
                    @Override
                    public void onSuccess(JSONArray data, Object obj) {
                        MLoadingDialog.closeDialog(netDialog);
                        noCreditList.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray=data.getJSONObject(0).getJSONArray("Result");
                            int len=jsonArray.length();
                            // count is the first page's size, not a grand total; getLoadData adds
                            // each later page to it.
                            count=len;
                            mData.clear();
                            for(int i=0;i<len;i++){
                                JSONObject temp=jsonArray.getJSONObject(i);
                                NoCreditInfo info=new NoCreditInfo();
                                info.execTime=temp.getString("Publicdate");
                                info.noCreditReason=temp.getString("Actionremark");
                                info.execState=temp.getString("Executestatus");
                                info.execNo=temp.getString("Anno");
                                info.execedMan=temp.getString("Name");
                                info.caseNo=temp.getString("Executeno");
                                info.execCourt=temp.getString("Executegov");
                                info.execDuty=temp.getString("Yiwu");
                                mData.add(info);
                            }
                            // Pull-up loading is offered only when the first page held at least
                            // one record.
                            if(count>0){
                                noCreditList.setPullLoadEnable(true);
                            }else{
                                noCreditList.setPullLoadEnable(false);
                            }
                            adapter.notifyDataSetChanged();
                            ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                            ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                        } catch (Exception e) {
                            mData.clear();
                            adapter.notifyDataSetChanged();
                            ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                            ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        MLoadingDialog.closeDialog(netDialog);
                        noCreditList.setVisibility(View.VISIBLE);
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                        ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                        // Unlike the other outcomes, a failure toasts the text after the first ';'
                        // of info, so info must contain one or the split has no index 1.
                        Toast.makeText(getActivity(),info.split(";",2)[1],Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        MLoadingDialog.closeDialog(netDialog);
                        noCreditList.setVisibility(View.VISIBLE);
                        // An exception from the request leaves the header text as it was and only
                        // empties the list.
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    }
                });
            }catch (Exception e){
                // Covers exceptions thrown while building or sending the request.
                adapter.notifyDataSetChanged();
                mData.clear();
                ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                MLoadingDialog.closeDialog(netDialog);
                e.printStackTrace();
            }
    }
    /**
     * Adapter with one header row at position 0, then the revealed records shifted down by one, so
     * row p shows mData.get(p-1).
     */
    class MAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Revealed records plus one for the header: with 23 records, localPage 1 gives 10+1 =
            // 11 rows and localPage 3 gives 23+1 = 24.
            int len=(localPage*listLimit)<mData.size()?(localPage*listLimit):mData.size();
            return len+1;
        }

        @Override
        public Object getItem(int position) {
            // The header has no data item, so position 0 gives null.
            return position == 0 ? null : mData.get(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the header and record rows in separate recycling pools.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position==0?0:1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=null;
            lastPosition++;
            if(convertView==null){
                if(position==0){
                    // The header's tag stays null, while each record row carries an
                    // OtherItemHolder tag; the recycling branch below uses this to tell them
                    // apart.
                    firstItem.setTag(null);
                    ((TextView) firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView) firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                    view=firstItem;
                }else{
                    OtherItemHolder viewHolder=new OtherItemHolder();
                    view=inflater.inflate(R.layout.no_credit_list_item,null);
                    view.setTag(viewHolder);
                    viewHolder.execTime=(TextView)view.findViewById(R.id.execTime);
                    viewHolder.execedObject=(TextView)view.findViewById(R.id.execedObject);
                    viewHolder.caseNo=(TextView)view.findViewById(R.id.caseNo);
                    viewHolder.execCourt=(TextView)view.findViewById(R.id.execCourt);
                    viewHolder.execDuty=(TextView)view.findViewById(R.id.execDuty);
                    viewHolder.execState=(TextView)view.findViewById(R.id.execState);
                    viewHolder.execNo=(TextView)view.findViewById(R.id.execNo);
                    viewHolder.noCreditReason=(TextView)view.findViewById(R.id.noCreditReason);
                    // Both the fresh and recycled paths fill all eight TextViews from the record
                    // at position-1; execedObject shows execedMan.
                    NoCreditInfo noCreditInfo=mData.get(position-1);
                    viewHolder.execTime.setText(noCreditInfo.execTime);
                    viewHolder.execedObject.setText(noCreditInfo.execedMan);
                    viewHolder.caseNo.setText(noCreditInfo.caseNo);
                    viewHolder.execCourt.setText(noCreditInfo.execCourt);
                    viewHolder.execDuty.setText(noCreditInfo.execDuty);
                    viewHolder.execState.setText(noCreditInfo.execState);
                    viewHolder.execNo.setText(noCreditInfo.execNo);
                    viewHolder.noCreditReason.setText(noCreditInfo.noCreditReason);
                }

            }else{
                // A recycled header is returned as is; its texts are kept current by the network
                // callbacks, not refreshed here.
                if(position==0){
                    firstItem.setTag(null);
                    return firstItem;
                }
                // A recycled view with no holder tag is the header, so a new record row is
                // inflated instead of reusing it.
                if(convertView.getTag()==null){
                    OtherItemHolder viewHolder=new OtherItemHolder();
                    view=inflater.inflate(R.layout.no_credit_list_item,null);
                    view.setTag(viewHolder);
                    viewHolder.execTime=(TextView)view.findViewById(R.id.execTime);
                    viewHolder.execedObject=(TextView)view.findViewById(R.id.execedObject);
                    viewHolder.caseNo=(TextView)view.findViewById(R.id.caseNo);
                    viewHolder.execCourt=(TextView)view.findViewById(R.id.execCourt);
                    viewHolder.execDuty=(TextView)view.findViewById(R.id.execDuty);
                    viewHolder.execState=(TextView)view.findViewById(R.id.execState);
                    viewHolder.execNo=(TextView)view.findViewById(R.id.execNo);
                    viewHolder.noCreditReason=(TextView)view.findViewById(R.id.noCreditReason);
                    NoCreditInfo noCreditInfo=mData.get(position-1);
                    viewHolder.execTime.setText(noCreditInfo.execTime);
                    viewHolder.execedObject.setText(noCreditInfo.execedMan);
                    viewHolder.caseNo.setText(noCreditInfo.caseNo);
                    viewHolder.execCourt.setText(noCreditInfo.execCourt);
                    viewHolder.execDuty.setText(noCreditInfo.execDuty);
                    viewHolder.execState.setText(noCreditInfo.execState);
                    viewHolder.execNo.setText(noCreditInfo.execNo);
                    viewHolder.noCreditReason.setText(noCreditInfo.noCreditReason);
                }else{
                    // The recycled row's holder already has its TextViews, so only the texts are
                    // rewritten.
                    OtherItemHolder viewHolder=(OtherItemHolder)convertView.getTag();
                    view=convertView;
                    NoCreditInfo noCreditInfo=mData.get(position-1);
                    viewHolder.execTime.setText(noCreditInfo.execTime);
                    viewHolder.execedObject.setText(noCreditInfo.execedMan);
                    viewHolder.caseNo.setText(noCreditInfo.caseNo);
                    viewHolder.execCourt.setText(noCreditInfo.execCourt);
                    viewHolder.execDuty.setText(noCreditInfo.execDuty);
                    viewHolder.execState.setText(noCreditInfo.execState);
                    viewHolder.execNo.setText(noCreditInfo.execNo);
                    viewHolder.noCreditReason.setText(noCreditInfo.noCreditReason);
                }
            }
            return view;
        }
        /**
         * Caches the eight TextViews of one record row so recycled rows skip findViewById.
         */
        class OtherItemHolder{
            TextView execTime;
            TextView caseNo;
            TextView execDuty;
            TextView execCourt;
            TextView execNo;
            TextView execState;
            TextView noCreditReason;
            TextView execedObject;
        }
    }
}
