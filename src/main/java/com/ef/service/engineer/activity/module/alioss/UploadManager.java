/*
 * A singleton facade that forwards uploads and downloads to whichever IUploadProcessor was set
 * last. setProcessor must be called before either method, because both methods call the processor
 * directly.
 */
package com.ef.service.engineer.activity.module.alioss;

public class UploadManager implements IUploadProcessor {
    private static UploadManager instance;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置实际执行上传和下载的处理器
     * @param processor
     */
    public void setProcessor(IUploadProcessor processor) {
        // Because the instance is shared, this replaces the processor for every later call across
        // the app.
        mProcessor = processor;
    }

    private IUploadProcessor mProcessor;

    @Override
    public void uploadFile(String bucket, String path, String fileName, ILoadCallback callback) {
        mProcessor.uploadFile(bucket, path, fileName, callback);
    }

    @Override
    public void downLoadFile(String bucket, String fileName, ILoadCallback callback) {
        mProcessor.downLoadFile(bucket, fileName, callback);

    }
}
