// Stand-in for the map SDK's BitmapDescriptorFactory (com.amap.api.maps.model): makes icons from resource ids.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
