/*
 * Asks the user for runtime permissions passed in an Intent and, when any is denied, offers a
 * dialog that opens the app's system settings page. Callers launch it through startActivity with
 * the permission names. onCreate reads them back from the PERMISSIONS extra and hands them to
 * PermissionManager with REQUESTCODE. onRequestPermissionsResult then reacts to any answer
 * carrying that same code.
 */
package com.ef.service.engineer.activity.module.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.util.MLog;

public class RequestPermissionActivity extends AppCompatActivity {

    private static final String TAG = "RequestPermissionActivi";
    String[] permissions;
    PermissionManager mPermissionManager;
    private static final String PERMISSIONS = "permissions";
    /**
     * Links the request made in onCreate to its answer; results arriving with any other code are
     * ignored.
     */
    private static final int REQUESTCODE = 15;

    public static void startActivity(Context context, String... permissions) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        // The varargs arrive as a String[], so onCreate must read them back with
        // getStringArrayExtra under the same key.
        intent.putExtra(PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Without the extra there is nothing to ask for, so the activity logs and closes
            // before inflating its layout.
            if (!getIntent().hasExtra(PERMISSIONS)) {
                MLog.e(TAG, "没有传递正确的权限信息");
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_permisson);
        permissions = getIntent().getStringArrayExtra(PERMISSIONS);
        mPermissionManager = new PermissionManager();
        mPermissionManager.requesPermission(RequestPermissionActivity.this, permissions, REQUESTCODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUESTCODE) {
            // One denied permission is enough: the loop stops at the first denial, so the settings
            // dialog is shown only once per result.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    toSetApp(this);
                    break;
                }
            }
        }
    }

    /**
     * 跳转设置权限
     */
    public static AlertDialog.Builder toSetApp(Context context) {
        // Builds and shows the dialog itself and also returns the builder; calling create or show
        // on the returned builder would produce a second dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("设置权限");
        builder.setMessage("前往设置界面并开启权限请求");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package: URI points the system settings screen at this app's own details
                // page, where the user can switch the permissions on.
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // dismiss it.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return builder;
    }
}
