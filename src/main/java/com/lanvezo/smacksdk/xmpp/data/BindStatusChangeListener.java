package com.lanvezo.smacksdk.xmpp.data;

/**
 * Bind status of a user changed: 1 bound, 0 unbound, 2 no bind left (reset).
 */
public interface BindStatusChangeListener {

    void onChange(UserInfo userInfo, int bindStatus);
}
