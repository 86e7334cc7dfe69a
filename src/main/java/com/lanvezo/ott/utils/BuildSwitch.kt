package com.lanvezo.ott.utils

/**
 * Build-wide switches set once at start-up.
 */
object BuildSwitch {

    /** A "brick" build: the stripped-down variant that uses the brick data paths. */
    @Volatile
    var isBrick: Boolean = false
}
