/*
 * A broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is dropped.
 */
package com.ef.service.engineer.activity.location.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SubReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
