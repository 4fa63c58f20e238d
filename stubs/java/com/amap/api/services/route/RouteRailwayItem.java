// Stand-in for the search SDK's RouteRailwayItem (com.amap.api.services.route): a train stretch; never produced without transit data.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RouteRailwayItem {
    private final List<Railway> alters;

    RouteRailwayItem(List<Railway> alters) {
        this.alters = new ArrayList<Railway>(alters);
    }

    public List<Railway> getAlters() {
        return alters;
    }
}
