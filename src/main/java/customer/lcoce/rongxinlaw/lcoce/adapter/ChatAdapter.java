/*
 * Renders a list of JMessage Message objects as chat rows. Display position 0 is drawn from the
 * last element of mData, so the list shows the data in reverse order. Each row's side is chosen by
 * comparing the sender's user name with App.JMESSAGE_NAME. The row then shows an avatar loaded by
 * Glide or the first letter of a name, a time label, and either text or an image. Image rows carry
 * their display position as a tag, and a click on one hands that tag to the IDoSomething supplied
 * at construction. A fresh row view is inflated on every getView call, so convertView is returned
 * only after a failure.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IDoSomething;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType. ListView requires them to lie between 0 and
     * getViewTypeCount() - 1, so RETURN_TYPE_COUNT must stay equal to the number of codes.
     */
    public static final int MESSAGE_RIGHT = 0;
    public static final int MESSAGE_LEFT = 1;
    public static final int RETURN_TYPE_COUNT = 2;
    private List<Message> mData;
    private LayoutInflater mInflater;
    private String leftAvatar, rightAvatar;
    private String leftName, rightName;
    private Context ctx;
    private IDoSomething doSomething;
    /**
     * Holds the create time of the message being bound by the latest getView call. It is
     * overwritten for every row and read only within that same call.
     */
    private long timestamp;

    public ChatAdapter(LayoutInflater inflater, List<Message> data, String leftAvatar, String rightAvatar, String leftName,
                       String rightName, IDoSomething doSomething) {
        mInflater = inflater;
        mData = data;
        this.ctx = mInflater.getContext();
        this.leftAvatar = leftAvatar;
        this.rightAvatar = rightAvatar;
        // A null or empty right avatar falls back to App.AVATAR. The left avatar has no such
        // fallback; getView shows the first letter of leftName instead.
        if (rightAvatar == null || rightAvatar.isEmpty()) {
            this.rightAvatar = App.AVATAR;
        }
        this.leftName = leftName;
        this.rightName = rightName;
        this.doSomething = doSomething;
    }

    @Override
    public int getViewTypeCount() {
        return RETURN_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Takes an index into mData, not a display position.
        Message message = mData.get(position);

        // Messages from the user named App.JMESSAGE_NAME go right (0), and any other sender goes
        // left (1). A message with a null sender or a null user name throws here.
        return message.getFromUser().getUserName().equals(App.JMESSAGE_NAME) ? MESSAGE_RIGHT : MESSAGE_LEFT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Message; callers that need the message must
        // read mData directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // Display positions are mirrored onto mData. With 5 messages, position 0 reads index 4
            // and position 4 reads index 0. The same mirrored index is passed to getItemViewType
            // below.
            Message message = mData.get(mData.size() - position - 1);
            if (getItemViewType(mData.size() - position - 1) == MESSAGE_LEFT) {
                // Inflated with a null parent, so the inflater does not apply the layout params of
                // the root of chat_item_left.
                final View leftChat = mInflater.inflate(R.layout.chat_item_left, null);
                // The literal string "null" counts as no avatar, just like null and empty. In that
                // case the first character of leftName is shown, and an empty or null leftName
                // throws into the catch below.
                if (leftAvatar != null && !leftAvatar.isEmpty() && !leftAvatar.equals("null")) {
                    leftChat.findViewById(R.id.iv_usertext).setVisibility(View.GONE);
                    leftChat.findViewById(R.id.iv_userimg).setVisibility(View.VISIBLE);
                    ImageView ivUserimg = (ImageView) leftChat.findViewById(R.id.iv_userimg);
                    Glide.with(leftChat.getContext()).load(leftAvatar).dontAnimate().placeholder(R.drawable.head).into(ivUserimg);
                } else {
                    leftChat.findViewById(R.id.iv_usertext).setVisibility(View.VISIBLE);
                    leftChat.findViewById(R.id.iv_userimg).setVisibility(View.GONE);
                    ((TextView) leftChat.findViewById(R.id.iv_usertext)).setText(leftName.substring(0, 1));
                }
                leftChat.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                timestamp = message.getCreateTime();
                // The condition index + 1 == size holds only for display position 0, which always
                // shows its time. Any other message is compared with mData[index + 1], the row
                // drawn just above it. With 5 messages and position 1, index 3 is compared with
                // index 4. The time shows only if the gap is more than 3 * 60 * 1000 = 180000.
                if (mData.size() - position - 1 + 1 == mData.size() || timestamp - mData.get(mData.size() - position - 1 + 1).getCreateTime() > 3 * 60 * 1000) {
                    leftChat.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                    ((TextView) leftChat.findViewById(R.id.tv_time)).setText(Utils.timestampToChatDate(message.getCreateTime(), true));
                } else {
                    // 与下一条聊天记录时间间隔不超过3分钟时不显示
                    leftChat.findViewById(R.id.tv_time).setVisibility(View.GONE);
                }
                // Only text and image content are filled in. Any other content type leaves the
                // text and image views as the layout inflated them.
                switch (message.getContentType()) {
                    case text:
                        // The cast assumes the content object matches its reported type; a
                        // mismatch throws ClassCastException into the catch below.
                        TextContent textContent = (TextContent) message.getContent();
                        leftChat.findViewById(R.id.img_msg).setVisibility(View.GONE);
                        leftChat.findViewById(R.id.tv_usermessage).setVisibility(View.VISIBLE);
                        ((TextView) leftChat.findViewById(R.id.tv_usermessage)).setText(textContent.getText());
                        break;
                    case image:
                        final ImageContent content = (ImageContent) message.getContent();
                        leftChat.findViewById(R.id.img_msg).setVisibility(View.VISIBLE);
                        leftChat.findViewById(R.id.tv_usermessage).setVisibility(View.GONE);
                        // Without a local file, the original image is downloaded first. Glide
                        // loads it into the row view captured by this closure once the callback
                        // delivers a non-null file. A null file leaves the image view empty.
                        if (content.getLocalPath() == null) {
                            content.downloadOriginImage(message, new DownloadCompletionCallback() {
                                @Override
                                public void onComplete(int i, String s, File file) {
                                    if (file != null) {
                                        Glide.with(ctx).load(file.getPath()).into((ImageView) leftChat.findViewById(R.id.img_msg));
                                    }
                                }
                            });
                        } else {
                            Glide.with(ctx).load(content.getLocalPath()).into((ImageView) leftChat.findViewById(R.id.img_msg));
                        }
                        leftChat.findViewById(R.id.img_msg).setOnClickListener(this);
                        // The tag is the display position, not the mData index, and it is the
                        // value onClick passes to doSomething.
                        leftChat.findViewById(R.id.img_msg).setTag(position);
                        break;
                }
                return leftChat;
            } else if (getItemViewType(mData.size() - position - 1) == MESSAGE_RIGHT) {
                final View rightChat = mInflater.inflate(R.layout.chat_item_right, null);
                if (rightAvatar != null && !rightAvatar.isEmpty() && !rightAvatar.equals("null")) {
                    rightChat.findViewById(R.id.iv_usertext).setVisibility(View.GONE);
                    rightChat.findViewById(R.id.iv_userimg).setVisibility(View.VISIBLE);
                    ImageView ivUserimg = (ImageView) rightChat.findViewById(R.id.iv_userimg);
                    Glide.with(rightChat.getContext()).load(rightAvatar).dontAnimate().placeholder(R.drawable.head).into(ivUserimg);
                } else {
                    rightChat.findViewById(R.id.iv_usertext).setVisibility(View.VISIBLE);
                    rightChat.findViewById(R.id.iv_userimg).setVisibility(View.GONE);
                    ((TextView) rightChat.findViewById(R.id.iv_usertext)).setText(rightName.substring(0, 1));
                }
                rightChat.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                timestamp = message.getCreateTime();
                if (mData.size() - position - 1 + 1 == mData.size() || timestamp - mData.get(mData.size() - position - 1 + 1).getCreateTime() > 3 * 60 * 1000) {
                    // 最后一条聊天记录或者与下一条聊天记录时间间隔大于3分钟时显示
                    rightChat.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                    ((TextView) rightChat.findViewById(R.id.tv_time)).setText(Utils.timestampToChatDate(message.getCreateTime(), true));
                } else {
                    // 与下一条聊天记录时间间隔不超过3分钟时不显示
                    rightChat.findViewById(R.id.tv_time).setVisibility(View.GONE);
                }
                switch (message.getContentType()) {
                    case text:
                        TextContent textContent = (TextContent) message.getContent();
                        rightChat.findViewById(R.id.img_msg).setVisibility(View.GONE);
                        rightChat.findViewById(R.id.tv_usermessage).setVisibility(View.VISIBLE);
                        ((TextView) rightChat.findViewById(R.id.tv_usermessage)).setText(textContent.getText());
                        break;
                    case image:
                        final ImageContent content = (ImageContent) message.getContent();
                        rightChat.findViewById(R.id.img_msg).setVisibility(View.VISIBLE);
                        rightChat.findViewById(R.id.tv_usermessage).setVisibility(View.GONE);
                        rightChat.findViewById(R.id.img_msg).setTag(position);
                        if (content.getLocalPath() == null) {
                            content.downloadOriginImage(message, new DownloadCompletionCallback() {
                                @Override
                                public void onComplete(int i, String s, File file) {
                                    if (file != null) {
                                        Glide.with(ctx).load(file.getPath()).into((ImageView) rightChat.findViewById(R.id.img_msg));
                                    }
                                }
                            });
                        } else {
                            Glide.with(ctx).load(content.getLocalPath()).into((ImageView) rightChat.findViewById(R.id.img_msg));
                        }

                        rightChat.findViewById(R.id.img_msg).setOnClickListener(this);
                        break;
                }
                return rightChat;
            }
        } catch (Exception e) {
            // Any exception while building a row (bad content cast, empty name, missing sender) is
            // only logged, and convertView (or an empty view when it is null) is returned in its place.
            e.printStackTrace();

        }
        // Reached after a caught exception; an empty view stands in when convertView is null.
        return convertView != null ? convertView : new View(ctx);
    }

    @Override
    public void onClick(View v) {
        // Only views with id img_msg react. Any exception from the callback is printed and
        // swallowed, so the click cannot crash the list.
        switch (v.getId()) {
            case R.id.img_msg:
                try {
                    Log.i("预览图之前设置的 tag is = ", v.getTag() + "");
                    doSomething.doSomething(v.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

}
