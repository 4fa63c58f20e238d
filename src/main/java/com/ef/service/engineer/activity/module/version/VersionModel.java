package com.ef.service.engineer.activity.module.version;

import okhttp3.Callback;

public interface VersionModel {

    /**
     * 检查版本
     * @param callback 回调
     */
    void checkVersion(Callback callback);

}
