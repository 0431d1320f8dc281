/*
 * Feeds an expandable list of task groups from a JSONArray. Each element is a group object whose
 * "name" labels the header and whose "nodeList" array holds child objects, each with a "status"
 * and a "node" label. Backgrounds make a group and its children read as one rounded card: an
 * expanded header is rounded on top, a collapsed one on all corners, and the last child on the
 * bottom. Rows are recycled through view holders bound by ButterKnife. getGroup, getChild and
 * getChildrenCount print JSON failures and return null or 0.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultTaskOfCaseAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private static final String TAG = "DefaultTaskOfCaseAdapte";
    private JSONArray mData;
    private Context mContext;
    PullableExpandableListView expandableListView;
    private View urgencyLevelLayout;
    private LayoutInflater inflater;
    /**
     * Rounded backgrounds built by initBg. getGroupView replaces the two group drawables with new
     * instances on each call.
     */
    private GradientDrawable groupExpandBg;
    private GradientDrawable groupCollapsedBg;
    private GradientDrawable childBg;
    private GradientDrawable unFinishedBg;


    public DefaultTaskOfCaseAdapter(JSONArray mData, PullableExpandableListView expandableListView) {
        this.mData = mData;
        this.mContext = expandableListView.getContext();
        this.expandableListView = expandableListView;
        inflater = LayoutInflater.from(mContext);
        initBg();
    }

    /**
     * Only swaps the array. The list is not refreshed until the caller notifies the adapter of the
     * change.
     */
    public void setmData(JSONArray mData) {
        this.mData = mData;
    }

    private void initBg() {
        int radiusPix = Utils.dip2px(mContext, 5);
        groupExpandBg = new GradientDrawable();
        groupExpandBg.setColor(Color.WHITE);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // This rounds only the top corners, leaving the bottom flat to meet the first child.
        groupExpandBg.setCornerRadii(new float[]{
                radiusPix, radiusPix, radiusPix, radiusPix,
                0, 0, 0, 0
        });
        groupExpandBg.setShape(GradientDrawable.RECTANGLE);

        groupCollapsedBg = new GradientDrawable();
        groupCollapsedBg.setColor(Color.WHITE);
        groupCollapsedBg.setCornerRadii(new float[]{
                radiusPix, radiusPix, radiusPix, radiusPix,
                radiusPix, radiusPix, radiusPix, radiusPix
        });
        groupCollapsedBg.setShape(GradientDrawable.RECTANGLE);

        childBg = new GradientDrawable();
        childBg.setColor(Color.WHITE);
        // Rounds the bottom corners only; it is used for the last child so that child closes the
        // card under an expanded header.
        childBg.setCornerRadii(new float[]{
                0, 0, 0, 0,
                radiusPix, radiusPix, radiusPix, radiusPix
        });
        childBg.setShape(GradientDrawable.RECTANGLE);

        unFinishedBg = new GradientDrawable();
        unFinishedBg.setShape(GradientDrawable.OVAL);
        // Grey circle shown instead of the finished icon for children whose status is 0 or absent.
        unFinishedBg.setColor(Color.parseColor("#cdcdcd"));

    }

    @Override
    public int getGroupCount() {
        return mData.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without a "nodeList" array has 0 children; the exception is printed and the
        // count stays 0.
        int count = 0;
        try {
            count = getGroup(groupPosition).getJSONArray("nodeList").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public JSONObject getGroup(int groupPosition) {
        JSONObject object = null;
        try {
            // An out-of-range index or a non-object element yields null after the exception is
            // printed.
            object = mData.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public JSONObject getChild(int groupPosition, int childPosition) {
        JSONObject object = null;
        try {
            // Yields null if the group, its "nodeList" or the child at that index cannot be read
            // as JSON.
            object = mData.getJSONObject(groupPosition).getJSONArray("nodeList").getJSONObject(childPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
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
        // Child ids are unique only within a group. hasStableIds returning false tells the list
        // not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.default_task_group_name, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() != null) {
                holder = (GroupHolder) convertView.getTag();
            }
        }

        // Replaces the drawables from initBg with fresh ones of the same shape on each call, so
        // each group row gets its own instances.
        int radiusPix = Utils.dip2px(mContext, 5);
        groupExpandBg = new GradientDrawable();
        groupExpandBg.setColor(Color.WHITE);
        groupExpandBg.setCornerRadii(new float[]{
                radiusPix, radiusPix, radiusPix, radiusPix,
                0, 0, 0, 0
        });
        groupExpandBg.setShape(GradientDrawable.RECTANGLE);

        groupCollapsedBg = new GradientDrawable();
        groupCollapsedBg.setColor(Color.WHITE);
        groupCollapsedBg.setCornerRadii(new float[]{
                radiusPix, radiusPix, radiusPix, radiusPix,
                radiusPix, radiusPix, radiusPix, radiusPix
        });
        groupCollapsedBg.setShape(GradientDrawable.RECTANGLE);
        try {
            holder.taskName.setText(getGroup(groupPosition).getString("name"));
        } catch (JSONException e) {
            // A group without a "name" string shows an empty label rather than the previous text
            // of a recycled row.
            holder.taskName.setText("");
            e.printStackTrace();
        }
        holder.groupLayout.setBackground(isExpanded ? groupExpandBg : groupCollapsedBg);
        // The arrow is rotated -90 degrees when expanded and 90 degrees when collapsed.
        holder.expandIco.setRotation(isExpanded ? -90 : 90);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        JSONObject data = getChild(groupPosition, childPosition);
        SubTaskViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, unlike the group row, so the root layout params of
            // default_task_child_name are not applied.
            convertView = inflater.inflate(R.layout.default_task_child_name, null);
            holder = new SubTaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubTaskViewHolder) convertView.getTag();
        }
        // Both branches set a background because recycled rows keep their last one. Without this,
        // a row that was last in one group would carry rounded corners elsewhere. With 3 children,
        // only childPosition 2 gets childBg.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            convertView.setBackground(childBg);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        try {
            // A null or missing status, or a status of 0, counts as unfinished. Any other integer,
            // such as 2, shows the finished icon. isNull is checked first because getInt throws on
            // a missing key.
            if (!data.isNull("status") && data.getInt("status") != 0) {
                holder.isFinish.setImageResource(R.drawable.task_finished);
            } else {
                holder.isFinish.setImageDrawable(unFinishedBg);
            }
            // Shows "无" when "node" is missing or JSON null.
            holder.subTaskName.setText(data.isNull("node") ? "无" : data.getString("node"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only a view with id R.id.more reacts, by showing a short toast.
        switch (v.getId()) {
            case R.id.more:
                Toast.makeText(mContext, "click", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Non-static inner class, unlike SubTaskViewHolder. Its fields must stay non-private because
     * the GroupHolder binding class assigns them directly when ButterKnife.bind runs.
     */
    class GroupHolder {
        @BindView(R.id.taskName)
        TextView taskName;
        @BindView(R.id.expandIco)
        ImageView expandIco;
        @BindView(R.id.groupLayout)
        LinearLayout groupLayout;

        GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Its fields must stay non-private because the SubTaskViewHolder binding class assigns them
     * directly.
     */
    static class SubTaskViewHolder {
        @BindView(R.id.urgencyLevel)
        View urgencyLevel;
        @BindView(R.id.isFinish)
        ImageView isFinish;
        @BindView(R.id.subTaskName)
        TextView subTaskName;
        @BindView(R.id.divider)
        View divider;

        SubTaskViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
