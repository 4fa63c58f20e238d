// Stand-in for the search SDK's BusStep (com.amap.api.services.route): one step of a bus route, walking or riding.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;
    private final RouteRailwayItem railway;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines, RouteRailwayItem railway) {
        this.walk = walk;
        this.busLines = new ArrayList<RouteBusLineItem>(busLines);
        this.railway = railway;
    }

    // null when the step has no walking part
    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    // null when the step has no train part
    public RouteRailwayItem getRailway() {
        return railway;
    }
}
