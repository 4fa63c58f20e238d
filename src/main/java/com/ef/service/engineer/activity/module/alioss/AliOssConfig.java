/*
 * Builds a singleton OSS client for the Shenzhen endpoint, using credentials fetched from an auth
 * URL. setOSSAuthCredentialsProvider must run before the first getInstance, because the
 * constructor throws when no provider is set. The decoder reshapes the auth server's reply into
 * the form the SDK provider reads. getPutObjectRequest turns a String or a byte array into an
 * upload request.
 */
package com.ef.service.engineer.activity.module.alioss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AliOssConfig {
    private static final String TAG = "AliOssConfig";

    private static AliOssConfig instance;
    private static Context sContext;
    private static OSS oss;
    private static OSSAuthCredentialsProvider sProvider;
    private static final String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";

    /**
     * Replaces any earlier provider, but an OSS client that already exists keeps the provider it
     * was built with.
     */
    public static void setOSSAuthCredentialsProvider(String authUrl) {
        sProvider = new OSSAuthCredentialsProvider(authUrl);
        sProvider.setDecoder(new OSSAuthCredentialsProvider.AuthDecoder() {
            @Override
            public String decode(String result) {
                // The reply needs more than two characters because its first and last characters
                // are stripped. For example, a 10-character reply keeps the characters at indexes
                // 1 through 8.
                if (result != null && result.length() > 2) {
                    result = result.substring(1, result.length() - 1);
                    try {
                        // Only the nested "Credentials" object is passed on; the rest of the reply
                        // is discarded.
                        JSONObject credentials = new JSONObject(result).getJSONObject("Credentials");
                        //成功的状态码 200
                        credentials.put("StatusCode", 200);
                        Log.d(TAG, "decode: " + credentials.toString());
                        return credentials.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Null covers both a reply that is too short and one that fails to parse as JSON.
                return null;
            }
        });
    }

    private AliOssConfig(Context context) {
        sContext = context;
        if (sProvider == null) {
            // Throws before the instance field is assigned, so a later getInstance can try again
            // once a provider has been set.
            throw new NullPointerException("sProvider can not null");
        } else {
            oss = new OSSClient(context, endpoint, sProvider);
        }
    }

    public static AliOssConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AliOssConfig.class) {
                if (instance == null) {
                    // Uses the application context, so the static fields never hold an activity.
                    instance = new AliOssConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public OSS getOss() {
        return oss;
    }


    public void putObject(String bucket, String objectKey, Object obj) {
        PutObjectRequest put = getPutObjectRequest(bucket, objectKey, obj);

    }

    private PutObjectRequest getPutObjectRequest(String bucket, String objectKey, Object obj) {
        // Picks the PutObjectRequest constructor by runtime type. Any other type, including null,
        // prints an exception and yields null.
        if (obj instanceof String) {
            return new PutObjectRequest(bucket, objectKey, (String) obj);
        } else if (obj instanceof byte[]) {
            return new PutObjectRequest(bucket, objectKey, (byte[]) obj);
        } else {
            try {
                throw new Exception(" 参数类型不合法");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
