/*
 * Runs a repeating location loop while the engineer is on duty, and each start command either
 * restarts or stops it according to the "isWork" extra. While the loop runs, a main-thread Handler
 * asks LocationInstance for a fix every dtime seconds. This service is registered as the listener,
 * so each fix arrives in onLocationChanged, which appends it to the local GPS file, uploads it and
 * stores the time. The same start also registers a screen on/off receiver that drives
 * ScreenManager. stopWork undoes the handler loop, the listener, the location request and the
 * receiver.
 */
package com.ef.service.engineer.activity.location.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.entity.UserInfo;
import com.ef.service.engineer.activity.httphelper.ClientHelper;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.location.FileUtil;
import com.ef.service.engineer.activity.location.SharedUtil;
import com.ef.service.engineer.activity.location.entity.GPSBean;
import com.ef.service.engineer.activity.location.liveprocess.onepoint.ScreenManager;
import com.ef.service.engineer.activity.util.LocationInstance;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程师上班时定时定位：每次定位记录到本地文件并上传服务器。
 * "isWork" 为 true 时开始（"userId" 用户，"dtime" 间隔秒数），为 false 时停止。
 */
public class MyLocationService extends Service implements AMapLocationListener {
    private static final String TAG = "MyLocationService";
    private static final int DEFAULT_INTERVAL = 60;
    /**
     * Id taken from the last start command with "isWork" true; it is sent as "engineerid" with
     * each fix.
     */
    private String userId;
    /**
     * Seconds between location requests; 60 when the extra is missing or not positive.
     */
    private int dtime;
    /**
     * Gate for onLocationChanged, so fixes that arrive after a stop command are dropped.
     */
    private boolean isWork;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Null means no receiver is registered; startWork and stopWork test it so the receiver is
     * registered at most once and never unregistered twice.
     */
    private BroadcastReceiver mScreenReceiver;

    /**
     * Self-rescheduling loop: each run requests a fix and posts itself again. With dtime 60 the
     * next run comes 60 * 1000L = 60000 ms later, and the long literal keeps large intervals from
     * overflowing int.
     */
    private Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            LocationInstance.getInstance(MyLocationService.this).startLocation();
            mHandler.postDelayed(this, dtime * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent; then neither branch runs and the
        // fields keep their defaults.
        if (intent != null) {
            isWork = intent.getBooleanExtra("isWork", false);
            Log.d(TAG, "onStartCommand: " + isWork);
            if (isWork) {
                userId = intent.getStringExtra("userId");
                // 本服务在 :jylocation 进程，记录文件按该进程的 userInfo 命名，须与启动服务的用户一致
                if (JyEngineerApplication.userInfo == null || !TextUtils.equals(userId, JyEngineerApplication.userInfo.getId())) {
                    UserInfo user = new UserInfo();
                    user.setId(userId);
                    JyEngineerApplication.userInfo = user;
                }
                // A missing extra gives 60, and a zero or negative value is replaced by 60, so
                // postDelayed never gets a zero or negative delay.
                dtime = intent.getIntExtra("dtime", DEFAULT_INTERVAL);
                if (dtime <= 0) {
                    dtime = DEFAULT_INTERVAL;
                }
                startWork();
            } else {
                stopWork();
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void startWork() {
        LocationInstance.getInstance(this).register(this);
        // Pending runs are removed first, so a repeated start command restarts the timing from now
        // instead of running two loops side by side; the first fix is requested at once.
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
        if (mScreenReceiver == null) {
            mScreenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Screen off starts the ScreenManager activity and screen on finishes it.
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        ScreenManager.getInstance(context).startActivity();
                    } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        ScreenManager.getInstance(context).finishActivity();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mScreenReceiver, filter);
        }
    }

    /**
     * The next scheduled run is cancelled before the listener is detached and location is stopped,
     * so no new request is made after this returns.
     */
    private void stopWork() {
        mHandler.removeCallbacks(mLocate);
        LocationInstance.getInstance(this).unregister(this);
        LocationInstance.getInstance(this).stopLocation();
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Drops fixes while not working, null fixes, and any fix whose error code is not 0.
        if (!isWork || aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        String time = mFormat.format(new Date());
        GPSBean gpsBean = new GPSBean(aMapLocation.getLongitude(), aMapLocation.getLatitude(), time, aMapLocation.getAddress(), "");
        // The local record is written before the upload and whether or not the upload succeeds.
        FileUtil.writeGPSData(this, gpsBean);
        JSONObject param = new JSONObject();
        // JSONObject.put throws for NaN or infinite doubles; the error is printed and the request
        // is still built from whatever keys were added before it.
        try {
            param.put("engineerid", userId);
            param.put("lat", aMapLocation.getLatitude());
            param.put("lng", aMapLocation.getLongitude());
            param.put("address", aMapLocation.getAddress());
            param.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = OkHttpRequestHelper.sendLocation(param.toString(), time);
        // When no request is built nothing is uploaded, but the time below is still stored.
        if (request != null) {
            // The server's answer is only logged; a failed upload is not retried here.
            ClientHelper.getInstance().GetClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "sendLocation onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d(TAG, "sendLocation onResponse: " + response.body().string());
                }
            });
        }
        // The stored time is when the fix was handled, taken after the upload was queued, not when
        // the server answered.
        new SharedUtil(this).writeTime(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        // Stopping here releases the handler loop and receiver even when the service is destroyed
        // without a stop command.
        stopWork();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
