/*
 * Opens an activity whose window is shrunk to one pixel in the top-left corner and ignores
 * touches, then hands itself to ScreenManager.
 */
package com.ef.service.engineer.activity.location.liveprocess.onepoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 1像素的Activity：熄屏时打开以保持定位进程，亮屏时由ScreenManager关闭
 */
public class LiveActivity extends Activity {

    public static void actionToLiveActivity(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        // NEW_TASK is required when the caller is a non-activity Context such as a service or
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Touches pass through the pixel to whatever lies behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ScreenManager.getInstance(this).setActivity(this);
    }
}
