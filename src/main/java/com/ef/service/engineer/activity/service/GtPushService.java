/*
 * Push service registered under the id "igexin" that starts the push SDK and supplies the client
 * id and app credentials used by the parent push service. onStart initializes PushManager, then
 * loads a cached client id and the manifest meta-data values. getClientInfo fetches the client id
 * from the SDK when none is known and stores it before deferring to the parent.
 */
package com.ef.service.engineer.activity.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.feature.aps.AbsPushService;

import org.json.JSONArray;
import org.json.JSONException;

public class GtPushService extends AbsPushService {
    public static final String ID = "igexin";

    @Override
    public void onStart(Context pContext, Bundle pArg1, String[] pReceivers) {
        PushManager.getInstance().initialize(pContext.getApplicationContext(), GtPushServices.class);
        SharedPreferences sp = pContext.getSharedPreferences("clientid_igexin", Context.MODE_PRIVATE);
        // The stored value wins; the current clientid is only the fallback when the preferences
        // file has no entry.
        clientid  = sp.getString(AbsPushService.PUSH_CLIENT_ID_NAME, clientid);
        //appid在manifest中配置会自动添加PUSH_APPID,在此处获取的方式
        appid = AndroidResources.getMetaValue("PUSH_APPID");
        appkey = AndroidResources.getMetaValue("PUSH_APPKEY");
        appsecret = AndroidResources.getMetaValue("PUSH_APPSECRET");
        Log.d("GtPushService", "onStart: "+clientid + "  "+appid);
    }
    @Override
    public String getClientInfo(Context pContext) {
        if (clientid == null) {
            // This runs only while no id is known, so a cached id from onStart skips both the SDK
            // lookup and the save.
            clientid = PushManager.getInstance().getClientid(pContext);
            Log.e("JAY","clientid:" + PushManager.getInstance().getClientid(pContext));
            saveClientId(pContext);
        }
        return super.getClientInfo(pContext);
    }

    @Override
    public String createMessage(IWebview webview,
                                JSONArray args,
                                String messageType,
                                Context pContext) throws JSONException {
        Log.d("GtPushService", "createMessage: "+messageType);
        return super.createMessage(webview,args,messageType,pContext);
    }

}
