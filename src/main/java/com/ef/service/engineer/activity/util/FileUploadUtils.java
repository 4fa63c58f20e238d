/*
 * Uploads local files to Aliyun OSS in two stages. First, an uploadFiles overload sends the bare
 * file names and metadata to the server through OkHttp. Then the shared response callback parses
 * the folder and object keys the server returns and puts each existing local file to OSS under
 * those keys. Progress and the final result go to the single FileUploadCallBack set with
 * setCallBack. The batch's names and full paths live in singleton fields that the callback reads
 * later, so setCallBack and uploadFiles must run before the response arrives, and a new batch
 * started in between replaces that state.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dcloud.android.annotation.NonNull;
import com.ef.service.engineer.activity.httphelper.ClientHelper;
import com.ef.service.engineer.activity.httphelper.OkHttpRequestHelper;
import com.ef.service.engineer.activity.module.alioss.AliOssConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FileUploadUtils {
    private static final String TAG = "FileUploadUtils";
    /**
     * Single shared instance; getInstance builds it from the application context, so no Activity
     * is kept alive by it.
     */
    private static FileUploadUtils instance;
    private Context mContext;
    private FileUploadCallBack mCallBack;
    /**
     * mFiles holds the '|'-terminated bare names and mFullPathFiles the caller's original
     * '|'-separated paths; the response callback pairs both with the returned keys by index.
     */
    private String mFiles = "", mFullPathFiles = "", mFileType = "";
    private JSONObject mObject;
    private String activityName = "com.ef.service.engineer.activity";
    private String basepath;

    private FileUploadUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Double-checked creation; once the instance exists, the context passed to later calls is
     * ignored.
     */
    public static FileUploadUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUploadUtils.class) {
                if (instance == null) {
                    instance = new FileUploadUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public interface FileUploadCallBack {
        /**
         * @param current 进度
         */
        void onProgress(int current);

        /**
         * 最后结果
         * 回调
         * 成功时为合并的文件名，分隔符是｜
         * error
         */
        void onResult(String flag, String message);
    }

    /**
     * Returns the shared instance so the call can be chained with uploadFiles; a later setCallBack
     * replaces the listener even for a batch still waiting on its response.
     */
    public FileUploadUtils setCallBack(FileUploadCallBack mCallBack) {
        this.mCallBack = mCallBack;
        return instance;
    }

    public void uploadFiles(String files, String path, String basepath) {
        this.basepath = basepath;
        if (TextUtils.isEmpty(files)) {
            if (mCallBack != null) {
                mCallBack.onResult("error", "files can not be null");
            }
            return;
        }
        String[] pathFiles = files.split("\\|");
        mFiles = "";
        mFullPathFiles = "";
        mFullPathFiles = files;
        for (int i = 0; i < pathFiles.length; i++) {
            String name = pathFiles[i].substring(pathFiles[i].lastIndexOf("/") + 1);
            mFiles += name + "|";
        }
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.getOssKeysBase(mFiles, path)).enqueue(mClientCallback);
    }

    /**
     * 外部调用的方法
     * 上传文件到阿里云OSS
     * @param files 需要上传的文件，全路径
     * @param filetype 上传的文件类型
     */
    public void uploadFiles(@NonNull String files, @NonNull String objs, @NonNull String filetype, String basepath) {
        this.basepath = basepath;
        this.mFileType = filetype;
        if (TextUtils.isEmpty(files) || TextUtils.isEmpty(filetype)) {
            if (mCallBack != null) {
                mCallBack.onResult("error", "files or filetype can not be null");
            }
            return;
        }
        String[] pathFiles = files.split("\\|");
        Log.d(TAG, "uploadFiles: " + files);
        mFiles = "";
        mFullPathFiles = files;
        for (int i = 0; i < pathFiles.length; i++) {
            String name = pathFiles[i].substring(pathFiles[i].lastIndexOf("/") + 1);
            mFiles += name + "|";
        }
        JSONObject mObj = JSONObject.parseObject(objs);
        mObject = mObj;
        // filetype picks the key request: "OA" sends the OA fields and coordinates, "个人头像" sends
        // only userid, and any other value sends filetype, infoid, userid and username; absent
        // keys go as empty strings.
        if (TextUtils.equals(filetype, "OA")) {
            // An empty or missing attch_lat or attch_lng is sent as 0; any other text goes through
            // Double.parseDouble, which throws NumberFormatException if it is not numeric.
            ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.getOssKeysBase(mFiles, getObjValue(mObj, "attch_gzry"),
                    getObjValue(mObj, ""), getObjValue(mObj, "attch_gzryxm"),
                    getObjValue(mObj, "oa_attch_type"), getObjValue(mObj, "oa_companyid"),
                    getObjValue(mObj, "oa_templetid"), getObjValue(mObj, "oa_review_id_main"),
                    getObjValue(mObj, "oa_review_id"), getObjValue(mObj, "oa_attch_name"),
                    TextUtils.isEmpty(getObjValue(mObj, "attch_lat")) ? 0 : Double.parseDouble(getObjValue(mObj, "attch_lat")),
                    TextUtils.isEmpty(getObjValue(mObj, "attch_lng")) ? 0 : Double.parseDouble(getObjValue(mObj, "attch_lng")),
                    getObjValue(mObj, ""),
                    getObjValue(mObj, "col_path"))).enqueue(mClientCallback);
        } else if (TextUtils.equals(filetype, "个人头像")) {
            ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.getOssKeysForIcon(mFiles, getObjValue(mObj, "userid"))).enqueue(mClientCallback);
        } else {
            ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.getOssKeysOther(mFiles, getObjValue(mObj, "filetype"),
                    getObjValue(mObj, "infoid"), getObjValue(mObj, "userid"), getObjValue(mObj, "username"),
                    getObjValue(mObj, ""))).enqueue(mClientCallback);
        }

    }

    /**
     * Returns "" when the object is null or lacks the key, so absent metadata reaches the request
     * builders as an empty string.
     */
    private String getObjValue(JSONObject mObj, String key) {
        if (mObj != null && mObj.containsKey(key)) {
            return mObj.getString(key);
        }
        return "";
    }

    /**
     * The request is enqueued with empty callbacks, so neither a failure nor the server reply
     * reaches the caller.
     */
    public void DeletePhotoInfo(String processId, String subId) {
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.DeletePhotoInfo(processId, subId)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Same pattern as DeletePhotoInfo: the delete request is enqueued and its outcome is
     * discarded.
     */
    public void deleteFiles(String files, String fileType, String infoId, String userId, String engineerName, String otherInfo, String isToday) {
        ClientHelper.getInstance().GetClient().newCall(OkHttpRequestHelper.fileToALYunDelete(files, fileType, infoId, userId, engineerName, otherInfo, isToday)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Shared by every uploadFiles request; OkHttp runs it on a background thread, so onProgress
     * and onResult reach the listener off the main thread.
     */
    private Callback mClientCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, "errorAAAA: " + e.getMessage());
            mCallBack.onResult("error", e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String str = response.body().string();
            Log.d(TAG, "onResponse: " + str);
            // Only a body containing "上传成功" counts as success. Two characters are stripped from
            // each end and the rest split on '|': index 1 is the OSS folder, index 2 the
            // ';'-separated keys, e.g. "…|dir|k1;k2" yields objects "dir/k1" and "dir/k2".
            if (str.contains("上传成功")) {
                String trimmed = str.substring(2, str.length() - 2);
                String[] strs = trimmed.split("\\|");
                try {
                    String folderName = strs[1];
                    String keyStr = strs[2];
                    String[] keyHZ = keyStr.split(";");
                    // Java's split drops the trailing empty entry left by the final '|' in mFiles,
                    // so names lines up index for index with keyHZ and tempFileStrs.
                    String[] names = mFiles.split("\\|");
                    Log.i(TAG, mFullPathFiles);
                    String[] tempFileStrs = mFullPathFiles.split("\\|");
                    String aliFileNamesForDB = "";

                    for (int i = 0; i < names.length; i++) {
                        if (!TextUtils.isEmpty(names[i])) {
                            String file = folderName + "/" + keyHZ[i];
                            // The folder/key is recorded even when the local file does not exist,
                            // and progress is still reported for it.
                            aliFileNamesForDB = aliFileNamesForDB + file + "|";
                            String fullPaht = tempFileStrs[i].replace("file://", "");
                            File localFile = new File(fullPaht);
                            Log.i(TAG, fullPaht);
                            if (localFile.exists()) {
                                // putObject blocks, so files upload one after another on the
                                // callback thread before each progress report.
                                PutObjectRequest objectRequest = new PutObjectRequest("jyou", folderName + "/" + keyHZ[i], fullPaht);
                                OSS oss = AliOssConfig.getInstance(mContext).getOss();
                                PutObjectResult result = oss.putObject(objectRequest);
                                if (result != null) {
                                    if (fullPaht.indexOf(activityName) != -1) {
                                        Log.i(TAG, "success>" + fullPaht);
                                    }
                                }
                            }
                            if (mCallBack != null) {
                                // Percent is based on the number of returned keys: with two keys,
                                // i=0 reports 50 and i=1 reports 100.
                                mCallBack.onProgress((100 * (i + 1)) / keyHZ.length);
                            }
                        }
                    }
                    // On success the message is the '|'-terminated list of folder/key names, e.g.
                    // "dir/k1|dir/k2|".
                    mCallBack.onResult("success", aliFileNamesForDB);
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log.i(TAG, "err1>" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "err2>" + e.getMessage());
                    mCallBack.onResult("error", e.getMessage());
                    String keyStr = strs.length > 2 ? strs[2] : "";
                    String[] keyHZ = keyStr.split(";");
                    String folderName = strs.length > 1 ? strs[1] : "";
                    String newKeyName = "";
                    for (String s : keyHZ) {
                        newKeyName += folderName + "/" + s + "|";
                    }
                }
            } else {
                mCallBack.onResult("error", "上传失败");
            }
        }
    };

}
