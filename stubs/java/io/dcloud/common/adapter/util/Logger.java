// Stand-in for the web host's Logger (io.dcloud.common.adapter.util): debug logging through android.util.Log.
package io.dcloud.common.adapter.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
