/*
 * Records uncaught exceptions to a text file and then passes them on. After init installs the
 * singleton as the default uncaught-exception handler, a crash goes through uncaughtException to
 * handlerException. That step fills the shared infos map with the app version and Build fields,
 * then saveInfo checks the storage permission and writeData and writeFile append the map and the
 * stack trace to a daily file. Control then goes to the handler that was the default before init,
 * or the process is killed if there was none.
 */
package com.ef.service.engineer.activity.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking; init must still run
     * before any crash, because context is used to read package info and to check the permission.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mhandler;
    private Context context;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    /**
     * Key/value lines written at the top of each report; later crashes overwrite entries rather
     * than clearing the map, so a key not collected again keeps its earlier value.
     */
    private Map<String, String> infos = new HashMap<>();

    private CrashHandler(){

    }

    public static CrashHandler getInstance(){
        return INSTANCE;
    }

    /**
     * Saves the previous default handler so it can be chained to. Call once: a second call would
     * store this object itself as mhandler.
     */
    public void init(Context context){
        this.context = context;
        mhandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handlerException returns true for any non-null throwable, even when writing failed, so
        // the trace is also printed to the log.
        if (handlerException(e)){
            e.printStackTrace();
        }
        // Delegating keeps the previous handler's crash behaviour; with none, the process is
        // killed directly so it does not linger after the uncaught exception.
        if (mhandler != null){
            mhandler.uncaughtException(t,e);
        }else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handlerException(Throwable throwable) {
        if (throwable == null){
            return false;
        }
        // Exceptions from collecting or writing are caught here, so a failed report does not stop
        // the crash from being passed on below.
        try {
            collectDevice();
            String path = saveInfo(throwable);
            // path is the directory written to, or null when the permission was denied or writing
            // failed.
            Log.d("CrashHandler", "path="+path);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    private String saveInfo(Throwable ex){
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey() + " = " + entry.getValue()+"\n");
        }
        // From API 23 writing external storage needs a runtime grant; without it no file is
        // written, a short Toast asks the user to enable the permission, and null is returned.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            int check = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check == PackageManager.PERMISSION_GRANTED) {
                return writeData(ex,sb);
            }else {
                Toast.makeText(context,"没有文件读写权限，请到设置-权限管理中开启外部文件读写权限",Toast.LENGTH_SHORT).show();
                return null;
            }
        }else {
            return writeData(ex,sb);
        }
    }

    private String writeData(Throwable ex, StringBuilder sb) {
        String path = null;
        // The stack trace is rendered into memory first so it can be appended after the device
        // info lines as one string.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            ex.printStackTrace(printWriter);
            printWriter.flush();
            sb.append(writer.toString());
            path = writeFile(sb.toString());
        }catch (Throwable e1){
            // the crash report could not be written; return null
        }finally {
            try {
                writer.close();
                printWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private String writeFile(String string){
        // Only the day goes into the name, as crashYYYYMMDD.txt, so every crash on one day lands
        // in the same file.
        String fileName = "crash"+formatter.format(new Date())+".txt";
        String path = null;
        // Uses the external storage root when it is mounted, otherwise the system root directory,
        // with a JyLocation folder under it.
        if (CrashHandler.isSDCardEnable()) {
            path = CrashHandler.getSDCardPath() + "JyLocation/";
        } else {
            path= CrashHandler.getRootDirectoryPath() + "JyLocation/";
        }
        Log.d("CrashHandler", "string"+string);
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        // Opened in append mode, so repeated crashes on one day add to the file; write failures
        // are only logged and the directory path is still returned.
        try (FileOutputStream fos = new FileOutputStream(path+fileName,true)) {
            fos.write(string.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Throwable e){

        }
        return path;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    /**
     * 获取SDCard的目录路径功能
     */
    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getAbsolutePath() + File.separator;
    }

    /**
     * 获取根目录
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }
    private void collectDevice() {
        PackageManager manager = context.getPackageManager();
        try {
            // Adds versionName and versionCode; if the package lookup fails they are absent, or
            // keep values from an earlier crash.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info!= null){
                infos.put("versionName",info.versionName);
                infos.put("versionCode",""+info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copies every static field of Build into the report by reflection; a field that holds
        // null is written as "null".
        Field[] fields = Build.class.getDeclaredFields();
        for (Field f : fields){
            try {
                f.setAccessible(true);
                infos.put(f.getName(),String.valueOf(f.get(null)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
