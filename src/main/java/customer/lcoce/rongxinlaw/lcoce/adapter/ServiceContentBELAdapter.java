/*
 * Feeds an expandable list from a JSON array of group objects. Each group holds a name and a child
 * array of objects that also carry a name. getGroup and getChild read straight from the array on
 * every call, and the counts and row views are built from them, so after setmData later calls see
 * the new array. Group rows show the name, a rotating arrow only when the group has children, and
 * a divider under every group but the last. Child rows show a name beside one orange oval drawable
 * built in initBg.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceContentBELAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private static final String TAG = "ServiceContentBELAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    PullableExpandableListView expandableListView;
    private JSONArray mData;
    private GradientDrawable childBg;

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged itself.
     */
    public void setmData(JSONArray mData) {
        this.mData = mData;
    }

    public ServiceContentBELAdapter(JSONArray mData, PullableExpandableListView expandableListView) {
        super();
        this.mData = mData;
        // The context is taken from the list view, so expandableListView must be non-null here.
        mContext = expandableListView.getContext();
        this.expandableListView = expandableListView;
        inflater = LayoutInflater.from(mContext);
        initBg();
    }

    /**
     * One drawable is built and set on every child icon, not one per row.
     */
    private void initBg(){
        childBg = new GradientDrawable();
        childBg.setColor(Color.parseColor("#f7895b"));
        childBg.setShape(GradientDrawable.OVAL);
    }

    @Override
    public int getGroupCount() {
        return mData.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Starts at 0, so a group whose child key is missing or not an array reports no children,
        // and getGroupView then hides its arrow.
        int length = 0;
        try {
            length = getGroup(groupPosition).getJSONArray("child").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public JSONObject getGroup(int groupPosition) {
        // Returns null, after printing the exception, when the index is out of range or the
        // element is not an object.
        JSONObject jsonObject = null;
        try {
            jsonObject = mData.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject getChild(int groupPosition, int childPosition) {
        JSONObject jsonObject = null;
        try {
            jsonObject = mData.getJSONObject(groupPosition).getJSONArray("child").getJSONObject(childPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group; hasStableIds returns false, so the list does not
        // treat them as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ServiceContentBELAdapter.GroupHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_content_group_item, parent, false);
            holder = new ServiceContentBELAdapter.GroupHolder(convertView);
            convertView.setTag(holder);
        } else if (convertView.getTag() != null) {
            holder = (ServiceContentBELAdapter.GroupHolder) convertView.getTag();
        }
        try {
            holder.taskName.setText(getGroup(groupPosition).getString("name"));
        } catch (JSONException e) {
            // A missing name gives an empty title, so a recycled row does not keep the previous
            // group's text.
            holder.taskName.setText("");
            e.printStackTrace();
        }
        if (getChildrenCount(groupPosition) == 0) {
            holder.expandIco.setVisibility(View.GONE);
        } else {
            holder.expandIco.setVisibility(View.VISIBLE);
            // The arrow is rotated 90 degrees when expanded and -90 when collapsed; for example, a
            // collapsed group with 3 children shows -90.
            holder.expandIco.setRotation(isExpanded ? 90 : -90);
        }
        // With 5 groups, only position 4 hides its divider, so no line is drawn under the final
        // group.
        holder.dividerBottom.setVisibility(groupPosition == (getGroupCount() - 1) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        JSONObject data = getChild(groupPosition, childPosition);
        ServiceContentBELAdapter.SubTaskViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_content_child_item, null);
            holder = new ServiceContentBELAdapter.SubTaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceContentBELAdapter.SubTaskViewHolder) convertView.getTag();
        }
        holder.childItemIco.setImageDrawable(childBg);
        try {
            // isNull is true for both a JSON null and an absent key, so getString is reached only
            // when a value exists; otherwise the fixed placeholder text is shown.
            holder.subTaskName.setText(data.isNull("name")?"无":data.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Shows a short toast for a view with id more; any other id is ignored.
        switch (v.getId()) {
            case R.id.more:
                Toast.makeText(mContext, "click", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Its fields are package-private so the matching ViewBinding class can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    class GroupHolder {
        @BindView(R.id.taskName)
        TextView taskName;
        @BindView(R.id.expandIco)
        ImageView expandIco;
        @BindView(R.id.dividerBottom)
        View dividerBottom;

        GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class SubTaskViewHolder {
        @BindView(R.id.subTaskName)
        TextView subTaskName;
        @BindView(R.id.childItemIco)
        ImageView childItemIco;

        SubTaskViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
