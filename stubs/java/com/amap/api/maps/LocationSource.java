// Stand-in for the map SDK's LocationSource (com.amap.api.maps): only the listener a location source feeds.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
