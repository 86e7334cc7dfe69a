/*
 * Shows a loading layout while DexDaemonService.mNeedWait is true, and closes itself whenever it
 * is created, restarted or started while that flag is false.
 */
package com.lanvezo.ott.baseservices;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvezo.ott.utils.LogUtils;

public class LoadDexActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("loaddex", "LoadDexActivity onCreate");
        // The layout is shown only while the service reports work in progress; otherwise the
        // activity closes before drawing anything.
        if (DexDaemonService.mNeedWait) {
            setContentView(R.layout.layout_load);
        } else {
            LogUtils.debug("loaddex", "finish self1");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing for not quit app
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debug("loaddex", "LoadDexActivity onRestart");
        if (DexDaemonService.mNeedWait) {
            // do nothing, wait for finish
        } else {
            LogUtils.debug("loaddex", "finish self2");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug("loaddex", "LoadDexActivity onStart");
        // The flag is checked again on every start, so returning to this screen after the install
        // has ended closes it at once.
        if (!DexDaemonService.mNeedWait) {
            LogUtils.debug("loaddex", "finish self3");
            finish();
        }
    }
}
