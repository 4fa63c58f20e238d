/*
 * Queues a URL with the system DownloadManager and saves it under the app's external Download
 * folder, named by the URL's last path segment. load registers a one-off receiver for the
 * completion broadcast and matches it to the id stored in mDownId. Only a successful download
 * passes its local file path to the DownComplete set earlier. getProgress reads the same
 * DownloadManager rows through query and turns the byte counts into a percentage.
 */
package com.ef.service.engineer.activity.module.downUtils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Downloads with the system DownloadManager into the app's external files folder and reports the
 * finished file to the DownComplete.
 */
public class BaseLoadImpl implements IDownManager {
    private static final String TAG = "BaseLoadImpl";
    private DownComplete mComplete;
    /**
     * Id of the most recent load, or -1 before any enqueue; the receiver compares broadcasts with
     * this field, not with a copy.
     */
    private long mDownId = -1;

    @Override
    public void setComplete(DownComplete complete) {
        mComplete = complete;
    }

    @Override
    public long load(Context context, String url) {
        // The application context is used so the manager and receiver are not tied to the lifetime
        // of the caller's context.
        Context appContext = context.getApplicationContext();
        DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Example: a URL whose path ends in /files/app.apk is saved as app.apk in
        // getExternalFilesDir("Download").
        File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        // An older file with the same name is removed so the finished file is the new download.
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        mDownId = manager.enqueue(request);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is sent for every finished download on the device;
                // other ids are ignored and the receiver stays registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownId) {
                    return;
                }
                // Unregisters before reading the result, so it handles exactly one completion for
                // its id.
                context.unregisterReceiver(this);
                String path = null;
                Cursor cursor = query(context, mDownId);
                if (cursor != null) {
                    // A failed download leaves path null, so DownComplete is not called; there is
                    // no failure callback.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        // COLUMN_LOCAL_URI holds a file URI, and getPath turns it into a
                        // filesystem path.
                        path = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    }
                    cursor.close();
                }
                Log.d(TAG, "onReceive: " + mDownId + " " + path);
                if (path != null && mComplete != null) {
                    mComplete.onComplete(path);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return mDownId;
    }

    @Override
    public float getProgress(Context context, long id) {
        float progress = 0;
        Cursor cursor = query(context, id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                if (total > 0) {
                    progress = soFar * 100f / total;
                }
            }
            cursor.close();
        }
        return progress;
    }

    /**
     * Returns a cursor with at most the one row for id; callers check it for null and close it.
     */
    private Cursor query(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.query(new DownloadManager.Query().setFilterById(id));
    }
}
