package customer.lcoce.rongxinlaw.lcoce.fragment;

/**
 * A page of FragmentDone: FragmentDoingList over the finished orders (orderType 2).
 */
public class FragmentDoneList extends FragmentDoingList {

    private FragmentDone parent;

    public FragmentDoneList() {
        orderType = "2";
    }

    public void setParent(FragmentDone fd) {
        this.parent = fd;
    }

    @Override
    void refreshParent() {
        parent.onrefresh();
    }
}
