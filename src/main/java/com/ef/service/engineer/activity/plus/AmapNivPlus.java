/*
 * Exposes a JavaScript-callable method that opens RouteNaviActivity with route coordinates sent
 * from the web page. The second argument is parsed as a JSON array. Its first five entries are
 * packed as strings into a Bundle under the extra "enInfo". The activity is then started for a
 * result with request code 3.
 */
package com.ef.service.engineer.activity.plus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ef.service.engineer.activity.activity.RouteNaviActivity;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class AmapNivPlus extends StandardFeature {
    @Override
    public void init(AbsMgr pAbsMgr, String pFeatureName) {
    }

    @Override
    public void dispose(String pAppid) {
    }

    public String ampNivPlus(IWebview pWebView,JSONArray pArgs){
        Log.e("JAY","111");
        //页面跳转到导航界面
        JSONArray RouteInfo = null;
        try {
            // Index 1 of the arguments holds the route as a JSON string; if it is missing or is
            // not an array, the JSONException is caught and no activity starts.
            RouteInfo = new JSONArray(pArgs.optString(1));
            Intent intent = new Intent(pWebView.getActivity(),RouteNaviActivity.class);
            Bundle bundle = new Bundle();
            Log.e("JAY",RouteInfo.getString(0));
            bundle.putString("slng",RouteInfo.getString(0));
            bundle.putString("slat",RouteInfo.getString(1));
            bundle.putString("dlng",RouteInfo.getString(2));
            bundle.putString("dlat",RouteInfo.getString(3));
            bundle.putString("enID",RouteInfo.getString(4));
            intent.putExtra("enInfo",bundle);
            pWebView.getActivity().startActivityForResult(intent,3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same fixed value is returned whether or not navigation started.
        return JSUtil.wrapJsVar("212121");
    }
}
