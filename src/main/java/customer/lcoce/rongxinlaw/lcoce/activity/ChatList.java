/*
 * Shows a one-to-one chat with the user named by the "jmessage" extra. Its messages sit in mData
 * newest first, so ChatAdapter shows the oldest at the top. onCreate loads the stored conversation
 * and registers with MIMService. Incoming events arrive through onMessageReceive and sent messages
 * through the send button; both go through show, which puts them at the front of mData and scrolls
 * to the bottom. The adapter's callback opens an image message in a dialog. The screen closes at
 * once when the extra is missing or the conversation cannot be created.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnMessageReceive;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.adapter.ChatAdapter;
import customer.lcoce.rongxinlaw.lcoce.service.MIMService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//与律师的一对一聊天
public class ChatList extends BaseActivity implements IOnMessageReceive {

    /**
     * Newest first, as ChatAdapter expects: it shows the list reversed, the newest at the bottom.
     */
    List<Message> mData = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private Conversation conversation;
    /**
     * The peer's messaging user name; it names the conversation and filters incoming messages.
     */
    private String jmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jmessage = getIntent().getStringExtra("jmessage");
        if (jmessage == null) {
            // A push that names no chat target has no chat to show.
            Toast.makeText(this, "未找到聊天对象", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_leave_word);
        String name = getIntent().getStringExtra("name");
        if (name == null || name.isEmpty()) {
            // Titles the chat with the user name when no display name is passed.
            name = jmessage;
        }
        ((TextView) findViewById(R.id.text_center)).setText(name);
        findViewById(R.id.rl_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText msgEdit = (EditText) findViewById(R.id.msg);
        msgEdit.setHint("请输入消息");
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = msgEdit.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                final Message message = JMessageClient.createSingleTextMessage(jmessage, text);
                message.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        // A non-zero response code means the send failed, so the message that show
                        // already put in the list is taken back out.
                        if (responseCode != 0) {
                            mData.remove(message);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(ChatList.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                JMessageClient.sendMessage(message);
                msgEdit.setText("");
                // Shown at once, without waiting for the send result.
                show(message);
            }
        });
        conversation = Conversation.createSingleConversation(jmessage, getIntent().getStringExtra("appkey"));
        if (conversation == null) {
            Toast.makeText(this, "聊天服务未登录，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mData.addAll(conversation.getAllMessage());
        // Reversed so mData is newest first, as the field requires.
        Collections.reverse(mData);
        // Your own display name falls back to the messaging name when no user name is set.
        String myName = App.USER_NAME == null || App.USER_NAME.isEmpty() ? App.JMESSAGE_NAME : App.USER_NAME;
        adapter = new ChatAdapter(getLayoutInflater(), mData, getIntent().getStringExtra("avatar"), App.AVATAR, name, myName, new IDoSomething() {
            @Override
            public void doSomething(Object position) {
                // position is the row shown on screen, counted from the oldest. The adapter
                // reverses mData, so with 5 messages row 0 is mData index 4.
                ImageContent content = (ImageContent) mData.get(mData.size() - (int) position - 1).getContent();
                Dialog dialog = new Dialog(ChatList.this);
                ImageView image = new ImageView(ChatList.this);
                dialog.setContentView(image);
                Glide.with(ChatList.this).load(content.getLocalPath()).into(image);
                dialog.show();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // The last shown row is the newest message.
        listView.setSelection(mData.size() - 1);
        MIMService.addIOnMessageReceiveListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // conversation stays null when onCreate finished early, so nothing is reset then.
        if (conversation != null) {
            MIMService.updateNotifyTarget(jmessage);
            conversation.resetUnreadCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MIMService.removeIOnMessageReceiveListener(this);
    }

    private void show(Message message) {
        mData.add(0, message);
        adapter.notifyDataSetChanged();
        listView.setSelection(mData.size() - 1);
    }

    @Override
    public void onMessageReceive(Object object, int whichMessage) {
        Message message = ((MessageEvent) object).getMessage();
        // Only IM events sent by this chat's peer are shown. Each one also resets the unread
        // count, since the user is looking at it.
        if (whichMessage == IM && jmessage.equals(message.getFromUser().getUserName())) {
            show(message);
            conversation.resetUnreadCount();
        }
    }
}
