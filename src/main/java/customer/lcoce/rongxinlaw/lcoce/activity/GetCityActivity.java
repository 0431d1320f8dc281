/*
 * Shows a city picker: a header row with the location passed in through the "location" extra, and
 * a grid of areas loaded from index/getArea. Picking a grid item or the location row puts the
 * chosen name into the launching intent under "result" and returns it with RESULT_OK. The back
 * arrow finishes with no result set. CityAdapter shares dataCity with the activity, so items the
 * network callback appends appear when the adapter is notified.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.GetCity;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCityActivity extends BaseActivity {


    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleCenter)
    TextView titleCenter;
    @BindView(R.id.graidview)
    MyGridView graidview;
    @BindView(R.id.location)
    TextView location;
    /**
     * Taken from the "location" extra and used only to fill the header row.
     */
    private String curLocationAddr;
    private CityAdapter adapter;
    /**
     * Filled only by the getArea callback; grid positions match list indexes, which onItemClick
     * relies on to find the picked city.
     */
    private  List<GetCity> dataCity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_city);
        ButterKnife.bind(this);
        // initData runs first so the adapter exists before the network callback notifies it.
        initData();
        initLocationView();
    }

    private void initData() {
        titleCenter.setText("城市");
        curLocationAddr = getIntent().getStringExtra("location");
        location.setText(curLocationAddr);
        adapter=new CityAdapter(this,dataCity);
        graidview.setAdapter(adapter);
        graidview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A grid choice is also stored globally in App.areaId as a string. For the
                // location row Home sets the located city's area again.
                App.areaId=dataCity.get(position).getAreaId()+"";
                // The launching intent is reused as the result, so its incoming extras go back
                // along with "result".
                getIntent().putExtra("result", dataCity.get(position).getName());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    private void initLocationView() {

        Map<String,String > param=new HashMap<>();
        MyNetWork.getData("index/getArea", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray result, Object t) {
                try {
                    GetCity bean;
                    // Each element becomes a GetCity with area id, name, region id and city code.
                    // A missing key throws and keeps the entries already added.
                    for(int i=0;i<result.length();i++){
                        JSONObject json=result.getJSONObject(i);
                        bean= new GetCity();
                        bean.setAreaId(json.getInt("id"));
                        bean.setName(json.getString("name"));
                        bean.setRegionId(json.getInt("regionId"));
                        bean.setCityCode(json.getString("cityCode"));
                        dataCity.add(bean);
                        adapter.notifyDataSetChanged();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                // The message is read as "code;text", and only the text after the first semicolon
                // is shown.
                Toast.makeText(GetCityActivity.this,msg.split(";",2)[1],Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged; the grid stays empty, but the location row can still be
                // picked.
                e.printStackTrace();
            }
        });

    }

    @OnClick({R.id.locationLayout, R.id.titleLeft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.locationLayout://地址
                // The location row returns the header text and does not change App.areaId, unlike
                // a grid choice.
                getIntent().putExtra("result", location.getText());
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case R.id.titleLeft:
                finish();
                break;
        }
    }


    class CityAdapter extends BaseAdapter{
        Context context;
        List<GetCity> list;
        LayoutInflater inflater;

        public CityAdapter(Context context, List<GetCity> list) {
            this.context = context;
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(int position, View contverView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(contverView==null){
                // The cell is inflated with no parent, and its ViewHolder binds locationOther
                // once; recycled cells reuse it through the tag.
                contverView=inflater.inflate(R.layout.item_city,null);
                viewHolder= new ViewHolder(contverView);
                contverView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) contverView.getTag();
            }
            viewHolder.locationOther.setText(list.get(position).getName());
            return contverView;
        }

        class ViewHolder{

            @BindView(R.id.locationOther)
            TextView locationOther;
            ViewHolder(View view){
                ButterKnife.bind(this,view);
            }
        }
    }
}
