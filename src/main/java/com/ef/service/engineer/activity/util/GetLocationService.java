/*
 * A started service that is not restarted after being killed and cannot be bound. It also has two
 * helpers: one checks whether this app owns the top or base activity of a running task, and one
 * checks whether a package is known to the package manager.
 */
package com.ef.service.engineer.activity.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class GetLocationService extends Service {
    private String userid = null, linces = null, uri = null;
    private Context mContext = null;


    /**
     * Returns true if any of up to 100 running tasks has this app's package as its top or base
     * activity. A null or empty task list gives false.
     */
    public boolean isBackgroundRunning(Context context) {
        mContext = context.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getPackageName();
        Log.e("JAY", packageName);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(100);
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
            if (appProcess.topActivity.getPackageName().equals(packageName) ||
                    appProcess.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * A null or empty name gives false. GET_UNINSTALLED_PACKAGES also matches packages that were
     * uninstalled but kept their data.
     */
    public boolean checkBrowser(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }


}
