package com.lanvezo.ott.authen.cache;

/**
 * User-side data kept next to the Terminal in DataCache.
 */
public class UserInfo {

    public void init() {

    }
}
