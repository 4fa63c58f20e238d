package com.ef.service.engineer.activity.module.alioss;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UpDownLoadUtilsTest {
    @Test
    public void uploadSuccessReadsTheUtilsResultType() {
        UploadManager.getInstance().setProcessor(new AliOssUploadManager() {
            @Override
            public void uploadFile(String bucket, String path, String fileName, ILoadCallback callback) {
                callback.onSuccess(new ByteArrayInputStream(new byte[0]));
            }
        });
        new UpDownLoadUtils<Bitmap>() {
        }.uploadFile("jyou", "a/b.png", "b.png");
    }
}
