// Stand-in for the navigation SDK's AMapNavi (com.amap.api.navi): straight-line routes from the given points, reported on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AMapNavi {
    private static final float DRIVE_SPEED_MPS = 40 / 3.6f;
    private static final float WALK_SPEED_MPS = 5 / 3.6f;
    // Bits of a strategy made by strategyConvert.
    private static final int AVOID_CONGESTION = 1;
    private static final int AVOID_HIGHWAY = 2;
    private static final int AVOID_COST = 4;
    private static final int HIGHWAY_FIRST = 8;
    private static final int MULTIPLE_ROUTES = 16;
    private static final int ERROR_NO_POINTS = 2;
    private static final int TEXT_ROUTE_SUMMARY = 1;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
    private AMapNaviPath current;
    // Changes on every start and stop, so a pending callback of an ended navigation is dropped.
    private int naviSession;

    private AMapNavi() {
    }

    /**
     * The context is not used here, unlike the SDK, which needs it to set up navigation.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * This stub packs the flags as bits, while the SDK maps them to its own strategy numbers, so
     * the values differ from the SDK's.
     */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost,
                               boolean highwayFirst, boolean multipleRoute) {
        return (congestion ? AVOID_CONGESTION : 0) | (avoidHighway ? AVOID_HIGHWAY : 0)
                | (avoidCost ? AVOID_COST : 0) | (highwayFirst ? HIGHWAY_FIRST : 0)
                | (multipleRoute ? MULTIPLE_ROUTES : 0);
    }

    // The route runs from the first start point through the way points to the last end point.
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            reportFailure();
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(to.size() - 1));
        final int id = storeRoute(points, DRIVE_SPEED_MPS);
        final boolean multiple = (strategy & MULTIPLE_ROUTES) != 0;
        // With several routes asked for, the caller picks the one to follow with selectRouteId.
        if (multiple) {
            current = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : copyOfListeners()) {
                    if (multiple) {
                        listener.onCalculateMultipleRoutesSuccess(new int[]{id});
                    } else {
                        listener.onCalculateRouteSuccess();
                    }
                }
            }
        });
        return true;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            reportFailure();
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from);
        points.add(to);
        storeRoute(points, WALK_SPEED_MPS);
        post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : copyOfListeners()) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return current;
    }

    // The routes of the latest calculation, by id.
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<Integer, AMapNaviPath>(paths);
    }

    // Ids not among the latest calculation's routes are ignored.
    public boolean selectRouteId(int id) {
        AMapNaviPath chosen = paths.get(id);
        if (chosen == null) {
            return false;
        }
        current = chosen;
        return true;
    }

    public boolean startNavi(final int naviType) {
        if (current == null) {
            return false;
        }
        final int session = ++naviSession;
        final String text = summary(current);
        post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : copyOfListeners()) {
                    if (session == naviSession) {
                        listener.onStartNavi(naviType);
                    }
                }
                for (AMapNaviListener listener : copyOfListeners()) {
                    if (session == naviSession) {
                        listener.onGetNavigationText(TEXT_ROUTE_SUMMARY, text);
                    }
                }
                // A simulated drive reaches its end at once.
                if (naviType == NaviType.EMULATOR) {
                    for (AMapNaviListener listener : copyOfListeners()) {
                        if (session == naviSession) {
                            listener.onArriveDestination();
                        }
                    }
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        naviSession++;
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        paths.clear();
        current = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // Replaces the previous calculation's routes with this one; each calculation numbers its routes
    // from 0, in the order they are reported.
    private int storeRoute(List<NaviLatLng> points, float speedMps) {
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(toLatLng(points.get(i - 1)), toLatLng(points.get(i)));
        }
        current = new AMapNaviPath(points, Math.round(length), Math.round(length / speedMps));
        paths.clear();
        int id = paths.size();
        paths.put(id, current);
        return id;
    }

    private void reportFailure() {
        post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : copyOfListeners()) {
                    listener.onCalculateRouteFailure(ERROR_NO_POINTS);
                }
            }
        });
    }

    // e.g. "全程约3.2公里，预计8分钟"
    private static String summary(AMapNaviPath path) {
        int metres = path.getAllLength();
        String distance = metres >= 1000
                ? String.format(Locale.US, "%.1f公里", metres / 1000f) : metres + "米";
        int minutes = (path.getAllTime() + 59) / 60;
        String time = minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
        return "全程约" + distance + "，预计" + time;
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private List<AMapNaviListener> copyOfListeners() {
        return new ArrayList<AMapNaviListener>(listeners);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
