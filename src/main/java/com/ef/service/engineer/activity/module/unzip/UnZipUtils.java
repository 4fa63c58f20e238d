/*
 * Extracts every entry of a zip archive into a target directory, recreating its folder structure.
 * unzip walks the entries in order, creates directories, and streams each file through a 2048-byte
 * buffer. It uses close to release streams both after each entry and in the finally block. The
 * single shared instance comes from getInstance.
 */
package com.ef.service.engineer.activity.module.unzip;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtils {

    private static UnZipUtils instance;
    private static final String TAG = "UnZipUtils";

    private UnZipUtils() {
    }

    public static UnZipUtils getInstance() {
        // Double-checked creation under the class lock; only the first caller to pass the inner
        // check creates the instance.
        if (instance == null) {
            synchronized (UnZipUtils.class) {
                if (instance == null) {
                    instance = new UnZipUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 回调
     */
     UnZipComplete mComplete;

    public void setComplete(UnZipComplete listener){
        mComplete = listener;
    }

    interface UnZipComplete{
        void complete();
    }

    public void unzip(String zipFile, String targetDir) {
        String strEntry; //保存每个zip的条目名称
        ZipEntry entry;
        BufferedOutputStream dest = null; //缓冲输出流
        BufferedInputStream is = null;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipfile.entries(); //用来读取zip文件中各条目的枚举
            while (entries.hasMoreElements()) {
                entry = entries.nextElement(); // 得到其中的一个条目
                strEntry = entry.getName(); //得到条目的名字
                // Entry names use forward slashes, so the path is joined with "/"; for targetDir
                // "/sdcard/out" and entry "a/b.txt" this gives "/sdcard/out/a/b.txt".
                String filePath = targetDir + "/" + strEntry;
                // 跳过会写到目标目录之外的条目
                if (!new File(filePath).getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    // An entry such as "../x.txt" resolves to a canonical path that does not begin
                    // with the target directory plus a separator, so it is not written.
                    continue;
                }
                if (entry.isDirectory()) {
                    Log.d(TAG, "unzip: 文件夹：" + filePath);
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    Log.d(TAG, "unzip: 文件：" + filePath);
                    // The parent folder is created first because an archive may list a file
                    // before, or without, its directory entry; in the example above subPath is
                    // "/sdcard/out/a".
                    String subPath = filePath.substring(0, filePath.lastIndexOf("/"));
                    File sub = new File(subPath);
                    if (!sub.exists()) {
                        sub.mkdirs();
                    }
                    dest = new BufferedOutputStream(new FileOutputStream(targetDir + "/" + strEntry));
                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    int count;
                    byte[] data = new byte[2048];
                    while ((count = is.read(data)) != -1) { //读取zip条目
                        dest.write(data, 0, count);  //写入输出流
                        dest.flush(); //刷新输出流（强制写入）
                    }
                    // Each entry's streams are closed as soon as it is copied, so only one
                    // extracted file is open at a time.
                    close(dest);
                    close(is);
                }
            }
        } catch (IOException e) {
            // Any read or write failure ends the whole extraction here; entries already written
            // stay on disk and the caller gets no error value.
            e.printStackTrace();
        } finally {
            // Releases whatever was still open when an exception broke out of the loop, plus the
            // archive itself.
            close(dest);
            close(is);
            close(zipfile);
        }
    }

    public void close(Closeable target) {
        // Tolerates null, so the finally block can call it for streams that were never opened.
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
