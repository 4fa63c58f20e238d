/*
 * Intercepts the native UI waiting-dialog actions so they use DialogUtils instead of the built-in
 * dialog, and passes every other action to the parent implementation.
 */
package com.ef.service.engineer.activity.plus;

import android.text.TextUtils;

import com.ef.service.engineer.activity.util.DialogUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.ui.nativeui.NativeUIFeatureImpl;

public class PlusDialogImpl extends NativeUIFeatureImpl {
    private static final String TAG = "PlusDialogImpl";

    @Override
    public String execute(IWebview pWebview, String pActionType, String[] pArgs) {
        // Showing and both close names return an empty string rather than the parent's result.
        if (TextUtils.equals(pActionType, "WaitingView")) {
            DialogUtils.show(pWebview.getActivity());
            return "";
        } else if (TextUtils.equals(pActionType, "closeWaiting") || TextUtils.equals(pActionType, "WaitingView_close")) {
            DialogUtils.hideWindow();
            return "";
        }else {
            return super.execute(pWebview, pActionType, pArgs);
        }
    }
}
