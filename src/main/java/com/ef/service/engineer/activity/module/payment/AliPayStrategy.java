/*
 * Fetches an Alipay order string from the server for pay type 21 and hands it to the Alipay SDK.
 * It then reports the SDK's resultStatus, or "6002" on a network failure, to the PayListenner.
 * Everything after the request runs on an OkHttp worker thread, so listeners must switch threads
 * for UI work.
 */
package com.ef.service.engineer.activity.module.payment;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.ef.service.engineer.activity.httphelper.ClientHelper;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 支付宝支付：向服务器取支付宝订单，交给支付宝SDK，把结果码（resultStatus）报给监听
 */
public class AliPayStrategy implements PayStrategy {
    private static final String TAG = "AliPayStrategy";
    private static final int PAY_TYPE = 21;
    private Activity mActivity;
    private PayManager.PayListenner mListenner;
    /**
     * Sent to the server with each payment request; empty when the two-argument constructor is
     * used.
     */
    private String mOrderType;

    public AliPayStrategy(Activity activity, PayManager.PayListenner listenner) {
        this(activity, listenner, "");
    }

    public AliPayStrategy(Activity activity, PayManager.PayListenner listenner, String orderType) {
        mActivity = activity;
        mListenner = listenner;
        mOrderType = orderType;
    }

    @Override
    public String startPay(String totalPrice, final String orderId) {
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.startPay(PAY_TYPE, totalPrice, orderId, mOrderType))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        // 6002: 网络错误
                        mListenner.onPayResult(orderId, PAY_TYPE, "6002");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        // Drops the first and last character of the body, so "abc" wrapped in
                        // quotes becomes abc; a body shorter than two characters throws here.
                        String orderInfo = body.substring(1, body.length() - 1);
                        // 在OkHttp的后台线程中调用支付宝SDK
                        Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                        Log.d(TAG, "onResponse: " + result);
                        // resultStatus is passed on unchanged; PayActivity treats "9000" as
                        // success.
                        mListenner.onPayResult(orderId, PAY_TYPE, result.get("resultStatus"));
                    }
                });
        return null;
    }
}
