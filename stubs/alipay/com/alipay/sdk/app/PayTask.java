/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app): no payment service can be reached here, so
 * payV2 answers "not paid" as a user cancelling would: resultStatus "6001", memo "用户中途取消",
 * result "".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The activity would host the payment screens; none are shown here. */
    public PayTask(Activity activity) {
    }

    /** Pays the order string; call off the main thread. Always ends as cancelled here. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
