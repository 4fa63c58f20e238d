// Stand-in for the search SDK's RouteBusLineItem (com.amap.api.services.route): a bus line ride; unnamed without transit data.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem {
    private final String busLineName;
    private final List<LatLonPoint> polyline;
    private final float distance;

    // distance in metres
    RouteBusLineItem(String busLineName, List<LatLonPoint> polyline, float distance) {
        this.busLineName = busLineName;
        this.polyline = new ArrayList<LatLonPoint>(polyline);
        this.distance = distance;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}
