/*
 * A content provider that builds each answer fresh from the config singletons on every query:
 * query picks a one-row MatrixCursor by path, and update either feeds new cloud config into
 * BesTVConfig or raises the change notification on the local URI. onCreate initializes OttContext
 * with the application context before any query or update is served.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvezo.ott.config.adapter.PathAdapter;
import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.manager.config.SysConfig;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Serves the configuration to ConfigProxy. Path "sys": one row with the device identity of
 * manager.config.SysConfig and the directories of PathAdapter. Path "local": one row whose
 * CONFIG_CONTENT_LIST column is the merged BesTVConfig map as JSON. Update on "local": a
 * "CloudConfigContent" value is merged into BesTVConfig; a "CONFIG_CONTENT_UPDATED" value (sent by
 * BesTVConfig after merging) notifies observers of the local URI.
 */
public class ConfigProvider extends ContentProvider {

	private static final String TAG = "ConfigProvider";
	private static final String AUTHORITY = "com.lanvezo.ott.child.gw.provider.config";
	private static final int SYS = 1;
	private static final int LOCAL = 2;
	/**
	 * Matches only the "sys" and "local" paths under AUTHORITY; any other URI gives
	 * UriMatcher.NO_MATCH.
	 */
	private static final UriMatcher URI_MATCHER;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "sys", SYS);
		URI_MATCHER.addURI(AUTHORITY, "local", LOCAL);
	}

	/**
	 * The order of these 28 names must match the order of the values in getSysRow, since
	 * MatrixCursor pairs them by position; a new column needs its value at the same index there.
	 */
	private static final String[] SYS_COLUMNS = new String[] {
		"SN", "GdSN", "ProductModel", "TVID", "TVProfile", "Mac", "IPAddress", "BIPAddress",
		"CachePath", "ConfigPath", "EpgCachePath", "ImgCachePath", "UpgradeCachePath",
		"PowerOnPath", "LoadingPath", "EpgPositionCachePath", "EpgCategoryCachePath",
		"EpgItemCachePath", "WeatherCachePath", "SysLoadingBg", "OfflineVideoPath", "SDKVersion",
		"FirmwareVersion", "StbID", "OSVersion", "OSProfile", "TerminalType", "ConfigSwitch"
	};

	@Override
	public boolean onCreate() {
		LogUtils.debug(TAG, "enter onCreate");
		OttContext.getInstance().init(getContext().getApplicationContext());
		LogUtils.debug(TAG, "leave onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored; an unmatched URI is logged and a null
		// cursor is returned.
		MatrixCursor cursor = null;
		switch (URI_MATCHER.match(uri)) {
			case SYS:
				cursor = new MatrixCursor(SYS_COLUMNS, 1);
				cursor.addRow(getSysRow());
				break;
			case LOCAL:
				cursor = new MatrixCursor(new String[] {"CONFIG_CONTENT_LIST"}, 1);
				cursor.addRow(new Object[] {JsonUtils.ObjToJson(BesTVConfig.INSTANCE.getConfigContent())});
				break;
			default:
				LogUtils.error(TAG, "unknown uri " + uri);
				break;
		}
		return cursor;
	}

	private Object[] getSysRow() {
		SysConfig sys = SysConfig.getInstance();
		PathAdapter path = PathAdapter.getInstance();
		// Most cache paths are fixed subfolders of the data directory: with a data path of
		// /data/ott, EpgCachePath is /data/ott/epg and OfflineVideoPath is /data/ott/offline,
		// while CachePath is the data path itself.
		String dataPath = path.getDataPath();
		return new Object[] {
			sys.getSN(), sys.getGdSN(), sys.getProductModel(), sys.getTVID(), sys.getTVProfile(),
			sys.getMac(), sys.getIPAddress(), sys.getBIPAddress(),
			dataPath, path.getConfigPath(), dataPath + "/epg", path.getImagePath(), path.getUpgradePath(),
			path.getPowerOnPath(), path.getLoadingPath(), dataPath + "/epgposition", dataPath + "/epgcategory",
			dataPath + "/epgvideoitem", dataPath + "/weather", dataPath + "/sys_loading_bg", dataPath + "/offline",
			String.valueOf(sys.getSDKVersion()),
			sys.getFirmwareVersion(), sys.getStbID(), sys.getOSVersion(), sys.getOSProfile(), sys.getTerminalType(),
			sys.getConfigSwitch()
		};
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		// Both keys may come in one call; the merge then runs before the notification and the
		// return value stays 1, while other URIs, null values or neither key return 0.
		if (URI_MATCHER.match(uri) == LOCAL && values != null) {
			if (values.containsKey("CloudConfigContent")) {
				LogUtils.debug(TAG, "update cloud config content");
				BesTVConfig.INSTANCE.updateCloudConfig(values.getAsString("CloudConfigContent"));
				count = 1;
			}
			if (values.containsKey("CONFIG_CONTENT_UPDATED")) {
				getContext().getContentResolver().notifyChange(uri, null);
				count = 1;
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported, and insert and delete do nothing.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
