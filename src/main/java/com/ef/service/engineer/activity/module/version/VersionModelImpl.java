/*
 * Performs the version check by sending the request from OkHttpRequestHelper asynchronously
 * through its own OkHttp client; the callback runs on an OkHttp worker thread.
 */
package com.ef.service.engineer.activity.module.version;

import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;

import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class VersionModelImpl implements VersionModel {

    OkHttpClient mOkHttpClient;

    public VersionModelImpl() {
        mOkHttpClient = new OkHttpClient();
    }

    @Override
    public void checkVersion(Callback callback) {
        mOkHttpClient.newCall(OkHttpRequestHelper.checkVersion()).enqueue(callback);
    }
}
