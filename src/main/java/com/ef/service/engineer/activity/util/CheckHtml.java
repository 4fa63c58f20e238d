/*
 * Reports whether an index.html exists under apps/EFServiceEngineer/www inside this package's
 * folder in Android/data on external storage; only the file's existence is checked, not its
 * content.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CheckHtml {
    public static boolean check(Context context){
        String path = "/Android/data/"+ context.getPackageName()+"/" +"apps/EFServiceEngineer/www/index.html";
        File file = new File(Environment.getExternalStorageDirectory()+path);
        if (file.exists()){
            return true;
        }else {
            return false;
        }

    }

}
