/*
 * One shortcut entry that Gson reads from pic, title and url, each defaulting to empty.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.google.gson.annotations.SerializedName

data class ShortcutItem(@SerializedName("pic") val Pic: String = "", @SerializedName("title") val Title: String = "",
                                @SerializedName("url") val Url: String = "")
