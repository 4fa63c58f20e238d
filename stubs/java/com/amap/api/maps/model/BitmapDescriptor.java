// Stand-in for the map SDK's BitmapDescriptor (com.amap.api.maps.model): names an icon by its resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
