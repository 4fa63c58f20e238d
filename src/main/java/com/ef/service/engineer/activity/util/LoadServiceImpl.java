/*
 * Implements DownLoadUtil.ILoadService by handing an APK download to the system DownloadManager.
 * The download is Wi-Fi only and not allowed while roaming, and it is saved as engineer.apk in the
 * app-specific external Downloads folder.
 */
package com.ef.service.engineer.activity.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ef.service.engineer.activity.DownLoadUtil;

import java.io.File;

public class LoadServiceImpl implements DownLoadUtil.ILoadService {
    private static LoadServiceImpl instance;

    private LoadServiceImpl() {
    }

    public static LoadServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LoadServiceImpl.class) {
                if (instance == null) {
                    instance = new LoadServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Target file and DownloadManager id of the most recent load call; each call overwrites both.
     */
    File file;
    long downLoadId;

    @Override
    public void load(Context context, String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 下载时在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        // Restricted to Wi-Fi, so on mobile data the download waits instead of running.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // Fixed file name, so each call targets the same engineer.apk path.
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "engineer.apk");
        request.setDestinationUri(Uri.fromFile(file));
        downLoadId = manager.enqueue(request);
    }
}
