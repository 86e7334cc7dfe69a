package com.lanvezo.ott.manager.authen.impl;

/**
 * Body of the login reply of the first platform: the same profile as platform V2's logon reply
 * (user, token, group and every server address).
 */
public class AuthenLoginRet extends AuthenLogonRet {
}
