package com.ef.service.engineer.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.TestSupport;
import com.ef.service.engineer.activity.module.version.VersionActivity;
import com.ef.service.engineer.activity.module.unzip.UnZipUtils;
import com.ef.service.engineer.activity.module.version.VersionChangeService;
import com.ef.service.engineer.activity.module.version.VersionModel;
import com.ef.service.engineer.activity.module.version.VersionPresenter;
import com.ef.service.engineer.activity.module.version.utils.DownLoaderUtils;
import com.ef.service.engineer.activity.util.CheckHtml;
import com.ef.service.engineer.activity.util.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import appserver.AppServer;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private AppServer server;
    private Context context;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
        context = RuntimeEnvironment.getApplication();
        app = shadowOf(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(DownLoaderUtils.class, "instance", null);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** The request last given to the DownloadManager. */
    private DownloadManager.Request lastRequest() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor cursor = manager.query(new DownloadManager.Query());
        long id = -1;
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        return shadowOf(manager).getRequest(id);
    }

    /** The next screen started, past the system's permission request. */
    private Intent nextActivity() throws Exception {
        TestSupport.waitFor(() -> {
            Intent intent = app.peekNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                app.getNextStartedActivity();
            }
            return intent != null && intent.getComponent() != null;
        });
        return app.getNextStartedActivity();
    }

    @Test
    public void laterStartDownloadsAndUnzipsTheWebBundle() throws Exception {
        File zip = new File(server.getFilesDir(), "download/www.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"index.html", "js/app.js", "../escape.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ShadowDownloadManager shadow = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = lastRequest();
        // the system's part: fetch the file where the request points, then report it finished
        File target = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, target.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));

        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(CheckHtml.check(start));
        File www = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/apps/EFServiceEngineer/www");
        assertEquals("js/app.js", new String(Files.readAllBytes(new File(www, "js/app.js").toPath()), "UTF-8"));
        assertFalse(new File(www.getParentFile(), "escape.txt").exists());

        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, shadow.getRequestCount());
    }

    @Test
    public void downloadProgressIsPolledUntilTheStartScreenCloses() {
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        ShadowDownloadManager.ShadowRequest request = shadowOf(lastRequest());
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        c.destroy();
        assertFalse(c.get().handler.hasMessages(1));
    }

    @Test
    public void refusedPermissionsWithDontAskAgainShowTheSettingsDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onRequestPermissionsResult(PermissionUtils.CODE_FOR_PERMISSION, start.permissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void higherVersionIsDownloadedAndOffered() throws Exception {
        server.execute("INSERT INTO version_info(apk_url, release_time, version_code, version_decs, update_content) VALUES(?,?,?,?,?)",
                "http://app-server.example/download/engineer.apk", "2026-12-01", 2, "2.0", "修复问题");
        TestSupport.host();
        TestSupport.waitFor(() -> app.peekNextStartedService() != null);
        Intent service = app.getNextStartedService();
        assertEquals(VersionChangeService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://app-server.example/download/engineer.apk", service.getStringExtra("down_url"));

        // a device's download ids start at 1, as VersionChangeService expects
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(android.net.Uri.parse("http://other.example/a")));
        Robolectric.buildService(VersionChangeService.class, service).create().startCommand(0, 1);
        DownloadManager.Request request = lastRequest();
        assertEquals("http://app-server.example/download/engineer.apk", shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Robolectric.buildService(VersionChangeService.class, service).create().startCommand(0, 2);
        Intent offer = nextActivity();
        assertEquals(VersionActivity.class.getName(), offer.getComponent().getClassName());
        Robolectric.buildActivity(VersionActivity.class, offer).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionStartsNothing() throws Exception {
        server.execute("INSERT INTO version_info(apk_url, release_time, version_code, version_decs, update_content) VALUES(?,?,?,?,?)",
                "http://app-server.example/download/engineer.apk", "2026-12-01", 1, "1.0", "");
        TestSupport.host();
        TestSupport.waitFor(() -> server.query("SELECT 1 FROM version_info").size() == 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void emptyVersionAnswerIsNoUpdate() {
        Response empty = new Response.Builder().request(new Request.Builder().url("http://app-server.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "")).build();
        VersionPresenter presenter = new VersionPresenter(null);
        ReflectionHelpers.setField(presenter, "mVersionModel", (VersionModel) callback -> {
            try {
                callback.onResponse(null, empty);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        presenter.checkVersion();
    }

    @Test
    public void pendingUpdateDownloadIsPolledUntilItFails() throws Exception {
        List<String> errors = new CopyOnWriteArrayList<>();
        DownLoaderUtils loader = DownLoaderUtils.getInstance(context);
        loader.setListenner(new DownLoaderUtils.DownLoadListenner() {
            public void onProgress(int progress) {
            }

            public void onError(String error) {
                errors.add(error);
            }

            public void onSuccess() {
            }
        });
        loader.setUrl("http://app-server.example/download/engineer.apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(loader.start());
        shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
        Thread.sleep(1500);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        TestSupport.waitFor(() -> !errors.isEmpty());
    }

    @Test
    public void removedUpdateDownloadIsFetchedAgainAndFinishedOneInstalls() throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://app-server.example/download/engineer.apk")));
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownLoaderUtils.getInstance(context).install(id);
        assertTrue((app.getNextStartedActivity().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        android.content.SharedPreferences main = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        main.edit().putInt("versionCode", 2).putLong(VersionChangeService.VERSION_DOWN_ID, id + 1).commit();
        Robolectric.buildService(VersionChangeService.class, new Intent().putExtra("version_code", 2)).create().startCommand(0, 1);
        assertEquals(0, main.getLong(VersionChangeService.VERSION_DOWN_ID, 0));
    }

    @Test
    public void unzipLeavesNoArchiveOpen() throws Exception {
        File zip = File.createTempFile("www", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
        }
        UnZipUtils.getInstance().unzip(zip.getPath(), zip.getPath() + ".d");
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(zip.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
