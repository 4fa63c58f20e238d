// Stand-in for the web host's NotificationReceiver (io.dcloud.feature.aps): receives the notification broadcasts and does nothing.
package io.dcloud.feature.aps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
