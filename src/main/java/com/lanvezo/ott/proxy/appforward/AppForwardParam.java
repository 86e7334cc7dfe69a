package com.lanvezo.ott.proxy.appforward;

/**
 * One extra of a forward entry: put on the intent as key = value.
 */
public class AppForwardParam {
    public String key;
    public String value;
}
