/*
 * Decompresses one gzip file into a single output file through a lazily created shared instance
 * whose targetdir must be set first. The setter returns the instance, so setting the path and
 * calling unzip can be one chained expression.
 */
package com.ef.service.engineer.activity.module.unzip;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class UnGZipUtils {

    private static final String TAG = "UnZipUtils";
    private static UnGZipUtils instance;
    /**
     * Path of the output file rather than a folder: unzip opens it directly with FileOutputStream,
     * replacing any existing file at that path.
     */
    String targetdir;

    public UnGZipUtils setTargetdir(String targetdir) {
        this.targetdir = targetdir;
        return this;
    }

    public String getTargetdir() {
        return targetdir;
    }

    private UnGZipUtils() {
    }

    public static UnGZipUtils getInstance() {
        if (instance == null) {
            synchronized (UnGZipUtils.class) {
                if (instance == null) {
                    instance = new UnGZipUtils();
                }
            }
        }
        return instance;
    }

    public void unzip(File source) {

        // Fails before any stream is opened when no output path has been set.
        if (targetdir == null) {
            throw new NullPointerException();
        }

        FileInputStream fin = null;
        GZIPInputStream gzin = null;
        FileOutputStream fout = null;


        try {
            fin = new FileInputStream(source);
            gzin = new GZIPInputStream(fin);

            fout = new FileOutputStream(targetdir);

            int count;
            byte buf[] = new byte[2048];

            while ((count = gzin.read(buf)) != -1) {
                fout.write(buf, 0, count);
                fout.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fin);
            close(gzin);
            close(fout);
        }
    }

    public void close(Closeable target) {
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
