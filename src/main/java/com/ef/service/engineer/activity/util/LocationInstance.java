/*
 * Wraps one AMap location client for the whole app and passes each fix on to every listener
 * registered here. The client is configured once for a single high-accuracy fix with address and a
 * 4000 ms network timeout. Each startLocation call therefore yields one result, delivered to the
 * listeners present when it arrives.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位类
 */
public class LocationInstance {

    AMapLocationClient mLocationClient;
    Context mContext;
    /**
     * Listeners kept in registration order; register skips duplicates, so each one is called at
     * most once per fix.
     */
    List<AMapLocationListener> listens = new ArrayList<>();
    private static LocationInstance instance;

    private LocationInstance(Context context) {
        this.mContext = context;
        initLocation();
    }

    private void initLocation() {
        // Uses the context passed to the constructor, which getInstance makes the application
        // context.
        mLocationClient = new AMapLocationClient(mContext);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置请求超时时间
        mLocationOption.setHttpTimeOut(4000);
        //设置是否单次定位
        mLocationOption.setOnceLocation(true);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        // Only this internal listener is installed on the client; outside listeners are reached
        // through the list, never attached to the client directly.
        LocationListener listener = new LocationListener();
        mLocationClient.setLocationListener(listener);
    }

    public static LocationInstance getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationInstance.class) {
                if (instance == null) {
                    instance = new LocationInstance(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void register(AMapLocationListener listener) {
        if (!listens.contains(listener)) {
            listens.add(listener);
        }
    }

    public void unregister(AMapLocationListener listener) {
        if (listens.contains(listener)) {
            listens.remove(listener);
        }
    }


    /**
     * Because once-location is set, each call produces one fix; call again to get a fresh
     * position.
     */
    public void startLocation() {
        mLocationClient.startLocation();
    }

    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A copy of the list is walked, so a listener may register or unregister from inside
            // its callback.
            if (listens.size() > 0) {
                for (AMapLocationListener listener : new ArrayList<>(listens)) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        }
    }
}
