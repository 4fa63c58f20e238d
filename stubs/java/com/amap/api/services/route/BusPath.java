// Stand-in for the search SDK's BusPath (com.amap.api.services.route): one bus route with its steps and totals.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath {
    private final List<BusStep> steps;
    private final long duration;
    private final float distance;
    private final float walkDistance;
    private final float busDistance;

    // duration in seconds, distances in metres
    BusPath(List<BusStep> steps, long duration, float distance, float walkDistance, float busDistance) {
        this.steps = new ArrayList<BusStep>(steps);
        this.duration = duration;
        this.distance = distance;
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public long getDuration() {
        return duration;
    }

    public float getDistance() {
        return distance;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getBusDistance() {
        return busDistance;
    }
}
