package com.lanvezo.ott.data.entity.stream.domain

/**
 * A channel as the stream API sends it, with the programme pages asked for.
 */
data class DomainChannel(
        val code: String = "",
        val name: String = "",
        val templCode: String = "",
        val count: Int = 0,
        val programPages: List<DomainProgramPage>? = null)
