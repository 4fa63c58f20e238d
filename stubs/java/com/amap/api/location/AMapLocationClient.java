// Stand-in for the location SDK's AMapLocationClient (com.amap.api.location): reports the device's last known fix and its address.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_NO_LOCATION = 12;
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    // Runs on the main thread; the listener is read here, so it may be set after startLocation.
    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = currentLocation();
            AMapLocationListener target = listener;
            if (target != null) {
                target.onLocationChanged(location);
            }
            if (started && !option.onceLocation) {
                handler.removeCallbacks(this);
                // The repeat delay is a fixed 2000 ms in this stub, whereas the real
                // AMapLocationClient takes the interval set on its option.
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * This stub only reads the device's last known GPS fix, falling back to the network fix, and
     * finds the address with the platform Geocoder. The real AMapLocationClient computes its own
     * fresh fix.
     */
    private AMapLocation currentLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return new AMapLocation(new Location(""), ERROR_NO_LOCATION, "", "");
        }
        String address = "";
        String city = "";
        if (option.needAddress) {
            Address found = addressOf(fix);
            if (found != null) {
                if (found.getMaxAddressLineIndex() >= 0 && found.getAddressLine(0) != null) {
                    address = found.getAddressLine(0);
                }
                if (found.getLocality() != null) {
                    city = found.getLocality();
                }
            }
        }
        return new AMapLocation(fix, ERROR_NONE, address, city);
    }

    @SuppressWarnings("deprecation")
    private Location lastKnown(LocationManager manager, String provider) {
        if (manager == null) {
            return null;
        }
        try {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && !option.mockEnable && fix.isFromMockProvider()) {
                return null;
            }
            return fix;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private Address addressOf(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
