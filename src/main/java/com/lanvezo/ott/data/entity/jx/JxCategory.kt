/*
 * Gson-mapped category holding a code, its program list, a server time and a resource address.
 * JxCategorySvrModel.transform overwrites the last two with values shared by the whole reply,
 * after Gson has filled the first two. equals and hashCode cover all four fields, so two
 * categories match only when their programs match element by element.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

/**
 * 栏目
 */
class JxCategory {
    @SerializedName("categorycode")
    var categoryCode: String? = null;

    /** 栏目下节目列表  */
    @SerializedName("keys")
    val programs: ArrayList<JxProgram>? = null;

    /** 接口返回的系统当前时间  */
    @SerializedName("CurrentDateTime")
    var currentDateTime: Long = 0;

    /**  栏目相关资源FLASH地址  */
    @SerializedName("FlashUrl")
    var flashUrl: String? = null;

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JxCategory) {
            return false
        }

        if (categoryCode != other.categoryCode) return false
        if (programs != other.programs) return false
        if (currentDateTime != other.currentDateTime) return false
        if (flashUrl != other.flashUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categoryCode?.hashCode() ?: 0
        result = 31 * result + (programs?.hashCode() ?: 0)
        // Folds the 64-bit time into an Int by XORing its high half into its low half, as
        // Long.hashCode does.
        result = 31 * result + (currentDateTime xor (currentDateTime ushr 32)).toInt()
        result = 31 * result + (flashUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JxCategory(categoryCode=$categoryCode, programs=$programs, currentDateTime=$currentDateTime, flashUrl=$flashUrl)"
    }


}
