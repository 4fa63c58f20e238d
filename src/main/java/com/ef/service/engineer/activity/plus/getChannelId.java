/*
 * Exposes native Android features to scripts running in a DCloud web view. Public methods take
 * their arguments by position from a JSONArray. They answer either by returning a value wrapped
 * with JSUtil.wrapJsVar or, later, through JSUtil.execCallback with a callback id the script
 * supplied. Results from launched activities and permission requests arrive through one-shot
 * ISysEventListener registrations that unregister themselves after their first event. Payment
 * results reach the script through the static mIWebview and payCallBack fields, which sendPayInfo
 * sets. File names supplied by scripts are confined to the app's doc directory on external storage
 * by resolveInDir.
 */
package com.ef.service.engineer.activity.plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.activity.AmapTestActivity;
import com.ef.service.engineer.activity.activity.BarCodeActivity;
import com.ef.service.engineer.activity.activity.CodeCollectionActivity;
import com.ef.service.engineer.activity.activity.DialogActivity;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.entity.UserInfo;
import com.ef.service.engineer.activity.location.LocationActivity;
import com.ef.service.engineer.activity.location.service.MyLocationService;
import com.ef.service.engineer.activity.module.alioss.AliOssConfig;
import com.ef.service.engineer.activity.module.calender.CalenderActivity;
import com.ef.service.engineer.activity.module.payment.AliPayStrategy;
import com.ef.service.engineer.activity.module.payment.PayActivity;
import com.ef.service.engineer.activity.module.payment.PayManager;
import com.ef.service.engineer.activity.module.payment.PayStrategy;
import com.ef.service.engineer.activity.module.payment.ProxyPayActivity;
import com.ef.service.engineer.activity.module.payment.WxPayStrategy;
import com.ef.service.engineer.activity.module.zxing.CaptureActivity;
import com.ef.service.engineer.activity.util.DealImage;
import com.ef.service.engineer.activity.util.DeviceUtils;
import com.ef.service.engineer.activity.util.DialogUtils;
import com.ef.service.engineer.activity.util.FileUploadUtils;
import com.ef.service.engineer.activity.util.GetLocationService;
import com.ef.service.engineer.activity.util.ImageDownLoadUtils;
import com.ef.service.engineer.activity.util.LocalConstant;
import com.ef.service.engineer.activity.util.PermissionHelper;
import com.ef.service.engineer.activity.util.SharedUtil;
import com.ef.service.engineer.activity.util.TTSControllerUtils;
import com.ef.service.engineer.activity.util.ToastUtil;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.ZbarCaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class getChannelId extends StandardFeature {
    /**
     * Request code shared by opencamara, which starts the capture with it, and onActivityResult,
     * which only handles results carrying it.
     */
    private static final int TAKE_PICTURE = 12;
    private static final String TAG = "getChannelId";
    /**
     * Created lazily by initLocation. Its listener destroys it and sets it back to null after one
     * fix or one failure. While a request is still pending, initLocation keeps the existing
     * client, and its listener still holds the callback id it was created with.
     */
    private AMapLocationClient aMapLocationClient;
    /**
     * getLocation sets this to 2, and the location listener only reports a successful fix when it
     * equals 2.
     */
    private int FLAG = 0;
    private boolean canRetryConnToRong = true;
    /**
     * Static so that onEventMainThread, which receives no web view, can answer the most recent
     * sendPayInfo caller. Each sendPayInfo call overwrites both fields.
     */
    private static IWebview mIWebview;
    private static String payCallBack = "";

    /**
     * Drops the in-memory user, wipes the persisted copy, then broadcasts an empty userId with
     * isWork false. openService sends the same extra names with the opposite values when a user
     * logs in.
     */
    public void clearUserInfo(IWebview pWebview, JSONArray array) {
        Log.d("清除数据", "清除开始");
        JyEngineerApplication.userInfo = null;
        new SharedUtil(pWebview.getContext()).clearUserInfo();
        Intent intent = new Intent();
        intent.setAction("com.ef.service.engineer.activity.jylocation.play");
        // setPackage limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(pWebview.getContext().getPackageName());
        intent.putExtra("userId", "");
        intent.putExtra("isWork", false);
        pWebview.getContext().sendBroadcast(intent);
        Log.d("清除数据", "清除完成");
    }

    /**
     * Array positions 0 to 4 are id, icon, name, phone number and token. Position 5 is the
     * interval handed to the location service as dtime. optInt yields 0 when that position is
     * missing or not numeric.
     */
    public void writeUserInfo(IWebview pWebview, JSONArray array) {
        final UserInfo user = new UserInfo();
        user.setId(array.optString(0));
        user.setIcon(array.optString(1));
        user.setName(array.optString(2));
        user.setPhoneNumber(array.optString(3));
        user.setToken(array.optString(4));
        // Must be assigned before openService runs, because openService reads the id back from
        // JyEngineerApplication.userInfo and would throw NullPointerException if it were null.
        JyEngineerApplication.userInfo = user;
        new SharedUtil(pWebview.getContext()).writeUserInfo(user);
        openService(pWebview.getContext(), array.optInt(5));
        // The credentials endpoint is built with the user id appended as a query parameter, so OSS
        // credentials are requested per user.
        AliOssConfig.setOSSAuthCredentialsProvider("http://service.example/OssAliService.asmx/authCredentials?userid=" + user.getId());
    }

    private void connect(Context pContext, String token) {

    }

    /**
     * Starts MyLocationService with the current user's id, the polling interval and isWork true.
     * This requires JyEngineerApplication.userInfo to be non-null.
     */
    private void openService(Context pContext, int dtime) {
        Intent intent = new Intent(pContext, MyLocationService.class);
        intent.putExtra("userId", JyEngineerApplication.userInfo.getId());
        intent.putExtra("dtime", dtime);
        intent.putExtra("isWork", true);
        pContext.startService(intent);
    }

    private void connectToRong(final Context context, final String token, String name, String userId, String portraitUri) {

    }

    private void startAlarms(IWebview pWebview, JSONArray array) {

    }

    public void downLoadLocation(IWebview pWebview, JSONArray array) {
        Intent intent = new Intent(pWebview.getContext(), LocationActivity.class);
        pWebview.getActivity().startActivity(intent);
    }

    /**
     * The annotation only silences lint. getSimSerialNumber throws SecurityException unless
     * phone-state permission is already granted.
     */
    @SuppressLint("MissingPermission")
    public String getSimNumSync(IWebview pWebview, JSONArray array) {
        TelephonyManager tm = (TelephonyManager) pWebview.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        Log.e("JAY-tag", "S" + tm.getSimSerialNumber());
        return JSUtil.wrapJsVar(tm.getSimSerialNumber());
    }

    /**
     * Positions 0 to 3 are start longitude, start latitude, destination longitude and destination
     * latitude, passed as strings. The activity is started with request code 3, and this method
     * registers no listener for its result.
     */
    public String pluginAmapFunctionSync(IWebview pWebview, JSONArray array) {
        final Intent enIn = new Intent(pWebview.getActivity(), AmapTestActivity.class);
        Bundle enInfo = new Bundle();
        enInfo.putString("slng", array.optString(0));
        enInfo.putString("slat", array.optString(1));
        enInfo.putString("dlng", array.optString(2));
        enInfo.putString("dlat", array.optString(3));
        enInfo.putString("enID", "123");
        enIn.putExtra("enInfo", enInfo);
        pWebview.getActivity().startActivityForResult(enIn, 3);
        return null;
    }

    /**
     * FLAG is set before initLocation so the listener sees 2 when a fix arrives. startLocation
     * must come after initLocation because that is where the client is created. The callback
     * receives "latitude,longitude,address", for example "31.2,121.4,Main Road".
     */
    public String getLocation(IWebview pWebview, JSONArray array) {
        String callBackId = array.optString(0);
        FLAG = 2;
        initLocation(pWebview, callBackId);
        aMapLocationClient.startLocation();
        return null;
    }

    /**
     * Speaks the text at position 0 through the shared TTS controller. stopRead stops the same
     * instance.
     */
    public String startRead(IWebview pWebview, JSONArray array) {
        String context = array.optString(0);
        TTSControllerUtils.getInstance(pWebview.getContext()).playText(context);
        return null;
    }

    public String stopRead(IWebview pWebview, JSONArray array) {
        TTSControllerUtils.getInstance(pWebview.getContext()).stopSpeaking();
        return null;
    }

    /**
     * Forwards positions 0 and 1 unchanged to CalenderActivity.
     */
    public String singIn(IWebview pWebview, JSONArray array) {
        CalenderActivity.startActivity(pWebview.getContext(), array.optString(0), array.optString(1));
        return null;
    }

    /**
     * Configures a single high-accuracy fix with a 4000 ms HTTP timeout and a reverse-geocoded
     * address. The listener is attached only when the client is first created, so it keeps the
     * callBackId from that call.
     */
    private void initLocation(final IWebview pWebview, final String callBackId) {
        if (aMapLocationClient == null) {
            aMapLocationClient = new AMapLocationClient(pWebview.getActivity());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setHttpTimeOut(4000);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // An error code of 0 means success in AMap. A successful fix while FLAG is not
                    // 2 is ignored and the client is kept. A null location or any error code shows
                    // a toast and tears the client down, and no script callback is sent.
                    if (location != null && location.getErrorCode() == 0) {
                        if (FLAG == 2) {
                            // Caches the address and coordinates in the LocalConstant singleton so
                            // other code can read the last fix.
                            LocalConstant.getInstance().setData(location.getAddress(), location.getLatitude(), location.getLongitude());
                            String result = location.getLatitude() + "," + location.getLongitude() + "," + location.getAddress();
                            Log.d(TAG, "onLocationChanged: " + result);
                            JSUtil.execCallback(pWebview, callBackId, result, JSUtil.OK, false);
                            // Destroying the client and nulling the field makes the next
                            // getLocation build a fresh client bound to its own callback id.
                            aMapLocationClient.onDestroy();
                            aMapLocationClient = null;
                        }
                    } else {
                        ToastUtil.show(pWebview.getContext(), "定位失败");
                        aMapLocationClient.onDestroy();
                        aMapLocationClient = null;
                    }

                }
            });
            aMapLocationClient.setLocationOption(option);
        }
    }

    public String getDeviceId(IWebview pWebview, JSONArray array) {
        return JSUtil.wrapJsVar(DeviceUtils.getDeviceId(pWebview.getContext()));
    }


    /**
     * Registers the result listener before launching the scanner so the scan result is not missed.
     * The persisted "userZbarCode" preference picks the scanner: only the exact string "true"
     * selects ZBar. Any other value, including the "" returned when the key is unset, selects the
     * ZXing CaptureActivity.
     */
    public String scanZxing(final IWebview pWebview, final JSONArray array) {
        IApp app = pWebview.obtainFrameView().obtainApp();
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType pEventType, Object pArgs) {
                // For onActivityResult the event arguments are an array of request code, result
                // code and data Intent. Only the result code and data are read, so the listener
                // consumes the first activity result that arrives.
                Object[] result = (Object[]) pArgs;
                int resultCode = (Integer) result[1];
                Intent data = (Intent) result[2];

                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    final String scanResult = extras.getString("result");
                    Log.d("erweima", "onExecute: " + scanResult);
                    // The scanned text is read from the "result" extra and sent to the callback id
                    // at position 0. A cancelled scan sends no callback but still unregisters the
                    // listener.
                    JSUtil.execCallback(pWebview, array.optString(0), scanResult, JSUtil.OK, false, false);
                }
                app.unregisterSysEventListener(this, SysEventType.onActivityResult);
                return true;
            }
        }, ISysEventListener.SysEventType.onActivityResult);
        if ("true".equals(loadShared(pWebview, "userZbarCode"))) {
            JyEngineerApplication.userZbarCode = true;
            Intent scanIntent = new Intent(pWebview.getActivity(), ZbarCaptureActivity.class);
            pWebview.getActivity().startActivityForResult(scanIntent, 0);
        } else {
            JyEngineerApplication.userZbarCode = false;
            Intent scanIntent = new Intent(pWebview.getActivity(), CaptureActivity.class);
            pWebview.getActivity().startActivityForResult(scanIntent, 0);
        }
        return null;
    }

    public String fileSelector(final IWebview pWebview, final JSONArray array) {
        IApp app = pWebview.obtainFrameView().obtainApp();
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType pEventType, Object pArgs) {
                Object[] result = (Object[]) pArgs;
                int resultCode = (Integer) result[1];
                Intent data = (Intent) result[2];
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        String path = FileUtils.getPath(pWebview.getActivity(), uri);
                        JSUtil.execCallback(pWebview, array.optString(0), "file://" + path, JSUtil.OK, false, false);
                    } catch (Exception e) {
                        Log.d("fileSelector", "File select error", e);
                        JSUtil.execCallback(pWebview, array.optString(0), e.getMessage(), JSUtil.ERROR, false, false);
                    }
                }
                app.unregisterSysEventListener(this, SysEventType.onActivityResult);
                return true;
            }
        }, ISysEventListener.SysEventType.onActivityResult);

        Intent target = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(target, "文件选择器");
        pWebview.getActivity().startActivityForResult(intent, 0);
        return null;
    }

    /**
     * PendingIntent matching uses the component and request code, so this cancels an alarm only if
     * one was scheduled with an equal GetLocationService intent and request code 0.
     * FLAG_CANCEL_CURRENT also cancels any existing matching PendingIntent before the new one is
     * handed to cancel.
     */
    public String stopAlarm(IWebview pWebview, JSONArray array) {
        AlarmManager alarmManager = (AlarmManager) pWebview.getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(pWebview.getContext(), GetLocationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(pWebview.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        final ActivityManager myManager = (ActivityManager) pWebview.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices returns at most 30 entries, and on newer Android versions it lists
        // only the caller's own services.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            // When the LocationService class is running, it is stopped through the implicit
            // "locService" action, restricted to this package.
            if ("com.ef.service.engineer.activity.util.LocationService".equals(runningService.get(i).service.getClassName())) {
                Intent gotoService = new Intent("locService").setPackage(mApplicationContext.getPackageName());
                mApplicationContext.stopService(gotoService);
            }

        }
        return null;
    }

    /**
     * Builds one map per contact with "displayName" and a "phoneNumbers" list, issuing one phone
     * query per contact. It returns the list in Java toString form rather than JSON, for example
     * [{phoneNumbers=[123], displayName=Ann}], with key order left to HashMap.
     */
    public String getAllContacts(IWebview pWebview, JSONArray array) {
        Cursor cursor = pWebview.getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        List<Map<String, Object>> contacts = new ArrayList<>();
        // The indexes stay 0 unless the cursor has rows. When it has none, the loop below never
        // reads them.
        int idColumnIndex = 0;
        int nameColumnIndex = 0;
        if (cursor != null && cursor.getCount() > 0) {
            //获得联系人ID
            idColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            //获得联系人的姓名
            nameColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        while (cursor != null && cursor.moveToNext()) {
            String contactId = cursor.getString(idColumnIndex);
            String name = cursor.getString(nameColumnIndex);
            Log.i("JAY", contactId);
            Log.i("JAY", String.valueOf(name));
            String number = null;
            String email = null;
            Map<String, Object> contact = new HashMap<>();
            List<String> numbers = new ArrayList<>();
            contact.put("displayName", name);
            contact.put("phoneNumbers", numbers);
            contacts.add(contact);

            //查找联系人电话号码与email
            Cursor phones = pWebview.getContext().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phones != null && phones.getCount() > 0) {//  查询结果中有记录就遍历
                //遍历电话号码记录
                //先获取号码字段索引
                int phoneFieldColumnIndex = phones.getColumnIndex(Phone.NUMBER);//电话号码的字段索引
                while (phones.moveToNext()) {
                    number = phones.getString(phoneFieldColumnIndex);//获取电话号码
                    numbers.add(number);
                    Log.i("JAY", number);
                }
            }
            // Closed whether or not it returned rows, so each per-contact cursor is released
            // before the next contact is read.
            if (phones != null) {
                phones.close();
            }

            //查询email
            Cursor emails = pWebview.getContext().getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=" + contactId, null, null);
            if (emails != null && emails.getCount() > 0) {// 有记录就遍历
                int emailFieldColumnIndex = emails.getColumnIndex(Email.DATA);
                while (emails.moveToNext()) {
                    //遍历邮箱
                    email = emails.getString(emailFieldColumnIndex);//获取邮箱地址
                    Log.i("JAY", email);
                }
            }
            if (emails != null) {
                emails.close();
            }
        }
        // With a null cursor or no contacts, the script receives "[]".
        if (cursor != null) {
            cursor.close();
        }
        String result = contacts.toString();
        Log.i("JAY", result);
        return JSUtil.wrapJsVar(result);
    }

    /**
     * Position 4 equal to "proxy" selects ProxyPayActivity with positions 0, 1 and 2. Any other
     * value selects PayActivity with position 2 first, then position 0 and an empty string, so the
     * argument order differs between the two branches.
     */
    public String startPay(IWebview pWebview, JSONArray array) {
        if ("proxy".equals(array.optString(4))) {
            ProxyPayActivity.startActivity(pWebview.getActivity(), array.optString(0), array.optString(1), array.optString(2));
        } else {
            PayActivity.startActivity(pWebview.getActivity(), array.optString(2), array.optString(0), "");
        }
        return null;
    }

    /**
     * Position 0 is a file name relative to the doc directory. Position 1 requests rotation when
     * it equals "true" in any letter case, so "TRUE" and "True" both count. The markerwater
     * directory is created if it is absent, and DealImage's result is returned wrapped for the
     * script.
     */
    public String addWaterMarker(IWebview pWebview, JSONArray array) {
        final String base64Original = array.optString(0).replace(".jpg", ".png");
        final boolean isRotate = array.optString(1).toLowerCase().equals("true");
        final String fileOriginalPath = Environment.getExternalStorageDirectory().getPath();
        String DOC_TEMP_PATH = "/Android/data/" + pWebview
                .getContext().getPackageName() +
                "/apps/EFServiceEngineer/doc/";
        // A name that escapes the directory, such as "../x.jpg", fails the resolveInDir check, and
        // the script gets null before any image is touched.
        if (resolveInDir(fileOriginalPath + DOC_TEMP_PATH, array.optString(0)) == null) {
            return null;
        }
        final String imgPath = fileOriginalPath + DOC_TEMP_PATH + array.optString(0);
        final String markWaterImagePath = fileOriginalPath + "/jieyouEngineer/markerwater/" + base64Original;
        //如果markerwater 文件夹不存在 则创建
        File file = new File(fileOriginalPath + "/jieyouEngineer/markerwater/");
        if (!file.exists()) {
            file.mkdirs();
        }
        DealImage dealImage = DealImage.getInstance(pWebview.getContext());
        return JSUtil.wrapJsVar(dealImage.addWaterMark(imgPath, null, isRotate));
    }

    /**
     * Validates the name exactly as addWaterMarker does, then returns DealImage's result for
     * rotating the image by 90.
     */
    public String bitmapRotation(IWebview pWebview, JSONArray array) {
        final String base64Original = array.optString(0).replace(".jpg", ".png");
        final String fileOriginalPath = Environment.getExternalStorageDirectory().getPath();
        String DOC_TEMP_PATH = "/Android/data/" + pWebview
                .getContext().getPackageName() +
                "/apps/EFServiceEngineer/doc/";
        if (resolveInDir(fileOriginalPath + DOC_TEMP_PATH, array.optString(0)) == null) {
            return null;
        }
        final String imgPath = fileOriginalPath + DOC_TEMP_PATH + array.optString(0);
        final String markWaterImagePath = fileOriginalPath + "/jieyouEngineer/markerwater/" + base64Original;
        //如果markerwater 文件夹不存在 则创建
        File file = new File(fileOriginalPath + "/jieyouEngineer/markerwater/");
        if (!file.exists()) {
            file.mkdirs();
        }
        DealImage dealImage = DealImage.getInstance(pWebview.getContext());
        return JSUtil.wrapJsVar(dealImage.bitmapRotation(imgPath, 90));
    }

    public String takePicture(final IWebview pWebview, final JSONArray array) {
        return JSUtil.wrapJsVar(true);
    }


    /**
     * Handles only a successful result carrying TAKE_PICTURE. The thumbnail bitmap from the "data"
     * extra is used only to log its size, while the watermark is applied to the file at the
     * returned URI's path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURE) {
            Uri uri = data.getData();
            Bundle extra = data.getExtras();
            Bitmap bitmap = (Bitmap) extra.get("data");
            Log.d(TAG, "onActivityResult: " + bitmap.getWidth() + "   " + bitmap.getHeight());
            DealImage.getInstance(this.getDPluginContext()).addWaterMark(uri.getPath(), null, false);
        }
    }

    /**
     * 打开相机
     */
    public void opencamara(Activity activity, String path) {
        Uri uri;
        File file = new File(path);
        if (Build.VERSION.SDK_INT > 23) {
            try {
                uri = FileProvider.getUriForFile(activity, authority, file);

            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > 23) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Must equal the authority of the FileProvider the app declares, otherwise getUriForFile
     * throws and opencamara falls back to a file URI.
     */
    public static final String authority = "com.ef.service.engineer.activity.FileProvider";

    /**
     * Reloads the persisted flag into the static JyEngineerApplication.userZbarCode and returns it
     * as the string "true" or "false", not as a boolean.
     */
    public String getZbarStatus(IWebview pWebview, JSONArray array) {
        Log.d(TAG, "getZbarStatus: ");
        JyEngineerApplication.userZbarCode = "true".equals(loadShared(pWebview, "userZbarCode"));
        return JSUtil.wrapJsVar(JyEngineerApplication.userZbarCode ? "true" : "false");
    }

    /**
     * Stores the raw string but enables ZBar only for exactly "true". The same comparison is used
     * by scanZxing and getZbarStatus, so "TRUE" reads back as false.
     */
    public String setZbarStatus(IWebview pWebview, JSONArray array) {
        Log.d(TAG, "setZbarStatus: " + array.optString(0));
        JyEngineerApplication.userZbarCode = "true".equals(array.optString(0));
        saveShared(pWebview, "userZbarCode", array.optString(0));
        return null;
    }

    /**
     * Brings the launcher to the front without finishing this activity. FLAG_ACTIVITY_NEW_TASK is
     * set because the home activity runs in another task.
     */
    public String cancelToHome(IWebview pWebview, JSONArray array) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        pWebview.getActivity().startActivity(home);
        return null;
    }

    public String startCodeCollection(IWebview pWebview, JSONArray array) {
        Log.d(TAG, "startCodeCollection: ");
        CodeCollectionActivity.startActivity(pWebview.getContext(), array.optString(0), array.optString(1));
        return null;

    }

    public String uploadFiles(final IWebview pWebview, JSONArray array) {
        final String callBackId = array.optString(0);
        final String fromPage = array.optString(1);
        final String fileName = array.optString(2);
        String netAddress = array.optString(3);
        Log.i("FileUtils>>a", fileName);
        String fileOriginalPath = Environment.getExternalStorageDirectory().getPath();
        String DOC_TEMP_PATH = "/Android/data/" + pWebview
                .getContext().getPackageName() +
                "/apps/EFServiceEngineer/doc/";
        final String realPath = fileOriginalPath + DOC_TEMP_PATH;
        for (String path : fileName.replace("file://", "").split("\\|")) {
            // The startsWith test is textual. resolveInDir then canonicalizes the remainder
            // against the doc directory, so a path such as ".../doc/../other/a.jpg" passes the
            // prefix test but is rejected.
            if (!path.startsWith(realPath) || resolveInDir(realPath, path.substring(realPath.length())) == null) {
                return null;
            }
        }
        // The dialog is shown with progress 0 here. Progress callbacks redraw it and onResult
        // hides it, each through runOnUiThread because the upload callbacks are not assumed to run
        // on the UI thread.
        DialogUtils.showDialog(pWebview.getActivity(), "图片上传中...", 0);
        FileUploadUtils.getInstance(pWebview.getActivity()).setCallBack(new FileUploadUtils.FileUploadCallBack() {
            @Override
            public void onResult(String fileName, String serverPath) {
                // Reports "localName|serverPath" to the same callback id each time onResult fires.
                JSUtil.execCallback(pWebview, callBackId, fileName + "|" + serverPath, JSUtil.OK, false);
                pWebview.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideDialog();
                    }
                });
            }

            @Override
            public void onProgress(final int progerss) {
                Log.d(TAG, "onProgress: " + progerss);
                pWebview.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialog(pWebview.getActivity(), "图片上传中...", progerss);
                    }
                });
            }
        }).uploadFiles(fileName, netAddress, realPath);
        return null;
    }

    /**
     * Only the text after the last '/' of position 0 is used, so a value ending in "/photos/a.jpg"
     * deletes "a.jpg" in the doc directory. An empty value, or a name resolving outside the
     * directory, deletes nothing. The script always receives null.
     */
    public String removeFile(IWebview pWebview, JSONArray array) {
        final String fileOriginalPath = Environment.getExternalStorageDirectory().getPath();
        String DOC_TEMP_PATH = "/Android/data/" + pWebview
                .getContext().getPackageName() +
                "/apps/EFServiceEngineer/doc/";
        final String realPath = fileOriginalPath + DOC_TEMP_PATH;
        String fileUrl = array.optString(0);
        if (!TextUtils.isEmpty(fileUrl)) {
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
            File file = resolveInDir(realPath, fileName);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return null;
    }

    /**
     * Canonicalizes both paths, resolving "." and ".." segments and symbolic links, and accepts
     * the target only when it lies strictly inside the base. Comparing against base plus the
     * separator rejects the base itself, so an empty name gives null, and rejects sibling
     * directories. For example, base /s/doc with name "../doc2/x" becomes /s/doc2/x, which does
     * not start with "/s/doc/", so null is returned. An IOException also yields null.
     */
    private static File resolveInDir(String baseDir, String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            if (target.getPath().startsWith(base.getPath() + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            Log.d(TAG, "resolveInDir: " + e.getMessage());
        }
        return null;
    }

    /**
     * Forwards positions 0 and 1 to BarCodeActivity and returns an empty string rather than null.
     */
    public String createBarCode(IWebview pWebview, JSONArray array) {
        BarCodeActivity.startActivity(pWebview.getContext(), array.optString(0), array.optString(1));
        return "";
    }

    /**
     * Hands the address at position 0 to the shared image downloader.
     */
    public String imageDownLoad(IWebview pWebview, JSONArray array) {
        ImageDownLoadUtils.getInstance(pWebview.getActivity()).downImage(array.optString(0));
        return null;
    }

    /**
     * Position 0 is the callback id, position 1 the type ("wx" or "ali"), position 2 the order id
     * and position 3 the total price. Any other type creates no strategy, and the script never
     * gets a callback. For "wx", the result comes back through EventBus to onEventMainThread. A
     * JSONException from startPay is only printed, and no callback is sent.
     */
    public String sendPayInfo(IWebview pWebview, JSONArray array) {
        mIWebview = pWebview;
        payCallBack = array.optString(0);
        String type = array.optString(1);
        String orderId = array.optString(2);
        String totalPrice = array.optString(3);
        PayStrategy strategy = null;
        if (TextUtils.equals(type, "wx")) {
            // The isRegistered guard prevents the double-registration exception EventBus throws
            // when register is called twice for the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            strategy = new WxPayStrategy(pWebview.getActivity());
        } else if (TextUtils.equals(type, "ali")) {
            strategy = new AliPayStrategy(pWebview.getActivity(), new PayManager.PayListenner() {
                @Override
                public void onPayResult(String payId, int code, String payMessage) {
                    pWebview.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "";
                            Log.e(TAG, "run: 支付宝支付结果码： "  + payMessage );
                            if ("6001".equals( payMessage)) {
                                msg = "支付错误==>用户返回";
                            } else if ("9000".equals(payMessage)) {
                                msg = "支付成功";
                            } else if ("6002".equals(payMessage)) {
                                msg = "支付错误==>网络错误";
                            } else if ("4000".equals(payMessage)) {
                                msg = "支付错误==>支付失败";
                            } else if ("8000".equals(payMessage)) {
                                msg = "支付错误==>正在处理中，请等待结果通知";
                            } else {
                                msg = "支付错误==>" + payMessage;
                            }

                            // Reads the static payCallBack at delivery time, so a sendPayInfo call
                            // made before this result arrives redirects it to the newer callback
                            // id.
                            JSUtil.execCallback(pWebview, payCallBack, msg, JSUtil.OK, false);
                        }
                    });
                }
            });
        }
        if (strategy != null) {
            try {
                strategy.startPay(totalPrice, orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Puts position 0 on the clipboard as plain text with label "1", then shows a confirmation
     * toast.
     */
    public String copy2ClipBoard(IWebview pWebview, JSONArray array) {
        String clipCont = array.optString(0);
        Log.d(TAG, "copy2ClipBoard: " + clipCont);
        ClipboardManager cm = (ClipboardManager)
                pWebview.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("1", clipCont);
        cm.setPrimaryClip(cd);
        Toast.makeText(pWebview.getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * Position 0 selects the operation and position 1 names a permission that PermissionHelper
     * maps to an Android permission. "checkpermission" answers synchronously with a boolean.
     * "requestPer" registers a one-shot result listener and then requests with code 555. Any other
     * name requests the same way with no listener.
     */
    public String commonFunction(final IWebview pWebview, final JSONArray array) {
        String functionName = array.optString(0);
        Log.d(TAG, "commonFunction: " + functionName);
        if (TextUtils.equals(functionName, "checkpermission")) {
            boolean checkPermission = PermissionHelper.checkPermission(pWebview.getActivity(), array.optString(1));
            return JSUtil.wrapJsVar(checkPermission);
        } else if (TextUtils.equals(functionName, "requestPer")) {
            IApp app = pWebview.obtainFrameView().obtainApp();
            app.registerSysEventListener(new ISysEventListener() {
                @Override
                public boolean onExecute(SysEventType pEventType, Object pArgs) {
                    // For onRequestPermissionsResult the arguments are an array of request code,
                    // permissions array and grant results. Only the first permission and its grant
                    // are examined.
                    Object[] result = (Object[]) pArgs;
                    String[] permissions = (String[]) result[1];
                    int grant = -1;
                    String permission = permissions[0];
                    grant = ((int[]) result[2])[0];
                    if (grant == PackageManager.PERMISSION_DENIED) {
                        if (TextUtils.equals(permission, PermissionHelper.getPermission(array.optString(1)))) {
                            boolean sign = ActivityCompat.shouldShowRequestPermissionRationale(pWebview.getActivity(), PermissionHelper.getPermission(array.optString(1)));
                            // After a denial, shouldShowRequestPermissionRationale returns false
                            // when the system will not prompt again. In that case DialogActivity
                            // shows the permission's description; otherwise a toast explains the
                            // refusal.
                            if (!sign) {
                                DialogActivity.startActivity(pWebview.getActivity(), PermissionHelper.getPermissionDes(pWebview.getActivity(), array.optString(1)));
                            } else {
                                ToastUtil.show(pWebview.getActivity(), "您拒绝了权限申请，会导致相关功能不可用");
                            }
                        }
                    }
                    JSUtil.wrapJsVar(grant == PackageManager.PERMISSION_GRANTED);
                    app.unregisterSysEventListener(this, SysEventType.onRequestPermissionsResult);
                    return true;
                }
            }, ISysEventListener.SysEventType.onRequestPermissionsResult);
            ActivityCompat.requestPermissions(pWebview.getActivity(), new String[]{PermissionHelper.getPermission(array.optString(1))}, 555);
        } else {
            ActivityCompat.requestPermissions(pWebview.getActivity(), new String[]{PermissionHelper.getPermission(array.optString(1))}, 555);
        }
        return null;
    }

    /**
     * Only the "scanBarCode" action does anything. Any other action returns null and sends no
     * callback.
     */
    public String commonAction(final IWebview pWebview, JSONArray array) {
        final String callBackId = array.optString(0);
        String action = array.optString(1);
        if (TextUtils.equals(action, "scanBarCode")) {
            scanBarCode(pWebview, callBackId);
        }
        return null;
    }

    /**
     * Follows the same listener-then-launch order as scanZxing, but always opens the ZXing
     * CaptureActivity regardless of the ZBar preference.
     */
    private void scanBarCode(final IWebview pWebview, final String callBackId) {
        IApp app = pWebview.obtainFrameView().obtainApp();
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType pEventType, Object pArgs) {
                Object[] result = (Object[]) pArgs;
                int resultCode = (Integer) result[1];
                Intent data = (Intent) result[2];

                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    final String scanResult = extras.getString("result");
                    Log.d(TAG, "onExecute: " + scanResult);
                    JSUtil.execCallback(pWebview, callBackId, scanResult, JSUtil.OK, false, false);
                }
                app.unregisterSysEventListener(this, SysEventType.onActivityResult);
                return true;
            }
        }, ISysEventListener.SysEventType.onActivityResult);

        Intent scanIntent = new Intent(pWebview.getActivity(), CaptureActivity.class);
        pWebview.getActivity().startActivityForResult(scanIntent, 0);
    }


    public String startAlarm(IWebview pWebview, JSONArray array) {
        return null;
    }

    /**
     * EventBus 2 dispatches to this method by name on the main thread for each posted BaseResp,
     * but only after sendPayInfo has registered this instance. errCode is mapped to a string
     * resource, with unrecognised codes using the unknown message.
     */
    public final void onEventMainThread(BaseResp resp) {
        Log.d(TAG, "onEventMainThread: ==>>微信支付返回码  " + resp.errCode);

        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // Skipped when no sendPayInfo call has set mIWebview yet.
        if (mIWebview != null)
            JSUtil.execCallback(mIWebview, payCallBack, mIWebview.getActivity().getResources().getString(result), JSUtil.OK, false);
    }

    /**
     * Writes to the private "config" preferences. commit is synchronous, so a loadShared call made
     * right afterwards sees the new value.
     */
    protected void saveShared(IWebview pWebview, String key, String value) {
        SharedPreferences sp = pWebview.getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Returns "" when the key has never been saved, and callers treat that the same as "false".
     */
    protected String loadShared(IWebview pWebview, String key) {
        SharedPreferences sp = pWebview.getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public String gotoConversation(final IWebview pWebview, final JSONArray array) {
        return null;
    }

    public String gotoIM(final IWebview pWebview, final JSONArray array) {
        return null;
    }
}
