// Stand-in for the search SDK's BusRouteResult (com.amap.api.services.route): the bus routes found.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult {
    private final List<BusPath> paths;

    BusRouteResult(List<BusPath> paths) {
        this.paths = new ArrayList<BusPath>(paths);
    }

    public List<BusPath> getPaths() {
        return paths;
    }
}
