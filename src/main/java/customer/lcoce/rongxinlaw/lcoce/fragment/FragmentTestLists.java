/*
 * A FragmentTestList whose parent-refresh calls go to a FragmentTests page.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

/**
 * A page of FragmentTests: FragmentTestList over the finished orders (orderType 2).
 */
public class FragmentTestLists extends FragmentTestList {

    private FragmentTests parent;

    public FragmentTestLists() {
        orderType = "2";
    }

    public void setParent(FragmentTests parent, int hit) {
        // Hands hit to the base with no FragmentTest; refreshParent below reports to the
        // FragmentTests instead.
        setParent((FragmentTest) null, hit);
        this.parent = parent;
    }

    @Override
    void refreshParent() {
        if (parent != null) {
            parent.onrefresh();
        }
    }
}
