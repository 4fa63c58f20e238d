/*
 * Shows the update dialog for a finished download and, when the user confirms, hands the stored
 * download ID to DownLoaderUtils to install it. VersionChangeService starts it with the update
 * text once the download status is successful.
 */
package com.ef.service.engineer.activity.module.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.module.version.utils.DownLoaderUtils;
import com.ef.service.engineer.activity.util.DialogUtils;

public class VersionActivity extends AppCompatActivity {

    String content;

    public static void startActivity(Context context, String versionContent) {
        Intent intent = new Intent(context, VersionActivity.class);
        intent.putExtra("content", versionContent);
        // Needed because callers such as VersionChangeService start it from a Service context,
        // which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        try {
            content = getIntent().getStringExtra("content");
            DialogUtils.showVersionDialog(this, content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    install();
                    dialog.dismiss();
                    finish();
                }
            }).show();
        } catch (Exception e) {
            Log.e("mytag", "onCreate: " + e.getMessage());
        }

    }

    private void install() {
        DownLoaderUtils downLoader = DownLoaderUtils.getInstance(getApplicationContext());
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        long versionDownID = sharedPreferences.getLong(VersionChangeService.VERSION_DOWN_ID, 0);
        // Zero is the default when no download ID is stored, so nothing is installed in that case.
        if (versionDownID != 0)
            downLoader.install(versionDownID);
    }
}
