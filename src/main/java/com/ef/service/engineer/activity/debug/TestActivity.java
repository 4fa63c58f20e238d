/*
 * Debug screen that opens CaptureActivity for a result and shows the returned "result" string in
 * test_tv.
 */
package com.ef.service.engineer.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.module.zxing.CaptureActivity;

public class TestActivity extends AppCompatActivity {

    /**
     * Static helper so that callers can open this screen from any Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        test_tv = (TextView) findViewById(R.id.test_tv);
    }

    private TextView test_tv;

    /**
     * Takes a View so it can serve as a click handler; request code 0 ties the reply to
     * onActivityResult.
     */
    public void click(View view) {
        startActivityForResult(new Intent(this, CaptureActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the request code and that an extras Bundle came back; test_tv is already set in
        // onCreate by then. A missing "result" key gives null, which the TextView shows as empty
        // text.
        if (requestCode == 0 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("result");
            Log.d("tiaoxingma", "onExecute: " + code);
            test_tv.setText(code);
        }
    }

}
