/*
 * Gson maps the VersionNo and Configurations JSON keys onto a version and a ConfigBean list.
 */
package com.lanvezo.ott.data.entity.config

import com.google.gson.annotations.SerializedName

data class ConfigResult(@SerializedName("VersionNo") val versionNo: String? = null, @SerializedName("Configurations") val configurations: List<ConfigBean>? = null)
