/*
 * Only declares ILoadService, a callback that loads a URL with a Context.
 */
package com.ef.service.engineer.activity;

import android.content.Context;

public class DownLoadUtil {

    public interface ILoadService {
        void load(Context context, String url);
    }
}
