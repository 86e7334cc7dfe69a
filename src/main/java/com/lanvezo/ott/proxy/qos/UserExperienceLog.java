package com.lanvezo.ott.proxy.qos;

/**
 * Broadcast-style user experience log.
 */
public class UserExperienceLog extends BuildLog {
}
