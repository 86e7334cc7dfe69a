/*
 * Gson-mapped program holding a name and its schedules, with equals and hashCode over both fields;
 * JxCategorySvrModel.transform converts each schedule's times.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

/**
 * 节目
 */
class JxProgram {
    /** 节目名称  */
    @SerializedName("keyname")
    var programName: String? = null;

    /** 节目时间列表  */
    @SerializedName("schedules")
    var schedules: ArrayList<JxSchedule>? = null;

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JxProgram) {
            return false
        }
        if (programName != other.programName) return false
        // ArrayList equality compares elements in order, so the same schedules in another order
        // make two programs unequal.
        if (schedules != other.schedules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = programName?.hashCode() ?: 0
        result = 31 * result + (schedules?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JxProgram(programName=$programName, schedules=$schedules)"
    }


}
