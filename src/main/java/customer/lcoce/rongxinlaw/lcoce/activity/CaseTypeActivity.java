/*
 * Lets the user pick one item from a fixed list and returns the choice to the calling screen. The
 * "cal" extra decides which list is built and what the result holds: 1 and 2 each select a
 * different list, and any other value leaves the list empty. A tap puts the item text, plus a
 * mode-specific "type" value, into an Intent, sets it as the result with code 1002, and finishes.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CaseTypeActivity extends Activity {

    private TextView text_center;
    private RelativeLayout rl_img ;
    private MyListView listview;
    private MyAdapter adapter ;
    /**
     * The mode read from the "cal" extra. It is read again in the click handler to decide the
     * shape of the result.
     */
    private int cal;
    private List<String> typeData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_type);
        text_center = (TextView) findViewById(R.id.text_center);
        cal = getIntent().getIntExtra("cal", 0);
        // Only mode 1 replaces the centre title text. Mode 2 keeps the title from the layout.
        if(cal == 1){
            initData1();
            text_center.setText("利率计算器");
        }else if(cal == 2){
            initData2();
        }
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (MyListView) findViewById(R.id.listview);
        adapter = new MyAdapter(typeData, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (cal == 1){
                    // The class named in this Intent does not launch anything here. The Intent is
                    // used only as result data for setResult.
                    Intent intent = new Intent(CaseTypeActivity.this,RateCalculatorActivity.class);
                    intent.putExtra("typename", typeData.get(position));
                    // Positions 0 and 1 share one value, 2 and 3 share another, and 4 has its own.
                    // Any other position would add no "type" extra.
                    switch (position) {
                        case 0:
                            intent.putExtra("type","4.35");
                            break;
                        case 1:
                            intent.putExtra("type","4.35");
                            break;
                        case 2:
                            intent.putExtra("type","4.75");
                            break;
                        case 3:
                            intent.putExtra("type","4.75");
                            break;
                        case 4:
                            intent.putExtra("type","4.90");
                            break;
                    }
                    setResult(1002,intent);
                }else if(cal == 2){
                    Intent intent = new Intent(CaseTypeActivity.this, LitigationActivity.class);
                    // In mode 2, "type" is the integer position itself. For example, tapping the
                    // third row sends 2.
                    intent.putExtra("type", position);
                    intent.putExtra("typename", typeData.get(position));
                    setResult(1002, intent);
                }
                // finish runs for every tap, even when cal matches neither branch and no result
                // was set.
                finish();
            }
        });
    }

    /**
     * The five entries line up with positions 0 to 4 in the mode 1 switch, so the order here sets
     * the value sent for each row.
     */
    private void initData1() {
        typeData.add("六个月内（含六个月）");
        typeData.add("六个月至一年（含一年）");
        typeData.add("一年至三年（含三年）");
        typeData.add("三年五年（含五年）");
        typeData.add("五年以上");
    }

    /**
     * In mode 2 the receiver gets the row position, so reordering these entries changes the
     * meaning of each "type" value it gets.
     */
    private void initData2() {
        typeData.add("财产案件");
        typeData.add("普通非财产案件");
        typeData.add("离婚案件");
        typeData.add("人格权案件");
        typeData.add("知识产权民事案件");
        typeData.add("劳动争议案件");
        typeData.add("商标、专利、海事行政案件");
        typeData.add("其他行政案件");
        typeData.add("管辖异议不成立案件");
    }


    /**
     * Shows each string in the list as one case_item row.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        private LayoutInflater inflater;

        public MyAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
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

        /**
         * Reuses convertView when the list offers one and keeps its TextView in a ViewHolder tag,
         * so findViewById runs only when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.case_item, null);
                mViewHolder.case_tv = (TextView) convertView.findViewById(R.id.case_tv);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.case_tv.setText(list.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView case_tv;
        }
    }
}
