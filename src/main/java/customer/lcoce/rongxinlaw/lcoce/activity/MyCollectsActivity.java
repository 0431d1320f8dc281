/*
 * Lists the user's collected articles. A row can be swiped to uncollect it or tapped to open the
 * article, and the title bar opens the search screen. The list is fetched with getCollection and
 * an empty keyword on every onResume and on pull-to-refresh, and each answer replaces all rows.
 * The static helpers getCollection, parse, openArticle and setRow take everything they need as
 * arguments, so other screens can fetch, parse, open and draw collected articles the same way.
 * Uncollecting removes the row only after the server confirms.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.Article;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

//我的收藏：收藏的文章，左滑取消收藏，右上角搜索
public class MyCollectsActivity extends BaseActivity {

    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.text_center)
    TextView textCenter;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.rl_head_img)
    RelativeLayout rlHeadImg;
    @BindView(R.id.collect_listview1)
    SwipeMenuRecyclerView collectListview1;
    @BindView(R.id.refLayout)
    SmartRefreshLayout refLayout;
    /**
     * Rows of the last answer, in server order; positions in the list match the indexes here.
     */
    List<Article> data = new ArrayList<>();
    private Dialog netDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collects);
        ButterKnife.bind(this);
        textCenter.setText("我的收藏");
        collectListview1.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets one right-hand menu item, 90dp wide and as tall as the row.
        collectListview1.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                rightMenu.addMenuItem(new SwipeMenuItem(MyCollectsActivity.this)
                        .setText("取消收藏").setTextColor(Color.WHITE).setBackgroundColor(Color.parseColor("#e64340"))
                        .setWidth(Utils.dip2px(MyCollectsActivity.this, 90)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        collectListview1.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Closes the menu before the request starts; the row stays until the server
                // agrees.
                menuBridge.closeMenu();
                // The adapter position is the index in data.
                uncollect(menuBridge.getAdapterPosition());
            }
        });
        collectListview1.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the article by its id; coming back triggers onResume and a reload.
                openArticle(MyCollectsActivity.this, data.get(position));
            }
        });
        collectListview1.setAdapter(adapter);
        // One page only: the request always asks from start 0.
        refLayout.setEnableLoadMore(false);
        refLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Only shown here; onResume follows onCreate and does the first fetch, whose callback
        // closes the dialog.
        netDialog = MLoadingDialog.showAndCreateDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, since the article screen may have uncollected one.
        getData();
    }

    private void getData() {
        getCollection("", new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // Closes the first-load dialog and ends any pull-to-refresh spinner.
                MLoadingDialog.closeDialog(netDialog);
                refLayout.finishRefresh();
                data.clear();
                // parse never returns null, so a null answer empties the list.
                data.addAll(parse(array));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                // Shares the error path to close the dialog and stop the refresh, then shows the
                // text after the first ';'.
                onError(null);
                Toast.makeText(MyCollectsActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                MLoadingDialog.closeDialog(netDialog);
                refLayout.finishRefresh();
            }
        });
    }

    /**
     * Sends the uncollect request for the row at position; only the article's id goes with it,
     * plus ctype 0.
     */
    private void uncollect(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("ctype", "0");
        map.put("articleId", data.get(position).id + "");
        MyNetWork.getData("Article/collection", map, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray array, Object msg) {
                // position was taken when the menu was tapped. The row is removed only on success,
                // so a failed request leaves the list as it was.
                data.remove(position);
                adapter.notifyDataSetChanged();
                Toast.makeText(MyCollectsActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(MyCollectsActivity.this, msg.split(";", 2)[1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                // A network error only logs and tells the user; the row stays.
                e.printStackTrace();
                Toast.makeText(MyCollectsActivity.this, "取消收藏失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.rl_img, R.id.rl_head_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_img:
                finish();
                break;
            case R.id.rl_head_img:
                // The search screen gets no extras.
                Utils.toAct(this, SerchCollectActivity.class, null);
                break;
        }
    }

    /**
     * The user's collected articles whose title holds keyword ("" for all).
     */
    static void getCollection(String keyword, IOnNetworkBack back) {
        Map<String, String> map = new HashMap<>();
        // Always the first page, since start is fixed at 0.
        map.put("start", "0");
        map.put("keyword", keyword);
        MyNetWork.getData("Article/getCollection", map, back);
    }

    static List<Article> parse(JSONArray array) {
        // Gson maps the JSON array onto Article fields by name.
        List<Article> list = array == null ? null : new Gson().<List<Article>>fromJson(array.toString(), new TypeToken<ArrayList<Article>>() {
        }.getType());
        // A null array or a null Gson result both yield an empty list, so callers never check for
        // null.
        return list == null ? new ArrayList<>() : list;
    }

    static void openArticle(BaseActivity activity, Article article) {
        Bundle bundle = new Bundle();
        // The article screen gets the id as a String under "id": id 7 becomes "7".
        bundle.putString("id", article.id + "");
        Utils.toAct(activity, ArticleDetailActivity.class, bundle);
    }

    /**
     * Fills a more_info_item row, as the article lists do.
     */
    static void setRow(View row, Article article) {
        // Uses the row's own context, so the helper works for any screen's rows.
        Glide.with(row.getContext()).load(article.img + "").into((ImageView) row.findViewById(R.id.item_img));
        ((TextView) row.findViewById(R.id.item_content)).setText(article.title);
        ((TextView) row.findViewById(R.id.item_time)).setText(Utils.timestampToDate(article.createTime, false, "yyyy.MM.dd"));
        ((TextView) row.findViewById(R.id.item_type)).setText(article.count + "条评论");
    }

    /**
     * Built at construction, before onCreate attaches it; each row is a more_info_item filled by
     * setRow.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.more_info_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            setRow(holder.itemView, data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    };
}
