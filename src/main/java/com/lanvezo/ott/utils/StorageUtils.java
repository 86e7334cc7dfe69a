/*
 * Finds storage locations on the device: primary external storage, an app-specific folder on it, a
 * secondary SD card, and mounted USB volumes. The SD card path comes from a reflective Environment
 * call and is kept only if the path text appears in the output of the shell command df. USB paths
 * are mount points taken from /proc/mounts lines that match keyword rules. getUsbDir reduces that
 * list to its first entry. Shell output is obtained through CommandUtils.doExec.
 */
package com.lanvezo.ott.utils;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

	private static final String TAG = "StorageUtils";

	private static final String KEY_WORD_SDCARD = "sdcard";
	private static final String KEY_WORD_MEDIA = "storage";
	private static final String KEY_WORD_VOLD = "vold";
	private static final String KEY_WORD_EMULATED = "emulated";

	private static final String KEY_WORD_USB_1 = "sd";
	private static final String KEY_WORD_USB_2 = "usb";
	private static final String KEY_WORD_FUSE = "fuse";

	public StorageUtils() {}

	public static String getSDCardDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getPackageDirOnSdcard() {
		String packageDir = null;
		// getExternalFilesDir(null) can return null when shared storage is unavailable. In that
		// case, the path is built by hand as the primary storage path, then "/", then the package
		// name.
		File fileonsdcard = GlobalContext.getInstance().getContext().getExternalFilesDir(null);
		if (fileonsdcard != null){
			packageDir = fileonsdcard.getAbsolutePath();
		}else {
			packageDir = getSDCardDirectory() + "/" + GlobalContext.getInstance().getContext().getPackageName();
		}

		return packageDir;
	}

	public static String getExternalSDCardDirectory() {
		String sdPath = "";

		try {
			// Looks up getExternalStorage2Directory by reflection. Any failure, including a null
			// File result, is caught, and sdPath stays "".
			Class clazz =  new Environment().getClass();
			Method method = clazz.getDeclaredMethod("getExternalStorage2Directory");
			File file = (File)method.invoke(clazz);
			sdPath = file.getAbsolutePath();

			LogUtils.debug(TAG, "sdPath : " + sdPath);			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}  
	
		// The path is kept only if its text occurs somewhere in the df output. An empty sdPath
		// passes the contains check but stays empty anyway.
		String doExec = CommandUtils.doExec("df");
		
		// Only report the path if it actually shows up among the mounted file systems
		if (doExec == null || doExec.trim().equals("")) {
			sdPath = "";
		} else if (!doExec.contains(sdPath)) {
			sdPath = "";
		}

		
		return sdPath;
	}

	public static List<String> getUsbDirectory() {
		List<String> uPath = new ArrayList<String>();
		
		String doExec = CommandUtils.doExec("cat /proc/mounts");

		String[] array = doExec.split("\n");
		
		for (String string : array) {
			// A line is kept if it mentions vold but not emulated, and either contains "sd"
			// without "sdcard" or contains "usb". A line is also kept if it mentions fuse and
			// storage but not emulated. For example, "/dev/block/vold/public /mnt/media_rw/usb1
			// vfat rw 0 0" matches through vold plus usb.
			if ((string.contains(KEY_WORD_VOLD) && !string.contains(KEY_WORD_EMULATED)
					&& ((string.contains(KEY_WORD_USB_1) && !string.contains(KEY_WORD_SDCARD)
							|| string.contains(KEY_WORD_USB_2))))
					|| (string.contains(KEY_WORD_FUSE)
							&& string.contains(KEY_WORD_MEDIA) && !string.contains(KEY_WORD_EMULATED))) {
				
				// The mount point is the second space-separated field of the line
				String tempString = string.substring(string.indexOf(" ") + 1); 
				// For the example line, the text after the first space is "/mnt/media_rw/usb1 vfat
				// rw 0 0", and cutting at its next space yields "/mnt/media_rw/usb1".
				String temp = tempString.substring(0, tempString.indexOf(" ")); 
				
				if (temp != null && !temp.trim().equals("")) {
					LogUtils.debug(TAG, "uPath : " + temp);
					uPath.add(temp);
				}
			}
		}
		
		return uPath;

	}

	/**
	 * Returns the first USB mount point in /proc/mounts order, or null. Any Throwable, including
	 * the index error on an empty list, is swallowed and leaves the result null.
	 */
	public static String getUsbDir(){
		String result = null;

		try {
			List<String> list = getUsbDirectory();
			result = list.get(0);
		} catch (Throwable e) {

		}

		return result;
	}
}
