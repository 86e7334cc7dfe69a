package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the Authenticator of the sign-in requests: the request's own values joined by '$' behind
 * an 8-digit random number, encrypted with 3DES (ECB, PKCS5 padding) under the first 24 bytes of
 * the key text (a SHA1 the caller derived, see SecretKeyUtil) and written as lower-case hex. The
 * server derives the same key, decrypts and checks the values against the form.
 */
public class AuthenUtils {

	private static final Random RANDOM = new Random();

	/**
	 * Open (no user yet, default key) and login (the user's permanent key):
	 * random$UserID$TVID$IP$BizField.
	 */
	public static String createAuthenticator(String key, String userID, String ipAddress, String tvID, String bizField) throws Exception {
		return encrypt(random() + "$" + StringUtils.safeString(userID) + "$" + StringUtils.safeString(tvID)
				+ "$" + StringUtils.safeString(ipAddress) + "$" + StringUtils.safeString(bizField), key);
	}

	/**
	 * Platform V2 logon: random$TVID$time (yyyyMMddHHmmss).
	 */
	public static String createAuthenticatorV2(String key, String tvID) throws Exception {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return encrypt(random() + "$" + StringUtils.safeString(tvID) + "$" + time, key);
	}

	/**
	 * Password change, under the old password's key: random$UserID$TVID$UserAccount$NewPassword.
	 */
	public static String createChangePwdAuthenticator(String key, String userID, String tvID, String userAccount, String userPassword) throws Exception {
		return encrypt(random() + "$" + StringUtils.safeString(userID) + "$" + StringUtils.safeString(tvID)
				+ "$" + StringUtils.safeString(userAccount) + "$" + StringUtils.safeString(userPassword), key);
	}

	/**
	 * Operator login, under the account's key: random$UserAccount$Password$SN.
	 */
	public static String createOperAuthenticator(String key, String userAccount, String userPassword, String sn) throws Exception {
		return encrypt(random() + "$" + StringUtils.safeString(userAccount) + "$" + StringUtils.safeString(userPassword)
				+ "$" + StringUtils.safeString(sn), key);
	}

	private static String random() {
		return String.format(Locale.US, "%08d", RANDOM.nextInt(100000000));
	}

	private static String encrypt(String text, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(StringUtils.safeString(key).getBytes("UTF-8"), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		return StringUtils.byteArrayToHexString(data, 0, data.length);
	}
}
