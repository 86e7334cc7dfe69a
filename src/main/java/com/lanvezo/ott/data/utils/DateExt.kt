package com.lanvezo.ott.data.utils

import java.util.Calendar
import java.util.Date

/**
 * The date days calendar days later (earlier for a negative count), same time of day.
 */
operator fun Date.plus(days: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_MONTH, days)
    return calendar.time
}
