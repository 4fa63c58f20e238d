package com.ef.service.engineer.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.AMapException;
import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.plus.AmapNivPlus;
import com.ef.service.engineer.activity.plus.getChannelId;
import com.ef.service.engineer.activity.util.TTSController2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FakeGeocoder.class)
public class RouteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity host;
    private ActivityController<AmapTestActivity> controller;

    @Before
    public void setUp() {
        AMapNavi.getInstance(app).destroy();
        TTSController2.getInstance(app).markFinished();
        TestSupport.FakeGeocoder.addresses.clear();
        TestSupport.FakeGeocoder.addresses.add(place(null, 39.90, 116.40));
        TestSupport.deviceAt(39.90, 116.40);
        host = TestSupport.host();
    }

    private static Address place(String name, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AmapTestActivity open(String lng, String lat) throws Exception {
        TestSupport.feature(getChannelId.class, host).pluginAmapFunctionSync(host.obtainWebview(),
                TestSupport.args("116.40", "39.90", lng, lat));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(AmapTestActivity.class, intent);
        AmapTestActivity a = controller.setup().get();
        idle();
        return a;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gridview);
    }

    private static String row(Activity a) {
        return (String) grid(a).getAdapter().getItem(0);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pluginOpensRoutePlanningOnDestinationAndRefusesEmptyOne() throws Exception {
        assertEquals("全程约5.414公里,\n预计8分", row(open("116.45", "39.93")));
        AmapTestActivity empty = open("", "");
        assertEquals("目的地坐标为空", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void carRouteRefusesConflictingOptionsAndTapSelectsRoute() throws Exception {
        AmapTestActivity a = open("116.45", "39.93");
        AMapNavi navi = AMapNavi.getInstance(app);
        click(a, R.id.avoidhightspeed);
        Object ids = navi.getNaviPaths().keySet();
        click(a, R.id.hightspeed);
        assertEquals("不走高速与高速优先不能同时选择.", ShadowToast.getTextOfLatestToast());
        assertEquals(ids, navi.getNaviPaths().keySet());
        assertEquals(1, grid(a).getCount());
        grid(a).performItemClick(null, 0, 0);
        assertEquals(5414, navi.getNaviPath().getAllLength());
    }

    @Test
    public void walkModePlansWalkRouteButNotOver15Km() throws Exception {
        AmapTestActivity a = open("116.45", "39.93");
        click(a, R.id.by_run);
        assertEquals("全程约5.414公里,\n预计1小时4分", row(a));
        AmapTestActivity far = open("116.60", "39.90");
        click(far, R.id.by_run);
        assertEquals("未能获取到相关路径", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(far).getCount());
    }

    @Test
    public void busModeListsPathAndDetailShowsItsSteps() throws Exception {
        AmapTestActivity a = open("116.45", "39.93");
        click(a, R.id.by_bus);
        assertEquals("\n全程约4.4140835公里，\n步行1000.0米", row(a));
        assertEquals("去看详细信息", text(a, R.id.goto_navi));
        click(a, R.id.goto_navi);
        Intent next = shadowOf(a).getNextStartedActivity();
        BusRouteActivity b = Robolectric.buildActivity(BusRouteActivity.class, next).setup().get();
        assertEquals("25分钟", text(b, R.id.time));
        assertEquals("大约5.4140835公里，步行约1000.0米", text(b, R.id.decs));
        ListView list = b.findViewById(R.id.list);
        String[] rows = {"步行约500米", "乘车约4414米", "步行约500米"};
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
    }

    @Test
    public void navigateBeforeBusPathOrFixAndEmptyBusAnswerShowMessages() throws Exception {
        AmapTestActivity a = open("116.45", "39.93");
        a.findViewById(R.id.by_bus).performClick();
        click(a, R.id.goto_navi);
        assertEquals("没有搜索到相关数据", ShadowToast.getTextOfLatestToast());
        a.onBusRouteSearched(null, AMapException.CODE_AMAP_SUCCESS);
        assertEquals(0, grid(a).getCount());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        click(open("116.45", "39.93"), R.id.goto_navi);
        assertEquals("定位数据未正确获取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedRouteScreenStopsTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        open("116.45", "39.93");
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void searchedPlaceBecomesDestinationForNavigation() throws Exception {
        AmapTestActivity a = open("116.45", "39.93");
        click(a, R.id.imgbtn_search);
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("北京市", search.getStringExtra("location"));
        TestSupport.FakeGeocoder.addresses.clear();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        EditText input = s.findViewById(R.id.search_input);
        RecyclerView list = s.findViewById(R.id.search_list);
        input.setText("故宫");
        idle();
        assertEquals("没有找到结果", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        TestSupport.FakeGeocoder.addresses.add(place("故宫", 39.916, 116.397));
        input.setText("故宫博物院");
        idle();
        assertEquals("北京市东城区", ((TextView) list.getChildAt(0).findViewById(R.id.address)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
        assertEquals("全程约1.797公里,\n预计2分", row(a));
        click(a, R.id.goto_navi);
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), navi.getComponent().getClassName());
        Bundle lct = navi.getBundleExtra("lct");
        assertEquals("116.4 39.9 116.397 39.916", lct.getString("slg") + " " + lct.getString("slt") + " "
                + lct.getString("elg") + " " + lct.getString("elt"));
        assertTrue(navi.getBooleanExtra("gps", false));
    }

    @Test
    public void pluginNavigationSpeaksRouteAndShortArrayOpensNothing() throws Exception {
        AmapNivPlus plus = new AmapNivPlus();
        assertEquals("\"212121\"", plus.ampNivPlus(host.obtainWebview(), TestSupport.args("cb", "[116.40,39.90,116.45,39.93,\"7\"]")));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("7", intent.getBundleExtra("enInfo").getString("enID"));
        Robolectric.buildActivity(RouteNaviActivity.class, intent).setup();
        idle();
        assertEquals("全程约5.4公里，预计9分钟", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("\"212121\"", plus.ampNivPlus(host.obtainWebview(), TestSupport.args("cb", "[116.40,39.90,116.45]")));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
