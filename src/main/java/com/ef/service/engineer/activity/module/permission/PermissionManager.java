/*
 * Wraps the support library's permission calls: one checks that a set of permissions is already
 * granted, the other asks the system for them under a request code.
 */
package com.ef.service.engineer.activity.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {

    public boolean checkSelfPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            int permissionCheck = ActivityCompat.checkSelfPermission(context.getApplicationContext(), permission);
            // Stops at the first denied permission; an empty array never enters the loop and
            // yields true.
            if (permissionCheck == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    public void requesPermission(Activity activity, String[] PERMISSIONS, int REQUEST_CODE) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
