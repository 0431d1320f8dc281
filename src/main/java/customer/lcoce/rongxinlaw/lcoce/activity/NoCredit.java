/*
 * Runs a search for dishonest-debtor records and shows the results in a pull-to-load list. The
 * query button sends the trimmed text of both input boxes with page 1 to "Customer/queryUntrust"
 * and replaces mData with the "Result" rows. Each pull-up then either reveals another listLimit
 * rows already held in mData or, once all are shown, asks the server for the next page and appends
 * it. MAdapter puts the shared header view firstItem at position 0, followed by the rows that
 * localPage allows. searchSeq makes a pull-up response that belongs to an earlier search be
 * dropped.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.NoCreditInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshBase;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;
import customer.lcoce.rongxinlaw.lcoce.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Is both the activity and the click listener for the back button, the close image, the two tabs
 * and the query button; onClick switches on the view id.
 */
public class NoCredit extends Activity implements View.OnClickListener {
    private static final String TAG = "NoCreditInfo";
    PullToRefreshListView noCreditList;
    EditText name;
    EditText no;
    Button query;
    LinearLayout firstItem;
    LayoutInflater inflater;
    ArrayList<NoCreditInfo> mData = new ArrayList<>();
    private Dialog netDialog;
    /**
     * Rows received for the current search: the query's page, then each pull-up's. The header row
     * shows this value.
     */
    int count = 0;
    //已请求到的接口页面
    int requestPage = 1;
    //已展示到本地列表的页面数
    int localPage = 1;
    /**
     * Not read anywhere in this class.
     */
    int itemOfPage = 0;
    //本地展示上线
    int listLimit = 10;
    /**
     * rl_one and rl_two act as two tabs; each clears both boxes and changes their hints, and both
     * send the same request.
     */
    View back;
    TextView title;
    TextView key;
    private TextView text_center;
    private RelativeLayout rl_img;

    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    private TextView text_one;
    private TextView text_two;
    private View lin1;
    private View lin2;
    /**
     * Header text for the current search: the name box if it is not blank, otherwise the second
     * box.
     */
    String keyString;
    /**
     * queryName and queryCarName hold the box texts sent with page 1, so that later pull-ups
     * repeat the same search even if the boxes have been edited since.
     */
    String queryName = "";
    String queryCarName = "";
    /**
     * Raised by each query; a pull-up callback compares it with the value it captured and stops if
     * they differ.
     */
    int searchSeq = 0;
    MAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_credit);
        initView();
    }

    private void initView() {
        text_center = (TextView) findViewById(R.id.text_center);
        text_center.setText("失信人查询");
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        rl_two = (RelativeLayout) findViewById(R.id.rl_two);
        text_one = (TextView) findViewById(R.id.text_one);
        text_two = (TextView) findViewById(R.id.text_two);
        lin1 = findViewById(R.id.lin1);
        lin2 = findViewById(R.id.lin2);
        title= (TextView) findViewById(R.id.head_view_title_text);
        title.setText("失信人查询");
        back=findViewById(R.id.head_view_left_bt);
        back.setOnClickListener(this);
        rl_img.setOnClickListener(this);
        rl_one.setOnClickListener(this);
        rl_two.setOnClickListener(this);

        inflater=getLayoutInflater();
        // Tapping anywhere on the root view hides the soft keyboard.
        Utils.getRootView(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeSoftKeyBoard(NoCredit.this,title);
            }
        });
        name= (EditText) findViewById(R.id.name);


        name.setHint("请输入姓名");
        no= (EditText) findViewById(R.id.no);

        no.setHint("请输入身份证");
        query= (Button) findViewById(R.id.query);
        query.setOnClickListener(this);
        // Inflated once with no parent and reused as the adapter's position-0 row instead of being
        // added as a list header, so the key and count TextViews inside it can be updated directly
        // by the network callbacks.
        firstItem= (LinearLayout) getLayoutInflater().inflate(R.layout.no_credit_list_first_item,null);
        noCreditList= (PullToRefreshListView) findViewById(R.id.noCreditList);
        // Stays hidden until the first callback of a search or pull-up makes it visible.
        noCreditList.setVisibility(View.GONE);
        noCreditList.init(this);
        adapter = new MAdapter();
        noCreditList.setAdapter(adapter);
        noCreditList.setFunctionConfig(PullToRefreshListView.FunctionConfig.REFRESH);
        //设置上拉加载
        noCreditList.setPullLoadEnabled(true);
        // Only pull-up loading is active, so onPullDownToRefresh is left empty.
        noCreditList.setPullRefreshEnabled(false);
        noCreditList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {
                try {
                    //判断本地数据是否加载完
                    if(adapter.getCount()-1<mData.size()){
                        //如果本地列表有未加载数据,直接加载
                        localPage++;

                    }else{
                        //本地数据已录入完,调用接口
                        Map<String,String> param=new HashMap<>();
                        // The "carName" parameter carries the text of the second input box as it
                        // was when the query was sent, in both the query and the pull-up request.
                        param.put("name",queryName);
                        param.put("carName",queryCarName);
                        // Asks for the page after the last one that returned rows; requestPage is
                        // only advanced when a page is non-empty, so an empty reply leaves the
                        // next pull-up asking for the same page.
                        param.put("page",(requestPage+1)+"");
                        // Captures the search number so a response that arrives after a new query
                        // has started is ignored at the first line of onSuccess.
                        final int seq=searchSeq;
                        MyNetWork.getData("Customer/queryUntrust", param, new IOnNetworkBack() {
                            @Override
                            public void onSuccess(JSONArray jsonArray, Object data) {
                                if(seq!=searchSeq) return;
                                noCreditList.setVisibility(View.VISIBLE);
                                try {
                                    // The reply must be an array whose first object has a "Result"
                                    // array, and each row must carry every key read below; a
                                    // missing key throws and lands in the catch, which drops all
                                    // rows, including earlier pages.
                                    JSONArray array=jsonArray.getJSONObject(0).getJSONArray("Result");
                                    int len=array.length();
                                    if(len!=0){
                                        count+=len;
                                        for (int i=0;i<len;i++){
                                            JSONObject object=array.getJSONObject(i);
                                            NoCreditInfo data1=new NoCreditInfo();
                                            data1.execTime=object.getString("Publicdate");
                                            data1.noCreditReason=object.getString("Actionremark");
                                            data1.execState=object.getString("Executestatus");
                                            data1.execNo=object.getString("Anno");
                                            data1.execedMan=object.getString("Name");
                                            data1.caseNo=object.getString("Executeno");
                                            data1.execCourt=object.getString("Executegov");
                                            data1.execDuty=object.getString("Yiwu");
                                            mData.add(data1);
                                        }
                                        // Raising localPage together with the append makes the new
                                        // rows visible: 25 rows on localPage 3 plus a page of 10
                                        // gives 35 rows and localPage 4, so getCount is min(40,
                                        // 35) + 1 = 36.
                                        localPage++;
                                        requestPage++;
                                        adapter.notifyDataSetChanged();
                                        ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // On a parse error the whole result is reset to zero rows, not
                                    // just the failed page.
                                    count=0;
                                    mData.clear();
                                    adapter.notifyDataSetChanged();
                                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                                    ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                // Shows only the part of msg after its first ';'. Rows and count
                                // are kept, so the list still shows the earlier pages.
                                Toast.makeText(NoCredit.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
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
                    // These run as soon as the request is sent, not after it returns, so the
                    // loading footer is closed before the reply arrives; onSuccess calls
                    // notifyDataSetChanged again once rows are added.
                    adapter.notifyDataSetChanged();
                    // lastPosition is the running number of getView calls, so the scroll target
                    // below grows with every row drawn.
                    noCreditList.setOnRefreshComplete();
                    // 最后一项滚动
                    noCreditList.smoothScrollToPosition(lastPosition + 1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_view_left_bt:
                finish();
                break;
            case R.id.query:
                // Text in the name box wins; the second box becomes the key only when the name box
                // is blank, e.g. name "  " and second box "123" gives keyString "123". Both texts
                // are still sent as parameters.
                if(!name.getText().toString().trim().isEmpty()){
                    keyString=name.getText().toString().trim();
                }else{
                    keyString=no.getText().toString().trim();
                }
                // With both boxes blank no request is sent and the list stays as it was.
                if (keyString.isEmpty()){
                    Toast.makeText(NoCredit.this,"请先输入查询关键字",Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Map<String,String> param=new HashMap<>();
                    queryName=name.getText().toString().trim();
                    queryCarName=no.getText().toString().trim();
                    param.put("name",queryName);
                    param.put("carName",queryCarName);
                    // A new search starts again from the first page.
                    searchSeq++;
                    // Because searchSeq was raised just above, any pull-up still in flight for the
                    // previous search is discarded. Resetting localPage and count means the
                    // adapter shows at most listLimit rows of the new result.
                    requestPage=1;
                    localPage=1;
                    count=0;
                    param.put("page",requestPage+"");
                    // Each of the three callbacks and the outer catch close this dialog.
                    netDialog= MLoadingDialog.showAndCreateDialog(this);
                    MyNetWork.getData("Customer/queryUntrust", param, new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray jsonArray, Object data) {
                            MLoadingDialog.closeDialog(netDialog);
                            noCreditList.setVisibility(View.VISIBLE);
                            try {
                                JSONArray array=jsonArray.getJSONObject(0).getJSONArray("Result");
                                int len=array.length();
                                // A successful query replaces all earlier rows instead of
                                // appending to them; pull-up adds to this count.
                                count=len;
                                // Cleared only after the reply arrives, so the old rows stay on
                                // screen while the request is pending.
                                mData.clear();
                                for (int i=0;i<len;i++){
                                    JSONObject object=array.getJSONObject(i);
                                    NoCreditInfo data1=new NoCreditInfo();
                                    data1.execTime=object.getString("Publicdate");
                                    data1.noCreditReason=object.getString("Actionremark");
                                    data1.execState=object.getString("Executestatus");
                                    data1.execNo=object.getString("Anno");
                                    data1.execedMan=object.getString("Name");
                                    data1.caseNo=object.getString("Executeno");
                                    data1.execCourt=object.getString("Executegov");
                                    data1.execDuty=object.getString("Yiwu");
                                    mData.add(data1);
                                }
                                // The header's key and count are written straight into firstItem
                                // because getView only sets them when it builds a fresh view.
                                adapter.notifyDataSetChanged();
                                ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                                ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+len+"次");
                            }catch (Exception e){
                                mData.clear();
                                adapter.notifyDataSetChanged();
                                ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                                ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            MLoadingDialog.closeDialog(netDialog);
                            noCreditList.setVisibility(View.VISIBLE);
                            // count was already set to 0 when the query started, so clearing mData
                            // is enough to match the "0" shown in the header.
                            mData.clear();
                            adapter.notifyDataSetChanged();
                            ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                            ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                            Toast.makeText(NoCredit.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Exception e) {
                            MLoadingDialog.closeDialog(netDialog);
                            noCreditList.setVisibility(View.VISIBLE);
                            mData.clear();
                            adapter.notifyDataSetChanged();
                            ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                            ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                            e.printStackTrace();
                        }
                    });

                }catch (Exception e){
                    adapter.notifyDataSetChanged();
                    mData.clear();
                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行0次");
                    MLoadingDialog.closeDialog(netDialog);
                    e.printStackTrace();
                }


                break;
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_one:
                // The tapped tab's label and its indicator view are highlighted and the other
                // tab's are dimmed. Both boxes are emptied so the old key is not reused under the
                // new hints.
                text_one.setTextColor(Color.rgb(46, 96, 171));
                text_two.setTextColor(Color.rgb(102, 102, 102));
                lin1.setVisibility(View.VISIBLE);
                lin2.setVisibility(View.GONE);
                name.setText("");
                no.setText("");
                name.setHint("请输入姓名");
                no.setHint("请输入身份证");
                break;
            case R.id.rl_two:
                text_two.setTextColor(Color.rgb(46, 96, 171));
                text_one.setTextColor(Color.rgb(102, 102, 102));
                lin2.setVisibility(View.VISIBLE);
                lin1.setVisibility(View.GONE);
                name.setText("");
                no.setText("");
                // Company mode only changes the hints; the request still sends the two boxes as
                // "name" and "carName".
                name.setHint("请输入公司名");
                no.setHint("请输入企业信用统一编号");
                break;
            default:
                break;
        }
    }

    /**
     * Raised once per getView call and never reset; the pull-up handler scrolls to one past it.
     */
    private int lastPosition;
    /**
     * Presents the header plus a window of mData whose size is set by localPage and listLimit.
     */
    class MAdapter extends BaseAdapter {
        /**
         * Number of data rows currently exposed; getCount recomputes it on each call.
         */
        int limit;
        @Override
        public int getCount() {
            //判断本地列表是否展示完了
            limit=(localPage*listLimit<mData.size())?(localPage*listLimit):mData.size();
            // One extra position for the header, so an empty result still has one row and getCount
            // never returns less than 1.
            return (limit+1);
        }

        @Override
        public Object getItem(int i) {
            // Position 0 is the header and has no data item, so it maps to null; other positions
            // are shifted down by one into mData.
            return i == 0 ? null : mData.get(i - 1);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the header separate from data rows when ListView recycles views.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position==0?0:1;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View re=null;
            // Counts getView calls, not positions, so it keeps growing as rows are drawn again.
            lastPosition++;
            Log.i(TAG, "getView: position:"+i);
            if(view==null){
                if(i==0){
                    // Clearing the tag marks the header as holding no OtherItemHolder, so if it is
                    // ever passed back as a recycled view for a data row, the branch below
                    // inflates a fresh row instead of casting a null tag.
                    firstItem.setTag(null);
                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView)firstItem.findViewById(R.id.count)).setText("失信被执行"+count+"次");
                    re=firstItem;
                }else{
                    OtherItemHolder viewHolder=new OtherItemHolder();
                    re = inflater.inflate(R.layout.no_credit_list_item, null);
                    re.setTag(viewHolder);
                    viewHolder.execTime = (TextView) re.findViewById(R.id.execTime);
                    viewHolder.execedObject = (TextView) re.findViewById(R.id.execedObject);
                    viewHolder.caseNo = (TextView) re.findViewById(R.id.caseNo);
                    viewHolder.execCourt = (TextView) re.findViewById(R.id.execCourt);
                    viewHolder.execDuty = (TextView) re.findViewById(R.id.execDuty);
                    viewHolder.execState = (TextView) re.findViewById(R.id.execState);
                    viewHolder.execNo = (TextView) re.findViewById(R.id.execNo);
                    viewHolder.noCreditReason = (TextView) re.findViewById(R.id.noCreditReason);
                    // Data row i shows mData entry i-1 because position 0 is the header.
                    NoCreditInfo info=mData.get(i-1);
                    viewHolder.execTime.setText(info.execTime);
                    viewHolder.execedObject.setText(info.execedMan);
                    viewHolder.caseNo.setText(info.caseNo);
                    viewHolder.execCourt.setText(info.execCourt);
                    viewHolder.execDuty.setText(info.execDuty);
                    viewHolder.execState.setText(info.execState);
                    viewHolder.execNo.setText(info.execNo);
                    viewHolder.noCreditReason.setText(info.noCreditReason);
                }
            }else{
                if (i==0){
                    firstItem.setTag(null);
                    // The recycled branch does not rewrite the header texts; those are kept
                    // current by the network callbacks and by the first build.
                    re=firstItem;
                }else{
                    // 头部视图没有holder，需重新生成列表项
                    if (view.getTag()==null){
                        OtherItemHolder viewHolder=new OtherItemHolder();
                        re = inflater.inflate(R.layout.no_credit_list_item, null);
                        re.setTag(viewHolder);
                        viewHolder.execTime = (TextView) re.findViewById(R.id.execTime);
                        viewHolder.execedObject = (TextView) re.findViewById(R.id.execedObject);
                        viewHolder.caseNo = (TextView) re.findViewById(R.id.caseNo);
                        viewHolder.execCourt = (TextView) re.findViewById(R.id.execCourt);
                        viewHolder.execDuty = (TextView) re.findViewById(R.id.execDuty);
                        viewHolder.execState = (TextView) re.findViewById(R.id.execState);
                        viewHolder.execNo = (TextView) re.findViewById(R.id.execNo);
                        viewHolder.noCreditReason = (TextView) re.findViewById(R.id.noCreditReason);
                        NoCreditInfo info=mData.get(i-1);
                        viewHolder.execTime.setText(info.execTime);
                        viewHolder.execedObject.setText(info.execedMan);
                        viewHolder.caseNo.setText(info.caseNo);
                        viewHolder.execCourt.setText(info.execCourt);
                        viewHolder.execDuty.setText(info.execDuty);
                        viewHolder.execState.setText(info.execState);
                        viewHolder.execNo.setText(info.execNo);
                        viewHolder.noCreditReason.setText(info.noCreditReason);
                    }else{
                        // A recycled data row keeps its holder in the tag, so only the texts are
                        // rebound, without inflating or looking up views again.
                        re = view;
                        OtherItemHolder viewHolder = (OtherItemHolder) re.getTag();
                        NoCreditInfo info=mData.get(i-1);
                        viewHolder.execTime.setText(info.execTime);
                        viewHolder.execedObject.setText(info.execedMan);
                        viewHolder.caseNo.setText(info.caseNo);
                        viewHolder.execCourt.setText(info.execCourt);
                        viewHolder.execDuty.setText(info.execDuty);
                        viewHolder.execState.setText(info.execState);
                        viewHolder.execNo.setText(info.execNo);
                        viewHolder.noCreditReason.setText(info.noCreditReason);
                    }
                }
            }
            return re;
        }
        /**
         * Caches the eight TextViews of one data row so a recycled row can be rebound without
         * findViewById calls.
         */
        class OtherItemHolder{
            TextView execTime;
            TextView execedObject;
            TextView caseNo;
            TextView execCourt;
            TextView execDuty;
            TextView execState;
            TextView execNo;
            TextView noCreditReason;
        }
    }
}
