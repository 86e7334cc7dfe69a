package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Program

/**
 * A page of programmes of a channel as the stream API sends it.
 */
data class DomainProgramPage(
        val pageIndex: Int = 0,
        val hasNext: Int = 0,
        val programs: List<Program> = emptyList())
