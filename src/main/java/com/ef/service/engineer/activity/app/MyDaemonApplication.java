/*
 * Base Application that builds a DaemonClient from the subclass's getDaemonConfigurations in its
 * constructor and passes the base context to it once, in attachBaseContext.
 */
package com.ef.service.engineer.activity.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.marswin89.marsdaemon.IDaemonClient;

public abstract class MyDaemonApplication extends MultiDexApplication {
    private IDaemonClient mDaemonClient;
    private boolean mHasAttachBaseContext = false;

    public MyDaemonApplication() {
        mDaemonClient = new DaemonClient(getDaemonConfigurations());
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The flag turns any repeat call into a no-op, so the client receives the context only
        // once.
        if (mHasAttachBaseContext)
            return;
        mHasAttachBaseContext = true;
        super.attachBaseContext(base);
        mDaemonClient.onAttachBaseContext(base);
        attachBaseContextByDaemon(base);
    }

    /**
     * Hook for subclasses, because attachBaseContext is final; it runs after the client has the
     * context.
     */
    public void attachBaseContextByDaemon(Context base) {
    }

    protected abstract DaemonConfigurations getDaemonConfigurations();



}
