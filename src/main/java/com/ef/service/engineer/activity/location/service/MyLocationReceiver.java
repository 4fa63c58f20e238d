/*
 * Listens for one custom broadcast action and, when it arrives, starts MyLocationService. It
 * copies over the "isWork" flag (false when absent) and the "userId" string (null when absent),
 * and ignores all other actions.
 */
package com.ef.service.engineer.activity.location.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyLocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ef.service.engineer.activity.jylocation.play".equals(action)) {
            Log.d("mytag", "onReceive: com.ef.service.engineer.activity.jylocation.play");
            Intent start = new Intent(context, MyLocationService.class);
            boolean isWork = intent.getBooleanExtra("isWork", false);
            start.putExtra("isWork",isWork);
            String userId = intent.getStringExtra("userId");
            start.putExtra("userId",userId);
            // If the service is already running, this delivers another start command rather than
            // creating a second instance.
            context.startService(start);
        }
    }
}
