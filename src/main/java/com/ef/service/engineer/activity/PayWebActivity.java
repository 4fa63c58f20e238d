/*
 * Shows one padded text built from the money extra, laid out in code without an XML layout.
 */
package com.ef.service.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * 网页支付界面：显示支付金额（只有 WXH5PayStrategy 打开它）
 */
public class PayWebActivity extends AppCompatActivity {

    /**
     * The amount travels as a String, so it shows exactly as given, e.g. "9.90" stays 9.90.
     */
    public static void startActivity(Context context, String money) {
        Intent intent = new Intent(context, PayWebActivity.class);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setTextSize(18);
        // If the extra is absent, getStringExtra returns null and the text shows null as the
        // amount.
        textView.setText("支付金额：" + getIntent().getStringExtra("money") + "元");
        setContentView(textView);
    }
}
