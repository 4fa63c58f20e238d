/*
 * Callback pair for a load: one method receives a stream on success, the other a message on
 * failure.
 */
package com.ef.service.engineer.activity.module.alioss;

import java.io.InputStream;

public interface ILoadCallback {
    void onSuccess(InputStream inputStream);
    void onFails(String message);
}
