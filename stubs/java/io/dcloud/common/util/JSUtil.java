// Stand-in for the web host's JSUtil (io.dcloud.common.util): JS literals and callbacks to the page.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    public static String wrapJsVar(String value) {
        return JSONObject.quote(value);
    }

    public static String wrapJsVar(boolean value) {
        return value ? "true" : "false";
    }

    public static void execCallback(IWebview pWebview, String callbackId, String message, int status,
                                    boolean keepCallback) {
        pWebview.onCallback(callbackId, message, status, keepCallback);
    }

    public static void execCallback(IWebview pWebview, String callbackId, String message, int status,
                                    boolean isJson, boolean keepCallback) {
        // This stub ignores isJson, which the library uses to pass the message as JSON rather than
        // as text.
        pWebview.onCallback(callbackId, message, status, keepCallback);
    }
}
