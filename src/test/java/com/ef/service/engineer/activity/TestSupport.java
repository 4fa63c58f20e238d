package com.ef.service.engineer.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;
import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.StandardFeature;

/**
 * What the tests share: the server stand-in behind the JVM proxy, the web host over MainActivity,
 * waiting for background work, and a Geocoder that answers what the test sets.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in on a free port, seeded with the given SQL, and points the app's HTTP at it. */
    public static AppServer startServer(String seedSql) throws Exception {
        File files = Files.createTempDirectory("appserver").toFile();
        AppServer server = AppServer.start(0, seedSql, files);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stopServer(AppServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** MainActivity running, as the web host shows it. */
    public static MainActivity host() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A plug-in as the host loads it from assets/data/dcloud_properties.xml. */
    public static <T extends StandardFeature> T feature(Class<T> type, MainActivity host) throws Exception {
        T feature = type.newInstance();
        feature.init(new AbsMgr(host), type.getSimpleName());
        return feature;
    }

    /** The device's last known GPS fix, where the map SDK stand-in takes its location from. */
    public static void deviceAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    public static JSONArray args(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    /** Geocoder for every instance the app makes: answers the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class FakeGeocoder {
        public static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses);
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(addresses));
        }
    }
}
