package com.lanvezo.ott.data.entity.stream.domain

/**
 * A page of channels as the stream API sends it.
 */
data class DomainChannelPage(
        val pageIndex: Int = 0,
        val hasNext: Int = 0,
        val channels: List<DomainChannel> = emptyList())
