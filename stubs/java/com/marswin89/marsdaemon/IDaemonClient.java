// Stand-in for the keep-alive library's IDaemonClient (com.marswin89.marsdaemon): hook run from Application.attachBaseContext.
package com.marswin89.marsdaemon;

import android.content.Context;

public interface IDaemonClient {
    void onAttachBaseContext(Context base);
}
