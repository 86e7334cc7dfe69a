package com.lanvezo.ott.data.entity.stream

/**
 * A TV channel; count is the number of its programmes, templCode the template it is shown with.
 */
data class Channel(val code: String = "", val name: String = "", val templCode: String = "", val count: Int = 0)
