package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Logo
import com.lanvezo.ott.data.entity.stream.Tab

/**
 * The floors answer of the stream API: tabs and floors of the screen, with the channel packages
 * (and their first pages) that the floors show.
 */
data class ScreenResponse(
        val bgPic: String? = null,
        val logos: List<Logo>? = null,
        val tabs: List<Tab>? = null,
        val floors: List<Floor>? = null,
        val channelPackages: List<DomainChannelPackage>? = null)
