/*
 * Saves and reads the signed-in user's fields, a time value, a download id and a version code in
 * one SharedPreferences file named "timer", opened through the application context. Every write
 * puts values through one editor that is created lazily and then reused, and finishes with apply,
 * which updates memory at once and writes to disk in the background. Reads fall back to empty
 * strings or 0, so a user that was cleared or never saved comes back as a UserInfo with empty
 * fields rather than null.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ef.service.engineer.activity.entity.UserInfo;

public class SharedUtil {

    /**
     * Created by the first write method called and reused by all later writes on this instance.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public SharedUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("timer", Context.MODE_MULTI_PROCESS);
    }


    public void writeTime(long time) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putLong("timer", time);
        editor.apply();
    }

    public long readTime() {
        return preferences.getLong("timer", 0);
    }

    /**
     * Writes empty strings instead of removing the keys, so readUserInfo cannot tell a cleared
     * user from one never saved.
     */
    public void clearUserInfo() {
        if (editor == null) {
            editor = preferences.edit();
        }

        editor.putString("userIcon", "");
        editor.putString("userId", "");
        editor.putString("userToken", "");
        editor.putString("Name", "");
        editor.putString("userPhone", "");

        editor.apply();
    }


    public UserInfo readUserInfo() {
        UserInfo info = new UserInfo();
        info.setName(preferences.getString("Name", ""));
        info.setId(preferences.getString("userId", ""));
        info.setIcon(preferences.getString("userIcon", ""));
        info.setPhoneNumber(preferences.getString("userPhone", ""));
        info.setToken(preferences.getString("userToken", ""));
        Log.d("SharedUtil", "readUserInfo() returned: " + info.toString());
        return info;
    }

    /**
     * userInfo must be non-null; its five fields are stored under the same keys that readUserInfo
     * and clearUserInfo use.
     */
    public void writeUserInfo(UserInfo userInfo) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString("userIcon", userInfo.getIcon());
        editor.putString("userId", userInfo.getId());
        editor.putString("userToken", userInfo.getToken());
        editor.putString("Name", userInfo.getName());
        editor.putString("userPhone", userInfo.getPhoneNumber());
        editor.apply();
    }


    public void writeVersionDownLoadId(long dowmloadId) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putLong("versionDownLoadid", dowmloadId);
        editor.apply();
    }


    /**
     * Returns 0 when no download id has been stored.
     */
    public long readVersionDownLoadId() {

        return preferences.getLong("versionDownLoadid", 0);
    }

    public void writeVersionCode(int versionCode) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putInt("versionCode", versionCode);
        editor.apply();
    }

    public int readVersionCode() {
        return preferences.getInt("versionCode", 0);
    }


}
