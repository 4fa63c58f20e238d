// Stand-in for the web host's IWebview (io.dcloud.common.DHInterface): the page a plugin call came from.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    Context getContext();

    Activity getActivity();

    IFrameView obtainFrameView();

    /** The host records the callback for the page. */
    void onCallback(String callbackId, String message, int status, boolean keepCallback);
}
