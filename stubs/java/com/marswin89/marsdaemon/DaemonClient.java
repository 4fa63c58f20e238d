// Stand-in for the keep-alive library's DaemonClient (com.marswin89.marsdaemon): no native watching, only tells the listener which configured process started.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DaemonClient implements IDaemonClient {
    private final DaemonConfigurations configurations;

    // Called from an Application constructor: must not touch any context here.
    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    @Override
    public void onAttachBaseContext(Context base) {
        if (configurations == null || configurations.listener == null) {
            return;
        }
        String process = currentProcessName();
        if (process == null) {
            return;
        }
        // The listener only ever hears the two start callbacks in this stub, while in the library
        // its process watcher also calls onWatchDaemonDaed when the peer process dies.
        if (matches(configurations.persistentConfig, process)) {
            configurations.listener.onPersistentStart(base);
        } else if (matches(configurations.assistantConfig, process)) {
            configurations.listener.onDaemonAssistantStart(base);
        }
    }

    private static boolean matches(DaemonConfigurations.DaemonConfiguration config, String process) {
        return config != null && process.equals(config.processName);
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) > 0) {
                length += read;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }
}
