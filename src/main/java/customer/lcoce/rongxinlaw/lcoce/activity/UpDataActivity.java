/*
 * Shows the change records handed over in the intent's "list" extra, either as rows in a ListView
 * through UpDataAdapter or, when the list is empty, as a "no change information" panel. The title
 * and empty-panel text are set in code, and the back area closes the screen.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.UpDataAdapter;
import customer.lcoce.rongxinlaw.lcoce.bean.UpDataMessage;

import java.util.List;

/**
 * 变更信息页面
 */

public class UpDataActivity extends BaseActivity {

    private RelativeLayout nodata;
    private TextView noDataTxt;

    private RelativeLayout rl_img;
    private TextView text_center;
    private ListView bgListview;
    UpDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_data);
        // The caller must put a serializable List of UpDataMessage under "list"; the cast is
        // unchecked, so any other element type only fails later inside the adapter.
        List<UpDataMessage> list = (List<UpDataMessage>) getIntent().getSerializableExtra("list");
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        text_center = (TextView) findViewById(R.id.text_center);
        bgListview = (ListView) findViewById(R.id.bgListview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        noDataTxt = (TextView) findViewById(R.id.noDataTxt);
        text_center.setText("变更信息");
        noDataTxt.setText("暂无变更信息");
        rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpDataActivity.this.finish();
            }
        });
        // An empty list shows the placeholder and never builds an adapter, so the ListView stays
        // without one.
        if (list.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.GONE);
            adapter = new UpDataAdapter(list, this);
            bgListview.setAdapter(adapter);
        }
    }
}
