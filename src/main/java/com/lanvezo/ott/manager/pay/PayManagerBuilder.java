package com.lanvezo.ott.manager.pay;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Gives the IPayManager of the auth provider. PayManager leaves the account check to a subclass;
 * the one subclass, UserSignPayManager, asks for the account sign-in of the user center pages
 * (sign package) before ordering, so every caller gets it; the parameter is not used.
 */
public enum PayManagerBuilder {
    INSTANCE;

    public IPayManager BuildPayManager(Object param) {
        IPayManager ret = UserSignPayManager.getInstance();
        LogUtils.debug("PayManagerBuilder", "PayManager use " + ret.getClass().getSimpleName());
        return ret;
    }
}
