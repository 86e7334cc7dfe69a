/*
 * Logout request; holds only the callback that receives its result.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class LogoutParam {
    public ActionCallback logCallback;
}
