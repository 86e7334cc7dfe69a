/*
 * Installs an APK whose path comes in the launching intent, then closes once the user comes back
 * from the installer. onPause marks that the installer has covered this screen. The next onResume
 * reads that mark, starts the force-upgrade service when upgrade_mode is 1, and finishes.
 */
package com.lanvezo.inside.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvezo.inside.upgrade.R;
import com.lanvezo.inside.upgrade.apk.ApkMgr;
import com.lanvezo.inside.upgrade.ydjd.YdjdApkMgr;
import com.lanvezo.ott.utils.OemUtils;

public class UpgradeActivity extends Activity {

    private boolean mWaitingInstallResult = false;
    /**
     * This stays -1 when the intent has no upgrade_mode extra, so the force-upgrade service starts
     * only when the caller sent 1.
     */
    private int mUpgradeMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inside_upgrade);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("path");
        mUpgradeMode = intent.getIntExtra("upgrade_mode", -1);

        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }

        if (OemUtils.isYDJD()) {
            YdjdApkMgr.getInstance().installApk(filePath);
        } else {
            ApkMgr.getInstance().installApk(this, filePath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWaitingInstallResult = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate sees false and keeps the screen open. Only a resume
        // that follows a pause, such as coming back from the installer, finishes it.
        if (mWaitingInstallResult) {
            if (mUpgradeMode == 1) {
                Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                intent.setPackage(getPackageName());
                startService(intent);
            }
            finish();
        }
    }
}
