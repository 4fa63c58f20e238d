/*
 * Draws one bus route from an AMap route search on a map and removes it again. addToMap walks the
 * path's steps: each walking part becomes a grey line, and each bus line becomes a blue line with
 * an optional bus marker at its first point. It then adds markers at the start and end, and every
 * added line and marker is kept so removeFromMap can take them all off. zoomToSpan fits the camera
 * to the start, the end and every step point, using the same conversion helpers.
 */
package com.ef.service.engineer.activity.test;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.ef.service.engineer.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条公交路线：步行段、乘车段，起点和终点标注
 */
public class BusRouteOverlay {
    private Context mContext;
    private AMap mAMap;
    private BusPath mBusPath;
    private LatLonPoint mStart;
    private LatLonPoint mEnd;
    /**
     * Read only in addToMap, so changing it affects markers added afterwards, not ones already on
     * the map.
     */
    private boolean nodeIconVisible = true;
    /**
     * Handles of everything added, so removal needs no search of the map.
     */
    private List<Polyline> mLines = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();

    public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = aMap;
        mBusPath = busPath;
        mStart = start;
        mEnd = end;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void zoomToSpan() {
        // Seeding the bounds with start and end keeps them non-empty even when the path has no
        // steps.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(toLatLng(mStart)).include(toLatLng(mEnd));
        for (BusStep step : mBusPath.getSteps()) {
            for (LatLng latLng : stepPoints(step)) {
                builder.include(latLng);
            }
        }
        // The 100 is padding in pixels around the bounds.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Calling this twice without removeFromMap draws everything twice, because nothing checks the
     * lists first.
     */
    public void addToMap() {
        for (BusStep step : mBusPath.getSteps()) {
            if (step.getWalk() != null) {
                mLines.add(mAMap.addPolyline(new PolylineOptions().addAll(toLatLngs(step.getWalk().getPolyline()))
                        .width(12f).color(Color.GRAY)));
            }
            for (RouteBusLineItem line : step.getBusLines()) {
                List<LatLng> points = toLatLngs(line.getPolyline());
                mLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).width(18f).color(Color.rgb(0x21, 0x96, 0xF3))));
                // An empty bus line gets a line with no points and no marker, which avoids get(0)
                // on an empty list.
                if (nodeIconVisible && !points.isEmpty()) {
                    mMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0)).title(line.getBusLineName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_directions_bus_blue_24dp))));
                }
            }
        }
        // Start and end markers are added whatever nodeIconVisible says.
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mStart))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mEnd))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp))));
    }

    public void removeFromMap() {
        for (Polyline line : mLines) {
            line.remove();
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        // Clearing the lists after removal lets addToMap run again without old handles being
        // removed a second time.
        mLines.clear();
        mMarkers.clear();
    }

    /**
     * Collects the same points addToMap draws for one step, the walking part first and then each
     * bus line; they are used only for bounds.
     */
    private static List<LatLng> stepPoints(BusStep step) {
        List<LatLng> points = new ArrayList<>();
        if (step.getWalk() != null) {
            points.addAll(toLatLngs(step.getWalk().getPolyline()));
        }
        for (RouteBusLineItem line : step.getBusLines()) {
            points.addAll(toLatLngs(line.getPolyline()));
        }
        return points;
    }

    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        for (LatLonPoint point : points) {
            list.add(toLatLng(point));
        }
        return list;
    }

    /**
     * LatLonPoint and LatLng come from different AMap libraries; the values are copied in
     * latitude, longitude order.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
