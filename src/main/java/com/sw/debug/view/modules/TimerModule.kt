package com.sw.debug.view.modules

import android.app.Activity
import android.os.SystemClock
import com.sw.debug.view.base.AbstractDataModule
import java.util.WeakHashMap

/**
 * Measures how long each screen takes to open: begin when its onCreate starts, end when its window
 * first gains focus. The last measurement ("ScreenName: 420ms") goes to the bound debug view.
 */
class TimerModule private constructor() : AbstractDataModule<String>() {

    private val beginTimes = WeakHashMap<Activity, Long>()
    private var lastResult = ""

    @Synchronized
    fun begin(activity: Activity) {
        beginTimes[activity] = SystemClock.elapsedRealtime()
    }

    /**
     * Only the first end after a begin counts; later focus changes of the same screen are ignored.
     */
    fun end(activity: Activity) {
        synchronized(this) {
            val beginTime = beginTimes.remove(activity) ?: return
            lastResult = "${activity.javaClass.simpleName}: ${SystemClock.elapsedRealtime() - beginTime}ms"
        }
        notifyUpdate()
    }

    override fun getData(): String = lastResult

    companion object {
        val instance: TimerModule by lazy { TimerModule() }
    }
}
