/*
 * Reads start and end coordinates from the launch intent, asks the shared AMapNavi for a driving
 * route between them, and starts navigation once a route is reported, either on real GPS or as a
 * simulated drive. Control then runs through the AMapNaviListener callbacks. Navigation texts go
 * to mOpterListener, which holds the TTS controller, while route failure and arrival are only
 * logged. The navi view follows the activity lifecycle, and onDestroy stops navigation, detaches
 * this listener, destroys the navigator and stops speech.
 */
package com.ef.service.engineer.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.util.OpterListener;
import com.ef.service.engineer.activity.util.TTSController2;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面：规划起点到终点的驾车路线后开始导航，并播报导航语音。
 * AmapNivPlus 传 "enInfo"(slng, slat, dlng, dlat)，AmapTestActivity 传 "lct"(slg, slt, elg, elt) 和 "gps"。
 */
public class RouteNaviActivity extends Activity implements AMapNaviListener {
    private static final String TAG = "RouteNaviActivity";
    private AMapNaviView mNaviView;
    private AMapNavi mAMapNavi;
    private OpterListener mOpterListener = new OpterListener();
    /**
     * From the gps extra; false, the default, selects NaviType.EMULATOR.
     */
    private boolean isGps;
    /**
     * calculateDriveRoute takes lists. Start and end each get exactly one point, and mWay stays
     * empty, so the route has no waypoints.
     */
    private List<NaviLatLng> mStart = new ArrayList<>();
    private List<NaviLatLng> mEnd = new ArrayList<>();
    private List<NaviLatLng> mWay = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);
        mNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navi view needs onCreate with the saved state before use, and each later lifecycle
        // call forwarded below.
        mNaviView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle lct = intent.getBundleExtra("lct");
        // lct wins when both bundles are present. enInfo is read only when lct is absent, and then
        // it has to be there.
        if (lct != null) {
            // Coordinates arrive as strings and are parsed, with latitude first: slt "30.5" and
            // slg "120.1" give NaviLatLng(30.5, 120.1). A non-numeric value throws
            // NumberFormatException.
            mStart.add(new NaviLatLng(Double.parseDouble(lct.getString("slt")), Double.parseDouble(lct.getString("slg"))));
            mEnd.add(new NaviLatLng(Double.parseDouble(lct.getString("elt")), Double.parseDouble(lct.getString("elg"))));
        } else {
            Bundle enInfo = intent.getBundleExtra("enInfo");
            // Same order with other keys: slat and dlat are latitudes, slng and dlng are
            // longitudes.
            mStart.add(new NaviLatLng(Double.parseDouble(enInfo.getString("slat")), Double.parseDouble(enInfo.getString("slng"))));
            mEnd.add(new NaviLatLng(Double.parseDouble(enInfo.getString("dlat")), Double.parseDouble(enInfo.getString("dlng"))));
        }
        isGps = intent.getBooleanExtra("gps", false);
        // The controller is a shared instance; onDestroy only stops its speech.
        TTSController2 ttsController = TTSController2.getInstance(getApplicationContext());
        ttsController.init();
        mOpterListener.setListener(ttsController);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registered before calculateDriveRoute so the route result reaches this activity.
        mAMapNavi.addAMapNaviListener(this);
        // Only the first of the five strategyConvert flags is set.
        mAMapNavi.calculateDriveRoute(mStart, mEnd, mWay, mAMapNavi.strategyConvert(true, false, false, false, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNaviView.onDestroy();
        // Stops the running navigation, then detaches this listener so no callback reaches a
        // destroyed activity, and only then destroys the navigator.
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.destroy();
        TTSController2.getInstance(getApplicationContext()).stopSpeaking();
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Navigation starts as soon as a route exists, with no confirmation step.
        mAMapNavi.startNavi(isGps ? NaviType.GPS : NaviType.EMULATOR);
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {
        // Same action as the single-route case, so navigation starts whichever success callback
        // the SDK uses.
        mAMapNavi.startNavi(isGps ? NaviType.GPS : NaviType.EMULATOR);
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        Log.d(TAG, "onGetNavigationText: " + s);
        // Each navigation text goes to mOpterListener, which was given the TTS controller in
        // onCreate.
        mOpterListener.doSomething(s);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Only logged: no navigation starts and the screen stays open; i is the SDK's error code.
        Log.d(TAG, "onCalculateRouteFailure: " + i);
    }

    @Override
    public void onArriveDestination() {
        // Arrival does not close the screen; it stays until destroyed.
        Log.d(TAG, "onArriveDestination: ");
    }

    /**
     * Required by AMapNaviListener; this and the callbacks below do nothing.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    /**
     * Three overloads, one for each traffic-facility form the interface declares, and all of them
     * are ignored.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }
}
