package com.lanvezo.ott.data.entity.jx

/**
 * Live channels by channel code.
 */
class JxChannelMap : HashMap<String, JxChannel>()
