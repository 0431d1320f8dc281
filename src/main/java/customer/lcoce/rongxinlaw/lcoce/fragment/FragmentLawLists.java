package customer.lcoce.rongxinlaw.lcoce.fragment;

/**
 * The first page of LawProductActivity: FragmentLawList over the products for persons (category 2).
 */
public class FragmentLawLists extends FragmentLawList {

    public FragmentLawLists() {
        category = 2;
    }
}
