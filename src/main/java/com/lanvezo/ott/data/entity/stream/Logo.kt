package com.lanvezo.ott.data.entity.stream

/**
 * A logo picture of the home screen and its alignment.
 */
data class Logo(val pic: String = "", val hAlign: Int = 0, val vAlign: Int = 0)
