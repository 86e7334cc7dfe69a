package com.lanvezo.ott.setting;

import android.os.Bundle;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class SettingBaseActivity extends BesTVBaseActivity {
    private HomeKeyWatcher mHomeKeyWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeKeyWatcher = new HomeKeyWatcher(this);

        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("SettingBaseActivity","onHomePressed ", new Object[0]);
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("SettingBaseActivity","onHomeLongPressed ", new Object[0]);
            }
        });

        mHomeKeyWatcher.startWatch();
    }

    protected void onHomeKeyPressed(){
        LogUtils.debug("SettingBaseActivity", "onHomeKeyPressed enter :" + getLocalClassName(), new Object[0]);
        finish();
    }

    @Override
    protected void onDestroy() {
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }
}
