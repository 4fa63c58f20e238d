// Stand-in for the web host's activity (io.dcloud): shows the unpacked web app in a WebView and relays activity events to plugins.
package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebAppActivity extends AppCompatActivity {
    private static final String TAG = "WebAppActivity";
    private final List<String> callbacks = new CopyOnWriteArrayList<>();
    private final WebApp app = new WebApp();
    private final IWebview webview = new HostWebview();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        File index = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName() + "/apps/EFServiceEngineer/www/index.html");
        if (index.exists()) {
            view.loadUrl("file://" + index.getAbsolutePath());
        }
    }

    public IWebview obtainWebview() {
        return webview;
    }

    public IApp obtainApp() {
        return app;
    }

    /** Every callback sent to the page so far, as "callbackId|status|message". */
    public List<String> getCallbacks() {
        return Collections.unmodifiableList(callbacks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        app.dispatch(SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        app.dispatch(SysEventType.onRequestPermissionsResult, new Object[]{requestCode, permissions, grantResults});
    }

    private static class WebApp implements IApp {
        private final Map<SysEventType, List<ISysEventListener>> listeners = new EnumMap<>(SysEventType.class);

        WebApp() {
            for (SysEventType type : SysEventType.values()) {
                listeners.put(type, new CopyOnWriteArrayList<ISysEventListener>());
            }
        }

        @Override
        public void registerSysEventListener(ISysEventListener listener, SysEventType type) {
            listeners.get(type).add(listener);
        }

        @Override
        public void unregisterSysEventListener(ISysEventListener listener, SysEventType type) {
            listeners.get(type).remove(listener);
        }

        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners may unregister inside onExecute.
        void dispatch(SysEventType type, Object args) {
            for (ISysEventListener listener : listeners.get(type)) {
                listener.onExecute(type, args);
            }
        }
    }

    private class HostWebview implements IWebview, IFrameView {
        @Override
        public Context getContext() {
            return WebAppActivity.this;
        }

        @Override
        public Activity getActivity() {
            return WebAppActivity.this;
        }

        @Override
        public IFrameView obtainFrameView() {
            return this;
        }

        @Override
        public IApp obtainApp() {
            return app;
        }

        @Override
        public void onCallback(String callbackId, String message, int status, boolean keepCallback) {
            String entry = callbackId + "|" + status + "|" + message;
            callbacks.add(entry);
            Log.d(TAG, "callback " + entry);
        }
    }
}
