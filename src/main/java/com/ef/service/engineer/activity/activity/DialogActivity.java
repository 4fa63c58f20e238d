/*
 * Hosts a dialog built by DialogUtils.toSetApp that shows the text passed in the content extra.
 * The first listener just closes. The second opens this app's page in the system settings. Both
 * listeners dismiss the dialog and finish the activity.
 */
package com.ef.service.engineer.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.util.DialogUtils;

public class DialogActivity extends AppCompatActivity {

    String content;
    public static void startActivity(Context context, String content) {
        Log.d(TAG, "startActivity: "+content);
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("content", content);
        // NEW_TASK lets a caller that is not an activity, such as an application context, start
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        Log.e("mytag", "onCreate: DialogActivity");
        // Any exception while building the dialog is only logged, and the activity stays open
        // showing its layout.
        try {
            content = getIntent().getStringExtra("content");
            DialogUtils.toSetApp(this, content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The package: URI selects this app's details page in the system settings.
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            });
        }catch (Exception e) {
            Log.e("mytag", "onCreate: " + e.getMessage());
        }
    }

    private static final String TAG = "DialogActivity";
}
