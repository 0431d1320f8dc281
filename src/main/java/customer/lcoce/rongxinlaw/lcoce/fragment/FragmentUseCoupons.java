/*
 * Shows one tab of a coupon picker: it fetches coupons from the "product/couponList" endpoint,
 * keeps those whose cid does or does not appear in the passed-in list arr depending on the tab
 * type, and lists them through CouponsAdapter. Row taps run selection rules and push the running
 * count and amount back through CoupCallBack, which updates the summary bar. The selected ids live
 * in one ArrayList shared by the fragment (cidList) and the adapter (cl), so changes show up in
 * the row icons. The confirm button returns count, amount and ids to the calling activity with
 * result code 1002.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.CoupCallBack;
import customer.lcoce.rongxinlaw.lcoce.Interface.ICallback;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.OrderEnutryActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.Coupons;
import customer.lcoce.rongxinlaw.lcoce.utils.CommomDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Arguments must be set before the view is created, because onCreateView reads type, p, arr,
 * couponslist, couPrice and coupcount from them.
 */
public class FragmentUseCoupons extends Fragment{
    private XListView listview;
    private LinearLayout ll_sure;//是否使用优惠券时出现
    private TextView text_count;//使用的优惠券数量显示
    private TextView total_price;//使用的优惠券总金额显示
    private TextView sure;//确定使用的优惠券
    /**
     * Holds the cid values used to split the fetched coupons between the two tab types in getData.
     */
    ArrayList<Integer> arr;
    ArrayList<Integer> couponslist;//订单页面传递过来的要显示的优惠券
    ArrayList<Integer> arr1 = new ArrayList<Integer>();
    ArrayList<Integer> cidList = new ArrayList<Integer>();//存储订单页面已使用的优惠券
    int ct;//选中的优惠券数量
    int type;//区分是否是要显示的优惠券，0：可用 1：不可用
    int coupon_type;
    int coupcount;//开始进来的优惠券数量
    private RelativeLayout nodata;
    private TextView noDataTxt;
    private Dialog netDialog;
    /**
     * Order total from the "p" argument. Selection math uses it as the base for percentage
     * discounts and as the cap in the "already fully paid" check.
     */
    private float p;
    double fp;
    /**
     * Coupon types chosen so far, stored as strings and persisted through Utils under the key
     * "setcoups". Each click reloads it, so it outlives this fragment instance.
     */
    Set<String> set = new HashSet<>();//存储所有不同类型的优惠券
    CouponsAdapter adapter;
    List<Coupons> data = new ArrayList<>();
    /**
     * Marks a view whose data has not been loaded yet. It lets setUserVisibleHint trigger the
     * first load only after onCreateView has built the list and the adapter.
     */
    private boolean isvis = false;

    /**
     * Receives the number of rows kept after each successful load. It has to be set through
     * setBack before data arrives, because onSuccess calls it without a null check.
     */
    ICallback impBack;

    public void setBack(ICallback impBack) {
        this.impBack = impBack;
    }

    /**
     * Starting amount. It seeds fp here and jiage in the adapter, so both begin from the value the
     * caller already had.
     */
    double couPrice = 0.00;//开始进来的优惠券总额

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usecoupons,null);
        // getArguments() must return a bundle here; type 0 shows selection controls, 1 shows a
        // read-only list.
        type = getArguments().getInt("type");
        p = (float) getArguments().getDouble("p");//商品总价
        arr = getArguments().getIntegerArrayList("arr");//异常类型和已禁用类型
        couponslist = getArguments().getIntegerArrayList("couponslist");
        couPrice = getArguments().getDouble("couPrice",0.00);//开始进来优惠券的总额
        fp = couPrice;
        // The fallback is the field itself, which is still 0 on a fresh instance, so a missing
        // "coupcount" gives 0.
        coupcount = getArguments().getInt("coupcount",coupcount);//开始进来优惠券的总数量
        ct = coupcount;
        // cidList and couponslist now point at the same list, and the adapter gets that same list
        // as cl. Adding or removing ids in the click handler therefore changes what getView marks
        // as chosen.
        cidList = couponslist;//存储已使用的优惠券
        listview = (XListView) view.findViewById(R.id.listview);
        ll_sure = (LinearLayout) view.findViewById(R.id.ll_sure);
        text_count = (TextView) view.findViewById(R.id.text_count);
        total_price = (TextView) view.findViewById(R.id.total_price);
        sure = (TextView) view.findViewById(R.id.sure);
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        noDataTxt = (TextView) view.findViewById(R.id.noDataTxt);
        noDataTxt.setText("暂无优惠券");
        text_count.setText(coupcount+"");
        total_price.setText("¥"+ String.format("%.2f", couPrice));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ct and fp hold the latest totals pushed by the adapter callback. fp starts at
                // couPrice, and ct starts at coupcount.
                Intent intent = new Intent(getActivity(),OrderEnutryActivity.class);
                intent.putExtra("count",ct);
                intent.putExtra("jiage",fp);
                // arr1 starts as an empty list, so when nothing is selected the "cid" extra is
                // sent as an empty list rather than null.
                if(cidList.size()>0){
                    arr1 = cidList;
                    Log.i("arr1",arr1.toString()+"------");
                }
                intent.putIntegerArrayListExtra("cid",arr1);
                // The caller reads the result under code 1002, with extras "count", "jiage"
                // (amount) and "cid" (selected ids).
                getActivity().setResult(1002,intent);
                getActivity().finish();
            }
        });
        //只有可用的优惠券才会有确定按钮
        if (type == 0) {
            ll_sure.setVisibility(View.VISIBLE);
        }else{
            ll_sure.setVisibility(View.GONE);
        }
        // Both pull gestures are off, so getData only ever runs from this view setup or from the
        // first visibility change.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        setData();
        // Loads now if the tab is already visible; otherwise the flag stays true and
        // setUserVisibleHint loads on first show.
        isvis = true;
        if (getUserVisibleHint()) {
            getData(true);
            isvis = false;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isvis && isVisibleToUser) {
            getData(true);
            isvis = false;
        }
    }

    /**
     * Must run before getData, because onSuccess calls adapter.notifyDataSetChanged().
     */
    private void setData() {
        //显示具体可用或不可用的优惠券
        adapter = new CouponsAdapter(data, type, couponslist,coupcount,couPrice, new CoupCallBack() {
            @Override
            public void back(int count, float price,ArrayList<Integer> cidList) {
                // Every click path in the adapter ends here, including rejected ones, which send
                // back the adapter's unchanged totals.
                ct = count;
                fp = price;
                text_count.setText("" + ct);
                total_price.setText("¥" + String.format("%.2f", fp) );
            }

            @Override
            public void orderBack(int cout, int oid, int pid) {

            }
        });
        listview.setAdapter(adapter);
    }

    /**
     * flag true shows a blocking loading dialog and closes it on every outcome. Only false shows
     * the refresh toast, and this file only ever passes true.
     */
    private void getData(final boolean flag) {
        try{
            Map<String,String> param = new HashMap<>();
            // The request type is fixed at "1" whatever the tab type; the split between tabs
            // happens on the client.
            param.put("type","1");
            if (flag)
                netDialog= MLoadingDialog.showAndCreateDialog(getActivity());
            MyNetWork.getData("product/couponList", param, new IOnNetworkBack() {

                @Override
                public void onSuccess(JSONArray array, Object obj) {
                    // Clears before parsing so a repeated load replaces rows instead of appending.
                    // If parsing throws midway, the rows parsed so far stay.
                    data.clear();
                    try {
                        //根据cid将优惠券区分为可用和不可用
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Coupons bean = new Coupons();
                            int cid = json.getInt("cid");
                            bean.setId(json.getInt("id"));
                            bean.setCoupon_type(json.getInt("type"));
                            bean.setName(json.getString("name"));
                            bean.setNumber(json.getString("number"));
                            bean.setStart_time(json.getLong("startTime"));
                            bean.setEnd_time(json.getLong("endTime"));
                            bean.setPrice(json.getInt("money"));
                            bean.setDiscount(json.getInt("discount"));
                            bean.setStatus(json.getInt("status"));
                            bean.setDescription(json.getString("description"));
                            bean.setCid(json.getInt("cid"));
                            //已使用是指已被禁用的优惠券不显示在未使用的状态下
                            if (type == 0) {  //未使用 异常的优惠券属于已使用优惠券  禁用的优惠券属于已使用优惠券
                                if (arr.contains(cid)){
                                    data.add(bean);
                                }
                            }else if (type == 1){
                                if (!arr.contains(cid)) {
                                    data.add(bean);
                                }
                            }
                        }
                         // Sits inside the try, so a JSON error skips this report but still
                         // reaches the dialog close and list refresh below.
                         impBack.backNum(data.size());
                        Log.i("data",arr.size()+"-----"+data.size()+"----------------");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag)
                        MLoadingDialog.closeDialog(netDialog);
                    // Runs even after a parse error, so the list shows whatever rows were parsed
                    // before the failure.
                    adapter.notifyDataSetChanged();
                    // The empty view follows data.size(), the rows shown in this tab.
                    if(data.size()==0)
                        nodata.setVisibility(View.VISIBLE);
                    if(data.size()>0){
                        nodata.setVisibility(View.GONE);
                    }
                    // Ends any refresh header state on the XListView, even though pull refresh is
                    // off.
                    listview.stopRefresh();
                    if (!flag)
                        Toast.makeText(getActivity(),"刷新成功！",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(String msg) {
                    // Expects msg shaped like "code;text" and shows only the part after the first
                    // semicolon, e.g. "500;Server busy" shows "Server busy".
                    Toast.makeText(getActivity(),msg.split(";", 2)[1],Toast.LENGTH_SHORT).show();
                    if (flag)
                        MLoadingDialog.closeDialog(netDialog);
                    listview.stopRefresh();
                }

                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                    if (flag)
                        MLoadingDialog.closeDialog(netDialog);
                    listview.stopRefresh();
                }
            });

        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Keeps its own running totals (count, jiage) next to the shared id list cl. After each click
     * it reports them back so the fragment's ct and fp follow the adapter's.
     */
    class CouponsAdapter extends BaseAdapter{

        private List<Coupons> list;
        private int state;
        int count;
        private CoupCallBack callback;
        private LayoutInflater inflater;
        private ArrayList<Integer> cl;
        /**
         * Running coupon amount. Percentage coupons add p * (100 - discount) / 100, fixed-money
         * coupons add their money value.
         */
        float jiage;

        public CouponsAdapter(List<Coupons> list, int state,ArrayList<Integer> cl,int c,double co,CoupCallBack callback){
            this.list = list;
            this.state = state;
            this.cl = cl;
            count = c;
            jiage = (float) co;
            this.callback = callback;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Rows are recycled, so every field and icon is set again on each call. Skipping one would
         * leave the values of a previous coupon.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.usecoupons_item,null);
                mViewHolder.coupons_img = (ImageView) convertView.findViewById(R.id.coupons_img);
                mViewHolder.text = (TextView) convertView.findViewById(R.id.text);//折扣符号
                mViewHolder.price = (TextView) convertView.findViewById(R.id.price);//优惠金额
                mViewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);//名字
                mViewHolder.number = (TextView) convertView.findViewById(R.id.number);//优惠券号
                mViewHolder.time = (TextView) convertView.findViewById(R.id.time);//有效期
                mViewHolder.text_type = (TextView) convertView.findViewById(R.id.text_typess);//描述
                mViewHolder.img_isuse = (ImageView) convertView.findViewById(R.id.img_isuse);//异常
                mViewHolder.img_sure = (ImageView) convertView.findViewById(R.id.img_sure);
                convertView.setTag(mViewHolder);

            }else{
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final Coupons bean = list.get(position);
            //根据不同的优惠券显示不同状态
            if (state == 0) {
                Glide.with(getActivity()).load(R.drawable.coupon_color_1110_3x).into(mViewHolder.coupons_img);
                mViewHolder.img_isuse.setVisibility(View.GONE);
                mViewHolder.img_sure.setVisibility(View.VISIBLE);
            }else if(state==1){
                Glide.with(getActivity()).load(R.drawable.used_coupon_color_1110_3x).into(mViewHolder.coupons_img);
                mViewHolder.img_isuse.setVisibility(View.GONE);
                mViewHolder.img_sure.setVisibility(View.GONE);
            }
            //根据优惠券规格是折扣还是金额分别显示出来
            if(bean.getDiscount() > 0 ){
                mViewHolder.text.setVisibility(View.GONE);
                mViewHolder.price.setText((double)bean.getDiscount()/10+"折");
            }else{
                mViewHolder.text.setVisibility(View.VISIBLE);
                mViewHolder.price.setText(""+bean.getPrice());
            }
            // Coupons with cid 4 or 5 ignore the discount or amount and always show "1次".
            if(bean.getCid()==4||bean.getCid()==5){
                mViewHolder.text.setVisibility(View.GONE);
                mViewHolder.price.setText("1次");
            }
            mViewHolder.text_name.setText(bean.getName());
            mViewHolder.number.setText(bean.getNumber());
            String time1 = Utils.timestampToDate(bean.getStart_time(),false,"yyyy.MM.dd");
            String time2 = Utils.timestampToDate(bean.getEnd_time(),false,"yyyy.MM.dd");
            mViewHolder.time.setText(time1 +" - "+time2);
            // Covers a description that is missing, empty, or that came through as the text
            // "null".
            if(bean.getDescription()==null||"null".equals(bean.getDescription())||"".equals(bean.getDescription())){
                mViewHolder.text_type.setText("");
            }else {
                mViewHolder.text_type.setText(bean.getDescription());
            }

            // Selection state comes from the shared id list, not from the view, so recycled rows
            // show the right icon.
            if(cl.contains(bean.getId())){

                mViewHolder.img_sure.setImageResource(R.drawable.chosen_1110_3x);
            }else{
                mViewHolder.img_sure.setImageResource(R.drawable.unselected_3x);
            }

            //点击的时候，判断变换的是那个状态，然后将其记录并传递给上一级
            final ViewHolder holder = mViewHolder;
            mViewHolder.img_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's state is read from the icon on screen by comparing drawable
                    // constant states. Only selecting a new coupon is blocked once fp has reached
                    // p; deselecting is still allowed.
                    if(fp>=p && holder.img_sure.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(FragmentUseCoupons.this.getContext(), R.drawable.unselected_3x).getConstantState())){
                        new CommomDialog(getActivity(), R.style.dialog, "所选优惠券已经能完全支付订单", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                        // Re-sends the unchanged totals so the summary bar keeps its values after
                        // the refusal.
                        callback.back(count,jiage,cidList);
                    }else{
                    set = Utils.getCoups(getActivity(),"setcoups");
                    Log.i("set",set.toString());
                    // With no ids selected, the stored type set is emptied first, so a stale type
                    // from an earlier session cannot block the first pick.
                    if(cidList.size()==0){
                        set.clear();
                        Utils.savecoups(getActivity(),"setcoups",set);
                    }
                    // The first pick fixes the allowed type and falls through to the limit check
                    // and the toggle below.
                    if(set.size()==0){
                        set.add(bean.getCoupon_type()+"");
                        Utils.savecoups(getActivity(),"setcoups",set);
                    } else if (set.contains(bean.getCoupon_type()+"")) {
                        // Type 2 coupons are limited to one. With type 2 already in the set, any
                        // attempt to select another type 2 coupon is refused.
                        if (bean.getCoupon_type() == 2) {//减免类只能用一张
                            if (holder.img_sure.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(FragmentUseCoupons.this.getContext(), R.drawable.unselected_3x).getConstantState())) {
                                new CommomDialog(getActivity(), R.style.dialog, "此类型优惠券只能使用一张", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                                callback.back(count, jiage, cidList);
                                return;
                            }
                        }

                        // Deselecting a chosen coupon of the allowed type is handled here and
                        // returns early, so the 40-coupon limit below only ever blocks selections.
                        if (holder.img_sure.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(FragmentUseCoupons.this.getContext(), R.drawable.chosen_1110_3x).getConstantState())) {
                            holder.img_sure.setImageResource(R.drawable.unselected_3x);
                            count--;
                            if (bean.getDiscount() > 0){
                                jiage -= (float) (p*((double) (100 - bean.getDiscount()) / 100));
                            }else{
                                float x = (float)bean.getPrice();
                                jiage -= Math.round(x*100)/100f;
                            }
                            // The id is matched against the coupon's id field, not its cid,
                            // because ids are what the list stores and what goes into the result.
                            for (int i = 0; i < cidList.size(); i++) {
                                if (cidList.get(i) == bean.getId()) {
                                    cidList.remove(i);
                                }
                            }
                            callback.back(count, jiage, cidList);
                            return;
                        }
                    } else {
                        //已选的优惠券类型与当前类型不同
                        new CommomDialog(getActivity(), R.style.dialog, "只能使用同种类型的优惠券", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                        callback.back(count, jiage, cidList);
                        return;
                    }
                    // The 40-coupon cap applies only to type 1 coupons. When it triggers, nothing
                    // is toggled and the unchanged totals are sent back.
                    if (count >= 40 && bean.getCoupon_type() == 1) {
                        new CommomDialog(getActivity(), R.style.dialog, "优惠券使用不能超过40张", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                    }else if (holder.img_sure.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(FragmentUseCoupons.this.getContext(), R.drawable.unselected_3x).getConstantState())) {
                        holder.img_sure.setImageResource(R.drawable.chosen_1110_3x);
                        count++;
                        // Example: p = 200 and discount 85 adds 200 * 15 / 100 = 30 to jiage.
                        if (bean.getDiscount() > 0){
                            jiage += (float) (p*((double) (100 - bean.getDiscount()) / 100));
                        }else{
                            float x = bean.getPrice();
                            // The money value is rounded to two decimals before adding; a value of
                            // 50 stays 50.0.
                            jiage += Math.round(x*100)/100f;
                        }
                        cidList.add(bean.getId());
                    }else{
                        // Reached when the icon shows chosen on a path that did not return early,
                        // for example right after the type set was rebuilt. It reverses the same
                        // amount the select branch adds.
                        holder.img_sure.setImageResource(R.drawable.unselected_3x);
                        count--;
                        if (bean.getDiscount() > 0){
                            jiage -= (float) (p*((double) (100 - bean.getDiscount()) / 100));
                        }else{
                            float x = bean.getPrice();
                            jiage -= Math.round(x*100)/100f;
                        }
                        for (int i = 0; i < cidList.size(); i++) {
                            if (cidList.get(i) == bean.getId()) {
                                cidList.remove(i);
                            }
                        }
                    }
                    //回调数据
                    callback.back(count,jiage,cidList);
                }
                }
            });
            return convertView;
        }

        /**
         * Cached row views attached with setTag, so recycled rows skip the findViewById lookups.
         */
        class ViewHolder{
            ImageView coupons_img;          //图片
            TextView text;			       	//折扣符号
            TextView price;					//优惠金额
            TextView text_name;				//名字
            TextView number;				//优惠券号
            TextView time;					//有效期
            TextView text_type;				//描述
            ImageView img_isuse,img_sure; //异常
        }
    }
}
