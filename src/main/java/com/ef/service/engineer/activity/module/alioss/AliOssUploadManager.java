/*
 * Implements the upload-processor interface with empty bodies, so calls to it return without
 * calling either callback method.
 */
package com.ef.service.engineer.activity.module.alioss;

public class AliOssUploadManager implements IUploadProcessor {
    @Override
    public void uploadFile(String bucket, String path, String fileName, ILoadCallback callback) {
    }

    @Override
    public void downLoadFile(String bucket, String path, ILoadCallback callback) {

    }
}
