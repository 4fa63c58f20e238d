/*
 * Opens a screen where the user can manage this app's auto-start or permission settings. It picks
 * a vendor-specific activity by Build.MANUFACTURER and falls back to the system app-details page
 * for this package. If building or launching the intent throws, for example
 * ActivityNotFoundException when the named activity is absent, the general system Settings screen
 * opens instead.
 */
package com.ef.service.engineer.activity.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * 跳转应用权限管理界面
 *
 */

public class DeviceUtil {
    public static void gotoSettingsActivity(Context context) {

        Intent intent = null;
        Log.d("手机型号", "gotoSettingsActivity: "+getMobileType());
        try {
            intent = new Intent();
            // NEW_TASK lets the activity start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = null;

            // Each comparison is exact and case-sensitive, so a manufacturer string spelled any
            // other way ends up in the app-details branch.
            if ("Xiaomi".equals(getMobileType())) {//小米
                comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");//跳转到Miui自启动设置页面
            } else if ("Letv".equals(getMobileType())) {//乐视
                // This branch sets an action rather than a component, so comp stays null.
                intent.setAction("com.letv.android.permissionautoboot");
            } else if ("samsung".equals(getMobileType())) {//三星
                comp = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
            } else if ("HUAWEI".equals(getMobileType())) {//华为
                comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.protectActivity");
            } else if ("vivo".equals(getMobileType())) {//vivo

                comp = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");

            } else if ("Meizu".equals(getMobileType())) {//魅族

                comp = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");

            } else if ("OPPO".equals(getMobileType())) {//oppo

                comp = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");

            } else if ("ulong".equals(getMobileType())) {//酷派

                comp = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");

            } else if ("nubia".equals(getMobileType())) {//nubia

                comp = new ComponentName("cn.nubia.security2", "cn.nubia.security.NubiaSecurity");
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                intent.setData(Uri.fromParts("package",  context.getPackageName(), null));
            }

            // Called in every branch; where comp is null it clears the component so the intent
            // resolves by its action.
            intent.setComponent(comp);

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

            intent = new Intent(Settings.ACTION_SETTINGS);

            context.startActivity(intent);

        }

    }

    /**
     * 获取手机厂商
     *
     * @return
     */

    private static String getMobileType() {

        return Build.MANUFACTURER;

    }
}
