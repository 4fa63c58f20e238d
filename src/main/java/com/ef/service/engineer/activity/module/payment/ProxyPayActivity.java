/*
 * Shows an order's amount and details and starts its payment: the caller passes an order number,
 * amount and order type, the details are fetched from the server, and the user picks one of two
 * payment types. Details load on a worker thread and reach the views through setShowMsg, which
 * posts to the UI thread. The radio listener keeps payType current, click hands it to PayManager
 * just before startPay, and results come back through the listener built in onCreate, where only a
 * success code closes the screen.
 */
package com.ef.service.engineer.activity.module.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理支付
 */
public class ProxyPayActivity extends AppCompatActivity {


    /**
     * Bound in onCreate; orderMoney and orderInfo are filled only after the details request
     * succeeds.
     */
    TextView payTitle;
    TextView orderMoney;
    TextView orderInfo;
    RadioButton radioWx, radioAli;


    /**
     * Read from intent extras; payMoney is shown and charged as given, not taken from the server
     * record.
     */
    String InfoNum; // 单号
    String payMoney; // 钱
    String orderType; // 单据类别

    /**
     * The extra keys must match the ones read in onCreate: info_num, payMoney and orderType.
     */
    public static void startActivity(Context context, String infoNum, String payMoney, String orderType) {
        Intent intent = new Intent(context, ProxyPayActivity.class);
        intent.putExtra("info_num", infoNum);
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("orderType", orderType);
        context.startActivity(intent);
    }

    // 21: 支付宝, 22: 微信
    private int payType = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_pay);
        payTitle = (TextView) findViewById(R.id.pay_title);
        orderMoney = (TextView) findViewById(R.id.order_money);
        orderInfo = (TextView) findViewById(R.id.orderInfo);

        radioWx = (RadioButton) findViewById(R.id.radioWx);
        radioAli = (RadioButton) findViewById(R.id.radioAli);
        // One shared listener keeps the two buttons mutually exclusive and tracks payType.
        radioWx.setOnCheckedChangeListener(getListener);
        radioAli.setOnCheckedChangeListener(getListener);

        //获取单号、价格、单据类型
        Intent intent = getIntent();
        if (intent != null) {
            InfoNum = intent.getExtras().getString("info_num");
            payMoney = intent.getExtras().getString("payMoney");
            orderType = intent.getExtras().getString("orderType");
            // A missing order type falls back to 解忧服务单, which also selects the 师傅代交 title and is
            // passed on to PayManager.
            if (TextUtils.isEmpty(orderType)) {
                orderType = "解忧服务单";
            }
        }
        payTitle.setText(TextUtils.equals(orderType, "解忧服务单") ? "师傅代交" : "上交公司");

        // Without an order number nothing can be fetched or paid, so the screen closes before any
        // request is sent or PayManager is created.
        if (TextUtils.isEmpty(InfoNum)) {
            Toast.makeText(this, "支付参数错误，请重试", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        getPayInfo(InfoNum);
        // mStrategy is only set on this path, after the early return, and click relies on it.
        mStrategy = new PayManager(this, new PayManager.PayListenner() {
            @Override
            public void onPayResult(final String msg, int requestCode, final String statusCode) {
                // The result may arrive off the UI thread, so the toasts and finish are posted to
                // it.
                ProxyPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only 9000 counts as success and closes the screen; 6001, 6002, 4000 and
                        // 8000 get their own messages, and any other code is shown with its raw
                        // value and msg.
                        if ("6001".equals(statusCode)) {
                            ToastUtil.show(ProxyPayActivity.this, "支付错误==>用户返回");
                        } else if ("9000".equals(statusCode)) {
                            ToastUtil.show(ProxyPayActivity.this, "支付成功");
                            finish();
                        } else if ("6002".equals(statusCode)) {
                            ToastUtil.show(ProxyPayActivity.this, "支付错误==>网络错误");
                        } else if ("4000".equals(statusCode)) {
                            ToastUtil.show(ProxyPayActivity.this, "支付错误==>支付失败");
                        } else if ("8000".equals(statusCode)) {
                            ToastUtil.show(ProxyPayActivity.this, "支付错误==>正在处理中，请等待结果通知");
                        } else {
                            ToastUtil.show(ProxyPayActivity.this, "支付错误==>" + statusCode + "  " + msg);
                        }
                    }
                });
            }
        }, orderType);
    }

    private PayManager mStrategy;


    /*获取单据信息*/
    private void getPayInfo(String infoNum) {
        // A new client is made for this one call and not kept.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = OkHttpRequestHelper.getInfoByInfoNum(infoNum);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ProxyPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProxyPayActivity.this, "单据信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String stringJson = response.body().string();
                // Strips one wrapping character from each end before parsing the array.
                stringJson = stringJson.substring(1, stringJson.length() - 1);
                try {
                    JSONArray jsonArray = new JSONArray(stringJson);
                    // Only the first element is used; an empty array or a missing field throws
                    // JSONException and shows the same toast as a network failure.
                    JSONObject obj = jsonArray.getJSONObject(0);
                    // Safe to call from this worker thread because setShowMsg posts its view
                    // updates to the UI thread.
                    setShowMsg(obj.getString("service_type"), obj.getString("contact_name"), obj.getString("address"), obj.getString("contact_phone"), obj.getString("service_demand"));
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProxyPayActivity.this, "单据信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.d("mytag", "onResponse: ==>> " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Bound from the layout: gopay starts payment with the intent's amount and order number,
     * back_pay closes the screen.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.gopay:
                // payType is only ever 21 or 22, so one branch always runs; setPayType comes first
                // so the manager pays with the current choice.
                if (payType == 21) {
                    mStrategy.setPayType(21);
                    mStrategy.startPay(payMoney, InfoNum);
                } else if (payType == 22) {
                    mStrategy.setPayType(22);
                    mStrategy.startPay(payMoney, InfoNum);
                }
                break;

            case R.id.back_pay:
                finish();
                break;
        }
    }

    CompoundButton.OnCheckedChangeListener getListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored, so the setChecked(false) calls below re-enter this
            // listener without changing payType.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.radioWx:
                        payType = 22;
                        radioAli.setChecked(false);
                        break;
                    case R.id.radioAli:
                        payType = 21;
                        radioWx.setChecked(false);
                        break;
                    // Any other button falls back to type 21.
                    default:
                        payType = 21;
                        break;
                }
            }
        }
    };

    public void setShowMsg(final String type, final String name, final String address, final String phone, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The amount shown is the one from the intent, not from the fetched record.
                orderMoney.setText("订单金额：  " + payMoney + "   元\n");
                String order = "订单编号:" + InfoNum + "\n服务类型:" + type + "\n用户姓名:" + name + "\n用户地址:" + address + "\n联系电话:" + phone + "\n服务内容:" + content;
                orderInfo.setText(order);
            }
        });
    }
}
