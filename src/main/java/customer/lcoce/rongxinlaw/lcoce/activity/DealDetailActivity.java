/*
 * Shows a list of balance records fetched from the server path in path, one row per record with
 * its title, time and the signed amount from value. The first load, and taps on the title's right
 * icon or on the error page, show a loading dialog and fetch again; pull-to-refresh fetches
 * without one. A successful answer replaces all rows and shows the empty page when there are none.
 * A failure or error shows the error page instead. DealDetailCountActivity reuses the screen by
 * changing only path and value.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//余额明细：每一笔收支
public class DealDetailActivity extends BaseActivity {

    @BindView(R.id.titleLeft)
    ImageView titleLeft;
    @BindView(R.id.titleCenter)
    TextView titleCenter;
    @BindView(R.id.titleRight)
    ImageView titleRight;
    @BindView(R.id.titleLayout)
    ConstraintLayout titleLayout;
    @BindView(R.id.noDataImg)
    ImageView noDataImg;
    @BindView(R.id.noDataTxt)
    TextView noDataTxt;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    @BindView(R.id.rvDealDetail)
    RecyclerView rvDealDetail;
    @BindView(R.id.srlLayout)
    SmartRefreshLayout srlLayout;
    @BindView(R.id.contentContainer)
    FrameLayout contentContainer;
    /**
     * Error page, shown when a load fails; tapping it reloads with the loading dialog.
     */
    @BindView(R.id.nodatas)
    RelativeLayout nodatas;
    /**
     * Rows of the last successful answer, in server order.
     */
    List<JSONObject> data = new ArrayList<>();
    private Dialog netDialog;
    /**
     * The ledger's server path; DealDetailCountActivity sets its own.
     */
    String path = "Customer/getDealDetail";

    /**
     * The change a row makes: money in hundredths, signed.
     */
    String value(JSONObject row) {
        // Example: 1234 gives "+12.34", -500 gives "-5.00" and 0 gives "0.00". The minus sign
        // comes from the format itself.
        int money = row.optInt("money");
        return (money > 0 ? "+" : "") + String.format("%.2f", money / 100.0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        ButterKnife.bind(this);
        titleCenter.setText(getIntent().getStringExtra("title"));
        rvDealDetail.setLayoutManager(new LinearLayoutManager(this));
        rvDealDetail.setAdapter(adapter);
        // There is no paging: each request sends no parameters and replaces all rows.
        srlLayout.setEnableLoadMore(false);
        srlLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        nodatas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(titleRight);
            }
        });
        // The first load goes through the same path as the refresh icon, so it shows the loading
        // dialog.
        onViewClicked(titleRight);
    }

    private void getData() {
        MyNetWork.getData(path, new HashMap<>(), new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // Closes the dialog opened by onViewClicked and ends any pull-to-refresh.
                MLoadingDialog.closeDialog(netDialog);
                srlLayout.finishRefresh();
                data.clear();
                // A null array counts as no rows.
                for (int i = 0; array != null && i < array.length(); i++) {
                    data.add(array.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
                // Hides the error page left by an earlier failure.
                nodatas.setVisibility(View.GONE);
                noDataPage.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String msg) {
                // Shares the error path, so the dialog and the refresh spinner stop and the error
                // page shows.
                onError(null);
                // Server failures arrive as one string; the part after the first ';' is shown.
                Toast.makeText(DealDetailActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                MLoadingDialog.closeDialog(netDialog);
                srlLayout.finishRefresh();
                nodatas.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.titleLeft, R.id.titleRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.titleRight:
                netDialog = MLoadingDialog.showAndCreateDialog(this);
                getData();
                break;
        }
    }

    /**
     * The field initializer runs at construction, so the adapter exists before onCreate attaches
     * it.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.deal_detail_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each row reads title and createTime; the amount text comes from value, which the
            // subclass overrides.
            JSONObject row = data.get(position);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(row.optString("title"));
            ((TextView) holder.itemView.findViewById(R.id.time)).setText(Utils.timestampToDate(row.optLong("createTime"), false, "yyyy-MM-dd HH:mm"));
            ((TextView) holder.itemView.findViewById(R.id.value)).setText(value(row));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    };
}
