/*
 * Holds one history or favorite entry for display. dataType marks where it came from:
 * DATA_TYPE_BOOKMARK (0) or DATA_TYPE_FAVORITE (1). The class is not declared as a data class, so
 * equals, hashCode and toString are written by hand. All three cover the same fifteen constructor
 * fields, including the private ones, so two beans count as equal only when every field matches.
 */
package com.lanvezo.hisfavorder.model

/**
 * 内容dataclass
 */
class ContentBean(
        val dataType: Int = 0,    //界面展示的数据类型
        private val id: Int = 0,
        private val categoryCode: String = "",
        private val categoryTitle: String = "",
        val itemCode: String = "",
        val itemTitle: String = "",
        val type: Int = 0,
        private val episodeIndex: Int = 0,
        val length: Int = 0,
        private val smallIcon: String = "",
        val bigIcon: String = "",
        val uri: String = "",
        val playTime: Int = 0,
        val createTime: String = "",
        private val bizType: Int = 3) {
    /**
     * These are plain vals rather than const, so from Java they are read through companion
     * getters.
     */
    companion object {
        /**
         * DataType用历史类型区分
         */
        val DATA_TYPE_BOOKMARK = 0
        /**
         * DataType用收藏类型区分
         */
        val DATA_TYPE_FAVORITE = 1
    }

    /**
     * Because playTime and createTime are compared too, two beans for the same itemCode that
     * differ only in watch position are unequal. List lookups such as indexOf therefore need an
     * exact copy of the bean.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentBean) return false

        if (dataType != other.dataType) return false
        if (id != other.id) return false
        if (categoryCode != other.categoryCode) return false
        if (categoryTitle != other.categoryTitle) return false
        if (itemCode != other.itemCode) return false
        if (itemTitle != other.itemTitle) return false
        if (type != other.type) return false
        if (episodeIndex != other.episodeIndex) return false
        if (length != other.length) return false
        if (smallIcon != other.smallIcon) return false
        if (bigIcon != other.bigIcon) return false
        if (uri != other.uri) return false
        if (playTime != other.playTime) return false
        if (createTime != other.createTime) return false
        if (bizType != other.bizType) return false

        return true
    }

    /**
     * The hash combines fields in the same order as equals with multiplier 31, so equal beans hash
     * alike. The String fields are non-null, so the ?: 0 fallback is never used.
     */
    override fun hashCode(): Int {
        var result = dataType
        result = 31 * result + id
        result = 31 * result + (categoryCode?.hashCode() ?: 0)
        result = 31 * result + (categoryTitle?.hashCode() ?: 0)
        result = 31 * result + (itemCode?.hashCode() ?: 0)
        result = 31 * result + (itemTitle?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + episodeIndex
        result = 31 * result + length
        result = 31 * result + (smallIcon?.hashCode() ?: 0)
        result = 31 * result + (bigIcon?.hashCode() ?: 0)
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + playTime
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + bizType
        return result
    }

    override fun toString(): String {
        return "ContentBean(dataType=$dataType, id=$id, categoryCode=$categoryCode, categoryTitle=$categoryTitle, itemCode=$itemCode, itemTitle=$itemTitle, type=$type, episodeIndex=$episodeIndex, length=$length, smallIcon=$smallIcon, bigIcon=$bigIcon, uri=$uri, playTime=$playTime, createTime=$createTime, bizType=$bizType)"
    }
}
