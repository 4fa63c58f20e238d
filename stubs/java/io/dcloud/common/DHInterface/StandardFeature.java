// Stand-in for the web host's StandardFeature (io.dcloud.common.DHInterface): base class of the app's JS plugins.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.content.Intent;

public class StandardFeature {
    protected Context mApplicationContext;

    public void init(AbsMgr pFeatureMgr, String pFeatureName) {
        if (pFeatureMgr != null && pFeatureMgr.getContext() != null) {
            mApplicationContext = pFeatureMgr.getContext().getApplicationContext();
        }
    }

    public void dispose(String pAppid) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Context getDPluginContext() {
        return mApplicationContext;
    }
}
