/*
 * Fetches an order's pending charges and marks an order as awaiting payment through asynchronous
 * HTTP calls, reporting outcomes to the PayResult given at construction. Both request methods read
 * the response body, strip its first and last character, and parse what remains before calling
 * back. Callbacks run on the HTTP client's worker thread, so PayResult implementers must switch to
 * the UI thread themselves. getAddressInfo runs synchronously and only turns an address JSON
 * string into display text.
 */
package com.ef.service.engineer.activity.module.payment;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PayPresenter {

    /**
     * One client per presenter, shared by both requests.
     */
    private OkHttpClient mClient;
    private PayResult mResult;

    PayPresenter(PayResult payResult) {
        this.mResult = payResult;
        mClient = new OkHttpClient();
    }

    /**
     * error carries a message and a detail string, which is the exception text for network
     * failures and empty for parse failures; getPayNumber and payNumberError report
     * update_paying's accepted and rejected cases.
     */
    interface PayResult {
        void onPayInfoResult(double price);

        void error(String err, String uri);

        void getPayNumber(String payNumber);

        void payNumberError(String alert, String orderNum);
    }

    /**
     * 获取订单的待支付信息
     */
    void getorderData(String infoNum) {
        Request request = OkHttpRequestHelper.getOrderId(infoNum);
        // Asynchronous; onFailure covers network errors only, and a response with any HTTP status
        // goes to onResponse.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mResult.error("请求失败", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //去除一对"",就是json文件开头结尾的引号
                String stringJson = response.body().string();
                // Assumes the body is wrapped in one extra character at each end, like the quotes
                // of a JSON string.
                stringJson = stringJson.substring(1, stringJson.length() - 1);
                OrderInfoBean infoBean = JSON.parseObject(stringJson, OrderInfoBean.class);
                Log.d("ContentValues", "onResponse: " + stringJson);
                // An empty table is reported as a parse failure rather than a zero price.
                if (infoBean.getData().getObj().getTable().size() > 0) {
                    double price = getAllMoney(infoBean.getData().getObj().getTable());
                    mResult.onPayInfoResult(price);
                } else {
                    mResult.error("数据解析失败", "");
                }

            }
        });
    }

    /*解析订单中零件的信息，计算总价*/
    private double getAllMoney(List<OrderInfoBean.DataBean.ObjBean.TableBean> table) {
        double older_money=0;

        for (OrderInfoBean.DataBean.ObjBean.TableBean t : table) {
            double amount = t.getAmount();
            double totalmoney = t.getTotalmoney();
            // Each row adds amount times totalmoney, e.g. rows (2, 15.5) and (1, 30) give 31 + 30
            // = 61.0; an empty list gives 0.
            older_money += amount * totalmoney;
        }

        return older_money;
    }

    /**
     * 更新为待支付
     */
    void update_paying(String infoNum) {
        Request request = OkHttpRequestHelper.update_paying(infoNum);
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mResult.error("请求失败", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String orderId = "";
                String stringJson = response.body().string();
                stringJson = stringJson.substring(1, stringJson.length() - 1);

                JSONObject object = null;
                try {
                    object = new JSONObject(stringJson);
                    String flag = object.getString("code");
                    // Code "1" passes id on as the pay number; any other code sends the server's
                    // message together with id.
                    if ("1".equals(flag)) {
                        orderId = object.getString("id");
                        mResult.getPayNumber(orderId);
                    } else {
                        String alert = object.getString("message");
                        mResult.payNumberError(alert, object.getString("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mResult.error("数据解析失败", "");
                }
            }
        });
    }



    /*将地址Json数据封装*/
    String getAddressInfo(String orderInfo) {
        Log.d("ContentValues", "getAddressInfo: "+orderInfo);
        // Expects a JSON object with username, phonenumber, area and detail.
        UserAddressEntity entity = JSON.parseObject(orderInfo, UserAddressEntity.class);
        StringBuilder sb = new StringBuilder();
        sb.append("配送信息：\n");
        sb.append("姓名：").append(entity.getUsername()).append("\n")
                .append("联系电话：").append(entity.getPhonenumber()).append("\n")
                .append("收货地址：").append(entity.getArea()).append(entity.getDetail());
        return sb.toString();
    }
}
