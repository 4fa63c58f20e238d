/*
 * Hosts the web app and, once created, asks VersionPresenter for the newest version, passing
 * itself as the VersionResult that receives the answer. The installed versionCode is stored in a
 * shared static before the check, and getVersionSuccess compares the server's code against it to
 * decide whether VersionChangeService starts.
 */
package com.ef.service.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.module.version.VersionBean;
import com.ef.service.engineer.activity.module.version.VersionChangeService;
import com.ef.service.engineer.activity.module.version.VersionPresenter;
import com.ef.service.engineer.activity.module.version.VersionResult;

import io.dcloud.WebAppActivity;

/**
 * 主界面：承载网页应用，启动时检查版本更新
 */
public class MainActivity extends WebAppActivity implements VersionResult {
    private static final String TAG = "MainActivity";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before checkVersion so the comparison sees this install's code; if the
            // lookup throws, the static keeps whatever value it had.
            JyEngineerApplication.VERSION_CODE = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new VersionPresenter(this).checkVersion();
    }

    @Override
    public void getVersionSuccess(VersionBean versionBean) {
        Log.d(TAG, "getVersionSuccess: " + versionBean.getVersionCode() + " " + JyEngineerApplication.VERSION_CODE);
        // Only a strictly higher server code starts the update: server 12 against installed 11
        // starts it, 11 against 11 does not.
        if (versionBean.getVersionCode() > JyEngineerApplication.VERSION_CODE) {
            VersionChangeService.startService(this, versionBean.getApkUrl(), versionBean.getVersionDecs(),
                    versionBean.getVersionCode(), versionBean.getUpdateContent());
        }
    }

    @Override
    public void getVersionFails(String exceptionMsg) {
        // A failed check is only logged, and the web app carries on.
        Log.d(TAG, "getVersionFails: " + exceptionMsg);
    }
}
