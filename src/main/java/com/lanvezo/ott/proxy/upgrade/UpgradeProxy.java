package com.lanvezo.ott.proxy.upgrade;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * Version check of the start-up guide. The login answer says whether this terminal must upgrade
 * (ForcedUpgrade 1); a forced upgrade is marked in the preference "insideUpgradeMode" (1), which
 * makes the launcher start the force-upgrade service once the OTT has started. The download and
 * install themselves are the upgrade services' work.
 */
public class UpgradeProxy {
    private static final String TAG = "UpgradeProxy";

    /** No upgrade is needed. */
    public static final int STATUS_NO_UPGRADE = 0;
    /** An upgrade is needed (a forced one). */
    public static final int STATUS_NEED_UPGRADE = 1;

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
}
