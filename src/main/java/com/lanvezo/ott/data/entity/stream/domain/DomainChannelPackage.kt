package com.lanvezo.ott.data.entity.stream.domain

/**
 * A channel package as the stream API sends it, with the channel pages asked for.
 */
data class DomainChannelPackage(
        val code: String = "",
        val name: String = "",
        val count: Int = 0,
        val channelPages: List<DomainChannelPage>? = null)
