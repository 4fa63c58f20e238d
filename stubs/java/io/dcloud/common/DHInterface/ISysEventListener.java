// Stand-in for the web host's ISysEventListener (io.dcloud.common.DHInterface): receives activity events relayed by IApp.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    boolean onExecute(SysEventType pEventType, Object pArgs);

    enum SysEventType {
        onActivityResult, onRequestPermissionsResult
    }
}
