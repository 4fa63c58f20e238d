package com.ef.service.engineer.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.debug.TestActivity;
import com.ef.service.engineer.activity.module.alioss.AliOssConfig;
import com.ef.service.engineer.activity.module.zxing.CaptureActivity;
import com.ef.service.engineer.activity.plus.getChannelId;
import com.ef.service.engineer.activity.util.DialogUtils;
import com.ef.service.engineer.activity.util.FileUploadUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

import appserver.AppServer;
import okhttp3.Callback;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private AppServer server;
    private MainActivity host;
    private getChannelId plugin;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JyEngineerApplication.userZbarCode = false;
        DialogUtils.sProgressDialog = null;
        ReflectionHelpers.setStaticField(AliOssConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(FileUploadUtils.class, "instance", null);
        host = TestSupport.host();
        plugin = TestSupport.feature(getChannelId.class, host);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Runs the scanner the activity started on a camera frame holding a QR code of text, and hands its result back. */
    private String scan(Activity from, String text) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        CaptureActivity cap = (CaptureActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        Camera camera = ReflectionHelpers.getField(cap, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] y = new byte[size.width * size.height];
        for (int i = 0; i < y.length; i++) {
            y[i] = m.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(y);
        assertTrue(cap.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cap).getResultCode());
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(cap).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started.getComponent().getShortClassName();
    }

    private <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scanZxingAndScanBarCodeCallBackWithTheCode() throws Exception {
        plugin.setZbarStatus(host.obtainWebview(), TestSupport.args("true"));
        plugin.scanZxing(host.obtainWebview(), TestSupport.args("cb1"));
        assertEquals("net.sourceforge.zbar.ZbarCaptureActivity", scan(host, "Z-1"));
        plugin.setZbarStatus(host.obtainWebview(), TestSupport.args("false"));
        plugin.scanZxing(host.obtainWebview(), TestSupport.args("cb2"));
        assertEquals(".module.zxing.CaptureActivity", scan(host, "Z-2"));
        plugin.commonAction(host.obtainWebview(), TestSupport.args("cb3", "scanBarCode"));
        assertEquals(".module.zxing.CaptureActivity", scan(host, "Z-3"));
        assertEquals(Arrays.asList("cb1|1|Z-1", "cb2|1|Z-2", "cb3|1|Z-3"), host.getCallbacks());
    }

    @Test
    public void scannerAsksForCameraClosesOnRefusalAndCancelsOnBack() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        int code = shadowOf(cap).getLastRequestedPermission().requestCode;
        cap.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(cap.isFinishing());
        assertEquals("没有相机权限，无法扫码", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cap = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        cap.onBackPressed();
        assertTrue(cap.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cap).getResultCode());
    }

    @Test
    public void codeCollectionLoadsScansDeletesAndSubmits() throws Exception {
        server.execute("INSERT INTO process_info (info_num, sub_id, complete_info21, complete_info22) VALUES (?, ?, ?, ?)",
                "P1", "2", "A1,A2,", "B1,");
        plugin.startCodeCollection(host.obtainWebview(), TestSupport.args("P1", "2"));
        final CodeCollectionActivity a = started(CodeCollectionActivity.class);
        final TextView outer = a.findViewById(R.id.radio_item1), inner = a.findViewById(R.id.radio_item2);
        TestSupport.waitFor(() -> "外机(2)".equals(outer.getText().toString()));
        assertEquals("内机(1)", inner.getText().toString());
        a.findViewById(R.id.code_coll_flotbtn).performClick();
        scan(a, "C9");
        assertEquals("外机(3)", outer.getText().toString());
        ListView list = a.findViewById(R.id.code_coll_codes);
        assertEquals("C9", list.getAdapter().getItem(0));
        a.findViewById(R.id.code_coll_flotbtn).performClick();
        scan(a, "A1");
        assertEquals("重复采集", ShadowToast.getTextOfLatestToast());
        assertEquals("外机(3)", outer.getText().toString());
        inner.performClick();
        a.findViewById(R.id.code_coll_flotbtn).performClick();
        scan(a, "A1");
        assertEquals("内机(2)", inner.getText().toString());
        list.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内机(1)", inner.getText().toString());
        a.findViewById(R.id.order_coll_submit).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = server.query("SELECT * FROM process_info WHERE info_num = ? AND sub_id = ?", "P1", "2").get(0);
        assertEquals("C9,A1,A2,", row.get("complete_info21"));
        assertEquals("A1,", row.get("complete_info22"));
        plugin.startCodeCollection(host.obtainWebview(), TestSupport.args("P1", "2"));
        final TextView reloaded = started(CodeCollectionActivity.class).findViewById(R.id.radio_item1);
        TestSupport.waitFor(() -> "外机(3)".equals(reloaded.getText().toString()));
    }

    @Test
    public void codeCollectionShowsLoadFailure() throws Exception {
        server.stop();
        server = null;
        plugin.startCodeCollection(host.obtainWebview(), TestSupport.args("P1", "2"));
        started(CodeCollectionActivity.class);
        TestSupport.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeCollectionReportsServerErrorsOnLoadAndSubmit() throws Exception {
        server.execute("DROP TABLE process_info");
        plugin.startCodeCollection(host.obtainWebview(), TestSupport.args("P1", "2"));
        CodeCollectionActivity a = started(CodeCollectionActivity.class);
        TestSupport.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.order_coll_submit).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("提交"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败：服务器错误"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void testActivityShowsTheScannedText() throws Exception {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup root = t.findViewById(android.R.id.content);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        scan(t, "T-42");
        assertEquals("T-42", ((TextView) t.findViewById(R.id.test_tv)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createBarCodeShowsRatingQrCodeOrRefusesEmptyValue() throws Exception {
        plugin.createBarCode(host.obtainWebview(), TestSupport.args("E1", "P9"));
        started(BarCodeActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Bitmap b = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.code_show_image)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("http://rating.example/dataplugin/plugin_userpj/index.html?enid=E1&info_num=P9", text);
        plugin.createBarCode(host.obtainWebview(), TestSupport.args("E1", ""));
        assertTrue(started(BarCodeActivity.class).isFinishing());
        assertEquals("参数传递错误，单据号不能为空", ShadowToast.getTextOfLatestToast());
    }

    private String doc(String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + host.getPackageName() + "/apps/EFServiceEngineer/doc/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return "file://" + file.getPath();
    }

    private void login() {
        plugin.writeUserInfo(host.obtainWebview(), TestSupport.args("u1", "", "张三", "138", "t", 60));
    }

    @Test
    public void uploadFilesPutsDocFilesIntoTheBucket() throws Exception {
        login();
        plugin.uploadFiles(host.obtainWebview(), TestSupport.args("cb", "page", doc("a.jpg", "AAA") + "|" + doc("b.jpg", "BBBB"),
                "{\"info_id\":\"P7\",\"file_type\":\"过程图片\"}"));
        ProgressDialog progress = DialogUtils.sProgressDialog;
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> DialogUtils.sProgressDialog == null);
        assertEquals(100, progress.getProgress());
        String[] parts = host.getCallbacks().get(0).split("\\|");
        assertEquals(Arrays.asList("cb", "1", "success"), Arrays.asList(parts).subList(0, 3));
        assertEquals(5, parts.length);
        assertEquals("AAA", new String(Files.readAllBytes(new File(server.getFilesDir(), "jyou/" + parts[3]).toPath()), "UTF-8"));
        assertEquals("BBBB", new String(Files.readAllBytes(new File(server.getFilesDir(), "jyou/" + parts[4]).toPath()), "UTF-8"));
        assertTrue(parts[3].startsWith("P7/"));
        assertEquals(2, server.query("SELECT * FROM oss_object").size());
    }

    @Test
    public void uploadFilesRefusesFilesOutsideDocAndReportsServerRefusal() throws Exception {
        login();
        String a = doc("a.jpg", "AAA");
        plugin.uploadFiles(host.obtainWebview(), TestSupport.args("cb0", "page", a + "|" + doc("../x.jpg", "X"), "{\"info_id\":\"P7\"}"));
        assertNull(DialogUtils.sProgressDialog);
        plugin.uploadFiles(host.obtainWebview(), TestSupport.args("cb", "page", a, ""));
        TestSupport.waitFor(() -> !host.getCallbacks().isEmpty());
        assertEquals(Arrays.asList("cb|1|error|上传失败"), host.getCallbacks());
        assertTrue(server.query("SELECT * FROM oss_object").isEmpty());
    }

    @Test
    public void uploadFilesWithATypePutsItsOwnFilesAndAShortReplyIsAnError() throws Exception {
        login();
        List<String> results = new CopyOnWriteArrayList<>();
        FileUploadUtils up = FileUploadUtils.getInstance(host).setCallBack(new FileUploadUtils.FileUploadCallBack() {
            @Override
            public void onProgress(int current) {
            }

            @Override
            public void onResult(String flag, String message) {
                results.add(flag);
            }
        });
        up.uploadFiles(doc("c.jpg", "CCC"), "{\"infoid\":\"P8\",\"filetype\":\"过程图片\"}", "过程图片", "");
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(1, server.query("SELECT * FROM oss_object").size());
        Callback reply = ReflectionHelpers.getField(up, "mClientCallback");
        reply.onResponse(null, new Response.Builder().request(new Request.Builder().url("http://app-server.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "[\"上传成功|P8\"]")).build());
        assertEquals(Arrays.asList("success", "error"), results);
    }
}
