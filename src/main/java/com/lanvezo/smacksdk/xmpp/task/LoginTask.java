/*
 * Logs in over the connection supplied by the callback, using its username and password. The
 * outcome is reported with this task's request id: onLoginSuccess once login returns, onLoginError
 * for an XMPPException, and onLoginFailed for SmackException or IOException. A null callback makes
 * run do nothing.
 */
package com.lanvezo.smacksdk.xmpp.task;

import com.lanvezo.smacksdk.log.SdkLog;
import com.lanvezo.smacksdk.xmpp.XmppManager;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class LoginTask extends BaseTask {

    XmppManager.LoginCallback loginCallback = null;

    public LoginTask(XmppManager.LoginCallback loginCallback, int requestId) {
        super(requestId);
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        try {
            if(loginCallback != null){
                // If the connection is not connected, Smack throws a SmackException, which ends in
                // onLoginFailed.
                loginCallback.getConnection().login(loginCallback.getUsername(), loginCallback.getPassword());
                SdkLog.logMessage("smack-LoginTask", "Loggedn in successfully ="+loginCallback.getUsername());
                loginCallback.onLoginSuccess(requestId);
            }
        } catch (XMPPException e) {
            if(loginCallback != null){
                loginCallback.onLoginError(e.getMessage(), requestId);
            }
        } catch (SmackException e) {
            if(loginCallback != null){
                loginCallback.onLoginFailed(e.getMessage(), requestId);
            }
        } catch (IOException e) {
            if(loginCallback != null){
                loginCallback.onLoginFailed(e.getMessage(), requestId);
            }
        }
    }
}
