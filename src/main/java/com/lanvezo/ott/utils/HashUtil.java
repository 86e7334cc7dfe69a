package com.lanvezo.ott.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Hashes and encodings: MD5 of a file, Base64 of a text.
 */
public class HashUtil {

    private static final String TAG = "HashUtil";

    /** The MD5 of the file as lower-case hex, or "" when it cannot be read. */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtils.error(TAG, "getFileMD5 " + path + " failed: " + e);
            return "";
        } finally {
            FileUtils.close(in);
        }
    }

    /** Base64 (no line breaks) of the UTF-8 bytes of text; "" for null. */
    public static String getBase64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
