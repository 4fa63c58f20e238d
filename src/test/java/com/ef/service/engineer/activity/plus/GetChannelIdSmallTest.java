package com.ef.service.engineer.activity.plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.*;
import android.location.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.activity.DialogActivity;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.debug.TestedActvity;
import com.ef.service.engineer.activity.util.DealImage;
import com.ef.service.engineer.activity.util.DialogUtils;
import com.ef.service.engineer.activity.util.LocalConstant;
import com.ef.service.engineer.activity.util.TTSController2;
import com.ef.service.engineer.activity.util.TTSControllerUtils;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FakeGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetChannelIdSmallTest {
    private Application app;
    private MainActivity host;
    private IWebview wv;
    private getChannelId plugin;
    private File doc;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(TTSControllerUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(TTSController2.class, "ttsManager", null);
        LocalConstant.getInstance().setData("", 0, 0);
        TestSupport.FakeGeocoder.addresses.clear();
        app = RuntimeEnvironment.getApplication();
        host = TestSupport.host();
        wv = host.obtainWebview();
        plugin = TestSupport.feature(getChannelId.class, host);
        doc = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/apps/EFServiceEngineer/doc");
        doc.mkdirs();
    }

    private String call(String method, Object... args) throws Exception {
        return (String) getChannelId.class.getMethod(method, IWebview.class, JSONArray.class).invoke(plugin, wv, TestSupport.args(args));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceIdAndSimNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("\"\"", call("getDeviceId"));
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("8612");
        shadowOf(tm).setSimSerialNumber("8986");
        assertEquals("\"imei8612\"", call("getDeviceId"));
        assertEquals("\"8986\"", call("getSimNumSync"));
    }

    @Test
    public void copyToClipboardAndGoHome() throws Exception {
        call("copy2ClipBoard", "NO123");
        assertEquals("NO123", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        call("cancelToHome");
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void zbarStatus() throws Exception {
        call("setZbarStatus", "false");
        assertFalse(JyEngineerApplication.userZbarCode);
        assertEquals("false", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userZbarCode", null));
        assertEquals("\"false\"", call("getZbarStatus"));
        call("setZbarStatus", "true");
        JyEngineerApplication.userZbarCode = false;
        assertEquals("\"true\"", call("getZbarStatus"));
        assertTrue(JyEngineerApplication.userZbarCode);
    }

    @Test
    public void checkPermissionByLabel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", call("commonFunction", "checkpermission", "CAMERA"));
        assertEquals("false", call("commonFunction", "checkpermission", "SMS"));
        assertEquals("false", call("commonFunction", "checkpermission", "FOO"));
    }

    private void deny(String label, String permission) throws Exception {
        call("commonFunction", "requestPer", label);
        Intent req = shadowOf(host).getNextStartedActivityForResult().intent;
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(new String[]{permission}, req.getStringArrayExtra(names));
        shadowOf(host).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra(names, new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void requestPermissionRefused() throws Exception {
        deny("CAMERA", Manifest.permission.CAMERA);
        Intent next = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(DialogActivity.class, next).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.CAMERA), message.getText().toString());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        deny("CALENDAR", Manifest.permission.READ_CALENDAR);
        assertEquals("您拒绝了权限申请，会导致相关功能不可用", ShadowToast.getTextOfLatestToast());
    }

    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] a, String o) {
            boolean people = uri.getPath().equals("/contacts");
            MatrixCursor c = new MatrixCursor(people ? new String[]{"_id", "display_name"} : new String[]{"data1"});
            if (people) { c.addRow(new Object[]{1, "Ann"}); c.addRow(new Object[]{2, "Bob"}); } else c.addRow(new Object[]{"1390" + sel.charAt(sel.length() - 1)});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String all = "\"[{displayName=Ann, phoneNumbers=[13901]}, {displayName=Bob, phoneNumbers=[13902]}]\"";
        assertEquals(all, call("getAllContacts"));
        assertEquals(all, TestSupport.feature(getContacts.class, host).testReadAllContacts(wv, TestSupport.args()));
    }

    @Test
    public void imageDownLoad() throws Exception {
        call("imageDownLoad", "http://img.example/a/p1.jpg");
        DownloadManager.Request r = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("http://img.example/a/p1.jpg", shadowOf(r).getUri().toString());
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("/DCIM/jieyou/p1.jpg"));
    }

    @Test
    public void removeFileOnlyInDocFolder() throws Exception {
        File a = new File(doc, "a.txt");
        a.createNewFile();
        call("removeFile", "_doc/..");
        assertTrue(a.exists());
        call("removeFile", "_doc/a.txt");
        assertFalse(a.exists());
    }

    private static File jpeg(File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static boolean redIn(Bitmap b, int bottom) {
        for (int y = bottom - 20; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.red(c) > 180 && Color.green(c) < 120) return true;
            }
        }
        return false;
    }

    @Test
    public void waterMarkAndRotation() throws Exception {
        LocalConstant.getInstance().setData("Road 1", 31.2, 121.5);
        File p = jpeg(new File(doc, "p.jpg"));
        assertEquals("true", call("addWaterMarker", "p.jpg", "false"));
        Bitmap b = BitmapFactory.decodeFile(p.getPath());
        assertTrue(redIn(b, 175) && redIn(b, 135) && redIn(b, 95));
        assertFalse(redIn(b, 60));
        assertEquals("true", call("bitmapRotation", "p.jpg"));
        b = BitmapFactory.decodeFile(p.getPath());
        assertEquals(200, b.getWidth());
        assertEquals(300, b.getHeight());
        File out = jpeg(new File(doc.getParentFile(), "x.jpg"));
        long size = out.length();
        assertNull(call("addWaterMarker", "../x.jpg", "false"));
        assertNull(call("bitmapRotation", "../x.jpg"));
        assertEquals(size, out.length());
    }

    @Test
    public void location() throws Exception {
        TestSupport.deviceAt(31.5, 121.25);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, "Road 9");
        TestSupport.FakeGeocoder.addresses.add(a);
        call("getLocation", "cb");
        idle();
        assertEquals("[cb|1|31.5,121.25,Road 9]", host.getCallbacks().toString());
        LocalConstant at = LocalConstant.getInstance();
        assertEquals("Road 9 31.5 121.25", at.getAddress() + " " + at.getLat() + " " + at.getLng());
    }

    @Test
    public void speech() throws Exception {
        call("startRead", "新订单");
        idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("新订单", tts.getLastSpokenText());
        call("stopRead");
        assertTrue(tts.isStopped());
        TestedActvity t = Robolectric.buildActivity(TestedActvity.class).setup().get();
        ((EditText) t.findViewById(R.id.testInput)).setText("测试");
        t.findViewById(R.id.testbutton).performClick();
        idle();
        assertEquals("测试", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void fileSelector() throws Exception {
        call("fileSelector", "cb");
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.pdf"))));
        assertEquals("[cb|1|file:///sdcard/a.pdf]", host.getCallbacks().toString());
    }

    @Test
    public void waitingView() {
        PlusDialogImpl d = new PlusDialogImpl();
        for (String close : new String[]{"closeWaiting", "WaitingView_close"}) {
            assertEquals("", d.execute(wv, "WaitingView", new String[0]));
            PopupWindow w = shadowOf(app).getLatestPopupWindow();
            assertTrue(w.isShowing());
            assertEquals("", d.execute(wv, close, new String[0]));
            assertFalse(w.isShowing());
        }
        assertNull(d.execute(wv, "toast", new String[0]));
    }

    @Test
    public void locationAgainAfterAFailure() throws Exception {
        call("getLocation", "a");
        idle();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        TestSupport.deviceAt(31.5, 121.25);
        call("getLocation", "b");
        idle();
        assertEquals("[b|1|31.5,121.25,]", host.getCallbacks().toString());
    }

    @Test
    public void fileSelectorTwice() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            call("fileSelector", name);
            Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
            shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/" + name + ".pdf"))));
        }
        assertEquals("[a|1|file:///sdcard/a.pdf, b|1|file:///sdcard/b.pdf]", host.getCallbacks().toString());
    }

    @Test
    public void stopAlarmStopsLocationService() throws Exception {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, "com.ef.service.engineer.activity.util.LocationService");
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        call("stopAlarm");
        assertEquals("locService", shadowOf(app).getNextStoppedService().getAction());
    }

    @Test
    public void deviceIdWithoutPhoneStatePermissionIsTheAndroidId() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("\"ida1b2\"", call("getDeviceId"));
    }

    @Test
    public void waterMarkFailsWithoutPhotoOrWhereItCannotSave() throws Exception {
        assertEquals("false", call("addWaterMarker", "none.jpg", "false"));
        File p = jpeg(new File(doc, "q.jpg"));
        assertFalse(DealImage.getInstance(app).addWaterMark(p.getPath(), new File(doc, "no/q.jpg").getPath(), false));
    }

    @Test
    public void rotationBy180KeepsSizeAndPlace() throws Exception {
        File p = jpeg(new File(doc, "r.jpg"));
        assertTrue(DealImage.getInstance(app).bitmapRotation(p.getPath(), 180));
        Bitmap b = BitmapFactory.decodeFile(p.getPath());
        assertEquals(300, b.getWidth());
        assertEquals(200, b.getHeight());
        assertTrue(Color.red(b.getPixel(2, 2)) > 200 && Color.red(b.getPixel(297, 197)) > 200);
    }

    @Test
    public void progressDialogOfOneScreenIsNotShownByAnother() {
        DialogUtils.sProgressDialog = null;
        DialogUtils.showDialog(wv, new String[0]);
        ProgressDialog first = DialogUtils.sProgressDialog;
        first.cancel();
        MainActivity other = TestSupport.host();
        DialogUtils.showDialog(other.obtainWebview(), new String[0]);
        ProgressDialog second = DialogUtils.sProgressDialog;
        assertNotSame(first, second);
        second.cancel();
        DialogUtils.showDialog(host, "图片上传中...", 0);
        assertNotSame(second, DialogUtils.sProgressDialog);
    }
}
