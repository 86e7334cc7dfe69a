package com.lanvezo.ott.plugin.install;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Checks of a downloaded plugin package: its MD5, and its SHA-1 against the value the plugin server
 * sent encrypted with the private half of the bundled public key.
 */
class CipherUtils {
    private static final String TAG = CipherUtils.class.getSimpleName();

    /**
     * @param cipherText Base64 RSA (PKCS#1) cipher text
     * @param publicKey  Base64 X.509 RSA public key
     * @return the plain text, or "" when either is empty or invalid
     */
    static String RSADecrypt(String cipherText, String publicKey) {
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(publicKey)) {
            return "";
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8").trim();
        } catch (Exception e) {
            LogUtils.error(TAG, "[RSADecrypt] " + e);
            return "";
        }
    }

    static boolean checkFileMd5Checksum(File file, String md5) {
        return checkDigest(file, "MD5", md5);
    }

    static boolean checkFileSHA1Checksum(File file, String sha1) {
        return checkDigest(file, "SHA-1", sha1);
    }

    /**
     * True when the file's digest, in hex, equals the expected one, ignoring case. An empty
     * expected value never matches.
     */
    private static boolean checkDigest(File file, String algorithm, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return expected.trim().equalsIgnoreCase(hex.toString());
        } catch (Exception e) {
            LogUtils.error(TAG, "[checkDigest] " + algorithm + " " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
