package com.sw.debug.view

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class DebugViewManager {

    private var rootView: ViewGroup? = null
    private var controlView: View? = null
    private lateinit var windowManager: WindowManager
    private lateinit var handler: Handler

    fun hideDebugView() {
        // Both lateinit fields must be set before this call. Each view is removed at most once
        // because its field is cleared after removal.
        handler.post {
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


}
