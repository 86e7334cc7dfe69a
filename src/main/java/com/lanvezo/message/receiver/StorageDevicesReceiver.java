/*
 * Forwards media-mount events for USB-style storage to this package as a "storage_in" broadcast
 * carrying the mount path. It does this only when OemUtils reports full mode.
 */
package com.lanvezo.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

public class StorageDevicesReceiver extends BroadcastReceiver {
	private static final String DIR_USB = "/usb";
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug("StorageDevicesReceiver", "------------------------------------------");
		LogUtils.debug("StorageDevicesReceiver", "StorageDevicesReceiver onReceive:" + intent.getAction());
		LogUtils.debug("StorageDevicesReceiver", "------------------------------------------");
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			LogUtils.debug("StorageDevicesReceiver", "STORAGE_DEVICE_MOUNTED");
			if(OemUtils.isFullMode()) {
				final String path = intent.getData().getPath();
				LogUtils.showLog("StorageDevicesReceiver", "onReceive,path = " + path);
				// A path is accepted if it contains /sda1, /sdb1 or /usb anywhere, so a mount at
				// /mnt/usb/disk matches while /mnt/sdcard does not. Any other mount is ignored.
				if(path.contains("/sda1") || path.contains("/sdb1") || path.contains(DIR_USB)) {
					Intent mIntent = new Intent();
					mIntent.setPackage(context.getPackageName());
					mIntent.setAction("storage_in");
					mIntent.putExtra("param", path);		
					LogUtils.debug("StorageDevicesReceiver", "onReceive send BroadCast,mIntent=" + mIntent);
					context.sendBroadcast(mIntent);
				}
			}
		}
	}
}
