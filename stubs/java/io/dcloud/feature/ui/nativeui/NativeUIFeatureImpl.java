// Stand-in for the web host's NativeUIFeatureImpl (io.dcloud.feature.ui.nativeui): the host's native dialogs are not rebuilt.
package io.dcloud.feature.ui.nativeui;

import io.dcloud.common.DHInterface.IWebview;

public class NativeUIFeatureImpl {
    public String execute(IWebview pWebview, String pActionType, String[] pArgs) {
        return null;
    }
}
