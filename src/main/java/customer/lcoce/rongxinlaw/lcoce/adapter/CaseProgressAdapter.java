package customer.lcoce.rongxinlaw.lcoce.adapter;

import java.util.List;

import customer.lcoce.rongxinlaw.lcoce.bean.ProgressBean;
import customer.lcoce.rongxinlaw.lcoce.view.PullableExpandableListView;

/**
 * The case's timeline tab: the same grouped timeline as a task's.
 */
public class CaseProgressAdapter extends TaskProgressAdapter {
    public CaseProgressAdapter(List<List<ProgressBean>> mData, PullableExpandableListView expandableListView) {
        super(mData, expandableListView);
    }
}
