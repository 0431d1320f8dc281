package customer.lcoce.rongxinlaw.lcoce.activity;

import android.os.Bundle;
import android.view.View;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.LeaveWordInfo;

import org.json.JSONArray;
import org.json.JSONObject;

//在线咨询订单的问答：顶部是提问，下面是律师与客户的往来，底部发送追问
public class ConsultWordActivity extends LeaveWordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        listPath = "order/getOrderDetail";
        sendPath = "order/customerAsk";
        key = "oid";
        super.onCreate(savedInstanceState);
        textCenter.setText(getIntent().getStringExtra("title"));
        msgEdit.setHint("请输入追问内容");
        View question = getLayoutInflater().inflate(R.layout.leave_word_item, listView, false);
        setRow(question, "我的提问", false, getIntent().getLongExtra("createTime", 0), getIntent().getStringExtra("comment"));
        listView.addHeaderView(question, null, false);
    }

    /**
     * The order's thread is the list of its steps (order/getOrderDetail): the lawyer's (userType
     * 1), the client's (2) and the system's (0); a step's remark is its text, else its describe.
     * The server sends them newest first; the thread shows them oldest first.
     */
    @Override
    void getRows(JSONArray array) throws Exception {
        JSONArray steps = array.getJSONObject(0).getJSONArray("list");
        for (int i = steps.length() - 1; i >= 0; i--) {
            JSONObject step = steps.getJSONObject(i);
            LeaveWordInfo info = new LeaveWordInfo();
            info.id = step.optInt("id");
            int userType = step.optInt("userType");
            info.realname = userType == 1 ? step.optString("realname") : "";
            info.name = userType == 0 ? "系统消息" : "";
            info.content = step.optString("remark").isEmpty() ? step.optString("describe") : step.optString("remark");
            info.createTime = step.optInt("createTime");
            data.add(info);
        }
    }
}
