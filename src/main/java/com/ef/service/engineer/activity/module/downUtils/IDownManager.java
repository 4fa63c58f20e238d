/*
 * Download contract: set a completion callback, start a download by URL, and poll its progress by
 * id.
 */
package com.ef.service.engineer.activity.module.downUtils;

import android.content.Context;

public interface IDownManager {
    void setComplete(DownComplete complete);

    /**
     * @return 下载id
     */
    long load(Context context, String url);

    /**
     * @return 已下载的百分比，大小未知时为0
     */
    float getProgress(Context context, long id);
}
