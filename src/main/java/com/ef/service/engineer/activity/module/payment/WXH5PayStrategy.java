package com.ef.service.engineer.activity.module.payment;

import android.app.Activity;

import com.ef.service.engineer.activity.PayWebActivity;

import org.json.JSONException;

/**
 * Pays by opening a web page with the amount, on the UI thread; orderId is not used.
 */
public class WXH5PayStrategy implements PayStrategy {

    private static final String TAG = "WXH5PayStrategy";

    public WXH5PayStrategy(Activity context) {
        this.activity = context;
    }

    public Activity activity;

    @Override
    public String startPay(final String money, final String orderId) throws JSONException {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayWebActivity.startActivity(activity,money);
                }
            });

        // Always returns null, because the result arrives through the web screen and not here.
        return null;
    }

}
