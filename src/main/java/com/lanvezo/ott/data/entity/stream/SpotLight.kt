package com.lanvezo.ott.data.entity.stream

/**
 * A short clip shown before a programme; categoryPath is the category it is authorised in.
 */
data class SpotLight(val code: String = "", val title: String = "", val categoryPath: String = "")
