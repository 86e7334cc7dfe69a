/*
 * Shows a text overlay in the top end corner of an activity's window that displays text pushed by
 * TimerModule. showDebugView must run before hideDebugView, because it initialises the window
 * manager and main-thread handler that hideDebugView uses. Adding and removing the overlay both
 * run through that main-looper handler.
 */
package com.sw.debug.view

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.sw.debug.view.base.IViewModule
import com.sw.debug.view.modules.TimerModule
import java.lang.ref.WeakReference

class DebugViewManager {

    private var rootView: ViewGroup? = null
    private var controlView: View? = null
    private lateinit var windowManager: WindowManager
    private lateinit var handler: Handler

    /**
     * Shows the page timer over the screen while the debug-view switch (preference DEBUG_VIEW_SWITCH
     * of DEBUG_VIEW_PREFER) is on; when it is off, nothing is shown.
     */
    fun showDebugView(activity: Activity) {
        windowManager = activity.windowManager
        // Assigned before the switch check, so hideDebugView can still post even when no overlay
        // was shown.
        handler = Handler(Looper.getMainLooper())
        if (!activity.getSharedPreferences(PREFER, Context.MODE_PRIVATE).getBoolean(SWITCH, false)) {
            return
        }
        val timerView = TextView(activity)
        timerView.setTextColor(activity.resources.getColor(com.lanvezo.ott.framework.R.color.debug_view_text))
        timerView.setBackgroundColor(activity.resources.getColor(com.lanvezo.ott.framework.R.color.debug_view_bg))
        val root = FrameLayout(activity)
        root.addView(timerView)
        // Held weakly so the module's callback does not keep the activity's view alive; once it is
        // cleared, updates are dropped.
        val timerViewRef = WeakReference(timerView)
        TimerModule.instance.bind(object : IViewModule<String> {
            override fun onUpdateView(data: String) {
                timerViewRef.get()?.text = data
            }
        })
        // The not-focusable and not-touchable flags let key and touch input pass through to the
        // screen below the overlay.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.END
        rootView = root
        // Posted, so that the screen's own window is added first and the overlay stays above it.
        handler.post { windowManager.addView(root, params) }
    }

    fun hideDebugView() {
        handler.post {
            // Each view is removed and then cleared, so a second call finds nothing left to
            // remove.
            rootView?.let {
                windowManager.removeView(rootView)
                rootView = null
            }
            controlView?.let {
                windowManager.removeView(controlView)
                controlView = null
            }
        }
    }

    companion object {
        const val PREFER = "DEBUG_VIEW_PREFER"
        const val SWITCH = "DEBUG_VIEW_SWITCH"
    }
}
