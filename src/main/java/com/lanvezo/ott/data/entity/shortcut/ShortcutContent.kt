/*
 * Gson-mapped content unit whose "pages" JSON array becomes a list of ShortcutPage, which defaults
 * to empty when not passed.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.lanvezo.ott.data.entity.ContentUnit
import com.google.gson.annotations.SerializedName

data class ShortcutContent
@JvmOverloads constructor(@SerializedName("pages") val shortcutPages: List<ShortcutPage>? = emptyList()
) : ContentUnit() {
    companion object {
        private val ACTION_POSTER_LIST_TOGGLE = "bestv.ott.action.poster.list.toggle"

    }
}
