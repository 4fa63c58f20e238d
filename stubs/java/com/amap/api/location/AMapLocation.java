// Stand-in for the location SDK's AMapLocation (com.amap.api.location): a device fix plus error code and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String address;
    private final String city;

    AMapLocation(Location fix, int errorCode, String address, String city) {
        super(fix);
        this.errorCode = errorCode;
        this.address = address;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
