package customer.lcoce.rongxinlaw.lcoce.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus is "9000" when paid, "8000" while the payment is being
 * processed, "6001" when the user cancelled, "6002" on a network error, "4000" when it failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
