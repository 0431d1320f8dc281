/*
 * Lets the user search court announcements by a person's name and ID number, or by a company name
 * and credit code, and lists the results under a header row showing the keyword and the hit count.
 * Tapping query picks a keyword and calls getData, which sends both input boxes to
 * "Customer/courtAnnouncement" behind a loading dialog. Each returned item is split into court,
 * type and body when its first line ends in 人民法院, then stored in mData for MAdapter to show one
 * row below the header. The header is one shared view, firstItem, written both by getData's
 * callbacks and by the adapter, which read the same keyString and count.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.CourtAnnouncementInfo;
import customer.lcoce.rongxinlaw.lcoce.utils.MLoadingDialog;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;
import customer.lcoce.rongxinlaw.lcoce.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDatas extends Fragment implements View.OnClickListener{
    /**
     * Number of results in the last response. It is 0 after any failure, and the adapter's header
     * row reads it.
     */
    int count = 0;
    /**
     * Set in onAttach and used by MAdapter to inflate result rows. onCreateView uses its own
     * inflater and does not assign this field.
     */
    LayoutInflater inflater;
    ScrollView scrollview;
    int height;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inflater = LayoutInflater.from(getActivity());
    }

    EditText name;
    EditText no;
    ImageView top;
    LinearLayout firstItem;

    /**
     * A hint of 0 switches both boxes to personal hints (name, ID card), and any other value
     * switches them to company hints (company name, credit code). name and no are assigned in
     * onCreateView, so this must be called after the view exists.
     */
    public void setHint(int hint) {
        if(hint==0){//姓名
            name.setHint("请输入姓名");
            no.setHint("请输入身份证");
        }else{//企业名称
            name.setHint("请输入公司名");
            no.setHint("请输入企业信用统一编号");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_data, null,false);

        // Inflated once and reused as the list's header for the fragment's whole view life.
        // getData also writes into it directly.
        firstItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.no_credit_list_first_item,null);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
         height = wm.getDefaultDisplay().getHeight();
        name = (EditText) view.findViewById(R.id.name);
        no = (EditText) view.findViewById(R.id.no);

        top = (ImageView) view.findViewById(R.id.top);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        top.setOnClickListener(this);
        name.setHint("请输入姓名");
        no.setHint("请输入身份证");
        query = (Button) view.findViewById(R.id.query);
        query.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.noCreditList);
        // The list stays hidden until the first query returns, whether or not that query succeeds.
        listView.setVisibility(View.GONE);
        adapter = new MAdapter();
        listView.setAdapter(adapter);
        listView.setNeedCalaHeight(true);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setPullLoadEnable(false);
        return view;
    }

    String keyString;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top:
                // Scrolls the page back to the top and hides the button that was just tapped.
                scrollview.smoothScrollTo(0,0);
                top.setVisibility(View.GONE);
                break;
            case R.id.query:

                // A non-empty name wins over the number box. keyString only feeds the empty check
                // and the header text, because getData sends both boxes whatever they hold.
                if(!name.getText().toString().trim().isEmpty()){
                    keyString = name.getText().toString().trim();
                }else{
                    keyString = no.getText().toString().trim();
                }
                // With both boxes blank, only a toast is shown and no request is sent.
                if(keyString.isEmpty()){
                    Toast.makeText(getActivity(),"请先输入查询关键字",Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
                break;
        }
    }

    Button query;
    ArrayList<CourtAnnouncementInfo> mData = new ArrayList<>();
    XListView listView;
    private MAdapter adapter;
    private Dialog netDialog;
    private void getData() {

        try {
    Map<String,String> param;
                param = new HashMap<>();
                param.put("name",name.getText().toString().trim());
                param.put("carName",no.getText().toString().trim());
            // Every callback path and the outer catch close this dialog, so it never stays on
            // screen after a reply or an exception.
            netDialog = MLoadingDialog.showAndCreateDialog(getActivity());
            MyNetWork.getData("Customer/courtAnnouncement", param, new IOnNetworkBack() {
                @Override
                public void onSuccess(JSONArray array, Object ret) {
                    MLoadingDialog.closeDialog(netDialog);
                    listView.setVisibility(View.VISIBLE);
                    try{
                        // Expects the shape array[0].data.list. A missing key throws and lands in
                        // the catch below, which shows an empty result with count 0.
                        JSONObject d = array.getJSONObject(0);
                        JSONObject d2 = d.getJSONObject("data");
                        JSONArray list = d2.getJSONArray("list");

                        int len = list.length();
                        count = len;
                        // Old results are cleared only here, once a reply has arrived, so a failed
                        // request does not leave stale rows mixed with new ones.
                        mData.clear();
                        for(int j=0;j<len;j++){
                            JSONObject item = list.getJSONObject(j);
                            CourtAnnouncementInfo data = new CourtAnnouncementInfo();
                            String str = item.getString("content");
                            // When there is no newline, findEnter is -1, tmp becomes "" and cannot
                            // match, so the whole text goes to content.
                            int findEnter = str.indexOf('\n');
                            String tmp = str.substring(0, findEnter + 1);
                            // A match requires the first line to end with 人民法院 right before its
                            // newline. For example, with "某某人民法院\n公告\n正文", tmp is "某某人民法院\n",
                            // which matches.
                            String reg = "人民法院\n";
                            Pattern pattern = Pattern.compile(reg);
                            Matcher matcher = pattern.matcher(tmp);
                            boolean b = matcher.find();
                            if (b) {
                                // court keeps its trailing newline because tmp runs up to and
                                // including the '\n'.
                                data.court = tmp;
                                // The limit of 3 keeps any further newlines inside content. If a
                                // matching first line is followed by only one more line,
                                // content is left empty.
                                String[] content = str.split("\n",3);
                                // A match guarantees one '\n', and a positive split limit keeps
                                // trailing empty strings, so content[1] always exists. For
                                // example, "X人民法院\n" gives ["X人民法院", ""]. In the example above,
                                // type becomes "公告" and content becomes "正文".
                                data.type = content[1];
                                data.content = content.length > 2 ? content[2] : "";
                            } else {
                                data.content = str;
                                // A null court is the signal getView uses to hide the court and
                                // type views for this row.
                                data.court = null;
                                data.type = null;
                            }
                            mData.add(data);
                        }
                        // The header is also set directly here, because firstItem is a shared view
                        // that the adapter only updates when it rebinds position 0.
                        adapter.notifyDataSetChanged();
                        ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                        ((TextView)firstItem.findViewById(R.id.count)).setText(""+len);
                    }catch (Exception e){
                        e.printStackTrace();
                        // A parse error part-way through may already have added some items, so the
                        // list is cleared again before it is shown as empty.
                        count = 0;
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                        ((TextView)firstItem.findViewById(R.id.count)).setText("0");

                    }
                }

                @Override
                public void onFail(String err) {
                    MLoadingDialog.closeDialog(netDialog);
                    // Failure shows the list with an empty result and the count at 0, rather than
                    // keeping the previous search.
                    count = 0;
                    listView.setVisibility(View.VISIBLE);
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView)firstItem.findViewById(R.id.count)).setText("0");
                }

                @Override
                public void onError(Exception e) {
                    MLoadingDialog.closeDialog(netDialog);
                    count = 0;
                    listView.setVisibility(View.VISIBLE);
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
                    ((TextView)firstItem.findViewById(R.id.count)).setText("0");
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if building the request or starting the call throws. The view is reset
            // the same way as in the callbacks.
            count = 0;
            listView.setVisibility(View.VISIBLE);
            mData.clear();
            adapter.notifyDataSetChanged();
            ((TextView)firstItem.findViewById(R.id.key)).setText(keyString);
            ((TextView)firstItem.findViewById(R.id.count)).setText("0");
            MLoadingDialog.closeDialog(netDialog);
        }
    }




    /**
     * Position 0 is always the header firstItem, and position i shows mData.get(i - 1). For
     * example, three results give four rows.
     */
    class MAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The extra row keeps the header visible even when there are no results, in which case
            // it shows a count of 0.
            return mData.size()+1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep recycled result rows separate from the single header view.
            return position==0?0:1;
        }

        @Override
        public Object getItem(int i) {
            return i == 0 ? null : mData.get(i - 1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is needed. The header path puts its holder as a tag on firstItem, so
            // the later branch at position 0 can find it.
            if(convertView == null){
                if(position == 0){
                    FirstItemHolder viewHolder = new FirstItemHolder();
                    firstItem.setTag(viewHolder);
                    viewHolder.key = (TextView) firstItem.findViewById(R.id.key);
                    viewHolder.count = (TextView) firstItem.findViewById(R.id.count);
                    viewHolder.key.setText(keyString);
                    viewHolder.count.setText(""+count);

                    // The header always returns the same firstItem instance and never inflates a
                    // new one.
                    convertView = firstItem;

                }else{
                    OtherItemHolder viewHolder = new OtherItemHolder();
                    convertView = inflater.inflate(R.layout.court_anno_item, null);
                    convertView.setTag(viewHolder);
                    viewHolder.court = (TextView) convertView.findViewById(R.id.court);
                    viewHolder.type = (TextView) convertView.findViewById(R.id.type);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    CourtAnnouncementInfo data = mData.get(position - 1);
                    // A null court means the first line did not end in 人民法院, so the court and type
                    // views are hidden and only the body is shown.
                    if(data.court == null){
                        viewHolder.court.setVisibility(View.GONE);
                        viewHolder.type.setVisibility(View.GONE);
                    }else{
                        viewHolder.court.setVisibility(View.VISIBLE);
                        viewHolder.type.setVisibility(View.VISIBLE);
                        viewHolder.court.setText(data.court);
                        viewHolder.type.setText(data.type);
                    }
                    viewHolder.content.setText(data.content);

                }

            }else{
                if(position == 0){
                    // The holder is read from firstItem rather than from convertView, because the
                    // header is always that one view.
                    FirstItemHolder viewHolder = (FirstItemHolder) firstItem.getTag();
                    viewHolder.key.setText(keyString);
                    viewHolder.count.setText(""+count);

                    convertView = firstItem;

                }else{
                    // A recycled header view cannot serve as a result row, so a new row is
                    // inflated instead of reusing it.
                    if(convertView.getTag() instanceof FirstItemHolder){
                        OtherItemHolder viewHolder = new OtherItemHolder();
                        convertView = inflater.inflate(R.layout.court_anno_item, null);
                        convertView.setTag(viewHolder);
                        viewHolder.court = (TextView) convertView.findViewById(R.id.court);
                        viewHolder.type = (TextView) convertView.findViewById(R.id.type);
                        viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                        CourtAnnouncementInfo data = mData.get(position - 1);
                        if(data.court == null){
                            viewHolder.court.setVisibility(View.GONE);
                            viewHolder.type.setVisibility(View.GONE);
                        }else{
                            viewHolder.court.setVisibility(View.VISIBLE);
                            viewHolder.type.setVisibility(View.VISIBLE);
                            viewHolder.court.setText(data.court);
                            viewHolder.type.setText(data.type);
                        }
                        viewHolder.content.setText(data.content);
                    }else{
                        // Normal recycling: the row's holder is reused, and the visibility of
                        // court and type is reset explicitly because the recycled row may have
                        // hidden them.
                        OtherItemHolder viewHolder = (OtherItemHolder) convertView.getTag();
                        CourtAnnouncementInfo data = mData.get(position - 1);
                        if(data.court == null){
                            viewHolder.court.setVisibility(View.GONE);
                            viewHolder.type.setVisibility(View.GONE);
                        }else{
                            viewHolder.court.setVisibility(View.VISIBLE);
                            viewHolder.type.setVisibility(View.VISIBLE);
                            viewHolder.court.setText(data.court);
                            viewHolder.type.setText(data.type);
                        }
                        viewHolder.content.setText(data.content);
                    }

                }
            }
            return convertView;
        }
        /**
         * Holds the header's keyword and count views. It lives only on firstItem's tag.
         */
        class FirstItemHolder{
            TextView key;
            TextView count;
        }

        /**
         * Holds one result row's court, type and body views. It is stored as that row's tag.
         */
        class OtherItemHolder{
            TextView court;
            TextView type;
            TextView content;
        }
    }

}
