// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, not served): only these two. The task
// runs on a background thread; uiThread runs its block on the main thread with the receiver, unless
// the receiver is a finishing activity.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val receiver: T)

private val executor: ExecutorService = Executors.newCachedThreadPool()

private val mainHandler = Handler(Looper.getMainLooper())

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return executor.submit<Unit> { context.task() }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = this.receiver
    if (receiver is Activity && receiver.isFinishing) {
        return false
    }
    mainHandler.post { f(receiver) }
    return true
}
