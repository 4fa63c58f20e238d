package com.ef.service.engineer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ef.service.engineer.activity.activity.StartActivity;
import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.util.CrashHandler;
import com.ef.service.engineer.activity.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartOpensMainActivity() {
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(JyEngineerApplication.userInfo);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(PermissionUtils.CODE_FOR_PERMISSION, shadowOf(start).getLastRequestedPermission().requestCode);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("first", true));
    }
}
