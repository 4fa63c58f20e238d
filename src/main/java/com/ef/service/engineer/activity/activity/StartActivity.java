/*
 * Runs the launch screen, which decides whether the local web pages must be downloaded again
 * before the main page opens. On Android 6.0 and later it first asks for a set of runtime
 * permissions through PermissionUtils. A "first" flag in the "app" preferences and CheckHtml.check
 * choose the path: on a later launch with a failed check, BaseLoadImpl downloads an archive while
 * a handler polls its progress into a dialog. When the download completes, onComplete unzips the
 * archive on a worker thread and posts back to the handler, which closes the dialog and opens
 * MainActivity. downloadHtml sets mManager, downId and dialog before the handler's first poll
 * reads them.
 */
package com.ef.service.engineer.activity.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import com.ef.service.engineer.activity.MainActivity;
import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.module.downUtils.BaseLoadImpl;
import com.ef.service.engineer.activity.module.downUtils.DownComplete;
import com.ef.service.engineer.activity.module.downUtils.IDownManager;
import com.ef.service.engineer.activity.module.unzip.UnZipUtils;
import com.ef.service.engineer.activity.util.CheckHtml;
import com.ef.service.engineer.activity.util.DialogUtils;
import com.ef.service.engineer.activity.util.PermissionUtils;

/**
 * Description:应用启动的入口页面
 */
public class StartActivity extends AppCompatActivity implements DownComplete {
    private ProgressBar mProgressBar;
    /**
     * Id returned by mManager.load, passed back to getProgress on every poll so the right download
     * is measured.
     */
    private long downId;
    private IDownManager mManager;
    private ProgressDialog dialog;
    /**
     * Last progress read by the handler; polling continues while it is below 100.
     */
    private float progress;
    /**
     * Requested together in onCreate, and only on API level 23 (M) and up, where runtime
     * permissions exist.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
    };

    private PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getSupportActionBar().hide();
        mProgressBar = (ProgressBar) findViewById(R.id.start_pro);
        // The "first" key defaults to true, so a missing key counts as a first launch.
        final SharedPreferences sharedPreferences = getSharedPreferences("app", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionUtils = new PermissionUtils(PermissionUtils.TYPE_ACTIVITY);
            // "go" matches the private go method below; once every permission is granted,
            // onRequestPermissionsResult invokes permissionUtils.method on permissionUtils.target.
            permissionUtils.checkPermission(this, permissions, "go");
        }
        //非首次启动且本地页面检查未通过时更新页面
        if (!sharedPreferences.getBoolean("first", true) && !CheckHtml.check(this)) {
            //下载压缩包
            downloadHtml();

        } else {
            // Only this branch clears the flag, so a first launch never downloads: the second
            // launch with a failed check takes the download path instead.
            sharedPreferences.edit().putBoolean("first", false).apply();
            MainActivity.startActivity(StartActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == PermissionUtils.CODE_FOR_PERMISSION) {//是否同意权限
            if (permissionUtils.isAllAgress(grantResults)) {//全部同意
                if (permissionUtils != null && permissionUtils.target != null && permissionUtils.method != null) {
                    //执行自己的方法
                    try {
                        permissionUtils.method.invoke(permissionUtils.target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (permissionUtils.isHaveDenin(grantResults) && permissionUtils.isHitDontCip()) {//有拒绝，并且选择了不再提示
                DialogUtils.toSetApp(this);
            }
        }
    }

    /**
     * Runs after all permissions are granted and only logs.
     */
    private void go() {
        Log.d("mytag", "go: ");
    }

    /**
     * Message 1 polls the progress once a second until it reaches 100 or the activity is destroyed;
     * message 2 arrives after unzipping and moves on to the main page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The download's progress is read again on each poll, cut down to an int, so 42.7
                // shows as 42.
                progress = mManager.getProgress(StartActivity.this, downId);
                dialog.setProgress((int) progress);
                if (progress < 100) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                // Message 2 is only sent from onComplete, after showProgress has already created
                // the dialog.
                dialog.dismiss();
                MainActivity.startActivity(StartActivity.this);
            }
        }
    };


    private void downloadHtml() {
        mManager = new BaseLoadImpl();
        // The listener is registered before load starts, so the completion callback has a target.
        mManager.setComplete(this);
        String httpurl = getString(R.string.html_url);
        // downId must be stored before showProgress, because the first poll it triggers reads it.
        downId = mManager.load(this, httpurl);
        showProgress();
    }

    private void showProgress() {
        dialog = DialogUtils.progress(this, "更新应用资源");
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending message 1 ends the once-a-second polling loop.
        handler.removeMessages(1);
    }

    @Override
    public void onComplete(final String targetUrl) {
        // Unzipping runs off the main thread; the handler, created with the activity, brings
        // message 2 back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Target folder for the unpacked pages on external storage, the one CheckHtml checks.
                String unZippath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/apps/EFServiceEngineer/www";
                UnZipUtils.getInstance().unzip(targetUrl, unZippath);
                handler.sendEmptyMessage(2);
            }
        }).start();
    }
}
