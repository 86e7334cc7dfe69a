/*
 * Gson-mapped reply carrying a server time, a category list and a map from category code to
 * address. transform turns it into a JxCategoryMap keyed by category code. On the way it writes
 * the shared time and the matching address into each category and converts every schedule's times.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

class JxCategorySvrModel {

    @SerializedName("CurrentDateTime")
    private var currentDateTime: Long = 0 //系统当前时间

    @SerializedName("Items")
    private var categoryList: ArrayList<JxCategory>? = null //list

    @SerializedName("flashUrls")
    private var categoryUrls: HashMap<String, String>? = null //栏目URL

    fun transform(): JxCategoryMap? {
        // The map exists only when Items was present, so an absent list makes transform return
        // null while an empty list yields an empty map.
        val categoryMap: JxCategoryMap? = categoryList?.let {
            JxCategoryMap()
        }

        categoryList?.forEach {

            it?: return@forEach

            // Writes into the deserialized category itself rather than a copy. A code with no
            // entry in flashUrls, or an absent flashUrls, gets an empty string instead of null.
            it.flashUrl = categoryUrls?.get(it.categoryCode) ?: ""
            it.currentDateTime = currentDateTime

            it.programs?.forEach {
                it?.schedules?.forEach {
                    it?.transformTime()
                }
            }

            categoryMap?.put(it.categoryCode, it)
        }

        return categoryMap
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JxCategorySvrModel) {
            return false
        }

        if (categoryList != other.categoryList) return false
        if (currentDateTime != other.currentDateTime) return false
        if (categoryUrls != other.categoryUrls) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categoryList?.hashCode() ?: 0
        result = 31 * result + (currentDateTime xor (currentDateTime ushr 32)).toInt()
        result = 31 * result + (categoryUrls?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JxCategorySvrModel(categoryList=$categoryList, currentDateTime=$currentDateTime, categoryUrls=$categoryUrls)"
    }


}
