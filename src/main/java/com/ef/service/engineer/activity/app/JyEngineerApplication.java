/*
 * Application subclass that sets up process-wide services and holds static shared state read
 * elsewhere, such as context and the stored userInfo. onCreate installs the crash handler, sets
 * MLog's debug flag to false and initialises the speech SDK. When a saved user exists, it also
 * points the OSS credentials provider at a URL carrying that user's id. getDaemonConfigurations
 * supplies the keep-alive setup to MyDaemonApplication.
 */
package com.ef.service.engineer.activity.app;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.route.BusStep;
import com.ef.service.engineer.activity.entity.UserInfo;
import com.ef.service.engineer.activity.location.service.MyLocationReceiver;
import com.ef.service.engineer.activity.location.service.MyLocationService;
import com.ef.service.engineer.activity.location.service.SubReceiver;
import com.ef.service.engineer.activity.location.service.SubService;
import com.ef.service.engineer.activity.module.alioss.AliOssConfig;
import com.ef.service.engineer.activity.util.CrashHandler;
import com.ef.service.engineer.activity.util.MLog;
import com.ef.service.engineer.activity.util.SharedUtil;
import com.iflytek.cloud.SpeechUtility;
import com.marswin89.marsdaemon.DaemonConfigurations;

import java.util.List;

import org.json.JSONArray;

public class JyEngineerApplication extends MyDaemonApplication {
    public static List<BusStep> busSteps;
    public static JSONArray array;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        CrashHandler.getInstance().init(this);
        MLog.setIsDebug(false);
        SpeechUtility.createUtility(JyEngineerApplication.this, "appid=YOUR_APP_ID,force_login=true");
        // userInfo stays null when nothing is saved, and then no OSS provider is set.
        userInfo = new SharedUtil(this).readUserInfo();
        if (userInfo != null)
            AliOssConfig.setOSSAuthCredentialsProvider("http://api.example/OssAliService.asmx/authCredentials?userid=" + userInfo.getId());
    }

    //系统UserInfo
    public static UserInfo userInfo;
    public static boolean userZbarCode = true;
    //系统应用颜色
    public static String systemColor = "#3499da";
    //系统版本号
    public static int VERSION_CODE;

    /**
     * 进程保活
     */
    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // Called from the MyDaemonApplication constructor, before this class's onCreate, so it
        // must not depend on anything set there, such as context or userInfo.
        DaemonConfigurations.DaemonConfiguration configuration1 =
                new DaemonConfigurations.DaemonConfiguration(
                        "com.ef.service.engineer.activity:jylocation",
                        MyLocationService.class.getCanonicalName(), MyLocationReceiver.class.getCanonicalName());
        // The second pair names a separate :protect process with SubService and SubReceiver,
        // alongside the :jylocation pair built above.
        DaemonConfigurations.DaemonConfiguration configuration2 =
                new DaemonConfigurations.DaemonConfiguration(
                        "com.ef.service.engineer.activity:protect",
                        SubService.class.getCanonicalName(), SubReceiver.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new DaemonConfigurations.DaemonListener() {
            @Override
            public void onPersistentStart(Context context) {

            }

            @Override
            public void onDaemonAssistantStart(Context context) {

            }

            // Only this callback does anything, writing a debug log line; the two start callbacks
            // are empty.
            @Override
            public void onWatchDaemonDaed() {
                Log.d("JY application", "onWatchDaemonDaed: ");
            }
        };
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }
}
