package com.lanvezo.ott.kit.forwardUri;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.kit.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Installs the app of a third-party position that is not on the box yet. The download info of
 * the position is "url#md5#size" (':' in the url written as "%3a"); the in-app install service
 * downloads the package with its progress dialog and installs it.
 */
public class DownloadJumpAppUtil {
    private static final String TAG = "DownloadJumpAppUtil";

    /**
     * @param params       the position's fields; field 4 is the package name
     * @param downloadInfo "url#md5#size"
     */
    public void showDownloadProgressDialog(Context context, String[] params, String downloadInfo) {
        LogUtils.debug(TAG, ">> @ showDownloadProgressDialog, downloadInfo = " + downloadInfo);
        String[] info = TextUtils.isEmpty(downloadInfo) ? new String[0] : downloadInfo.split("#");
        String packageName = params != null && params.length > 4 ? params[4].trim() : "";
        if (info.length < 3 || TextUtils.isEmpty(packageName)) {
            Toast.makeText(context, R.string.launcher_postion_config_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.install.apk.service");
        intent.setPackage(context.getPackageName());

        Bundle bundle = new Bundle();
        bundle.putString("appName", packageName);
        bundle.putString("packageName", packageName);
        bundle.putString("downloadUrl", info[0].trim().replace("%3a", ":"));
        bundle.putString("downloadMD5", info[1].trim());
        bundle.putString("downloadSize", info[2].trim());
        intent.putExtras(bundle);

        context.startService(intent);
    }
}
