/*
 * Shows a pull-to-refresh, paged list of articles of one type from the Article/getArticleList
 * endpoint, and each row shows its comment count. The first page loads once the view exists and
 * the fragment is visible, with isvis linking onCreateView and setUserVisibleHint so whichever
 * runs second starts it. A refresh keeps the old rows on screen and replaces them only when the
 * new first page arrives. Load-more appends rows at the offset the server last returned, and
 * tapping a row opens ArticleDetailActivity with that article's id.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.ArticleDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.MoreInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFragments extends Fragment {
	private XListView listview;
	MyAdapter adapter;
	/**
	 * Shared by reference with the adapter; each change is followed by notifyDataSetChanged.
	 */
	List<MoreInfo> data = new ArrayList<MoreInfo>();
	private Dialog netDialog;
	private boolean isvis = false;

	int type;
	/**
	 * Set from each successful response and used as the start offset of the next load-more.
	 */
	int totalCount;
	/**
	 * 0 while more pages may exist and -1 after an empty load-more page; onScroll keeps pull-load
	 * off while it is -1, and onRefresh resets it.
	 */
	int loadState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_tablayout, null);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);
		// Enabled up front; onScroll turns it off again once every row fits on screen or the end
		// was reached.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				Log.i("refresh", "刷新-----");
				// The adapter holds this same list; the old rows are replaced when the refreshed page arrives.
				listview.setPullLoadEnable(true);
				loadState = 0;
				getData(false, 0);
			}

			@Override
			public void onLoadMore() {
				Log.i("refresh", "加载-----");
				// The offset is the server-reported count from the last response, not data.size().
				getData(false, totalCount);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, 4 visible of 4 total rows means nothing to scroll to, so the footer
				// is hidden.
				if (visibleItemCount >= totalItemCount) {
					listview.setPullLoadEnable(false);
				} else if (loadState == -1) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position", position + "-----");
				Intent intent = new Intent(getActivity(),
						ArticleDetailActivity.class);
				// one header row precedes the list data
				intent.putExtra("id", data.get(position - 1).getId());
				startActivity(intent);

			}
		});
		setData();
		type = getArguments().getInt("type");
		// The first page loads here if the fragment is already visible; otherwise it waits for
		// setUserVisibleHint(true) to arrive once the view exists.
		isvis = true;
		if (getUserVisibleHint()) {
			getData(true, 0);
			isvis = false;
		}
		return view;
	}

	/**
	 * Requests one page at offset start and appends its rows to data. flag true shows a loading
	 * dialog, used only for the first load, and closes it on every outcome. start 0 without a
	 * dialog is a refresh, and any other start is a load-more.
	 */
	private void getData(final boolean flag, final int start) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("start", "" + start);
			param.put("type", "" + type);
			if (flag)
				netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
			MyNetWork.getData("Article/getArticleList", param,
					new IOnNetworkBack() {

						@Override
						public void onSuccess(JSONArray result, Object objs) {
							// The server's second value is cast to Integer and kept as the next
							// offset.
							totalCount = (Integer) objs;
							// Clearing only when the first page arrives means a failed refresh
							// leaves the previous rows in place.
							if (start == 0) {
								data.clear();
							}
							// A JSONException stops at the first bad row; earlier rows stay and
							// the list is still updated.
							try {
								for (int i = 0; i < result.length(); i++) {
									JSONObject json = result.getJSONObject(i);
									MoreInfo bean = new MoreInfo();
									bean.setId(json.getString("id"));
									bean.setUrlimg(json.getString("img"));
									bean.setContent(json.getString("title"));
									bean.setTime(json.getString("createTime"));
									// count feeds the row's comment label shown in getView.
									bean.setCount(json.getInt("count"));
									data.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (flag) {
								MLoadingDialog.closeDialog(netDialog);
							}
							adapter.notifyDataSetChanged();
							listview.stopRefresh();
							listview.stopLoadMore();
							if (flag == false && start == 0) {
								// getActivity is null if the fragment was detached before the
								// reply came back.
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "刷新成功！",
											Toast.LENGTH_SHORT).show();
								}
							} else if (start != 0) {
								// An empty load-more page ends paging: pull-load goes off and
								// loadState -1 keeps it off.
								if (result.length() == 0) {
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "没有更多数据了！",
												Toast.LENGTH_SHORT).show();
									}
									listview.setPullLoadEnable(false);
									loadState = -1;
								} else {
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "加载完成！",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onFail(String msg) {
							if (getActivity() != null) {
								// Only the text after the first semicolon in msg is shown.
								Toast.makeText(getActivity(), msg.split(";", 2)[1],
										Toast.LENGTH_SHORT).show();
							}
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
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs the first load when the fragment becomes visible after its view was created while
		// hidden.
		if (isvis && isVisibleToUser) {
			getData(true, 0);
			isvis = false;
		}
	}

	private void setData() {
		// The adapter wraps data itself, so later appends show after notifyDataSetChanged.
		adapter = new MyAdapter(data, type);
		listview.setAdapter(adapter);
	}

	class MyAdapter extends BaseAdapter {
		List<MoreInfo> list;
		int num;
		LayoutInflater inflater;

		public MyAdapter(List<MoreInfo> list, int num) {
			this.list = list;
			this.num = num;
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
			// Views are inflated and looked up only for a new row; recycled rows reuse the
			// ViewHolder in their tag.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.more_info_item, null);
				mViewHolder.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);
				mViewHolder.item_content = (TextView) convertView
						.findViewById(R.id.item_content);
				mViewHolder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);
				mViewHolder.item_type = (TextView) convertView
						.findViewById(R.id.item_type);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			MoreInfo bean = list.get(position);
			Glide.with(getActivity())
					.load(""
							+ bean.getUrlimg())
					.into(mViewHolder.item_img);
			mViewHolder.item_content.setText(bean.getContent());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			// createTime is in seconds; append "000" for milliseconds
			mViewHolder.item_time.setText(sdf.format(Long.parseLong(bean
					.getTime() + "000")));
			// The item_type view shows the comment count followed by a fixed label.
			mViewHolder.item_type.setText(bean.getCount()+"条评论");
			return convertView;
		}

		class ViewHolder {
			ImageView item_img;
			TextView item_content;
			TextView item_time;
			TextView item_type;
		}
	}
}
