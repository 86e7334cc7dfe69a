/*
 * Holds two header values, defaulting to zero and an empty string.
 */
package com.lanvezo.ott.data.entity

data class EpgHeader(val RC: Int = 0, val RM: String = "")
