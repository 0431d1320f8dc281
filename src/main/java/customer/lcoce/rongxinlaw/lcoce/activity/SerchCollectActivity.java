/*
 * Searches the user's collected articles by keyword and lists the matches. Any editor action calls
 * search, which ignores blank input and asks MyCollectsActivity.getCollection for the keyword. On
 * success it refills the shared data list from MyCollectsActivity.parse and notifies the adapter.
 * The adapter reads that same list and fills rows through MyCollectsActivity.setRow, and a tap
 * opens the article through MyCollectsActivity.openArticle. The clear icon empties both the field
 * and the results; the cancel text closes the screen.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.Article;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//搜索我的收藏
public class SerchCollectActivity extends BaseActivity {

    @BindView(R.id.edt)
    EditText edt;
    @BindView(R.id.img_cancle)
    ImageView imgCancle;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.collect_listview2)
    PullToRefreshListView collectListview2;
    /**
     * The one list read by the adapter, the row click handler and the search callback; it is
     * changed in place, never reassigned, so the adapter always sees the current results.
     */
    List<Article> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch_collect);
        ButterKnife.bind(this);
        collectListview2.init(this);
        // Refresh mode is set but both pull gestures are turned off below, so the list changes
        // only through search and clear.
        collectListview2.setFunctionConfig(PullToRefreshListView.FunctionConfig.REFRESH);
        collectListview2.setPullRefreshEnabled(false);
        collectListview2.setPullLoadEnabled(false);
        // adapter is a field initializer, so it already exists when onCreate runs.
        collectListview2.setAdapter(adapter);
        collectListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into data.
                MyCollectsActivity.openArticle(SerchCollectActivity.this, data.get(position));
            }
        });
        // The keyboard's search key starts the search.
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // actionId is not checked, so any editor action starts a search, not only the
                // search key.
                search();
                // Returning true consumes the action.
                return true;
            }
        });
    }

    private void search() {
        // Trimming makes input of only spaces count as empty.
        String keyword = edt.getText().toString().trim();
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        MyCollectsActivity.getCollection(keyword, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // Clearing first makes each result replace the last one instead of adding to it.
                data.clear();
                data.addAll(MyCollectsActivity.parse(array));
                adapter.notifyDataSetChanged();
                if (data.isEmpty()) {
                    Toast.makeText(SerchCollectActivity.this, "没有找到相关收藏", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String msg) {
                // Expects msg to contain a semicolon and shows the text after the first one:
                // "1;没有权限" shows "没有权限". The limit 2 keeps any later semicolons in that text.
                Toast.makeText(SerchCollectActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged; the list keeps its previous results.
                e.printStackTrace();
            }
        });
    }

    @OnClick({R.id.img_cancle, R.id.tv_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancle:
                // Clearing resets both the input and the shown results, so the list never shows
                // matches for text that is no longer there.
                edt.setText("");
                data.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Rows are reused when the list passes one back, so setRow must set every field of the
            // row.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.more_info_item, parent, false);
            }
            MyCollectsActivity.setRow(view, data.get(i));
            return view;
        }
    };
}
