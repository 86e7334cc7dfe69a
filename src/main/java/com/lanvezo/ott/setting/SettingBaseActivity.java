/*
 * Base for settings screens that closes the screen when the Home key is pressed. A HomeKeyWatcher
 * started in onCreate calls onHomeKeyPressed, which finishes the activity unless a subclass
 * overrides it; a long press is only logged. The watcher is stopped in onDestroy.
 */
package com.lanvezo.ott.setting;

import android.os.Bundle;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class SettingBaseActivity extends BesTVBaseActivity {
    /**
     * Created in onCreate and used in onDestroy, so subclasses must call super in both.
     */
    private HomeKeyWatcher mHomeKeyWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeKeyWatcher = new HomeKeyWatcher(this);

        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("SettingBaseActivity","onHomePressed ");
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("SettingBaseActivity","onHomeLongPressed ");
            }
        });

        mHomeKeyWatcher.startWatch();
    }

    protected void onHomeKeyPressed(){
        LogUtils.debug("SettingBaseActivity", "onHomeKeyPressed enter :" + getLocalClassName());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with startWatch in onCreate, so watching ends when the screen is destroyed.
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }
}
