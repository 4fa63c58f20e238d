/*
 * Uploads a file through the UploadManager singleton and, on success, decodes the returned stream
 * into a Bitmap when the type argument T resolves to Bitmap.
 */
package com.ef.service.engineer.activity.module.alioss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class UpDownLoadUtils<T> {

    public void uploadFile(String bucket,String path,String fileName){

        UploadManager.getInstance().uploadFile(bucket, path, fileName, new ILoadCallback() {
            @Override
            public void onSuccess(InputStream inputStream) {
                Class<?> resultType = analysisClassInfo(UpDownLoadUtils.this);
                if(!resultType.getName().equals("java.io.File") && resultType.getName().equals("android.graphics.Bitmap")){
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }

            @Override
            public void onFails(String message) {

            }
        });
    }

    /**
     * Reads T from the generic superclass, so the instance must be a subclass that fixes T, such
     * as new UpDownLoadUtils<Bitmap>(){}; otherwise the ParameterizedType cast fails.
     */
    private Class<?> analysisClassInfo(Object object){
        Type genType = object.getClass().getGenericSuperclass();
        Type params[] = ((ParameterizedType)genType).getActualTypeArguments();
        return ((Class<?>)params[0]);
    }
}
