/*
 * Fills list rows with orders: time, image, content, price, number and a status label, plus action
 * buttons chosen by the order's state code. State 1 offers pay and cancel, state 3 offers confirm,
 * and state 6 offers review, while states 0, 2 and 7 show only a label. Cancel and confirm first
 * ask in a CommomDialogNew, then call a MyNetWork endpoint behind a loading dialog, and on success
 * report to the owner through CoupCallBack.orderBack. Pay and review open other activities with
 * the order id in the extras.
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

public class AllOrderAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference, so the caller's changes show up after
     * the adapter is told the data changed.
     */
    private List<PayForBean> list;
    private Activity context;
    /**
     * Used only in getView, where the value 2 gives the row image a fixed 75dp square.
     */
    private int type;
    /**
     * One field shared by comfrim and cancleOrder; each request overwrites it, so the network
     * callbacks close whichever loading dialog was created last.
     */
    private Dialog netDialog;
    CoupCallBack callback;
    LayoutInflater inflater;

    public AllOrderAdapter(List<PayForBean> list, Activity context, int type, CoupCallBack callback) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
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
        // Returns the position as the id, so ids follow list order rather than the order's own id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row gets its child views looked up once and cached in the tag; a recycled row
        // reuses them.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.payfor_item, null);
            mViewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            mViewHolder.item_wait_payfor = (TextView) convertView.findViewById(R.id.item_wait_payfor);
            mViewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            mViewHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
            mViewHolder.item_state = (TextView) convertView.findViewById(R.id.item_state);
            mViewHolder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            mViewHolder.item_pay = (TextView) convertView.findViewById(R.id.item_pay);
            mViewHolder.item_cancle = (TextView) convertView.findViewById(R.id.item_cancle);
            mViewHolder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final PayForBean bean = list.get(position);
        mViewHolder.item_time.setText(Utils.timestampToDate(bean.getTime(), false, "yyyy-MM-dd HH:mm"));
        // True only when type is 2; for example, type 2 sets the image to 75x75dp, while other
        // types keep the size from the layout.
        if (type - 1 == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(context, 75), Utils.dip2px(context, 75));
            mViewHolder.item_img.setLayoutParams(params);
        }
        // A placeholder shows until Glide finishes loading, then the image cross-fades in.
        Glide.with(context).load("" + bean.getUrlimg()).placeholder(R.drawable.img_place_holder).crossFade().into(mViewHolder.item_img);
        mViewHolder.item_content.setText(bean.getContent());
        // The separate state text is always blanked, and the status is shown in item_wait_payfor
        // instead.
        mViewHolder.item_state.setText("");
        // Divides by 100.0 and keeps two decimals, e.g. 12345 becomes "123.45"; this same
        // formatted string is what the pay screen receives as "price".
        final String price = String.format("%.2f", bean.getPrice() / 100.0);
        mViewHolder.item_price.setText("¥ " + price);
        mViewHolder.number.setText(bean.getNumber());
        // Each branch below sets the visibility of both buttons, so a recycled row does not keep
        // buttons from its previous order; listeners are replaced only where a button is shown.
        if (bean.getState() == 0) {
            mViewHolder.item_wait_payfor.setText("已取消");
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setVisibility(View.GONE);
        } else if (bean.getState() == 1) {
            mViewHolder.item_wait_payfor.setText("待付款");
            mViewHolder.item_pay.setVisibility(View.VISIBLE);
            mViewHolder.item_cancle.setVisibility(View.VISIBLE);
            mViewHolder.item_pay.setText("付款");
            mViewHolder.item_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores quesType "1" for paid online consultation and "2" for paid phone
                    // consultation before payment; any other content leaves the stored value
                    // unchanged.
                    if ("付费在线咨询".equals(bean.getContent())) {
                        Utils.savePreference(context, "quesType", "1");
                    } else if ("付费电话咨询".equals(bean.getContent())) {
                        Utils.savePreference(context, "quesType", "2");
                    }
                    Intent intent = new Intent(context, PayForMoneyActivity.class);
                    intent.putExtra("content", bean.getContent());
                    intent.putExtra("price", price);
                    intent.putExtra("oid", bean.getId());
                    context.startActivity(intent);
                }
            });
            mViewHolder.item_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both answers dismiss the dialog, and only confirm sends the cancel request,
                    // passing the adapter's callback along.
                    new CommomDialogNew(context, R.style.dialog, "您确定取消该订单？", new CommomDialogNew.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                cancleOrder(bean.getId(), callback);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setIcoBefVisible(R.drawable.wrong_1206_3x).show();
                }
            });
        } else if (bean.getState() == 2) {
            mViewHolder.item_wait_payfor.setText("已付款");
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setVisibility(View.GONE);
        } else if (bean.getState() == 3) {
            mViewHolder.item_wait_payfor.setText("待确认");
            mViewHolder.item_pay.setVisibility(View.VISIBLE);
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setText("确认");
            mViewHolder.item_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming completion sends both the order id and the pid to comfrim.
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
                    }).setIcoBefVisible(R.drawable.wrong_1206_3x).show();
                }
            });
        } else if (bean.getState() == 6) {
            mViewHolder.item_wait_payfor.setText("已完成");
            mViewHolder.item_pay.setVisibility(View.VISIBLE);
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setText("评价");
            mViewHolder.item_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderCommentActivity.class);
                    intent.putExtra("oid", bean.getId());
                    intent.putExtra("pid", bean.getPid());
                    context.startActivity(intent);
                }
            });
        } else if (bean.getState() == 7) {
            mViewHolder.item_wait_payfor.setText("已评价");
            mViewHolder.item_cancle.setVisibility(View.GONE);
            mViewHolder.item_pay.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sends only oid to product/confirmOrder; pid is not sent, only handed back to the owner with
     * orderBack code 1.
     */
    private void comfrim(final int oid, final int pid) {
        Map<String, String> param = new HashMap<>();
        param.put("oid", "" + oid);
        netDialog = MLoadingDialog.showAndCreateDialog(context);
        MyNetWork.getData("product/confirmOrder", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object obj) {
                // Uses the callback field, whereas cancleOrder receives its callback as a
                // parameter.
                callback.orderBack(1, oid, pid);
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String msg) {
                // Expects msg to contain ';' and shows only the text after the first one, e.g.
                // "E1;Order closed" shows "Order closed".
                Toast.makeText(context, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged with no message to the user, but the loading dialog is
                // still closed, as in every branch.
                e.printStackTrace();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    /**
     * Posts oid to product/cancelOrder and, on success, reports code 2 with -1 for both ids, since
     * the owner needs no ids after a cancel.
     */
    private void cancleOrder(int oid, final CoupCallBack cb) {
        Map<String, String> param = new HashMap<>();
        param.put("oid", "" + oid);
        netDialog = MLoadingDialog.showAndCreateDialog(context);
        MyNetWork.getData("product/cancelOrder", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object obj) {
                cb.orderBack(2, -1, -1);
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(context, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                MLoadingDialog.closeDialog(netDialog);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                MLoadingDialog.closeDialog(netDialog);
            }
        });
    }

    /**
     * Holds one row's child views in the row's tag, so getView avoids repeated findViewById calls
     * on recycled rows.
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
