/*
 * Adapts a list of lists to an expandable list: outer entries are groups and inner entries are
 * children, both addressed by position. A group header shows the date of the group's first entry,
 * and a child row shows time, name and action above the content. notifyDataSetChanged is
 * overridden to expand every group after each refresh, so callers swap the data with setmData and
 * then notify. Ids are positions and are declared unstable.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ProgressBean;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

/**
 * The timeline of Customer/getTimeline: each inner list is one group headed by its date, each
 * ProgressBean a child with who did it, when, and what. Groups are shown expanded.
 */
public class TaskProgressAdapter extends BaseExpandableListAdapter {
    /**
     * Not final, because setmData swaps it.
     */
    private List<List<ProgressBean>> mData;
    /**
     * Kept only so that notifyDataSetChanged can expand the groups.
     */
    private final PullableExpandableListView expandableListView;
    private final LayoutInflater inflater;

    public TaskProgressAdapter(List<List<ProgressBean>> mData, PullableExpandableListView expandableListView) {
        this.mData = mData;
        this.expandableListView = expandableListView;
        // The constructor needs a non-null list view, since it takes the inflater from that view's
        // context.
        inflater = LayoutInflater.from(expandableListView.getContext());
    }

    /**
     * Replaces the data without notifying the list; callers must call notifyDataSetChanged
     * themselves.
     */
    public void setmData(List<List<ProgressBean>> mData) {
        this.mData = mData;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Expands each group after every refresh, including groups that were added, so the
        // timeline never shows collapsed.
        for (int i = 0; i < getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each inner list must be non-null; an empty one gives a group with no children.
        return mData.get(groupPosition).size();
    }

    @Override
    public List<ProgressBean> getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public ProgressBean getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group layout's root must itself be a TextView, because the whole view is cast
            // and given the date below.
            convertView = inflater.inflate(R.layout.util_progress_group, parent, false);
        }
        List<ProgressBean> group = getGroup(groupPosition);
        // An empty group keeps this empty text and shows a blank header.
        String date = "";
        if (!group.isEmpty()) {
            ProgressBean first = group.get(0);
            // The server's datetime string wins; only when it is empty is createTime formatted as
            // yyyy-MM-dd.
            date = !TextUtils.isEmpty(first.datetime) ? first.datetime
                    : Utils.timestampToDate(first.createTime, false, "yyyy-MM-dd");
        }
        ((TextView) convertView).setText(date);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.util_progress_child, parent, false);
        }
        ProgressBean data = getChild(groupPosition, childPosition);
        // Builds the heading line: the time as HH:mm, then name and action each after two spaces,
        // skipping either one when empty. For example, 09:30 with an empty name and the action 上传
        // gives "09:30  上传".
        StringBuilder who = new StringBuilder(Utils.timestampToDate(data.createTime, false, "HH:mm"));
        if (!TextUtils.isEmpty(data.realname)) who.append("  ").append(data.realname);
        if (!TextUtils.isEmpty(data.action)) who.append("  ").append(data.action);
        ((TextView) convertView.findViewById(R.id.util_progress_who)).setText(who);
        ((TextView) convertView.findViewById(R.id.util_progress_content)).setText(data.content == null ? "" : data.content);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so tapping a row does nothing.
        return false;
    }
}
