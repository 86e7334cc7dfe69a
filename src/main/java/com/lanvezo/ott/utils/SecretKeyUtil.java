package com.lanvezo.ott.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key derivation for the authentication requests.
 */
public class SecretKeyUtil {

    /** SHA-1 of the UTF-8 bytes of text, as lower-case hex ("" for null). */
    public static String SHA1(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return HashUtil.toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
