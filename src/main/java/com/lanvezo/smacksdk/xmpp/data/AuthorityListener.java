package com.lanvezo.smacksdk.xmpp.data;

/**
 * Asked when a phone requests to bind; false refuses the bind.
 */
public interface AuthorityListener {

    boolean allowBind(UserInfo info);
}
