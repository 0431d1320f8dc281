/*
 * Hosts one service-process fragment chosen by the intent's type extra and gives it all the intent
 * extras as arguments. initData must run before initView, since initView places the fragment that
 * initData picks into the content area. On back, the shown fragment's saveArgument is called.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentContractExamineProcess;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentFindLawyerProcess;
import customer.lcoce.rongxinlaw.lcoce.fragment.FragmentOnlineConsultProcess;

public class ServiceProcessDetailActivity extends BaseActivity {

    private int flag = 0;
    private Fragment fragment;
    private FragmentManager fm;
    FragmentTransaction ts;
    private int oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // Types 1 and 4 show the contract process, 2 the online consult, 3 and 5 the find-lawyer
        // process; a missing extra gives 0, which throws.
        flag = getIntent().getIntExtra("type", 0);
        Bundle bundle = getIntent().getExtras();
        // the service type picks the process fragment shown
        switch (flag) {
            case 1:
            case 4:
                fragment = new FragmentContractExamineProcess();
                break;
            case 2:
                fragment = new FragmentOnlineConsultProcess();
                break;
            case 3:
            case 5:
                fragment = new FragmentFindLawyerProcess();
                break;
            default:
                throw new IllegalArgumentException("unexpected service type:" + flag);
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
    }

    /**
     * No layout is set; replace puts the fragment straight into android.R.id.content.
     */
    private void initView() {
        fm = this.getFragmentManager();
        ts = fm.beginTransaction();
        ts.replace(android.R.id.content, fragment);
        ts.commit();
    }

    /**
     * saveArgument runs after the default back handling, on whichever of the three fragment
     * classes is shown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fragment instanceof FragmentContractExamineProcess) {
            ((FragmentContractExamineProcess) fragment).saveArgument();
        } else if (fragment instanceof FragmentOnlineConsultProcess) {
            ((FragmentOnlineConsultProcess) fragment).saveArgument();
        } else if (fragment instanceof FragmentFindLawyerProcess) {
            ((FragmentFindLawyerProcess) fragment).saveArgument();
        }
    }
}
