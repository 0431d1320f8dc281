package customer.lcoce.rongxinlaw.lcoce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the consultation and contract screens' code reaches by number or by walking children. */
@RunWith(RobolectricTestRunner.class)
public class ConsultAndContractLayoutsTest {
    private View inflate(int layout) {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(layout, null);
    }

    /** ll_fujian keeps the number ContractActivity's @OnClick first gave it. */
    @Test
    public void contractAttachmentsKeepTheNumberTheCodeGives() {
        assertEquals(2131231208, R.id.ll_fujian);
    }

    /**
     * ConsultCenter marks the chosen option as the third child of each consultLL row, and the chosen
     * question type as the second child of the first child of each questionLL entry.
     */
    @Test
    public void consultPagesHoldTheMarksTheCodeWalksTo() {
        View net = inflate(R.layout.consult_by_net_layout);
        LinearLayout options = net.findViewById(R.id.consultLL);
        assertEquals(2, options.getChildCount());
        assertEquals(R.id.consultFreeNetCheck, ((RelativeLayout) options.getChildAt(0)).getChildAt(2).getId());
        assertEquals(R.id.consultFeeNetCheck, ((RelativeLayout) options.getChildAt(1)).getChildAt(2).getId());
        LinearLayout questions = net.findViewById(R.id.questionLL);
        assertEquals(6, questions.getChildCount());
        for (int i = 0; i < questions.getChildCount(); i++) {
            View mark = ((RelativeLayout) ((LinearLayout) questions.getChildAt(i)).getChildAt(0)).getChildAt(1);
            assertEquals(View.GONE, mark.getVisibility());
        }
        assertEquals(R.id.marriageQIV,
                ((RelativeLayout) ((LinearLayout) net.findViewById(R.id.marriageQLL)).getChildAt(0)).getChildAt(1).getId());
        View phone = inflate(R.layout.consult_by_phone_layout);
        assertTrue(phone instanceof LinearLayout);
        options = phone.findViewById(R.id.consultLL);
        assertEquals(R.id.consultByPhoneFreeCheck, ((RelativeLayout) options.getChildAt(0)).getChildAt(2).getId());
        assertEquals(R.id.consultByPhoneFeeCheck, ((RelativeLayout) options.getChildAt(1)).getChildAt(2).getId());
    }
}
