// Stand-in for the map SDK's UiSettings (com.amap.api.maps): keeps the control settings; draws nothing.
package com.amap.api.maps;

public class UiSettings {
    private boolean compassEnabled = true;
    private int zoomPosition;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }
}
