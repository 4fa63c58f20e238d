package com.ef.service.engineer.activity.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ef.service.engineer.activity.location.FileUtil;
import com.igexin.sdk.PushManager;

import io.dcloud.feature.aps.APSFeatureImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String clientId(GtPushService s) throws Exception {
        return new JSONObject(s.getClientInfo(app)).optString("clientid", null);
    }

    @Test
    public void clientIdIsFetchedSavedAndReadBack() throws Exception {
        GtPushService first = new GtPushService();
        first.onStart(app, null, null);
        assertEquals(GtPushServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        String id = clientId(first);
        assertEquals(PushManager.getInstance().getClientid(app), id);
        SharedPreferences saved = app.getSharedPreferences("clientid_igexin", Context.MODE_PRIVATE);
        assertEquals(id, saved.getString("clientid", null));
        saved.edit().putString("clientid", "saved-id").commit();
        GtPushService later = new GtPushService();
        later.onStart(app, null, null);
        assertEquals("saved-id", clientId(later));
    }

    @Test
    public void notificationsAreLoggedAndBootStartsPush() throws Exception {
        File log = new File(FileUtil.initFilePath(app) + "log.aar");
        log.getParentFile().mkdirs();
        log.delete();
        MyGTNotificationReceiver r = new MyGTNotificationReceiver();
        r.onReceive(app, new Intent(APSFeatureImpl.CREATE_NOTIFICATION).putExtra("title", "T").putExtra("content", "C").putExtra("nId", 3).putExtra("appid", "A"));
        r.onReceive(app, new Intent(APSFeatureImpl.REMOVE_NOTIFICATION).putExtra("id", 4));
        r.onReceive(app, new Intent(APSFeatureImpl.CLEAR_NOTIFICATION).putExtra("_appId", "B"));
        r.onReceive(app, new Intent(APSFeatureImpl.CLILK_NOTIFICATION).putExtra("appid", "D"));
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("CREATE_NOTIFICATION:  title=T&content=C&nid=3&when=0&appid=A\n"));
        assertTrue(text.contains("REMOVE_NOTIFICATION:  id=4\n"));
        assertTrue(text.contains("CLEAR_NOTIFICATION:  _appId=B\n"));
        assertTrue(text.contains("CLILK_NOTIFICATION:  _appId=D\n"));
        assertNull(shadowOf(app).getNextStartedService());
        r.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(GtPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
