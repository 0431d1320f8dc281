/*
 * Lists case records (case code, date, amount, court and name) for a name passed in the msg extra,
 * fetched from the customer/businessInquiries endpoint with type exe. getData refills the shared
 * list in place, and MyAdaoter, which holds that same list, redraws it through
 * notifyDataSetChanged. Pull-to-refresh on the XListView calls getData again with the same name.
 * The success, fail and error paths all stop the refresh header and close the loading dialog, and
 * the no-data layout is shown when no result array comes back.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ExecutedPerson;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutePersonActivity extends BaseActivity {

	private RelativeLayout rl_img;
	private TextView text_center;
	private XListView bgListview;
	private RelativeLayout nodata;
	private List<ExecutedPerson> list = new ArrayList<ExecutedPerson>();// 数据源
	private TextView noDataTxt;
	/**
	 * Created only on the first load; later refreshes leave the last reference here, and
	 * closeDialog is called on it either way.
	 */
	private Dialog netDialog;
	/**
	 * Holds the same list object as this activity, so clearing and refilling list changes what the
	 * list view shows.
	 */
	MyAdaoter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_data);
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		text_center = (TextView) findViewById(R.id.text_center);
		bgListview = (XListView) findViewById(R.id.bgListview);
		// Only pull-to-refresh is enabled; onRefresh reruns the same query with visi false.
		bgListview.setPullRefreshEnable(true);
		bgListview.setPullLoadEnable(false);

		nodata = (RelativeLayout) findViewById(R.id.nodata);
		noDataTxt = (TextView) findViewById(R.id.noDataTxt);
		text_center.setText("被执行人");
		noDataTxt.setText("暂无被执行人");
		rl_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取传递过来的关键字
		final String msg = getIntent().getStringExtra("msg");

		// visi true shows the loading dialog and suppresses the refresh-done toast; refresh calls
		// pass false.
		getData(msg, true);
		adapter = new MyAdaoter(list, this);
		bgListview.setAdapter(adapter);

		bgListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(msg, false);
			}

			@Override
			public void onLoadMore() {
			}
		});

	}

	// caseCode-案号、 caseDate-立案日期、 execMoney-标的额、
	// courtName-法院、 name-执行人
	private void getData(final String msg, final boolean visi) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", msg);
		param.put("type", "exe");

		if (visi)
		netDialog = MLoadingDialog.showAndCreateDialog(this);
		MyNetWork.getData("customer/businessInquiries", param,
				new IOnNetworkBack() {
					@Override
					public void onSuccess(JSONArray response,
							Object obj) {
						try {
							// Results are read from the first object of the response array; a
							// missing or non-array result field leaves jArry null and takes the
							// no-data branch.
							JSONObject json = response.getJSONObject(0);
							JSONArray jArry = null;
							try {
								jArry = json.getJSONArray("result");
							} catch (Exception e) {
							}
							if (jArry == null) {
								// 暂无数据
								nodata.setVisibility(View.VISIBLE);
								MLoadingDialog.closeDialog(netDialog);
								bgListview.stopRefresh();
								return;
							}
							Toast.makeText(ExecutePersonActivity.this,
									json.getString("message"),
									Toast.LENGTH_SHORT).show();
							// 刷新时替换旧数据
							list.clear();
							// An empty result array still reaches this loop: the list is cleared
							// and the no-data layout hidden, leaving an empty list. Each row must
							// carry all five fields, since getString throws on a missing key and
							// jumps to the catch with the rows added so far kept.
							for (int i = 0; i < jArry.length(); i++) {
								ExecutedPerson bean = new ExecutedPerson();
								JSONObject jsonP = jArry.getJSONObject(i);
								bean.setNum(jsonP.getString("caseCode"));
								bean.setDate(jsonP.getString("caseDate"));
								bean.setExecMoney(jsonP.getString("execMoney"));
								bean.setCourt(jsonP.getString("courtName"));
								bean.setName(jsonP.getString("name"));
								list.add(bean);
							}
							 bgListview.stopRefresh();
							bgListview.stopLoadMore();
							if(!visi)
							Toast.makeText(ExecutePersonActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
							nodata.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							bgListview.stopRefresh();
							adapter.notifyDataSetChanged();
						}
						// Reached after the normal path and after a JSONException, so the dialog
						// closes either way; the early-return branch closes it itself.
						MLoadingDialog.closeDialog(netDialog);
					}

					@Override
					public void onFail(String info) {
						// Shows only the part of info after the first semicolon.
						Toast.makeText(ExecutePersonActivity.this,
								info.split(";", 2)[1],
								Toast.LENGTH_SHORT).show();
						MLoadingDialog.closeDialog(netDialog);
						bgListview.stopRefresh();
						nodata.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						MLoadingDialog.closeDialog(netDialog);
						bgListview.stopRefresh();
						nodata.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Keeps one row's text views on the row so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView num;// 案号
		TextView date;// 日期
		TextView execMoney;// 标的额
		TextView court;// 法院
		TextView exename;// 执行人
	}

	// 自定义适配器
	class MyAdaoter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ExecutedPerson> data;
		private Context context;

		// 传递过来的参数
		public MyAdaoter(List<ExecutedPerson> list, Context _context) {
			this.data = list;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows have no stable ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mViewHolder;
			if (convertView == null) {
				// 初始化mViewHolder
				mViewHolder = new ViewHolder();
				// Inflated with a null parent, so the row root's layout params are not resolved
				// against the list.
				convertView = this.inflater.inflate(R.layout.execulte_item, null);
				mViewHolder.num = (TextView) convertView.findViewById(R.id.num);
				mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
				mViewHolder.execMoney = (TextView) convertView
						.findViewById(R.id.execMoney);
				mViewHolder.court = (TextView) convertView
						.findViewById(R.id.court);
				mViewHolder.exename = (TextView) convertView
						.findViewById(R.id.exename);
				// 并且把已经new出来的对象存到convertView中（绑定数据）。这里是对ViewHolder对象的封装
				convertView.setTag(mViewHolder);
			} else {
				// 如果不为空，则直接转换数据到mViewHolder
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Every field is rewritten for the current position, so a recycled row never keeps
			// another record's text.
			ExecutedPerson exe = data.get(position);
			// caseCode-案号、 caseDate-立案日期、 execMoney-标的额、
			// courtName-法院、 name-执行人
			mViewHolder.num.setText(exe.getNum());
			mViewHolder.date.setText(exe.getDate());
			mViewHolder.execMoney.setText(exe.getExecMoney());
			mViewHolder.court.setText(exe.getCourt());
			mViewHolder.exename.setText(exe.getName());
			return convertView;
		}
	}
}
