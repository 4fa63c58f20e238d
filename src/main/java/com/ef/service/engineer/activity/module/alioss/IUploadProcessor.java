package com.ef.service.engineer.activity.module.alioss;

public interface IUploadProcessor {
    /**
     * 上传文件
     * @param bucket
     * @param path
     * @param fileName
     * @param callback
     */
    void uploadFile(String bucket, String path, String fileName, ILoadCallback callback);

    /**
     * 下载文件
     * @param bucket
     * @param fileName
     * @param callback
     */
    void downLoadFile(String bucket, String fileName, ILoadCallback callback);
}
