/*
 * Shows a search screen for court announcements: the user enters a name or a number, and the query
 * sends both values to the Customer/courtAnnouncement endpoint, with the results filling a
 * pull-to-refresh list. onClick drives the screen: it runs the query, closes the activity, and
 * switches between two tabs, which only changes hints and colours and clears the old results. The
 * network callback splits each announcement's text into court, type and body, stores them in mData
 * and count, and updates the shared header view firstItem. MAdapter then shows firstItem as row 0,
 * followed by one row for each entry in mData.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.CourtAnnouncementInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshBase;
import customer.lcoce.rongxinlaw.lcoce.view.PullToRefreshListView;
import customer.lcoce.rongxinlaw.lcoce.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

//法院公告
public class CourtAnnouncement extends Activity implements View.OnClickListener{
	private static final String TAG = "CourtAnnouncement";
	View back;
	LayoutInflater inflater;
	EditText name;
	EditText no;
	Button query;
	TextView title;
	private RelativeLayout rl_img;
	private TextView text_one, text_two;
	private RelativeLayout rl_one, rl_two;
	private View lin1, lin2;
	PullToRefreshListView listView;
	private Dialog netDialog;
	/**
	 * Parsed results, cleared and refilled on every query; adapter positions are offset by one
	 * because row 0 is the header.
	 */
	ArrayList<CourtAnnouncementInfo> mData = new ArrayList<>();

	private MAdapter adapter;
	/**
	 * Header row, inflated once and reused for every position 0; it shows the search key and the
	 * result count.
	 */
	LinearLayout firstItem;
	/**
	 * Number of results from the latest query, set to 0 after any failure, and shown in the
	 * header.
	 */
	int count;
	/**
	 * Key shown in the header: the trimmed name if it is non-empty, otherwise the trimmed number.
	 */
	private String keyString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_credit);
		initView();
	}

	private void initView() {
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		text_one = (TextView) findViewById(R.id.text_one);
		text_two = (TextView) findViewById(R.id.text_two);
		lin1 = findViewById(R.id.lin1);
		lin2 = findViewById(R.id.lin2);
		Utils.makeStatus(CourtAnnouncement.this);
		title = (TextView) findViewById(R.id.head_view_title_text);
		title.setText("法院公告");
		back = findViewById(R.id.head_view_left_bt);
		back.setOnClickListener(this);
		inflater = getLayoutInflater();
		firstItem = (LinearLayout) getLayoutInflater().inflate(R.layout.no_credit_list_first_item, null);
		name = (EditText) findViewById(R.id.name);
		no = (EditText) findViewById(R.id.no);
		query = (Button) findViewById(R.id.query);
		name.setHint("请输入姓名");
		no.setHint("请输入身份证");
		query.setOnClickListener(this);
		rl_img.setOnClickListener(this);
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.noCreditList);
		// Hidden until a query returns, and hidden again whenever the tab is switched.
		listView.setVisibility(View.GONE);
		listView.init(this);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setFunctionConfig(PullToRefreshListView.FunctionConfig.REFRESH);
		listView.setPullLoadEnabled(true);
		// Pull-down refresh is off and both callbacks below are empty, so pulling fetches nothing;
		// the data changes only through the query button.
		listView.setPullRefreshEnabled(false);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_view_left_bt:
				finish();
				break;
			case R.id.query:
				// Example: with the name blank and the number set to "X", keyString is "X". Both
				// inputs are still sent as parameters below, whichever one becomes the key.
				keyString = !name.getText().toString().trim().isEmpty() ? name.getText().toString().trim() : no.getText().toString().trim();
				if (keyString.isEmpty()) {
					Toast.makeText(this, "请先输入查询关键字", Toast.LENGTH_SHORT).show();
				} else {
					try {
						Map<String, String> param = new HashMap<>();
						param.put("name", name.getText().toString().trim());
						param.put("carName", no.getText().toString().trim());
						// The loading dialog is closed on every path below: success, fail, error,
						// and an exception thrown while starting the request.
						netDialog = MLoadingDialog.showAndCreateDialog(this);
						MyNetWork.getData("Customer/courtAnnouncement", param, new IOnNetworkBack() {
							@Override
							public void onSuccess(JSONArray array, Object obj) {
								MLoadingDialog.closeDialog(netDialog);
								listView.setVisibility(View.VISIBLE);
								try {
									// The response is read as an array whose first object holds
									// data.list; a missing key throws into the catch, which shows
									// zero results.
									JSONObject json = array.getJSONObject(0);
									JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
									int len = jsonArray.length();
									count = len;
									mData.clear();
									for (int i = 0; i < len; i++) {
										JSONObject o = jsonArray.getJSONObject(i);
										CourtAnnouncementInfo data = new CourtAnnouncementInfo();
										String con = o.getString("content");
										// indexOf(10) finds the first newline, so firstLine ends
										// with it. With no newline indexOf returns -1, firstLine
										// is empty, the pattern cannot match, and the whole text
										// becomes the content.
										String firstLine = con.substring(0, con.indexOf(10) + 1);
										String pattern = "人民法院\n";
										// Only a first line ending in 人民法院 right before its
										// newline is treated as a court header line.
										Pattern r = Pattern.compile(pattern);
										Matcher m = r.matcher(firstLine);
										if (m.find()) {// 这一行是法院和类型
											data.court = firstLine;
											// Limit 3 splits the text into the court line, the
											// type line and the rest. Text with only two lines has
											// no matchs[2], so its content is left empty.
											String[] matchs = con.split("\n", 3);
											data.type = matchs[1];
											data.content = matchs.length > 2 ? matchs[2] : "";
										} else {
											// Without a header line, court stays null, which the
											// adapter uses to hide the court and type views.
											data.content = con;
											data.court = null;
											data.type = null;
										}
										mData.add(data);
									}
									// The header is also set directly, because it is a single
									// shared view that may already be on screen.
									adapter.notifyDataSetChanged();
									((TextView) firstItem.findViewById(R.id.key)).setText(keyString);
									((TextView) firstItem.findViewById(R.id.count)).setText(len + "");
								} catch (Exception e) {
									e.printStackTrace();
									count = 0;
									mData.clear();
									adapter.notifyDataSetChanged();
									((TextView) firstItem.findViewById(R.id.key)).setText(keyString);
									((TextView) firstItem.findViewById(R.id.count)).setText("0");
								}
							}

							@Override
							public void onFail(String str) {
								// A failed or errored request is shown the same way as an empty
								// result: the list is visible, the header keeps the key, and the
								// count is 0.
								MLoadingDialog.closeDialog(netDialog);
								count = 0;
								listView.setVisibility(View.VISIBLE);
								mData.clear();
								adapter.notifyDataSetChanged();
								((TextView) firstItem.findViewById(R.id.key)).setText(keyString);
								((TextView) firstItem.findViewById(R.id.count)).setText("0");
							}

							@Override
							public void onError(Exception e) {
								MLoadingDialog.closeDialog(netDialog);
								count = 0;
								listView.setVisibility(View.VISIBLE);
								mData.clear();
								adapter.notifyDataSetChanged();
								((TextView) firstItem.findViewById(R.id.key)).setText(keyString);
								((TextView) firstItem.findViewById(R.id.count)).setText("0");
								e.printStackTrace();
							}
						});
					} catch (Exception e) {
						// Handles exceptions thrown while building or sending the request, before
						// any callback runs.
						e.printStackTrace();
						count = 0;
						listView.setVisibility(View.VISIBLE);
						mData.clear();
						adapter.notifyDataSetChanged();
						((TextView) firstItem.findViewById(R.id.key)).setText(keyString);
						((TextView) firstItem.findViewById(R.id.count)).setText("0");
						MLoadingDialog.closeDialog(netDialog);
					}
				}
				break;
			case R.id.rl_img:
				finish();
				break;
			case R.id.rl_one:
				// Selects the first tab by highlighting its label and showing its underline, then
				// clears both inputs and hides the old results so the next search starts empty.
				text_one.setTextColor(Color.rgb(46, 96, 171));
				text_two.setTextColor(Color.rgb(102, 102, 102));
				lin1.setVisibility(View.VISIBLE);
				lin2.setVisibility(View.GONE);
				name.setText("");
				no.setText("");
				name.setHint("请输入姓名");
				no.setHint("请输入身份证");
				listView.setVisibility(View.GONE);
				break;
			case R.id.rl_two:
				text_two.setTextColor(Color.rgb(46, 96, 171));
				text_one.setTextColor(Color.rgb(102, 102, 102));
				lin2.setVisibility(View.VISIBLE);
				lin1.setVisibility(View.GONE);
				name.setText("");
				no.setText("");
				// The company tab reuses the same two inputs with different hints, and the request
				// still sends them under the same parameter names.
				name.setHint("请输入公司名");
				no.setHint("请输入企业信用统一编号");
				listView.setVisibility(View.GONE);
				break;
		}
	}

	class MAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row for the header, so an empty result still shows row 0 with count 0.
			return mData.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, header and announcement, so the list hands back recycled views only
			// for positions of the same type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public Object getItem(int position) {
			// Position 0 has no data; row n maps to mData[n-1].
			return position == 0 ? null : mData.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// With no recycled view, row 0 returns the shared firstItem with a new holder tag, and
			// any other row inflates court_anno_item and fills it from mData.
			if (convertView == null) {
				if (position == 0) {// 第一项
					FirstItemHolder viewHolder = new FirstItemHolder();
					firstItem.setTag(viewHolder);
					viewHolder.key = (TextView) firstItem.findViewById(R.id.key);
					viewHolder.count = (TextView) firstItem.findViewById(R.id.count);
					viewHolder.key.setText(keyString);
					viewHolder.count.setText(count + "");
					v = firstItem;
				} else {
					OtherItemHolder viewHolder = new OtherItemHolder();
					v = inflater.inflate(R.layout.court_anno_item, null);
					v.setTag(viewHolder);
					viewHolder.court = (TextView) v.findViewById(R.id.court);
					viewHolder.type = (TextView) v.findViewById(R.id.type);
					viewHolder.content = (TextView) v.findViewById(R.id.content);
					CourtAnnouncementInfo data = mData.get(position - 1);
					if (data.court == null) {
						viewHolder.court.setVisibility(View.GONE);
						viewHolder.type.setVisibility(View.GONE);
					} else {
						viewHolder.court.setVisibility(View.VISIBLE);
						viewHolder.type.setVisibility(View.VISIBLE);
						viewHolder.court.setText(data.court);
						viewHolder.type.setText(data.type);
					}
					viewHolder.content.setText(data.content);
				}
			} else {
				if (position == 0) {// 第一项
					FirstItemHolder viewHolder = (FirstItemHolder) firstItem.getTag();
					viewHolder.key.setText(keyString);
					viewHolder.count.setText(count + "");
					v = firstItem;
				} else {
					// A recycled view tagged as the header is the shared firstItem, so it is not
					// reused for an announcement; a new row is inflated instead.
					if (convertView.getTag() instanceof FirstItemHolder) {
						OtherItemHolder viewHolder = new OtherItemHolder();
						v = inflater.inflate(R.layout.court_anno_item, null);
						v.setTag(viewHolder);
						viewHolder.court = (TextView) v.findViewById(R.id.court);
						viewHolder.type = (TextView) v.findViewById(R.id.type);
						viewHolder.content = (TextView) v.findViewById(R.id.content);
						CourtAnnouncementInfo data = mData.get(position - 1);
						if (data.court == null) {
							viewHolder.court.setVisibility(View.GONE);
							viewHolder.type.setVisibility(View.GONE);
						} else {
							viewHolder.court.setVisibility(View.VISIBLE);
							viewHolder.type.setVisibility(View.VISIBLE);
							viewHolder.court.setText(data.court);
							viewHolder.type.setText(data.type);
						}
						viewHolder.content.setText(data.content);
					} else {
						// Normal reuse: the holder already has the three TextViews. Visibility is
						// set both ways because the view may last have shown an entry of the other
						// kind.
						OtherItemHolder viewHolder = (OtherItemHolder) convertView.getTag();
						CourtAnnouncementInfo data = mData.get(position - 1);
						if (data.court == null) {
							viewHolder.court.setVisibility(View.GONE);
							viewHolder.type.setVisibility(View.GONE);
						} else {
							viewHolder.court.setVisibility(View.VISIBLE);
							viewHolder.type.setVisibility(View.VISIBLE);
							viewHolder.court.setText(data.court);
							viewHolder.type.setText(data.type);
						}
						viewHolder.content.setText(data.content);
						v = convertView;
					}
				}
			}
			return v;
		}

		class FirstItemHolder {//法院公告的第一项
			TextView key;
			TextView count;
		}

		class OtherItemHolder {//法院公告的其他项
			TextView court, type, content;
		}
	}
}
