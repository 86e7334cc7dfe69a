package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.utils.EpgDataConstants
import com.lanvezo.ott.utils.LogUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

/**
 * Remembers until when each cached file is valid. The expiry times (epoch milliseconds, by file
 * path) are kept in a properties file in the stream cache folder, so they outlive the process.
 */
object LocalFileTimeTool {
    private const val TAG = "LocalFileTimeTool"

    private val infoFilePath: String
        get() = EpgDataConstants.STREAM_LOCAL_FILE_PATH + "fileTime.properties"

    private val expireTimes: Properties by lazy { load() }

    /**
     * The file at filePath stays valid for cachePeriod milliseconds from now.
     */
    @Synchronized
    fun addCacheInfo(filePath: String, cachePeriod: Int) {
        expireTimes.setProperty(filePath, (System.currentTimeMillis() + cachePeriod).toString())
        save()
    }

    /**
     * True while the file exists and its period has not run out.
     */
    @Synchronized
    fun isFileValid(filePath: String): Boolean {
        val expireTime = expireTimes.getProperty(filePath)?.toLongOrNull() ?: 0L
        return File(filePath).exists() && System.currentTimeMillis() < expireTime
    }

    private fun load(): Properties {
        val properties = Properties()
        val file = File(infoFilePath)
        if (file.exists()) {
            try {
                FileInputStream(file).use { properties.load(it) }
            } catch (e: Exception) {
                LogUtils.error(TAG, "load, $e")
            }
        }
        return properties
    }

    private fun save() {
        try {
            val file = File(infoFilePath)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { expireTimes.store(it, null) }
        } catch (e: Exception) {
            LogUtils.error(TAG, "save, $e")
        }
    }
}
