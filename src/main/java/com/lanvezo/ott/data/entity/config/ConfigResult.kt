package com.lanvezo.ott.data.entity.config

/**
 * Configurations may be null rather than empty when the key is absent.
 */
data class ConfigResult(val VersionNo: String? = null, val Configurations: List<ConfigBean>? = null)
