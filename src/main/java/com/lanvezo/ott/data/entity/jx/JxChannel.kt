package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

/**
 * 频道
 */
data class JxChannel(
        /** 频道下节目列表  */
        @SerializedName("Schedules")
        var schedules: ArrayList<JxSchedule> = arrayListOf(),

        /** 接口返回的系统当前时间  */
        @SerializedName("CurrentDateTime")
        var currentDateTime: Long = 0,

        /**  栏目相关资源FLASH地址  */
        @SerializedName("FlashUrl")
        var flashUrl: String? = ""
)
