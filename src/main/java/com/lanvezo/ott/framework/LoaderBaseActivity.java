package com.lanvezo.ott.framework;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;

/**
 * Base of the screens that need the OTT environment ready (logged in) before they load data: a
 * subclass calls startLoader when the loader is not yet loaded and continues in onLoaded.
 */
public abstract class LoaderBaseActivity extends BesTVBaseActivity implements ILoader.ILoaderListener {

    protected void startLoader() {
        AdapterManager.getInstance().getLoader().startLoader(this);
    }

    public void onInfo(int type, String info) {
    }

    /**
     * The screen cannot work without the environment, so it closes.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        finish();
    }
}
