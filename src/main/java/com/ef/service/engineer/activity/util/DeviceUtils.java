package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息工具类
 *
 */

public class DeviceUtils {
    /**
     * @method getDeviceId
     * @desc 获取设备编号
     *
     */


    public static String getDeviceId(Context context) {
        // Returns "imei" followed by the ID, "id" followed by the Android ID if reading it threw, or
        // an empty string if the ID is empty.
        StringBuilder deviceId = new StringBuilder();

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //imei,设备唯一识别码
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                return deviceId.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            deviceId.append("id");
            deviceId.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        return deviceId.toString();
    }

}
