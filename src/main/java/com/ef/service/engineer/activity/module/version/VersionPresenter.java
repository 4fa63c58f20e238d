/*
 * Asks VersionModelImpl for the latest release and reports the outcome to a VersionResult: a
 * parsed VersionBean on success, or a message on network or parse failure.
 */
package com.ef.service.engineer.activity.module.version;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VersionPresenter {

    private VersionModel mVersionModel;
    private VersionResult mVersionResult;

    private static final String TAG = "VersionPresenter";

    public VersionPresenter(VersionResult versionResult) {
        this.mVersionResult = versionResult;
        mVersionModel = new VersionModelImpl();
    }

    public void checkVersion() {
        mVersionModel.checkVersion(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mVersionResult.getVersionFails("版本检查失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseContent = response.body().string();
                if (responseContent.length() > 1) {
                    // Drops the first and last character of the body, e.g. "[{...}]" becomes
                    // "{...}", before it is parsed as a JSON object.
                    responseContent = responseContent.substring(1, responseContent.length() - 1);
                }
                // Bodies of five characters or fewer after trimming are ignored with no callback
                // at all, so the caller hears nothing in that case.
                if (responseContent.length() > 5) {
                    VersionBean versionBean = VersionBean.jsonObjToObj(responseContent);
                    if (versionBean == null) {
                        mVersionResult.getVersionFails("版本检查失败：" + responseContent);
                    } else {
                        mVersionResult.getVersionSuccess(versionBean);
                    }
                }
            }
        });
    }
}
