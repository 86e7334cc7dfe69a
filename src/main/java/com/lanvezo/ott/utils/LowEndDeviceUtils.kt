/*
 * Decides whether the device counts as low end. The flag is computed once when the companion
 * loads, from the SDK level, total RAM and CPU core count. Once the loader reports it is loaded,
 * updateModuleServiceValue can override the flag, at most once, using pipe-separated model lists
 * read from the authentication proxy's module service.
 */
package com.lanvezo.ott.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.loader.LoaderProxy
import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

/**
 *
 * Low end device
 */

class LowEndDeviceUtils {

    companion object {
        private const val TAG = "LowEndDeviceUtils"

        private const val CPU_SYS_DIR_NAME_PATTERN = "cpu[0-9]+"

        private const val CPU_SYS_DIR_PATH = "/sys/devices/system/cpu/"

        private const val LOW_RAM_VALUE_IN_M = 512L

        /**
         * Evaluated once during class initialisation; on API 16 and above this reads the global
         * context to query memory.
         */
        private var sLowEndDevice = LowEndDeviceUtils().isMatchGeneralLowEndRules()

        private var sServiceValueUpdated = false

        private const val HIGH_END_SERVICE_CODE = "TM_HIGH_END_DEVICE_LIST"

        private const val LOW_END_SERVICE_CODE = "TM_LOW_END_DEVICE_LIST"



        @JvmStatic
        fun isLowEndDevice() = sLowEndDevice


        /**
         * Overrides the general rules with the high/low end model lists from the module service, once.
         */
        @JvmStatic
        fun updateModuleServiceValue() {
            if (LoaderProxy.getInstance().isLoaded) {
                if (!sServiceValueUpdated) {
                    val proxy = AuthenProxy.getInstance()

                    val highEnd = proxy?.getModuleService(HIGH_END_SERVICE_CODE)?.toLowerCase()
                    val lowEnd = proxy?.getModuleService(LOW_END_SERVICE_CODE)?.toLowerCase()

                    // Set before matching, so the lookup is not repeated even when both lists are
                    // missing.
                    sServiceValueUpdated = true

                    val model = DeviceUtils.getProductModel().toLowerCase()
                    LogUtils.debug(TAG, "[updateModuleServiceValue] after toLowerCase, model=$model, highEnd=$highEnd, lowEnd=$lowEnd")
                    // The high-end list is checked first, so a model in both lists ends up not low
                    // end; a model in neither list keeps the general-rule result. Example: with
                    // highEnd "abc|xyz" and model "XYZ", the model lowercases to "xyz" and the
                    // flag becomes false.
                    if (highEnd?.split("|")?.contains(model) == true) {
                        sLowEndDevice = false
                    } else if (lowEnd?.split("|")?.contains(model) == true) {
                        sLowEndDevice = true
                    }

                }
            }
        }
    }

    fun isMatchGeneralLowEndRules(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        LogUtils.debug(TAG, "[isMatchGeneralLowEndRules] SDK_INT=$sdkInt")
        // Any one condition is enough, so a device with plenty of RAM but a single core still
        // counts as low end.
        return (sdkInt < Build.VERSION_CODES.JELLY_BEAN
                || isLowRAM() //<512M
                || getCpuCoreNumber() <= 1)
    }

    /**
     * 设备RAM<512M
     */
    private fun isLowRAM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && run {
        val am = GlobalContext.getInstance().context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memoryInfo)
        LogUtils.debug(TAG, "[isLowRAM] total memory=${memoryInfo.totalMem}")
        // 512 shl 20 is 512 MiB in bytes (536870912), compared against the total memory the system
        // reports.
        memoryInfo.totalMem < LOW_RAM_VALUE_IN_M shl 20
    }

    private fun getCpuCoreNumber(): Int {
        val number = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Runtime.getRuntime()?.availableProcessors() ?: 1
        } else {
            getCpuCoreNumberOlder()
        }
        LogUtils.debug(TAG, "[getCpuCoreNumber] number=$number")
        return number
    }

    /**
     * Counts the cpuN directories under the cpu sys dir.
     */
    private fun getCpuCoreNumberOlder(): Int {
        // Returns 0 when the directory cannot be listed, which then satisfies the at-most-one-core
        // rule.
        return File(CPU_SYS_DIR_PATH).listFiles(FileFilter { file ->
            Pattern.matches(CPU_SYS_DIR_NAME_PATTERN, file.name)
        })?.size ?: 0
    }

}
