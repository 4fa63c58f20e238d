/*
 * Returns the SSID of the connected Wi-Fi network. It returns an empty string when there is no
 * active network, the network is not connected, the network is not Wi-Fi, or the name is unknown.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WIFIUtils {

    /**
     * 当前连接的WiFi名称，不带引号；没有连接WiFi时为""
     */
    public static String getWIFIName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // The active, connected network must itself be Wi-Fi; a Wi-Fi link that is not the active
        // network still yields "".
        if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The platform wraps UTF-8 SSIDs in double quotes, so "Office" becomes Office; the length
        // check leaves a lone quote character unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
