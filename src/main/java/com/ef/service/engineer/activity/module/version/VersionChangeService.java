/*
 * Runs in the background to download an app update once, remembering the download across starts in
 * the "main" SharedPreferences. startService packs the URL, version name, version code and update
 * notes into an Intent. onStartCommand copies them into fields and calls startDownload. That
 * method either starts a new download through DownLoaderUtils and stores its id with the version
 * code, or checks the status of the stored download. A finished download opens VersionActivity
 * with the update notes.
 */
package com.ef.service.engineer.activity.module.version;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ef.service.engineer.activity.module.version.utils.DownLoaderUtils;

public class VersionChangeService extends Service {

    /**
     * 版本号
     */
    private static final String VERSION_CODE = "versionCode";
    /**
     * 版本下载id
     */
    public static final String VERSION_DOWN_ID = "versionDownID";
    private static final String KEY_APP_VERSION_CODE = "version_code";
    private static final String KEY_APP_VERSION = "version";
    private static final String KEY_DOWN_URL = "down_url";
    private static final String LOG_TAG = "VersionChangeService";
    /**
     * -1 marks a start Intent that carried no version code.
     */
    private int code = -1;
    private String version = null;
    private String url = null;
    public static final String VERSION_CONTENT="versionContent";
    private String content = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Download", "onStartCommand: ");
        if (intent != null) {
            // With a null Intent, as a sticky restart can deliver, these fields keep their current
            // values.
            code = intent.getIntExtra(KEY_APP_VERSION_CODE, -1);
            version = intent.getStringExtra(KEY_APP_VERSION);
            url = intent.getStringExtra(KEY_DOWN_URL);
            content = intent.getStringExtra(VERSION_CONTENT);
        }
        startDownload();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 如果储存中的版本号和当前获取到的不一样，或没有储存的下载id，则下载
     */
    private void startDownload() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        // A stored id counts only for the same version code; for example, stored code 5 and
        // incoming code 6 leave id at 0, so a fresh download starts for version 6.
        int versionCode = sharedPreferences.getInt(VERSION_CODE, 0);
        long id = 0;
        if (code == versionCode) {
            id = sharedPreferences.getLong(VERSION_DOWN_ID, 0);
        }
        DownLoaderUtils downLoader = DownLoaderUtils.getInstance(getApplicationContext());
        if (id != 0) {
            int downloadStatus = DownLoaderUtils.checkStatus(getApplicationContext(), id);
            // Status 0 is treated like FAILED and PAUSED as an unusable download. The download is
            // removed and both keys are cleared, so the next start command finds no id and
            // downloads again. Other statuses, such as running or pending, leave everything as it
            // is.
            if (downloadStatus == 0 || downloadStatus == DownloadManager.STATUS_FAILED || downloadStatus == DownloadManager.STATUS_PAUSED) {
                downLoader.remove(id);
                sharedPreferences.edit().remove(VERSION_CODE).apply();
                sharedPreferences.edit().remove(VERSION_DOWN_ID).apply();
            } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                VersionActivity.startActivity(this,content);
            }
        } else {
            downLoader.setUrl(url);
            downLoader.setListenner(new DownLoaderUtils.DownLoadListenner() {
                @Override
                public void onProgress(int progress) {
                    Log.d("Download", "onProgress: " + progress);
                }

                @Override
                public void onSuccess() {
                    Log.d("Download", "onSuccess: ");
                }

                @Override
                public void onError(String message) {
                    Log.d("Download", "onError: " + message);
                }
            });
            long start = downLoader.start();
            // The id returned by start and the version code are saved together, so a later start
            // for the same version can find this download.
            sharedPreferences.edit().putLong(VERSION_DOWN_ID, start).apply();
            sharedPreferences.edit().putInt(VERSION_CODE, code).apply();
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /***
     * 启动下载Service
     * @param context:上下文
     * @param url:下载链接
     * @param version:版本号
     * @param code:版本code
     * @param content:更新内容
     */
    public static void startService(Context context, String url, String version, int code,String content) {
        Log.d("mytag", "startService: ");
        Intent intent = new Intent();
        intent.setClass(context, VersionChangeService.class);
        intent.putExtra(KEY_DOWN_URL, url);
        intent.putExtra(KEY_APP_VERSION, version);
        intent.putExtra(KEY_APP_VERSION_CODE, code);
        intent.putExtra(VERSION_CONTENT,content);
        context.startService(intent);
    }

}
