/*
 * Shows a list whose first row is a system-notification entry, followed by one row per JMessage
 * conversation; each conversation row gets its display name and avatar from the server.
 * refreshData cuts the list back to its first row, then sends one notice request plus one
 * user-info request per conversation. Each callback lowers netCount, and whichever one brings it
 * to zero redraws the adapter and ends the pull-to-refresh. refreshGen tags each round, so
 * callbacks from an older round return without touching the list. Refreshes start from onCreate,
 * onResume, a pull-down and the service message listener, and all of them share mDatas with the
 * adapter.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnMessageReceive;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.BaseActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.ChatList;
import customer.lcoce.rongxinlaw.lcoce.activity.Login;
import customer.lcoce.rongxinlaw.lcoce.activity.NotificationListActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.SwipeMenu;
import customer.lcoce.rongxinlaw.lcoce.service.MIMService;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshBase;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;
import customer.lcoce.rongxinlaw.lcoce.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息的相关界面
 */
public class MessageListActivity extends BaseActivity
        implements View.OnClickListener {

    private static final String TAG = "MessageListActivity";

    //绑定界面组件
    @BindView(R.id.title)
    TextView title;//标题
    @BindView(R.id.titleLeft)
    View titleLeft;//回退键
    @BindView(R.id.messageList)
    PullToRefreshListView messageList;//消息列表
    @BindView(R.id.titleShadow)
    View titleShadow;//5.0以下显示的标题阴影
    @BindView(R.id.statusBar)
    View statusBar;//状态栏占位

    //用户未登录界面
    private View needLogin;
    /**
     * Set to this activity in onCreate before initView runs, because initView hands it to the list
     * view, the toasts and the intents.
     */
    BaseActivity mContext;
    //获取的集合数据
    ArrayList<Model> mDatas;
    //外部回调
    IDoSomething doSomething;
    //会话沟通的消息
    private List<Conversation> conversations = null;
    //适配器的处理
    private MyBaseAdapter mAdapter;
    //加载布局
    private LayoutInflater mInflater;
    /**
     * The activity's content view; initView looks up the needLogin panel inside it, so onCreate
     * must assign it before calling initView.
     */
    private View rootView;

    //初始化界面
    private void initView() {
        title.setText("消息");
        titleLeft.setOnClickListener(this);

        statusBar.getLayoutParams().height = getStatusBarHeight();
        needLogin = rootView.findViewById(R.id.needLogin);
        needLogin.findViewById(R.id.login).setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            titleShadow.setVisibility(View.GONE);
        } else {
            titleShadow.setVisibility(View.VISIBLE);
        }

        // Seeds index 0 with the notification row before any refresh; refreshData writes the
        // latest notice into index 0, and getView gives index 0 its special badge.
        mDatas = new ArrayList<>();
        Model mainModel = new Model();
        mainModel.lawyerName = "系统消息";
        mainModel.msg = "[暂时没有消息]";
        mainModel.time = "";
        mainModel.imgUrl = "";
        mainModel.type = MessageModel.NOTIFICATION;
        mDatas.add(mainModel);

        messageList.init(mContext);
        messageList.setFunctionConfig(PullToRefreshListView.FunctionConfig.ALL);
        messageList.setPullLoadEnabled(false);
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Logs in to JMessage again, then reads the conversation list; the result code and
                // message are ignored, so the list is read whatever the login outcome. A null list
                // ends the refresh at once with a toast. Otherwise refreshData ends it when its
                // last request returns, and it re-adds the notification row that clear() removed.
                JMessageClient.login(App.JMESSAGE_NAME, App.JMESSAGE_NAME, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        mDatas.clear();
                        conversations = JMessageClient.getConversationList();
                        if (conversations == null) {
                            Toast.makeText(mContext, "请稍后刷新重试", Toast.LENGTH_SHORT).show();
                            messageList.onPullDownRefreshComplete();
                        } else {
                            refreshData(conversations);
                        }
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }
        });

        //条目的点击事件
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("message type is", mDatas.get(position).type);
                // The row's type picks the screen: conversation rows open ChatList with the name,
                // JMessage user name and avatar, while the notification row opens
                // NotificationListActivity and stores false under isExistUnreadMsg.
                if (mDatas.get(position).type.equals(MessageModel.JMESSAGE)) {
                    Intent intent = new Intent(mContext, ChatList.class);
                    intent.putExtra("name", mDatas.get(position).lawyerName);
                    intent.putExtra("jmessage", mDatas.get(position).jmessageName);
                    intent.putExtra("avatar", mDatas.get(position).imgUrl);
                    startActivity(intent);
                } else if (mDatas.get(position).type.equals(MessageModel.NOTIFICATION)) {
                    Intent intent = new Intent(mContext, NotificationListActivity.class);
                    Utils.savePreference(MessageListActivity.this, "isExistUnreadMsg", false);
                    startActivity(intent);
                }
            }
        });
        //实现滑动删除的回调：删除该会话并移出列表
        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The notification row can't be swiped away; every branch returns false.
                if (MessageModel.NOTIFICATION.equals(mDatas.get(position).type)) {
                    return false;
                }
                // Deletes the conversation in JMessage by user name and appkey, then drops the row
                // so the list matches without a new refresh.
                JMessageClient.deleteSingleConversation(mDatas.get(position).jmessageName, mDatas.get(position).appkey);
                mDatas.remove(position);
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
        mAdapter = new MyBaseAdapter(mDatas);
        messageList.setAdapter(mAdapter);
    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Utils.toAct(this, Login.class, null);
                break;
            case R.id.titleLeft:
                finish();
                break;
        }
    }

    //刷新数据
    public void refreshData(List<Conversation> conversations) {
        // The list is empty after onResume or a pull-down clears it; re-adding the notification
        // row keeps index 0 valid for the getLastNotice callback.
        if (mDatas.size() == 0) {
            Model mainModel = new Model();
            mainModel.lawyerName = "系统消息";
            mainModel.msg = "【暂时没有消息】";
            mainModel.time = "";
            mainModel.imgUrl = "";
            mainModel.type = MessageModel.NOTIFICATION;
            mDatas.add(mainModel);
        }
        // Removes every row after index 0, walking from the end so the remaining indices stay
        // valid. Model has no equals override, so remove(Object) removes that exact instance.
        for (int i = mDatas.size() - 1; i > 0; i--) {
            mDatas.remove(mDatas.get(i));
        }

        // Number of callbacks still pending: one for the notice plus one per conversation. For
        // example, 3 conversations give 4, and a null list gives 1.
        netCount = conversations != null ? conversations.size() + 1 : 1;
        // Each call starts a new round. The callbacks capture gen, and any callback whose gen no
        // longer matches belongs to an older round and does nothing.
        final int gen = ++refreshGen;
        MyNetWork.getData("Customer/getLastNotice", null, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray data, Object a) {
                if (gen != refreshGen) return;
                netCount--;
                try {
                    // Only the first notice is used; it fills row 0's text and time, and the
                    // second callback argument, cast to Integer, becomes its unread count. Parse
                    // errors are printed, and the finally block still counts this request as done.
                    if (data.length() != 0) {
                        JSONObject jsonObject = data.getJSONObject(0);
                        mDatas.get(0).msg = jsonObject.getString("content");
                        mDatas.get(0).time = Utils.timestampToChatDate(jsonObject.getLong("createTime"), false);
                        mDatas.get(0).unread = (Integer) a;
                        Log.i(TAG, "Customer/getLastNotice onSuccess");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The redraw is left to whichever callback arrives last, whether it succeeded
                    // or not.
                    if (netCount == 0) {
                        mAdapter.notifyDataSetChanged();
                        messageList.onPullDownRefreshComplete();
                    }
                }
            }

            // Failures and errors still count down, so one failed request can't leave the refresh
            // spinner running.
            @Override
            public void onFail(String msg) {
                if (gen != refreshGen) return;
                netCount--;
                if (netCount == 0) {
                    mAdapter.notifyDataSetChanged();
                    messageList.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                if (gen != refreshGen) return;
                netCount--;
                if (netCount == 0) {
                    mAdapter.notifyDataSetChanged();
                    messageList.onPullDownRefreshComplete();
                }
            }
        });

        //获取每个会话的最后一条消息及对方信息
        int consl = conversations != null ? conversations.size() : 0;
        // For each conversation the other party is taken from the latest message: its sender if
        // the message was received, otherwise its target. That party's user name goes to
        // index/getUserInfo as phone, with type 1.
        for (int i = 0; i < consl; i++) {
            try {
                Conversation con = conversations.get(i);
                Message message = con.getLatestMessage();
                final UserInfo info;
                final Conversation conversation = con;
                if (message.getDirect() == MessageDirect.receive) {
                    info = message.getFromUser();
                } else {
                    info = (UserInfo) message.getTargetInfo();
                }
                Map params = new HashMap();
                params.put("type", "1");
                params.put("phone", info.getUserName() + "");

                final IOnNetworkBack back = new IOnNetworkBack() {
                    @Override
                    public void onSuccess(JSONArray data, Object a) {
                        if (gen != refreshGen) return;
                        netCount--;
                        JSONObject jsonObject = null;
                        try {
                            // The first element of the response supplies the name and avatar. The
                            // time comes from the message's create time and the unread count from
                            // the conversation.
                            jsonObject = data.getJSONObject(0);
                            final Model mainModel = new Model();
                            mainModel.type = MessageModel.JMESSAGE;
                            mainModel.jmessageName = info.getUserName();
                            Log.e(TAG, "onSuccess: mainModel.jmessageName=" + info.getUserName());
                            mainModel.time = Utils.timestampToChatDate(message.getCreateTime(), true);
                            mainModel.appkey = conversation.getTargetAppKey();
                            mainModel.lawyerName = jsonObject.getString("name");
                            mainModel.imgUrl = jsonObject.getString("avatar");
                            mainModel.unread = conversation.getUnReadMsgCnt();
                            // The preview shows the text itself for text messages and a fixed
                            // label for images and for any other content type.
                            switch (message.getContentType()) {

                                case text:
                                    TextContent textContent = (TextContent) message.getContent();
                                    mainModel.msg = textContent.getText();
                                    break;
                                case image:
                                    mainModel.msg = "[图片消息]";
                                    break;
                                default:
                                    mainModel.msg = "[其他消息]";
                            }
                            // Rows are appended in the order responses arrive, which may differ
                            // from the conversation order.
                            mDatas.add(mainModel);
                            Log.i(TAG, "index/getUserInfo onSuccess:  name=" + jsonObject.getString("name"));
                            if (netCount == 0) {
                                mAdapter.notifyDataSetChanged();
                                messageList.onPullDownRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response adds no row but still redraws if it was the
                            // last pending callback.
                            if (netCount == 0) {
                                mAdapter.notifyDataSetChanged();
                                messageList.onPullDownRefreshComplete();
                            }

                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (gen != refreshGen) return;
                        netCount--;
                        if (netCount == 0) {
                            mAdapter.notifyDataSetChanged();
                            messageList.onPullDownRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (gen != refreshGen) return;
                        netCount--;
                        if (netCount == 0) {
                            mAdapter.notifyDataSetChanged();
                            messageList.onPullDownRefreshComplete();
                        }
                    }
                };
                MyNetWork.getData("index/getUserInfo", params, back);

            } catch (Exception e) {
                e.printStackTrace();
                netCount--;
                mAdapter.notifyDataSetChanged();
                messageList.onPullDownRefreshComplete();
                continue;
            }
        }
    }

    //尚未返回的网络请求数
    private int netCount = 0;
    //当前刷新的序号
    private int refreshGen = 0;

    public void setDoSomething(IDoSomething doSomething) {
        this.doSomething = doSomething;
    }

    // Kept so onDestroy can take it off the service again.
    private IOnMessageReceive messageReceive = new IOnMessageReceive() {
        @Override
        public void onMessageReceive(Object object, int whichMessage) {
            // Runs for every incoming message the service reports, rereading conversations; mDatas
            // isn't cleared here because refreshData trims it to the first row itself.
            conversations = JMessageClient.getConversationList();
            refreshData(conversations);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind so the bound views exist. rootView and
        // mInflater must be set before initView, which reads rootView and builds the adapter that
        // uses mInflater.
        setContentView(R.layout.fragment_message_list);
        mContext = this;
        ButterKnife.bind(this);
        rootView = findViewById(android.R.id.content);

        mInflater = getLayoutInflater();
        //服务注册监听
        MIMService.addIOnMessageReceiveListener(messageReceive);

        initView();
        // The first load passes null, so only the notice request runs (netCount 1); conversations
        // are loaded in onResume.
        refreshData(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onCreate, so the service stops calling into
        // this activity.
        MIMService.removeIOnMessageReceiveListener(messageReceive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user isn't logged in, the list is emptied, including the notification row.
        if (App.LOGIN_STATE != App.LoginState.HAVE_LOGIN) {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
        } else if (conversations == null) {
            JMessageClient.login(App.JMESSAGE_NAME, App.JMESSAGE_NAME, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    mDatas.clear();
                    conversations = JMessageClient.getConversationList();
                    refreshData(conversations);//刷新数据
                }
            });

        } else {
            // Already logged in earlier: clear, reread and refresh directly; refreshData re-adds
            // the notification row.
            mDatas.clear();
            conversations = JMessageClient.getConversationList();
            refreshData(conversations);//刷新数据
        }
    }

    //列表适配器
    class MyBaseAdapter extends BaseAdapter {

        //系统通知头像背景
        private GradientDrawable bgSystemNotify;
        //数据集合
        private ArrayList<Model> mDatas;

        /**
         * Holds the activity's own list rather than a copy, so changes made there show up after
         * notifyDataSetChanged.
         */
        public MyBaseAdapter(ArrayList<Model> mDatas) {
            this.mDatas = mDatas;
        }

        //大小
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //生成列表项
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder in its tag; a new row is inflated at a fixed 100dp
            // height and has its holder stored.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.message_list_template, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 100));
                convertView.setLayoutParams(lp);

                holder.icoHead = (ImageView) convertView.findViewById(R.id.head_ico);
                holder.icoHeadText = (TextView) convertView.findViewById(R.id.head_ico_text);
                holder.lawyerName = (TextView) convertView.findViewById(R.id.name);
                holder.msg = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.unread = (TextView) convertView.findViewById(R.id.unread);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.lawyerName.setText(mDatas.get(position).lawyerName);

            // The notification row at index 0 gets a text badge on a new orange oval. Its unread
            // badge is set here and again by the shared block below with the same result.
            if (position == 0 && mDatas.get(position).type.equals(MessageModel.NOTIFICATION)) {
                holder.icoHead.setVisibility(View.GONE);
                holder.icoHeadText.setVisibility(View.VISIBLE);
                holder.icoHeadText.setText("通知");
                bgSystemNotify = new GradientDrawable();
                bgSystemNotify.setColor(Color.parseColor("#f7895b"));
                bgSystemNotify.setShape(GradientDrawable.OVAL);
                holder.icoHeadText.setBackground(bgSystemNotify);
                holder.lawyerName.setText("系统通知");
                if (mDatas.get(position).unread == 0) {
                    holder.unread.setVisibility(View.GONE);
                } else {
                    holder.unread.setVisibility(View.VISIBLE);
                    holder.unread.setText(mDatas.get(position).unread + "");
                }
            } else if (mDatas.get(position).imgUrl.equals("") || mDatas.get(position).imgUrl.equals("null")) {
                holder.icoHead.setVisibility(View.GONE);
                holder.icoHeadText.setVisibility(View.VISIBLE);
                holder.icoHeadText.setText(mDatas.get(position).lawyerName.substring(0, 1));
                GradientDrawable bg = ((GradientDrawable) holder.icoHeadText.getBackground().mutate());
                bg.setCornerRadius(Utils.dip2px(mContext, 20));
                bg.setColor(Utils.getRadomColor());
                holder.icoHeadText.setBackgroundDrawable(bg);
            } else {
                holder.icoHead.setVisibility(View.VISIBLE);
                holder.icoHeadText.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(mDatas.get(position).imgUrl + "")
                        .dontAnimate()
                        .placeholder(R.drawable.head)
                        .into(holder.icoHead);

            }

            // A count of 0 hides the badge, and any other value is shown as a number.
            if (mDatas.get(position).unread != 0) {
                holder.unread.setText(mDatas.get(position).unread + "");
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }

            holder.msg.setText(mDatas.get(position).msg);
            holder.time.setText(mDatas.get(position).time);
            // The last row has no divider under it.
            if (position == mDatas.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    //数据绑定
    private class ViewHolder {
        ImageView icoHead;
        TextView icoHeadText;
        TextView lawyerName;
        TextView msg;
        TextView time;
        TextView unread;
        View divider;
    }

    /**
     * One list row; type holds one of the MessageModel values, and jmessageName and appkey are
     * only needed by conversation rows for opening a chat or deleting it.
     */
    private class Model {
        String jmessageName;
        String lawyerName;
        String msg;
        String time;
        String imgUrl;
        String appkey = "YOUR_JMESSAGE_APPKEY";
        int unread;
        String type;
    }

    /**
     * Row type tags, compared with equals against Model.type.
     */
    public static class MessageModel {
        public static String NOTIFICATION = "NOTIFICATION";
        public static String JMESSAGE = "JMESSAGE";
    }


}
