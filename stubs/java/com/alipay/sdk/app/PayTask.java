// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app): no billing service here, every payment answers unpaid
// ("6001", cancelled) unless a test has called setResultStatusForTest, which only tests call.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String resultStatus = UNPAID;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only tests call this; null restores the unpaid answer. The value stays until changed again. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? paidResult(orderInfo) : "");
        result.put("memo", UNPAID.equals(status) ? "用户中途取消" : "");
        return result;
    }

    // Echoes out_trade_no and total_amount from the order's key=value&... text.
    private static String paidResult(String orderInfo) {
        JSONObject json = new JSONObject();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (eq > 0 && ("out_trade_no".equals(key) || "total_amount".equals(key))) {
                    try {
                        json.put(key, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
                        // a value that cannot be decoded is left out
                    }
                }
            }
        }
        return json.toString();
    }
}
