/*
 * Shows a list of consultation orders as rows built from a PayForBean list, with the row actions
 * chosen by the type passed at construction. getView fills a recycled row, shows the price, and
 * wires the row buttons. Mode 0 offers pay and cancel, mode 1 offers confirm, and mode 2 opens the
 * review screen. Cancel and confirm each ask for approval in a CommomDialogNew first. Only then do
 * cancleOrder or comfrim send a request, and they report the result to the CoupCallBack. Both
 * requests share one loading-dialog field.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.CoupCallBack;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.OrderCommentActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.PayForMoneyActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.PayForBean;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.CommomDialogNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<PayForBean> list;
    private Activity context;
    /**
     * Only 0, 1 and 2 change the row. 0 is awaiting payment, 1 is paid or awaiting confirmation,
     * and 2 is awaiting review. Any other value leaves the action views as the layout or a
     * recycled row left them.
     */
    private int type;//type表示加载啥
    /**
     * Only the value 2 has an effect: it passes the biao - 1 == 1 test in getView and gives the
     * image a fixed 75dp square.
     */
    private int biao;
    CoupCallBack callback;
    /**
     * Shared by cancleOrder and comfrim. Each request overwrites it with a new loading dialog and
     * closes whichever dialog the field holds when its callback runs.
     */
    private Dialog netDialog;

    public MyAdapter(List<PayForBean> list, Activity context, int type, int biao, CoupCallBack callback) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.biao = biao;
        this.callback = callback;
        inflater = LayoutInflater.from(context);// //LayoutInflater.from，适用于当你需要在代
        // //码中解析布局文件的时候，实际上代码中就是调用一个
        // layoutinflater的inflate函数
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
        // The row id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // tag. A recycled row reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.payfor_item, null);
            mViewHolder.item_time = (TextView) convertView
                    .findViewById(R.id.item_time);
            mViewHolder.item_wait_payfor = (TextView) convertView
                    .findViewById(R.id.item_wait_payfor);
            mViewHolder.item_img = (ImageView) convertView
                    .findViewById(R.id.item_img);
            mViewHolder.item_content = (TextView) convertView
                    .findViewById(R.id.item_content);
            mViewHolder.item_state = (TextView) convertView
                    .findViewById(R.id.item_state);
            mViewHolder.item_price = (TextView) convertView
                    .findViewById(R.id.item_price);
            mViewHolder.item_pay = (TextView) convertView
                    .findViewById(R.id.item_pay);
            mViewHolder.item_cancle = (TextView) convertView
                    .findViewById(R.id.item_cancle);
            mViewHolder.number = (TextView) convertView
                    .findViewById(R.id.number);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        //根据position位置，显示数据
        final PayForBean bean = list.get(position);
        // The bean time goes through Utils.timestampToDate and is shown in the form yyyy-MM-dd
        // HH:mm.
        mViewHolder.item_time.setText(Utils.timestampToDate(bean.getTime(),
                false, "yyyy-MM-dd HH:mm"));

        //获得控件的布局属性
        if (biao - 1 == 1) {
            RelativeLayout.LayoutParams param = new RelativeLayout
                    .LayoutParams(Utils.dip2px(context, 75), Utils.dip2px(context, 75));
            mViewHolder.item_img.setLayoutParams(param);
        }
        // Concatenating with "" turns a null URL into the text "null" instead of passing null. The
        // placeholder drawable shows until Glide finishes loading.
        Glide.with(context)
                .load(bean.getUrlimg() + "")
                .placeholder(R.drawable.img_place_holder)
                .crossFade()
                .into(mViewHolder.item_img);

        mViewHolder.item_content.setText(bean.getContent());
        // Cleared on every bind so a recycled row never keeps an earlier state text.
        mViewHolder.item_state.setText("");
        // The price is held in hundredths, so it is divided by 100 and shown with two decimals:
        // 12345 gives "123.45", shown as "¥ 123.45".
        final String price = String.format("%.2f", ((double) bean.getPrice() / (double) 100));

        mViewHolder.item_price.setText("¥ " + price);
        mViewHolder.number.setText(bean.getNumber());
        if (type == 0) {
            mViewHolder.item_wait_payfor.setText("待付款");
            mViewHolder.item_pay.setText("付款");
            mViewHolder.item_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Saves quesType as "1" for online or "2" for phone consultation content. Any
                    // other content leaves the previously saved value in place.
                    if ("付费在线咨询".equals(bean.getContent())) {
                        Utils.savePreference(context, "quesType", "1");
                    } else if ("付费电话咨询".equals(bean.getContent())) {
                        Utils.savePreference(context, "quesType", "2");
                    }
                    Intent intent = new Intent(context,
                            PayForMoneyActivity.class);
                    intent.putExtra("content", bean.getContent());
                    // Sends the already formatted price string, not the raw integer, together with
                    // the order id as oid.
                    intent.putExtra("price", price);
                    intent.putExtra("oid", bean.getId());
                    context.startActivity(intent);
                }
            });

            //点击取消订单后，显示弹窗
            mViewHolder.item_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The order is cancelled only when the user confirms. Both choices dismiss the
                    // dialog, and confirming starts the request first.
                    new CommomDialogNew(context, R.style.dialog, "您确定取消该订单？", new CommomDialogNew.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        cancleOrder(bean.getId());
                                        dialog.dismiss();

                                    } else {
                                        dialog.dismiss();

                                    }
                                }
                            }
                    ).setIcoBefVisible(R.drawable.wrong_1206_3x
                    ).show();
                }
            });
        } else if (type == 1) {
            // State 2 (paid) hides the button, and state 3 shows it as a confirm action. Other
            // states set neither text nor visibility here.
            if (bean.getState() == 2) {
                mViewHolder.item_pay.setVisibility(View.GONE);
                mViewHolder.item_wait_payfor.setText("已付款");
            } else if (bean.getState() == 3) {
                mViewHolder.item_pay.setVisibility(View.VISIBLE);
                mViewHolder.item_wait_payfor.setText("待确认");
                mViewHolder.item_pay.setText("确认");
            }
            // Paid orders can no longer be cancelled, so the cancel view is removed from the row.
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Confirmation asks whether the service has finished. A yes sends comfrim with
                    // the order id and pid.
                    new CommomDialogNew(context, R.style.dialog, "请确认服务是否已完成？", new CommomDialogNew.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        comfrim(bean.getId(), bean.getPid());
                                        dialog.dismiss();

                                    } else {
                                        dialog.dismiss();

                                    }
                                }
                            }
                    ).setIcoBefVisible(R.drawable.wrong_1206_3x
                    ).show();
                }
            });
        } else if (type == 2) {
            // Review mode hides cancel and relabels the pay view. A tap passes oid and pid to
            // OrderCommentActivity.
            mViewHolder.item_wait_payfor.setText("待评价");
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setText("评价");
            mViewHolder.item_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, OrderCommentActivity.class);
                    intent.putExtra("oid", bean.getId());
                    intent.putExtra("pid", bean.getPid());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * 确认订单的网络请求
     */
    private void comfrim(final int oid, final int pid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("oid", oid + "");
        // The loading dialog is shown before the request and closed in each of the three
        // callbacks, so it does not stay open after any outcome.
        netDialog = MLoadingDialog.showAndCreateDialog(context);
        MyNetWork.getData("product/confirmOrder", param, new IOnNetworkBack() {

            // 网络请求正常，执行的回调
            @Override
            public void onSuccess(JSONArray response, Object requestTAG) {
                // Code 1 reports a confirmed order along with its oid and pid. The callback runs
                // before the dialog is closed.
                callback.orderBack(1, oid, pid);
                MLoadingDialog.closeDialog(netDialog);
            }

            // 网络请求失败，执行的回调
            @Override
            public void onFail(String message) {
                // The failure message needs at least one ';'. The toast shows only the text after
                // the first one, so "E1;Order closed" shows "Order closed".
                Toast.makeText(context, message.split(";", 2)[1],
                        Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            // 网络请求异常，执行的回调
            @Override
            public void onError(Exception e) {
                // On an exception only the stack trace is printed. No toast appears, but the
                // loading dialog is still closed.
                e.printStackTrace();
                MLoadingDialog.closeDialog(netDialog);
            }
        });

    }

    /**
     * 取消订单的网络请求
     */
    private void cancleOrder(int oid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("oid", oid + "");
        netDialog = MLoadingDialog.showAndCreateDialog(context);
        MyNetWork.getData("product/cancelOrder", param, new IOnNetworkBack() {

            // 网络请求正常，执行的回调
            @Override
            public void onSuccess(JSONArray response, Object requestTAG) {
                // Code 2 reports a cancellation. The order id and pid are sent as -1 because the
                // caller gets no order from this code.
                callback.orderBack(2, -1, -1);
                MLoadingDialog.closeDialog(netDialog);
                Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
            }

            // 网络请求失败，执行的回调
            @Override
            public void onFail(String message) {
                Toast.makeText(context, message.split(";", 2)[1],
                        Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            // 网络请求异常，执行的回调
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        TextView item_time;
        TextView item_wait_payfor;
        ImageView item_img;
        TextView item_content;
        TextView item_state;
        TextView item_price;
        TextView item_pay;
        TextView item_cancle;
        TextView number;
    }

}
