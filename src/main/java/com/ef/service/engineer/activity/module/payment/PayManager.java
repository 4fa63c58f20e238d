/*
 * Builds a PayStrategy on each startPay from mPayType: 22 gives WxPayStrategy and any other value
 * gives AliPayStrategy. It then starts that strategy for one amount and order number.
 */
package com.ef.service.engineer.activity.module.payment;

import android.app.Activity;

import org.json.JSONException;

/**
 * Runs the payment of the chosen type (21 支付宝, 22 微信) for one order type.
 */
public class PayManager {
    private Activity mActivity;
    private PayListenner mListenner;
    private String mOrderType;
    /**
     * Defaults to Alipay until setPayType is called.
     */
    private int mPayType = 21;

    public PayManager(Activity activity, PayListenner listenner, String orderType) {
        mActivity = activity;
        mListenner = listenner;
        mOrderType = orderType;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }

    public void startPay(String money, String infoNum) {
        // WxPayStrategy is given no listener, so only the Alipay path reports back through
        // mListenner.
        PayStrategy strategy = mPayType == 22 ? new WxPayStrategy(mActivity, mOrderType)
                : new AliPayStrategy(mActivity, mListenner, mOrderType);
        try {
            strategy.startPay(money, infoNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface PayListenner {
        void onPayResult(String payId, int code, String payMessage);
    }
}
