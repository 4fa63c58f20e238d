/*
 * Computes the MD5 digest of a string's bytes and returns it as 32 lowercase hex characters, or
 * null if MD5 is unavailable.
 */
package com.ef.service.engineer.activity.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 计算字符串的MD5值（小写十六进制）
     */
    public static String getMd5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text hashes differently if
            // that charset differs. A null info throws NullPointerException.
            md5.update(info.getBytes());
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer("");
            for (int i = 0; i < encryption.length; i++) {
                // Pads single-digit values with a leading zero, e.g. byte 0x0a gives "a", written
                // as "0a". Masking with 0xff keeps temp in 0..255.
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    int temp = 0xff & encryption[i];
                    if (temp < 0) {
                        temp += 256;
                    }
                    if (temp < 16) {
                        strBuf.append("0");
                    }
                    strBuf.append(Integer.toHexString(temp));
                } else {
                    int temp2 = 0xff & encryption[i];
                    if (temp2 < 0) {
                        temp2 += 256;
                    }
                    strBuf.append(Integer.toHexString(temp2));
                }
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers must handle null when the MD5 algorithm cannot be found.
            return null;
        }
    }
}
