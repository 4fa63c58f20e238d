/*
 * Asks the server for WeChat payment parameters for pay type 22 and builds a PayReq from seven
 * fields of the reply. It sends the request through an IWXAPI registered with the app id from that
 * reply. Network, parse and send failures are shown as toasts on the activity's UI thread; no
 * listener is told, and startPay returns null.
 */
package com.ef.service.engineer.activity.module.payment;

import android.app.Activity;
import android.util.Log;

import com.ef.service.engineer.activity.httphelper.ClientHelper;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向服务器取支付参数，发给微信；结果由 wxapi.WXPayEntryActivity 收到
 */
public class WxPayStrategy implements PayStrategy {
    private static final String TAG = "WxPayStrategy";
    private Activity mActivity;
    /**
     * Sent with the request; empty with the one-argument constructor.
     */
    private String mOrderType;

    public WxPayStrategy(Activity activity) {
        this(activity, "");
    }

    public WxPayStrategy(Activity activity, String orderType) {
        mActivity = activity;
        mOrderType = orderType;
    }

    @Override
    public String startPay(String totalPrice, String orderId) {
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.startPay(22, totalPrice, orderId, mOrderType))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        show("获取支付信息失败：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        try {
                            // As in AliPayStrategy, the first and last characters of the body are
                            // dropped before parsing, which suits a JSON object wrapped in quotes.
                            JSONObject json = new JSONObject(body.substring(1, body.length() - 1));
                            PayReq req = new PayReq();
                            // Each getString throws JSONException when its key is missing, so any
                            // absent field ends in the "支付信息错误" toast and nothing is sent.
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.packageValue = json.getString("package");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.sign = json.getString("sign");
                            // The API object is built and registered with the app id taken from
                            // the reply, so the server decides which WeChat app id is used.
                            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, req.appId);
                            api.registerApp(req.appId);
                            // sendReq returning false means the request could not be handed to
                            // WeChat; the payment result itself is never seen here.
                            if (!api.sendReq(req)) {
                                show("未安装微信或微信版本过低，无法支付");
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "onResponse: " + body);
                            show("支付信息错误");
                        }
                    }
                });
        return null;
    }

    private void show(final String message) {
        // OkHttp callbacks run on worker threads, so toasts are posted to the activity's UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(mActivity, message);
            }
        });
    }
}
