package com.lanvezo.hisfavorder.extensions

import android.view.View

/**
 * Visibility as the history and favourite screen uses it: a hidden view keeps its place, as the
 * cloud screen's views do.
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.isShow(): Boolean = visibility == View.VISIBLE
