// Stand-in for the search SDK's RouteBusLineItem (com.amap.api.services.route): a named bus line ride; never produced without transit data.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem {
    private final String busLineName;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.polyline = new ArrayList<LatLonPoint>(polyline);
    }

    public String getBusLineName() {
        return busLineName;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
