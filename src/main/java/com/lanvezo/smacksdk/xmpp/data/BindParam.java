/*
 * Pairs the user of a request, such as unbind, with its result callback.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class BindParam {
    public UserInfo userInfo;
    public ActionCallback bindCallback;
}
