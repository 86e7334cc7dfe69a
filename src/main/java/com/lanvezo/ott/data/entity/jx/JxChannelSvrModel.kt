/*
 * Gson-mapped reply carrying a server time, a map from key to schedule list and a map from key to
 * address. transform builds one JxChannel per non-null list and fills in the shared time and that
 * key's address. It converts each schedule's times and collects the channels into a JxChannelMap
 * under the same key.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

class JxChannelSvrModel {
    @SerializedName("CurrentDateTime")
    private var currentDateTime: Long = 0 //系统当前时间

    @SerializedName("Items")
    private var items: HashMap<String, ArrayList<JxSchedule>>? = null //list

    @SerializedName("flashUrls")
    private var itemUrls: HashMap<String, String>? = null //栏目URL

    fun transform(): JxChannelMap? {
        // Created only when Items was present, so an absent Items yields null and an empty one
        // yields an empty map.
        val channelMap: JxChannelMap? = items?.let {  JxChannelMap() }

        items?.forEach {

            (key, value) ->
            value ?: return@forEach

            val channel = JxChannel()
            // The channel takes the deserialized list itself, so transformTime below also changes
            // the schedules held in items.
            channel.schedules = value
            channel.schedules.forEach {
                it?.transformTime()
            }
            channel.flashUrl = itemUrls?.get(key) ?: ""
            channel.currentDateTime = currentDateTime

            channelMap?.put(key, channel)
        }

        return channelMap
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JxChannelSvrModel) {
            return false
        }

        if (items != other.items) return false
        if (currentDateTime != other.currentDateTime) return false
        if (itemUrls != other.itemUrls) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items?.hashCode() ?: 0
        result = 31 * result + (currentDateTime xor (currentDateTime ushr 32)).toInt()
        result = 31 * result + (itemUrls?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JxChannelSvrModel(items=$items, currentDateTime=$currentDateTime, itemUrls=$itemUrls)"
    }


}
