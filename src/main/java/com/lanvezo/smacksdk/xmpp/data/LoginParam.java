/*
 * Login request: the account, its result callback and the forceLogin flag.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class LoginParam {
    public UserInfo userInfo;
    public ActionCallback logCallback;
    public boolean forceLogin;
}
