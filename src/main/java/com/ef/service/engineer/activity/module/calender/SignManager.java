/*
 * Collects a one-off location fix with the AMap location client, along with the device's Wi-Fi
 * name, then passes these cached values to SignUtils when a sign-in or sign-out is requested. The
 * constructor starts location and reads the Wi-Fi name once. The listener fills s_Lat, s_Lng and
 * s_Addr and stops the client after the first usable fix. destroy must be called to release the
 * client.
 */
package com.ef.service.engineer.activity.module.calender;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ef.service.engineer.activity.util.WIFIUtils;

public class SignManager {
    private static final String TAG = "SignManager";
    private Context mContext;
    private SignUtils mUtils;
    private AMapLocation mAMapLocation;
    /**
     * Codes for sign's type argument; any other value does nothing.
     */
    public static final int SIGN_IN = 11;
    public static final int SIGN_OUT = 22;
    private String s_Lat = "";
    private String s_Lng = "";
    private String s_Addr = "";
    private int flag = -1;
    private String mMac = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private AMapLocationClient aMapLocationClient;

    public SignManager(Context context) {
        mContext = context;
        mUtils = new SignUtils(mContext);
        aMapLocationClient = null;
        initLocation(context);
        getMac();
    }

    private void initLocation(Context context) {
        if (aMapLocationClient == null) {
            //创建定位实例
            aMapLocationClient = new AMapLocationClient(context);
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            // Location starts before the listener is attached; the listener is what stores fixes
            // and stops the client.
            aMapLocationClient.startLocation();
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Only fixes with a positive latitude are stored; others leave the previous
                    // strings, which are empty at first.
                    if (aMapLocation.getLatitude() > 0) {
                        s_Lat = aMapLocation.getLatitude() + "";
                        s_Lng = aMapLocation.getLongitude() + "";
                        s_Addr = aMapLocation.getAddress();
                    }

                    if (!s_Lat.isEmpty()) {
                        aMapLocationClient.stopLocation();
                    }

                }
            });

        }
    }

    /**
     * Uses whatever was cached so far: before any fix the coordinates and address are empty
     * strings.
     */
    public void sign(int type, String signtype, String signvalue) {
        switch (type) {
            case SIGN_IN:
                mUtils.startSignin(mMac, s_Lat, s_Lng, s_Addr);
                break;
            case SIGN_OUT:
                mUtils.startSignout(mMac, s_Lat, s_Lng, s_Addr);
                break;
        }
    }


    public void destroy() {
        aMapLocationClient.onDestroy();
    }

    private void getMac() {
        mMac = WIFIUtils.getWIFIName(mContext);
    }

}
