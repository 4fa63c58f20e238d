// Stand-in for the map SDK's AMapOptions (com.amap.api.maps): placement constants for map controls.
package com.amap.api.maps;

public class AMapOptions {
    public static final int ZOOM_POSITION_RIGHT_CENTER = 1;
}
