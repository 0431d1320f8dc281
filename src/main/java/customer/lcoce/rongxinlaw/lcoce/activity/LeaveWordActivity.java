/*
 * Shows a case's message board. It loads the rows for the id named by key from listPath, shows
 * them in a ListView oldest first, and sends new text to sendPath. A send that succeeds clears the
 * input and reloads the whole list, which also closes the loading dialog the send opened. Parsing
 * lives in getRows and row filling in the static setRow, so a subclass can change the paths, the
 * parsing and the header while keeping the loading and sending.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.LeaveWordInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//案件留言板：律师与客户的留言，底部发送留言
public class LeaveWordActivity extends BaseActivity {

    @BindView(R.id.send)
    ImageView send;
    @BindView(R.id.msg)
    EditText msgEdit;
    /**
     * Found by id in onCreate rather than bound, so subclasses can use them right after
     * super.onCreate.
     */
    TextView textCenter;
    ListView listView;
    List<LeaveWordInfo> data = new ArrayList<>();
    BaseAdapter adapter = new WordAdapter();
    /**
     * Loading dialog shared by the load and the send; getData's callback closes whichever was
     * opened last.
     */
    private Dialog netDialog;
    /**
     * The screen's server paths and the extra that names its thread; ConsultWordActivity sets its
     * own before onCreate.
     */
    String listPath = "Customer/getLeaveWord", sendPath = "Customer/leaveWord", key = "caseId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word);
        ButterKnife.bind(this);
        findViewById(R.id.rl_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textCenter = (TextView) findViewById(R.id.text_center);
        textCenter.setText("案件留言");
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        getData();
    }

    private Map<String, String> param() {
        Map<String, String> param = new HashMap<>();
        // Reads the id as an int extra, -1 when absent, and sends it as text: caseId 42 gives
        // {"caseId": "42"}.
        param.put(key, getIntent().getIntExtra(key, -1) + "");
        return param;
    }

    void getData() {
        MyNetWork.getData(listPath, param(), new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                MLoadingDialog.closeDialog(netDialog);
                // Rows are rebuilt from scratch on every load.
                data.clear();
                try {
                    getRows(array);
                } catch (Exception e) {
                    // A parse failure keeps the rows read before it and still refreshes the list.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // getCount includes any header, so this scrolls to the last row, which is the
                // newest.
                listView.setSelection(listView.getCount() - 1);
            }

            @Override
            public void onFail(String msg) {
                MLoadingDialog.closeDialog(netDialog);
                // Shows the text after the first ';' of the failure string.
                Toast.makeText(LeaveWordActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    /**
     * Adds the messages of the server's answer to data, oldest first.
     */
    void getRows(JSONArray array) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            LeaveWordInfo info = new LeaveWordInfo();
            // id, content and createTime are required: a row missing one throws and stops parsing
            // there, while the other fields default.
            info.id = o.getInt("id");
            info.caseId = o.optInt("caseId");
            info.realname = o.optString("realname");
            info.name = o.optString("name");
            info.avatar = o.optString("avatar");
            info.content = o.getString("content");
            info.createTime = o.getInt("createTime");
            data.add(info);
        }
    }

    @OnClick(R.id.send)
    public void Click(View view) {
        String content = msgEdit.getText().toString().trim();
        // Empty or blank input is refused before any request.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> param = param();
        param.put("content", content);
        // On success the dialog stays open until the reload's answer closes it.
        netDialog = MLoadingDialog.showAndCreateDialog(this);
        MyNetWork.getData(sendPath, param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                msgEdit.setText("");
                // The server's message is shown as is when it sends a non-empty one.
                if (msg instanceof String && !((String) msg).isEmpty()) {
                    Toast.makeText(LeaveWordActivity.this, (String) msg, Toast.LENGTH_SHORT).show();
                }
                // Reloads instead of appending, so the new message shows as the server stored it.
                getData();
            }

            @Override
            public void onFail(String msg) {
                MLoadingDialog.closeDialog(netDialog);
                Toast.makeText(LeaveWordActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                MLoadingDialog.closeDialog(netDialog);
                Toast.makeText(LeaveWordActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills a leave_word_item row. A row with a realname is the lawyer's, the others are the
     * client's own.
     */
    static void setRow(View row, String name, boolean lawyer, long time, String content) {
        TextView nameView = (TextView) row.findViewById(R.id.name);
        nameView.setText(name);
        // Lawyer names are blue and the others dark grey.
        nameView.setTextColor(Color.parseColor(lawyer ? "#1e82d2" : "#333333"));
        ((TextView) row.findViewById(R.id.time)).setText(Utils.timestampToDate(time, false, "yyyy-MM-dd HH:mm"));
        ((TextView) row.findViewById(R.id.content)).setText(content);
    }

    /**
     * Reads data directly, so every change to data must be followed by notifyDataSetChanged.
     */
    class WordAdapter extends BaseAdapter {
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
            // Reuses the recycled row when the ListView passes one.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.leave_word_item, parent, false);
            }
            LeaveWordInfo info = data.get(i);
            // A non-empty realname marks the lawyer's message, shown as realname plus "律师".
            // Otherwise the row shows the name, or "我" when the name is empty.
            boolean lawyer = info.realname != null && !info.realname.isEmpty();
            String name = info.name == null || info.name.isEmpty() ? "我" : info.name;
            setRow(view, lawyer ? info.realname + "律师" : name, lawyer, info.createTime, info.content);
            return view;
        }
    }
}
