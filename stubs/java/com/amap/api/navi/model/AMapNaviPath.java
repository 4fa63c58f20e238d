// Stand-in for the navigation SDK's AMapNaviPath (com.amap.api.navi.model): a calculated route's points, length and time.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final int allLength;
    private final int allTime;

    // coords runs from start to end; length in metres, time in seconds.
    public AMapNaviPath(List<NaviLatLng> coords, int allLength, int allTime) {
        this.coords = new ArrayList<NaviLatLng>(coords);
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return new ArrayList<NaviLatLng>(coords);
    }

    public NaviLatLng getStartPoint() {
        return coords.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coords.get(coords.size() - 1);
    }
}
