package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat

/**
 * One schedule entry of a live channel or programme. The server sends its times as text
 * (yyyy-MM-dd HH:mm:ss); transformTime turns them into epoch milliseconds.
 */
data class JxSchedule(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("starttime")
        var startTime: String? = null,
        @SerializedName("endtime")
        var endTime: String? = null,
        @SerializedName("imagepath")
        var imagePath: String? = null,
        @SerializedName("imageurl")
        var imageUrl: String? = null
) {
    var startTimeMills: Long = 0

    var endTimeMills: Long = 0

    /**
     * Fills startTimeMills and endTimeMills from the text times; an unreadable time gives 0.
     */
    fun transformTime() {
        startTimeMills = parseTime(startTime)
        endTimeMills = parseTime(endTime)
    }

    /**
     * The picture of a live entry: imagePath followed by imageUrl.
     */
    fun concatImageUrl(): String {
        return (imagePath ?: "") + (imageUrl ?: "")
    }

    private fun parseTime(time: String?): Long {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time ?: return 0)?.time ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
