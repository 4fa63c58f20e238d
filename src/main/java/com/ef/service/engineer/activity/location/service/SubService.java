/*
 * A service with no behaviour of its own; onBind returns null, so clients cannot bind to it.
 */
package com.ef.service.engineer.activity.location.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class SubService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
