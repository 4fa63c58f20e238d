/*
 * Hands one image URL to the system DownloadManager, which saves it under DCIM/jieyou in shared
 * external storage and shows a notification; the transfer itself runs outside this class.
 */
package com.ef.service.engineer.activity.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class ImageDownLoadUtils {

    private Context mContext;
    private static ImageDownLoadUtils instance;
    private DownloadManager mManager;

    /**
     * Reached only through getInstance with the application context, so the cached DownloadManager
     * does not hold an Activity.
     */
    private ImageDownLoadUtils(Context mContext) {
        this.mContext = mContext;
        mManager = (DownloadManager) this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static ImageDownLoadUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageDownLoadUtils.class) {
                if (instance == null) {
                    instance = new ImageDownLoadUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 下载图片，给出一张图片的请求url，使用系统DownLoadManager
     * 保存到 sdcard/DCIM/jieyou/xxx   xxx 就是图片名
     *
     * @param url 图片的请求url
     */
    public void downImage(String url) {
        // The file name is everything after the last '/', so a URL ending in "a/b.jpg?v=1" is
        // saved as "b.jpg?v=1".
        String newName = url.substring(url.lastIndexOf("/") + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 在通知栏中显示，下载完成后仍保留
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 设置存储地路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "jieyou/" + newName);
        mManager.enqueue(request);
    }

}
