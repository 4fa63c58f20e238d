/*
 * Maps short permission labels such as "CAMERA" or "LOCATION" to Android manifest permissions and
 * to description strings from the app resources, and checks whether a label's permission is
 * granted. checkPermission goes through getPermission, so a label works there only if
 * getPermission lists it, and getPermissionDes needs the same label to show matching text.
 */
package com.ef.service.engineer.activity.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ef.service.engineer.activity.R;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    /**
     * 判断是否有该权限,true 已获取
     * @param activity activity
     * @param permissiontype 权限标签，eg：CAMERA
     * @return true 已获取
     */
    public static boolean checkPermission(Activity activity, String permissiontype) {
        // Unknown labels map to "", so they report false without asking the system; a null label
        // makes the string switch throw NullPointerException.
        String permission = getPermission(permissiontype);
        if (TextUtils.isEmpty(permission)) return false;
        int isGranted = ActivityCompat.checkSelfPermission(activity, permission);
        return isGranted == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取权限中文描述
     */
    public static String getPermissionDes(Context context, String permissiontype) {
        String str = "";
        switch (permissiontype) {
            case "CAMERA":
                str = context.getResources().getString(R.string.CAMERA);
                break;
            case "SMS":
                str = context.getResources().getString(R.string.SMS);
                break;
            case "CALENDAR":
                str = context.getResources().getString(R.string.CALENDAR);
                break;
            case "LOCATION":
                str = context.getResources().getString(R.string.LOCATION);
                break;
            case "SENSORS":
                str = context.getResources().getString(R.string.SENSORS);
                break;
            case "STORAGE":
                str = context.getResources().getString(R.string.STORAGE);
                break;
            case "CALL_PHONE":
                str = context.getResources().getString(R.string.CALL_PHONE);
                break;
            case "WRITE_CONTACTS":
                str = context.getResources().getString(R.string.WRITE_CONTACTS);
                break;
        }
        return str;
    }

    /**
     * 通过权限标签返回具体权限
     * @return 对应的权限
     */
    public static String getPermission(String permissiontype) {
        String permission = "";
        switch (permissiontype) {
            case "CAMERA":
                permission = Manifest.permission.CAMERA;
                break;
            case "SMS":
                permission = Manifest.permission.READ_SMS;
                break;
            case "CALENDAR":
                permission = Manifest.permission.READ_CALENDAR;
                break;
            case "LOCATION":
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "SENSORS":
                permission = Manifest.permission.BODY_SENSORS;
                break;
            case "STORAGE":
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case "CALL_PHONE":
                permission = Manifest.permission.CALL_PHONE;
                break;
            case "WRITE_CONTACTS":
                permission = Manifest.permission.READ_CONTACTS;
                break;
        }

        return permission;
    }

}
