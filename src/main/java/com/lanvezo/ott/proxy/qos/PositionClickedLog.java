package com.lanvezo.ott.proxy.qos;

/**
 * Broadcast-style log of a click on a page position.
 */
public class PositionClickedLog extends BuildLog {
}
