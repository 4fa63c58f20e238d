/*
 * Sends a sign-in or sign-out request through the shared OkHttp client and shows the server's
 * reply, or the failure message, as a toast. The user id comes from the application-wide userInfo
 * and is empty when no user is set. The toast is posted to the main looper because OkHttp
 * callbacks arrive on its worker threads.
 */
package com.ef.service.engineer.activity.module.calender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.httphelper.ClientHelper;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 签到、签退：把记录发给服务器，并提示服务器的答复
 */
public class SignUtils {
    private static final String TAG = "SignUtils";
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SignUtils(Context context) {
        mContext = context;
    }

    public void startSignin(String mac, String lat, String lng, String address) {
        sign(true, mac, lat, lng, address);
    }

    public void startSignout(String mac, String lat, String lng, String address) {
        sign(false, mac, lat, lng, address);
    }

    /**
     * mode true means sign-in and false sign-out; the other four values go to
     * OkHttpRequestHelper.signIn unchanged.
     */
    private void sign(boolean mode, String mac, String lat, String lng, String address) {
        String userId = JyEngineerApplication.userInfo == null ? "" : JyEngineerApplication.userInfo.getId();
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.signIn(mode, mac, lat, lng, address, userId))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        show("签到失败：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The raw body text is shown as it is, not parsed.
                        show(response.body().string());
                    }
                });
    }

    /**
     * Logs the message on the calling thread, then shows the toast on the main thread.
     */
    private void show(final String message) {
        Log.d(TAG, "show: " + message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(mContext, message);
            }
        });
    }
}
