/*
 * Downloads an APK through the system DownloadManager, polls its status once a second on a pooled
 * thread, and reports progress, failure or success to a single registered listener. A finished
 * download can then be handed to the package installer by its id. One shared instance holds the
 * URL, the current download id, its query and a running flag that the polling loop both reads and
 * clears. setListenner must be called before start, because polling is skipped when no listener is
 * set. checkStatus is a separate static one-off status lookup.
 */
package com.ef.service.engineer.activity.module.version.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;

public class DownLoaderUtils {

	/**
	 * 回调监听
	 */
	private DownLoadListenner mListenner;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 下载管理
	 */
	private DownloadManager mManager;
	private String mUrl;
	private DownHandler mDownHandler;
	private long downid;
	private DownloadManager.Query query;
	private boolean running = false;
	/**
	 * 实例
	 */
	private static DownLoaderUtils instance;
	private ThreadPoolExecutor mExecutor;

	/**
	 * Keeps the context from the first creation; the download service and a short-task executor
	 * are obtained once here.
	 */
	private DownLoaderUtils(Context context) {
		mContext = context;
		mExecutor = ThreadUtils.getExecutorShort("download");
		mManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance whatever
	 * context they pass.
	 */
	public static DownLoaderUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (DownLoaderUtils.class) {
				if (instance == null) {
					instance = new DownLoaderUtils(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 设置下载链接
	 */
	public void setUrl(String url) {
		mUrl = url;
	}
	/**
	 * 开始下载
	 */
	public long start() {
		// With an empty URL nothing is enqueued and 0 is returned in place of a download id.
		if(TextUtils.isEmpty(mUrl)){
			Log.d("mytag","url can not be null");
			return 0;
		}
		Uri uri = Uri.parse(mUrl);
		final DownloadManager.Request request = new DownloadManager.Request(uri);
		// The download shows no notification, runs only on Wi-Fi, and is saved as
		// JyLocation/app.apk under the app's external files directory.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setDestinationInExternalFilesDir(mContext, null, "JyLocation/app.apk");
		mDownHandler = new DownHandler();
		downid = mManager.enqueue(request);
		query = new DownloadManager.Query();
		// running must be true before polling starts, since the loop stops as soon as it reads
		// false.
		running = true;
		query.setFilterById(downid);
		queryProgress();
		Log.d("DownLoad", "start: " + downid);
		return downid;
	}

	public void remove(long id) {
		mManager.remove(id);
	}

	public void install(long id) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// When no file URI is available the installer is not launched and only an error is logged.
		Uri downloadFileUri = mManager.getUriForDownloadedFile(id);
		if (downloadFileUri != null) {
			install.setDataAndType(downloadFileUri,
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mContext.startActivity(install);
		} else {
			Log.e("DownLoaderUtils", "download error");
		}
	}

	public void setListenner(DownLoadListenner listenner) {
		mListenner = listenner;
	}

	static class DownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Without a listener no polling happens, so a listener set after start gets no callbacks for
	 * that download.
	 */
	private void queryProgress() {
		if (mListenner == null)
			return;
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				while (running) {
					try {
						Thread.sleep(1000);
						Cursor cursor = mManager.query(query);
						if (cursor != null && cursor.moveToFirst()) {
							int statusindex = cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
							int status = cursor.getInt(statusindex);
							// running is cleared for every row read and restored only for pending,
							// paused or running; failed, successful or unknown statuses end the
							// loop after this pass. If no row comes back, running stays true and
							// polling continues.
							running = false;
							switch (status) {
							case DownloadManager.STATUS_PENDING:
							case DownloadManager.STATUS_PAUSED:
							case DownloadManager.STATUS_RUNNING:
								running = true;
								break;
							case DownloadManager.STATUS_FAILED:
								if (mListenner != null) {
									mListenner.onError("下载失败");
								}
								break;
							case DownloadManager.STATUS_SUCCESSFUL:
								if (mListenner != null) {
									mListenner.onSuccess();
								}
								break;
							default:
								break;
							}
							int byteindex = cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
							int bytes = cursor.getInt(byteindex);
							int totalindex = cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
							int total = cursor.getInt(totalindex);
							// total size is unknown (not positive) until the download has started
							if (total > 0) {
								// For 2,500,000 of 10,000,000 bytes this gives 25; the long
								// multiplication keeps bytes times 100 from overflowing int.
								int progress = (int) (bytes * 100L / total);
								if (mListenner != null) {
									mListenner.onProgress(progress);
								}
							}
						}
						if (cursor != null) {
							cursor.close();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	public long getDownid() {
		return downid;
	}

	public interface DownLoadListenner {
		void onProgress(int progress);

		void onError(String error);

		void onSuccess();
	}
	
	/**
	 * Returns a DownloadManager status constant, or 0 when the query yields no cursor or no row; 0
	 * matches none of those constants.
	 */
	public static int checkStatus(Context context,long downloadId){
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query downloadQuery = new DownloadManager.Query();
		//根据任务id给查询器设置过滤条件
		downloadQuery.setFilterById(downloadId);
		Cursor cursor = dm.query(downloadQuery);
		if(cursor!=null){
			try {
				// The finally block closes the cursor on this early return too.
				if (!cursor.moveToFirst()) {
					return 0;
				}
				int statusindex = cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
				return cursor.getInt(statusindex);
			} finally {
				cursor.close();
			}
		}else{
			return 0;
		}
	}

	public interface DownLoadStatusCallBack{
		void onStatus(int status);
	}
}
