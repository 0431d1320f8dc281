/*
 * Shows a paged, pull-to-refresh list of consult orders of one kind, chosen by the "type" argument
 * plus one. The first page loads only once the view exists and the page is visible. onCreateView
 * loads at once if the visible hint is already set; otherwise setUserVisibleHint loads later, and
 * isvis makes it happen once. getData fetches from offset start and appends parsed rows to data,
 * which MyAdapter shares, so notifyDataSetChanged redraws them. The reply's msg becomes count, the
 * offset for the next load-more. fag records that a load-more came back empty, so scrolling no
 * longer re-enables loading.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.ConsultWordActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.Consult;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentConsult extends Fragment {
    private XListView listview;
    /**
     * The same list object the adapter reads, so changes here appear after notifyDataSetChanged.
     */
    List<Consult> data = new ArrayList<>();
    int type;
    MyAdapter adapter;
    private Dialog netDialog;
    /**
     * Offset for the next load-more, replaced by msg on each successful reply.
     */
    int count;
    /**
     * Set to -1 after a load-more returns no rows and to 0 on refresh; onScroll reads it.
     */
    int fag;
    private RelativeLayout nodata;
    private TextView noDataTxt;
    /**
     * True between view creation and the first load; it keeps the load from running before the
     * views exist or running twice.
     */
    private boolean isvis = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consult, null);
        // Needs arguments holding an int "type". Index 0 gives 1 and index 1 gives 2, the two
        // values the adapter and item click handle.
        type = getArguments().getInt("type") + 1;
        listview = (XListView) view.findViewById(R.id.listview);
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        noDataTxt = (TextView) view.findViewById(R.id.noDataTxt);
        noDataTxt.setText("暂无相关咨询");
        listview.setPullRefreshEnable(true);
        listview.setFooterTextStr("上拉查看更多", "正在加载...");
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                // Load-more is offered only when the list is longer than the screen and the end
                // has not been reached; e.g. 5 rows all on screen turn it off.
                if (visible >= total) {
                    listview.setPullLoadEnable(false);

                } else if (fag == -1) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing before the fetch makes a refresh replace the list instead of appending
                // to it. fag is reset so load-more can come back.
                data.clear();
                adapter.notifyDataSetChanged();
                listview.setPullLoadEnable(true);
                fag = 0;
                getData(false, 0);
            }

            @Override
            public void onLoadMore() {
                getData(false, count);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only type 1 rows open a detail screen; type 2 rows do nothing on tap.
                if (type == 1) {
                    Intent intent = new Intent(getActivity(), ConsultWordActivity.class);
                    // List positions run one ahead of data indexes, so position 0 is treated as a
                    // non-data row and i-1 picks the bean.
                    intent.putExtra("oid", data.get(i - 1).getId());
                    intent.putExtra("comment", data.get(i - 1).getComment());
                    intent.putExtra("createTime", data.get(i - 1).getTime());
                    intent.putExtra("title", data.get(i - 1).getName());
                    startActivity(intent);
                }
            }
        });
        setData();
        isvis = true;
        // If the page is already visible, load now with the dialog; otherwise isvis stays set for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            getData(true, 0);
            isvis = false;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This callback can arrive before onCreateView; isvis is still false then, so the load
        // waits for the view.
        if (isvis && isVisibleToUser) {
            getData(true, 0);
            isvis = false;
        }
    }

    private void setData() {

        // The adapter takes type at construction, so type must be set before this runs.
        adapter = new MyAdapter(data, type);
        listview.setAdapter(adapter);

    }

    /**
     * flag is true only for the first load, which shows a blocking dialog; start is the row offset
     * sent to the server.
     */
    private void getData(final boolean flag, int start) {

        try {
            Map<String, String> param = new HashMap<>();
            param.put("start", start + "");
            param.put("type", type + "");
            if (flag) {
                netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            }

            MyNetWork.getData("product/getConsultOrderList", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object msg) {
                    // The cast expects msg to be an Integer; that value becomes the start of the
                    // next onLoadMore.
                    count = (Integer) msg;
                    try {
                        // A bad field throws out of the loop. Rows parsed before it stay in data,
                        // the rest of the page is dropped, and the UI updates below still run.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Consult bean = new Consult();
                            bean.setId(json.getInt("id"));
                            bean.setName(json.getString("title"));
                            bean.setCount(json.getInt("unReadCount"));
                            bean.setFeature(json.getString("category"));
                            bean.setState(json.getInt("status"));
                            bean.setTime(json.getLong("createTime"));
                            bean.setComment(json.getString("comment"));
                            bean.setPrice(json.getInt("price"));
                            data.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    adapter.notifyDataSetChanged();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    // An empty reply shows the no-data panel, but for a load-more the branch below
                    // hides it again.
                    if (array.length() == 0) {
                        listview.setPullLoadEnable(false);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    if (array.length() > 0) {
                        nodata.setVisibility(View.GONE);
                    }
                    // There are three cases. A first load (flag true, start 0) shows no toast, and
                    // a refresh (flag false, start 0) reports success. A load-more (start not 0)
                    // reports either no more data, setting fag to -1, or that loading finished.
                    if (!flag && start == 0) {
                        Toast.makeText(getActivity(), "刷新成功！", Toast.LENGTH_SHORT).show();
                    } else if (start != 0) {
                        nodata.setVisibility(View.GONE);
                        if (array.length() == 0) {
                            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
                            listview.setPullLoadEnable(false);
                            fag = -1;
                        } else {
                            Toast.makeText(getActivity(), "加载完成！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(getActivity(), msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
                    // Failures still close the dialog and stop both spinners so the list can be
                    // pulled again.
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (flag) {
                        MLoadingDialog.closeDialog(netDialog);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the shared data list; state is the fragment's type and picks the icon and
     * status labels.
     */
    class MyAdapter extends BaseAdapter {
        private List<Consult> list;
        private int state;
        LayoutInflater inflater;

        public MyAdapter(List<Consult> list, int state) {
            this.list = list;
            this.state = state;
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
            // Rows are recycled: a new view caches its child lookups in a ViewHolder tag, and a
            // reused view reads them back.
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.consult_item, null);
                mViewHolder.item_img = (CircleImageView) view.findViewById(R.id.item_img);
                mViewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
                mViewHolder.item_count = (TextView) view.findViewById(R.id.item_count);
                mViewHolder.item_featrue = (TextView) view.findViewById(R.id.item_featrue);
                mViewHolder.item_state = (TextView) view.findViewById(R.id.item_state);
                mViewHolder.item_time1 = (TextView) view.findViewById(R.id.item_time1);
                mViewHolder.item_time2 = (TextView) view.findViewById(R.id.item_time2);
                mViewHolder.item_price = (TextView) view.findViewById(R.id.item_price);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            Consult bean = list.get(i);
            mViewHolder.item_name.setText(bean.getName());
            // The unread badge is hidden at zero and shows the count otherwise.
            if (bean.getCount() == 0) {
                mViewHolder.item_count.setVisibility(View.GONE);
            } else {
                mViewHolder.item_count.setVisibility(View.VISIBLE);
                mViewHolder.item_count.setText(bean.getCount() + "");
            }
            mViewHolder.item_featrue.setText(bean.getFeature());
            int st = bean.getState();
            // Status codes read the same for both types except 1 and 2, which mean in progress for
            // type 1 and awaiting a call back for type 2. Code 3 means ended, 6 completed and 0
            // cancelled.
            if (state == 1) {
                Glide.with(getActivity()).load(R.drawable.online_consultation_1117_3x).into(mViewHolder.item_img);
                if (st == 1 || st == 2) {
                    mViewHolder.item_state.setText("咨询中...");
                } else if (st == 3) {
                    mViewHolder.item_state.setText("已结束");
                } else if (st == 6) {
                    mViewHolder.item_state.setText("已完成");
                } else if(st==0){
                    mViewHolder.item_state.setText("已取消");
                }
            } else if (state == 2) {
                Glide.with(getActivity()).load(R.drawable.phone_consultation_1117_3x).into(mViewHolder.item_img);
                if (st == 1 || st == 2) {
                    mViewHolder.item_state.setText("等待回电中...");
                } else if (st == 3) {
                    mViewHolder.item_state.setText("已结束");
                } else if (st == 6) {
                    mViewHolder.item_state.setText("已完成");
                } else if(st==0){
                    mViewHolder.item_state.setText("已取消");
                }
            }
            // The same timestamp is rendered twice, once as a date and once as hour and minute.
            mViewHolder.item_time1.setText(Utils.timestampToDate(bean.getTime(), false, "yyyy-MM-dd"));
            mViewHolder.item_time2.setText(Utils.timestampToDate(bean.getTime(), false, "HH:mm"));
            // Price is in cents: 0 shows free consultation, and 1990 becomes ¥19.90 through
            // division by 100.0 and two-decimal formatting.
            if (bean.getPrice() == 0) {
                mViewHolder.item_price.setText("免费咨询");
            } else {
                mViewHolder.item_price.setText("¥" + String.format("%.2f", (bean.getPrice() / 100.0)));
            }
            return view;
        }

        /**
         * Holds the row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            CircleImageView item_img;
            TextView item_name;
            TextView item_count;
            TextView item_featrue;
            TextView item_state;
            TextView item_time1;
            TextView item_time2;
            TextView item_price;
        }

    }

}
