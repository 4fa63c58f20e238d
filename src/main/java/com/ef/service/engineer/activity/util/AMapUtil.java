/*
 * Static helpers that move coordinates between the map's LatLng, the search's LatLonPoint and
 * two-element double arrays, with latitude first throughout.
 */
package com.ef.service.engineer.activity.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts between the map's and the search's coordinates; arrays are {latitude, longitude}.
 */
public class AMapUtil {

    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Reads only indexes 0 and 1; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static LatLng convertToLatLng(double[] doubles) {
        return new LatLng(doubles[0], doubles[1]);
    }

    public static double[] convertToDoubles(LatLonPoint point) {
        return new double[]{point.getLatitude(), point.getLongitude()};
    }
}
