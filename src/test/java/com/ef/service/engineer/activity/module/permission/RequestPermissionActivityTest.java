/*
 * Robolectric tests for RequestPermissionActivity, which is launched through its static
 * startActivity helper with one permission and asks for it during setup. A denial shows a dialog
 * whose positive button opens this app's system details settings page. When started with no
 * permission, the activity finishes at once. The two tests share no state beyond the application.
 */
package com.ef.service.engineer.activity.module.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {
    /**
     * Used only to build the expected "package:" data URI of the settings intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deniedPermissionLeadsToSettings() {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        RequestPermissionActivity.startActivity(from, Manifest.permission.CAMERA);
        // The intent that startActivity queued on the source activity carries the permission.
        // setup() runs the lifecycle through resume, which is when the permission request is
        // issued.
        RequestPermissionActivity a = Robolectric.buildActivity(RequestPermissionActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, r.requestedPermissions);
        // Feeds a denial back with the request code and permissions that were recorded, standing
        // in for the system's reply.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("前往设置界面并开启权限请求", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Clears the queue so the next started intent can only come from the dialog's button.
        shadowOf(a).clearNextStartedActivities();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main thread before the intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void withoutPermissionsItCloses() {
        // The intent has no permission extra, so there is nothing to request and the activity is
        // already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(RequestPermissionActivity.class).setup().get().isFinishing());
    }
}
