package customer.lcoce.rongxinlaw.lcoce.fragment;

/**
 * The second page of FragmentLawService: FragmentLawProduct over the products for companies (its
 * type 1, category 3).
 */
public class FragmentKaiShanFaWu extends FragmentKaiShanDaZh {

    public FragmentKaiShanFaWu() {
        super(1);
    }
}
