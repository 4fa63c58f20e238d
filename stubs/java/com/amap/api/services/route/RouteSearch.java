// Stand-in for the search SDK's RouteSearch (com.amap.api.services.route): a straight-line bus route, answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int BusDefault = 0;
    public static final int BusSaveMoney = 1;
    public static final int BusLeaseChange = 2;
    public static final int BusLeaseWalk = 3;
    public static final int BusNoSubway = 4;

    private static final float WALK_SPEED_MPS = 5 / 3.6f;
    private static final float BUS_SPEED_MPS = 20 / 3.6f;
    // Each walk to and from the bus is this share of the whole distance, at most MAX_WALK_M.
    private static final float WALK_SHARE = 0.1f;
    private static final float MAX_WALK_M = 500;

    private OnRouteSearchListener listener;

    /**
     * The context is not kept, because no service is contacted.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    // Mode, city and night flag do not change a straight-line answer.
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        // Unlike the vendor service, which plans real transit lines, this builds one route along
        // the straight line: walk, one unnamed bus ride, walk. For 3000 m, walk = min(300, 500) =
        // 300 m each end, bus = 2400 m, walkSeconds = round(300 / 1.389) = 216, busSeconds =
        // round(2400 / 5.556) = 432, so the total is 864 s.
        float distance = AMapUtils.calculateLineDistance(toLatLng(from), toLatLng(to));
        float walk = Math.min(distance * WALK_SHARE, MAX_WALK_M);
        float bus = distance - 2 * walk;
        float share = distance > 0 ? walk / distance : 0;
        LatLonPoint boarding = between(from, to, share);
        LatLonPoint alighting = between(from, to, 1 - share);
        long walkSeconds = Math.round(walk / WALK_SPEED_MPS);
        long busSeconds = Math.round(bus / BUS_SPEED_MPS);

        List<RouteBusLineItem> noLines = Collections.emptyList();
        List<BusStep> steps = new ArrayList<BusStep>();
        steps.add(new BusStep(new RouteBusWalkItem(walk, walkSeconds, Arrays.asList(from, boarding)), noLines, null));
        // No transit data exists here, so the ride is one line without a name.
        steps.add(new BusStep(null, Collections.singletonList(
                new RouteBusLineItem("", Arrays.asList(boarding, alighting), bus)), null));
        steps.add(new BusStep(new RouteBusWalkItem(walk, walkSeconds, Arrays.asList(alighting, to)), noLines, null));
        BusPath path = new BusPath(steps, 2 * walkSeconds + busSeconds, distance, 2 * walk, bus);
        final BusRouteResult result = new BusRouteResult(Collections.singletonList(path));

        // The listener always gets success, whatever the points are.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnRouteSearchListener target = listener;
                if (target != null) {
                    target.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    // Straight interpolation in degrees, close enough for city distances.
    private static LatLonPoint between(LatLonPoint a, LatLonPoint b, float share) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * share,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * share);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        /**
         * Never called here, because only bus routes are computed.
         */
        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }
}
