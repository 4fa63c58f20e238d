package com.ef.service.engineer.activity.module.calender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.entity.UserInfo;
import com.ef.service.engineer.activity.plus.getChannelId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FakeGeocoder.class)
public class SignTest {
    private final Calendar now = Calendar.getInstance();
    private final int today = now.get(Calendar.DAY_OF_MONTH);
    private AppServer server;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
        host = TestSupport.host();
        JyEngineerApplication.userInfo = new UserInfo();
        JyEngineerApplication.userInfo.setId("E7");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private void sign(String user, int day, String time, String status) {
        server.execute("INSERT INTO sign_info (userid, signintime, signtime, signstatus, signmode) VALUES (?, ?, ?, ?, ?)",
                user, time, String.format(Locale.ROOT, "%tY%<tm%02d", now, day) + time.replace(":", ""), status,
                status.equals("签退") ? "下班" : "上班");
    }

    private CalenderActivity open(String type, String value) throws Exception {
        TestSupport.feature(getChannelId.class, host).singIn(host.obtainWebview(), TestSupport.args(type, value));
        CalenderActivity a = Robolectric.buildActivity(CalenderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> info(a).length() > 0);
        return a;
    }

    private static String info(CalenderActivity a) {
        return ((TextView) a.findViewById(R.id.sign_info)).getText().toString();
    }

    // the text the calendar draws under the given day, null when none
    private static String scheme(CalenderActivity a, int day) {
        List<String> drawn = new ArrayList<>();
        a.findViewById(R.id.calendar_View).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        int i = drawn.indexOf(String.valueOf(day)) + 1;
        return i < drawn.size() && !drawn.get(i).matches("\\d+") ? drawn.get(i) : null;
    }

    private void tap(CalenderActivity a, int day) throws Exception {
        View v = a.findViewById(R.id.calendar_View);
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float x = (cell % 7 + 0.5f) * v.getWidth() / 7, y = (cell / 7 + 0.5f) * v.getHeight() / 6;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        TextView shown = a.findViewById(R.id.sign_info);
        shown.setText("");
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.waitFor(() -> info(a).length() > 0);
    }

    @Test
    public void singInShowsTheMonthAndTodaysRecords() throws Exception {
        sign("E7", today, "08:30:00", "签到");
        sign("F1", today, "08:40:00", "迟到");
        CalenderActivity a = open("wifi", "Office");
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1),
                ((TextView) a.findViewById(R.id.calender_month)).getText().toString());
        assertEquals("上班签到时间：08:30:00;  签到\n", info(a));
        assertEquals("签到", scheme(a, today));
    }

    @Test
    public void tappingAnotherDayShowsItsRecords() throws Exception {
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH), day = today == last ? 1 : last;
        sign("E7", day, "08:30:00", "签到");
        CalenderActivity a = open("wifi", "Office");
        assertEquals("无签到信息", info(a));
        tap(a, day);
        assertEquals("上班签到时间：08:30:00;  签到\n", info(a));
    }

    @Test
    public void twoRecordsOnOneDayAreJoinedOnThatDay() throws Exception {
        sign("E7", today, "08:30:00", "签到");
        sign("E7", today, "18:00:00", "签退");
        CalenderActivity a = open("wifi", "Office");
        assertEquals("签到/签退", scheme(a, today));
        assertEquals("上班签到时间：08:30:00;  签到\n下班签到时间：18:00:00;  签退\n", info(a));
    }

    @Test
    public void signInAndOutSendTheLocationAndWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.deviceAt(31.25, 121.5);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市浦东新区");
        TestSupport.FakeGeocoder.addresses = Collections.singletonList(address);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Office");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        CalenderActivity a = open("wifi", "Office");
        a.findViewById(R.id.sign_in).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功"));
        a.findViewById(R.id.sign_out).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("签退成功"));
        assertEquals("[{signmode=上班, signlat=31.25, signlng=121.5, signaddress=上海市浦东新区, signdeviceinfo=Office, userid=E7},"
                        + " {signmode=下班, signlat=31.25, signlng=121.5, signaddress=上海市浦东新区, signdeviceinfo=Office, userid=E7}]",
                server.query("SELECT signmode, signlat, signlng, signaddress, signdeviceinfo, userid FROM sign_info ORDER BY id").toString());
        tap(a, today);
        assertTrue(info(a).matches("上班签到时间：[\\d:]{8};  签到\n下班签到时间：[\\d:]{8};  签退\n"));
    }

    @Test
    public void signInWaitsForAFixWhenTheFirstLocationFails() throws Exception {
        CalenderActivity a = open("wifi", "Office");
        TestSupport.deviceAt(31.25, 121.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.sign_in).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功"));
        assertEquals("31.25", server.query("SELECT signlat FROM sign_info").get(0).get("signlat"));
    }

    @Test
    public void emptySignConfigOnlyWarns() throws Exception {
        CalenderActivity a = open("", "");
        a.findViewById(R.id.sign_in).performClick();
        a.findViewById(R.id.sign_out).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("签到信息为空，请到后台配置签到信息，并重新注销登陆", ShadowToast.getTextOfLatestToast());
    }
}
