/*
 * Broadcast receiver that logs notification events through FileUtil.writeLogcat and restarts the
 * push service after boot. The four notification actions are logged from their extras and then
 * still handed to the parent receiver; only the boot action skips the parent.
 */
package com.ef.service.engineer.activity.service;

import android.content.Context;
import android.content.Intent;

import com.ef.service.engineer.activity.location.FileUtil;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.aps.APSFeatureImpl;
import io.dcloud.feature.aps.NotificationReceiver;

public class MyGTNotificationReceiver extends NotificationReceiver {
    //******可以自行进行扩充处理********
    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        //接收到状态栏消息时的广播，可以进行相应消息记录。
        String action = pIntent.getAction();
        if(APSFeatureImpl.CREATE_NOTIFICATION.equals(action)){
            // Missing int and long extras are logged as 0, and missing strings as null.
            FileUtil.writeLogcat(pContext, "CREATE_NOTIFICATION:  title="+pIntent.getStringExtra("title")+"&content="+
                    pIntent.getStringExtra("content")+"&nid="+pIntent.getIntExtra("nId", 0)+
                    "&when="+pIntent.getLongExtra("when", 0)+"&appid="+pIntent.getStringExtra("appid"));
        }else if(APSFeatureImpl.REMOVE_NOTIFICATION.equals(action)){
            FileUtil.writeLogcat(pContext, "REMOVE_NOTIFICATION:  id="+pIntent.getIntExtra("id", 0));
        }else if(APSFeatureImpl.CLEAR_NOTIFICATION.equals(action)){
            FileUtil.writeLogcat(pContext, "CLEAR_NOTIFICATION:  _appId="+pIntent.getStringExtra("_appId"));
        }else if(APSFeatureImpl.CLILK_NOTIFICATION.equals(action)){
            FileUtil.writeLogcat(pContext, "CLILK_NOTIFICATION:  _appId="+pIntent.getStringExtra("appid"));
        }
//      接收到开机启动广播后，启动服务，
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // After boot, GtPushService is started directly, and the parent onReceive is not
            // called for this action.
            Logger.d("ACTION_BOOT_COMPLETED:开机初始化.");
            pContext.startService(new Intent(pContext, GtPushService.class));
        }else {
            super.onReceive(pContext, pIntent);
        }
    }

}
