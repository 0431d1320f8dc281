package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.os.Bundle;

/**
 * The first page of FragmentLawService: FragmentLawProduct over the products for persons (its type
 * 0, category 2).
 */
public class FragmentKaiShanDaZh extends FragmentLawProduct {

    public FragmentKaiShanDaZh() {
        this(0);
    }

    FragmentKaiShanDaZh(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }
}
