package customer.lcoce.rongxinlaw.lcoce.fragment;

import static customer.lcoce.rongxinlaw.lcoce.activity.MessageAndLedgerScreensTest.startAndLogIn;
import static customer.lcoce.rongxinlaw.lcoce.activity.MessageAndLedgerScreensTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.activity.LawProductActivity;

import lawserver.LawServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** List pages in their hosts, against the stand-in server (demo user). */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {
    private LawServer server;

    @Before
    public void logIn() throws Exception {
        server = startAndLogIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void productPagesListThePersonsAndTheCompaniesCategory() throws Exception {
        LawProductActivity act = Robolectric.buildActivity(LawProductActivity.class).setup().get();
        FragmentLawLists persons = null;
        FragmentLawList companies = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentLawLists) persons = (FragmentLawLists) f;
            else if (f instanceof FragmentLawList) companies = (FragmentLawList) f;
        }
        final FragmentLawList p = persons, c = companies;
        waitFor(() -> p.data.size() == 2 && c.data.size() == 2);
        assertEquals("法律咨询", p.data.get(0).getTitle());
        assertEquals("法律体检", c.data.get(0).getTitle());
        act.findViewById(R.id.done1).performClick();
        assertEquals(1, ((ViewPager) act.findViewById(R.id.vp1)).getCurrentItem());

        FragmentKaiShanFaWu faWu = host(new FragmentKaiShanFaWu());
        waitFor(() -> faWu.data.size() == 2);
        assertEquals("劳动人事", faWu.data.get(1).getTitle());
    }
}
