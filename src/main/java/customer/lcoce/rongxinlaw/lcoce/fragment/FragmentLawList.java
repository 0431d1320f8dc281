/*
 * Fetches one product category from product/getProductList and shows it in a list that refreshes
 * on pull. onCreateView binds the views, wires refresh to getData, shows a loading dialog and
 * starts the first load. Each success clears and refills the shared data list from the JSON array.
 * done then closes the dialog, notifies the adapter and stops the refresh animation. A tap opens
 * LawsProductActivity with the product's id. Callbacks may arrive after the view is destroyed, so
 * done and the empty-view toggle check the bound views, which unbind sets to null.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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

/**
 * The second page of LawProductActivity: the products for companies (category 3). FragmentLawLists,
 * the first page, lists those for persons.
 */
public class FragmentLawList extends Fragment {

    @BindView(R.id.listview1)
    XListView listview1;
    @BindView(R.id.nodata)
    RelativeLayout rl_nodata;
    Unbinder unbinder;
    /**
     * Shared by the adapter, the click handler and the network callback; it outlives the view,
     * because the fragment owns it.
     */
    List<Product> data = new ArrayList<>();
    /**
     * Sent as the category request parameter.
     */
    int category = 3;
    /**
     * Created and shown on every onCreateView, and closed in done.
     */
    private Dialog netDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_law_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        listview1.setPullRefreshEnable(true);
        // Load-more is off; one request returns the whole category.
        listview1.setPullLoadEnable(false);
        listview1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listview1.setAdapter(adapter);
        // Position 0 is the list's own header.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), LawsProductActivity.class);
                // Tapping position 1 opens data[0].
                intent.putExtra("id", data.get(position - 1).getId());
                startActivity(intent);
            }
        });
        // Shown before the first load; every callback path reaches done, which closes it.
        netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound fields to null, which the null checks in the callbacks rely on.
        unbinder.unbind();
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        // Concatenating with an empty string turns the int 3 into "3".
        param.put("category", "" + category);
        MyNetWork.getData("product/getProductList", param, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // Cleared before parsing, so a response that fails midway keeps only the rows read
                // before the error.
                data.clear();
                try {
                    // A null array leaves the list empty, and the empty view is then shown.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Product bean = new Product();
                        // Each get call throws if its key is missing or has the wrong type; the
                        // catch below then stops the loop.
                        bean.setId(json.getInt("id"));
                        bean.setImg(json.getString("img"));
                        bean.setTitle(json.getString("title"));
                        bean.setPrice(json.getDouble("price"));
                        data.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the dialog closes and the rows read so far are
                // shown.
                done();
                // Null once the view is destroyed, because the response can arrive later.
                if (rl_nodata != null) {
                    rl_nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFail(String msg) {
                done();
                // msg must contain a semicolon; the text after the first one is shown.
                Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                // Errors show nothing, but they still close the dialog and stop the refresh; the
                // list stays as it was.
                done();
            }
        });
    }

    private void done() {
        MLoadingDialog.closeDialog(netDialog);
        // Once the view is unbound, the adapter is not notified and the refresh is not stopped,
        // because the list is gone.
        if (listview1 != null) {
            adapter.notifyDataSetChanged();
            listview1.stopRefresh();
        }
    }

    /**
     * A field initializer, so the adapter exists before onCreateView and lives as long as the
     * fragment.
     */
    private BaseAdapter adapter = new BaseAdapter() {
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
            if (view == null) {
                // Rows are reused when passed back, and every view in a row is set below, so old
                // content never shows.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
            }
            Product bean = data.get(i);
            // Concatenating gives Glide a String even when img is null; it becomes the text
            // "null".
            Glide.with(parent.getContext()).load("" + bean.getImg()).into((ImageView) view.findViewById(R.id.img));
            ((TextView) view.findViewById(R.id.title)).setText(bean.getTitle());
            // Price arrives in hundredths: 1999 shows as "¥ 19.99".
            ((TextView) view.findViewById(R.id.price)).setText("¥ " + String.format("%.2f", bean.getPrice() / 100.0));
            return view;
        }
    };
}
