// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), which no reachable registry
// serves. There is no Alipay app or server here, so payV2 never pays: it answers as when the
// user leaves the cashier, resultStatus "6001" (user cancelled). Only test code can make it
// answer paid ("9000"), through the package-private switch below (a test helper class in package
// com.alipay.sdk.app sets it).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test-only: when true, payV2 answers paid. Never set by the app. */
    static volatile boolean sPaidForTests = false;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Pays an order string; answers with the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaidForTests && orderInfo != null && !orderInfo.isEmpty()) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
