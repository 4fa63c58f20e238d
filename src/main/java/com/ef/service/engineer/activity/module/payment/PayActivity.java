/*
 * Shows a shop order's delivery text and total, then pays it. onCreate asks PayPresenter for the
 * address text and the order data, and the presenter answers through the PayResult callbacks.
 * onPayInfoResult brings the price; after update_paying, getPayNumber brings the number to pay,
 * and payNumberError and error bring messages. getPayNumber builds a PayManager with the chosen
 * pay type and the "extra" order type, and Alipay results come back through its listener.
 * Callbacks may arrive off the main thread, so each one posts its work with runOnUiThread.
 */
package com.ef.service.engineer.activity.module.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.util.ToastUtil;

/**
 * 商城订单支付：显示配送信息和订单总额，支付前把订单更新为待支付
 */
public class PayActivity extends AppCompatActivity implements PayPresenter.PayResult {
    private static final String TAG = "PayActivity";
    private PayPresenter mPresenter;
    private TextView mTotal;
    private RadioGroup mPayGroup;
    /**
     * Order number from the intent, used both to load the order and to mark it as paying.
     */
    private String mInfoNum;
    /**
     * Passed to PayManager as the order type.
     */
    private String mExtra;
    /**
     * Rounded total; it stays 0.0 until onPayInfoResult has run, and it is the amount startPay
     * sends.
     */
    private double mPrice;

    /**
     * The three values travel as intent extras and are read back in onCreate.
     */
    public static void startActivity(Context context, String orderInfo, String infoNum, String extra) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("infoNum", infoNum);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        mTotal = (TextView) findViewById(R.id.pay_total);
        mPayGroup = (RadioGroup) findViewById(R.id.pay_group);
        mInfoNum = getIntent().getStringExtra("infoNum");
        mExtra = getIntent().getStringExtra("extra");
        mPresenter = new PayPresenter(this);
        ((TextView) findViewById(R.id.pay_address)).setText(mPresenter.getAddressInfo(getIntent().getStringExtra("orderInfo")));
        mPresenter.getorderData(mInfoNum);
        findViewById(R.id.pay_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing pay does not pay directly: it asks the presenter to mark the order as
                // paying and waits for getPayNumber.
                mPresenter.update_paying(mInfoNum);
            }
        });
    }

    @Override
    public void onPayInfoResult(final double price) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rounds to two decimals: 19.987 * 100 = 1998.7, Math.round gives 1999, and
                // dividing by 100.0 gives 19.99.
                mPrice = Math.round(price * 100) / 100.0;
                mTotal.setText("订单总额：" + mPrice + "元");
            }
        });
    }

    @Override
    public void getPayNumber(final String payNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManager payManager = new PayManager(PayActivity.this, new PayManager.PayListenner() {
                    @Override
                    public void onPayResult(String payId, int code, final String payMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "9000" closes the page; any other code keeps it open so the user
                                // can retry. Only the Alipay strategy calls this listener.
                                if ("9000".equals(payMessage)) {
                                    ToastUtil.show(PayActivity.this, "支付成功");
                                    finish();
                                } else {
                                    ToastUtil.show(PayActivity.this, "支付未完成：" + payMessage);
                                }
                            }
                        });
                    }
                }, mExtra);
                // Only the WeChat button chooses 22; any other checked id, or none, gives 21 for
                // Alipay.
                payManager.setPayType(mPayGroup.getCheckedRadioButtonId() == R.id.pay_wx ? 22 : 21);
                // The amount goes out as text, for example "19.99".
                payManager.startPay(String.valueOf(mPrice), payNumber);
            }
        });
    }

    @Override
    public void payNumberError(String alert, String orderNum) {
        // Only the alert is shown; orderNum is not used.
        show(alert);
    }

    @Override
    public void error(String err, String uri) {
        show(err);
    }

    /**
     * Can be called from any thread; the toast itself runs on the UI thread.
     */
    private void show(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(PayActivity.this, message);
            }
        });
    }
}
