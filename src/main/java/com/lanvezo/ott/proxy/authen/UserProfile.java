/*
 * Holds the login result as ids, tokens and service addresses, which init copies from the current
 * row of a cursor. It also holds the server time of the login, which getSvrTime uses to estimate
 * the current server time. init needs the cursor positioned on a row. Each call replaces every
 * value, and a column absent from the cursor becomes null.
 */
package com.lanvezo.ott.proxy.authen;

import android.database.Cursor;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The login result as served by the user-profile provider (one row of UserProfileCursor). Every
 * value stays null until init reads a row.
 */
public class UserProfile {
	private String UserID;
	private String UserGroup;
	private String UserGroup2;
	private String UserToken;
	private String OperToken;
	private String OperAuthInfo;
	private String AAASrvAddress;
	private String EpgSrvAddress;
	private String PlaySrvAddress;
	private String PlaySrvAddress2;
	private String UpgradeSrvAddress;
	private String IMGSrvAddress;
	private String ServiceAddress;
	private String MsgSrvAddress;
	private String MarketAddress;
	private String PayAgentAddress;
	private String PayAgentAddress2;
	private String LogAddress;
	private String DTAlogAdress;
	/**
	 * Server time of the login ("yyyyMMddHHmmss") and the device's elapsedRealtime at that moment.
	 */
	private String CurrentTime;
	/**
	 * Kept as text; getSvrTime parses it as a long, so a non-numeric value makes it fall back to
	 * the device clock.
	 */
	private String ElapsedTime;

	/**
	 * Columns are read by name, so their order in the cursor does not matter; a missing column
	 * sets its field to null, even if that field held a value before.
	 */
	public void init(Cursor cursor) {
		UserID = getString(cursor, "UserID");
		UserGroup = getString(cursor, "UserGroup");
		UserGroup2 = getString(cursor, "UserGroup2");
		UserToken = getString(cursor, "UserToken");
		OperToken = getString(cursor, "OperToken");
		OperAuthInfo = getString(cursor, "OperAuthInfo");
		AAASrvAddress = getString(cursor, "AAASrvAddress");
		EpgSrvAddress = getString(cursor, "EpgSrvAddress");
		PlaySrvAddress = getString(cursor, "PlaySrvAddress");
		PlaySrvAddress2 = getString(cursor, "PlaySrvAddress2");
		UpgradeSrvAddress = getString(cursor, "UpgradeSrvAddress");
		IMGSrvAddress = getString(cursor, "IMGSrvAddress");
		ServiceAddress = getString(cursor, "ServiceAddress");
		MsgSrvAddress = getString(cursor, "MsgSrvAddress");
		MarketAddress = getString(cursor, "MarketAddress");
		PayAgentAddress = getString(cursor, "PayAgentAddress");
		PayAgentAddress2 = getString(cursor, "PayAgentAddress2");
		LogAddress = getString(cursor, "LogAddress");
		DTAlogAdress = getString(cursor, "DTAlogAdress");
		CurrentTime = getString(cursor, "CurrentTime");
		ElapsedTime = getString(cursor, "ElapsedTime");
	}

	/**
	 * getColumnIndex returns -1 for an unknown column; the check turns that into null instead of
	 * passing -1 to getString.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserGroup() {
		return UserGroup;
	}

	public String getUserGroup2() {
		return UserGroup2;
	}

	public String getUserToken() {
		return UserToken;
	}

	public String getOperToken() {
		return OperToken;
	}

	public String getOperAuthInfo() {
		return OperAuthInfo;
	}

	public String getAAASrvAddress() {
		return AAASrvAddress;
	}

	public String getEpgSrvAddress() {
		return EpgSrvAddress;
	}

	public String getPlaySrvAddress() {
		return PlaySrvAddress;
	}

	public String getPlaySrvAddress2() {
		return PlaySrvAddress2;
	}

	public String getUpgradeSrvAddress() {
		return UpgradeSrvAddress;
	}

	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}

	public String getServiceAddress() {
		return ServiceAddress;
	}

	public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}

	public String getMarketAddress() {
		return MarketAddress;
	}

	public String getPayAgentAddress() {
		return PayAgentAddress;
	}

	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}

	public String getLogAddress() {
		return LogAddress;
	}

	public String getDTAlogAdress() {
		return DTAlogAdress;
	}

	/**
	 * Current server time in ms: the login's server time plus the time elapsed on the device since
	 * then. Before a login, or when the server time cannot be read, the device clock is used.
	 */
	public long getSvrTime() {
		// The device clock is the fallback, returned when either stored time is missing or any
		// parse fails.
		long ret = System.currentTimeMillis();
		try {
			if (CurrentTime != null && ElapsedTime != null) {
				// A new SimpleDateFormat uses the device's default time zone, so the login time
				// string is read as local time.
				Date loginTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(CurrentTime);
				// Example: with ElapsedTime "5000" and elapsedRealtime now at 65000, the result is
				// the parsed login time plus 60000 ms. elapsedRealtime keeps counting through
				// sleep and ignores changes to the device clock.
				ret = loginTime.getTime() + (SystemClock.elapsedRealtime() - Long.parseLong(ElapsedTime));
			}
		} catch (Throwable e) {
			// Catching Throwable covers ParseException and NumberFormatException alike; in either
			// case ret keeps the device time.
			e.printStackTrace();
		}
		return ret;
	}
}
