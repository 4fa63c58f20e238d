/*
 * Builds one OkHttpClient on the first getInstance call and returns that same client from
 * GetClient every time.
 */
package com.ef.service.engineer.activity.httphelper;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the app shares.
 */
public class ClientHelper {
    private static ClientHelper instance;
    private OkHttpClient mClient;

    private ClientHelper() {
        mClient = new OkHttpClient();
    }

    public static ClientHelper getInstance() {
        // Checked again inside the lock so two threads racing past the first check still create
        // only one instance.
        if (instance == null) {
            synchronized (ClientHelper.class) {
                if (instance == null) {
                    instance = new ClientHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient GetClient() {
        return mClient;
    }
}
