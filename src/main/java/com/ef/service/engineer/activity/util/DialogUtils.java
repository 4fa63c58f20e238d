/*
 * Builds the app's dialogs: a call prompt, a permission prompt, a version-update prompt, progress
 * dialogs and a floating spinner popup. Most helpers only build or show standard dialogs.
 * showDialog and hideDialog share the static sProgressDialog between the Activity-based and
 * webview-based callers, and show and hideWindow share a static drawable and PopupWindow. The
 * shared dialog is reused only while its owner Activity matches the caller, so a different
 * Activity gets a new instance.
 */
package com.ef.service.engineer.activity.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSONUtil;

import org.json.JSONArray;

public class DialogUtils {


    /**
     * Returns the builder without showing it. The positive button uses ACTION_CALL, which dials
     * directly and needs the CALL_PHONE permission, otherwise startActivity throws a
     * SecurityException.
     */
    public static AlertDialog.Builder callDialog(final Context context, final String phone){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("联系我们");
        builder.setMessage("欢迎拨打电话联系客户");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent().setAction(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phone)));
                dialog.dismiss();
            }
        });
        // Not cancellable, so only the two buttons close it.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Shows a prompt with an empty message and a cancel button that only dismisses; the null
     * second listener means no settings button is added.
     */
    public static AlertDialog.Builder toSetApp(Context context){
        return toSetApp(context,"", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * Unlike callDialog this shows the dialog itself, so calling show on the returned builder
     * would open a second dialog. The settings button appears only when onClickListener is
     * non-null.
     */
    public static AlertDialog.Builder toSetApp(Context context,String msg,@NonNull DialogInterface.OnClickListener listener,DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("权限申请");
        builder.setMessage(msg);
        builder.setNegativeButton("取消",listener);
        if (onClickListener != null) {
            builder.setPositiveButton("去设置",onClickListener);
        }
        builder.setCancelable(false);
        builder.create().show();
        return builder;
    }

    /**
     * A horizontal progress dialog shown at once; the caller keeps the returned dialog to update
     * and dismiss it.
     */
    public static ProgressDialog progress (Context context, String msg){
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a non-cancellable dialog around the caller's view; only the caller can dismiss it,
     * through the returned dialog.
     */
    public static AlertDialog progress(Context context, View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载");
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * One shared dialog for the whole app; it keeps a reference to the Activity that created it
     * until hideDialog clears it, and another Activity gets a new one.
     */
    public static ProgressDialog sProgressDialog;
    /**
     * On reuse only the progress changes and the dialog is shown again if hidden; the title is set
     * only when a new dialog is created, so message is ignored for an existing one.
     */
    public static void showDialog(Activity activity, String message, final int progress){
        if (sProgressDialog != null && sProgressDialog.getOwnerActivity() == activity){
            sProgressDialog.setProgress(progress);
            if (!sProgressDialog.isShowing()){
                sProgressDialog.show();
            }
        }else {
            // The owner Activity set here is what later calls compare against to decide on reuse.
            ProgressDialog pd = new ProgressDialog(activity);
            pd.setOwnerActivity(activity);
            pd.setTitle(message);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setProgress(progress);
            sProgressDialog = pd;
            pd.show();
        }
    }
    public static void hideDialog(){
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
            // Set to null only when the dialog is showing, so a cancelled dialog is reused only by
            // the Activity that created it.
            sProgressDialog = null;
        }
    }
    /**
     * array[1], when present, is parsed as a JSON array whose first element becomes the message,
     * with a default text when it is empty.
     */
    public static void showDialog(IWebview pWebview, String[] array) {
        JSONArray jsonArray = null;
        if (array.length >= 2) {
            jsonArray = JSONUtil.createJSONArray(array[1]);
        }
        // A dialog already created by the Activity-based showDialog for the same Activity is
        // reused here, keeping its horizontal style and title.
        if (null == sProgressDialog || sProgressDialog.getOwnerActivity() != pWebview.getActivity()) {
            sProgressDialog = new ProgressDialog(
                    pWebview.getActivity());
            sProgressDialog.setOwnerActivity(pWebview.getActivity());
            sProgressDialog.setCancelable(true);
            sProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        String title = JSONUtil.getString(jsonArray, 0);
        if (TextUtils.isEmpty(title)) {
            title = "数据处理中...";
        }
        // The message changes only when the dialog is not already showing, so a second call while
        // it is visible keeps the first message.
        if (!sProgressDialog.isShowing()) {
            sProgressDialog.setMessage(title);
            sProgressDialog.show();
        }
    }

    /**
     * Returns the dialog unshown. The cancel button casts context to AppCompatActivity to finish
     * it, so context must be one or the cast throws.
     */
    public static AlertDialog showVersionDialog(final Context context, String message, DialogInterface.OnClickListener listener){

        return new AlertDialog.Builder(context).setTitle("发现新版本").setPositiveButton("立即安装", listener).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((AppCompatActivity) context).finish();
            }
        }).setMessage(message).create();
    }

    private static CircularProgressDrawable mProgress;
    private static PopupWindow window;
    private static ImageView imageView;
    public static void show(Activity activity) {
        // Built once from the first Activity passed and kept across hideWindow calls; the LARGE
        // style set last is the one in effect.
        if (mProgress ==null) {
            mProgress = new CircularProgressDrawable(activity);
            mProgress.setStyle(CircularProgressDrawable.DEFAULT);
            mProgress.setColorSchemeColors(Color.RED,Color.GREEN,Color.BLUE,Color.CYAN);
            mProgress.setStyle(CircularProgressDrawable.LARGE);
        }
        // hideWindow sets window to null, so the popup and its ImageView are rebuilt on the next
        // show while the drawable is reused.
        if (window == null){
            imageView = new ImageView(activity);
            imageView.setImageDrawable(mProgress);
            // The popup is 100×100 px; the focusable flag given here is turned off again by
            // setFocusable(false).
            window = new PopupWindow(imageView,100,100,true);
            window.setOutsideTouchable(false);
            window.setFocusable(false);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // The isRunning and isShowing checks keep repeated show calls from restarting the
        // animation or showing the popup twice.
        if (!mProgress.isRunning()){
            mProgress.start();
        }
        if (!window.isShowing()){
            window.showAtLocation(imageView.getRootView(),Gravity.CENTER,0,0);
        }
    }

    /**
     * Can run even if show never did: both null checks skip and window stays null.
     */
    public static void hideWindow(){
        if (mProgress != null) {
            mProgress.stop();
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }

}
