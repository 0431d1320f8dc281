/*
 * Shows one category of the user's coupons in a list, fetched from the "product/couponList"
 * endpoint with a 1-based type taken from the fragment arguments. The view is built first with an
 * empty shared list and adapter, and the first network load runs only once the fragment is both
 * created and visible to the user, whichever of the two comes last. A successful response clears
 * and refills the shared list, reports its size through the registered callback, toggles the
 * empty-state layout and tells the adapter to redraw. The inner adapter picks its card artwork
 * from the same type number.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.ICallback;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.Coupons;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setBack must be called before a successful response arrives, because onSuccess calls the
 * callback without a null check.
 */
public class FragmentCoupons extends Fragment {
    private RelativeLayout nodata;
    CouponsAdapter adapter;
    /**
     * Owned by the fragment and handed by reference to the adapter, so refilling it in onSuccess
     * and calling notifyDataSetChanged is enough to update the list.
     */
    List<Coupons> data = new ArrayList<>();
    private XListView listview;
    ICallback getNumber;
    /**
     * Holds the 1-based category sent to the server and passed to the adapter as its state:
     * argument 0 becomes 1, 1 becomes 2, 2 becomes 3.
     */
    int type;
    private Dialog netDialog;
    private boolean isvis = false;   //视图已创建且尚未加载数据
    private TextView noDataTxt;
    private ImageView noDataImg;

    public void setBack(ICallback getNumber) {
        this.getNumber = getNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payfor, null);
        // getArguments() must hold a "type" int; a missing argument bundle throws here.
        type = getArguments().getInt("type") + 1;
        listview = (XListView) view.findViewById(R.id.listview);
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        noDataTxt = (TextView) view.findViewById(R.id.noDataTxt);
        noDataImg = (ImageView) view.findViewById(R.id.noDataImg);
        noDataImg.setImageResource(R.drawable.no_coup3x);
        noDataTxt.setText("暂无优惠券");
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        // The adapter is set up before any data exists, so the list starts empty and is filled
        // later in place.
        setData();
        // Marks that the view exists but nothing has been loaded yet; setUserVisibleHint uses this
        // to start the deferred first load.
        isvis = true;
        if (getUserVisibleHint()) {//改变了可见状态并且可见的时候才进行网络请求
            getData(true);
            isvis = false;
        }
        return view;
    }

    //当前fragment可见状态发生变化时会回调该方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: the hint can arrive before onCreateView, when listview and
        // nodata are still null. Clearing isvis afterwards stops later visibility changes from
        // reloading.
        if (isvis && isVisibleToUser) {//改变了可见状态并且可见的时候才进行网络请求
            getData(true);
            isvis = false;
        }
    }

    private void setData() {
        // Both the list reference and the type must be set by now, so setData has to run after
        // type is read in onCreateView.
        adapter = new CouponsAdapter(data, type);
        listview.setAdapter(adapter);
    }

    /**
     * flag true means a first load with a blocking loading dialog; flag false means a silent
     * refresh that ends with a success toast instead.
     */
    private void getData(final boolean flag) {
        try {
            Map<String, String> param = new HashMap<>();
            // The type travels as a string, for example type 2 becomes "2".
            param.put("type", type + "");
            //control是否关闭progressdDialog
            if (flag) {
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }
            //进行服务器请求,失败信息格式为 "code;message"
            MyNetWork.getData("product/couponList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    // Clearing first means a response replaces the list rather than appending to
                    // it; if parsing throws part way, only the items read before the error stay in
                    // the list.
                    data.clear();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Coupons bean = new Coupons();
                            bean.setName(json.getString("name"));
                            bean.setNumber(json.getString("number"));
                            bean.setStart_time(json.getLong("startTime"));
                            bean.setEnd_time(json.getLong("endTime"));
                            bean.setPrice(json.getInt("money"));
                            bean.setDiscount(json.getInt("discount"));
                            bean.setStatus(json.getInt("status"));
                            bean.setDescription(json.getString("description"));
                            bean.setCid(json.getInt("cid"));
                            data.add(bean);
                        }
                        // Skipped when any field is missing or has the wrong type, because the
                        // exception jumps straight to the catch block.
                        getNumber.backNum(data.size());
                        Log.i("data", data.size() + "----------------");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Uses the raw array length, not the parsed list size, to decide whether the
                    // empty-state layout shows.
                    if (array.length() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    if (array.length() > 0) {
                        nodata.setVisibility(View.GONE);
                    }
                    // Closes the dialog opened for this same call; netDialog is a field, so it
                    // points at the most recent dialog.
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    // The toast shows only for refreshes, the calls that opened no dialog.
                    if (!flag) {
                        Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String err) {
                    // The limit of 2 keeps any further semicolons inside the message part, so
                    // "401;bad;token" shows "bad;token".
                    String[] errs = err.split(";", 2);
                    Toast.makeText(getActivity(), errs[1], Toast.LENGTH_SHORT).show();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each Coupons item into a reusable row, caching the row's views in a ViewHolder
     * stored as the row's tag.
     */
    class CouponsAdapter extends BaseAdapter {
        private List<Coupons> list;
        private LayoutInflater inflater;
        /**
         * Same 1-based type as the fragment: 1 draws the normal card, 2 the used card with a used
         * stamp, 3 the used card with an expired stamp.
         */
        private int state;

        public CouponsAdapter(List<Coupons> list, int state) {
            this.list = list;
            this.state = state;
            inflater = LayoutInflater.from(getActivity());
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.coupons_item, null);
                mViewHolder.coupons_img = (ImageView) convertView.findViewById(R.id.coupons_img);
                mViewHolder.text = (TextView) convertView.findViewById(R.id.text);
                mViewHolder.price = (TextView) convertView.findViewById(R.id.price);
                mViewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                mViewHolder.number = (TextView) convertView.findViewById(R.id.number);
                mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
                mViewHolder.text_type = (TextView) convertView.findViewById(R.id.text_types);
                mViewHolder.img_isuse = (ImageView) convertView.findViewById(R.id.img_isuse);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            Coupons bean = list.get(position);
            // The state is fixed for the adapter's lifetime, so rows reused within one list never
            // switch between stamp images.
            if (state == 1) {
                Glide.with(getActivity()).load(R.drawable.coupon_color_1110_3x).into(mViewHolder.coupons_img);
            } else if (state == 2) {
                Glide.with(getActivity()).load(R.drawable.used_coupon_color_1110_3x).into(mViewHolder.coupons_img);
                mViewHolder.img_isuse.setImageResource(R.drawable.used_1110_3x);
            } else if (state == 3) {
                Glide.with(getActivity()).load(R.drawable.used_coupon_color_1110_3x).into(mViewHolder.coupons_img);
                mViewHolder.img_isuse.setImageResource(R.drawable.expired_1110_3x);
            }
            // A positive discount wins over the money amount and hides the extra text view.
            if (bean.getDiscount() > 0) {
                mViewHolder.text.setVisibility(View.GONE);
                // The discount is divided by 10 as a double, so 85 shows as "8.5折" and 90 as
                // "9.0折".
                mViewHolder.price.setText((double) bean.getDiscount() / 10 + "折");
            } else {
                mViewHolder.text.setVisibility(View.VISIBLE);
                mViewHolder.price.setText(bean.getPrice() + "");
            }
            // Runs after the price branch, so cid 4 or 5 overrides both the discount and the money
            // text with "1次".
            if (bean.getCid() == 4 || bean.getCid() == 5) {
                mViewHolder.text.setVisibility(View.GONE);
                mViewHolder.price.setText("1次");
            }

            mViewHolder.text_name.setText(bean.getName());
            mViewHolder.number.setText(bean.getNumber());
            // Both dates use the same "yyyy.MM.dd" pattern, so the row reads, for example,
            // "2020.01.01 - 2020.02.01".
            String time1 = Utils.timestampToDate(bean.getStart_time(), false, "yyyy.MM.dd");
            String time2 = Utils.timestampToDate(bean.getEnd_time(), false, "yyyy.MM.dd");
            mViewHolder.time.setText(time1 + " - " + time2);
            // A Java null, the literal text "null" or an empty string all count as no description
            // and blank the field, so a reused row never keeps an older description.
            if (bean.getDescription() == null || "null".equals(bean.getDescription()) || "".equals(bean.getDescription())) {
                mViewHolder.text_type.setText("");
            } else {
                mViewHolder.text_type.setText(bean.getDescription());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView coupons_img, img_isuse;
            TextView text, price, number, text_name, text_type, time;
        }
    }

}
