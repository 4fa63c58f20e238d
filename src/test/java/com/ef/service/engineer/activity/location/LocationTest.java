package com.ef.service.engineer.activity.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.entity.UserInfo;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.location.liveprocess.onepoint.LiveActivity;
import com.ef.service.engineer.activity.location.liveprocess.onepoint.ScreenManager;
import com.ef.service.engineer.activity.location.service.MyLocationService;
import com.ef.service.engineer.activity.plus.getChannelId;
import com.ef.service.engineer.activity.util.LocationInstance;
import com.ef.service.engineer.activity.util.SharedUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FakeGeocoder.class)
public class LocationTest {
    private AppServer server;
    private Application app;
    private MainActivity host;
    private getChannelId plugin;
    private ServiceController<MyLocationService> service;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(LocationInstance.class, "instance", null);
        ReflectionHelpers.setStaticField(ScreenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FileUtil.class, "folderPath", "");
        ReflectionHelpers.setStaticField(OkHttpRequestHelper.class, "upTime", "");
        app = RuntimeEnvironment.getApplication();
        for (File old : new File(FileUtil.initFilePath(app)).listFiles()) {
            old.delete();
        }
        TestSupport.deviceAt(31.25, 121.5);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市浦东新区");
        TestSupport.FakeGeocoder.addresses = Collections.singletonList(address);
        server = TestSupport.startServer(null);
        host = TestSupport.host();
        JyEngineerApplication.userInfo = new UserInfo();
        JyEngineerApplication.userInfo.setId("E7");
        plugin = TestSupport.feature(getChannelId.class, host);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private void writeUser() {
        plugin.writeUserInfo(host.obtainWebview(), TestSupport.args("E7", "icon", "张三", "13800000000", "tok", 30));
    }

    private void startTracking() {
        writeUser();
        startService();
    }

    private void startService() {
        service = Robolectric.buildService(MyLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private List<Map<String, Object>> gps() {
        return server.query("SELECT * FROM gps_info");
    }

    private File[] records() {
        return new File(FileUtil.initFilePath(app)).listFiles((dir, name) -> name.startsWith("gps"));
    }

    @Test
    public void writeUserInfoStartsTrackingThatRecordsAndSendsEachFix() throws Exception {
        writeUser();
        assertEquals("13800000000", new SharedUtil(app).readUserInfo().getPhoneNumber());
        assertEquals("张三", JyEngineerApplication.userInfo.getName());
        JyEngineerApplication.userInfo = new UserInfo(); // the :jylocation process may hold an older user
        startService();
        TestSupport.waitFor(() -> gps().size() == 1);
        JSONObject sent = new JSONObject((String) gps().get(0).get("obj_param"));
        assertEquals("E7", sent.getString("engineerid"));
        assertEquals(31.25, sent.getDouble("lat"), 0);
        assertEquals("上海市浦东新区", sent.getString("address"));
        String time = sent.getString("time");
        File[] files = records();
        assertEquals(1, files.length);
        assertEquals("gpsE7" + time.substring(0, 10) + "-" + time.substring(11, 13)
                + Integer.parseInt(time.substring(14, 16)) / 20, files[0].getName());
        assertEquals("31.25,121.5," + time + ",,|", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }

    @Test
    public void clearUserInfoStopsTracking() throws Exception {
        startTracking();
        TestSupport.waitFor(() -> gps().size() == 1);
        plugin.clearUserInfo(host.obtainWebview(), TestSupport.args());
        assertEquals("", new SharedUtil(app).readUserInfo().getId());
        assertNull(JyEngineerApplication.userInfo);
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertFalse(stop.getBooleanExtra("isWork", true));
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(1, new String(Files.readAllBytes(records()[0].toPath()), "UTF-8").split("\\|").length);
    }

    private ListView openRecords() throws Exception {
        plugin.downLoadLocation(host.obtainWebview(), TestSupport.args());
        Intent open = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LocationActivity.class, open).setup().get().findViewById(R.id.location_list);
    }

    private File record(String name) throws Exception {
        File file = new File(FileUtil.initFilePath(app) + name);
        Files.write(file.toPath(), "31.25,121.5,2024-05-06 08:25:00,,|31.26,121.5,2024-05-06 08:35:00,,|".getBytes("UTF-8"));
        return file;
    }

    @Test
    public void downLoadLocationSendsTheUsersRecordsAndDeletesThem() throws Exception {
        JyEngineerApplication.userInfo.setId("6");
        ListView list = openRecords();
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        File mine = record("gps62024-05-06-081");
        File other = record("gpsF12024-05-06-081");
        ListView sent = openRecords();
        TestSupport.waitFor(() -> !mine.exists() && sent.getAdapter().getItem(0).toString().endsWith("已上传"));
        assertEquals("gps62024-05-06-081：2个定位点，已上传", sent.getAdapter().getItem(0));
        assertEquals(1, sent.getCount());
        assertTrue(other.exists());
        Map<String, Object> row = gps().get(0);
        assertEquals("AddGpsInfo_List", row.get("service"));
        assertEquals("6", row.get("engineer_id"));
        assertTrue(row.get("gps_date").toString().startsWith("2024-05-06"));
        assertEquals("31.25,121.5,2024-05-06 08:25:00,,|31.26,121.5,2024-05-06 08:35:00,,|", row.get("obj_param"));
    }

    @Test
    public void unreachableServerKeepsTheRecord() throws Exception {
        File mine = record("gpsE72024-05-06-081");
        server.stop();
        server = null;
        ListView list = openRecords();
        TestSupport.waitFor(() -> list.getAdapter().getItem(0).toString().endsWith("上传失败"));
        assertTrue(mine.exists());
    }

    @Test
    public void screenOffOpensOnePixelActivityAndScreenOnClosesIt() {
        startTracking();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertNotEquals(0, live.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        LiveActivity pixel = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        WindowManager.LayoutParams window = pixel.getWindow().getAttributes();
        assertEquals(1, window.width);
        assertEquals(1, window.height);
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pixel.isFinishing());
    }

    @Test
    public void userDataStaysInTheAppsOwnFolderAndReadsBackWhole() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(FileUtil.class, "folderPath", "");
        assertTrue(FileUtil.initFilePath(app).startsWith(app.getFilesDir().getAbsolutePath()));
        UserInfo user = new UserInfo();
        user.setName("张三");
        user.setId("E7");
        user.setIcon("icon");
        user.setPhoneNumber("13800000000");
        FileUtil.writeData(app, user);
        assertEquals("13800000000", FileUtil.readData(app).getPhoneNumber());
    }

    @Test
    public void gpsWithCoarsePermissionOnlyReportsMissingPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] error = new String[1];
        new GPSHelper(new GPSHelper.GPSCallBack() {
            @Override
            public void onLocation(Location location) {
            }

            @Override
            public void onError(String text) {
                error[0] = text;
            }
        }, app).startLocalGPS();
        assertEquals("当前没有GPS相关权限，请到设置-权限管理中开启权限", error[0]);
    }

    @Test
    public void listenerThatUnregistersInItsCallbackLeavesTheFixToTheOthers() {
        LocationInstance loc = LocationInstance.getInstance(app);
        List<AMapLocation> fixes = new ArrayList<>();
        loc.register(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                loc.unregister(this);
            }
        });
        loc.register(fixes::add);
        loc.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
    }
}
