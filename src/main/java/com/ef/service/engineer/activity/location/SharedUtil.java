/*
 * Stores a timestamp and the user's profile fields in one SharedPreferences file named timer,
 * opened through the application context. An Editor is created on the first write and reused by
 * later writes, and each write is applied asynchronously.
 */
package com.ef.service.engineer.activity.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ef.service.engineer.activity.entity.UserInfo;

/**
 * SP工具
 */
public class SharedUtil {
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public SharedUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("timer", Context.MODE_MULTI_PROCESS);
    }

    public void writeTime(long date) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putLong("timer", date);
        editor.apply();
    }

    public long readTime() {
        // Returns 0 when no time has been written yet.
        return preferences.getLong("timer", 0);
    }

    /**
     * Clears by writing empty strings instead of removing keys; readUserInfo also defaults to
     * empty strings, so cleared and never-written fields read the same.
     */
    public void clearUserInfo(){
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

    public UserInfo readUserInfo(){
        UserInfo userInfo = new UserInfo();
        userInfo.setName(preferences.getString("Name",""));
        userInfo.setId(preferences.getString("userId",""));
        userInfo.setIcon(preferences.getString("userIcon",""));
        userInfo.setPhoneNumber(preferences.getString("userPhone",""));
        userInfo.setToken(preferences.getString("userToken",""));
        Log.d("SharedUtil", "readUserInfo() returned: " + userInfo.toString());
        return userInfo;
    }

    /**
     * Unlike the text file in FileUtil, this copy also keeps the token, under the same keys
     * readUserInfo reads.
     */
    public void writeUserInfo(UserInfo userInfo) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString("userIcon",userInfo.getIcon());
        editor.putString("userId",userInfo.getId());
        editor.putString("userToken",userInfo.getToken());
        editor.putString("Name",userInfo.getName());
        editor.putString("userPhone",userInfo.getPhoneNumber());
        editor.apply();

    }

}
