package com.lanvezo.smacksdk.xmpp.data;

/**
 * Also told when a bind (type 1) or unbind (type 0) fails, with the error code.
 */
public interface BindStatusListener extends BindStatusChangeListener {

    void onError(UserInfo userInfo, int type, int errorCode);
}
