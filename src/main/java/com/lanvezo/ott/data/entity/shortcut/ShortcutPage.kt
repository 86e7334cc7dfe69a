/*
 * One shortcut page that maps JSON "items" to a ShortcutItem list and "type" to an int, which
 * defaults to 0.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.google.gson.annotations.SerializedName

class ShortcutPage(@SerializedName("items") val shortcutItems: List<ShortcutItem>? = emptyList(),
                               @SerializedName("type") val Type: Int = 0

) {
    companion object
}
