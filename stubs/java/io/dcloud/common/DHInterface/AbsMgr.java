// Stand-in for the web host's AbsMgr (io.dcloud.common.DHInterface): the feature manager, here only the context it runs in.
package io.dcloud.common.DHInterface;

import android.content.Context;

public class AbsMgr {
    private final Context context;

    public AbsMgr(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
