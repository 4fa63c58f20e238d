/*
 * An empty service that returns null from onBind, so it cannot be bound.
 */
package com.ef.service.engineer.activity.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class LocationService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
