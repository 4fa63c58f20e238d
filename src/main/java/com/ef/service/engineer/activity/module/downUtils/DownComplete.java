/*
 * Callback that receives the local path of a finished download.
 */
package com.ef.service.engineer.activity.module.downUtils;

public interface DownComplete {
    /**
     * @param targetUrl 下载完成的文件路径
     */
    void onComplete(String targetUrl);
}
