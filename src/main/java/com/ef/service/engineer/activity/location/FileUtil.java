/*
 * Keeps the app's local records in one private folder under the app's files directory: a user
 * profile read and written as comma-separated text, GPS readings appended to files that rotate
 * every 20 minutes, an appended timestamped log, and a comma-separated address list that is handed
 * out once and then deleted. Every method except readGPSData first calls initFilePath, which
 * creates the folder and caches its path with a trailing slash. writeGPSData needs
 * JyEngineerApplication.userInfo to be set, which readData does. Paths and date formats are static
 * fields shared by all callers, so the class holds no per-instance state.
 */
package com.ef.service.engineer.activity.location;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ef.service.engineer.activity.app.JyEngineerApplication;
import com.ef.service.engineer.activity.entity.UserInfo;
import com.ef.service.engineer.activity.location.entity.GPSBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import static android.content.ContentValues.TAG;

/*
 *  用户记录本地信息，例如GPS信息等
 */
public class FileUtil {

    //记录GPS信息的路径
    private static String GPSPath;
    //记录返回的Address信息的路径
    private static String addressPath;
    //记录log信息的路径
    private static String logPath;
    /**
     * Cached folder path with a trailing slash; it stays empty until initFilePath manages to
     * create the directory, so every call before then retries the creation.
     */
    private static String folderPath = "";
    //记录信息时间的序列化工具
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
    //记录log信息及时间路径的序列化工具
    private static SimpleDateFormat sFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
    /**
     * Time of the latest writeGPSData call, shared across calls; it chooses both the hour stamp
     * and the minute slot of the file name.
     */
    private static Date date;

    /**
     * Loads the saved profile from the data file and also publishes it as
     * JyEngineerApplication.userInfo, which writeGPSData reads for the file name. Returns null
     * when the file does not exist; an IOException is only printed, so a read that fails before
     * parsing also returns null.
     */
    public static UserInfo readData(Context context) {
        FileReader fileInputStream = null;
        UserInfo userInfo = null;
        File file = new File(initFilePath(context) + "data");
        if (file.exists()) {
            try {
                fileInputStream = new FileReader(file);
                // Reads in 320-char chunks and concatenates them, so a profile longer than one
                // chunk still comes back whole.
                char[] datas = new char[320];
                int len = 0;
                String validStr = null;
                while ((len = fileInputStream.read(datas)) != -1) {
                    validStr = (validStr == null ? "" : validStr) + String.valueOf(datas, 0, len);
                    Log.d(TAG, validStr);
                }
                Log.d(TAG, "readData: " + validStr);
                // Fields are taken by position as name, id, icon, phone, so the text writeData
                // stored is expected in that order.
                String[] split = validStr.split(",");
                userInfo = new UserInfo();
                userInfo.setName(split[0]);
                userInfo.setId(split[1]);
                userInfo.setIcon(split[2]);
                userInfo.setPhoneNumber(split[3]);
                JyEngineerApplication.userInfo = userInfo;
                Log.d("usermytag", "readData: " + userInfo.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Overwrites the data file with userInfo.toString(), because the FileWriter is opened without
     * append, so only the latest profile is kept.
     */
    public static void writeData(Context context, UserInfo userInfo) {
        FileWriter fileOutputStream = null;

        File file = new File(initFilePath(context) + "data");
        try {
            fileOutputStream = new FileWriter(file);
            Log.d("mytag", "writeData: "+userInfo.toString());
            fileOutputStream.write(userInfo.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Appends one reading to a file named gps, user id, yyyy-MM-dd-HH and a slot digit, so each
     * user gets a fresh file every 20 minutes. Returns without writing when the folder path is
     * empty.
     */
    public static void writeGPSData(Context context, GPSBean gpsBean) {
        Log.d(TAG, "writeGPSData: --->>>"+gpsBean.toString());
        date = new Date();
        String filePath = initFilePath(context);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The user id comes from the static JyEngineerApplication.userInfo, so it has to be set
        // before this runs, for example by readData.
        GPSPath = filePath + "gps"+ JyEngineerApplication.userInfo.getId() + sDateFormat.format(date);
        // Minutes 0-19 give slot 0, 20-39 slot 1 and 40-59 slot 2; at 14:45, 45 / 20 = 2, so the
        // name ends in -142.
        if (date.getMinutes() / 20 == 0) {
            GPSPath = GPSPath + "0";
        } else if (date.getMinutes() / 20 == 1) {
            GPSPath = GPSPath + "1";
        } else {
            GPSPath = GPSPath + "2";
        }
        File gpsFile = new File(GPSPath);
        if (!gpsFile.exists()) {
            try {
                gpsFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileOutputStream = null;
        try {
            Log.d(TAG, "writeGPSData: gpsBean=>"+gpsBean.toStringArray());
            // Append mode keeps earlier readings from the same slot in the same file.
            fileOutputStream = new FileWriter(gpsFile,true);
            fileOutputStream.write(gpsBean.toStringArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a whole GPS file and passes its text plus the file to the callback on the calling
     * thread. Lines are joined with no separator, so line breaks are dropped. An IOException goes
     * to getFails instead, and getSuccess is then not called.
     */
    public static void readGPSData(File file,FileCallBack<String> fileCallBack) {
        BufferedReader bufferedReader = null;
        FileReader fileInputStream = null;

        StringBuilder builder = new StringBuilder();
        try {
            fileInputStream = new FileReader(file);
            bufferedReader = new BufferedReader(fileInputStream);
            String line;
            while ( (line=bufferedReader.readLine()) != null){
                builder.append(line);
            }
            fileCallBack.getSuccess(builder.toString(), file);
        } catch (IOException e) {
            fileCallBack.getFails(e);
            e.printStackTrace();
        }
        // Both readers are closed only after the callback has run, on the success and the failure
        // path alike.
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 写入日志信息
     *
     * @param context
     * @param log
     */
    public static void writeLogcat(Context context, String log) {
        String filePath = initFilePath(context);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // The log path is built once and reused; the file is log.aar in the cached folder.
        if (TextUtils.isEmpty(logPath)) {
            logPath = filePath + "log" + ".aar";
        }

        FileOutputStream fileOutputStream = null;
        File logFile = new File(logPath);

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            fileOutputStream = new FileOutputStream(logFile, true);
            // Each entry is one line: the formatted current date-time, then the text with no
            // separator, then a newline.
            fileOutputStream.write((sFormat.format(new Date()) + log + "\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one flag to the address file followed by a comma, after whatever earlier calls wrote;
     * two calls with a and b leave a,b, in the file.
     */
    public static void writeAddressData(Context context, String deliverFlag) {
        String filePath = initFilePath(context);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (TextUtils.isEmpty(addressPath)){
            addressPath = filePath + "address";
        }
        File addressFile = new File(addressPath);
        if (!addressFile.exists()){
            try {
                addressFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(addressFile,true);
            fileOutputStream.write(deliverFlag.getBytes());
            fileOutputStream.write(",".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the read to a Handler bound to the calling thread's Looper, so the work and both
     * callbacks run later on that thread, which therefore needs a Looper. With an empty folder
     * path it returns without calling either callback; a missing file is reported as a
     * FileNotFoundException.
     */
    public static void readAddressData(Context context, FileCallBack<String> fileCallBack) {
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String filePath = initFilePath(context);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                if (TextUtils.isEmpty(addressPath)){
                    addressPath = filePath + "address";
                }
                File addressFile = new File(addressPath);
                if (!addressFile.exists()){
                    fileCallBack.getFails(new FileNotFoundException("文件没找到"));
                    return;
                }
                // The result is {[ followed by the raw file text; with a,b, stored, the callback
                // gets {[a,b, as is.
                StringBuffer stringBuffer = new StringBuffer("{[");
                FileInputStream fileInputStream = null;
                BufferedInputStream bis = null;
                boolean failed = false;
                try {
                    fileInputStream = new FileInputStream(addressFile);
                    bis = new BufferedInputStream(fileInputStream);

                    byte[] byteBuffer = new byte[1024];
                    int len = 0;
                    String read = null;
                    while ( (len = bis.read(byteBuffer)) != -1){
                        read = new String(byteBuffer,0,len);
                        stringBuffer.append(read);
                    }
                } catch (IOException e) {
                    failed = true;
                    fileCallBack.getFails(e);
                    e.printStackTrace();
                }
                // Success is reported only when the whole read went through without an
                // IOException.
                if (!failed)
                    fileCallBack.getSuccess(stringBuffer.toString(),addressFile);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The file is deleted only after a successful read, so its flags are returned
                // once, while a failed read leaves them for the next call.
                if (!failed)
                    addressFile.delete();
            }
        });
    }


    /**
     * 获取本地记录目录路径
     */
    public static String initFilePath(Context context) {
        // Returns the cached folder once an earlier call has created it.
        if (!TextUtils.isEmpty(folderPath)) {
            return folderPath;
        }
        String path = "";
        String folderName = "JyLocation";

        if (TextUtils.isEmpty(path)) {
            //用户信息和定位记录只存在应用私有目录下，其他应用无法读取
            path = context.getFilesDir().getAbsolutePath() + File.separator + folderName;
        }

        File file = new File(path);
        //先判断路径是否存在，不存在创建
        if (!file.exists()) {
            //先使用最简单的方法创建，失败代表父目录不存在，用深度创建
            if (!file.mkdir()) {
                file.mkdirs();
            }
        }
        //做完深度创建如果还是失败，直接使用目录名替代
        if (!file.isDirectory()) {
            // This fallback name is not cached in folderPath, so the next call tries to create the
            // folder again.
            return folderName;
        }
        //为了便于拼接文件名，在末尾加/
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        folderPath = path;
        return path;
    }

    /**
     * Result callback for the read methods: getSuccess receives the content and the file it came
     * from, getFails receives the exception.
     */
    public interface FileCallBack<T>{
        void getSuccess(T t,File file);

        void getFails(Exception e);
    }
}
