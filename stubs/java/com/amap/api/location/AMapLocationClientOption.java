// Stand-in for the location SDK's AMapLocationClientOption (com.amap.api.location): the settings a client reads.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    // Read by AMapLocationClient. Timeout, mode and "latest" have no effect on a last-known fix.
    long httpTimeOut = 30000;
    boolean onceLocation;
    boolean needAddress = true;
    boolean mockEnable;
    boolean onceLocationLatest;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public void setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    // Asking for the latest fix makes it a single fix.
    public void setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        if (latest) {
            onceLocation = true;
        }
    }

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }
}
