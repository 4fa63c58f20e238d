/*
 * Runs a named no-argument method on a target object once a set of Android runtime permissions is
 * granted, and requests them otherwise. Each public checkPermission overload stores the host
 * (activity or fragment), the permissions, the reflected method and the target in shared fields,
 * then calls the private checkPermission. That method either invokes the method or sends a request
 * with CODE_FOR_PERMISSION. The host's own onRequestPermissionsResult can then use isAllAgress,
 * isHaveDenin and isHitDontCip, which read the same stored permissions.
 */
package com.ef.service.engineer.activity.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PermissionUtils {
    public static final int CODE_FOR_PERMISSION = 0x0011;
    private static final String LOG_TAG = "PermissionUtils";
    public Method method;
    public Object target;
    public String[] nowPer;
    public Fragment fragment;
    public Activity activity;
    private ActivityCompat.OnRequestPermissionsResultCallback proxy;
    /**
     * Set by the constructor; any value other than TYPE_ACTIVITY is treated as a fragment. It must
     * match the overload used, because activity overloads set only activity and fragment overloads
     * set only fragment, and the chosen one is dereferenced later.
     */
    public int type;
    public static final int TYPE_ACTIVITY = 0x0012;
    public static final int TYPE_FRAGMENT = 0x0013;

    public PermissionUtils(int type) {
        this.type = type;
    }

    public void checkPermission(Fragment execuFragment, String permission, String methodName) {
        checkPermission(execuFragment, new String[]{permission}, methodName, execuFragment);
    }

    public void checkPermission(Fragment targetFragment, String[] nowPers, String mothodname) {
        checkPermission(targetFragment, nowPers, mothodname, targetFragment);
    }

    public void checkPermission(Fragment targetFragment, String[] nowPers, String mothodname, Object excuTarget) {
        fragment = targetFragment;
        nowPer = nowPers;
        try {
            // Only a no-argument method declared on the target's own class is found, not an
            // inherited one, and setAccessible lets a private method run; a missing method only
            // prints a stack trace.
            method = excuTarget.getClass().getDeclaredMethod(mothodname);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        target = excuTarget;
        checkPermission();
    }

    public void checkPermission(Activity targetActivity, String[] nowPers, String mothodname) {
        Log.d("permisson", "checkPermission: *********************");
        checkPermission(targetActivity, nowPers, mothodname, targetActivity);
    }

    public void checkPermission(Activity targetActivity, String[] nowPers, String mothodname, Object excuTarget) {
        activity = targetActivity;
        nowPer = nowPers;
        try {
            method = excuTarget.getClass().getDeclaredMethod(mothodname);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        target = excuTarget;
        checkPermission();
    }

    public void checkPermission(Activity targetActivity, String nowPers, String mothodname) {
        checkPermission(targetActivity, nowPers, mothodname, targetActivity);
    }


    public void checkPermission(Activity targetActivity, String nowPers, String mothodname, Object excuTarget) {
        activity = targetActivity;
        // Wraps the single permission so the rest of the flow always works on an array.
        nowPer = new String[]{nowPers};
        try {
            method = excuTarget.getClass().getDeclaredMethod(mothodname);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        target = excuTarget;
        checkPermission();
    }


    /**
     * Returns silently when the method, target or permissions are unset or the list is empty. If
     * the permissions are not all granted, API 23+ sends a request and the method is not run here;
     * nothing in this class runs it after the result. Below API 23 only a log line is written.
     */
    private void checkPermission() {
        if (method == null) {
            return;
        }
        if (target == null) {
            return;
        }
        if (nowPer == null) {
            return;
        }
        if (nowPer.length == 0) {
            return;
        }
        if (checkAllPermisstion(nowPer)) {
            try {
                // Exceptions thrown by the target method arrive wrapped in
                // InvocationTargetException and are only printed, so they never reach the caller.
                method.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (type == TYPE_ACTIVITY) {
                    // Result handlers must match CODE_FOR_PERMISSION (17).
                    ActivityCompat.requestPermissions(activity, nowPer, CODE_FOR_PERMISSION);
                } else {
                    fragment.requestPermissions(nowPer, CODE_FOR_PERMISSION);
                }
            } else {
                Log.i(LOG_TAG, "[填出提示框]");
            }
        }
    }


    private void startProxy() {
        proxy = (ActivityCompat.OnRequestPermissionsResultCallback) Proxy.newProxyInstance(
                target.getClass().getClassLoader(),
                new Class[]{ActivityCompat.OnRequestPermissionsResultCallback.class},
                new ResultPermissionBack(null));
    }

    /**
     * Forwards every call unchanged to the wrapped object, and first logs each argument when the
     * call is onRequestPermissionsResult.
     */
    public class ResultPermissionBack implements InvocationHandler {
        private Object proxyed;

        public ResultPermissionBack(Object targert) {
            proxyed = targert;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("onRequestPermissionsResult".equals(method.getName())) {
                for (int i = 0; i < args.length; i++)
                    Log.i(LOG_TAG, "[object] --> " + args[i]);

            }
            return method.invoke(proxyed, args);
        }
    }


    /**
     * Stops at the first permission that is not granted, and an empty array gives true; a fragment
     * host is checked through its activity.
     */
    private boolean checkAllPermisstion(String[] per) {

        for (int i = 0; i < per.length; i++) {

            Context context = type == TYPE_ACTIVITY ? activity : fragment.getActivity();
            if (ContextCompat.checkSelfPermission(context, per[i]) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * True only if every entry equals PERMISSION_GRANTED, so an empty array also gives true.
     */
    public boolean isAllAgress(int[] grandResults) {
        for (int i = 0; i < grandResults.length; i++) {
            if (grandResults[i] != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * True at the first PERMISSION_DENIED entry; an empty array gives false.
     */
    public boolean isHaveDenin(int[] grandResults) {
        for (int i = 0; i < grandResults.length; i++) {
            if (grandResults[i] == PackageManager.PERMISSION_DENIED)
                return true;
        }
        return false;
    }

    /**
     * Returns true at the first stored permission with no rationale to show, e.g. for {CAMERA,
     * RECORD_AUDIO} where only RECORD_AUDIO has none, it returns true on the second pass; a null
     * or empty list gives false.
     */
    public boolean isHitDontCip() {
        if (nowPer == null) {
            return false;
        }
        for (int i = 0; i < nowPer.length; i++) {
            Activity context = type == TYPE_ACTIVITY ? activity : fragment.getActivity();
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, nowPer[i])) {
                return true;
            }
        }
        return false;
    }
}
