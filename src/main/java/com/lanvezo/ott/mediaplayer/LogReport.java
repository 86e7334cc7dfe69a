package com.lanvezo.ott.mediaplayer;

/**
 * The player's report of its last source: the error it ended on, as "errorCode,errorIndex,httpCode"
 * (null while there was none).
 */
public class LogReport {
    public String errorCode;
}
