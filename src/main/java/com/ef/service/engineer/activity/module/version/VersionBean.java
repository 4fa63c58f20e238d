/*
 * Holds one release description (download address, release time, version code, description and
 * update notes) and builds it from JSON text in jsonObjToObj. Because it is Serializable, it can
 * be put into an Intent or a Bundle.
 */
package com.ef.service.engineer.activity.module.version;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBean implements Serializable {

    /**
     * apkUrl : 下载地址
     * time : 发布时间
     * versionCode : 版本号
     * versionDecs : 版本描述
     * updateContent : 更新内容
     */

    private String apkUrl;
    private String time;
    private int versionCode;
    private String versionDecs;
    private String updateContent;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionDecs() {
        return versionDecs;
    }

    public void setVersionDecs(String versionDecs) {
        this.versionDecs = versionDecs;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * All five keys are required. getString and getInt throw JSONException when a key is missing
     * or its value has the wrong type, and the constructor throws when the text is not a JSON
     * object. In any of these cases the method returns null rather than a partly filled bean.
     */
    public static VersionBean jsonObjToObj(String responseContent) {
        VersionBean versionBean = new VersionBean();
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            versionBean.setApkUrl(jsonObject.getString("apkUrl"));
            versionBean.setTime(jsonObject.getString("time"));
            versionBean.setVersionCode(jsonObject.getInt("versionCode"));
            versionBean.setVersionDecs(jsonObject.getString("versionDecs"));
            versionBean.setUpdateContent(jsonObject.getString("updateContent"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return versionBean;
    }
}
