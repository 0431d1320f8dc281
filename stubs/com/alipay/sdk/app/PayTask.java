package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (a billing service): it answers unpaid. payV2 gives resultStatus
 * 4000 (payment failed). Only a test sets resultStatus: to "9000" (paid) by reflection
 * (getDeclaredField, setAccessible), and back to "4000" after.
 */
public class PayTask {
    static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "支付宝不可用");
        return result;
    }
}
