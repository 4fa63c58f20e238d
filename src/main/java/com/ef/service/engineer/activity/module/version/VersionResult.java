/*
 * Callback pair receiving a parsed version record or a failure message.
 */
package com.ef.service.engineer.activity.module.version;

public interface VersionResult {
    void getVersionSuccess(VersionBean versionBean);
    void getVersionFails(String exceptionMsg);
}
