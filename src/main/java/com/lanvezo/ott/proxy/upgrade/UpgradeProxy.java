package com.lanvezo.ott.proxy.upgrade;

import android.content.Context;
import android.content.Intent;

import android.os.Build;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.inside.upgrade.reqproxy.UpgradeReqParam;
import com.lanvezo.inside.upgrade.reqproxy.UpgradeRequest;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.plugin.install.ArchiveFetch;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Version check of the start-up guide. The login answer says whether this terminal must upgrade
 * (ForcedUpgrade 1); a forced upgrade is marked in the preference "insideUpgradeMode" (1), which
 * makes the launcher start the force-upgrade service once the OTT has started. The download and
 * install themselves are the upgrade services' work.
 * <p>
 * The version page asks here too (detectInsideVersion, detectOsVersion): the upgrade server
 * (UpgradeSrvAddress of the profile) is asked for a version newer than the one TVProfile or
 * OSProfile names; a newer package is downloaded in the background into the upgrade cache
 * (under FileUtils.getTempName until it is complete), and the answer says how far it is.
 */
public class UpgradeProxy {
    private static final String TAG = "UpgradeProxy";

    /** No upgrade is needed. */
    public static final int STATUS_NO_UPGRADE = 0;
    /** An upgrade is needed (a forced one). */
    public static final int STATUS_NEED_UPGRADE = 1;
    /** A newer package is being downloaded. */
    public static final int STATUS_DOWNLOADING = 2;
    /** A newer package is downloaded. */
    public static final int STATUS_DOWNLOADED = 5;

    private static final String INSIDE_UPGRADE_PATH = "/OttService/UpgradeAPKS";
    private static final String OS_UPGRADE_PATH = "/OttService/UpgradeOS";
    private static final int HTTP_TIMEOUT = 10000;

    /** The packages being downloaded, by their local file. */
    private final Set<String> mDownloading = new HashSet<String>();

    private static UpgradeProxy mInstance = null;

    private UpgradeProxy() {
    }

    public static synchronized UpgradeProxy getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeProxy();
        }
        return mInstance;
    }

    /**
     * @param startUpgrade true also starts the force-upgrade service at once when an upgrade is
     *                     needed; the guide passes false and leaves that to the launcher.
     * @return STATUS_NO_UPGRADE or STATUS_NEED_UPGRADE
     */
    public int checkVersion(Context context, boolean startUpgrade) {
        Terminal terminal = DataCache.getInstance().getTerminal();
        Integer forced = terminal == null ? null : terminal.getForcedUpgrade();
        LogUtils.debug(TAG, "checkVersion, ForcedUpgrade=" + forced);
        if (forced == null || forced != 1) {
            return STATUS_NO_UPGRADE;
        }
        uiutils.setPreferenceKeyIntValue(context, "insideUpgradeMode", 1);
        if (startUpgrade) {
            Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
        return STATUS_NEED_UPGRADE;
    }

    public void init(Context context) {
        ConfigProxy.getInstance().init(context);
        AuthenProxy.getInstance().init(context);
    }

    /** The launcher's own upgrade; resultObj is an UpgradeResult when retCode is 0. */
    public BesTVResult detectInsideVersion(Context context) {
        return detect(INSIDE_UPGRADE_PATH);
    }

    /** The system's upgrade; resultObj is an UpgradeResult when retCode is 0. */
    public BesTVResult detectOsVersion(Context context) {
        return detect(OS_UPGRADE_PATH);
    }

    /**
     * The beans' upgrade (the app set the firmware carries, FirmwareVersion/ on the upgrade server),
     * asked as the launcher's is: resultObj is an UpgradeResult with the newest version.
     */
    public BesTVResult detectBeansVersion(Context context) {
        return detect(INSIDE_UPGRADE_PATH);
    }

    /** The upgrade server's answer for the launcher's own package; resultObj is its Upgrade. */
    public BesTVResult queryInsideUpgrade() {
        return query(INSIDE_UPGRADE_PATH);
    }

    private BesTVResult detect(String path) {
        BesTVResult ret = query(path);
        Upgrade upgrade = (Upgrade) ret.getResultObj();
        SysConfig sys = ConfigProxy.getInstance().getSysConfig();
        UpgradeResult result = new UpgradeResult();
        if (ret.isSuccessed() && upgrade != null && StringUtils.isNotNull(upgrade.getFileURL())) {
            String localFile = sys.getUpgradeCachePath() + "/" + new File(upgrade.getFileURL()).getName();
            result.setInsideLastedVersion(upgrade.getLastedVersion());
            result.setDesc(upgrade.getDesc());
            result.setSoftSize(upgrade.getSoftSize());
            result.setLocalFile(localFile);
            result.setLocalTempFile(FileUtils.getTempName(localFile));
            if (new File(localFile).isFile()) {
                result.setUpgradeStatus(STATUS_DOWNLOADED);
            } else {
                download(upgrade.getFileURL(), localFile);
                result.setUpgradeStatus(STATUS_DOWNLOADING);
            }
        }
        LogUtils.debug(TAG, "detect " + path + ", status=" + result.getUpgradeStatus() + ", version=" + result.getInsideLastedVersion());
        ret.setResultObj(result);
        return ret;
    }

    private BesTVResult query(String path) {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        SysConfig sys = ConfigProxy.getInstance().getSysConfig();
        UpgradeReqParam param = new UpgradeReqParam();
        param.url = StringUtils.safeString(profile.getUpgradeSrvAddress()) + path;
        param.userID = profile.getUserID();
        param.userToken = profile.getUserToken();
        param.tvID = sys.getTvID();
        param.tvProfile = sys.getTvProfile();
        param.osProfile = sys.getOSProfile();
        param.mode = 0;
        param.ipAddress = NetworkUtils.getIPAddress("");
        param.ChipType = Build.HARDWARE;
        param.ProductModel = sys.getProductModel();
        return UpgradeRequest.upgradeApks(param, HTTP_TIMEOUT);
    }

    /** Downloads url to localFile's temp name and renames it when complete; once per file at a time. */
    private void download(final String url, final String localFile) {
        synchronized (mDownloading) {
            if (!mDownloading.add(localFile)) {
                return;
            }
        }
        new Thread() {
            @Override
            public void run() {
                File temp = new File(FileUtils.getTempName(localFile));
                FileUtils.createDirIfNotExist(temp.getAbsolutePath());
                ArchiveFetch fetch = new ArchiveFetch(url, temp.getParent());
                fetch.setFilename(temp.getName());
                int result = fetch.startDownload();
                LogUtils.debug(TAG, "download " + url + " : " + result);
                if (result == 0) {
                    temp.renameTo(new File(localFile));
                } else {
                    temp.delete();
                }
                synchronized (mDownloading) {
                    mDownloading.remove(localFile);
                }
            }
        }.start();
    }
}
