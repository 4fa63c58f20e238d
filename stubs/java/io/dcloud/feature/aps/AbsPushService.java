// Stand-in for the web host's AbsPushService (io.dcloud.feature.aps): base of the push plugin, keeps the client's ids.
package io.dcloud.feature.aps;

import android.content.Context;
import android.os.Bundle;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsPushService {
    public static final String PUSH_CLIENT_ID_NAME = "clientid";
    private static final String PREFS = "clientid_igexin";
    protected String clientid;
    protected String appid;
    protected String appkey;
    protected String appsecret;

    public void onStart(Context pContext, Bundle pArg1, String[] pReceivers) {
    }

    public String getClientInfo(Context pContext) {
        JSONObject info = new JSONObject();
        try {
            info.put("clientid", orNull(clientid));
            info.put("appid", orNull(appid));
            info.put("appkey", orNull(appkey));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }

    public String createMessage(IWebview webview, JSONArray args, String messageType, Context pContext)
            throws JSONException {
        JSONObject message = new JSONObject();
        message.put("type", orNull(messageType));
        message.put("payload", args == null || args.opt(0) == null ? JSONObject.NULL : args.opt(0));
        return message.toString();
    }

    protected void saveClientId(Context pContext) {
        pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(PUSH_CLIENT_ID_NAME, clientid).commit();
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }
}
