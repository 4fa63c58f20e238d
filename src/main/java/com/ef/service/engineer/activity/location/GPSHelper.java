/*
 * Wraps the system LocationManager to get one GPS fix at a time and hand it to a GPSCallBack. The
 * constructor looks up the LocationManager through the application context, startLocalGPS checks
 * location permissions and requests a single GPS update delivered on the main thread, and the
 * shared listener forwards the fix to the callback. stopGPS removes that listener, which cancels a
 * pending request.
 */
package com.ef.service.engineer.activity.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

/**
 * GPS，系统定位返回接口
 */
public class GPSHelper {
    private static final String TAG = "GPSHelper";
    private LocationManager locationManager;
    private GPSCallBack gpsCallBack;
    private Context context;
    /**
     * One listener serves every request; only onLocationChanged reaches the callback, while status
     * and provider events are just logged.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: "+location.toString());
            gpsCallBack.onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged: ");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled: ");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled: "+provider);
        }
    };

    /**
     * The manager is fetched here, so startLocalGPS can be called right after construction.
     */
    public GPSHelper(GPSCallBack gpsCallBack, Context context) {
        this.gpsCallBack = gpsCallBack;
        this.context = context;
        getGPSData();
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }
    private void getGPSData() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * 启动定位，当前只有一次定位
     */
    @SuppressLint("MissingPermission")
    public void startLocalGPS() {
        // Both fine and coarse permission must be granted; if either is missing, onError gets the
        // message and no request is made.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            gpsCallBack.onError("当前没有GPS相关权限，请到设置-权限管理中开启权限");
            return;
        }
        // Asks the GPS provider only, for one fix delivered on the main looper; each further fix
        // needs another call.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,locationListener,Looper.getMainLooper());

    }

    /**
     * 停止定位，移除定位监听
     */
    public void stopGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


    public interface GPSCallBack {
        void onLocation(Location location);

        void onError(String text);
    }
}
