/*
 * Shows a pull-to-refresh, paged list of articles of one type from the Article/getArticleList
 * endpoint, with a header of three tappable banners above the rows. The first page and the banner
 * header are requested only once the view exists and the fragment is visible to the user. The
 * isvis flag links onCreateView and setUserVisibleHint so that whichever of them runs second
 * starts that first load. Each response appends rows to the shared data list, which the adapter
 * reads directly, and the count returned with it becomes the offset for the next load-more.
 * Tapping a row opens ArticleDetailActivity with that article's id.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.ArticleDetailActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.LawsProductActivity;
import customer.lcoce.rongxinlaw.lcoce.activity.MainActivity;
import customer.lcoce.rongxinlaw.lcoce.bean.MoreInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFragment extends Fragment {
	/**
	 * XListView supplies the pull-to-refresh and load-more callbacks that onCreateView wires up.
	 */
	private XListView listview;
	MyAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so every change to it is followed by
	 * adapter.notifyDataSetChanged to keep the list view in step.
	 */
	List<MoreInfo> data = new ArrayList<MoreInfo>();
	private Dialog netDialog;
	private LinearLayout ll_top;
	private HorizontalScrollView hor_scr;
	/**
	 * True from the moment the view is created until the first load and the header are started, so
	 * that pair runs once per view creation.
	 */
	private boolean isvis = false;
	int pos = -1;

	int type;
	/**
	 * Set from the second value of each successful response and sent as the start offset of the
	 * next load-more request.
	 */
	int totalCount;
	/**
	 * 0 while more pages may exist and -1 after a load-more returned no rows; onScroll reads it to
	 * keep pull-load off until a refresh resets it to 0.
	 */
	int loadState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_tablayout, null);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);

		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				Log.i("refresh", "刷新-----");
				// Clearing before the request leaves the list empty until the new first page
				// arrives; pull-load and loadState are reset so paging can resume after an earlier
				// end-of-data.
				data.clear();
				adapter.notifyDataSetChanged();
				listview.setPullLoadEnable(true);
				loadState = 0;
				// flag is false because XListView's own refresh indicator is already showing, so
				// no modal dialog is opened.
				getData(false, 0);
			}

			@Override
			public void onLoadMore() {
				Log.i("refresh", "加载-----");
				// The offset is the count the last response reported, not data.size().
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
				// When every row fits on screen there is nothing further to scroll to, so the
				// load-more footer is hidden; for example, 5 visible of 5 total disables it.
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
				Log.i("position", position + "-----" + id + "-------"+listview.getTag());
				Intent intent = new Intent(getActivity(),
						ArticleDetailActivity.class);
				// two header rows precede the list data
				intent.putExtra("id", data.get(position - 2).getId());
				startActivity(intent);

			}
		});
		// The fragment instance, and its list, can outlive its view, so rows left over from an
		// earlier view are dropped before the new adapter is attached.
		data.clear();
		setData();
		// Read before any getData call, which sends it as the type request parameter.
		type = getArguments().getInt("type");
		isvis = true;
		// If the fragment is already visible, load now; otherwise setUserVisibleHint does it
		// later, while isvis is still true.
		if (getUserVisibleHint()) {
			getData(true, 0);
			addViewTop();
			isvis = false;
		}
		return view;
	}

	/**
	 * Requests one page starting at offset start and appends its rows to data. flag true shows a
	 * modal loading dialog and is used only for the first load; the dialog is closed on success,
	 * failure and error alike. start 0 with flag false is a refresh and any other start is a
	 * load-more, and each of these gets its own toast.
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
							// The server's second value is cast straight to Integer and kept as
							// the next page's offset.
							totalCount = (Integer) objs;
							try {
								// A JSONException stops at the first bad row; rows parsed before
								// it stay in data, and the list is still updated below.
								for (int i = 0; i < result.length(); i++) {
									JSONObject json = result.getJSONObject(i);
									MoreInfo bean = new MoreInfo();
									bean.setId(json.getString("id"));
									bean.setUrlimg(json.getString("img"));
									bean.setContent(json.getString("title"));
									bean.setTime(json.getString("createTime"));
									bean.setContent_type(json.getString("name"));
									Log.i("title", json.getString("title")+"-----");
									data.add(bean);
								}
								Log.i("data", data.size() + "----------------");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (flag) {
								MLoadingDialog.closeDialog(netDialog);
							}
							adapter.notifyDataSetChanged();
							// Both indicators are stopped whatever gesture started the request, so
							// neither keeps spinning.
							listview.stopRefresh();
							listview.stopLoadMore();
							if (flag == false && start == 0) {
								// The callback can arrive after the fragment is detached, when
								// getActivity returns null and no toast can be shown.
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "刷新成功！",
											Toast.LENGTH_SHORT).show();
								}
							} else if (start != 0) {
								// An empty load-more page marks the end: pull-load is switched
								// off, and loadState -1 keeps onScroll from switching it back on.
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

	/**
	 * Appends one page at offset start like getData, but with no dialog, no toasts, no refresh
	 * stop and no totalCount update.
	 */
	private void getMoreData(int start) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("start", "" + start);
			param.put("type", "" + type);

			MyNetWork.getData("Article/getArticleList", param,
					new IOnNetworkBack() {

						@Override
						public void onSuccess(JSONArray result, Object objs) {
							try {
								for (int i = 0; i < result.length(); i++) {
									JSONObject json = result.getJSONObject(i);
									MoreInfo bean = new MoreInfo();
									bean.setId(json.getString("id"));
									bean.setUrlimg(json.getString("img"));
									bean.setContent(json.getString("title"));
									bean.setTime(json.getString("createTime"));
									bean.setContent_type(json.getString("name"));
									Log.i("title", json.getString("title")+"-----");
									data.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
							listview.stopLoadMore();
						}

						@Override
						public void onFail(String msg) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), msg.split(";", 2)[1],
										Toast.LENGTH_SHORT).show();
							}
							listview.stopLoadMore();
						}

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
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
		// Covers the case where the view was created while hidden: the first time the page becomes
		// visible, the initial load and the header run once.
		if (isvis && isVisibleToUser) {
			getData(true, 0);
			addViewTop();
			isvis = false;
		}
	}

	private void setData() {
		// The adapter wraps data itself, so rows appended in getData show after
		// notifyDataSetChanged.
		adapter = new MyAdapter(data, type);
		listview.setAdapter(adapter);
	}

	/**
	 * Binds each MoreInfo to a more_info_item row with a thumbnail, title, date and category name.
	 */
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
			// Row ids are positions; onItemClick finds the article by position, not by this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Views are inflated and looked up only for a new row; recycled rows reuse the
			// ViewHolder stored in their tag.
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
			mViewHolder.item_type.setText(bean.getContent_type());
			return convertView;
		}

		class ViewHolder {
			ImageView item_img;
			TextView item_content;
			TextView item_time;
			TextView item_type;
		}
	}

	/**
	 * Builds one list header holding three banner views inside head_item's ll_top and adds it to
	 * the list; onItemClick's offset of 2 counts on this header. Each call adds another header, so
	 * it runs only where isvis guards it.
	 */
	private void addViewTop() {

		View headView=LayoutInflater.from(getActivity()).inflate(R.layout.head_item, null);
		LinearLayout ll_top= (LinearLayout) headView.findViewById(R.id.ll_top);
		
		for (int i = 0; i < 3; i++) {
			 RelativeLayout viewHor = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_hor, null);
			
			final ImageView img=(ImageView) viewHor.findViewById(R.id.loadingImg);
			// The first two banners open LawsProductActivity with ids 5 and 6, and the third opens
			// MainActivity with page 2.
			if(i==0){
				img.setImageResource(R.drawable.ban1);
				viewHor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i("dianji", "-----点击了----");
						Bundle bundle = new Bundle();
						bundle.putInt("id", 5);
						Utils.toAct(getActivity(), LawsProductActivity.class, bundle);
					}
				});
			}else if(i==1){
				img.setImageResource(R.drawable.ban2);
				viewHor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i("dianji", "-----点击了----");
						Bundle bundle = new Bundle();
						bundle.putInt("id", 6);
						Utils.toAct(getActivity(), LawsProductActivity.class, bundle);
					}
				});
			}else if(i==2){
				img.setImageResource(R.drawable.ban3);
				viewHor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i("dianji", "-----点击了----");
						Bundle bundle = new Bundle();
						bundle.putInt("page", 2);
						Utils.toAct(getActivity(), MainActivity.class, bundle);
					}
				});
			}
			ll_top.addView(viewHor);
		}
		listview.addHeaderView(headView);
	}

}
