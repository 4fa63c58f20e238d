/*
 * Converts an AMapNaviPath's coordinate list into map LatLngs and uses them in two ways. addToMap
 * draws them as one polyline plus start and end markers, and zoomToSpan fits the camera to the
 * same points. The colour and transparency setters only affect polylines drawn by later addToMap
 * calls, so they must be called first.
 */
package com.ef.service.engineer.activity.activity;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.ef.service.engineer.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条导航路线：路线和起点、终点标注
 */
public class MyRouteOverLay {
    private AMap mAMap;
    private AMapNaviPath mPath;
    private Context mContext;
    /**
     * Starts at 1 and is passed unchanged to PolylineOptions.transparency.
     */
    private float mTransparency = 1f;
    /**
     * Only picks the single line colour, green when true and blue when false.
     */
    private boolean mTrafficLine;

    public MyRouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        mAMap = aMap;
        mPath = path;
        mContext = context;
    }

    public void setTransparency(float transparency) {
        mTransparency = transparency;
    }

    public void setTrafficLine(boolean trafficLine) {
        mTrafficLine = trafficLine;
    }

    /**
     * Rebuilds the point list from mPath on each call and fits all of it with 100 px padding;
     * moveCamera jumps without animation.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : getPoints()) {
            builder.include(latLng);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Each call adds a new polyline and two markers without removing earlier ones, so calling it
     * twice draws everything twice.
     */
    public void addToMap() {
        mAMap.addPolyline(new PolylineOptions().addAll(getPoints()).width(18f)
                .color(mTrafficLine ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0x21, 0x96, 0xF3))
                .transparency(mTransparency));
        mAMap.addMarker(new MarkerOptions().position(toLatLng(mPath.getStartPoint()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        mAMap.addMarker(new MarkerOptions().position(toLatLng(mPath.getEndPoint()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp)));
    }

    /**
     * A new list on every call, in the path's coordinate order.
     */
    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng naviLatLng : mPath.getCoordList()) {
            points.add(toLatLng(naviLatLng));
        }
        return points;
    }

    /**
     * Both types take latitude first, so the values carry over one to one.
     */
    private static LatLng toLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }
}
