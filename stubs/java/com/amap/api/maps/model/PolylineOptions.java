// Stand-in for the map SDK's PolylineOptions (com.amap.api.maps.model): the points and style of a line to add.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    float width;
    int color;
    float transparency;

    public PolylineOptions add(LatLng... added) {
        Collections.addAll(points, added);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> added) {
        for (LatLng point : added) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
