package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service-progress rows whose code finds a view through the parent of the view it was handed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndCaseLayoutsTest {
    /** The code finds {@code child} through the parent of the view it was handed ({@code clicked}). */
    private static void assertSibling(int layout, int clicked, int child) {
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(layout, null);
        ViewGroup parent = (ViewGroup) root.findViewById(clicked).getParent();
        assertSame(root.findViewById(child), parent.findViewById(child));
    }

    @Test
    public void expandIconsSitBesideTheTextTheyOpen() {
        assertSibling(R.layout.layout_ques_ans_item, R.id.expandIco, R.id.quesOrAnsContent);
        assertSibling(R.layout.layout_serv_detail_ques_submit_success_item, R.id.myQueIco, R.id.myQueCont);
        assertSibling(R.layout.layout_serv_detail_new_ques_or_ans_item, R.id.expandIco, R.id.quesOrAnsContent);
    }
}
