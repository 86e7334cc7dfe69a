/*
 * Gives each client-role service the common request methods; a subclass only reports through
 * isInited whether the SDK is ready. Every request goes to the XMPP client of SmackSdk. A null
 * parameter object is ignored silently; otherwise a request that cannot go out is answered with
 * sendCallback(-202) when a callback is set. Listener changes made before init are dropped, not
 * kept for later.
 */
package com.lanvezo.smacksdk.xmpp.service;

import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;

/**
 * Requests shared by the client roles: login, bind list, unbind and bind status listeners. A
 * request that cannot be sent (SDK not inited, no account, XMPP not ready) is answered at once
 * through sendCallback with -202.
 */
abstract class TDCBaseImplService {

    public abstract boolean isInited();

    public void login(LoginParam loginParam) {
        if (loginParam == null) {
            return;
        }
        // Login has no return value to check, so only the init state decides on -202 here.
        if (isInited()) {
            SmackSdk.getInstance().getXmppClient().login(loginParam.userInfo, loginParam.logCallback,
                    loginParam.forceLogin);
        } else if (loginParam.logCallback != null) {
            loginParam.logCallback.sendCallback(new ActionResult(-202, null, null));
        }
    }

    public void getBindList(BindListParam bindListParam) {
        if (bindListParam == null) {
            return;
        }
        // A false return from the XMPP client, meaning it did not send, gets the same -202 as an
        // SDK that is not inited. Short-circuiting keeps getBindList from being called when not
        // inited.
        if (!isInited() || !SmackSdk.getInstance().getXmppClient().getBindList(bindListParam.callback)) {
            if (bindListParam.callback != null) {
                bindListParam.callback.sendCallback(new ActionResult(-202, null, null));
            }
        }
    }

    public void unbind(BindParam bindParam) {
        if (bindParam == null) {
            return;
        }
        if (!isInited()
                || !SmackSdk.getInstance().getXmppClient().unbind(bindParam.userInfo, bindParam.bindCallback)) {
            if (bindParam.bindCallback != null) {
                bindParam.bindCallback.sendCallback(new ActionResult(-202, null, null));
            }
        }
    }

    public void addBindStatusChangeListener(BindStatusChangeListener listener) {
        if (isInited()) {
            SmackSdk.getInstance().getXmppClient().addBindStatusListener(listener);
        }
    }

    public void removeBindStatusChangeListener(BindStatusChangeListener listener) {
        if (isInited()) {
            SmackSdk.getInstance().getXmppClient().removeBindStatusListener(listener);
        }
    }
}
