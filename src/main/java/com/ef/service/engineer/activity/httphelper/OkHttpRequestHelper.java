/*
 * Builds OkHttp Request objects for a set of web-service endpoints and never sends them; callers
 * execute the returned Request with their own client. Each public builder fills a HashMap with
 * form fields, turns it into a form-encoded body through mapToBody, and posts it to a URL built
 * from the shared host constants. The location, sign-in, version, token, payment, order and lookup
 * builders also add a Linces field, while the file-upload and delete builders don't. The only
 * mutable state is upTime, which sendLocation reads and writes, so sendLocation can return null
 * and callers must check for it.
 */
package com.ef.service.engineer.activity.httphelper;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpRequestHelper {
    /**
     * The host constants below share one server; each builder appends an endpoint name to one of
     * them, so a method's base constant decides which service file handles it.
     */
    private final static String BASE_URL = "http://app-server.example/efwebservice_msg.asmx/";
    /**
     * Ends with the userid query key, so a caller appends the user id directly to build the full
     * URL.
     */
    public static final String OSS_SIGN_URL = "http://app-server.example/OssAliService.asmx/authCredentials?userid=";
    private static final String HOST_URL = "http://app-server.example/";
    private final static String WEB_URL = "http://app-server.example/efwebservice.asmx/";
    /**
     * One generic endpoint; getOrderId and update_paying both post here and differ only in the
     * commandname field, which the server uses to pick the operation.
     */
    private final static String GLOBAL_URL = HOST_URL + "efwebservice_sales.asmx/Execute_Base";
    private static final String TAG = "OkHttpRequestHelper";

    /**
     * Last timestamp accepted by sendLocation. It is static, so it persists across calls for the
     * life of the process, and it starts as the empty string.
     */
    private static String upTime = "";

    private static Request getHtml() {
        return new Request.Builder()
                .url(HOST_URL + "efwebservice_msg.asmx/getHtml")
                .build();
    }

    /**
     * Posts the engineer id to FindByEngineerAddress; the map is sized 2 because exactly two
     * fields go in.
     */
    public static Request findByEngineerAddress(String employeeId) {
        Request.Builder requestBuilder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>(2);
        map.put("engineerid", employeeId);
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return requestBuilder.url(HOST_URL + "efwebservice.asmx/FindByEngineerAddress")
                .post(mapToBody(map))
                .build();
    }

    /**
     * objSign must start with "gps" followed by employeeId and have three trailing characters; the
     * date field is whatever lies between them.
     */
    public static Request sendLocationList(String objParam, String employeeId, String objSign) {
        Request.Builder requestBuilder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("objParam", objParam);
        map.put("engineerID", employeeId);
        // Example: employeeId "42" and objSign "gps42XYZ123" give a prefix length of 5 and an end
        // index of 11 - 3 = 8, so date is "XYZ". A sign shorter than the prefix plus three
        // characters makes substring throw.
        map.put("date", objSign.substring(("gps" + employeeId).length(), objSign.length() - 3));
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return requestBuilder.url(WEB_URL + "AddGpsInfo_List").post(mapToBody(map)).build();
    }

    /**
     * Drops duplicate fixes: if time equals the last accepted time, no request is built and null
     * is returned; otherwise the time is recorded before the request is built.
     */
    public static Request sendLocation(String param, String time) {
        // TextUtils.equals treats two nulls as equal, so a first call with an empty time matches
        // the initial upTime and returns null.
        if (TextUtils.equals(time, upTime)) {
            return null;
        }
        // Recorded before the request is sent, so a send that later fails still blocks a retry
        // with the same time.
        upTime = time;
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("objParam", param);
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(WEB_URL + "AddGpsInfo").post(mapToBody(map)).build();
    }

    /**
     * Asks for the first page of sign records matching signDate, at most 31 rows per page;
     * signDate goes straight into the strWhere field.
     */
    public static Request getSignInfo(String signDate) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("strWhere", signDate);
        map.put("pgindex", "1");
        map.put("pageSize", "31");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(WEB_URL + "GetSign_Info").post(mapToBody(map)).build();
    }

    public static Request signIn(boolean mode, String deviceInfo, String lat, String lng, String address, String userId) {
        Log.d(TAG,
                "signIn: "
                        + mode
                        + " "
                        + deviceInfo
                        + " "
                        + lat
                        + " "
                        + lng
                        + " "
                        + address
                        + " "
                        + userId
        );
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        // The first label is sent when mode is true, the second when it is false.
        map.put("signmode", mode ? "上班" : "下班");
        map.put("mac", deviceInfo);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("address", address);
        // The memo field is always sent empty, and operatortype is fixed to "E" as in
        // checkVersion.
        map.put("memo", "");
        map.put("userid", userId);
        map.put("operatortype", "E");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(WEB_URL + "AddSign_Info").post(mapToBody(map)).build();
    }

    public static Request checkVersion() {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "E");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        // Uses BASE_URL, the message service, rather than WEB_URL like the location and sign
        // builders.
        return builder.url(BASE_URL + "checkversion_engineer_read").post(mapToBody(map)).build();
    }

    public static Request getToken(String id, String name, String icon) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", id);
        map.put("username", name);
        map.put("photo", icon);
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(BASE_URL + "Update_Token").post(mapToBody(map)).build();
    }

    /**
     * Copies every entry into a FormBody. HashMap key order is not insertion order, so the field
     * order in the encoded body can differ from the order the builders put them in.
     */
    private static RequestBody mapToBody(@NonNull HashMap<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            builder.add(key, map.get(key));
        }
        return builder.build();
    }

    private static Headers mapToHeaders(@NonNull HashMap<String, String> map) {
        Headers.Builder builder = new Headers.Builder();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            builder.add(key, map.get(key));
        }
        return builder.build();
    }

    //===============================微信支付宝支付相关接口=====================================
    public static Request payTest(int payType, String money, String infoId, String extraInfo) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "testuser");
        map.put("company", "company");
        map.put("phone", "13800000000");
        map.put("payid", "FS132065906837812500");
        map.put("paytype", "微信");
        map.put("creatorcompany", "24258");
        return builder.url("http://shop-server.example/CloudBuyService.asmx/getPayByMobile").post(mapToBody(map)).build();
    }

    /**
     * Only payType 21 and 22 are accepted; any other value throws IllegalStateException before any
     * field is added.
     */
    public static Request startPay(int payType, String money, String infoId, String extraInfo) {
        // An empty or null extraInfo is replaced by the default order type, which then also
        // becomes order_type and takes part in the device_info choice below.
        if (TextUtils.isEmpty(extraInfo)) {
            //默认解忧商城单
            extraInfo = "解忧商城单";
        }
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        switch (payType) {
            case 21:
                map.put("paytype", "支付宝");
                map.put("device_info", "企业手机");
                break;
            case 22:
                map.put("paytype", "微信");
                // Example: payType 22 with extraInfo equal to either of the two listed order types
                // sends device_info "WAP"; any other order type, including the default, sends the
                // engineer-phone label.
                if (TextUtils.equals("服务交款单", extraInfo) ||
                        TextUtils.equals("解忧服务单", extraInfo)) {
                    map.put("device_info", "WAP");
                } else {
                    map.put("device_info", "工程师手机");
                }
                break;
            default:
                throw new IllegalStateException("paytype is illegal");
        }
        // Amount and order id are passed through as given, with no format check; the coupon fields
        // are fixed to zero or empty, so no coupon is applied by this builder.
        map.put("total_fee", money);
        map.put("order_id", infoId);
        map.put("order_num", "");
        map.put("order_type", extraInfo);
        map.put("coupon", "0");
        map.put("coupon_use", "0");
        map.put("coupon_id", "");
        map.put("coupon_time", "");
        map.put("openid", "");
        map.put("ruri", "");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(HOST_URL + "efwebservice_pay.asmx/pay_jieyou").post(mapToBody(map)).build();
    }

    /**
     * Looks up one order through the generic endpoint; the unused objparm fields are still sent as
     * empty strings.
     */
    public static Request getOrderId(String orderId) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("tablename", "order");
        map.put("commandname", "FindById_DataSet");
        map.put("objparm1", orderId);
        map.put("objparm2", "");
        map.put("objparm3", "");
        map.put("objparm4", "");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(GLOBAL_URL).post(mapToBody(map)).build();
    }

    /**
     * Same field layout as getOrderId, but the update_paying command asks the server to change the
     * order's state rather than read it.
     */
    public static Request update_paying(String orderId) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("tablename", "order");
        map.put("commandname", "update_paying");
        map.put("objparm1", orderId);
        map.put("objparm2", "");
        map.put("objparm3", "");
        map.put("objparm4", "");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(GLOBAL_URL).post(mapToBody(map)).build();
    }

    /**
     * Fields are renamed on the way out: infoId goes as other1, infoStatus as other2, processId as
     * info_num and photoNum as num.
     */
    public static Request collection_code(String infoId, String infoStatus,
                                          String processId, String photoNum) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("other1", infoId);
        map.put("other2", infoStatus);
        map.put("info_num", processId);
        map.put("num", photoNum);
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(WEB_URL + "UpdateProcessInfo_other").post(mapToBody(map)).build();
    }

    /**
     * Reads process info for one process and sub id through the same info_num key that
     * collection_code writes.
     */
    public static Request getCollectedCode(String processId, String subId) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("info_num", processId);
        map.put("subId", subId);
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(WEB_URL + "FindProcessInfo").post(mapToBody(map)).build();
    }

    //===============================oss相关接口=====================================
    public static Request getOssKeysForOA(String files, String infoId, String attch_gzryxm, String oa_attch_type, String
            oa_companyid, String
                                                  oa_templetid, String oa_review_id_main, String oa_review_id, String oa_attch_name) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("files", files);
        map.put("file_type", "OA");
        map.put("info_id", infoId);
        map.put("attch_lat", "");
        map.put("attch_lng", "");
        map.put("attch_gzry", infoId);
        map.put("attch_gzryxm", attch_gzryxm);
        map.put("attch_description", "");

        map.put("oa_attch_type", oa_attch_type);
        map.put("oa_companyid", oa_companyid);
        map.put("oa_templetid", oa_templetid);
        map.put("oa_review_id_main", oa_review_id_main);
        map.put("oa_review_id", oa_review_id);
        map.put("oa_attch_name", oa_attch_name);
        return builder.url(WEB_URL + "FileToALYun_UpLoad").post(mapToBody(map)).build();
    }

    /**
     * Same upload record as getOssKeysForIcon callers expect: the id fills both info_id and
     * attch_gzry, and every OA field is sent empty.
     */
    public static Request getOssKeysForIcon(String files, String id) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("files", files);
        map.put("file_type", "个人头像");
        map.put("info_id", id);
        map.put("attch_lat", "");
        map.put("attch_lng", "");
        map.put("attch_gzry", id);
        map.put("attch_gzryxm", "");
        map.put("attch_description", "");

        map.put("oa_attch_type", "");
        map.put("oa_companyid", "");
        map.put("oa_templetid", "");
        map.put("oa_review_id_main", "");
        map.put("oa_review_id", "");
        map.put("oa_attch_name", "");
        return builder.url(WEB_URL + "FileToALYun_UpLoad").post(mapToBody(map)).build();
    }

    /**
     * The caller chooses the file type and describer fields, while location and all OA fields are
     * sent empty.
     */
    public static Request getOssKeysOther(String files, String fileType, String infoId, String gzry,
                                          String gzryxm, String describe) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("files", files);
        map.put("file_type", fileType);
        map.put("info_id", infoId);
        map.put("attch_lat", "");
        map.put("attch_lng", "");
        map.put("attch_gzry", gzry);
        map.put("attch_gzryxm", gzryxm);
        map.put("attch_description", describe);

        map.put("oa_attch_type", "");
        map.put("oa_companyid", "");
        map.put("oa_templetid", "");
        map.put("oa_review_id_main", "");
        map.put("oa_review_id", "");
        map.put("oa_attch_name", "");
        return builder.url(WEB_URL + "FileToALYun_UpLoad").post(mapToBody(map)).build();
    }

    /**
     * Posts to FileToALYun_UpLoad2, which unlike FileToALYun_UpLoad also receives col_path. The
     * coordinates are turned into text with Double.toString, so 31.5 goes as "31.5" and very small
     * values use exponent form.
     */
    public static Request getOssKeysBase(String files, String gzry, String infoId, String gzryxm, String oa_attch_type,
                                         String oa_companyid, String oa_templetid, String oa_review_id_main, String
                                                 oa_review_id, String oa_attch_name, double attch_lat, double attch_lng,
                                         String attch_description, String col_path) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("files", files);
        map.put("file_type", "OA");
        map.put("info_id", infoId);
        map.put("attch_lat", attch_lat + "");
        map.put("attch_lng", attch_lng + "");
        map.put("attch_gzry", gzry);
        map.put("attch_gzryxm", gzryxm);
        map.put("attch_description", attch_description);

        map.put("oa_attch_type", oa_attch_type);
        map.put("oa_companyid", oa_companyid);
        map.put("oa_templetid", oa_templetid);
        map.put("oa_review_id_main", oa_review_id_main);
        map.put("oa_review_id", oa_review_id);
        map.put("oa_attch_name", oa_attch_name);
        map.put("col_path", col_path);
        return builder.url(WEB_URL + "FileToALYun_UpLoad2").post(mapToBody(map)).build();
    }

    /**
     * Reuses the upload field names for other data: userId goes as oa_companyid, engineerName as
     * oa_templetid, ohterInfo as oa_review_id_main and isToday as oa_review_id.
     */
    public static Request fileToALYunDelete(String files, String fileType, String infoId, String userId,
                                            String engineerName, String ohterInfo, String isToday) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("files", files);
        map.put("file_type", fileType);
        map.put("info_id", infoId);
        map.put("oa_companyid", userId);
        map.put("oa_templetid", engineerName);
        map.put("oa_review_id_main", ohterInfo);
        map.put("oa_review_id", isToday);
        return builder.url(WEB_URL + "FileToALYun_Delete").post(mapToBody(map)).build();
    }

    public static Request DeletePhotoInfo(String processId, String subId) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("subId", subId);
        map.put("info_num", processId);
        return builder.url(WEB_URL + "DeletePhotoInfo").post(mapToBody(map)).build();
    }

    /**
     * Reads every upload field from a JSON string instead of separate arguments. A missing key
     * becomes an empty string, and a missing or empty file_type falls back to the default
     * process-image type.
     */
    public static Request getOssKeysBase(String files, String json) {
        Request.Builder builder = new Request.Builder();
        Log.i("FileUploadUtils,http1", files);
        try {
            // If the JSON can't be parsed, the catch below logs the error and the method falls
            // through to a request with no body.
            JSONObject jsonObject = new JSONObject(json);

            HashMap<String, String> map = new HashMap<>();
            map.put("files", files);
            String file_type = getValue(jsonObject, "file_type");
            map.put("file_type", TextUtils.isEmpty(file_type) ? "过程图片" : file_type);
            map.put("info_id", getValue(jsonObject, "info_id"));
            map.put("attch_lat", getValue(jsonObject, "attch_lat"));
            map.put("attch_lng", getValue(jsonObject, "attch_lng"));
            map.put("attch_gzry", getValue(jsonObject, "attch_gzry"));
            map.put("attch_gzryxm", getValue(jsonObject, "attch_gzryxm"));
            map.put("attch_description", getValue(jsonObject, "attch_description"));

            map.put("oa_attch_type", getValue(jsonObject, "oa_attch_type"));
            map.put("oa_companyid", getValue(jsonObject, "oa_companyid"));
            map.put("oa_templetid", getValue(jsonObject, "oa_templetid"));
            map.put("oa_review_id_main", getValue(jsonObject, "oa_review_id_main"));
            map.put("oa_review_id", getValue(jsonObject, "oa_review_id"));
            map.put("oa_attch_name", getValue(jsonObject, "oa_attch_name"));
            map.put("col_path", getValue(jsonObject, "col_path"));
            return builder.url(WEB_URL + "FileToALYun_UpLoad2").post(mapToBody(map)).build();
        } catch (JSONException e) {
            Log.i("FileUploadUtils,http", e.getMessage());
            e.printStackTrace();
        }
        // Without a post call, Request.Builder defaults to GET, so the parse-failure result
        // carries the same URL but no form fields.
        return builder.url(WEB_URL + "FileToALYun_UpLoad2").build();
    }

    /**
     * Returns the value as a string, or an empty string when the key is empty, absent, or
     * getString throws; org.json's getString coerces numbers and booleans to text, so a numeric
     * attch_lat still comes through.
     */
    private static String getValue(JSONObject json, String key) {
        if (!TextUtils.isEmpty(key) && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Example: an id of a'b becomes a''b in the select, and the whole statement is sent as the
     * Tsql member of a JSON object in objParam. A null id is concatenated as the text null.
     */
    public static Request getInfoByInfoNum(String infoId) {
        Request.Builder builder = new Request.Builder();
        HashMap<String, String> map = new HashMap<>();
        // double single quotes so the id cannot end the SQL string literal
        String safeId = infoId == null ? null : infoId.replace("'", "''");
        // the select is quoted as a JSON string, so a double quote or backslash in the id stays inside it
        map.put("objParam", "{\"Tsql\": " + JSONObject.quote("select * from td_info_submit where id='" + safeId + "'") + "}");
        map.put("Linces", "LICENSE_PLACEHOLDER");
        return builder.url(WEB_URL + "QuerySubmit").post(mapToBody(map)).build();
    }
}
