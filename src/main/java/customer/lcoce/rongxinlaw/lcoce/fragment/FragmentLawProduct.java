/*
 * Shows a pull-to-refresh list of products for one category, fetched from "product/getProductList"
 * with the category set to the fragment's "type" argument plus two. onCreateView builds the list,
 * adapter and listeners. The first load then starts either there or in setUserVisibleHint,
 * whichever sees the fragment visible after the view exists. The data list is shared with the
 * adapter: each successful response clears and refills it, and notifyDataSetChanged redraws the
 * rows. Tapping a row opens LawsProductActivity with that product's id.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.LawsProductActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.Product;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLawProduct extends Fragment {
    MyAdapter adapter ;
    int type;
    /**
     * Same list instance the adapter renders, so changes here show up after notifyDataSetChanged
     * without handing the adapter a new list.
     */
    List<Product> data = new ArrayList<>();
    private XListView listview;
    private Dialog netDialog ;
    /**
     * Set true once the view exists. Whichever of onCreateView or setUserVisibleHint also sees the
     * fragment visible loads with the dialog and clears the flag, so the initial load runs once
     * per created view.
     */
    private boolean isvis = false ;    // 判断是否是第一次加载Fragment

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, null);
        type = getArguments().getInt("type");
        // The server category is offset from the argument, e.g. argument 0 sends category "2".
        type += 2 ;
        listview  = (XListView)view.findViewById(R.id.listview);
        listview.setPullRefreshEnable(true);
        // The whole list arrives in one response, so load more stays off and onLoadMore only logs.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Log.i("refresh","刷新-----");
                // A pull refresh loads without the loading dialog and ends with a success toast
                // instead.
                getData(false);
            }
            @Override
            public void onLoadMore() {
                Log.i("refresh","加载-----");
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String,String> parm = new HashMap<>();

                // List positions are one ahead of data indices, so the row at position 1 reads
                // data.get(0).
                parm.put("product",data.get(position-1).getTitle());

                Intent intent = new Intent(getActivity(), LawsProductActivity.class);
                intent.putExtra("id",data.get(position - 1).getId());
                getActivity().startActivity(intent);

            }
        });

        setData();

        isvis = true ;
        // If the fragment is already visible when its view is built, the earlier
        // setUserVisibleHint call could not load because listview and adapter did not exist yet,
        // so the load starts here.
        if (this.getUserVisibleHint() && isvis) {
            getData(true);
            isvis = false ;
        }

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // Loads only when the view already exists (isvis true) and the fragment just became
        // visible; before onCreateView isvis is false and nothing is requested.
        if (isvis && isVisibleToUser) {
            getData(true);
            isvis = false;
        }
    }


    /**
     * flag true means an initial load behind a modal dialog; false means a pull refresh that shows
     * a toast when it succeeds.
     */
    private void getData(boolean flag){
        try{
            Map<String,String> param = new HashMap<>();
            param.put("category",""+type);
            if(flag){
                netDialog =  MLoadingDialog.showAndCreateDialog(getActivity());
            }
            MyNetWork.getData("product/getProductList",
                    param,
                    new IOnNetworkBack() {
                        @Override
                        public void onSuccess(JSONArray array, Object msg) {
                            // Cleared before parsing so a refresh replaces rows instead of
                            // appending. If parsing fails partway, the rows parsed so far are kept
                            // and still shown.
                            data.clear();
                            try{
                                for(int i = 0 ; i < array.length() ; i ++){
                                    JSONObject json = array.getJSONObject(i);
                                    Product bean = new Product();
                                    bean.setId(json.getInt("id"));
                                    bean.setImg(json.getString("img"));
                                    bean.setTitle(json.getString("title"));
                                    bean.setPrice(json.getDouble("price"));
                                    data.add(bean);
                                }
                                Log.i("data",data.size()+"----------------");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(flag){
                                MLoadingDialog.closeDialog(netDialog);
                            }

                            // Redraw and end the refresh header on every success, including an
                            // empty or partly parsed response.
                            adapter.notifyDataSetChanged();
                            listview.stopRefresh();
                            if (!flag) {
                                Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFail(String msg) {
                            // The message is expected as "code;text", and only the part after the
                            // first semicolon is shown, e.g. "500;busy;retry" shows "busy;retry".
                            Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                            if(flag){
                                MLoadingDialog.closeDialog(netDialog);
                            }
                            listview.stopRefresh();
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            if(flag){
                                MLoadingDialog.closeDialog(netDialog);
                            }
                            listview.stopRefresh();
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * Must run before any getData call, because every callback calls adapter.notifyDataSetChanged.
     */
    private void setData(){
        adapter = new MyAdapter(data);
        listview.setAdapter(adapter);
    }


    /**
     * Holds the list by reference and inflates product_item rows, reusing recycled views through
     * the ViewHolder stored in each view's tag.
     */
    class MyAdapter extends BaseAdapter {
        List<Product> list;
        LayoutInflater inflater;

        public MyAdapter(List<Product> list){
            this.list = list;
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A null view means no recycled row is available: inflate one, look up its children
            // once and keep them in the tag for later reuse.
            if(view == null){
                mViewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.product_item,null);
                mViewHolder.img = (ImageView)view.findViewById(R.id.img);
                mViewHolder.title = (TextView)view.findViewById(R.id.title);
                mViewHolder.price = (TextView)view.findViewById(R.id.price);
                view.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder)view.getTag();
            }
            Product bean = list.get(i);
            Glide.with(getActivity())
                    .load(""+bean.getImg())
                    .into(mViewHolder.img);
            mViewHolder.title.setText(bean.getTitle());

            // The price is divided by 100 and formatted to two decimals, e.g. 12990 is shown as "¥
            // 129.90".
            double p = bean.getPrice() / 100.0 ;
            mViewHolder.price.setText("¥ " + String.format("%.2f",p));
            return view;
        }
        class ViewHolder{
            ImageView img;
            TextView title,price;
        }
    }
}
