/*
 * Keeps a process-wide singleton that launches a one-pixel LiveActivity and later finishes it. The
 * activity is registered through setActivity, and finishActivity closes it and drops the
 * reference.
 */
package com.ef.service.engineer.activity.location.liveprocess.onepoint;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ScreenManager {
    public static ScreenManager instance;
    private Context mContext;
    private Activity activity;

    public static ScreenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the static instance never holds a caller's
                    // activity context.
                    instance = new ScreenManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ScreenManager(Context context) {
        mContext = context;
    }

    /**
     * 设置激活的Activity为1像素的Activity
     * @param mActivity
     */
    public void setActivity(Activity mActivity) {
        activity = mActivity;
        Log.d("mytag", "setActivity: "+this.activity+"   -->"+mActivity);
    }

    /**
     * 启动1像素的Activity
     */
    public void startActivity() {
        LiveActivity.actionToLiveActivity(mContext);
    }

    /**
     * 结束1像素的activity
     */
    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
        // The reference is cleared even when it was already null, so a repeated call does nothing.
        activity = null;
    }
}
