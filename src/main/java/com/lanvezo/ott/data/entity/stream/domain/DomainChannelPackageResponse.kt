package com.lanvezo.ott.data.entity.stream.domain

/**
 * The channel packages answer of the stream API.
 */
data class DomainChannelPackageResponse(val channelPackages: List<DomainChannelPackage>? = null)
