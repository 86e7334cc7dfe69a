/*
 * Pairs a nullable configuration name with its value; both default to null.
 */
package com.lanvezo.ott.data.entity.config

data class ConfigBean(val ConfigName: String? = null, val ConfigValue: String? = null)
