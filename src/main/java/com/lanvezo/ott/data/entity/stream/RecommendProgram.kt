package com.lanvezo.ott.data.entity.stream

/**
 * The programmes the recommendation service answered.
 */
data class RecommendProgram(val programs: List<Program>? = null)
